// Stand-in for the VoIP SDK (com.evideo.voip.sdk), not served by any registry: only the members the app calls.
package com.evideo.voip.sdk;

/**
 * A VoIP account logged in through EVVoipManager.login, or the remote party of a call. A remote
 * door station carries a payload (community id, device code, group) used to open its door.
 */
public class EVVoipAccount {

    public enum AccountState {
        NONE, LOGINPROCESS, ONLINE, OFFLINE
    }

    public interface AccountStateCallback {
        void onState(AccountState state);
    }

    /** What a door station sends with its call. */
    public static class PayLoad {
        private final int cid;
        private final String deviceCode;
        private final String group;

        public PayLoad(int cid, String deviceCode, String group) {
            this.cid = cid;
            this.deviceCode = deviceCode;
            this.group = group;
        }

        public int getCid() {
            return cid;
        }

        public String getDeviceCode() {
            return deviceCode;
        }

        public String getGroup() {
            return group;
        }
    }

    private final String username;
    private final String displayName;
    private final PayLoad payLoad;
    private volatile AccountState state = AccountState.NONE;
    private volatile AccountStateCallback accountStateCallback;

    EVVoipAccount(String username, String displayName, PayLoad payLoad) {
        this.username = username;
        this.displayName = displayName;
        this.payLoad = payLoad;
    }

    public String getUsername() {
        return username;
    }

    public String getDisplayName() {
        return displayName == null || displayName.isEmpty() ? username : displayName;
    }

    /** Null for an account that is not a door station. */
    public PayLoad getPayLoad() {
        return payLoad;
    }

    public AccountState getState() {
        return state;
    }

    /** The callback is called (on the main thread) at every later change of state. */
    public void setAccountStateCallback(AccountStateCallback callback) {
        this.accountStateCallback = callback;
    }

    void setState(AccountState newState) {
        state = newState;
        final AccountStateCallback callback = accountStateCallback;
        if (callback != null) {
            EVVoipManager.post(() -> callback.onState(newState));
        }
    }
}
