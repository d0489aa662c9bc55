/*
 * Runs a Netty TCP server on one port, with a Pipeline built from the given listener handling each
 * accepted connection. getInstance stores the port in a static field and returns a fresh instance.
 * start binds, then blocks the calling thread until the server channel closes, and finally shuts
 * the event loop group down. close, called from another thread, closes the channel so that start
 * can return.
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
public class FileServer {
    /**
     * Static, so every instance shares it: a later getInstance call with another port changes the
     * port that any not-yet-started instance will bind.
     */
    private static int port;
    private EventLoopGroup group = null;
    private ChannelFuture channelFuture;

    public static FileServer getInstance(int port) {
        FileServer.port = port;
        return new FileServer();
    }

    public void start(IMsgListener iMsgListener)  throws InterruptedException {
        /*
         * NioEventLoopGroup是用来处理I/O操作的线程池， Netty对EventLoop进行了封装，不再需要直接对线程操作。
         */
        EventLoopGroup workerGroup = new NioEventLoopGroup();
        // Kept in a field so close and getGroup can reach the group while start is blocked below.
        group = workerGroup;

        Pipeline pipeline = new Pipeline(iMsgListener);

        try {
            //引导服务端启动
            ServerBootstrap b = new ServerBootstrap();
            //ServerBootstrap设置一些属性，
            // group用来处理I/O操作的多线程事件循环器
            // channel指定了服务端启动使用channel类型
            // localAddress指定服务端监听端口
            // childHandler用于指定接收的Channel事件，以及相关处理事件的channelHandler
            b.group(workerGroup)
                    //指定服务端Channel类型
                    .channel(NioServerSocketChannel.class)
                    //指定服务端监听端口
                    .localAddress(new InetSocketAddress(port))
                    .childHandler(pipeline);
            // 绑定端口 等待同步
            channelFuture = b.bind().sync();
            System.out.println("Netty server  start,port is " + port);

            // Blocks here until the server channel is closed, for example by close.
            channelFuture.channel().closeFuture().sync();
        } finally {
            /** 系统释放资源
             *  优雅地关闭线程池
             *  使用shutdownGracefully()方法, 使用该方法不会立即关闭这个pool中的线程,而这个线程是否被关闭取决于吞吐量和shutdown设置的静默时间,
             *  在设定的时间段中,如果pool中没有线程使用,那么他们将被关闭
             * */
            workerGroup.shutdownGracefully().sync();
        }
    }


    public EventLoopGroup getGroup()
    {
        return this.group;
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
