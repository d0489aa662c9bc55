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

public class SearchGateway4Reconnected extends Thread {

    /**
     * The send socket binds to this port, and every broadcast is also addressed to it.
     */
    private final int BROADCAST_SEND_PORT = 7103;
    /**
     * Only this port is read for replies.
     */
    private final int BROADCAST_RECEIVE_PORT = 7102;
    private final String BROADCAST_IP = "255.255.255.255";
    private Timer timer;

    private DatagramSocket mDatagramSendSocket = null;
    private DatagramSocket mDatagramReceiveSocket = null;
    private InetAddress mInetAddress = null;
    private Thread multiSendThread = null;
    /**
     * This flag controls both the receive loop and the sender loop; false ends each after its
     * current pass.
     */
    private boolean runFlag = true;
    /**
     * Keeps a datagram of ten characters or fewer so that parseIp can join it to the following
     * one.
     */
    private String mRemain = "";
    public final String REPORT_COORDINATOR_IP = "E1";

    /**
     * Collects each distinct gateway by IP over the whole search, and the callback always receives
     * this same list object.
     */
    private List<GatewayInfo> gateways = new ArrayList<>();

    private NetworkInfoCallback mNetworkInfoCallback = null;
    private String objSN = null;

    /**
     * Incremented on each receive call; above ten, receive triggers uninit.
     */
    private int count = 0;

    public SearchGateway4Reconnected() {
        this(true);
    }


    public SearchGateway4Reconnected(boolean flag) {
    }

    private void init() {
        try {
            runFlag = true;
            // The socket starts unbound so that SO_REUSEADDR can be applied before bind, because
            // the option has to be set before binding for that bind to honour it.
            mDatagramSendSocket = new DatagramSocket(null);
            mDatagramSendSocket.setReuseAddress(true);
            mDatagramSendSocket.bind(new InetSocketAddress(BROADCAST_SEND_PORT));
            mDatagramReceiveSocket = new DatagramSocket(null);
            mDatagramReceiveSocket.setReuseAddress(true);
            mDatagramReceiveSocket.bind(new InetSocketAddress(BROADCAST_RECEIVE_PORT));
            mInetAddress = InetAddress.getByName(BROADCAST_IP);
        } catch (SocketException | UnknownHostException e) {
            // The error is only printed. A socket that was not created remains null, and both the
            // receive loop and send skip a null socket.
            e.printStackTrace();
        }
    }

    /**
     * Clearing runFlag ends both loops. Closing the receive socket ends a receive() blocked in
     * run(), whose exception is caught, so the loop can check the flag.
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
        // The 900 ms deadline is scheduled before init, so it runs from thread start. When it
        // fires, it reports the list a final time and calls stopProcess to release the sockets and
        // clear the callback.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mNetworkInfoCallback != null) {
                    mNetworkInfoCallback.addressInfoCallback(gateways);
                }
                stopProcess();
            }
        }, 900);

        // The sockets are created before the sender thread starts, since send discards packets
        // while the send socket is null.
        init();
        multiSendThread = new Thread(new MultiSendRunnable());
        multiSendThread.start();

        // Every pass waits in receive for one datagram, then hands the callback the whole
        // accumulated list, not just what that datagram added.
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

        // After the loop ends, the sockets are released and the callback is cleared, so nothing
        // more is reported.
        unregisterNetworkCallback();
    }

    /**
     * This is called on the timer thread, and the teardown is done by unregisterNetworkCallback,
     * whose release clears runFlag and closes both sockets.
     */
    public void stopProcess() {
        runFlag = true;
        unregisterNetworkCallback();
    }

    /**
     * Adds the gateways found in one datagram's text, joined to any held-back remainder, to the
     * gateways list.
     */
    private void parseIp(String rec) throws JSONException {
        if (!mRemain.equals("")) {
            rec = mRemain + rec;
            mRemain = "";
        }
        // Ten characters or fewer are deferred. For example, a 6-character datagram is saved in
        // mRemain, and a following 50-character one is parsed as a joined 56-character string.
        if (rec.length() <= 10) {
            mRemain = rec;
            return;
        }

        // The escaped regex splits on the literal sequence @#$%, and empty pieces, for instance
        // before a leading separator, are skipped in the loop.
        String[] split = rec.split("\\@\\#\\$\\%");
        for (int i = 0; i < split.length; i++) {
            if (TextUtils.isEmpty(split[i]))
                continue;
            // A non-empty piece with fewer than five characters stops parsing of the rest of this
            // datagram.
            if (5 > split[i].length()) {
                return;
            }

            GatewayInfo gateway = new GatewayInfo();
            // Each piece loses its first four characters. For example, "wxyz{...}" leaves "{...}",
            // which must be a JSON object with a nested "gateway" object.
            String reportStr = split[i].substring(4);
            try {
                // A missing key, a wrong type or invalid JSON is caught below, which skips only
                // this piece and continues with the next.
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

                // A value of -1 for port or net_mode, and an empty string for gateway, dns or
                // netmask, leaves the corresponding GatewayInfo field untouched.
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

                // Entries are matched by IP alone, so a reply with an IP already stored is dropped
                // even if its sn or alias differs.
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
     * Reads one datagram into a new 1024-byte buffer. Anything beyond 1024 bytes is cut off, and
     * the text is decoded with the platform default charset.
     */
    private String receive() throws IOException {

        byte[] buffer = new byte[1024];
        DatagramPacket mdp = new DatagramPacket(buffer,
                buffer.length);
        System.out.println("###准备接收到的数据 ");
        count++;
        // Starting with the eleventh call, uninit closes the sockets and clears runFlag, so the
        // search can end before the 900 ms timer.
        if (count > 10) {
            uninit();
        }

        try {
            if (mDatagramReceiveSocket != null) {
                mDatagramReceiveSocket.receive(mdp);
            }
        } catch (Exception e) {
            // Errors from receive, such as the one caused by closing the socket from another
            // thread, are printed and not rethrown.
            e.printStackTrace();
        }
        return new String(buffer, 0, mdp.getLength());
    }

    /**
     * Loops on its own thread while runFlag is true. It builds a fresh request every round so that
     * each round has a new msg_id from MsgTool.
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
                // The JSON string is wrapped by BwInstructCreator and then encoded with the
                // platform default charset.
                command = new BwInstructCreator().createFinalInstruction(command);
                byte[] searchcommand = command.getBytes();
                // 连发5次
                send(searchcommand);
                try {
                    // The copies are 100 ms apart, and an interrupt during a pause is printed
                    // while sending continues.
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
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * runFlag is cleared before the sockets close so that both loops end after their current pass.
     * Each socket field is nulled, so repeating the call leaves the sockets alone.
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
     * Of these methods, only addressInfoCallback is called by this class, either from the receive
     * thread or from the timer thread.
     */
    public interface NetworkInfoCallback {
        void addressInfoCallback(List<GatewayInfo> gateways);

        void findIpAndPortSocketTimeOut(IOException e);

        void receiveData(String data);
    }

    /**
     * Register the callback before start() to get reports. The reference is dropped at teardown,
     * so it does not outlive the search.
     */
    public void registerNetworkCallback(NetworkInfoCallback networkInfoCallback) {
        this.mNetworkInfoCallback = networkInfoCallback;
    }

    /**
     * The sockets are released before the callback is cleared. An exception from release is
     * printed, and the callback is cleared regardless.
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
