/*
 * Gives every status callback an empty body, so a subclass overrides only the events it needs;
 * onReLoginGatewayAndDateUpdateSuccess is never relayed by BwConnectionManager's forwarding
 * listener.
 */
package com.fentezo.baselib.bwconnection;

public abstract class BwConnectionStatusListener extends BwBaseConnectionStatusListener {
    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    protected void onReLoginServerFailed(String msg) {
    }

    @Override
    protected void onReLoginServer() {
    }

    @Override
    protected void onReLoginGateway(String msg) {
    }

    @Override
    protected void onReLoginGatewayFailed(String msg) {
    }

    @Override
    protected void onReLoginGatewayAndDateUpdateSuccess(String sn) {
    }
}
