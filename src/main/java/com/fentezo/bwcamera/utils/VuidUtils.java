package com.fentezo.bwcamera.utils;

/**
 * Tells a VUID (virtual uid of newer cameras) from a classic P2P uid. A classic uid is a
 * 4 to 8 letter prefix, a 6 or 7 digit serial and a 5 letter check code, for example
 * "VSTC123456ABCDE"; a VUID is a letter-digit string that does not follow that pattern and has no
 * separators, for example "C7824Y10203XYZW".
 */
public class VuidUtils {

    private VuidUtils() {
    }

    public static boolean isVuid(String uid) {
        if (uid == null) {
            return false;
        }
        String id = uid.trim().toUpperCase();
        if (id.length() < 12 || id.length() > 24) {
            return false;
        }
        if (!id.matches("[A-Z0-9]+")) {
            return false;
        }
        return !id.matches("[A-Z]{4,8}[0-9]{6,7}[A-Z]{5}");
    }
}
