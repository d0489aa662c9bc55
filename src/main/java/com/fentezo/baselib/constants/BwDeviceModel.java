/*
 * Model-number strings for devices, plus a separator and suffixes used to build full model names.
 * Some base values repeat under different constants, so a model string on its own cannot show
 * which constant it came from.
 */
package com.fentezo.baselib.constants;

/**
 * 设备型号
 */

public class BwDeviceModel {
    /**
     * Every suffix begins with MODEL_DIVIDE, so appending one to a base model gives a full name:
     * "SL301" with MODEL_SUFFIX_Z821 gives "SL301-Z821".
     */
    public static final String MODEL_DIVIDE = "-";
    public static final String MODEL_SUFFIX_Z821 = "-Z821";
    public static final String MODEL_SUFFIX_Z822 = "-Z822";
    public static final String MODEL_SUFFIX_Z823 = "-Z823";
    public static final String MODEL_SUFFIX_Z825 = "-Z825";

    // 调光灯
    public static final String DL_SL301 = "SL301";
    /**
     * DL_SL3XX holds the literal text "SL3XX". Equality against it matches only that exact string,
     * not SL301 or any other SL3 model.
     */
    public static final String DL_SL302 = "SL302";
    public static final String DL_SL3XX = "SL3XX";
    public static final String DL_SL305 = "SL305";
    public static final String DL_SL306 = "SL306";
    public static final String DL_SL320 = "SL320";
    public static final String DL_SL307 = "SL307";
    public static final String DL_SL311 = "SL311";
    public static final String DL_SL312 = "SL312";

    // 温控
    public static final String THERMOSTAT_SC_308 = "SC308";
    public static final String THERMOSTAT_HV_301 = "HV301";
    public static final String THERMOSTAT_HV_342 = "HV342";
    /**
     * "HV343" is also the value of FRESH_AIR_343 below, so a device with this model matches both
     * the thermostat constant and the fresh-air constant.
     */
    public static final String THERMOSTAT_HV_343 = "HV343";
    public static final String THERMOSTAT_HV_344 = "HV344";
    public static final String THERMOSTAT_HV_366 = "HV366";

    public static final String THERMOSTAT_HV_351 = "HV351";
    public static final String THERMOSTAT_HV_353 = "HV353";
    public static final String THERMOSTAT_HV_354 = "HV354";
    /**
     * "HV359" is shared with FRESH_AIR_359 in the same way.
     */
    public static final String THERMOSTAT_HV_359 = "HV359";

    public static final String THERMOSTAT_HV_362 = "HV362";

    //五合一型号 HV356
    public static final String HV356 = "HV356";

    // 型号 HV304
    public static final String HV304 = "HV304";

    // 空调网关
    public static final String AC_GATEWAY_HV306_Z212_KL01 = "HV306-Z212-KL01";

    // 红外转发器
    public static final String IR301_Z212 = "IR301-Z212";
    /**
     * Combined models keep the base-dash-suffix form. "IR321-Z822" ends in MODEL_SUFFIX_Z822,
     * while the "-Z212" ending of IR301-Z212 and of the SC34x switches has no suffix constant.
     */
    public static final String IR321_Z822 = "IR321-Z822";

    // 红外空调
    public static final String AIR_CONTDITIONER_IR323 = "IR323";

    // 新风
    public static final String FRESH_AIR_307 = "HV307";
    public static final String FRESH_AIR_305 = "HV305";
    public static final String FRESH_AIR_332 = "HV332";
    public static final String FRESH_AIR_343 = "HV343";
    public static final String FRESH_AIR_345 = "HV345";
    public static final String FRESH_AIR_355 = "HV355";
    // 新风 HV359
    public static final String FRESH_AIR_359 = "HV359";
    // 新风 HV361
    public static final String FRESH_AIR_361 = "HV361";

    // 空气盒
    public static final String AIR_BOX_SE315 = "SE315";
    public static final String AIR_BOX_SE313 = "SE313";

    // 音响
    public static final String MUSIC_MU303 = "MU303";

    // 换气
    public static final String LG315 = "LG315";

    // 强电设备插座
    public static final String POWER_CONTROL_SK321 = "SK321";

    // 强电设备开关
    public static final String POWER_CONTROL_SK342 = "SK342";
    // 强电设备开关
    public static final String POWER_CONTROL_SK351 = "SK351";
    // 强电设备开关
    public static final String POWER_CONTROL_SK361 = "SK361";

    // 开关
    public static final String SC343_Z212 = "SC343-Z212";
    //二路开关
    public static final String SC344_Z212 = "SC344-Z212";
    //三路开关
    public static final String SC345_Z212 = "SC345-Z212";
    //四路开关
    public static final String SC346_Z212 = "SC346-Z212";
    //网络协调器
    public static final String COORDINATOR_MODEL_ZD322 = "ZD322";
    //酒店型号智能面板
    public static final String NR_SC_311 = "SC311";

    // 猫眼
    public static final String ZIG_BEE_MONITOR_PREFIX = "MT";
    /**
     * Both monitor models begin with ZIG_BEE_MONITOR_PREFIX, "MT", so a startsWith check covers
     * them. Equality needs the full text, including "-Pro" for MT104.
     */
    public static final String ZIG_BEE_MONITOR_MT104 = "MT104-Pro";
    public static final String ZIG_BEE_MONITOR_MT106 = "MT106";

}
