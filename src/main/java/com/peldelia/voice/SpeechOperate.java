package com.peldelia.voice;

/**
 * <pre>
 *     desc   : 语音指令常量
 * </pre>
 */
public class SpeechOperate {
    /**
     * 执行场景
     */
    public static final String EXE_SCENE = "trunOnScene";
    /**
     * 打开组网
     */
    public static final String OPEN_ZIG_BEE_NET = "openZbNet";
    /**
     * 关闭组网
     */
    public static final String CLOSE_ZIG_BEE_NET = "closeZbNet";
    /**
     * 简单设备：打开
     */
    public static final String TURN_ON = "trunOn";
    /**
     * 简单设备：关闭
     */
    public static final String TURN_OFF = "trunOff";
    /**
     * 绝对百分比控制
     */
    public static final String SET_PERCENTAGE = "setPercentage";
    /**
     * 绝对温度控制
     */
    public static final String SET_TEMP = "setTemperature";
    /**
     * 增量改变亮度
     */
    public static final String INCREMENT_PERCENT = "incrementPercentage";
    /**
     * 绝对模式控制
     */
    public static final String SET_MODE = "setMode";
    /**
     * 绝对风量控制
     */
    public static final String SET_FAN_SPEED = "setFanSpeed";
    /**
     * 绝对色温控制
     */
    public static final String SET_COLOR_TEMP = "setColorTemperature";
    /**
     * 色温增加
     */
    public static final String INCREMENT_COLOR_TEMP = "incrementColorTemperature";
    /**
     * 绝对电视频道控制
     */
    public static final String SERT_CHANNEL = "setTVChannel";
    /**
     * 更改频道（频道号向上）
     */
    public static final String SET_CHANNEL_UP = "setTVChannelUp";
    /**
     * 更改频道（频道号向下）
     */
    public static final String SET_CHANNEL_DOWN = "setTVChannelDown";
    /**
     * 音量增加
     */
    public static final String SET_VOL_UP = "setTVVolumeUp";
    /**
     * 音量减少
     */
    public static final String SET_VOL_DOWN = "setTVVolumeDown";
}
