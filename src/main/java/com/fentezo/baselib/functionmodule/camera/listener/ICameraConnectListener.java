/*
 * Reports a connection state as an int, tagged with the camera's cmd.
 */
package com.fentezo.baselib.functionmodule.camera.listener;

public interface ICameraConnectListener {
    void onConnect(String cmd, int state);
}
