/*
 * Holds one process-wide snapshot of a cat-eye device's settings and turns the raw setting codes
 * into display text. getInstance creates the single helper on first use. getShadowCateye returns
 * the stored snapshot, or creates one filled with defaults if none is stored, and setShadowCateye
 * replaces it. The parse methods keep no state: they compare the given code with exact string or
 * int matches and return a fixed label. Most of them throw RuntimeException for a code they do not
 * list. The OperateType constants are integer codes naming each kind of setting.
 */
package com.peldelia.product.cateye.utils;

public class ShadowCateyeHelper {
    /**
     * The codes are not contiguous: 1, 3 and 4, then 21 to 26 for the alarm-mode group; callers
     * should use the constants rather than counting.
     */
    public static final int OperateType_RingToneVol = 1; //1 门铃音量
    public static final int OperateType_Daynight = 3;//3 红外夜视
    public static final int OperateType_WifiSavePower = 4;//4 wifi省电模式
    public static final int OperateType_AlarmMode_Swithc = 21;//21 布防开关
    public static final int OperateType_AlarmMode_SenseTime = 22;//22 感应时间
    public static final int OperateType_AlarmMode_CaptureAndVideo = 23;//23 拍照、录像
    public static final int OperateType_AlarmMode_AlarmTone = 24;//24 报警铃声
    public static final int OperateType_AlarmMode_AlarmToneVol = 25;//25 报警铃声音量
    public static final int OperateType_AlarmMode_LingerAlarmTime = 26;//26 逗留报警时间

    private ShadowCateye shadowCateye = null;
    /**
     * Public static field, null until the first getInstance call assigns it.
     */
    public static ShadowCateyeHelper instance ;

    private ShadowCateyeHelper() {
    }

    public static ShadowCateyeHelper getInstance() {
        if (instance == null) {
            instance = new ShadowCateyeHelper();
        }
        return instance;
    }

    public ShadowCateye getShadowCateye() {
        // A snapshot is always returned here; after setShadowCateye(null), the next call builds a
        // fresh one with default values.
        if (shadowCateye == null) {
            shadowCateye = new ShadowCateye();
        }
        return shadowCateye;
    }

    public void setShadowCateye(ShadowCateye shadowCateye) {
        this.shadowCateye = shadowCateye;
    }

    /**
     * 将猫眼返回来的信号值，转化为相应的文字
     * @param quality
     * @return
     */
    public String parseNetworkSignalQuality(int quality) {
        // Only the ints 0 to 4 map to the five labels, from worst to best; any other value,
        // negatives included, throws RuntimeException.
        switch (quality) {
            case 0:
                return "非常差";
            case 1:
                return "差";
            case 2:
                return "中";
            case 3:
                return "好";
            case 4:
                return "非常好";
            default:
                throw new RuntimeException("返回的信号质量不对");
        }
    }

    /**
     * 解析出敏感时间
     * @param time
     * @return
     */
    public String parseSenseTime(String time) {
        // Exact string match only, so for example "05" or " 5" throws; "2" is the one code that
        // does not map to a number of seconds; a null time throws NullPointerException from
        // equals.
        if (time.equals("2")){
            return "实时抓拍（耗电）";
        }else if (time.equals("3")){
            return "3秒";
        }else if (time.equals("5")){
            return "5秒";
        }else if (time.equals("10")){
            return "10秒";
        }else if (time.equals("15")){
            return "15秒";
        }else {
            throw new RuntimeException("抓拍返回的时间不对");
        }
    }

    /**
     * 解析出报警联动，如 拍照1张、录像5秒
     * @param alarm_enable
     * @param capture_num
     * @param video_time
     * @return
     */
    public String parseAlarmMode(String alarm_enable, String capture_num, String video_time) {
        // alarm_enable picks the branch: "0" reads only capture_num and "1" reads only video_time,
        // so the unused argument may even be null. An unlisted count or time is not an error and
        // leaves the result empty; for example ("0", "2", "5") returns "". Only an alarm_enable
        // other than "0" or "1" throws.
        String linkage = "";
        if (alarm_enable.equals("0")){
            //拍照
            if (capture_num.equals("1")) {
                linkage += "拍照1张";
            }else if (capture_num.equals("3")) {
                linkage += "拍照3张";
            }else if (capture_num.equals("5")) {
                linkage += "拍照5张";
            }
        } else if (alarm_enable.equals("1")) {
            //录像
            if (video_time.equals("5")){
                linkage += "录像5秒";
            }else if (video_time.equals("10")){
                linkage += "录像10秒";
            }else if (video_time.equals("15")){
                linkage += "录像15秒";
            }
        }else {
            throw new RuntimeException("报警模式不能是" + alarm_enable + "，只能是0、1");
        }
        return linkage;
    }

