/*
 * Holds the Chinese display names of infrared device categories as string constants, plus the
 * numeric type id 14 for the learned category.
 */
package com.fentezo.baselib.utils;

/**
 * Only constants; callers compare these by exact string value.
 */
public final class IRDeviceTypeConstant {

    //空调
    public static final String AIR_CONDITIONER = "空调";
    //风扇
    public static final String FAN = "风扇";
    //扫地机
    public static final String SWEEPER = "扫地机";
    //电视机
    public static final String TV = "电视机";
    //音响
    public static final String SOUND = "音响";
    //机顶盒
    public static final String TV_BOX = "机顶盒";
    //网络机顶盒
    public static final String IPTV = "网络机顶盒";
    //单反
    public static final String CAMETA = "单反";
    //影碟机
    public static final String DVD = "影碟机";
    //投影仪
    public static final String PROJECTOR = "投影仪";
    //遥控灯
    public static final String REMOTE_LAMP = "遥控灯";
    //热水器
    public static final String WATER_HEATER = "热水器";
    //空气净化器
    public static final String AIR_CLEANER = "空气净化器";
    //红外学习的类型id
    public static final int CUSTOM_ID = 14;
    //自定义学习
    public static final String CUSTOM = "红外学习";
}
