/*
 * Binds a Netty server while it is being constructed and returns once the bind completes, without
 * waiting for the channel to close. getInstance passes the port and listener to the constructor.
 * The port is stored in a static field shared by all instances. init builds the event loop group
 * and a Pipeline from the listener, then binds. close later closes the channel and shuts the group
 * down.
 */
package com.fentezo.baselib.file_netty_htttpserver;

import com.fentezo.baselib.bwconnection.IMsgListener;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.net.InetSocketAddress;

/**  文 件 服 务 器  */
public class FileServer2 {
    private static int port;
    private EventLoopGroup group = null;
    private ChannelFuture channelFuture;

    private FileServer2(int pport,IMsgListener iMsgListener) {
        port = pport;
        init( iMsgListener);
    }

    public static FileServer2 getInstance(int pport,IMsgListener iMsgListener)
    {
        return new FileServer2(pport,iMsgListener);
    }

    public void init( IMsgListener iMsgListener)
    {
        // The single group both accepts connections and handles their I/O.
        group = new NioEventLoopGroup();
        ServerBootstrap b = new ServerBootstrap();

        Pipeline pipeline = new Pipeline(iMsgListener);


        b.group(group)
                .channel(NioServerSocketChannel.class)
                .localAddress(new InetSocketAddress(port))
                .childHandler(pipeline);
        try {
            // If this wait is interrupted the exception is only printed and channelFuture stays
            // null, so close then only shuts the group down.
            channelFuture = b.bind().sync();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        System.out.println("服务器开启");

    }


    public EventLoopGroup getGroup()
    {
        return this.group;
    }

    public ChannelFuture getChannelFuture()
    {
        return this.channelFuture;
    }

    public void close() {
        if(channelFuture != null) {
            channelFuture.channel().closeFuture();
            channelFuture.channel().close();
        }

        if(group != null) {
            group.shutdownGracefully();
        }
        System.out.println("服务器关闭");
    }
}
