/*
 * Computes SHA-1 or SHA-256 digests of files and strings as lowercase hex text. The four shortcut
 * methods pass a fixed algorithm name to getFileSha or getStringSha. Both feed bytes to
 * MessageDigest and hand the digest to bytesToHex. A missing file or empty string gives "", and a
 * read or algorithm failure is printed and gives null.
 */
package com.fentezo.baselib.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ShaHelper {

    public static String getFileSha1(File file) {
        return getFileSha(file, "SHA-1");
    }

    public static String getStringSha1(String str) {
        return getStringSha(str, "SHA-1");
    }

    public static String getFileSha256(File file) {
        return getFileSha(file, "SHA-256");
    }

    public static String getStringSha256(String str) {
        return getStringSha(str, "SHA-256");
    }

    /**
     * 获取文件sha
     *
     * @param file
     * @return
     */
    public static String getFileSha(File file, String algorithm) {
        // A nonexistent file returns "" rather than null, so callers can tell it apart from a read
        // or algorithm failure.
        if (!file.exists()) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digester = MessageDigest.getInstance(algorithm);
            // The file is read in 1024-byte chunks, and only the byteCount bytes actually read are
            // passed to update, because the last chunk is usually shorter.
            byte[] bytes = new byte[1024];
            int byteCount;
            while ((byteCount = in.read(bytes)) != -1) {
                digester.update(bytes, 0, byteCount);
            }
            in.close();

            byte[] digest = digester.digest();

            return bytesToHex(digest);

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
     * 获取字符串sha
     *
     * @return
     */
    public static String getStringSha(String str, String algorithm) {
        // TextUtils.isEmpty treats null and "" alike, and both return "".
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
            byte[] hash = messageDigest.digest(str.getBytes("utf-8"));
            return bytesToHex(hash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 将byte数组转换为字符串
     *
     * @param bytes
     * @return
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        int tempInt = 0;
        for (byte b : bytes) {
            // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"). Values under 16
            // get a leading zero so every byte takes two characters: 10 becomes "0a".
            tempInt = b & 0xFF;
            if (tempInt < 16) {
                result.append("0");
            }
            result.append(Integer.toHexString(tempInt));
        }
        return result.toString();
    }

}
