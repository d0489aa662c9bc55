/*
 * Front door for product screens and for presenting sensor readings. Three static methods forward
 * to ProductEditUI and ProductControlUI, and the rest turn a reading into a color, a localized
 * description and a normal flag. Each of getValColor, getValDesc and isValNormal switches on the
 * value-type code and calls the matching per-quantity helper, and the helpers for one quantity use
 * the same cut points. Colors and strings come from app resources through CommonUtils.
 */
package com.peldelia.productuihelper;

import android.graphics.Color;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.utils.ProductAttrHelper;
import com.peldelia.R;

/**
 * 产品界面帮助类
 * 1，{@link #getEditActivityCls(Device)} 聚合所有产品的edit编辑界面
 * 2，{@link #getControlActivityCls(Device)} 聚合所有产品的control主控界面
 * 3，{@link #getBindChooseActivityCls(Device)}  获取有绑定功能的设备的绑定选择界面
 * 4，{@link #getDialogListItem(String, String)}  获取设备列表的dialogItem
 */
public class ProductUIHelper {

  public static Class getEditActivityCls(Device device) {
    return ProductEditUI.findEditCls(device);
  }

  public static Class getBindChooseActivityCls(Device device) {
    return ProductEditUI.findBindEditClass(device);
  }

  public static Class getControlActivityCls(Device device) {
    return ProductControlUI.findControlCls(device);
  }

  /**
   * The item is checked only when deviceAttr equals currDevAttr; for example, ("DVD", "DVD") is
   * checked and ("DVD", null) is not. The label comes from ProductAttrHelper.getDeviceTypeByAttr.
   */
  public static DialogListItem getDialogListItem(String deviceAttr, String currDevAttr) {
    boolean isChecked = deviceAttr.equals(currDevAttr);
    return new DialogListItem(deviceAttr, ProductAttrHelper.getDeviceTypeByAttr(deviceAttr), isChecked);
  }

  /**
   * 获取参数对应的颜色的值
   *
   * @param valueType 哪一类型的参数（1温度，2湿度，3PM2.5，4甲醛，5CO2）
   * @param value     参数的值
   * @return 颜色值，未知类型返回黑色
   */
  public static int getValColor(int valueType, int value) {
    switch (valueType) {
      case 5:
        return getCO2ValColor(value);
      case 3:
        return getPM25ValColor(value);
      case 4:
        return getHchoValColor(value);
      case 2:
        return getHumValColor(value);
      case 1:
        return getTempValColor(value);
      default:
        return Color.BLACK;
    }
  }

  /**
   * Unknown value types fall to the default branch and get no description text.
   */
  public static String getValDesc(int valueType, int value) {
    switch (valueType) {
      case 5:
        return getCO2Desc(value);
      case 3:
        return getPM25Desc(value);
      case 4:
        return getHchoDesc(value);
      case 2:
        return getHumDesc(value);
      case 1:
        return getTempDesc(value);
      default:
        return "";
    }
  }

  /**
   * An unknown value type counts as normal, so it is never reported as abnormal.
   */
  public static boolean isValNormal(int valueType, int value) {
    switch (valueType) {
      case 5:
        return isCO2Normal(value);
      case 3:
        return isPM25Normal(value);
      case 4:
        return isHchoNormal(value);
      case 2:
        return isHumNormal(value);
      case 1:
        return isTempNormal(value);
      default:
        return true;
    }
  }


  /**
   * CO2 bands: up to 350 gives the theme color, 351 to 1000 blue, and above 1000 red; for example,
   * 800 is blue and described as comfort.
   */
  private static int getCO2ValColor(int val) {
    if (val <= 350) {
      return CommonUtils.getColor(R.color.app_themeColor);
    } else if (val <= 1000) {
      return CommonUtils.getColor(R.color.blue);
    } else
      return CommonUtils.getColor(R.color.red);
  }

  /**
   * Both the theme and blue bands count as normal, so the limit is 1000 inclusive.
   */
  private static boolean isCO2Normal(int val) {
    return val <= 1000;
  }

  private static String getCO2Desc(int val) {
    if (val <= 350) {
      return CommonUtils.getString(R.string.co2_fresh);
    } else if (val <= 1000) {
      return CommonUtils.getString(R.string.co2_comfort);
    } else
      return CommonUtils.getString(R.string.co2_infectant);
  }


