/*
 * Parses a JSON reply to a work-mode configuration and fills a WorkModel from the device's
 * workmode object. What it posts on the default EventBus is only the status Integer. The post
 * happens only when the reply holds both a device and a workmode object and a
 * ThermostatSceneSetActivity is current.
 */
package com.peldelia.controller.DeviceMgmt;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.ThermostatSceneSetActivity;
import com.peldelia.bean.WorkModel;
import com.peldelia.inter.devicemgmt.IWorkModeConfig;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkModeConfig implements IWorkModeConfig {

  @Override
  public void parserWorkModeConfigData(JSONObject jsonObject) {
    try {
      if (jsonObject != null) {
        // A missing status becomes -1, so the posted value is non-zero whenever the reply omits
        // it.
        int status = jsonObject.isNull("status") ? -1 : jsonObject.getInt("status");
        WorkModel workModel = new WorkModel();
        if (!jsonObject.isNull("device")) {
          JSONObject device = jsonObject.getJSONObject("device");
          int device_id = device.getInt("device_id");
          if (!device.isNull("workmode")) {
            JSONObject workMode = device.getJSONObject("workmode");
            String name = workMode.getString("name");
            String sys_mode = workMode.getString("sys_mode");
            // coolpoint and heatpoint are each optional and stay unset in the WorkModel when
            // absent. name and sys_mode are required and throw if missing.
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
              EventBus.getDefault().post(status);
            }
          }
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
