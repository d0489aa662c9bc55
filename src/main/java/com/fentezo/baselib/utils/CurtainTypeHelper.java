/*
 * Returns true only when the type string's first two characters are "MT" in any case; null or
 * shorter strings give false.
 */
package com.fentezo.baselib.utils;

public class CurtainTypeHelper {

    public static boolean canControlProgress(String curType) {
        if (curType == null) {
            return false;
        }
        if (curType.length() >= 2) {
            String curtainType = curType.substring(0, 2);
            return "MT".equalsIgnoreCase(curtainType);
        }
        return false;
    }
}
