package com.peldelia.network;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the listeners that wait for a reply, keyed by their msg_id. The network threads add
 * and remove entries while CommandDecoder looks them up, so the list is a copy-on-write list.
 */
public class ResponseHelper {

    /**
     * Listeners waiting for a reply from the gateway or the cloud, in registration order.
     */
    public static final List<ResponseListener> gatewayResponseListeners = new CopyOnWriteArrayList<>();

    private static Handler mainHandler;

    private ResponseHelper() {
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Registers the listener and starts its timeout. A listener with a null msg_id can never be
     * matched and is ignored.
     */
    public static void addListener(final ResponseListener listener) {
        if (listener == null || listener.getMsgId() == null) {
            return;
        }
        if (!gatewayResponseListeners.contains(listener)) {
            gatewayResponseListeners.add(listener);
        }
        cancelTimeout(listener);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                listener.timeoutTask = null;
                if (gatewayResponseListeners.remove(listener)) {
                    listener.timeout();
                }
            }
        };
        listener.timeoutTask = task;
        mainHandler().postDelayed(task, listener.getTimeoutMillis());
    }

    /**
     * The first listener registered for msgId, left registered (for replies sent in several
     * parts), or null.
     */
    public static ResponseListener getListenerWithIndex(String msgId) {
        if (msgId == null) {
            return null;
        }
        for (ResponseListener listener : gatewayResponseListeners) {
            if (msgId.equals(listener.getMsgId())) {
                return listener;
            }
        }
        return null;
    }

    /**
     * Removes and returns the first listener registered for msgId, or null. Its timeout is
     * stopped.
     */
    public static ResponseListener removeListenerWithIndex(String msgId) {
        ResponseListener listener = getListenerWithIndex(msgId);
        if (listener != null) {
            gatewayResponseListeners.remove(listener);
            cancelTimeout(listener);
        }
        return listener;
    }

    static void cancelTimeout(ResponseListener listener) {
        Runnable task = listener.timeoutTask;
        if (task != null) {
            listener.timeoutTask = null;
            mainHandler().removeCallbacks(task);
        }
    }
}
