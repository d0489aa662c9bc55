/*
 * Binds each ZoneSensor to a detail row showing armed status, icon, name, signal strength and a
 * live sensor reading. refreshUi takes the RSSI from DeviceRssiCache and the state from
 * DeviceStatusCache, both keyed by device id. It hands the reading to setActiveStatus, which turns
 * the device model and an "on" or "off" value into a label, a colour and an alarm icon. Offline
 * devices hide the armed label and alarm and show a cover instead.
 */
package com.peldelia.zonemodule;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.ZoneSensor;
import com.fentezo.baselib.cache.DeviceRssiCache;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.ProductIconHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * FileName: ZoneSensorListAdapter.java
 * Description: 防区设备适配器
 */
public class ZoneSensorListAdapter extends BaseQuickAdapter<ZoneSensor, BaseViewHolder> {
    public ZoneSensorListAdapter(Context context, int resId, List<ZoneSensor> beans) {
        super(context, resId, beans);
    }

    @Override
    protected void refreshUi(BaseViewHolder baseViewHolder, ZoneSensor zoneSensor, int pos) {
        // A null item returns before any view is touched, so the row keeps whatever it already
        // showed.
        if (zoneSensor == null) {
            return;
        }

        //设置设备布防状态
        TextView tvZoneStatus = (TextView) baseViewHolder.getView(R.id.tv_device_zone_status);
        if (zoneSensor.isOnDefence()) {
            tvZoneStatus.setText("布防中");
            TextViewCompat.setTextAppearance(tvZoneStatus, R.style.BwTextStyle_MainText_ThemeColor);
        } else {
            tvZoneStatus.setText("已撤防");
            TextViewCompat.setTextAppearance(tvZoneStatus, R.style.BwTextStyle_MainText);
        }

        //设置设备图标
        Device device = zoneSensor.getDeviceInfo();
        // device may be null here. It is passed to the icon helper as is and is checked later,
        // before its attribute is read.
        int deviceIconRes = ProductIconHelper.getZigBeeDeviceIconRes(device);
        baseViewHolder.setImageRes(R.id.iv_device_icon, deviceIconRes);

        //设置设备名称
        TextView tvName = (TextView) baseViewHolder.getView(R.id.tv_device_name);
        // Same name rule as the edit list: null gives a red unknown-device notice, and anything
        // else gives black text.
        if (zoneSensor.getSensorName() == null) {
            tvName.setTextColor(Color.RED);
            tvName.setText("设备信息未知");
        } else {
            tvName.setTextColor(Color.BLACK);
            tvName.setText(zoneSensor.getSensorName());
        }

        //设置设备信号强度
        TextView tvSignal = (TextView) baseViewHolder.getView(R.id.tv_device_rssi);
        int sig = DeviceRssiCache.getInstance().getCacheRssi(zoneSensor.getDeviceId());
        // A cached value of exactly 100 leaves the label blank. Any other value is shown with its
        // unit; for example, -65 becomes "RSSI: -65 dBm".
        if (sig == 100) {
            tvSignal.setText("");
        } else {
            tvSignal.setText("RSSI: " + sig + " dBm");
        }

        //设置设备当前状态
        TextView tvState = (TextView) baseViewHolder.getView(R.id.tv_cover);
        TextView tvCurState = (TextView) baseViewHolder.getView(R.id.tv_senor_cur_state);
        ImageView ivAlarm = (ImageView) baseViewHolder.getView(R.id.iv_alarm);
        DeviceStatusInfo statusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(zoneSensor.getDeviceId());
        // Without cached status, the row shows no reading, no cover and no alarm, but keeps the
        // armed label visible.
        if ((statusInfo == null) || (statusInfo.getDeviceStatus() == null)) {
            tvState.setVisibility(View.GONE);
            tvCurState.setText("");
            ivAlarm.setVisibility(View.GONE);
            tvZoneStatus.setVisibility(View.VISIBLE);
        } else {
            JsonObject statusObj = statusInfo.getDeviceStatus();
            // The "state" field decides between online and offline. The separate "status" field
            // carries the sensor reading.
            String offlineSt = statusObj.get("state").getAsString();
            // Offline shows the cover and an offline reading in the secondary text colour. It
            // hides both the alarm icon and the armed label, which the other branches make visible
            // again.
            if ("offline".equals(offlineSt)) {
                tvState.setVisibility(View.VISIBLE);
                tvCurState.setTextColor(mContext.getResources().getColor(R.color.bw_textColor_sub));
                tvCurState.setText("离线");
                ivAlarm.setVisibility(View.GONE);
                tvZoneStatus.setVisibility(View.GONE);
            } else {
                tvState.setVisibility(View.GONE);
                String value = null;
                JsonElement ele = statusObj.get("status");
                // An online device with no "status" field shows no reading and no alarm.
                if (ele == null) {
                    tvCurState.setText("");
                    ivAlarm.setVisibility(View.GONE);
                } else {
                    value = ele.getAsString();
                    // A device without info yields a null model. A null model matches none of the
                    // named models and falls through to the generic alarm and normal labels.
                    String model = device != null ? device.getDeviceAttr() : null;
                    setActiveStatus(mContext, tvCurState, ivAlarm, model, value);
                }
                // The armed label is shown again here because the offline branch hides it.
                tvZoneStatus.setVisibility(View.VISIBLE);
            }
        }
    }

