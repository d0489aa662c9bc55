/*
 * Holds the settings and state of an r700-family peephole as Gson reads them from one result
 * message, with one getter and setter pair per JSON key. Every field has both @Expose and
 * @SerializedName, so a Gson set to skip fields without @Expose still reads each key under its
 * exact JSON name. Values are stored as parsed, with no range checks or unit changes. Because a
 * missing key leaves an int at 0, a real reading of 0 and an absent key look the same to callers.
 * The setters only store a value; nothing in the bean sends it back to the device.
 */
package com.fentezo.baselib.functionmodule.cateye.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Device details of an EE/CE200 (r700 family) peephole: the "value" object of a
 * "deviceinfo_r700_result" message, read by Gson. Missing keys leave ints at 0 and strings null.
 */
public class CatEyeEEDeviceInfo {
    /** firmware version */
    @Expose
    @SerializedName("version")
    private String version;
    /** battery level, percent */
    @Expose
    @SerializedName("bat_lvl")
    private int bat_lvl;
    /** Wi-Fi signal level */
    @Expose
    @SerializedName("sig_lvl")
    private int sig_lvl;
    /** camera resolution setting */
    @Expose
    @SerializedName("resol")
    private int resol;
    /** indoor screen timeout */
    @Expose
    @SerializedName("lcd_timeout")
    private int lcd_timeout;
    /** indoor screen brightness */
    @Expose
    @SerializedName("lcd_lum")
    private int lcd_lum;
    /** 1 when the doorbell light is on */
    @Expose
    @SerializedName("ring_led")
    private int ring_led;
    /** doorbell ring tone index */
    @Expose
    @SerializedName("ring_tone")
    private int ring_tone;
    /** doorbell ring volume */
    @Expose
    @SerializedName("ring_vol")
    private int ring_vol;
    /** 1 when body (PIR) detection is on */
    @Expose
    @SerializedName("pir_stat")
    private int pir_stat;
    /** seconds someone must stay before an alarm */
    @Expose
    @SerializedName("linger_alm_time")
    private int linger_alm_time;
    /** alarm sensitivity (scene) */
    @Expose
    @SerializedName("alm_sens")
    private int alm_sens;
    /** alarm mode: picture or video */
    @Expose
    @SerializedName("alm_mod")
    private int alm_mod;
    /** pictures taken per alarm */
    @Expose
    @SerializedName("alm_pic_num")
    private int alm_pic_num;
    /** alarm tone index */
    @Expose
    @SerializedName("alm_tone")
    private int alm_tone;
    /** alarm tone volume */
    @Expose
    @SerializedName("alm_vol")
    private int alm_vol;
    /** 1 when an SD card is present */
    @Expose
    @SerializedName("sd_stat")
    private int sd_stat;
    /** SD card size, MB */
    @Expose
    @SerializedName("sd_total")
    private int sd_total;
    /** SD card space left, MB */
    @Expose
    @SerializedName("sd_rem")
    private int sd_rem;

    /**
     * Null when the message had no version key, so callers comparing or showing the version must
     * handle null.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returned as parsed with no clamping to 0..100. A reply without bat_lvl reads 0, which cannot
     * be told apart from an empty battery.
     */
    public int getBat_lvl() {
        return bat_lvl;
    }

    public void setBat_lvl(int bat_lvl) {
        this.bat_lvl = bat_lvl;
    }

    /**
     * 0 both when sig_lvl is missing and when the device reports the lowest level.
     */
    public int getSig_lvl() {
        return sig_lvl;
    }

    public void setSig_lvl(int sig_lvl) {
        this.sig_lvl = sig_lvl;
    }

    public int getResol() {
        return resol;
    }

    public void setResol(int resol) {
        this.resol = resol;
    }

    /**
     * The timeout is kept in whatever unit the device sends; the bean does not convert it.
     */
    public int getLcd_timeout() {
        return lcd_timeout;
    }

    public void setLcd_timeout(int lcd_timeout) {
        this.lcd_timeout = lcd_timeout;
    }

