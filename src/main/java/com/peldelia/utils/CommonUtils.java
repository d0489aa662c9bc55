/*
 * Stateless static helpers, grouped by job: classifying an id into four hex ranges, formatting
 * durations, storing objects in SharedPreferences via Java serialization plus Base64, formatting
 * and parsing dates, turning a 7-bit weekday mask into text, and building capture file paths. The
 * date methods make a new SimpleDateFormat on every call and read the default Calendar and time
 * zone. Most parse failures are printed and swapped for a fallback Date rather than thrown. Only
 * putObj and getObj are synchronized, on the class.
 */
package com.peldelia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.peldelia.R;
import com.peldelia.activity.ipc.Constant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommonUtils {

    /**
     * Picks a label by which range dl_id falls in: 0x0000 to 0x3FFF, 0x4000 to 0x7FFF, 0x8000 to
     * 0xBFFF, or 0xC000 to 0xFFFF. For example 0x4001 falls in the second range. Negative values
     * or values above 0xFFFF match no branch and return "".
     */
    public static String getDlStyle(Context context, int dl_id) {
        String style = "";
        if (dl_id >= Integer.parseInt("0000", 16) && dl_id <= Integer.parseInt("3FFF", 16)) {// 管理
            style = context.getString(R.string.manage);
        } else if (dl_id >= Integer.parseInt("4000", 16) && dl_id <= Integer.parseInt("7FFF", 16)) {// 一般
            style = context.getString(R.string.general);
        } else if (dl_id >= Integer.parseInt("8000", 16) && dl_id <= Integer.parseInt("BFFF", 16)) {// 防拆
            style = context.getString(R.string.anti);
        } else if (dl_id >= Integer.parseInt("C000", 16) && dl_id <= Integer.parseInt("FFFF", 16)) {// 临时
            style = context.getString(R.string.temporary);
        }
        return style;
    }

    /**
     * @param mss 时长的毫秒数值
     * @return
     */
    public static String formatDuring(long mss) {
        String strTime = "";
        // Only an exact 0 yields the expired text; a non-zero value under 1000 ms yields ""
        // because every unit below rounds down to zero.
        if (mss == 0) {
            strTime = "已到期";
        } else {
            // Each unit is the remainder after the larger unit, divided down. For example 90061000
            // ms gives 1 day, 1 hour, 1 minute and 1 second.
            long days = mss / (1000 * 60 * 60 * 24);
            long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
            long seconds = (mss % (1000 * 60)) / 1000;
            StringBuffer sb = new StringBuffer();
            // Zero units are left out, so 3600000 ms gives only the hour part.
            if (days > 0) {
                sb.append(days).append("天");
            }
            if (hours > 0) {
                sb.append(hours).append("小时");
            }
            if (minutes > 0) {
                sb.append(minutes).append("分钟");
            }
            if (seconds > 0) {
                sb.append(seconds).append("秒");
            }
            strTime = sb.toString();
        }
        return strTime;
    }

    /**
     * Hours are not wrapped at 24. For example 3725000 ms gives 1 h, 2 min and 5 s, shown as
     * "01:02:05".
     */
    public static String getTotalTime(long ms) {
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        long hour = ms / hh;
        long minute = (ms - hour * hh) / mi;
        long second = (ms - hour * hh - minute * mi) / ss;

        // Pads to two digits only below 10, so 100 hours prints as "100".
        String strHour = hour < 10 ? "0" + hour : "" + hour;// 小时
        String strMinute = minute < 10 ? "0" + minute : "" + minute;// 分钟
        String strSecond = second < 10 ? "0" + second : "" + second;// 秒
        return strHour + ":" + strMinute + ":" + strSecond;
    }

    /**
     * 存储对象
     *
     * @param sp
     * @param key
     * @param object
     */
    public static synchronized void putObj(SharedPreferences sp, String key, Object object) {
        // A missing SharedPreferences makes this a silent no-op.
        if (sp == null)
            return;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            // The object must be Serializable; if it is not, the IOException is caught and
            // printed, and nothing is stored.
            oos.writeObject(object);
            String objBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            // commit() writes synchronously, so getObj will see the value as soon as this returns.
            sp.edit().putString(key, objBase64).commit();
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取Sharedpreferences存储的对象
     *
     * @param sp
     * @param key
     * @return
     */
    public static synchronized Object getObj(SharedPreferences sp, String key) {
        if (sp == null)
            return null;
        String objBase64 = sp.getString(key, null);
        // A missing or empty value returns null before any decoding.
        if (TextUtils.isEmpty(objBase64)) {
            return null;
        }
        // Reverses the Base64 step of putObj, then deserializes.
        byte[] base64Bytes = Base64.decode(objBase64.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
        Object obj = null;
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            obj = ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 使用java正则表达式去掉多余的.与0
     *
     * @param s
     * @return
     */
    public static String subZeroAndDot(String s) {
        // Trims only when a dot sits after the first character. The anchored pattern removes all
        // trailing zeros, then any dot left at the end, so "12.500" becomes "12.5" and "3.00"
        // becomes "3". s must not be null.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    public static boolean isListNotEmpty(List<?> list) {
        // Treats null and size zero alike.
        if (list == null || list.size() == 0)
            return false;
        return true;
    }

    //根据手机分辨率从dp转成px
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds positive results; 11 dp at density 1.5 is 16.5 +
        // 0.5, which gives 17 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //根据手机的分辨率从px(像素)的单位 转成为dp
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取当前格式化日期
     */
    public static String getFormatTime() {
        Date d = new Date();
        // Uses the default locale and time zone on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(d);
    }

    /**
     * 根据时间截获取当前格式化日期
     */
    public static String getFormatTime(long time) {
        Date d = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(d);
    }

    /**
     * 根据时间截获取当前格式化日期
     */
    public static String getFormatTime4yMd(long time) {
        Date d = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }

    /**
     * 根据时间截获取当前格式化日期
     */
    public static String getFormatTime4Hms(long time) {
        Date d = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(d);
    }

    /**
     * 获取年
     *
     * @return
     */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 获取月
     *
     * @return
     */
    public static int getMonth() {
        // Calendar months count from 0, so one is added to give 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 获取日
     *
     * @return
     */
    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DATE);
    }

    /**
     * 获取小时
     */
    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 获取分钟
     */
    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * 获取秒
     */
    public static int getSecond() {
        return Calendar.getInstance().get(Calendar.SECOND);
    }

    /**
     * 获取当前月中的最后一天
     *
     * @return
     */
    public static int getMonthLastDay() {
        Calendar calendar = Calendar.getInstance();
        // Moving to the month's actual maximum day and formatting it as "dd" gives 28 to 31.
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        SimpleDateFormat simpleFormate = new SimpleDateFormat(
                "dd");
        return Integer.parseInt(simpleFormate.format(calendar.getTime()));
    }

    /**
     * 拼凑年月日时分
     *
     * @return
     */
    public static String getYMD(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Takes a 1-based month and converts it to Calendar's 0-based one; seconds keep their
        // current value.
        calendar.set(year, month - 1, day, hour, minute);
        SimpleDateFormat simpleFormate = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        String s = simpleFormate.format(calendar.getTime());
        // Keeps only the part before the first space, i.e. "yyyy-MM-dd".
        return s.substring(0, s.indexOf(" "));
    }

    public static String getHM(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, hour, minute);
        SimpleDateFormat simpleFormate = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        String s = simpleFormate.format(calendar.getTime());
        // Keeps only the part after the space, i.e. "HH:mm".
        return s.substring(s.indexOf(" ") + 1, s.length());
    }

    /**
     * 比较两个时间先后
     *
     * @param preDate 被比较时间
     * @param nowDate 现在时间
     * @return true 被比较的时间小于现在时间
     */
    public static boolean pretimeLessThanNowtime(String preDate, String nowDate) {
        Date pre = new Date();
        Date now = new Date();
        SimpleDateFormat simpleFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // Both strings must match "yyyy-MM-dd HH:mm". If one fails to parse, the failure is
            // printed and that side keeps the time its Date was created.
            pre = simpleFormate.parse(preDate);
            now = simpleFormate.parse(nowDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns false when the times are equal.
        return pre.getTime() < now.getTime();
    }

    public static boolean pretimeLessThanNowtime(int year, int month, int day, int hour, int minute) {//比较是否小于当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, hour, minute);
        // Any seconds and milliseconds left in the Calendar take part in the comparison.
        return calendar.getTime().getTime() < new Date().getTime();
    }

    public static boolean pretimeLessThanNowtime(String preDate) {
        // Only a non-empty string is parsed; a parse failure leaves pre at roughly now, which
        // usually yields false.
        if (!TextUtils.isEmpty(preDate)) {
            Date pre = new Date();
            SimpleDateFormat simpleFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                pre = simpleFormate.parse(preDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return pre.getTime() < new Date().getTime();
        }
        // An empty or null date counts as already past.
        return true;
    }

    public static Date parseTime(String date) {
        SimpleDateFormat simpleFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The current time is the fallback when the string does not match "yyyy-MM-dd HH:mm".
        Date d = new Date();
        try {
            d = simpleFormate.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    public static Date parseTime4yMd(String date) {
        SimpleDateFormat simpleFormate = new SimpleDateFormat("yyyy-MM-dd");
        // The current time is the fallback when the string does not match "yyyy-MM-dd".
        Date d = new Date();
        try {
            d = simpleFormate.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * @param binaryNumber
     * @return
     */
    public static int BinaryToDecimal(int binaryNumber) {
        /* 用来存放结果 */
        int decimal = 0;
        int p = 0;
        // Reads the decimal digits of the int as bits from lowest to highest, so 1011 gives 1 + 2
        // + 0 + 8 = 11; a digit above 1 is simply multiplied by its power of two.
        while (true) {
            /* 如果上一步计算中二进制为已经被除为0了 */
            if (binaryNumber == 0) {
                break;
            } else {
                /* 儿利用每个数对10求余来取二进制数上个数 */
                int temp = binaryNumber % 10;
                /* 利用Math类中的求次幂函数求出2的p次幂 */
                decimal += temp * Math.pow(2, p);
                binaryNumber = binaryNumber / 10;/* 每一次将数除以10，去掉已处理的最低位 */
                p++;
            }
        }
        return decimal;
    }

    /**
     * 把重复模式的二进制转换为人可以看懂的模式
     *
     * @param repeat
     * @return
     */
    public static String repeatToWeekdays(Context context, int repeat) {
        // Bit 0 is Sunday and bits 1 to 6 are Monday to Saturday; labels are joined with no
        // separator in that order, so 3 gives the Sunday then Monday labels, and 0 gives "".
        String weekdays = "";
        // 0周7
        if (((repeat >> 0) & 1) == 1) {
            weekdays += context.getString(R.string.sun);
        }
        // 1周1
        if (((repeat >> 1) & 1) == 1) {
            weekdays += context.getString(R.string.mon);
        }
        // 2周2
        if (((repeat >> 2) & 1) == 1) {
            weekdays += context.getString(R.string.tue);
        }
        // 3周3
        if (((repeat >> 3) & 1) == 1) {
            weekdays += context.getString(R.string.wed);
        }
        // 4周4
        if (((repeat >> 4) & 1) == 1) {
            weekdays += context.getString(R.string.thur);
        }
        // 5周5
        if (((repeat >> 5) & 1) == 1) {
            weekdays += context.getString(R.string.fri);
        }
        // 6周6
        if (((repeat >> 6) & 1) == 1) {
            weekdays += context.getString(R.string.sat);
        }
        return weekdays;
    }

    /*
     *把重复模式的一个数字转换为二进制模式
     */
    public static String repeatToBinary(int repeat) {
        // Always returns seven characters, bit 6 first and bit 0 last, so 3 becomes "0000011";
        // bits above 6 are ignored.
        String weekdays = "";
        if (((repeat >> 6) & 1) == 1) {
            weekdays += "1";
        } else {
            weekdays += "0";
        }
        if (((repeat >> 5) & 1) == 1) {
            weekdays += "1";
        } else {
            weekdays += "0";
        }
        if (((repeat >> 4) & 1) == 1) {
            weekdays += "1";
        } else {
            weekdays += "0";
        }
        if (((repeat >> 3) & 1) == 1) {
            weekdays += "1";
        } else {
            weekdays += "0";
        }
        if (((repeat >> 2) & 1) == 1) {
            weekdays += "1";
        } else {
            weekdays += "0";
        }
        if (((repeat >> 1) & 1) == 1) {
            weekdays += "1";
        } else {
            weekdays += "0";
        }
        if (((repeat >> 0) & 1) == 1) {
            weekdays += "1";
        } else {
            weekdays += "0";
        }
        return weekdays;
    }

    public static String buildTakePicFilePath(String userName,String deviceId) {
        // Name pattern: directory, then a DataUtil timestamp with pattern "yyyyMMdd_HHmmss_", then
        // user and device id. Two captures by the same user and device in the same second get the
        // same path.
        return Constant.ICP_IMG_DIR + "/" + DataUtil.formatDate("yyyyMMdd_HHmmss_", null) + userName + "_" + deviceId + ".jpg";
    }

    public static String buildTakeVideoFilePath(String userName,String deviceId) {
        return Constant.IPC_VIDEO_DIR + "/" + DataUtil.formatDate("yyyyMMdd_HHmmss_", null) + userName + "_" + deviceId + ".mp4";
    }

    public static String buildPresentPositionFilePath(String userName,String deviceId, int position) {
        return Constant.ICP_PRESENT_POSITION_SNAPSHOT_DIR + "/" + DataUtil.formatDate("yyyyMMdd_HHmmss_", null) + userName + "_" + deviceId + "_" + position + ".jpg";
    }

}
