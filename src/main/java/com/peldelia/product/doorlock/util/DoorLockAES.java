/*
 * Builds and AES-encrypts the block sent as a door-lock password, and holds the hex and AES
 * helpers it relies on. realEncrypt lays out the password length, the password characters, the
 * random code and zero padding as a hex string. Encrypt4Hex decodes that string to bytes with
 * parseHexStr2Byte, encrypts them with AES in ECB mode without padding, and re-encodes the result
 * with parseByte2HexStr. Encrypt and Decrypt apply the same cipher to UTF-8 text and to hex input.
 * All three cipher methods return null when the key is null or not 16 characters long.
 */
package com.peldelia.product.doorlock.util;

import android.text.TextUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DoorLockAES {
    public static String realEncrypt(String doorLockPwd, String randomCode,String pwdKey) throws Exception {
        StringBuffer buffer = new StringBuffer();
        // The length prefix is the password length as two hex digits, so a length of 4 becomes
        // "04".
        String s = Integer.toHexString(doorLockPwd.length());
        if (s.length() == 1){
            s = "0" + s;
        }
        buffer.append(s);
        char[] chars = doorLockPwd.toCharArray();
        for (char aChar : chars) {
            // Each character is appended as its hex code point, so the digit '1' gives "31".
            String hs = Integer.toHexString(aChar);
            buffer.append(hs);
        }
        if (!TextUtils.isEmpty(randomCode)){
            buffer.append(randomCode);
        }
        int passwordLength = doorLockPwd.length();
        //随机数的十六进制长度
        int randomCodeLength = randomCode.length()/2;
        // Padding fills one 16-byte block: one length byte, the password bytes, the random-code
        // bytes and the "00" pairs together make 16. For password "1234" and an 8-digit hex random
        // code, 15-4-4 gives 7 pad bytes and a 32-digit hex string. With NoPadding, a total that
        // is not a multiple of 16 bytes is rejected by the cipher.
        int length = 15-passwordLength-randomCodeLength;
        for (int i = 0; i < length; i++) {
            buffer.append("00");
        }
        return DoorLockAES.Encrypt4Hex(buffer.toString(),pwdKey).toLowerCase();
    }

    public static String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF keeps negative bytes positive, so -1 gives "ff", which becomes
            // "FF". Single digits are left-padded, so 10 gives "0A".
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    //十六进制串转化为byte数组
    public static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr.length() < 1)
            return null;
        // Two hex digits make one byte: "1f" gives 1*16+15 = 31, and "ff" gives 255, which the
        // cast stores as -1. A trailing odd digit is ignored because the length is halved.
        byte[] result = new byte[hexStr.length()/2];
        for (int i = 0;i< hexStr.length()/2; i++) {
            int high = Integer.parseInt(hexStr.substring(i*2, i*2+1), 16);
            int low = Integer.parseInt(hexStr.substring(i*2+1, i*2+2), 16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

    /**
     * AES加密字符串
     *
     * @param message 需要加密的内容
     * @param aesKey  加密密码
     * @return
     */
    public static String Encrypt(String message, String aesKey) throws Exception {
        if (aesKey == null) {
            System.out.print("Key为空null");
            return null;
        }
        // 判断Key是否为16位
        if (aesKey.length() != 16) {
            System.out.print("Key长度不是16位");
            return null;
        }
        // The key is the UTF-8 bytes of the 16-character string, so an ASCII key gives the 16
        // bytes AES-128 needs.
        byte[] raw = aesKey.getBytes("utf-8");
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");// "算法/模式/补码方式"
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(message.getBytes("utf-8"));
        return parseByte2HexStr(encrypted);
    }
    public static String Encrypt4Hex(String message, String aesKey) throws Exception {
        if (aesKey == null) {
            System.out.print("Key为空null");
            return null;
        }
        // 判断Key是否为16位
        if (aesKey.length() != 16) {
            System.out.print("Key长度不是16位");
            return null;
        }
        byte[] raw = aesKey.getBytes("utf-8");
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");// "算法/模式/补码方式"
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(DoorLockAES.parseHexStr2Byte(message));
        return parseByte2HexStr(encrypted);
    }

    /**
     * AES解密字符串
     *
     * @param message 需要解密的内容
     * @param aesKey  加密密码
     * @return
     */

    public static String Decrypt(String message, String aesKey) throws Exception {
        try {
            if (aesKey == null) {
                System.out.print("Key为空null");
                return null;
            }
            // 判断Key是否为16位
            if (aesKey.length() != 16) {
                System.out.print("Key长度不是16位");
                return null;
            }
            byte[] raw = aesKey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encrypted1 = parseHexStr2Byte(message);
            // Any failure, whether decoding, key setup or cipher, is printed and turned into null,
            // so a caller cannot tell a bad key from bad input.
            try {
                byte[] original = cipher.doFinal(encrypted1);
                return new String(original, "utf-8");
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
            return null;
        }
    }
}
