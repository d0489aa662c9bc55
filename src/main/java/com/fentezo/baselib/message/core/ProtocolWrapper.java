/*
 * Prepares an outgoing string for the wire: optional AES encryption to Base64, then an optional
 * length header. The one-argument form skips encryption and adds the header.
 */
package com.fentezo.baselib.message.core;

import com.fentezo.baselib.utils.AESHelper;
import com.fentezo.baselib.utils.HexUtils;

import java.io.UnsupportedEncodingException;

public class ProtocolWrapper {

    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";
    private static final String AES_SALT = "AES_IV_PLACEHOLDER";

    public static String wrapMsg(String message) {
        return wrapMsg(message, false, true);
    }

    public static String wrapMsg(String message, boolean encrypt, boolean hasHeadLeng) {
        if (encrypt) {
            // Encryption happens before framing, so the header length counts the Base64 text.
            message = AESHelper.encryptToBase64("AES/CBC/PKCS5Padding", message, AES_KEY, AES_SALT);
        }

        if (hasHeadLeng) {
            // 传输格式是  @#$% + 左补0的四位16进制字符串[int]整个消息的字节长度 + 字符串
            String headString = "@#$%";
            int bodyByteLen = 0;
            int totalLen = 0;
            try {
                bodyByteLen = message.getBytes("UTF-8").length;
                // The total counts the 4-character marker, the 4 hex digits and the body bytes; a
                // 2-byte body gives 10.
                totalLen = 4 + 4 + bodyByteLen;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                String totalLenHex = HexUtils.int2Hex(totalLen, 4);
                headString = headString + totalLenHex + message;
                message = headString;
            } catch (Exception e) {
                e.printStackTrace();
                // If the length cannot be converted, an empty string is returned instead of an
                // unframed message.
                message = "";
            }
        }

        return message;
    }
}