  /**
   * 下面三个方法处理温度参数
   * public static String getTempDesc(int temp)
   * public static int getTempValColor(int temp)
   * public static boolean isTempNormal(int temp)
   * 根据值：查找解释，查找颜色，判断是否正常
   * 温度的正常范围 17度-27度
   */
  public static int getTempValColor(int temp) {
    if (temp < 1700) {
      return CommonUtils.getColor(R.color.blue);
    } else if (temp <= 2700) {
      return CommonUtils.getColor(R.color.app_themeColor);
    } else {
      return CommonUtils.getColor(R.color.orange);
    }
  }

  public static String getTempDesc(int temp) {
    if (temp < 1700) {
      return CommonUtils.getString(R.string.temp_cold);
    } else if (temp <= 2700) {
      return CommonUtils.getString(R.string.temp_comfort);
    } else {
      return CommonUtils.getString(R.string.temp_heat);
    }
  }

  /**
   * Temperature is in hundredths of a degree, per the range above, so 2250 (22.5) is normal and
   * 1699 is cold; both 1700 and 2700 are inclusive.
   */
  public static boolean isTempNormal(int temp) {
    return temp >= 1700 && temp <= 2700;
  }

  /**
   * Humidity reverses the temperature colors: low values are orange (dry) and high values blue
   * (damp); 4000 and 7000 both fall in the comfort band.
   */
  public static int getHumValColor(int val) {
    if (val < 4000) {
      return CommonUtils.getColor(R.color.orange);
    } else if (val <= 7000) {
      return CommonUtils.getColor(R.color.app_themeColor);
    } else
      return CommonUtils.getColor(R.color.blue);
  }

  public static String getHumDesc(int val) {
    if (val < 4000) {
      return CommonUtils.getString(R.string.hum_dry);
    } else if (val <= 7000) {
      return CommonUtils.getString(R.string.hum_comfort);
    } else
      return CommonUtils.getString(R.string.hum_damp);
  }

  public static boolean isHumNormal(int val) {
    return val >= 4000 && val <= 7000;
  }

  /**
   * Everything from 751 up is red, while getPM25Desc still splits that range into three levels at
   * 1150 and 1500.
   */
  public static int getPM25ValColor(int val) {
    if (val < 350) {
      return CommonUtils.getColor(R.color.app_themeColor);
    } else if (val <= 750) {
      return CommonUtils.getColor(R.color.blue);
    } else if (val <= 1150) {
      return CommonUtils.getColor(R.color.red);
    } else if (val <= 1500) {
      return CommonUtils.getColor(R.color.red);
    } else
      return CommonUtils.getColor(R.color.red);
  }

  /**
   * For example, 349 is the best level, 350 through 750 is good, 1200 is heavy and 1501 is
   * serious.
   */
  public static String getPM25Desc(int val) {
    if (val < 350) {
      return CommonUtils.getString(R.string.pm_super);
    } else if (val <= 750) {
      return CommonUtils.getString(R.string.pm_good);
    } else if (val <= 1150) {
      return CommonUtils.getString(R.string.pm_little_bad);
    } else if (val <= 1500) {
      return CommonUtils.getString(R.string.pm_bad); // 重度污染
    } else
      return CommonUtils.getString(R.string.pm_bad_serious);
  }

  /**
   * Normal covers the two lowest bands, so 750 is normal and 751 is not.
   */
  public static boolean isPM25Normal(int val) {
    return val <= 750;
  }

  /**
   * Formaldehyde has a single cut: below 10 uses the theme color, and 10 and above uses red.
   */
  public static int getHchoValColor(int val) {
    if (val < 10) {
      return CommonUtils.getColor(R.color.app_themeColor);
    } else
      return CommonUtils.getColor(R.color.red);
  }

  public static String getHchoDesc(int val) {
    if (val < 10) {
      return CommonUtils.getString(R.string.hcho_harmless);
    } else
      return CommonUtils.getString(R.string.hcho_harmful);
  }

  /**
   * Strictly below 10, matching the color and description cut.
   */
  public static boolean isHchoNormal(int val) {
    return val < 10;
  }
}
