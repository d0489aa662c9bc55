/*
 * Formats an int as upper-case hex with leading zeros up to hexLen, so 255 with length 4 gives
 * "00FF".
 */
package com.fentezo.baselib.utils;

public class HexUtils {
    /**
     * 将一个十进制int型转为hex，不足hexLen位时前面补0
     */
    public static String int2Hex(int intVal, int hexLen) throws IllegalArgumentException {

        // Negative values appear in two's complement, so -1 gives "FFFFFFFF" and throws unless
        // hexLen is at least 8.
        StringBuilder intStringBuilder = new StringBuilder(Integer.toHexString(intVal).toUpperCase());

        if (intStringBuilder.length() > hexLen) {
            throw new IllegalArgumentException("转换后的hex长度超过指定长度,hexLen = " + hexLen);
        }

        while (intStringBuilder.length() < hexLen) {
            intStringBuilder.insert(0, '0');
        }

        return intStringBuilder.toString();
    }

}
