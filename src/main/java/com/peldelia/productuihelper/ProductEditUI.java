/*
 * Maps a Device to the activity class that edits its settings, and, for devices that bind to
 * others, to the screen where bindings are chosen. The lookup keys on product type, then on the
 * model string or the attribute; IR and Data Transport devices go to attribute-only lookups.
 * Unlike the control lookup, an unmatched product type falls back to the generic
 * BaseDeviceEditActivity rather than null.
 */
package com.peldelia.productuihelper;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.utils.CurtainTypeHelper;
import com.fentezo.baselib.utils.DeviceModelUtils;
import com.peldelia.product.acgateway.edit.ACGWManageActivity;
import com.peldelia.product.airController.AirControllerEditActivity;
import com.peldelia.product.common.BaseDeviceEditActivity;
import com.peldelia.product.common.DeviceEditMulAttrActivity;
import com.peldelia.product.common.DeviceEditMulChildActivity;
import com.peldelia.product.common.DeviceEditWithBindActivity;
import com.peldelia.product.datatransport.edit.aircondition.DTAirConditionEditActivity;
import com.peldelia.product.datatransport.edit.custom.DTCustomEditActivity;
import com.peldelia.product.datatransport.edit.music.DTMusicEditActivity;
import com.peldelia.product.doorlock.edit.DoorLockEditActivity;
import com.peldelia.product.ir.edit.aircondition.IRAirConditionEditActivity;
import com.peldelia.product.ir.edit.custom.IRCustomEditActivity;
import com.peldelia.product.ir.edit.dvd.IRDvdEditActivity;
import com.peldelia.product.ir.edit.projector.IRProjectorEditActivity;
import com.peldelia.product.ir.edit.television.IRTelevisionEditActivity;
import com.peldelia.product.ir.edit.warmer.IRWarmerEditActivity;
import com.peldelia.product.thermostat.edit.ThermostatEditActivity;
import com.peldelia.product.windowcover.MotorEditActivity;
import com.peldelia.product.windowcovercontroller.CurtainListActivity;
import com.peldelia.product.windowcovercontroller.LightListActivity;

class ProductEditUI {

  /**
   * A null device gives null. Otherwise the result is non-null except when an IR or Data Transport
   * attribute is unmatched.
   */
  static Class findEditCls(Device device) {
    if (device == null) {
      return null;
    }
    String productType = device.getProductType();
    String deviceAttr = device.getDeviceAttr();
    String deviceModel = device.getDeviceModel();
    switch (productType) {
      case "AC gateway":
        return ACGWManageActivity.class;
      case "Floor heat controller":
        return BaseDeviceEditActivity.class;
      case "Mains Power Outlet":
      case "On/Off Light":
      case "Zigbee IO_O":
      case "On/Off Output":
      case "Window Covering Device":
        // All five types share this branch: models for which CurtainTypeHelper reports position
        // control get the motor editor, and other models get the multi-attribute editor.
        if (CurtainTypeHelper.canControlProgress(deviceModel)) {
          return MotorEditActivity.class;
        } else {
          return DeviceEditMulAttrActivity.class;
        }
      case "Window Covering Controller":
      // Both types also have a binding list screen, which findBindEditClass returns.
      case "On/Off Switch":
        return DeviceEditWithBindActivity.class;
      case "Thermostat":
        // Here the main model is taken from the model string. HV351 and HV353 use the generic
        // editor, and every other thermostat model uses the dedicated one.
        if ("HV351".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))) {
          return BaseDeviceEditActivity.class;
        }
        if ("HV353".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))) {
          return BaseDeviceEditActivity.class;
        }
        return ThermostatEditActivity.class;
      case "Air Condition":
        return AirControllerEditActivity.class;
      case "Door Lock":
        return DoorLockEditActivity.class;
      case "IR":
        return findIREditCls(deviceAttr);
      case "Data Transport":
        return findDTEditCls(deviceAttr);
      default:
        return BaseDeviceEditActivity.class;
    }
  }

  /**
   * The Data Transport attribute itself marks the parent device and opens the multi-child editor.
   * Child attributes map to their own editors, and unknown ones to null.
   */
  private static Class findDTEditCls(String deviceAttr) {
    switch (deviceAttr) {
      case "Data Transport":
        return DeviceEditMulChildActivity.class;
      case "CustomDev":
        return DTCustomEditActivity.class;
      case "BMusic":
        return DTMusicEditActivity.class;
      case "CentralAC":
      case "UnitAC":
        return DTAirConditionEditActivity.class;
      default:
        return null;
    }
  }

  private static Class findIREditCls(String deviceAttr) {
    switch (deviceAttr) {
      case "Television":
      case "TVBox":
        return IRTelevisionEditActivity.class;
      case "DVD":
        return IRDvdEditActivity.class;
      case "CentralAC":
      case "UnitAC":
        return IRAirConditionEditActivity.class;
      case "pj":
        return IRProjectorEditActivity.class;
      case "Thermostat":
        return IRWarmerEditActivity.class;
      case "CustomDev":
        return IRCustomEditActivity.class;
      // An IR attribute marks the parent device, mirroring the Data Transport parent case.
      case "IR":
        return DeviceEditMulChildActivity.class;
      default:
        return null;
    }
  }

  /**
   * Only Window Covering Controller (curtain list) and On/Off Switch (light list) have a binding
   * screen; any other type, a null device or a null type gives null.
   */
  static Class findBindEditClass(Device device) {
    if (device == null) {
      return null;
    }
    String type = device.getProductType();
    if (type == null) {
      return null;
    }
    switch (type) {
      case "Window Covering Controller":
        return CurtainListActivity.class;
      case "On/Off Switch":
        return LightListActivity.class;
      default:
        return null;
    }
  }
}
