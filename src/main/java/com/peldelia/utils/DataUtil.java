/*
 * Converts between epoch times, Date objects and pattern strings, and renders the gap between two
 * millisecond times as a clock string. Each formatter is a new SimpleDateFormat in Locale.US, and
 * the device's default time zone applies. When no pattern is given, it falls back to yyyy/MM/dd
 * HH:mm.
 */
package com.peldelia.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataUtil {
    /**
     * 时间转换
     *
     * @param longTime
     * @return
     */
    public static String formatDate(@Nullable String format, long longTime) {
        String strTime = "";
        // Zero or negative times give an empty string rather than a date near the epoch.
        if (longTime <= 0) {
            return strTime;
        }
        final SimpleDateFormat sf = new SimpleDateFormat(TextUtils.isEmpty(format) ? "yyyy/MM/dd HH:mm" : format, Locale.US);
        Date date = new Date(format(longTime));
        strTime = sf.format(date);
        return strTime;
    }

    /***
     * 对10位时间（秒级别）的进行处理
     * @param longTime
     * @return
     */
    private static long format(long longTime) {
        // Counts decimal digits, and only exactly 10 digits counts as seconds: 1500000000 becomes
        // 1500000000000. Millisecond values (13 digits) and all other lengths are returned as
        // given.
        if ((String.valueOf(longTime)).length() == 10) {// 10位的时间是秒级别，转换为毫秒
            longTime = longTime * 1000;
        }
        return longTime;
    }

    /***
     * 将parttern格式的时间转变成String类型的
     * @param part
     * @param date 需要改变的时间  可传null表示当前时间
     * @return
     */
    public static String formatDate(@Nullable String part, @Nullable Date date) {
        String strTime = "";
        // A null date formats the current moment.
        if (date == null) {
            date = new Date();
        }
        final SimpleDateFormat sf = new SimpleDateFormat(TextUtils.isEmpty(part) ? "yyyy/MM/dd HH:mm" : part, Locale.US);
        strTime = sf.format(date);
        return strTime;
    }

    /**
     * 将String 的时间转换成Date类型的
     *
     * @param parttern
     * @param stringTime
     * @return
     */
    @Nullable
    public static Date stringToData(@Nullable String parttern, String stringTime) {
        Date date = null;
        try {
            final SimpleDateFormat sf = new SimpleDateFormat(TextUtils.isEmpty(parttern) ? "yyyy/MM/dd HH:mm" : parttern, Locale.US);
            // A string that does not match the pattern throws ParseException, which is printed, so
            // null is returned and callers must check for it.
            date = sf.parse(stringTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 获取两个时间之差的字符串（时:分:秒）
     *
     * @param t1
     * @param t2
     * @return
     */
    public static String betweenTime(long t1, long t2) {
        long diff = Math.abs((t1 - t2));
        // Hours are taken modulo one day, so whole days drop out: a 25-hour gap shows as 01:00:00.
        long h = diff % (24 * 60 * 60 * 1000L) / (60 * 60 * 1000);
        long m = diff % (24 * 60 * 60 * 1000L) % (60 * 60 * 1000) / (60 * 1000);
        long s = diff % (24 * 60 * 60 * 1000L) % (60 * 60 * 1000) % (60 * 1000) / 1000;
        StringBuilder builder = new StringBuilder();
        // The hour field is written only when non-zero: 3725000 ms gives 01:02:05, but 65000 ms
        // gives 01:05.
        if (h > 0) {
            builder.append(h >= 10 ? h : ("0" + h)).append(":");
        }
        builder.append(m >= 10 ? m : ("0" + m)).append(":");
        builder.append(s >= 10 ? s : ("0" + s));
        return builder.toString();
    }
}
