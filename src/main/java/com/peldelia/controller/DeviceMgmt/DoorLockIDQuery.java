/*
 * Parses a JSON listing of door-lock IDs for one device into DoorLockID beans. It posts them,
 * together with the end value, as a DoorLockQuery on the default EventBus. Every bean in one reply
 * gets the same device_id, taken from the enclosing device object. A non-zero status is posted as
 * a bare Integer instead, and both events go out only while a DoorLockIDActivity or
 * DoorLockIDGroupActivity is current.
 */
package com.peldelia.controller.DeviceMgmt;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.doorlock.DoorLockIDActivity;
import com.peldelia.activity.doorlock.DoorLockIDGroupActivity;
import com.peldelia.bean.DoorLockID;
import com.peldelia.bean.EventBusModel.DoorLockQuery;
import com.peldelia.inter.devicemgmt.IDoorLockIDQuery;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoorLockIDQuery implements IDoorLockIDQuery {

  @Override
  public void parserDoorLockIDQueryData(JSONObject jsonObject) {
    if (jsonObject != null) {
      try {
        int status = jsonObject.isNull("status") ? -1 : jsonObject.getInt("status");
        // A missing end is read as 1 and passed along unchanged in the DoorLockQuery.
        int end = jsonObject.isNull("end") ? 1 : jsonObject.getInt("end");
        if (status == 0) {
          List<DoorLockID> lists = new ArrayList<>();
          JSONObject devices = jsonObject.getJSONObject("device");
          int device_id = devices.getInt("device_id");
          JSONArray arrays = devices.getJSONArray("ids");
          // An empty ids array still posts a DoorLockQuery with an empty list. If any entry lacks
          // DL_id, the JSONException aborts the whole reply, so none of the earlier entries are
          // posted either.
          for (int i = 0; i < arrays.length(); i++) {
            JSONObject json = arrays.getJSONObject(i);
            int dl_id = json.getInt("DL_id");
            int type = json.isNull("type") ? 0 : json.getInt("type");
            String name = json.isNull("name") ? null : json.getString("name");
            // Absent optional fields get markers: valid_date and valid_count become -1, name
            // becomes null and type becomes 0.
            long valid_date = json.isNull("valid_date") ? -1L : json.getLong("valid_date");
            int valid_count = json.isNull("valid_count") ? -1 : json.getInt("valid_count");
            DoorLockID doorLockID = new DoorLockID();
            doorLockID.setType(type);
            doorLockID.setDevice_id(device_id);
            doorLockID.setName(name);
            doorLockID.setDL_id(dl_id);
            doorLockID.setValid_date(valid_date);
            doorLockID.setValid_count(valid_count);
            lists.add(doorLockID);
          }

          if (BaseActivity.mCurrentActivity instanceof DoorLockIDActivity
              || BaseActivity.mCurrentActivity instanceof DoorLockIDGroupActivity) {
            DoorLockQuery doorLockQuery = new DoorLockQuery(lists, end);
            EventBus.getDefault().post(doorLockQuery);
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
