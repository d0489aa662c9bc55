/*
 * Public entry point for looking up screens and for judging sensor readings. The Activity lookups
 * delegate to ProductEditUI, or to ProductControlUI for control screens of devices that are not
 * new IR devices. The choice between IR and regular control depends on the device's IR type id.
 * The sensor methods take a type code from 1 to 5 and send the raw integer value to per-quantity
 * threshold methods, which give a normal flag, a description from string resources and a color
 * from color resources. The normal checks agree with the band edges used by the descriptions and
 * colors.
 */
package com.peldelia.helper;

import android.graphics.Color;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.IRDeviceUtil;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.utils.ProductAttrHelper;
import com.peldelia.R;

public class ProductUIHelper {


    /**
     * 根据设备信息返回设备编辑页的类
     *
     * @param device 设备
     * @return 对应设备编辑页
     */
    public static Class<?> getEditActivityCls(Device device) {
        // Gives null for a null device or a null product type.
        return ProductEditUI.findEditCls(device);
    }

    /**
     * 根据设备信息返回红外控制页的类
     *
     * @param device 设备
     * @return 对应红外控制页
     */
    public static Class<?> getIRControlActivityCls(Device device) {
        return ProductEditUI.findIRControlActivityCls(device);
    }


    /**
     * Non-null only for window covering controllers and on/off switches.
     */
    public static Class<?> getBindChooseActivityCls(Device device) {
        return ProductEditUI.findBindEditClass(device);
    }


    public static Class<?> getControlActivityCls(Device device) {
        //红外设备入口不一致
        if (IRDeviceUtil.isNewIRDevByIRTypeId(device.getIrTypeId())) {
            return getIRControlActivityCls(device);
        } else {
            return ProductControlUI.findControlCls(device);
        }
    }


    /**
     * @param attr         产品属性
     * @param selectedAttr 选定的产品属性
     * @return 对应的列表项
     */
    public static DialogListItem getDialogListItem(String attr, String selectedAttr) {
        // attr must be non-null because equals is called on it. The item is marked selected only
        // when attr equals selectedAttr, so a null selectedAttr selects nothing. The middle
        // argument is the device type that ProductAttrHelper derives from the attribute.
        return new DialogListItem(attr, ProductAttrHelper.getDeviceTypeByAttr(attr)
                , attr.equals(selectedAttr));
    }

    public static boolean isValNormal(int sensorType, int val) {
        boolean ret;
        // Codes map to temperature (1), humidity (2), PM2.5 (3), formaldehyde (4) and CO2 (5), as
        // in the sibling switches; an unknown code counts as normal.
        switch (sensorType) {
            case 1:
                ret = isTempNormal(val);
                break;
            case 2:
                ret = isHumNormal(val);
                break;
            case 3:
                ret = isPM25Normal(val);
                break;
            case 4:
                ret = isHchoNormal(val);
                break;
            case 5:
                ret = isCO2Normal(val);
                break;
            default:
                ret = true;
                break;
        }
        return ret;
    }

    public static String getValDesc(int sensorType, int val) {
        String desc;
        // An unknown code gives an empty description.
        switch (sensorType) {
            case 1:
                desc = getTempDesc(val);
                break;
            case 2:
                desc = getHumDesc(val);
                break;
            case 3:
                desc = getPM25Desc(val);
                break;
            case 4:
                desc = getHchoDesc(val);
                break;
            case 5:
                desc = getCO2Desc(val);
                break;
            default:
                desc = "";
                break;
        }
        return desc;
    }

    public static int getValColor(int sensorType, int val) {
        int color;
        // An unknown code gives black.
        switch (sensorType) {
            case 1:
                color = getTempValColor(val);
                break;
            case 2:
                color = getHumValColor(val);
                break;
            case 3:
                color = getPM25ValColor(val);
                break;
            case 4:
                color = getHchoValColor(val);
                break;
            case 5:
                color = getCO2ValColor(val);
                break;
            default:
                color = Color.BLACK;
                break;
        }
        return color;
    }

    private static int getCO2ValColor(int val) {
        int color;
        // Both cut points are inclusive: 350 uses the theme color, 351 to 1000 is blue and 1001 is
        // red.
        if (val <= 350) {
            color = CommonUtils.getColor(R.color.app_themeColor);
        } else if (val <= 1000) {
            color = CommonUtils.getColor(R.color.blue);
        } else {
            color = CommonUtils.getColor(R.color.red);
        }
        return color;
    }

    private static String getCO2Desc(int val) {
        String desc;
        // Same cut points as the color, for example 350 is fresh, 1000 is comfort and 1001 falls
        // in the top band.
        if (val <= 350) {
            desc = CommonUtils.getString(R.string.co2_fresh);
        } else if (val <= 1000) {
            desc = CommonUtils.getString(R.string.co2_comfort);
        } else {
            desc = CommonUtils.getString(R.string.co2_infectant);
        }
        return desc;
    }

