// Stand-in for the vendor peephole (cat eye) SDK (com.brivaro.*), not served by any registry: only the members the app calls.
package com.brivaro.icvss.api;

import org.json.JSONObject;

/**
 * Receives the SDK's session events and the cloud's messages. Every message is a JSON object with
 * a "method"; it is delivered to both onMessageResponse and (older SDK name) onMeaasgeResponse, so
 * a listener overrides the one it uses. All methods default to doing nothing.
 */
public interface ICVSSListener {

    default void onMessageResponse(JSONObject message) {
    }

    default void onMeaasgeResponse(JSONObject message) {
    }

    default void onDisconnect(int error) {
    }

    default void onPingPong(int delay) {
    }

    default void onSessionIsExists() {
    }

    default void onChannelCreated(int channelId, int status, int statusEx) {
    }

    default void onChannelClosed(int channelId) {
    }
}
