/*
 * Parses a JSON reply carrying a device's command list into DeviceModelCMDList beans. The result
 * goes to whichever of seven activities is current, through that activity's mHandler as a Message
 * with what 3. The status travels in arg1 and the list in obj, so receivers must check arg1 before
 * using the list. If the current activity is none of those seven, the parsed result is dropped.
 */
package com.peldelia.controller.DeviceMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.CustomDeviceSettingActivity;
import com.peldelia.activity.DataTransportACActivity;
import com.peldelia.activity.DataTransportBGMusicActivity;
import com.peldelia.activity.IRACActivity;
import com.peldelia.activity.IRDVDActivity;
import com.peldelia.activity.IRPJActivity;
import com.peldelia.activity.IRTelevisionActivity;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.inter.devicemgmt.IIRDataTransportDeviceEdit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IRDataTransportDeviceEdit implements IIRDataTransportDeviceEdit {

  @Override
  public void parserIRDataTransportDeviceEditData(JSONObject jsonObject) {
    // The list is created before the status check, so a failure reply still sends an empty,
    // non-null list.
    List<DeviceModelCMDList> lists = new ArrayList<>();
    if (jsonObject == null) {
      return;
    }

    try {
      // status has no default here: if it is missing, getInt throws, the catch swallows it and no
      // message is sent at all.
      int status = jsonObject.getInt("status");
      Message msg = new Message();
      if (status == 0) {
        JSONObject devices = jsonObject.getJSONObject("device");
        int deviceId = devices.getInt("device_id");
        JSONArray arrays = devices.getJSONArray("cmd_list");
        for (int i = 0; i < arrays.length(); i++) {
          JSONObject array = arrays.getJSONObject(i);
          DeviceModelCMDList deviceModelCMDList = new DeviceModelCMDList();
          String name = array.getString("name");
          deviceModelCMDList.setName(name);
          // index and isstudy go together: once index is present, a missing isstudy throws and
          // ends parsing.
          if (!array.isNull("index")) {
            int index = array.getInt("index");
            int isstudy = array.getInt("isstudy");
            deviceModelCMDList.setCmdIndex(index);
            deviceModelCMDList.setIsstudy(isstudy);
          }
          // A present control likewise requires back and query. delay is optional and is left
          // unset when absent.
          if (!array.isNull("control")) {
            String control = array.getString("control");
            String back = array.getString("back");
            String query = array.getString("query");
            if (!array.isNull("delay")) {
              Integer delay = array.getInt("delay");
              deviceModelCMDList.setDelay(delay);
            }
            deviceModelCMDList.setControl(control);
            deviceModelCMDList.setBack(back);
            deviceModelCMDList.setQuery(query);
          }
          deviceModelCMDList.setDeviceId(deviceId);
          lists.add(deviceModelCMDList);
        }
      }
      // The Message fields are filled only after parsing, so a parse error partway through sends
      // nothing rather than a partial list.
      msg.what = 3;
      msg.arg1 = status;
      msg.obj = lists;
      // The else-if chain delivers to at most one activity, the first type the current activity
      // matches.
      if (BaseActivity.mCurrentActivity instanceof CustomDeviceSettingActivity) {
        ((CustomDeviceSettingActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
      } else if (BaseActivity.mCurrentActivity instanceof IRTelevisionActivity) {
        ((IRTelevisionActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
      } else if (BaseActivity.mCurrentActivity instanceof IRACActivity) {
        ((IRACActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
      } else if (BaseActivity.mCurrentActivity instanceof IRPJActivity) {
        ((IRPJActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
      } else if (BaseActivity.mCurrentActivity instanceof IRDVDActivity) {
        ((IRDVDActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
      } else if (BaseActivity.mCurrentActivity instanceof DataTransportACActivity) {
        ((DataTransportACActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
      } else if (BaseActivity.mCurrentActivity instanceof DataTransportBGMusicActivity) {
        ((DataTransportBGMusicActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
