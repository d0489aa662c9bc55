/*
 * Converts between bytes, two-character upper-case hex text and big-endian integers, and computes
 * one-byte sum and XOR check values over hex strings. Hex strings are read two characters per
 * byte, so they must have even length. The checksum methods decode their input through
 * hexString2Bytes before combining the bytes.
 */
package com.peldelia.utils;

public class HexUtils {
    // 十六进制占多少个字符位
    private final static int HEX_FIELD_LENGTH = 2;
    // 十六进制的格式化
    private final static int HEX_FORMAT = 16;

    public static int byte2UnsignedInt(byte x) {
        // Masks off sign extension, so (byte) 0xFF gives 255 instead of -1.
        return x & 255;
    }

    /**
     * 将小于一个字节的int型整数转化为byte
     *
     * @param src
     * @return
     */
    public static byte unsignedInt2Byte(int src) {
        // Keeps only the low 8 bits: 255 becomes (byte) -1 and 300 becomes 44.
        return (byte) (src & 255);
    }


    public static String bytes2HexString(byte[] data, int offset, int len) {
        StringBuilder builder = new StringBuilder(len * HEX_FIELD_LENGTH);

        // Reads bytes offset to offset+len-1, which must lie inside data; {0x0A, (byte) 0xFF}
        // gives "0AFF".
        for (int i = offset, c = offset + len; i < c; ++i) {
            builder.append(String.format("%02X", byte2UnsignedInt(data[i])));
        }
        return builder.toString();
    }

    /**
     * 将byte数组转化为字符串
     *
     * @param data
     * @return
     */
    public static String bytes2HexString(byte[] data) {
        return bytes2HexString(data, 0, data.length);
    }

    /**
     * 将十六进制的字符串转化为字节数组
     *
     * @param src
     * @return
     */
    public static byte[] hexString2Bytes(String src) {
        // 判断默认长度是奇数的字符串
        int length = src.length();
        // An odd-length string cannot be split into pairs, so it is rejected before any parsing.
        if ((length % HEX_FIELD_LENGTH) != 0) {
            throw new IllegalArgumentException("String length should be odd number, but it is: " + src);
        }
        byte[] data = new byte[length / HEX_FIELD_LENGTH];
        int j = 0;
        for (int i = 0, c = data.length; i < c; ++i) {
            // Each pair is parsed in base 16 and narrowed, so "FF" becomes -1; a non-hex character
            // throws NumberFormatException.
            data[i] = unsignedInt2Byte(Integer.parseInt(src.substring(j, j + HEX_FIELD_LENGTH), HEX_FORMAT));
            j += HEX_FIELD_LENGTH;
        }
        return data;
    }

    /**
     * 将十六进制字符串转化为整型
     *
     * @param src
     * @return
     */
    public static int hexString2Int(String src) {
        // 判断默认长度是奇数的字符串
        int length = src.length();
        if ((length % HEX_FIELD_LENGTH) != 0) {
            throw new IllegalArgumentException("String length should be odd number, but it is: " + src);
        }
        byte[] bts = hexString2Bytes(src);
        return bytes2Int(bts);
    }

    public static int bytes2Int(byte[] b) {
        int n = 0;
        // Shifts in each byte most significant first: {0x01, 0xF4} gives 500. With more than four
        // bytes, the earliest ones are shifted out of the int.
        for (byte temp : b) {
            n = n << 8;
            n = n | (temp & 0xFF);
        }
        return n;
    }

    /**
     * 校验方法
     *
     * @param src
     * @return
     */
    public static String checkSum(String src) {
        byte[] data = hexString2Bytes(src);
        // 累加和
        byte sum = 0;
        // 异或和
        byte xor = 0;
        for (byte b : data) {
            // Both accumulators stay one byte wide, so the sum wraps modulo 256: "FF01" gives sum
            // 00 and XOR FE, returned as "00FE".
            sum += b;
            xor ^= b;
        }
        // %02X on a byte prints its unsigned value, so a negative sum still prints as two hex
        // digits.
        return String.format("%02X%02X", sum, xor);
    }

    public static String checkSum2(String src) {
        byte[] bs = {(byte) 0xA5, (byte) 0x5A, (byte) 0x5A, (byte) 0x09, (byte) 0x00, (byte) 0x05, (byte) 0xFA, (byte) 0x61, (byte) 0x53};
        byte[] data = hexString2Bytes(src);
        // 异或和
        byte xor = 0;
        // Only the XOR of the decoded bytes is returned, e.g. "0102" gives "03".
        for (byte b : data) {
            xor ^= b;
        }
        return String.format("%02X", xor);
    }

    /**
     * The value as upper-case hex, left-padded with zeros to width digits (26, 4 gives "001A"),
     * as the frame header's length field wants it. Throws when it needs more digits.
     */
    public static String int2HexString(int value, int width) {
        return com.fentezo.baselib.utils.HexUtils.int2Hex(value, width);
    }
}