    /**
     * 解析出报警铃声，有5个选择，0静音，1你是谁啊，2嘟嘟声，3报警声，4尖啸声
     * @param alm_tone
     * @return
     */
    public String parseAlarmTone(String alm_tone) {
        String tone = "";
        // Five codes, "0" to "4", each map to one tone name, with "0" meaning mute; anything else
        // throws.
        if (alm_tone.equals("0")) {
            tone = "静音";
        } else if (alm_tone.equals("1")) {
            tone = "你是谁啊";
        }else if (alm_tone.equals("2")) {
            tone = "嘟嘟声";
        }else if (alm_tone.equals("3")) {
            tone = "报警声";
        }else if (alm_tone.equals("4")) {
            tone = "尖啸声";
        }else {
           throw new RuntimeException("报警铃声不能是" + alm_tone + "，只能是0、1、2、3、4");
        }
        return tone;
    }

    /**
     * 解析出报警铃声大小，有7个等级，0静音，1到6
     * @param alm_vol
     * @return
     */
    public String parseAlarmVol(String alm_vol) {
        String volume = "";
        // "0" is mute and "1" to "6" become level labels; "7" or higher throws.
        if (alm_vol.equals("0")) {
            volume = "静音";
        } else if (alm_vol.equals("1")) {
            volume = "1级";
        } else if (alm_vol.equals("2")) {
            volume = "2级";
        } else if (alm_vol.equals("3")) {
            volume = "3级";
        } else if (alm_vol.equals("4")) {
            volume = "4级";
        } else if (alm_vol.equals("5")) {
            volume = "5级";
        } else if (alm_vol.equals("6")) {
            volume = "6级";
        }else {
            throw new RuntimeException("报警铃声大小不能是" + alm_vol + "，只能是0、1、2、3、4、5、6");
        }
        return volume;
    }

    /**
     * 解析出报警逗留时间，有4个时间点，5、10、15、20
     * @param linger_alm_time
     * @return
     */
    public String parseStayTime(String linger_alm_time) {
        String time = "";
        // Only the four values 5, 10, 15 and 20 are accepted, each returned as seconds; for
        // example "25" throws.
        if (linger_alm_time.equals("5")) {
            time = "5秒";
        } else if (linger_alm_time.equals("10")) {
            time = "10秒";
        } else if (linger_alm_time.equals("15")) {
            time = "15秒";
        } else if (linger_alm_time.equals("20")) {
            time = "20秒";
        }else {
            throw new RuntimeException("逗留时间不能是" + linger_alm_time + "，只能是5、10、15、20");
        }
        return time;
    }

    /**
     * 铃声音量
     *
     * @param device_type
     * @param vol
     * @return
     */
    public String parseRingToneVol(int device_type, String vol) {
        String volume = "";
        // The device type decides which codes are valid. For 0x42, "1" to "7" are accepted. For
        // 0x34, "0" to "6" are accepted, and "0" returns the bare text "0" rather than a level
        // label. Any other device_type throws before vol is read, so the default device_type of 0
        // is rejected here.
        if (device_type == 0x42) {
            if (vol.equals("1")) {
                volume = "1级";
            } else if (vol.equals("2")) {
                volume = "2级";
            } else if (vol.equals("3")) {
                volume = "3级";
            } else if (vol.equals("4")) {
                volume = "4级";
            } else if (vol.equals("5")) {
                volume = "5级";
            } else if (vol.equals("6")) {
                volume = "6级";
            } else if (vol.equals("7")) {
                volume = "7级";
            } else {
                throw new RuntimeException("门铃声大小不能是" + vol + "，只能是1、2、3、4、5、6、7");
            }
        } else if (device_type == 0x34) {
            if (vol.equals("0")) {
                volume = "0";
            } else if (vol.equals("1")) {
                volume = "1级";
            } else if (vol.equals("2")) {
                volume = "2级";
            } else if (vol.equals("3")) {
                volume = "3级";
            } else if (vol.equals("4")) {
                volume = "4级";
            } else if (vol.equals("5")) {
                volume = "5级";
            } else if (vol.equals("6")) {
                volume = "6级";
            } else {
                throw new RuntimeException("门铃声大小不能是" + vol + "，只能是1、2、3、4、5、6、7");
            }
        } else {
            throw new RuntimeException("猫眼类型不对，devType = " + device_type);
        }
        return volume;
    }

    /**
     * wifi工作模式，是否省电模式
     * @param mode
     * @return
     */
    public String parseWifiSavePower(String mode) {
        String wifiMode = "";
        // Two modes only: "0" is normal and "1" is power saving; other codes throw.
        if (mode.equals("0")) {
            wifiMode = "正常模式";
        } else  if (mode.equals("1")) {
            wifiMode = "省电模式";
        }  else {
            throw new RuntimeException("工作模式不能是" + mode + "，只能是0、1");
        }
        return wifiMode;
    }

    /**
     * 红外夜视模式
     * @param mode
     * @return
     */
    public String parseDaynight(String mode) {
        String daynightMode = "";
        // "0" is automatic, "1" is always on and "2" is always off; other codes throw.
        if (mode.equals("0")) {
            daynightMode = "自动";
        } else  if (mode.equals("1")) {
            daynightMode = "始终开启";
        }  else if (mode.equals("2")) {
            daynightMode = "始终关闭";
        } else {
            throw new RuntimeException("红外夜视不能是" + mode + "，只能是0、1、2");
        }
        return daynightMode;
    }

