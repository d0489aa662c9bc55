/*
 * Binds each Device to a debug row with its outdoor and indoor addresses, a status line and error
 * code built from the cached status JSON, and three buttons. Button taps are not handled here.
 * Each tap forwards the device id, or the whole Device for the room button, to an
 * OnAdapterClickListener registered through setOnAdapterClickListener. Status parsing is wrapped
 * in a catch, so a failure while reading the status JSON is logged instead of escaping the bind.
 */
package com.peldelia.product.acgateway.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.utils.HexUtils;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonObject;
import com.peldelia.R;

import java.util.List;

public class ACListDebugAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

    public ACListDebugAdapter(Context context, int layoutResId, List<Device> datas) {
        super(context, layoutResId, datas);
    }

    /**
     * Callbacks for the row buttons: the wind and turn-off actions receive only the device id, and
     * room selection receives the full Device.
     */
    public interface OnAdapterClickListener {
        void highWindClick(int devId);

        void turnOffClick(int devId);

        void setRoomClick(Device device);
    }

    /**
     * Stays null until registered; each click checks it at tap time, so a listener set after
     * binding still gets taps.
     */
    private OnAdapterClickListener onAdapterClickListener = null;

    public void setOnAdapterClickListener(OnAdapterClickListener onAdapterClickListener) {
        this.onAdapterClickListener = onAdapterClickListener;
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Device item, int position) {

        holder.setText(R.id.tv_out_address, "室外分机:" + item.getAcGWOutId());
        holder.setText(R.id.tv_in_address, "室内分机:" + item.getAcGwId());


        DeviceStatusInfo deviceStatusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(item.getDeviceId());
        TextView tvState = (TextView) holder.getView(R.id.tv_state);
        TextView tvError = (TextView) holder.getView(R.id.tv_error);
        // With no cached status, or no status JSON inside it, both the state and error views are
        // hidden.
        if (deviceStatusInfo == null || deviceStatusInfo.getDeviceStatus() == null) {
            tvState.setVisibility(View.GONE);
            tvError.setVisibility(View.GONE);
        } else {
            tvState.setVisibility(View.VISIBLE);
            //解析状态值
            try {
                if (deviceStatusInfo.getDeviceStatus().has("err_code")) {
                    int errCode = deviceStatusInfo.getDeviceStatus().get("err_code").getAsInt();
                    tvError.setVisibility(View.VISIBLE);
                    setErrCode(tvError, errCode);
                } else {
                    tvError.setVisibility(View.GONE);
                }

                setState(tvState, deviceStatusInfo);
            } catch (Exception e) {
                LogHelper.e(e.toString());
            }
        }

        Button btnHighWind = (Button) holder.getView(R.id.btn_high_wind);
        Button btnTurnOff = (Button) holder.getView(R.id.btn_turn_off);
        Button btnSetRoom = (Button) holder.getView(R.id.btn_room);
        String room = item.getRoomName();
        // Without a room, the button shows a prompt label instead of a room name.
        if (!TextUtils.isEmpty(room)) {
            btnSetRoom.setText(room);
            btnSetRoom.setVisibility(View.VISIBLE);
        } else {
            btnSetRoom.setText("选择房间");
        }
        // Listeners are set again on every bind and capture this row's item, so a recycled button
        // reports the device it now shows.
        btnHighWind.setOnClickListener(v -> {
            if (onAdapterClickListener != null) {
                onAdapterClickListener.highWindClick(item.getDeviceId());
            }
        });

        btnTurnOff.setOnClickListener(v -> {
            if (onAdapterClickListener != null) {
                onAdapterClickListener.turnOffClick(item.getDeviceId());
            }
        });

        btnSetRoom.setOnClickListener(v -> {
            if (onAdapterClickListener != null) {
                onAdapterClickListener.setRoomClick(item);
            }
        });
    }

    /**
     * Zero hides the view; any other code is shown as the string HexUtils.int2Hex returns with
     * width argument 4. The "%s" format passes that string through unchanged.
     */
    private void setErrCode(TextView textView, int errCode) {
        if (textView == null) {
            return;
        }
        if (errCode == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.format("%s", HexUtils.int2Hex(errCode, 4)));
        }
    }

    /**
     * Builds a mode, wind speed and temperature line joined by "｜". For example, sys_mode cool,
     * wind_level m and curr_temp 2350 give the cool label, "｜", the medium label and "｜23℃". An
     * unknown mode or wind value adds nothing, so with both unknown and 2600 the line is "｜26℃".
     * An "off" mode gives an empty line.
     */
    private void setState(TextView tvName, DeviceStatusInfo deviceStatus) {
        JsonObject statusJsonObject = deviceStatus.getDeviceStatus();
        String sysMode = statusJsonObject.get("sys_mode").getAsString();
        if ("off".equals(sysMode)) {
            tvName.setText("");
        } else {
            StringBuilder builder = new StringBuilder();
            String windLevel = statusJsonObject.get("wind_level").getAsString();
            switch (sysMode) {
                case "floor_heating_only":
                case "floor":
                    builder.append("地暖");
                    break;

                case "floor_heat":
                case "floor_heating_air":
                    builder.append("双制热");
                    break;

                case "heat":
                    builder.append("制热");
                    break;

                case "wind":
                case "fan_only":
                    builder.append("送风");
                    break;

                case "cool":
                    builder.append("制冷");
                    break;

                case "dehumidify":
                    builder.append("除湿");
                    break;

                case "fan_heating":
                    builder.append("送风地暖");
                    break;

                default:
                    builder.append("");
                    break;
            }
            if ("l".equals(windLevel)) {
                builder.append("｜").append("低速");
            } else if ("m".equals(windLevel)) {
                builder.append("｜").append("中速");
            } else if ("h".equals(windLevel)) {
                builder.append("｜").append("高速");
            } else {
                builder.append("");
            }

            // curr_temp is in hundredths of a degree, and integer division truncates, so 2399
            // shows as 23℃.
            int temp = statusJsonObject.get("curr_temp").getAsInt();
            builder.append("｜").append(temp / 100).append("℃");
            tvName.setText(builder.toString());
        }
    }

}
