/*
 * Holds one process-wide flag that starts true until setKillBySystem changes it; the class only
 * stores and returns it, with no other logic.
 */
package com.fentezo.uilibs.utils;

public class AppKillBySystemHelper {
    private static final AppKillBySystemHelper HELPER = new AppKillBySystemHelper();
    private boolean isKillBySystem = true;

    private AppKillBySystemHelper() {
    }

    public static AppKillBySystemHelper getInstance() {
        return HELPER;
    }

    public boolean isKillBySystem() {
        return isKillBySystem;
    }

    public void setKillBySystem(boolean killBySystem) {
        isKillBySystem = killBySystem;
    }
}
