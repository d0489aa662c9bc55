/*
 * Outbound counterpart of MessageDecoder: each string is logged, passed through getEncryptMsg
 * (unchanged here, overridden by a subclass), wrapped with the frame header by
 * ProtocolWrapper.wrapMsg, and then encoded by StringEncoder.
 */
package com.fentezo.baselib.bwconnection;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.message.core.ProtocolWrapper;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.string.StringEncoder;

import java.util.List;

/**
 * @Description:报文编码类
 */
public class MessageEncoder extends StringEncoder {
    @Override
    protected void encode(ChannelHandlerContext ctx, CharSequence msg, List<Object> out) throws Exception {
        LogHelper.d("-->发送:"+msg);
        super.encode(ctx,addHead(getEncryptMsg(msg)),out);
    }

    private CharSequence addHead(CharSequence msg){
        return ProtocolWrapper.wrapMsg(msg.toString());
    }

    protected CharSequence getEncryptMsg(CharSequence msg) {
        return msg;
    }
}
