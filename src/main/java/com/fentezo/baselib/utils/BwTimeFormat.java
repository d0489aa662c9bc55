/*
 * Supplies SimpleDateFormat instances for fixed numeric date, time and date-time patterns using
 * the device's default locale. Each call builds a new formatter, so callers never share one; this
 * matters because SimpleDateFormat is not thread-safe. HH is the 24-hour clock, so 1:05:09 pm
 * formats as 13:05:09.
 */
package com.fentezo.baselib.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * @ClassName:      BwTimeFormat
 * @Description:    根据当前地区格式化时间
 */
public class BwTimeFormat {

    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String TIME_FORMAT = "HH:mm:ss";


    public static SimpleDateFormat getDateTimeFormatter() {
        return getFormatter(DATE_TIME_FORMAT);
    }

    public static SimpleDateFormat getDateFormatter() {
        return getFormatter(DATE_FORMAT);
    }

    public static SimpleDateFormat getTimeFormatter() {
        return getFormatter(TIME_FORMAT);
    }

    private static SimpleDateFormat getFormatter(String format){
        // The default locale is read on every call, so a locale change applies to the next
        // formatter requested.
        return new SimpleDateFormat(format, Locale.getDefault());
    }

}