    public int getLcd_lum() {
        return lcd_lum;
    }

    public void setLcd_lum(int lcd_lum) {
        this.lcd_lum = lcd_lum;
    }

    /**
     * Only 1 means the light is on. The 0 left by a missing key reads as off.
     */
    public int getRing_led() {
        return ring_led;
    }

    public void setRing_led(int ring_led) {
        this.ring_led = ring_led;
    }

    public int getRing_tone() {
        return ring_tone;
    }

    public void setRing_tone(int ring_tone) {
        this.ring_tone = ring_tone;
    }

    public int getRing_vol() {
        return ring_vol;
    }

    public void setRing_vol(int ring_vol) {
        this.ring_vol = ring_vol;
    }

    /**
     * Only 1 means PIR detection is on, so a reply without pir_stat looks like detection off.
     */
    public int getPir_stat() {
        return pir_stat;
    }

    public void setPir_stat(int pir_stat) {
        this.pir_stat = pir_stat;
    }

    /**
     * The time is in whole seconds, so a value of 5 means the visitor must stay 5 seconds before
     * an alarm is raised.
     */
    public int getLinger_alm_time() {
        return linger_alm_time;
    }

    public void setLinger_alm_time(int linger_alm_time) {
        this.linger_alm_time = linger_alm_time;
    }

    public int getAlm_sens() {
        return alm_sens;
    }

    public void setAlm_sens(int alm_sens) {
        this.alm_sens = alm_sens;
    }

    /**
     * The int is passed through unchanged; which number means picture and which means video is
     * decided outside this bean.
     */
    public int getAlm_mod() {
        return alm_mod;
    }

    public void setAlm_mod(int alm_mod) {
        this.alm_mod = alm_mod;
    }

    public int getAlm_pic_num() {
        return alm_pic_num;
    }

    public void setAlm_pic_num(int alm_pic_num) {
        this.alm_pic_num = alm_pic_num;
    }

    public int getAlm_tone() {
        return alm_tone;
    }

    public void setAlm_tone(int alm_tone) {
        this.alm_tone = alm_tone;
    }

    public int getAlm_vol() {
        return alm_vol;
    }

    public void setAlm_vol(int alm_vol) {
        this.alm_vol = alm_vol;
    }

    /**
     * Only 1 means a card is present. sd_total and sd_rem are still read even when this is not 1.
     */
    public int getSd_stat() {
        return sd_stat;
    }

    public void setSd_stat(int sd_stat) {
        this.sd_stat = sd_stat;
    }

    /**
     * Used space follows as sd_total minus sd_rem, in MB. For example, 30000 minus 12000 gives
     * 18000 MB. Both are ints, and both are 0 when the keys are absent.
     */
    public int getSd_total() {
        return sd_total;
    }

    public void setSd_total(int sd_total) {
        this.sd_total = sd_total;
    }

    public int getSd_rem() {
        return sd_rem;
    }

    public void setSd_rem(int sd_rem) {
        this.sd_rem = sd_rem;
    }

    /**
     * Prints every field as name=value in declaration order. String concatenation turns a null
     * version into the text null instead of throwing.
     */
    @Override
    public String toString() {
        return "CatEyeEEDeviceInfo{version=" + version + ", bat_lvl=" + bat_lvl + ", sig_lvl=" + sig_lvl + ", resol=" + resol + ", lcd_timeout=" + lcd_timeout + ", lcd_lum=" + lcd_lum + ", ring_led=" + ring_led + ", ring_tone=" + ring_tone + ", ring_vol=" + ring_vol + ", pir_stat=" + pir_stat + ", linger_alm_time=" + linger_alm_time + ", alm_sens=" + alm_sens + ", alm_mod=" + alm_mod + ", alm_pic_num=" + alm_pic_num + ", alm_tone=" + alm_tone + ", alm_vol=" + alm_vol + ", sd_stat=" + sd_stat + ", sd_total=" + sd_total + ", sd_rem=" + sd_rem + "}";
    }
}
