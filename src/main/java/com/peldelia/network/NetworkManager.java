package com.peldelia.network;

import com.peldelia.bean.Config;

/**
 * Where the older screens' framed commands (BwInstructCreator.createFinalInstruction) go: the
 * cloud server (RemoteNettyClient) or the home gateway on the LAN (GatewayNettyClient). Replies
 * come back through CommandDecoder on either link.
 */
public class NetworkManager {

    /**
     * Config.getCurrentNetType() when the gateway is reached on the LAN; any other value means
     * through the cloud server, which passes the command on to the gateway named in "to".
     */
    public static final int NET_TYPE_LAN = 0;

    private NetworkManager() {
    }

    /**
     * A command for the current gateway: straight to it on the LAN, else through the cloud.
     */
    public static void sendClientCmd(String cmd) {
        sendClientCmd(cmd, null);
    }

    /**
     * As {@link #sendClientCmd(String)}; the reply (matched by msg_id) goes to the listener.
     */
    public static void sendClientCmd(String cmd, ResponseListener listener) {
        if (Config.getInstance().getCurrentNetType() == NET_TYPE_LAN) {
            if (listener != null) {
                GatewayNettyClient.getInstance().insertCmd(cmd, listener);
            } else {
                GatewayNettyClient.getInstance().insertCmd(cmd);
            }
        } else {
            if (listener != null) {
                RemoteNettyClient.getInstance().insertCmd(cmd, listener);
            } else {
                RemoteNettyClient.getInstance().insertCmd(cmd);
            }
        }
    }

    /**
     * A command for the cloud server itself (account, gateway list, messages).
     */
    public static void sendCmdToServer(String cmd) {
        RemoteNettyClient.getInstance().insertCmd(cmd);
    }

    /**
     * A command for the gateway on the LAN only (the LAN heartbeat).
     */
    public static void sendCmdToGateway(String cmd) {
        GatewayNettyClient.getInstance().insertCmd(cmd);
    }
}
