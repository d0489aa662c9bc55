/*
 * Formats and parses dates with a new SimpleDateFormat on each call, falling back to yyyy/MM/dd
 * HH:mm when no pattern is given. It also renders an elapsed span as mm:ss or HH:mm:ss and maps a
 * date to a Chinese weekday label.
 */
package com.fentezo.uilibs.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static final String FORMAT_YYYYCMMCDDHH_MM_SS = "yyyy年MM月dd日HH-mm-ss";

    public static String formatDate(String pattern, long timeMills) {
        // Zero or negative input gives an empty string rather than a formatted epoch.
        if (timeMills <= 0) {
            return "";
        }
        pattern = TextUtils.isEmpty(pattern) ? "yyyy/MM/dd HH:mm" : pattern;
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
        return dateFormat.format(new Date(format(timeMills)));
    }

    //10位时间戳视为秒，转换为毫秒
    private static long format(long timeMills) {
        // For example 1234567890 has ten digits and becomes 1234567890000, while a 13-digit value
        // passes through unchanged.
        return String.valueOf(timeMills).length() == 10 ? timeMills * 1000 : timeMills;
    }

    public static String formatDate(String pattern, Date date) {
        // A null date means now, which the CacheFileManager path builders rely on by passing null.
        date = date == null ? new Date() : date;
        pattern = TextUtils.isEmpty(pattern) ? "yyyy/MM/dd HH:mm" : pattern;
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
        return dateFormat.format(date);
    }


    public static Date stringToData(String pattern, String dataStr) {
        pattern = TextUtils.isEmpty(pattern) ? "yyyy/MM/dd HH:mm" : pattern;
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
        try {
            // Returns null on a ParseException, so callers must check the result before use.
            return dateFormat.parse(dataStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 计算两个时间相差多少时间
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 05:23:20 或 59:59
     */
    public static String betweenTime(long startTime, long endTime) {
        long timeDiff = Math.abs(startTime - endTime);
        // Whole days are dropped: 90061000 ms (1 day, 1 h, 1 min, 1 s) leaves 3661000 and prints
        // "01:01:01". A span under an hour prints only minutes and seconds, so 59999 ms gives
        // "00:59".
        timeDiff = timeDiff % (24 * 60 * 60 * 1000);
        long hours = timeDiff / (60 * 60 * 1000);
        long minutes;
        long second;
        minutes = timeDiff % (60 * 60 * 1000) / (60 * 1000);
        second = timeDiff % (60 * 1000) / 1000;
        StringBuilder builder = new StringBuilder();
        if (hours > 0) {
            builder.append(hours >= 10 ? hours : "0" + hours).append(":");
        }
        builder.append(minutes >= 10 ? minutes : "0" + minutes).append(":")
                .append(second >= 10 ? second : "0" + second);
        return builder.toString();
    }


    public static String getWeekDay(Date date) {
        String weekDay = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Reads the weekday in the default time zone that Calendar.getInstance uses.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                weekDay = "周一";
                break;
            case Calendar.TUESDAY:
                weekDay = "周二";
                break;
            case Calendar.WEDNESDAY:
                weekDay = "周三";
                break;
            case Calendar.THURSDAY:
                weekDay = "周四";
                break;
            case Calendar.FRIDAY:
                weekDay = "周五";
                break;
            case Calendar.SATURDAY:
                weekDay = "周六";
                break;
            case Calendar.SUNDAY:
                weekDay = "周日";
                break;
        }
        return weekDay;
    }

    /**
     * 时间戳转指定时间格式的字符串显示
     *
     * @param timeStamp 毫秒时间戳
     * @param pattern   时间格式
     */
    public static String convertToString(long timeStamp, String pattern) {
        if (timeStamp > 0) {
            // Unlike the other formatters here, this uses the device default locale, and a null
            // pattern makes the SimpleDateFormat constructor throw.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            return format.format(new Date(timeStamp));
        }
        return "";
    }
}
