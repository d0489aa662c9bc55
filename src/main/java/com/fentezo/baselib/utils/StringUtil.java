/*
 * Splits a string into pieces of a fixed length, and the last piece holds the remainder. Null,
 * empty input or a size of zero or less gives null.
 */
package com.fentezo.baselib.utils;

/**
 * String使用工具帮助类
 */

public class StringUtil {
    public static String[] strToStrArr(String str, int intSize) {
        //NullPointerException
        if (str == null || str.equals("")) {
            return null;
        }

        //IllegalArgumentException
        if (intSize <= 0) {
            return null;
        }

        // Ceiling division gives the piece count: length 10 with size 4 gives 13 / 4 = 3 pieces,
        // "abcd", "efgh" and "ij".
        String[] strArr = new String[(str.length() + intSize - 1) / intSize];
        for (int i = 0; i < strArr.length; i++) {
            if (i < strArr.length - 1) {
                strArr[i] = str.substring(i * intSize, (i + 1) * intSize);
            } else {
                strArr[i] = str.substring(i * intSize);
            }
        }

        return strArr;
    }
}
