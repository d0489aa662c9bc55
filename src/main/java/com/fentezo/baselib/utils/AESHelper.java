/*
 * Encrypts and decrypts strings with AES through javax.crypto Cipher, rendering the ciphertext as
 * lowercase hex or single-line Base64. The string entry points encode text as UTF-8, call the
 * byte-level encryptToHex or decryptBytes, then convert the result. The UTF-8 bytes of the key
 * text are used directly as the AES key. A null iv initializes the cipher without parameters, as
 * the ECB default does; a non-null iv is passed as its UTF-8 bytes. Cipher failures are printed
 * and returned as null, while a key shorter than 16 characters throws IllegalArgumentException out
 * to the caller.
 */
package com.fentezo.baselib.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Desc aes加密与解密工具类
 */
public class AESHelper {
    /**
     * Sixteen ASCII characters, which matches the 16-byte IV length the CBC modes require.
     */
    public static final String DEFAULT_IV = "0123456789abcdef";

    // 默认加密算法模式 【加密算法-加密模式-填充方式】
    public static final String DEFAULT_CIPHER_MODE = "AES/ECB/PKCS5Padding";


    public static final String AES_ECB_PKCS5 = "AES/ECB/PKCS5Padding";

    public static final String AES_CBC_PKCS5 = "AES/CBC/PKCS5Padding";
    public static final String AES_CBC_ISO10126 = "AES/CBC/ISO10126Padding";
    /**
     * With no padding, the input must be a multiple of 16 bytes, or doFinal throws
     * IllegalBlockSizeException and the call returns null.
     */
    public static final String AES_CBC_NO = "AES/CBC/NoPadding";

    /**
     * AES加密
     *
     * @param value
     * @param password
     * @return hex格式，使用默认算法
     */
    public static String encryptToHex(String value, String password) {
        return encryptToHex(DEFAULT_CIPHER_MODE, value, password, null);
    }

    /**
     * AES加密
     * 结果经过Base64编码
     *
     * @param value
     * @param password
     * @return base64格式，使用默认算法
     */
    public static String encryptToBase64(String value, String password) {
        return encryptToBase64(DEFAULT_CIPHER_MODE, value, password, null);
    }