    public static int getTempValColor(int val) {
        int color;
        // Below 1700 is blue, 1700 through 2700 uses the theme color and above 2700 is orange;
        // 1699 is blue and 2701 is orange.
        if (val < 1700) {
            color = CommonUtils.getColor(R.color.blue);
        } else if (val <= 2700) {
            color = CommonUtils.getColor(R.color.app_themeColor);
        } else {
            color = CommonUtils.getColor(R.color.orange);
        }
        return color;
    }

    public static String getTempDesc(int val) {
        String desc;
        // Same bands as the color, so a cold description always comes with blue.
        if (val < 1700) {
            desc = CommonUtils.getString(R.string.temp_cold);
        } else if (val <= 2700) {
            desc = CommonUtils.getString(R.string.temp_comfort);
        } else {
            desc = CommonUtils.getString(R.string.temp_heat);
        }
        return desc;
    }

    public static int getHumValColor(int val) {
        int color;
        // Humidity runs the other way from temperature: below 4000 is orange, 4000 through 7000
        // uses the theme color and above 7000 is blue.
        if (val < 4000) {
            color = CommonUtils.getColor(R.color.orange);
        } else if (val <= 7000) {
            color = CommonUtils.getColor(R.color.app_themeColor);
        } else {
            color = CommonUtils.getColor(R.color.blue);
        }
        return color;
    }

    public static String getHumDesc(int val) {
        String desc;
        if (val < 4000) {
            desc = CommonUtils.getString(R.string.hum_dry);
        } else if (val <= 7000) {
            desc = CommonUtils.getString(R.string.hum_comfort);
        } else {
            desc = CommonUtils.getString(R.string.hum_damp);
        }
        return desc;
    }

    public static int getPM25ValColor(int val) {
        int color;
        // The lower edge is exclusive, unlike CO2: 349 uses the theme color and 350 is blue. Every
        // value from 751 up is red.
        if (val < 350) {
            color = CommonUtils.getColor(R.color.app_themeColor);
        } else if (val <= 750) {
            color = CommonUtils.getColor(R.color.blue);
        } else if (val <= 1150) {
            color = CommonUtils.getColor(R.color.red);
        } else if (val <= 1500) {
            color = CommonUtils.getColor(R.color.red);
        } else {
            color = CommonUtils.getColor(R.color.red);
        }
        return color;
    }

    public static String getPM25Desc(int val) {
        String desc;
        // Five bands with cut points 350, 750, 1150 and 1500; for example 1200 gets pm_bad and
        // 1501 gets pm_bad_serious.
        if (val < 350) {
            desc = CommonUtils.getString(R.string.pm_super);
        } else if (val <= 750) {
            desc = CommonUtils.getString(R.string.pm_good);
        } else if (val <= 1150) {
            desc = CommonUtils.getString(R.string.pm_little_bad);
        } else if (val <= 1500) {
            desc = CommonUtils.getString(R.string.pm_bad);
        } else {
            desc = CommonUtils.getString(R.string.pm_bad_serious);
        }
        return desc;
    }

    public static int getHchoValColor(int val) {
        int color;
        // One cut only: 9 uses the theme color and 10 or more is red.
        if (val < 10) {
            color = CommonUtils.getColor(R.color.app_themeColor);
        } else {
            color = CommonUtils.getColor(R.color.red);
        }
        return color;
    }

    public static String getHchoDesc(int val) {
        String desc;
        // Same single cut as the color: 9 is harmless and 10 is harmful.
        if (val < 10) {
            desc = CommonUtils.getString(R.string.hcho_harmless);
        } else {
            desc = CommonUtils.getString(R.string.hcho_harmful);
        }
        return desc;
    }


    private static boolean isCO2Normal(int co2) {
        // Covers both the fresh and comfort CO2 bands, up to 1000 inclusive.
        return co2 <= 1000;
    }

    public static boolean isHchoNormal(int hcho) {
        // Matches the harmless band, so 10 is already abnormal.
        return hcho < 10;
    }

    public static boolean isHumNormal(int hum) {
        // Inclusive at both ends, matching the comfort band; 3999 and 7001 are abnormal.
        return hum >= 4000 && hum <= 7000;
    }

    public static boolean isPM25Normal(int pm25) {
        // Covers the top two PM2.5 description bands, up to 750 inclusive.
        return pm25 <= 750;
    }

    public static boolean isTempNormal(int temp) {
        // Inclusive at both ends, so 1700 and 2700 are normal and 2701 is not.
        return temp >= 1700 && temp <= 2700;
    }


}
