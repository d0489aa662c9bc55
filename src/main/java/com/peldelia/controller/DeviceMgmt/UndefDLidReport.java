/*
 * Reads a reported door-lock ID from a JSON message and passes it as a DoorLockID bean to the
 * current activity's shared handler, using Message what 520. Unlike the sibling parsers it reads
 * no status and checks no activity subtype, sending to whatever activity is current.
 */
package com.peldelia.controller.DeviceMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.bean.DoorLockID;
import com.peldelia.inter.devicemgmt.IUndefDLidReport;

import org.json.JSONException;
import org.json.JSONObject;

public class UndefDLidReport implements IUndefDLidReport {

  @Override
  public void parserUndefDLIdData(JSONObject jsonObject) {
    if (jsonObject != null) {
      try {
        if (!jsonObject.isNull("device")) {
          JSONObject device = jsonObject.getJSONObject("device");
          int device_id = device.getInt("device_id");
          int dl_id = device.getInt("DL_id");
          // A missing type is stored as -1, whereas device_id and DL_id are required and throw if
          // absent.
          int type = device.isNull("type") ? -1 : device.getInt("type");
          DoorLockID doorLockID = new DoorLockID();
          doorLockID.setDevice_id(device_id);
          doorLockID.setDL_id(dl_id);
          doorLockID.setType(type);

          Message message = new Message();
          message.what = 520;
          message.obj = doorLockID;
          ((BaseActivity) BaseActivity.mCurrentActivity).handler.sendMessage(message);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
