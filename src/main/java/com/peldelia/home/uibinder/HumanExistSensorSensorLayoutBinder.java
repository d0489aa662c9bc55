/*
 * Binds a human presence sensor row from the device's cached status JSON, looked up by device id
 * in DeviceStatusCache. If the cache entry, its status object or its state field is missing, the
 * status text is cleared and the cover hidden. An offline state shows the cover and hides the
 * status and offline labels. Any other state shows presence from the status field, falling back to
 * an id1 value of 0, and shows illumination from the first matching entry in the heSensor_cmd_list
 * array.
 */
package com.peldelia.home.uibinder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.home.adapter.HomeDeviceListAdapter;

/**
 * description ：人体存在感应传感器
 */
public class HumanExistSensorSensorLayoutBinder extends HomeDeviceLayoutBinder {
    public HumanExistSensorSensorLayoutBinder(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, Device device,
                               HomeDeviceListAdapter.OnControlCmdListener controlCmdListener,
                               int position) {
        TextView tvCover = holder.getView(R.id.tv_cover);
        TextView tvOffline = holder.getView(R.id.tv_offline_status);
        TextView tvIllumination = holder.getView(R.id.tv_illumination);
        TextView tvSensorStatus = holder.getView(R.id.tv_sensor_status);

        DeviceStatusCache deviceStatusCache = DeviceStatusCache.getInstance();
        String deviceAttr = device.getDeviceAttr();
        DeviceStatusInfo deviceStatusInfo = deviceStatusCache.getDeviceStatusInfo(device.getDeviceId());
        Gson gson = new Gson();
        // Serializes the whole cached status to the debug log on every bind, before the null
        // checks.
        LogHelper.d("在HumanExistSensorSensorLayoutBinder中获取缓存设备的状态：" + gson.toJson(deviceStatusInfo));
        if (deviceStatusInfo == null) {
            tvSensorStatus.setText("");
            tvCover.setVisibility(View.GONE);
            return;
        }
        JsonObject jsonObject = deviceStatusInfo.getDeviceStatus();
        if (jsonObject == null) {
            tvSensorStatus.setText("");
            tvCover.setVisibility(View.GONE);
            return;
        }
        // getAsString requires a JSON primitive here; an object or array in state throws.
        JsonElement jsonObject1 = jsonObject.get("state");
        if (jsonObject1 == null) {
            tvSensorStatus.setText("");
            tvCover.setVisibility(View.GONE);
            return;
        }
        String state = jsonObject1.getAsString();
        if ("offline".equals(state)) {//如果是离线显示覆盖
            tvCover.setVisibility(View.VISIBLE);
            tvSensorStatus.setVisibility(View.GONE);
            tvOffline.setVisibility(View.GONE);
        } else {
            tvCover.setVisibility(View.GONE);
            tvOffline.setVisibility(View.GONE);
            tvSensorStatus.setVisibility(View.VISIBLE);
            JsonElement jsonObject2 = jsonObject.get("status");
            // Without a status field the method returns before touching the presence or
            // illumination text, so both views keep whatever they were last set to.
            if (jsonObject2 == null) {
                return;
            }
            String status = jsonObject2.getAsString();
            // "on" shows 有人 in red. 无人 in black is shown for "off", or for any other status when
            // id1 is present and equals 0. Any remaining status leaves the text and color
            // unchanged.
            if ("on".equals(status)) {// 有人
                tvSensorStatus.setTextColor(Color.RED);
                tvSensorStatus.setText("有人");
            } else if ("off".equals(status) ||
                    ((jsonObject.has("id1") && jsonObject.get("id1").getAsInt() == 0x00))) {// 无人
                tvSensorStatus.setTextColor(Color.BLACK);
                tvSensorStatus.setText("无人");
            }

            // A missing list comes back as null and clears the illumination text. A value that is
            // not an array makes the cast throw.
            JsonArray list = jsonObject.getAsJsonArray("heSensor_cmd_list");
            if (list != null && list.size() > 0) {
                // The loop stops at the first entry whose id is 0x68; entries before it clear the
                // text. The match shows value divided by 10 with integer division, so a value of
                // 1234 shows 光照:123Lux. With no match, the text ends up empty.
                for (int i = 0; i < list.size(); i++) {
                    JsonObject infoJson = list.get(i).getAsJsonObject();
                    if (infoJson.has("id") && infoJson.get("id").getAsInt() == 0x68) {
                        tvIllumination.setText("光照:" + String.format("%dLux", infoJson.get("value").getAsInt() / 10));
                        return;
                    } else
                        tvIllumination.setText("");
                }
            } else
                tvIllumination.setText("");
        }
    }
}
