/*
 * Process-wide singleton that fans user-info changes out to listeners. Listeners are stored under
 * a type key, and notifyUserInfoChange hands its type and info to every stored listener, whatever
 * key it sits under.
 */
package com.peldelia.login.observable;

import java.util.HashMap;

public class UserInfoObservable {
    public interface UserInfoListener {
        void onUserInfoChange(String type, String info);
    }

    /**
     * At most one listener per key: adding again under the same type replaces the earlier one.
     */
    private HashMap<String, UserInfoListener> userInfoListeners = new HashMap<>();

    public void addUserInfoListener(String type, UserInfoListener listener) {
        userInfoListeners.put(type, listener);
    }

    public void removeUserInfoListener(String type) {
        userInfoListeners.remove(type);
    }

    private UserInfoObservable() {
    }

    private static UserInfoObservable sUserInfoObservable;

    public static synchronized UserInfoObservable getInstance() {
        if (sUserInfoObservable == null) {
            sUserInfoObservable = new UserInfoObservable();
        }
        return sUserInfoObservable;
    }

    public void notifyUserInfoChange(String type, String info) {
        if (userInfoListeners != null && userInfoListeners.size() > 0) {
            for (UserInfoListener listener : userInfoListeners.values()) {
                listener.onUserInfoChange(type, info);
            }
        }
    }
}
