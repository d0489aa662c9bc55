package com.peldelia.network;

import android.text.TextUtils;

import com.peldelia.bean.Config;
import com.peldelia.bean.GatewayInfo;
import com.peldelia.instruct.BwInstructCreator;
import com.peldelia.utils.MsgTool;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchGateway extends Thread {

    /**
     * This value is both the local port the send socket binds to and the destination port of every
     * broadcast.
     */
    private final int BROADCAST_SEND_PORT = 7103;
    /**
     * Replies are read only from this port.
     */
    private final int BROADCAST_RECEIVE_PORT = 7102;
    private final String BROADCAST_IP = "255.255.255.255";
    private Timer timer;

    private DatagramSocket mDatagramSendSocket = null;
    private DatagramSocket mDatagramReceiveSocket = null;
    private InetAddress mInetAddress = null;
    private Thread multiSendThread = null;
    /**
     * Both the receive loop and MultiSendRunnable read this flag, and setting it false ends both
     * loops.
     */
    private boolean runFlag = true;
    /**
     * A datagram of ten characters or fewer is held here so that parseIp can prepend it to the
     * next one.
     */
    private String mRemain = "";
    public final String REPORT_COORDINATOR_IP = "E1";

    /**
     * This list gathers every distinct gateway, keyed by IP, across the whole search, and the same
     * list instance is handed to the callback each time.
     */
    private List<GatewayInfo> gateways = new ArrayList<>();

    private NetworkInfoCallback mNetworkInfoCallback = null;
    private String objSN = null;

    /**
     * Counts calls to receive; once the count passes ten, receive calls uninit.
     */
    private int count = 0;

    public SearchGateway() {
        this(true);
    }


    public SearchGateway(boolean flag) {
    }

    private void init() {
        try {
            runFlag = true;
            // Each socket is created unbound so that SO_REUSEADDR can be set before bind, because
            // the option must be set before binding to take effect on the bind.
            mDatagramSendSocket = new DatagramSocket(null);
            mDatagramSendSocket.setReuseAddress(true);
            mDatagramSendSocket.bind(new InetSocketAddress(BROADCAST_SEND_PORT));
            mDatagramReceiveSocket = new DatagramSocket(null);
            mDatagramReceiveSocket.setReuseAddress(true);
            mDatagramReceiveSocket.bind(new InetSocketAddress(BROADCAST_RECEIVE_PORT));
            mInetAddress = InetAddress.getByName(BROADCAST_IP);
        } catch (SocketException | UnknownHostException e) {
            // A failure is only printed, and any socket not created stays null. The receive loop
            // and send both check for null before using a socket.
            e.printStackTrace();
        }
    }

    /**
     * Clearing runFlag stops both loops. Closing the receive socket makes a receive() that is
     * blocked in run() return through its exception handler, so the loop then sees the flag.
     */
    public void uninit() {
        runFlag = false;
        interrupt();
        if (mDatagramSendSocket != null) {
            mDatagramSendSocket.disconnect();
            mDatagramSendSocket.close();
            mDatagramSendSocket = null;
        }
        if (mDatagramReceiveSocket != null) {
            mDatagramReceiveSocket.disconnect();
            mDatagramReceiveSocket.close();
            mDatagramReceiveSocket = null;
        }
    }

    @Override
    public void run() {
        // The ten-second deadline is scheduled before init, so it counts from thread start. When
        // it fires it delivers the final list and calls stopProcess, which releases the sockets
        // and clears the callback.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mNetworkInfoCallback != null) {
                    mNetworkInfoCallback.addressInfoCallback(gateways);
                }
                stopProcess();
            }
        }, 10000);

        // The sockets must exist before the sender starts, since send drops the broadcast while
        // the send socket is null.
        init();
        multiSendThread = new Thread(new MultiSendRunnable());
        multiSendThread.start();

        // Each pass blocks in receive until a datagram arrives, and the callback then gets the
        // full accumulated list rather than only the new entry.
        while (runFlag) {
            if (mDatagramReceiveSocket != null) {
                String rec;
                try {
                    rec = receive();
                    if (rec != null) {
                        parseIp(rec);
                        if (mNetworkInfoCallback != null) {
                            mNetworkInfoCallback.addressInfoCallback(gateways);
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Once the loop exits, the sockets are released and the callback is dropped, so no further
        // reports reach it.
        unregisterNetworkCallback();
    }

    /**
     * This runs on the timer thread. The actual teardown happens in unregisterNetworkCallback,
     * whose release clears runFlag and closes both sockets.
     */
    public void stopProcess() {
        runFlag = true;
        unregisterNetworkCallback();
    }

    /**
     * Turns the text of one datagram, plus any held-back remainder, into new entries in gateways.
     */
    private void parseIp(String rec) throws JSONException {
        if (!mRemain.equals("")) {
            rec = mRemain + rec;
            mRemain = "";
        }
        // Short input is held back rather than parsed. For example, an 8-character datagram is
        // stored in mRemain, and if the next one has 100 characters, parsing proceeds on the
        // joined 108-character string.
        if (rec.length() <= 10) {
            mRemain = rec;
            return;
        }

        // The regex escapes make this split on the literal four-character sequence @#$%. Empty
        // pieces, such as the one before a leading separator, are skipped below.
        String[] split = rec.split("\\@\\#\\$\\%");
        for (int i = 0; i < split.length; i++) {
            if (TextUtils.isEmpty(split[i]))
                continue;
            // A non-empty piece shorter than five characters ends processing of the whole
            // datagram, so later pieces in it are not parsed.
            if (5 > split[i].length()) {
                return;
            }

            GatewayInfo gateway = new GatewayInfo();
            // The first four characters of each piece are dropped. For example, "abcd{...}" leaves
            // "{...}", which must be a JSON object holding a nested "gateway" object.
            String reportStr = split[i].substring(4);
            try {
                // Any failure here, such as a missing key or a non-numeric port, is caught below,
                // so that piece is skipped and the loop goes on to the next piece.
                JSONObject reportObj = new JSONObject(reportStr);
                JSONObject gatewayObj = reportObj.getJSONObject("gateway");
                String sn = gatewayObj.getString("sn");
                if (sn != null) {
                    gateway.setSn(sn);
                }
                String ip = gatewayObj.getString("ip");
                if (ip != null) {
                    gateway.setIp(ip);
                }
                String name = gatewayObj.getString("alias");
                if (name != null) {
                    gateway.setAlias(name);
                }

                // A port or net_mode of -1, or an empty gateway, dns or netmask string, leaves the
                // matching GatewayInfo field unset.
                int port = gatewayObj.getInt("port");
                if (-1 != port) {
                    gateway.setPort(port);
                }

                String gate = gatewayObj.getString("gateway");
                if (!gate.equals("")) {
                    gateway.setGateway(gate);
                }

                String dns = gatewayObj.getString("dns");
                if (!dns.equals("")) {
                    gateway.setDns(dns);
                }

                int net_mode = gatewayObj.getInt("net_mode");
                if (net_mode != -1) {
                    gateway.setNet_mode(net_mode);
                }

                String netmask = gatewayObj.getString("netmask");
                if (!netmask.equals("")) {
                    gateway.setNetmask(netmask);
                }

                // Duplicates are detected by IP only, so a later reply with the same ip but a
                // different sn or alias does not replace the stored entry.
                boolean exist = false;
                for (GatewayInfo info : gateways) {
                    if (gateway.getIp().equals(info.getIp())) {
                        exist = true;
                    }
                }
                if (!exist) {
                    gateways.add(gateway);
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Reads one datagram into a fresh 1024-byte buffer. A longer datagram is truncated to 1024
     * bytes, and the bytes are decoded with the platform default charset.
     */
    private String receive() throws IOException {

        byte[] buffer = new byte[1024];
        DatagramPacket mdp = new DatagramPacket(buffer,
                buffer.length);
        System.out.println("###准备接收到的数据 ");
        count++;
        // From the eleventh call on, uninit closes both sockets and clears runFlag, which ends the
        // receive loop even before the timer fires.
        if (count > 10) {
            uninit();
        }

        try {
            if (mDatagramReceiveSocket != null) {
                mDatagramReceiveSocket.receive(mdp);
            }
        } catch (Exception e) {
            // Receive errors, including the one raised when another thread closes the socket, are
            // printed rather than thrown.
            e.printStackTrace();
        }
        return new String(buffer, 0, mdp.getLength());
    }

    /**
     * Runs on its own thread while runFlag stays true. It rebuilds the request each round, so
     * every round carries a new msg_id from MsgTool.
     */
    private class MultiSendRunnable implements Runnable {
        @Override
        public void run() {
            while (runFlag) {
                String userName = Config.getInstance().getUserName();
                JSONObject json = new JSONObject();
                try {
                    json.put("api_version", "0.1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (userName != null) {
                        json.put("from", userName);
                    } else {
                        json.put("from", "");
                    }
                    json.put("to", "");
                    json.put("msg_id", MsgTool.buildMsgId());
                    json.put("msg_class", "gateway_mgmt");
                    json.put("msg_name", "gateway_discovery");
                    json.put("msg_type", "get");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String command = json.toString();
                // BwInstructCreator wraps the JSON text, which is then turned into bytes with the
                // platform default charset.
                command = new BwInstructCreator().createFinalInstruction(command);
                byte[] searchcommand = command.getBytes();
                // 连发5次
                send(searchcommand);
                try {
                    // The 100 ms pauses space out the copies. An interrupt only prints its stack
                    // trace, and the sequence carries on.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                send(searchcommand);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                send(searchcommand);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                send(searchcommand);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                send(searchcommand);
            }
        }

        private void send(byte[] b) {
            DatagramPacket mDatagramPacket = new DatagramPacket(b, b.length, mInetAddress, BROADCAST_SEND_PORT);
            if (mDatagramSendSocket != null) {
                try {
                    mDatagramSendSocket.send(mDatagramPacket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clearing runFlag first means both loops stop after their current pass. Each socket field is
     * set to null after closing, so a second call does nothing to the sockets.
     */
    private void release() throws Exception {
        runFlag = false;
        interrupt();
        if (mDatagramSendSocket != null) {
            mDatagramSendSocket.disconnect();
            mDatagramSendSocket.close();
            mDatagramSendSocket = null;
        }
        if (mDatagramReceiveSocket != null) {
            // No disconnect() here: it would wait for the receive() that run() is blocked in.
            mDatagramReceiveSocket.close();
            mDatagramReceiveSocket = null;
        }
    }

    /**
     * This class invokes only addressInfoCallback, which can run either on the receive thread or
     * on the timer thread.
     */
    public interface NetworkInfoCallback {
        void addressInfoCallback(List<GatewayInfo> gateways);

        void findIpAndPortSocketTimeOut(IOException e);

        void receiveData(String data);
    }

    /**
     * The callback must be set before start() to receive updates, and it is cleared when the
     * search tears down, so it is not kept after the search ends.
     */
    public void registerNetworkCallback(NetworkInfoCallback networkInfoCallback) {
        this.mNetworkInfoCallback = networkInfoCallback;
    }

    /**
     * Releases the sockets first and then drops the callback. A failure in release is printed, and
     * the callback is cleared anyway.
     */
    private void unregisterNetworkCallback() {
        try {
            release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mNetworkInfoCallback = null;
    }

    public void setObjSN(String objSN) {
        this.objSN = objSN;
    }
}
