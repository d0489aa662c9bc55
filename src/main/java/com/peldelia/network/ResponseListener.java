package com.peldelia.network;

import org.json.JSONObject;

/**
 * Callback for the reply to one command, matched by the command's msg_id. Registered through
 * GatewayNettyClient.insertCmd / NetworkManager.sendClientCmd(cmd, listener) and looked up by
 * CommandDecoder. If no reply arrives within {@link #getTimeoutMillis()} ms, ResponseHelper drops
 * it and calls {@link #timeout()} on the main thread.
 */
public abstract class ResponseListener {

    /**
     * How long a listener waits for its reply before timeout() runs.
     */
    public static final long DEFAULT_TIMEOUT_MILLIS = 10000;

    private final String msgId;

    /**
     * Set by ResponseHelper when the listener is registered; cleared when a reply or the timeout
     * ends the wait.
     */
    Runnable timeoutTask;

    public ResponseListener(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getTimeoutMillis() {
        return DEFAULT_TIMEOUT_MILLIS;
    }

    /**
     * Called on the main thread with the whole reply. Subclasses call super first: it stops the
     * timeout for this listener.
     */
    public void onResponse(JSONObject json) {
        ResponseHelper.cancelTimeout(this);
    }

    /**
     * Called on the main thread when no reply came in time.
     */
    public abstract void timeout();
}