    /**
     * SD卡状态，是否插卡、当前剩余大小、总共大小
     * @param sd_stat
     * @param sd_total
     * @param sd_rem
     * @return
     */
    public String parseStorage(String sd_stat, String sd_total, String sd_rem) {
        String storage = "";

        // Only "1" counts as a card present; every other value, including "0", gives the
        // not-inserted text. The two sizes are concatenated as given, remaining first, with no
        // numeric parsing; for example rem "1024" and total "7680" give "1024MB/7680MB". Unlike
        // the other parse methods this one never throws for a non-null sd_stat.
        if (sd_stat.equals("1")) {
            storage = sd_rem + "MB/" + sd_total + "MB";
        } else {
            storage = "未插卡";
        }
        return storage;
    }

    /**
     * Mutable holder for one device's settings, stored as string codes with package-private
     * fields. Most defaults are codes that the matching parse method accepts; for example,
     * alarm_enable "1" with video_time "5" makes parseAlarmMode return the five-second video
     * label. bid and wifi_config start null.
     */
    public static class ShadowCateye {

        String bid;//猫眼BID
        /**
         * Defaults to 0, which parseRingToneVol rejects, so it must be set to a known type before
         * the ring volume is shown.
         */
        int device_type;//猫眼类型
        /**
         * Held as text while parseNetworkSignalQuality takes an int, so the value has to be
         * converted to an int before that call.
         */
        String wifi_level = "4";//wifi信号强度，信号质量，0非常差，1差，2中，3好，4非常好
        String wifi_config;//猫眼使用的是哪个wifi
        String ringtone_vol = "6";//门铃音量
        String alarm_enable = "1";//报警开关，0拍照，1录像
        String sense_time = "3";//敏感时间，2实时，3，5，10，15
        String format = "0";//猫眼状态
        String capture_num = "1";//抓拍张数
        String video_time = "5";//录像时间
        String alm_tone = "1";//报警铃声
        String alm_vol = "4";//报警铃声大小
        String linger_alm_time = "5";//逗留报警时间
        String sd_stat = "0";//SD卡状态
        String sd_total = "0";//SD卡总空间，单位是MB
        String sd_rem = "0";//SD卡可用空间，单位是MB
        String wifi_save_power = "0";//wifi工作模式，是否省电模式
        String daynight_switch = "0";//红外夜视模式
        /**
         * No parse method in the helper handles this field.
         */
        String sw_version = "0";

        public String getBid() {
            return bid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public int getDevice_type() {
            return device_type;
        }

        public void setDevice_type(int device_type) {
            this.device_type = device_type;
        }

        public String getWifi_level() {
            return wifi_level;
        }

        public void setWifi_level(String wifi_level) {
            this.wifi_level = wifi_level;
        }

        public String getWifi_config() {
            return wifi_config;
        }

        public void setWifi_config(String wifi_config) {
            this.wifi_config = wifi_config;
        }

        public String getAlarm_enable() {
            return alarm_enable;
        }

        public String getRingtone_vol() {
            return ringtone_vol;
        }

        public void setRingtone_vol(String ringtone_vol) {
            this.ringtone_vol = ringtone_vol;
        }

        public void setAlarm_enable(String alarm_enable) {
            this.alarm_enable = alarm_enable;
        }

        public String getSense_time() {
            return sense_time;
        }

        public void setSense_time(String sense_time) {
            this.sense_time = sense_time;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public String getCapture_num() {
            return capture_num;
        }

        public void setCapture_num(String capture_num) {
            this.capture_num = capture_num;
        }

        public String getVideo_time() {
            return video_time;
        }

        public void setVideo_time(String video_time) {
            this.video_time = video_time;
        }

        public String getAlm_tone() {
            return alm_tone;
        }

        public void setAlm_tone(String alm_tone) {
            this.alm_tone = alm_tone;
        }

        public String getAlm_vol() {
            return alm_vol;
        }

        public void setAlm_vol(String alm_vol) {
            this.alm_vol = alm_vol;
        }

        public String getLinger_alm_time() {
            return linger_alm_time;
        }

        public void setLinger_alm_time(String linger_alm_time) {
            this.linger_alm_time = linger_alm_time;
        }

        public String getSd_stat() {
            return sd_stat;
        }

        public void setSd_stat(String sd_stat) {
            this.sd_stat = sd_stat;
        }

        public String getSd_total() {
            return sd_total;
        }

        public void setSd_total(String sd_total) {
            this.sd_total = sd_total;
        }

        public String getSd_rem() {
            return sd_rem;
        }

        public void setSd_rem(String sd_rem) {
            this.sd_rem = sd_rem;
        }

        public String getWifi_save_power() {
            return wifi_save_power;
        }

        public void setWifi_save_power(String wifi_save_power) {
            this.wifi_save_power = wifi_save_power;
        }

        public String getDaynight_switch() {
            return daynight_switch;
        }

        public void setDaynight_switch(String daynight_switch) {
            this.daynight_switch = daynight_switch;
        }

        public String getSw_version() {
            return sw_version;
        }

        public void setSw_version(String sw_version) {
            this.sw_version = sw_version;
        }
    }
}
