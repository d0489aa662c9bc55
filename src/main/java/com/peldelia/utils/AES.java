package com.peldelia.utils;

import com.peldelia.product.doorlock.util.DoorLockAES;

/**
 * Door lock password encryption of the older screens: the same scheme as the current app's
 * {@link DoorLockAES}, to which it forwards.
 */
public class AES {

    private AES() {
    }

    /**
     * Encrypts the lock password with the random code the lock sent (empty when adding a user).
     */
    public static String realEncrypt(String doorLockPwd, String randomCode, String pwdKey) throws Exception {
        return DoorLockAES.realEncrypt(doorLockPwd, randomCode, pwdKey);
    }
}
