/*
 * Computes the MD5 of a file or string and formats the 16-byte digest as hex in four styles: 32
 * characters or the middle 16 characters, each in lower or upper case. The one-argument overloads,
 * like any unknown type code, use 32 lower-case characters. A missing file or empty string gives
 * "", and a caught exception gives null. getMd5String1 formats through BigInteger, which drops
 * leading zeros, so its result can be shorter than 32 characters, and it encodes with the platform
 * default charset.
 */
package com.fentezo.baselib.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 对文件或者其他字符计算md5值
 */
public class Md5Helper {
    /**
     * Type codes accepted by bytesToHex.
     */
    public static final int TYPE_16_UPPER = 1;
    public static final int TYPE_16_LOWER = 2;
    public static final int TYPE_32_UPPER = 3;
    public static final int TYPE_32_LOWER = 4;


    /**
     * 对一个文件获取md5值
     *
     * @return md5串
     */
    public static String getFileMd5(File file) {
        return getFileMd5(file, TYPE_32_LOWER);
    }

    /**
     * 对一个字符串获取md5
     */
    public static String getStringMd5(String str) {
        return getStringMd5(str, TYPE_32_LOWER);
    }

    /**
     * 对一个文件获取md5值
     *
     * @return md5串
     */
    public static String getFileMd5(File file, int type) {
        // A file that does not exist returns an empty string instead of null.
        if (!file.exists()) {
            return "";//没有存在的文件
        }
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            int len = 1024;
            byte[] buffer = new byte[len];
            int numRead = 0;
            // Reads in 1024-byte chunks and feeds only numRead bytes each time, so a short final
            // chunk adds no stale buffer bytes.
            while ((numRead = fileInputStream.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, numRead);
            }
            fileInputStream.close();
            byte[] b = messageDigest.digest();
            return bytesToHex(b, type);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 对一个字符串获取md5
     */
    public static String getStringMd5(String str, int type) {
        // Null and "" both return "" without hashing.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            // Encoding as UTF-8 gives the same digest on any platform default charset.
            byte[] b = MessageDigest.getInstance("MD5").digest(str.getBytes("utf-8"));
            return bytesToHex(b, type);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 解析byte数组成16进制的md5值,MD5值可以是16位也可以是32位，在这里32位基础上获取n位
     */
    public static String bytesToHex(byte[] bytes, int type) {
        if (type == TYPE_16_LOWER) {//如果需要16位的
            return parseToLower16(bytes);
        } else if (type == TYPE_16_UPPER) {
            return parseToUpper16(bytes);
        } else if (type == TYPE_32_LOWER) {
            return parseToLower32(bytes);
        } else if (type == TYPE_32_UPPER) {
            return parseToUpper32(bytes);
        } else {
            return parseToLower32(bytes);
        }
    }

    /**
     * 解析byte数组成16进制,小写32位
     */
    private static String parseToLower32(byte[] bytes) {
        StringBuilder sb = new StringBuilder(2 * bytes.length);
        for (byte b : bytes) {
            // Masking with 255 maps a signed byte to 0 to 255, so byte -1 becomes "ff", and values
            // under 16 get a leading zero, so 10 becomes "0a"; each byte yields two characters.
            int value = b & 255;
            if (value < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }

    /**
     * 解析byte数组成16进制,大写32位
     */
    private static String parseToUpper32(byte[] bytes) {
        String lower32 = parseToLower32(bytes);
        return lower32.toUpperCase();
    }

    /**
     * 解析byte数组成16进制,小写16位
     */
    private static String parseToLower16(byte[] bytes) {
        String lower32 = parseToLower32(bytes);
        // Characters 8 to 23 are the hex of digest bytes 4 to 11, giving the 16-character form.
        return lower32.substring(8, 24);
    }


    /**
     * 解析byte数组成16进制,大写16位
     */
    private static String parseToUpper16(byte[] bytes) {
        String Upper16 = parseToLower16(bytes);
        return Upper16.toUpperCase();
    }

    public static String getMd5String1(String str) {
        String md5 = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            byte[] m = md.digest();
            // Signum 1 treats the digest as positive; toString(16) is lower-case with no padding,
            // so a digest starting with a zero byte yields fewer than 32 characters.
            md5 = new BigInteger(1, m).toString(16);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        return md5;
    }


}
