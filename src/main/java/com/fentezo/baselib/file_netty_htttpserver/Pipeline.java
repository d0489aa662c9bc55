package com.fentezo.baselib.file_netty_htttpserver;

import com.fentezo.baselib.bwconnection.IMsgListener;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;

/**
 * Handlers of each connection to the file server: HTTP decoding/encoding, aggregation of a
 * request into one FullHttpRequest (uploads up to 64 MB), then FileServerHandle.
 */
public class Pipeline extends ChannelInitializer<SocketChannel> {

    private static final int MAX_CONTENT_LENGTH = 64 * 1024 * 1024;

    private final IMsgListener iMsgListener;

    public Pipeline(IMsgListener iMsgListener) {
        this.iMsgListener = iMsgListener;
    }

    @Override
    protected void initChannel(SocketChannel ch) {
        ChannelPipeline pipeline = ch.pipeline();
        pipeline.addLast("http-codec", new HttpServerCodec());
        pipeline.addLast("aggregator", new HttpObjectAggregator(MAX_CONTENT_LENGTH));
        pipeline.addLast("file-handler", new FileServerHandle(iMsgListener));
    }
}
