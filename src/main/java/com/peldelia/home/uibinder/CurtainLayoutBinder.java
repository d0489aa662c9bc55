/*
 * Binds a curtain row. The left, right and stop buttons send state "on", "off" and "stop", and the
 * seek bar sends a "level" when a drag ends; each command is a DeviceStatusInfo handed to the
 * adapter's command listener. The displayed state comes from the device status cache by device id.
 * Attribute "LiftC" selects the vertical icon set and anything else the horizontal one. Both
 * render paths reset to idle icons, highlight the icon matching the cached "state" and, for models
 * the curtain helper allows, set the bar from "level".
 */
package com.peldelia.home.uibinder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.utils.CurtainTypeHelper;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.home.adapter.HomeDeviceListAdapter;

/**
 * 窗帘
 */
public class CurtainLayoutBinder extends HomeDeviceLayoutBinder {

    public CurtainLayoutBinder(int layoutRes) {
        super(layoutRes);
    }

    /**
     * Reads the device model, id and attribute, wires the controls, then draws the cached state in
     * the orientation the attribute selects.
     */
    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, Device device, HomeDeviceListAdapter.OnControlCmdListener listener, int position) {
        ((TextView) holder.getView(R.id.tv_offline_status)).setVisibility(View.GONE);
        SeekBar seekBar = holder.getView(R.id.seek_bar);

        ImageView iv_left = holder.getView(R.id.iv_left);
        ImageView iv_right = holder.getView(R.id.iv_right);
        ImageView iv_stop = holder.getView(R.id.iv_stop);

        String deviceModel = device.getDeviceModel();
        int deviceId = device.getDeviceId();

        // Listeners are attached before the state is drawn. The later setProgress calls reach
        // onProgressChanged, which does nothing, and never onStopTrackingTouch, so drawing the
        // cached level sends no command.
        initListener(iv_left, iv_right, iv_stop, seekBar, device, listener);

        DeviceStatusCache deviceStatusCache = DeviceStatusCache.getInstance();
        DeviceStatusInfo statusInfo = deviceStatusCache.getDeviceStatusInfo(deviceId);
        // Comparing from the literal side keeps a null attribute from throwing; a null or any
        // other value takes the horizontal path.
        if ("LiftC".equals(device.getDeviceAttr())) {
            parseStatusV(deviceModel, iv_left, iv_right, iv_stop, seekBar, statusInfo);
        } else {
            parseStatusH(deviceModel, iv_left, iv_right, iv_stop, seekBar, statusInfo);
        }
    }


    /**
     * 横向显示
     */
    private void parseStatusH(String deviceModel, ImageView iv_left,
                              ImageView iv_right, ImageView iv_stop, SeekBar seekBar, DeviceStatusInfo statusInfo) {
        // 清除原有状态
        seekBar.setProgress(0);
        // The bar and icons are reset to idle before the null check, so a recycled row whose
        // device has no cached status shows nothing highlighted. On that early return the bar's
        // visibility is left as it was.
        iv_left.setImageResource(R.drawable.curtain_open_h);
        iv_stop.setImageResource(R.drawable.curtain_pause);
        iv_right.setImageResource(R.drawable.curtain_close_h);
        if (statusInfo == null || statusInfo.getDeviceStatus() == null) {
            return;
        }
        JsonObject device_status = statusInfo.getDeviceStatus();

        JsonElement state = device_status.get("state");
        // With no "state" key the idle icons set above stay, and the color filters on their
        // current drawables are cleared.
        if (state == null) {
            iv_left.getDrawable().clearColorFilter();
            iv_right.getDrawable().clearColorFilter();
            iv_stop.getDrawable().clearColorFilter();
        } else {
            String stateStr = state.getAsString();
            // Only "on", "stop" and "off" swap in a highlighted drawable, and any other string
            // keeps the idle set. For example {"state":"stop","level":40} highlights pause and, on
            // a progress-capable model, puts the bar at 40.
            switch (stateStr) {
                case "on":
                    iv_left.setImageResource(R.drawable.app_curtain_open_h_s);
                    iv_stop.setImageResource(R.drawable.curtain_pause);
                    iv_right.setImageResource(R.drawable.curtain_close_h);
                    break;
                case "stop":
                    iv_left.setImageResource(R.drawable.curtain_open_h);
                    iv_stop.setImageResource(R.drawable.app_curtain_pause_s);
                    iv_right.setImageResource(R.drawable.curtain_close_h);
                    break;
                case "off":
                    iv_left.setImageResource(R.drawable.curtain_open_h);
                    iv_stop.setImageResource(R.drawable.curtain_pause);
                    iv_right.setImageResource(R.drawable.app_curtain_close_h_s);
                    break;
            }
        }

        // Models without progress control hide the bar entirely. For the others a missing "level"
        // shows 0.
        if (CurtainTypeHelper.canControlProgress(deviceModel)) {
            seekBar.setVisibility(View.VISIBLE);
            JsonElement level = device_status.get("level");
            if (level == null) {
                seekBar.setProgress(0);
            } else {
                // Gson's getAsInt also parses a numeric string such as "40", but throws on a
                // non-numeric value.
                int progress = level.getAsInt();
                seekBar.setProgress(progress);
            }
        } else {
            seekBar.setVisibility(View.GONE);
        }
    }

    /**
     * 纵向显示
     */
    private void parseStatusV(String deviceModel, ImageView iv_left,
                              ImageView iv_right, ImageView iv_stop, SeekBar seekBar, DeviceStatusInfo statusInfo) {
        // 清除原有状态
        seekBar.setProgress(0);
        // Same steps as the horizontal path but with the vertical open and close drawables. The
        // pause icons are shared by both orientations, so the stop highlight looks the same either
        // way.
        iv_left.setImageResource(R.drawable.curtain_open_v);
        iv_stop.setImageResource(R.drawable.curtain_pause);
        iv_right.setImageResource(R.drawable.curtain_close_v);
        if (statusInfo == null || statusInfo.getDeviceStatus() == null) {
            return;
        }
        JsonObject device_status = statusInfo.getDeviceStatus();

        JsonElement state = device_status.get("state");
        if (state == null) {
            iv_left.getDrawable().clearColorFilter();
            iv_right.getDrawable().clearColorFilter();
            iv_stop.getDrawable().clearColorFilter();
        } else {
            String stateStr = state.getAsString();
            switch (stateStr) {
                case "on":
                    iv_left.setImageResource(R.drawable.app_curtain_open_v_s);
                    iv_stop.setImageResource(R.drawable.curtain_pause);
                    iv_right.setImageResource(R.drawable.curtain_close_v);
                    break;
                case "stop":
                    iv_left.setImageResource(R.drawable.curtain_open_v);
                    iv_stop.setImageResource(R.drawable.app_curtain_pause_s);
                    iv_right.setImageResource(R.drawable.curtain_close_v);
                    break;
                case "off":
                    iv_left.setImageResource(R.drawable.curtain_open_v);
                    iv_stop.setImageResource(R.drawable.curtain_pause);
                    iv_right.setImageResource(R.drawable.app_curtain_close_v_s);
                    break;
            }
        }

        // Bar handling matches the horizontal path: it is hidden for models without progress
        // control, and otherwise set from "level" or 0.
        if (CurtainTypeHelper.canControlProgress(deviceModel)) {
            seekBar.setVisibility(View.VISIBLE);
            JsonElement level = device_status.get("level");
            if (level == null) {
                seekBar.setProgress(0);
            } else {
                int progress = level.getAsInt();
                seekBar.setProgress(progress);
            }
        } else {
            seekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Each control builds a fresh DeviceStatusInfo holding only the device id and one property, so
     * a command carries just the requested change and not the full cached status. When the
     * listener is null every control does nothing.
     */
    private void initListener(ImageView iv_left, ImageView iv_right, ImageView iv_stop, SeekBar seekBar, Device device, HomeDeviceListAdapter.OnControlCmdListener controlCmdListener) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            // Sends once per drag, on release. Dragging from 10 to 70 sends a single {"level":70},
            // not one command per step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 拖动进度条的时候发指令
                int progress = seekBar.getProgress();

                DeviceStatusInfo statusInfo = new DeviceStatusInfo();
                statusInfo.setDeviceId(device.getDeviceId());
                JsonObject deviceStatus = new JsonObject();
                deviceStatus.addProperty("level", progress);
                statusInfo.setDeviceStatus(deviceStatus);
                if (controlCmdListener != null) {
                    controlCmdListener.onReadyToSendCmd(statusInfo);
                }
            }
        });

        // The left button sends "on", the same cached value that highlights this button's open
        // icon when drawn.
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceStatusInfo statusInfo = new DeviceStatusInfo();
                statusInfo.setDeviceId(device.getDeviceId());
                JsonObject deviceStatus = new JsonObject();
                deviceStatus.addProperty("state", "on");
                statusInfo.setDeviceStatus(deviceStatus);
                if (controlCmdListener != null) {
                    controlCmdListener.onReadyToSendCmd(statusInfo);
                }
            }
        });

        // The right button sends "off", the value that highlights the close icon.
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceStatusInfo statusInfo = new DeviceStatusInfo();
                statusInfo.setDeviceId(device.getDeviceId());
                JsonObject deviceStatus = new JsonObject();
                deviceStatus.addProperty("state", "off");
                statusInfo.setDeviceStatus(deviceStatus);
                if (controlCmdListener != null) {
                    controlCmdListener.onReadyToSendCmd(statusInfo);
                }
            }
        });

        // The stop button sends "stop", the value that highlights the pause icon.
        iv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceStatusInfo statusInfo = new DeviceStatusInfo();
                statusInfo.setDeviceId(device.getDeviceId());
                JsonObject deviceStatus = new JsonObject();
                deviceStatus.addProperty("state", "stop");
                statusInfo.setDeviceStatus(deviceStatus);
                if (controlCmdListener != null) {
                    controlCmdListener.onReadyToSendCmd(statusInfo);
                }
            }
        });
    }

}
