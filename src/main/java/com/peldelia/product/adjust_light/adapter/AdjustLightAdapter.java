/*
 * Binds each dimmable-light Device row: name, room, icon, an offline cover, an on/off switch and a
 * brightness bar that only displays. Online state and the last reported status are read from the
 * DeviceStatusCache singleton by device id, not from the Device itself. Tapping the switch builds
 * a DeviceStatusInfo command that asks for the opposite of the switch's current selected state and
 * passes it to the OnControlCmdListener set by the host. The click itself changes no view; the row
 * shows new values only when convert runs again.
 */
package com.peldelia.product.adjust_light.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.utils.ProductIconHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.R;

/**
 * 调光灯列表 adapter
 */
public class AdjustLightAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

    /**
     * May stay null; clicks then build a command but deliver it nowhere.
     */
    private OnControlCmdListener controlCmdListener;

    public void setControlCmdListener(OnControlCmdListener controlCmdListener) {
        this.controlCmdListener = controlCmdListener;
    }

    public AdjustLightAdapter() {
        super(R.layout.app_list_item_device_layout_adjustable_light);// 调光灯布局
    }

    /**
     * One field for the whole adapter, not one per row: it holds the state string of the last
     * bound row that had one, and the seek bar listener reads it.
     */
    String state=null;

    @Override
    protected void convert(BaseViewHolder helper, Device item) {
        TextView tvDeviceName = (TextView) helper.getView(R.id.tv_device_name);

        String deviceName = item.getDeviceName();
        // A null or empty name shows the placeholder in red. The else branch resets the color to
        // black because recycled rows keep the previous row's color.
        if (TextUtils.isEmpty(deviceName)) {
            tvDeviceName.setTextColor(Color.RED);
            tvDeviceName.setText(R.string.no_setting);
        } else {
            tvDeviceName.setTextColor(Color.BLACK);
            tvDeviceName.setText(deviceName);
        }

        TextView tvRoomName = (TextView) helper.getView(R.id.tv_room_name);
        String roomName = item.getRoomName();
        if (roomName != null) {
            tvRoomName.setVisibility(View.VISIBLE);
            tvRoomName.setText(roomName);
        } else {
            // Only a null room name hides the view. An empty string stays visible with no text.
            // INVISIBLE keeps the view's space in the layout.
            tvRoomName.setVisibility(View.INVISIBLE);
            tvRoomName.setText("");
        }
        helper.setImageResource(R.id.iv_device_icon, ProductIconHelper.getZigBeeDeviceIconRes(item));

        TextView tvCover = (TextView) helper.getView(R.id.tv_cover);
        TextView tvOfflineStatus = (TextView) helper.getView(R.id.tv_offline_status);
        // An offline device shows the cover and the offline label, and further down its level
        // title, value and bar are hidden.
        boolean isOnline = DeviceStatusCache.getInstance().deviceIsOnline(item.getDeviceId());
        if (isOnline) {//在线
            tvCover.setVisibility(View.GONE);
            tvOfflineStatus.setVisibility(View.GONE);
        } else {//离线
            tvCover.setVisibility(View.VISIBLE);
            tvOfflineStatus.setVisibility(View.VISIBLE);
        }

        //设置设备状态
        DeviceStatusCache deviceStatusCache = DeviceStatusCache.getInstance();
        TextView tvSwitch = (TextView) helper.getView(R.id.tv_switch);
        // The listener is set again on every bind because row views are recycled. It captures this
        // row's Device and the listener held at bind time, so setControlCmdListener must be called
        // before rows are bound.
        initListener(tvSwitch, item, controlCmdListener);
        TextView tvLevelTitle = (TextView) helper.getView(R.id.tvLevelTitle);
        TextView tvLevel = (TextView) helper.getView(R.id.tvLevel);
        SeekBar seek_bar = (SeekBar) helper.getView(R.id.seek_bar);
        // Returning true consumes every touch, so the bar cannot be dragged and its progress comes
        // only from the cached level.
        seek_bar.setOnTouchListener((view, motionEvent) -> true);//条状图不接受触摸事件
        seek_bar.setClickable(false);

        // May be null if the cache has nothing yet for this device id.
        DeviceStatusInfo deviceStatusInfo = deviceStatusCache.getDeviceStatusInfo(item.getDeviceId());

        if (isOnline) {//在线
            seek_bar.setVisibility(View.VISIBLE);
            tvLevel.setVisibility(View.VISIBLE);
            tvLevelTitle.setVisibility(View.VISIBLE);
        } else {//离线
            seek_bar.setVisibility(View.GONE);
            tvLevel.setVisibility(View.GONE);
            tvLevelTitle.setVisibility(View.GONE);
        }

        // With no cached status, the switch shows off and the level is cleared.
        if (deviceStatusInfo != null) {
            setStatusOn(tvSwitch, true);
            // With info but no status object, the method returns here with the switch shown as
            // opened and the bar and level text left unchanged.
            JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();
            if (deviceStatus == null) {
                return;
            }
            setStatusOn(tvSwitch, false);
            JsonElement stateJson = deviceStatus.get("state");
            if (stateJson != null) {
                setStatusOn(tvSwitch, false);
                state = stateJson.getAsString();
                // Only the exact lowercase string "on" shows the switch as opened. Any other
                // value, such as "off" or "ON", shows it as closed.
                setStatusOn(tvSwitch, "on".equals(state));
            }
            JsonElement levelJson = deviceStatus.get("level");
            if (levelJson != null) {
                int progress = levelJson.getAsInt();
                seek_bar.setProgress(progress);
                // The text never goes below 1%. A cached level of 0 sets the bar to 0 but shows
                // "1%", and a level of 55 shows "55%".
                tvLevel.setText(Math.max(progress, 1) + "%");
            }
        } else {
            setStatusOn(tvSwitch, false);
            seek_bar.setProgress(0);
            tvLevel.setText("");
        }
    }

    /**
     * The selected flag is the only record of on/off for the row. The switch's click handler reads
     * it to decide which state to request.
     */
    private void setStatusOn(TextView tvStatus, boolean isOn) {
        tvStatus.setSelected(isOn);
        if (isOn) {
            tvStatus.setSelected(true);
            tvStatus.setText("已打开");
            tvStatus.setTextColor(CommonUtils.getColor(R.color.white));
        } else {
            tvStatus.setSelected(false);
            tvStatus.setText("已关闭");
            tvStatus.setTextColor(CommonUtils.getColor(R.color.bw_textColor_sub));
        }
    }

    private void initListener(TextView tvSwitch, Device device, OnControlCmdListener controlCmdListener) {
        tvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
                int deviceId = device.getDeviceId();
                JsonObject jsonData = new JsonObject();
                deviceStatusInfo.setDeviceId(deviceId);
                // A selected switch, shown as opened, sends {"state":"off"}; an unselected one
                // sends {"state":"on"}.
                if (tvSwitch.isSelected()) {//关闭
                    jsonData.addProperty("state", "off");
                } else {
                    jsonData.addProperty("state", "on");
                }
                deviceStatusInfo.setDeviceStatus(jsonData);
                if (controlCmdListener != null) {
                    controlCmdListener.controlExt(deviceStatusInfo);
                }
            }
        });
    }

    private void initListener(SeekBar seekBar, TextView tvLevel, Device device, OnControlCmdListener controlCmdListener) {

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
                int deviceId = device.getDeviceId();
                JsonObject jsonData = new JsonObject();
                deviceStatusInfo.setDeviceId(deviceId);
                if ("off".equals(state)){//如果灯关闭了，这使灯开始亮
                    jsonData.addProperty("state", "on");
                }
                jsonData.addProperty("level",seekBar.getProgress());
                deviceStatusInfo.setDeviceStatus(jsonData);
                if (controlCmdListener != null) {
                    controlCmdListener.controlExt(deviceStatusInfo);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int level, boolean byUser) {
                tvLevel.setText(level + "%");
            }
        });
    }

    /**
     * Receives a command holding the device id and a JSON status with "state" and/or "level". The
     * host decides how to send it.
     */
    public interface OnControlCmdListener {
        void controlExt(DeviceStatusInfo deviceStatusInfo);
    }
}
