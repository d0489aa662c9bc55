/*
 * Parses a JSON reply about editing a door-lock ID. On success it builds a DoorLockID and hands it
 * to the DoorLockIDEditActivity's mHandler as a Message with what 1010. On failure it posts the
 * status Integer on the default EventBus. Either way nothing is delivered unless that activity is
 * the current one.
 */
package com.peldelia.controller.DeviceMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.doorlock.DoorLockIDEditActivity;
import com.peldelia.bean.DoorLockID;
import com.peldelia.inter.devicemgmt.IDoorLockIDEdit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DoorLockIDEdit implements IDoorLockIDEdit {

  @Override
  public void parserDoorLockIDEditData(JSONObject jsonObject) {
    if (jsonObject != null) {
      try {
        // Unlike the delete reply, a missing status becomes -1 and is treated as a failure.
        int status = jsonObject.isNull("status") ? -1 : jsonObject.getInt("status");
        Message msg = new Message();
        msg.what = 1010;
        if (status == 0) {
          JSONObject device = jsonObject.getJSONObject("device");
          int device_id = device.getInt("device_id");
          int dl_id = device.getInt("DL_id");
          String name = device.getString("name");
          long valid_date =
              device.isNull("valid_date") ? 0L : device.getLong("valid_date");
          int type = device.isNull("type") ? 0 : device.getInt("type");

          DoorLockID doorLockID = new DoorLockID();
          doorLockID.setDL_id(dl_id);
          doorLockID.setName(name);
          doorLockID.setDevice_id(device_id);
          doorLockID.setValid_date(valid_date);
          doorLockID.setType(type);

          if (BaseActivity.mCurrentActivity instanceof DoorLockIDEditActivity) {
            msg.obj = doorLockID;
            ((DoorLockIDEditActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
          }
        } else {
          if (BaseActivity.mCurrentActivity instanceof DoorLockIDEditActivity) {
            EventBus.getDefault().post(status);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
