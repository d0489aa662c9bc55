/*
 * Sends one datagram repeatedly to a host and port while listening on a separate local port,
 * passing each received datagram as UTF-8 text to a single listener. The helper is a lazily
 * created singleton. sendData first opens the receive socket and starts a polling loop on a
 * two-thread executor, then binds the send socket and schedules periodic sends on the same
 * executor. release closes both sockets, shuts the executor down and drops the singleton, so the
 * next getInstance builds a fresh helper. setUdpListener should come before sendData so that early
 * replies reach the listener.
 */
package com.fentezo.baselib.udp;

import com.fentezo.baselib.LogHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * UDP数据包收发助手
 */
public class UDPHelper {

    /**
     * Set to null by release, which forces getInstance to create a new helper with a new executor.
     */
    private static UDPHelper sUdpHelper;

    /**
     * Bound to the same local port number as the destination port passed to startSend.
     */
    private DatagramSocket mSendSocket;
    private DatagramSocket mRecSocket;
    /**
     * Handle of the periodic send task; it is cancelled before rescheduling so only one send loop
     * runs at a time.
     */
    private ScheduledFuture<?> mSendFuture;

    private UDPListener udpListener;
    /**
     * Becomes true after the first successful send and is reset only by release.
     */
    private boolean isSend = false;
    /**
     * One thread runs the blocking receive loop and the other runs the periodic send task.
     */
    private ScheduledExecutorService executorService = Executors.newScheduledThreadPool(2);

    private UDPHelper() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two helpers.
     */
    public synchronized static UDPHelper getInstance() {
        if (sUdpHelper == null) {
            sUdpHelper = new UDPHelper();
        }
        return sUdpHelper;
    }

    /**
     * 释放资源
     */
    public synchronized void release() {
        if (mSendSocket != null) {
            // Closing the sockets unblocks a pending receive with an exception, and the receive
            // loop then sees isClosed and exits.
            mSendSocket.close();
            mSendSocket = null;
        }
        if (mRecSocket != null) {
            mRecSocket.close();
            mRecSocket = null;
        }
        if (executorService != null) {
            // shutdownNow interrupts running tasks; the receive loop also returns if the interrupt
            // hits its 100 ms wait.
            executorService.shutdownNow();
            executorService = null;
        }
        isSend = false;
        udpListener = null;
        sUdpHelper = null;
    }


    public void setUdpListener(UDPListener udpListener) {
        this.udpListener = udpListener;
    }

    /**
     * 发送UDP数据
     *
     * @param url      目标地址
     * @param sendPort 发送数据的端口
     * @param recPort  回复数据的端口
     * @param bytes    数据
     */
    public synchronized void sendData(String url, int sendPort, int recPort, byte[] bytes) {
        sendData(url, sendPort, recPort, bytes, 2000);
    }

    /**
     * 发送UDP数据
     *
     * @param url      目标地址
     * @param sendPort 发送数据的端口
     * @param recPort  回复数据的端口
     * @param bytes    数据
     */
    public synchronized void sendData(final String url, final int sendPort, final int recPort, final byte[] bytes, int duration) {
        // A reference kept across release points to a helper whose executor is null, so calls on
        // it are ignored.
        if (executorService == null) {
            return;
        }

        // 尝试接收
        tryReceive(recPort);

        // 尝试发送
        startSend(url, sendPort, bytes, duration);
    }

    /**
     * Replaces any previous send loop: cancels the old task without interrupting it, closes the
     * old socket, binds a new one and sends at once and then every duration ms after each send
     * ends. A SocketException (for example, the port is already bound) is printed and no send loop
     * starts.
     */
    private void startSend(final String url, final int sendPort, final byte[] bytes, int duration) {
        try {
            if (mSendFuture != null) {
                mSendFuture.cancel(false);
                mSendFuture = null;
            }
            if (mSendSocket != null) {
                mSendSocket.close();
                mSendSocket = null;
            }
            final DatagramSocket socket = new DatagramSocket(sendPort);
            mSendSocket = socket;
            // The task captures its own socket, so a task that outlives a replacement never writes
            // through the new socket.
            mSendFuture = executorService.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    sendDataInternal(socket, url, sendPort, bytes);
                }
            }, 0, duration, TimeUnit.MILLISECONDS);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }


    /**
     * 尝试发送UDP数据
     *
     * @param url
     * @param sendPort
     * @param bytes
     */
    private void sendDataInternal(DatagramSocket datagramSocket, String url, int sendPort, byte[] bytes) {
        if (datagramSocket != null) {
            try {
                // The address is resolved on every send; a resolution or send failure is printed
                // and the loop keeps its schedule.
                InetAddress netAddress = InetAddress.getByName(url);
                DatagramPacket sendPack = new DatagramPacket(bytes, bytes.length, netAddress, sendPort);
                LogHelper.d("--> 发送广播：" + new String(bytes));
                datagramSocket.send(sendPack);
                // Set only after send returns, so isSend stays false while every send attempt
                // fails.
                isSend = true;
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 尝试接收UDP广播
     *
     * @param recPort
     */
    public void tryReceive(int recPort) {
        // Closing the previous receive socket ends its loop before a new socket is bound to
        // recPort; a bind failure is printed and nothing is received.
        try {
            if (mRecSocket != null) {
                mRecSocket.close();
                mRecSocket = null;
            }
            final DatagramSocket socket = new DatagramSocket(recPort);
            mRecSocket = socket;
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Each pass blocks in receive until a datagram arrives or the socket is
                    // closed, then pauses for 100 ms.
                    while (!socket.isClosed()) {
                         try {
                             receiveInternal(socket);
                             // Inside the anonymous Runnable, this is the Runnable itself, and
                             // nothing notifies it, so wait(100) acts only as an interruptible 100
                             // ms pause.
                             synchronized (this) {
                                 wait(100);
                             }
                         } catch (InterruptedException e) {
                             // 线程池关闭时退出接收循环
                             return;
                         } catch (Exception e) {
                             e.printStackTrace();
                         }
                    }

                }
            });
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    private void receiveInternal(DatagramSocket datagramSocket) {
        // A datagram longer than 1024 bytes is cut to the buffer size by the socket, and the rest
        // is lost.
        byte[] bytes = new byte[1024];
        DatagramPacket recPack = new DatagramPacket(bytes, bytes.length);
        if (datagramSocket != null) {
            try {
                LogHelper.d("尝试接收接收广播");
                datagramSocket.receive(recPack);
                // Only the received length is decoded, so leftover buffer bytes never reach the
                // listener.
                String msg = new String(bytes, 0, recPack.getLength(), Charset.forName("UTF-8"));
                LogHelper.d("<-- 收到广播：" + msg);
                // The listener is read at delivery time, so packets that arrive after release
                // (which nulls it) are dropped.
                if(udpListener!=null){
                    udpListener.onReceive(msg);
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogHelper.d("广播socket断开");
            }
        }
    }


    public interface UDPListener {
        void onReceive(String msg);
    }

    public boolean isSend() {
        return isSend;
    }

}
