/*
 * Maps a Device to the activity class that shows its control screen. The lookup keys first on
 * product type, then for some types on the main model from DeviceModelUtils or on the device
 * attribute. IR and Data Transport devices go to two private lookups keyed only on the attribute
 * string. A null result means no control screen is mapped; ProductUIHelper.getControlActivityCls
 * exposes this lookup.
 */
package com.peldelia.productuihelper;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.utils.DeviceModelUtils;
import com.peldelia.product.acgateway.control.ACBatchControlActivity;
import com.peldelia.product.acgateway.control.ACExtControlActivityNew;
import com.peldelia.product.airbox.AirBoxDisplayActivity;
import com.peldelia.product.airbox.AirBoxSE313DisplayActivity;
import com.peldelia.product.camera.control.CameraPlayActivity;
import com.peldelia.product.cateye.control.CatEyeHomeActivity;
import com.peldelia.product.datatransport.control.DTAirConditionControlActivity;
import com.peldelia.product.datatransport.control.DTCustomControlActivity;
import com.peldelia.product.datatransport.control.DTMusicControlActivity;
import com.peldelia.product.floorheating.FloorHeatingActivity;
import com.peldelia.product.freshair.FreshAir332Activity;
import com.peldelia.product.freshair.FreshAirActivity;
import com.peldelia.product.ir.control.IRAirConditionControlActivity;
import com.peldelia.product.ir.control.IRCustomControlActivity;
import com.peldelia.product.ir.control.IRDVDControlActivity;
import com.peldelia.product.ir.control.IRProjectorControlActivity;
import com.peldelia.product.ir.control.IRTelevisionControlActivity;
import com.peldelia.product.ir.control.IRWarmerControlActivity;
import com.peldelia.product.temhum.TempHumDisplayActivity;
import com.peldelia.product.thermostat.control.ThermostatACActivityNew;
import com.peldelia.product.thermostat.control.ThermostatFLActivity;
import com.peldelia.product.thermostat.control.ThermostatHV351ActivityNew;
import com.peldelia.product.thermostat.control.ThermostatHV353ActivityNew;
import com.peldelia.product.xwmusic.XwMusicHomeActivity;
import com.peldelia.product.zigbeeMusic.ZigBeeMusicActivity;

public class ProductControlUI {

  /**
   * Returns null both for a null product type and for types with no mapping, so callers cannot
   * tell the two cases apart from the result.
   */
  static Class findControlCls(Device device) {
    String productType = device.getProductType();
    String deviceAttr = device.getDeviceAttr();
    if (productType == null) {
      return null;
    }
    switch (productType) {
      case "AC gateway":
        // If either getAcGWOutId or getAcGwId is -1, the batch screen is used; both must differ
        // from -1 for the single-unit screen.
        if (device.getAcGWOutId() == -1 || device.getAcGwId() == -1) {
          return ACBatchControlActivity.class;
        }
        return ACExtControlActivityNew.class;
      case "New wind controller":
        if ("HV332".equals(DeviceModelUtils.getDeviceMainModel(device))) {
          return FreshAir332Activity.class;
        } else {
          return FreshAirActivity.class;
        }
      case "Floor heat controller":
        return FloorHeatingActivity.class;
      case "BwCatEye":
        return CatEyeHomeActivity.class;
      case "BwCamera":
        return CameraPlayActivity.class;
      // These switch-like types share one branch and map to no control screen.
      case "Mains Power Outlet":
      case "On/Off Light":
      case "Zigbee IO_O":
      case "On/Off Output":
      case "Window Covering Device":
        return null;
      case "Thermostat":
        // Model checks run before the attribute checks, so an HV351 or HV353 thermostat gets its
        // own screen whatever its attribute. Otherwise FloorHeating picks the floor screen, and
        // any other attribute, including null, falls back to the AC screen.
        if ("HV351".equals(DeviceModelUtils.getDeviceMainModel(device))) {
          return ThermostatHV351ActivityNew.class;
        }
        if ("HV353".equals(DeviceModelUtils.getDeviceMainModel(device))) {
          return ThermostatHV353ActivityNew.class;
        }
        if ("CentralAC".equals(deviceAttr) || "UnitAC".equals(deviceAttr)) {
          return ThermostatACActivityNew.class;
        } else if ("FloorHeating".equals(deviceAttr)) {
          return ThermostatFLActivity.class;
        } else {
          return ThermostatACActivityNew.class;
        }
      // Air Condition products reuse the IR air-conditioning screen directly, without consulting
      // the attribute.
      case "Air Condition":
        return IRAirConditionControlActivity.class;
      case "IR":
        return findIRControlCls(deviceAttr);
      case "Data Transport":
        return findDTControlCls(deviceAttr);
      case "Temperature Humidity Sensor":
        return TempHumDisplayActivity.class;
      case "Air Box":
        // SE313设备独有的功能
        if ("SE313".equals(DeviceModelUtils.getDeviceMainModel(device))) {
          return AirBoxSE313DisplayActivity.class;
        } else {
          return AirBoxDisplayActivity.class;
        }
      case "Xiangwang Background Music":
        return XwMusicHomeActivity.class;
      case "Background Music":
        return ZigBeeMusicActivity.class;
      default:
        return null;
    }
  }

  /**
   * Resolves a Data Transport device by attribute: CentralAC and UnitAC share one air-conditioning
   * screen, and unknown attributes give null.
   */
  private static Class findDTControlCls(String deviceAttr) {
    switch (deviceAttr) {
      case "CustomDev":
        return DTCustomControlActivity.class;
      case "BMusic":
        return DTMusicControlActivity.class;
      case "CentralAC":
      case "UnitAC":
        return DTAirConditionControlActivity.class;
      default:
        return null;
    }
  }

  /**
   * Resolves an IR device by attribute; for example, TVBox opens the television screen and pj the
   * projector screen. Unknown attributes give null.
   */
  private static Class findIRControlCls(String deviceAttr) {
    switch (deviceAttr) {
      case "Television":
      case "TVBox":
        return IRTelevisionControlActivity.class;
      case "DVD":
        return IRDVDControlActivity.class;
      case "CentralAC":
      case "UnitAC":
        return IRAirConditionControlActivity.class;
      case "pj":
        return IRProjectorControlActivity.class;
      case "Thermostat":
        return IRWarmerControlActivity.class;
      case "CustomDev":
        return IRCustomControlActivity.class;
      default:
        return null;
    }
  }
}
