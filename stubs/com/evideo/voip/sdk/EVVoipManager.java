// Stand-in for the VoIP SDK (com.evideo.voip.sdk), not served by any registry: only the members the app calls.
package com.evideo.voip.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Entry of the VoIP SDK: log in, place calls. The stand-in is always ready; a login goes
 * LOGINPROCESS then ONLINE (an empty user name or password ends OFFLINE); a call to any number
 * rings for a second and is then connected, as if answered; a call to a number starting with
 * "0" ends NOTFOUND. State changes are reported on the main thread.
 */
public class EVVoipManager {

    private static volatile EVVoipAccount account;
    private static volatile Handler mainHandler;

    private EVVoipManager() {
    }

    public static boolean isReadly() {
        return true;
    }

    public static EVVoipAccount login(String username, String password, String displayName, String domain, int port)
            throws EVVoipException {
        if (domain == null || domain.isEmpty() || port <= 0) {
            throw new EVVoipException("invalid server " + domain + ":" + port);
        }
        final EVVoipAccount newAccount = new EVVoipAccount(username, displayName, null);
        account = newAccount;
        newAccount.setState(EVVoipAccount.AccountState.LOGINPROCESS);
        final boolean ok = username != null && !username.isEmpty() && password != null && !password.isEmpty();
        main().postDelayed(() -> newAccount.setState(ok ? EVVoipAccount.AccountState.ONLINE : EVVoipAccount.AccountState.OFFLINE), 300);
        return newAccount;
    }

    public static EVVoipCall call(String toNumber, EVVoipCallParams params) throws EVVoipException {
        EVVoipAccount own = account;
        if (own == null || own.getState() == EVVoipAccount.AccountState.OFFLINE) {
            throw new EVVoipException("not logged in");
        }
        if (toNumber == null || toNumber.isEmpty()) {
            throw new EVVoipException("no number");
        }
        EVVoipCall call = new EVVoipCall(EVVoipCall.CallDirection.OUTGOING, new EVVoipAccount(toNumber, toNumber, null),
                params == null ? null : params.getDisplay());
        call.startOutgoing(!toNumber.startsWith("0"));
        return call;
    }

    static void post(Runnable r) {
        main().post(r);
    }

    static void postDelayed(Runnable r, long delayMs) {
        main().postDelayed(r, delayMs);
    }

    private static Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