    //报警类型
    private void setActiveStatus(Context context, TextView view, ImageView ivAlarm, String model, String value) {
        // Every comparison puts the literal first, so a null model or value never throws and
        // simply fails to match.
        if ("CurtainS".equals(model)) {
            if ("on".equals(value)) {
                view.setTextColor(Color.RED);
                view.setText("有人");
                ivAlarm.setVisibility(View.VISIBLE);
            } else if ("off".equals(value)) {
                view.setTextColor(context.getResources().getColor(R.color.app_themeColor));
                view.setText("无人");
                ivAlarm.setVisibility(View.GONE);
            } else {
                view.setText("");
                ivAlarm.setVisibility(View.GONE);
            }
        } else if ("GasS".equals(model)) {
            if ("on".equals(value)) {
                view.setTextColor(Color.RED);
                view.setText("泄漏");
                ivAlarm.setVisibility(View.VISIBLE);
            } else if ("off".equals(value)) {
                view.setTextColor(context.getResources().getColor(R.color.app_themeColor));
                view.setText("正常");
                ivAlarm.setVisibility(View.GONE);
            } else {
                view.setText("");
                ivAlarm.setVisibility(View.GONE);
            }
        } else if ("SmokeS".equals(model)) {
            if ("on".equals(value)) {
                view.setTextColor(Color.RED);
                view.setText("超标");
                ivAlarm.setVisibility(View.VISIBLE);
            } else if ("off".equals(value)) {
                view.setTextColor(context.getResources().getColor(R.color.app_themeColor));
                view.setText("正常");
                ivAlarm.setVisibility(View.GONE);
            } else {
                view.setText("");
                ivAlarm.setVisibility(View.GONE);
            }
        } else if ("ImmersionS".equals(model)) {
            if ("on".equals(value)) {
                view.setTextColor(Color.RED);
                view.setText("浸水");
                ivAlarm.setVisibility(View.VISIBLE);
            } else if ("off".equals(value)) {
                view.setTextColor(context.getResources().getColor(R.color.app_themeColor));
                view.setText("正常");
                ivAlarm.setVisibility(View.GONE);
            } else {
                view.setText("");
                ivAlarm.setVisibility(View.GONE);
            }
        } else if ("ContactS".equals(model)) {
            if ("on".equals(value)) {
                view.setTextColor(Color.RED);
                view.setText("打开");
                ivAlarm.setVisibility(View.VISIBLE);
            } else if ("off".equals(value)) {
                view.setTextColor(context.getResources().getColor(R.color.app_themeColor));
                view.setText("关闭");
                ivAlarm.setVisibility(View.GONE);
            } else {
                view.setText("");
                ivAlarm.setVisibility(View.GONE);
            }
        } else if ("DangerBtn".equals(model)) {
            if ("on".equals(value)) {
                view.setTextColor(Color.RED);
                view.setText("紧急");
                ivAlarm.setVisibility(View.VISIBLE);
            } else if ("off".equals(value)) {
                view.setTextColor(context.getResources().getColor(R.color.app_themeColor));
                view.setText("正常");
                ivAlarm.setVisibility(View.GONE);
            } else {
                view.setText("");
                ivAlarm.setVisibility(View.GONE);
            }
        } else if ("HumanExsitS".equals(model)) {
            if ("on".equals(value)) {
                view.setTextColor(Color.RED);
                view.setText("有人");
                ivAlarm.setVisibility(View.VISIBLE);
            } else if ("off".equals(value)) {
                view.setTextColor(context.getResources().getColor(R.color.app_themeColor));
                view.setText("无人");
                ivAlarm.setVisibility(View.GONE);
            } else {
                view.setText("");
                ivAlarm.setVisibility(View.GONE);
            }
        } else {
            if ("on".equals(value)) {
                view.setTextColor(Color.RED);
                view.setText("报警");
                ivAlarm.setVisibility(View.VISIBLE);
            } else if ("off".equals(value)) {
                view.setTextColor(context.getResources().getColor(R.color.app_themeColor));
                view.setText("正常");
                ivAlarm.setVisibility(View.GONE);
            } else {
                view.setText("");
                ivAlarm.setVisibility(View.GONE);
            }
        }
    }
}