    /**
     * AES加密
     * 结果经过Base64编码
     *
     * @param cipherMode
     * @param value
     * @param password
     * @return base64格式
     */
    public static String encryptToBase64(String cipherMode, String value, String password, String iv) {
        // Null or empty text returns null before any cipher work.
        if (TextUtils.isEmpty(value))
            return null;

        try {
            // This byte overload returns raw ciphertext despite its name; the Base64 step follows.
            final byte[] content = encryptToHex(cipherMode, value.getBytes("UTF-8"), password, iv);
            if (content == null) return null;

            // NO_WRAP keeps the output on one line with no trailing newline, and base64Decode uses
            // the same flag.
            byte[] base64 = base64Encode(content);

            return new String(base64, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * AES加密
     *
     * @param value
     * @param password
     * @return hex格式
     */
    public static String encryptToHex(String cipherMode, String value, String password, String iv) {
        if (TextUtils.isEmpty(value))
            return null;

        try {
            byte[] encryptResult = encryptToHex(cipherMode, value.getBytes("UTF-8"), password, iv);

            if (encryptResult == null) return null;

            // Example: a 5-byte plaintext is padded under PKCS5 to one 16-byte block, which
            // becomes 32 hex characters here or 24 Base64 characters in encryptToBase64.
            return bytesToHex(encryptResult);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * AES加密
     *
     * @param secKey   key，长度范围为{16,24,32}
     * @param cleartext 被加密的值
     * @return 加密后的byte
     */
    public static byte[] encryptToHex(String cipherMode, byte[] cleartext, String secKey, String iv) {
        try {
            // A new Cipher is created on each call, so no cipher state is shared between threads.
            Cipher cipher = Cipher.getInstance(cipherMode);
            SecretKeySpec sks = generateKey(secKey);
            // CBC modes need the explicit IV at decryption, so the same iv string must be supplied
            // on both sides.
            if (iv == null) {
                cipher.init(Cipher.ENCRYPT_MODE, sks);
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, sks, generateIv(iv));
            }
            return cipher.doFinal(cleartext);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The check counts characters, not bytes; the key's UTF-8 length must also be 16, 24 or 32, so
     * a 20-character ASCII key passes here but makes init throw InvalidKeyException, and the
     * caller gets null.
     */
    private static SecretKeySpec generateKey(String secKey) {
        if (TextUtils.isEmpty(secKey) || secKey.length() < 16) {
            throw new IllegalArgumentException("密钥长度最少为16位");
        }

        SecretKeySpec sks = null;
        try {
            sks = new SecretKeySpec(secKey.getBytes("UTF-8"), "AES");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sks;
    }


    private static IvParameterSpec generateIv(String iv) {
        // An empty iv yields a null spec instead of a zero-length IV.
        if (TextUtils.isEmpty(iv)) return null;

        IvParameterSpec ivParameter = null;
        try {
            ivParameter = new IvParameterSpec(iv.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ivParameter;
    }


    /**
     * 将byte[]转为16进制字符串
     *
     * @param bytes      byte[]
     * @return 转换后的字符串
     */
    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two lowercase hex digits, e.g. -1 becomes 255, giving "ff", and 10
        // becomes "0a".
        StringBuilder md5str = new StringBuilder();
        // 把数组每一字节换成16进制连成字符串
        int intTmp;
        for (byte aByte : bytes) {
            intTmp = aByte;
            // 确定是正数
            while (intTmp < 0) {
                intTmp = intTmp + 256;
            }
            // 小于16的数需要在前面补0
            if (intTmp < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(intTmp));
        }
        return md5str.toString();
    }

    /**
     * 解密
     *
     * @param value      值
     * @param secKey key
     * @return 解密后的值
     */
    public static String decryptFromHex(String value, String secKey) {
        return decryptFromHex(DEFAULT_CIPHER_MODE, value, secKey, null);
    }

    /**
     * 解密
     *
     * @param value      值 使用Base64编码
     * @param secKey key
     * @return 解密后的值
     */
    public static String decryptFromBase64(String value, String secKey) {
        return decryptFromBase64(DEFAULT_CIPHER_MODE, value, secKey, null);
    }

    /**
     * 解密
     *
     * @param cipherMode
     * @param value       值 使用Base64编码
     * @param secKey  key
     * @return 解密后的值
     */
    public static String decryptFromBase64(String cipherMode, String value, String secKey, String iv) {

        try {
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is not
            // caught here.
            byte[] input = base64Decode(value.getBytes("UTF-8"));

            byte[] content = decryptBytes(cipherMode, input, secKey, iv);
            if (content == null) return null;

            return new String(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 解密
     *
     * @param value      值
     * @param secKey key
     * @return 解密后的值
     */
    public static String decryptFromHex(String cipherMode, String value, String secKey, String iv) {

        byte[] input = hexToBytes(value);

        byte[] content = decryptBytes(cipherMode, input, secKey, iv);
        if (content == null) return null;

        try {
            return new String(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static byte[] hexToBytes(String hexString) {
        if (TextUtils.isEmpty(hexString))
            return null;

        // Reads two characters per byte, e.g. "0aff" gives {0x0a, (byte) 0xff}, where the cast
        // turns 255 into -1. An odd final character is ignored, and non-hex text throws
        // NumberFormatException.
        int len = (hexString.length() / 2);
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            String subStr = hexString.substring(i * 2, i * 2 + 2);
            result[i] = (byte) Integer.parseInt(subStr, 16);
        }
        return result;
    }

    /**
     * 解密
     *
     * @param content 待解密内容
     * @param secKey key
     * @return 解密后的byte[]
     */
    public static byte[] decryptBytes(String cipherMode, byte[] content, String secKey, String iv) {
        try {
            Cipher cipher = Cipher.getInstance(cipherMode);
            SecretKeySpec sks = generateKey(secKey);
            if (iv == null) {
                cipher.init(Cipher.DECRYPT_MODE, sks);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, sks, generateIv(iv));
            }
            // A wrong key or altered ciphertext usually fails the padding check with
            // BadPaddingException, which is reported as null.
            return cipher.doFinal(content);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Base64编码
     *
     * @param binaryData
     * @return Base64编码
     */
    private static byte[] base64Encode(byte[] binaryData) {
        return Base64.encode(binaryData, Base64.NO_WRAP);
    }

    /**
     * Base64解码
     *
     * @param binaryData
     * @return base64解码的byte值
     */
    private static byte[] base64Decode(byte[] binaryData) {
        return Base64.decode(binaryData, Base64.NO_WRAP);
    }


}
