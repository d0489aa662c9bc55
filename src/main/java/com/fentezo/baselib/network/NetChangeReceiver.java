/*
 * Singleton broadcast receiver that turns connectivity-change broadcasts into callbacks for
 * registered listeners. On each connectivity action it asks NetWorkUtils for the current type. It
 * calls onNetOff on every listener when there is none, and otherwise calls onNetChange with that
 * type.
 */
package com.fentezo.baselib.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fentezo.baselib.LogHelper;

import java.util.HashSet;
import java.util.Set;

public class NetChangeReceiver extends BroadcastReceiver {

    /**
     * A HashSet, so adding an equal listener twice has no effect; listeners are never removed here
     * and are called in no fixed order.
     */
    private Set<INetworkChangeListener> listeners = new HashSet<>();
    private static final NetChangeReceiver RECEIVER = new NetChangeReceiver();

    public static NetChangeReceiver getInstance() {
        return RECEIVER;
    }

    public void addNetworkChangeListener(INetworkChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions delivered to this receiver are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            NetWorkUtils.NetworkType netWorkType = NetWorkUtils.getNetworkType();
            if (netWorkType == NetWorkUtils.NetworkType.NONE) {
                //断开连接
                LogHelper.e("收到广播：网络连接断开");
                for (INetworkChangeListener l : listeners) {
                    l.onNetOff();
                }
            } else {
                LogHelper.d("收到广播：网络连接——" + netWorkType.name());
                for (INetworkChangeListener l : listeners) {
                    l.onNetChange(netWorkType);
                }
            }
        }
    }
}
