package com.peldelia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date conversions for the gateway's time fields.
 */
public class Conver {

    private Conver() {
    }

    /**
     * "yyyy-MM-dd HH:mm:ss", the form the gateway takes for time sync and creation times.
     */
    public static String AuthTimeDateToString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /**
     * Parses a "yyyy-MM-dd" date (a time part after it is ignored).
     */
    public static Date StringToDate(String date) throws ParseException {
        if (date == null) {
            throw new ParseException("null date", 0);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.trim());
    }
}
