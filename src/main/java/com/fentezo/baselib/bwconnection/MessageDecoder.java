/*
 * Netty decoder that cuts the inbound byte stream into frames: the four bytes @#$%, a
 * four-character hexadecimal total length, then the body. The length counts the whole frame,
 * including the 8 header bytes. When enough bytes are present, the body is decoded as UTF-8 and
 * passed through getDecryptMsg, which subclasses override. Otherwise the reader index is reset, so
 * ByteToMessageDecoder calls again once more data arrives.
 */
package com.fentezo.baselib.bwconnection;

import android.util.Log;

import com.fentezo.baselib.LogHelper;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

public class MessageDecoder extends ByteToMessageDecoder {

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        if (in.readableBytes() < 4) {
            LogHelper.d("NettyMsgDecoder--in.readableBytes < 4");
            return;
        }

        // Sized to all readable bytes so a whole frame fits; the length check below runs before
        // any body bytes are copied.
        byte[] header = new byte[in.readableBytes()];
        in.markReaderIndex(); //标记读的位置

        // A wrong marker byte returns without resetting, so the bytes read so far are consumed and
        // decoding resumes on the bytes that follow.
        byte headFirst = in.readByte();
        if ('@' != (char) headFirst) { //报文头校验
            return;
        }
        header[0] = headFirst;

        byte headSecond = in.readByte();
        if ('#' != (char) headSecond) {
            return;
        }
        header[1] = headSecond;

        byte headThird = in.readByte();
        if ('$' != (char) headThird) {
            return;
        }
        header[2] = headThird;

        byte headFourth = in.readByte();
        if ('%' != (char) headFourth) {
            return;
        }
        header[3] = headFourth;

        if (in.readableBytes() >= 4) {
            //如果可读长度大于包头长度，那么就进行读取
            in.readBytes(header, 4, 4); //报文长度
            String length = new String(header, 4, 4); //长度字段为4个十六进制字符(如000f)
            int msgAllLen;
            try {
                // Example: "000f" gives 15, meaning 8 header bytes plus a 7-byte body.
                msgAllLen = Integer.parseInt(length, 16); //hex to int
            } catch (NumberFormatException e) {
                LogHelper.d("NettyMsgDecoder--invalid length field: " + length);
                return;
            }
            // Values under 8 cannot cover the header, so the frame is dropped with its header
            // bytes consumed.
            if (msgAllLen < 8) {
                LogHelper.d("NettyMsgDecoder--invalid msg length: " + msgAllLen);
                return;
            }

            if (in.readableBytes() >= msgAllLen - 8) {
                //如果剩余可读数据大于规定的msg的长度，开始读取数据
                in.readBytes(header, 8, msgAllLen - 8);
                String msg = new String(header, 0, msgAllLen, "UTF-8");
                // substring(8) strips the header characters, which works because the header bytes
                // are single-byte ASCII.
                msg = msg.substring(8);
                out.add(getDecryptMsg(msg)); //加密解密由子类实现
            } else {
                //如果剩余数据小于msg的长度，那么重置读取位置，回到消息头位置，等待下一次读取
                Log.e("MessageDecoder", "未读取到指定长度数据, cmdLength = " + msgAllLen);
                in.resetReaderIndex();
            }
        } else {
            //如果可读长度小于包头长度，那么重置读取的位置。直到可读长度大于包头长度
            in.resetReaderIndex();
        }
    }

    protected String getDecryptMsg(String msg) {
        return msg;
    }
}
