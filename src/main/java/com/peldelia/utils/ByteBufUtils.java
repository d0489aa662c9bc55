package com.peldelia.utils;

import java.io.UnsupportedEncodingException;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * Turns a framed command (BwInstructCreator.createFinalInstruction: "@#$%" + 4 hex digits of
 * length + JSON) into the bytes written to a Netty channel.
 */
public class ByteBufUtils {

    private ByteBufUtils() {
    }

    /**
     * The command's UTF-8 bytes in a new buffer; the frame's length field counts these bytes.
     */
    public static ByteBuf getSendByteBuf(String cmd) throws UnsupportedEncodingException {
        return Unpooled.wrappedBuffer(cmd.getBytes("UTF-8"));
    }
}
