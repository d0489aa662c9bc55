/*
 * Parses a JSON work-mode reply into a WorkModel and posts that bean on the default EventBus while
 * a ThermostatSceneSetActivity is current. Its parsing matches the configuration parser, but
 * subscribers receive the WorkModel here rather than the bare status.
 */
package com.peldelia.controller.DeviceMgmt;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.ThermostatSceneSetActivity;
import com.peldelia.bean.WorkModel;
import com.peldelia.inter.devicemgmt.IWorkModeGet;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkModeGet implements IWorkModeGet {

  @Override
  public void parserWorkModeData(JSONObject jsonObject) {
    try {
      if (jsonObject != null) {
        // status is copied into the WorkModel, as -1 when absent, so subscribers must check it
        // themselves.
        int status = jsonObject.isNull("status") ? -1 : jsonObject.getInt("status");

        WorkModel workModel = new WorkModel();
        if (!jsonObject.isNull("device")) {
          JSONObject device = jsonObject.getJSONObject("device");
          int device_id = device.getInt("device_id");
          // Without a device or workmode object nothing is posted. A missing name, sys_mode or
          // device_id throws and is swallowed by the catch.
          if (!device.isNull("workmode")) {
            JSONObject workMode = device.getJSONObject("workmode");
            String name = workMode.getString("name");
            String sys_mode = workMode.getString("sys_mode");

            if (!workMode.isNull("coolpoint")) {
              Integer coolpoint = workMode.getInt("coolpoint");
              workModel.setCoolPoint(coolpoint);
            }
            if (!workMode.isNull("heatpoint")) {
              Integer heatpoint = workMode.getInt("heatpoint");
              workModel.setHeatPoint(heatpoint);
            }

            workModel.setDeviceId(device_id);
            workModel.setName(name);
            workModel.setSysModel(sys_mode);
            workModel.setStatus(status);

            if (BaseActivity.mCurrentActivity instanceof ThermostatSceneSetActivity) {
              EventBus.getDefault().post(workModel);
            }
          }
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
