/*
 * Splits the inbound byte stream into frames and emits each one as a UTF-8 String. A frame starts
 * with the four marker bytes "@#$%" and then four length characters, which
 * HexUtils.hexString2Bytes turns into a big-endian 16-bit total length. The frame body follows,
 * and the length counts the 8-byte header too.
 */
package com.peldelia.network;

import android.util.Log;

import com.peldelia.utils.HexUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

/**
 * 解码器
 */
public class MessageDecoder extends ByteToMessageDecoder {
    @Override
    protected void decode(ChannelHandlerContext channelHandlerContext, ByteBuf in, List<Object> out) throws Exception {
        if (in.readableBytes() < 4) {
            Log.e("MessageDecoder", "in.readableBytes < 4");
            return;
        }
        int i = 0;
        byte[] btContent = new byte[in.readableBytes()];
        int cmdLength = 0;
        // The mark lets a short read rewind to the first marker byte.
        in.markReaderIndex();

        // 读取头4个字节的标记
        byte b = in.readByte();
        if ('@' == (char) b) {
            btContent[i++] = b;
        } else {
            // A wrong marker byte returns without a reset, so the bytes read so far stay consumed.
            return;
        }

        b = in.readByte();
        if ('#' == (char) b) {
            btContent[i++] = b;
        } else {
            return;
        }

        b = in.readByte();
        if ('$' == (char) b) {
            btContent[i++] = b;
        } else {
            return;
        }

        b = in.readByte();
        if ('%' == (char) b) {
            btContent[i++] = b;
        } else {
            return;
        }

        // 判断剩余报文长度
        if (in.readableBytes() < 4) {
            in.resetReaderIndex();
            return;
        }

        // 读取报文总长度
        in.readBytes(btContent, i, 4);
        i += 4;
        byte[] btLength = HexUtils.hexString2Bytes(new String(btContent, 4, 4));
        // For example, length bytes 0x00 and 0x20 give cmdLength 32, meaning 24 body bytes follow
        // the header.
        cmdLength = ((btLength[0]&0xFF)<<8)+(btLength[1]&0xFF);

        // 报文总长度不能小于报文头长度
        if (cmdLength < 8) {
            Log.e("MessageDecoder", "报文长度无效, cmdLength = " + cmdLength);
            return;
        }


        // 判断剩余未读取报文长度
        if (in.readableBytes() < (cmdLength - 8)) {
            Log.e("MessageDecoder", "未读取到指定长度数据, cmdLength = " + cmdLength);
            in.resetReaderIndex();
            return;
        }

        // 读取剩余报文
        in.readBytes(btContent, 8, cmdLength - 8);
        out.add(new String(btContent, 0, cmdLength, "UTF-8"));
    }
}
