/*
 * Shows a security sensor's latest activity with wording chosen by its device attribute.
 * bindViewHolder looks up the cached status by device id and handles the missing and offline cases
 * itself. It then passes the status string and attribute to setActiveStatus, which maps "on" to a
 * red alert word and "off" to a black normal word. Each known attribute string has its own
 * wording, and any other attribute uses 报警/正常.
 */
package com.peldelia.home.uibinder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.home.adapter.HomeDeviceListAdapter;

/**
 * Description: 安防传感器设备，活动状态：
 * 1. 缓存中没有 DeviceStatusInfo 或没有状态字段，清空活动状态
 * 2. 离线时显示离线覆盖
 * 3. 有状态字段，按设备属性显示最近活动状态
 */
public class SecuritySensorLayoutBinder extends HomeDeviceLayoutBinder {

    public SecuritySensorLayoutBinder(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, Device device,
                               HomeDeviceListAdapter.OnControlCmdListener controlCmdListener,
                               int position) {
        DeviceStatusCache deviceStatusCache = DeviceStatusCache.getInstance();

        TextView tvCover = holder.getView(R.id.tv_cover);
        TextView tvOffline = holder.getView(R.id.tv_offline_status);
        // The attribute is read up front but only used once a status field is present.
        String deviceAttr = device.getDeviceAttr();
        TextView tvSensorStatus = holder.getView(R.id.tv_sensor_status);

        // On the missing-data paths the text is cleared and the cover hidden, but the visibility
        // of the status and offline labels is left as it was.
        DeviceStatusInfo deviceStatusInfo = deviceStatusCache.getDeviceStatusInfo(device.getDeviceId());
        if (deviceStatusInfo == null ) {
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
        // getAsString requires a JSON primitive; an object or array in state throws.
        JsonElement jsonObject1 = jsonObject.get("state");
        if (jsonObject1 == null) {
            tvSensorStatus.setText("");
            tvCover.setVisibility(View.GONE);
            return ;
        }
        String state = jsonObject1.getAsString();
        // Offline shows both the cover and the offline label and hides the activity text.
        if("offline".equals(state)){//如果是离线显示覆盖
            tvCover.setVisibility(View.VISIBLE);
            tvOffline.setVisibility(View.VISIBLE);
            tvSensorStatus.setVisibility(View.GONE);
        }else {
            tvCover.setVisibility(View.GONE);
            tvOffline.setVisibility(View.GONE);
            tvSensorStatus.setVisibility(View.VISIBLE);
            // With no status field the activity view is visible but empty.
            JsonElement jsonObject2 = jsonObject.get("status");
            if (jsonObject2 == null) {
                tvSensorStatus.setText("");
            } else {
                String status = jsonObject2.getAsString();
                setActiveStatus(tvSensorStatus, deviceAttr, status);
            }
        }
    }

    /**
     * Attributes are matched exactly and case-sensitively, and a null attribute reaches the final
     * branch. In every branch, only "on" or "off" set text and color; any other status empties the
     * text but keeps the previous color. For example, GasS with "on" shows 泄漏 in red, and a null
     * attribute with "off" shows 正常 in black.
     */
    private void setActiveStatus(TextView tvSensorStatus, String deviceAttr, String status) {
        // CurtainS uses the same presence wording, 有人/无人, as the human presence binder.
        if ("CurtainS".equals(deviceAttr)) {
            if ("on".equals(status)) {// 有人
                tvSensorStatus.setTextColor(Color.RED);
                tvSensorStatus.setText("有人");
            } else if ("off".equals(status)) {// 无人
                tvSensorStatus.setTextColor(Color.BLACK);
                tvSensorStatus.setText("无人");
            } else {
                tvSensorStatus.setText("");
            }
        } else if ("GasS".equals(deviceAttr)) {
            if ("on".equals(status)) {// 泄漏
                tvSensorStatus.setTextColor(Color.RED);
                tvSensorStatus.setText("泄漏");
            } else if ("off".equals(status)) {// 正常
                tvSensorStatus.setTextColor(Color.BLACK);
                tvSensorStatus.setText("正常");
            } else {
                tvSensorStatus.setText("");
            }
        } else if ("SmokeS".equals(deviceAttr)) {
            if ("on".equals(status)) {// 超标
                tvSensorStatus.setTextColor(Color.RED);
                tvSensorStatus.setText("超标");
            } else if ("off".equals(status)) {// 正常
                tvSensorStatus.setTextColor(Color.BLACK);
                tvSensorStatus.setText("正常");
            } else {
                tvSensorStatus.setText("");
            }
        } else if ("ImmersionS".equals(deviceAttr)) {
            if ("on".equals(status)) {// 浸水
                tvSensorStatus.setTextColor(Color.RED);
                tvSensorStatus.setText("浸水");
            } else if ("off".equals(status)) {// 正常
                tvSensorStatus.setTextColor(Color.BLACK);
                tvSensorStatus.setText("正常");
            } else {
                tvSensorStatus.setText("");
            }
        } else if ("ContactS".equals(deviceAttr)) {
            if ("on".equals(status)) {// 打开
                tvSensorStatus.setTextColor(Color.RED);
                tvSensorStatus.setText("打开");
            } else if ("off".equals(status)) {// 关闭
                tvSensorStatus.setTextColor(Color.BLACK);
                tvSensorStatus.setText("关闭");
            } else {
                tvSensorStatus.setText("");
            }
        } else if ("DangerBtn".equals(deviceAttr)) {
            if ("on".equals(status)) {// 紧急
                tvSensorStatus.setTextColor(Color.RED);
                tvSensorStatus.setText("紧急");
            } else if ("off".equals(status)) {// 正常
                tvSensorStatus.setTextColor(Color.BLACK);
                tvSensorStatus.setText("正常");
            } else {
                tvSensorStatus.setText("");
            }
        } else {
            // Used for any attribute not matched above.
            if ("on".equals(status)) {// 报警
                tvSensorStatus.setTextColor(Color.RED);
                tvSensorStatus.setText("报警");
            } else if ("off".equals(status)) {// 正常
                tvSensorStatus.setTextColor(Color.BLACK);
                tvSensorStatus.setText("正常");
            } else {
                tvSensorStatus.setText("");
            }
        }
    }
}
