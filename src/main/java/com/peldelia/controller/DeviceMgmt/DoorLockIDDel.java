/*
 * Turns a JSON reply about deleting a door-lock ID into a DoorLockID bean and posts it on the
 * default EventBus. The post happens only while the current screen is a DoorLockIDActivity or
 * DoorLockIDGroupActivity. A non-zero status is posted instead as a bare Integer, so subscribers
 * tell success from failure by the event type they receive.
 */
package com.peldelia.controller.DeviceMgmt;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.doorlock.DoorLockIDActivity;
import com.peldelia.activity.doorlock.DoorLockIDGroupActivity;
import com.peldelia.bean.DoorLockID;
import com.peldelia.inter.devicemgmt.IDoorLockIDDel;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DoorLockIDDel implements IDoorLockIDDel {

  @Override
  public void parserDoorLockIDDelData(JSONObject jsonObject) {
    if (jsonObject != null) {
      try {
        // A missing or null status counts as 0, so a reply without one is handled as a success and
        // must carry a device object.
        int status = jsonObject.isNull("status") ? 0 : jsonObject.getInt("status");
        // msg_type is read before the status branch, so its absence throws and nothing is posted,
        // even for a failure reply.
        String msg_type = jsonObject.getString("msg_type");
        if (status == 0) {
          JSONObject device = jsonObject.getJSONObject("device");
          int device_id = device.getInt("device_id");
          // DL_id defaults to -1 when absent, while a missing device_id throws and ends parsing
          // with nothing posted.
          int dl_id = device.isNull("DL_id") ? -1 : device.getInt("DL_id");
          int type = device.isNull("type") ? 0 : device.getInt("type");

          DoorLockID doorLockID = new DoorLockID();
          doorLockID.setDevice_id(device_id);
          doorLockID.setDL_id(dl_id);
          doorLockID.setType(type);
          doorLockID.setMsgType(msg_type);

          if (BaseActivity.mCurrentActivity instanceof DoorLockIDActivity
              || BaseActivity.mCurrentActivity instanceof DoorLockIDGroupActivity) {
            EventBus.getDefault().post(doorLockID);
          }
        } else {
          if (BaseActivity.mCurrentActivity instanceof DoorLockIDActivity
              || BaseActivity.mCurrentActivity instanceof DoorLockIDGroupActivity) {
            EventBus.getDefault().post(status);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
