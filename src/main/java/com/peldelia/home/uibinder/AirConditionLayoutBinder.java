/*
 * Draws an air-conditioner row with a power switch and a line showing the setpoint, mode and fan
 * speed, and sends power commands. An offline device shows the offline label and the cover and
 * hides the data. For an online device, a row whose two gateway ids are both -1 is a batch row,
 * which hides the switch and the data group. With cached status, bindViewHolder wires the click
 * listener, draws the switch from "sys_mode" and builds the mode text. A click sends a "sys_mode"
 * command: batch rows go through controlACExt and update the switch at once, and other rows go
 * through onReadyToSendCmd.
 */
package com.peldelia.home.uibinder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.cache.HardVersionCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.home.adapter.HomeDeviceListAdapter;

public class AirConditionLayoutBinder extends HomeDeviceLayoutBinder {


    public AirConditionLayoutBinder(int viewType) {
        super(viewType);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, Device data, HomeDeviceListAdapter.OnControlCmdListener controlCmdListener, int mPosition) {
        TextView tvPower = holder.getView(R.id.tvPower);
        TextView textView = holder.getView(R.id.tvStatus);
        TextView tvOfflineStatus = holder.getView(R.id.tv_offline_status);
        TextView tvCover = holder.getView(R.id.tv_cover);
        Group gpDataDisplay = holder.getView(R.id.gp_data_display);

        // Passed to the click listener; it decides both the command route and whether the switch
        // is redrawn locally on click.
        boolean isBatch = false;
        int acGWOutId = data.getAcGWOutId();
        int acGwId = data.getAcGwId();
        int id = data.getDeviceId();

        if (DeviceStatusCache.getInstance().deviceIsOnline(id)) {
            tvOfflineStatus.setVisibility(View.GONE);
            // Both ids must be -1; a row with just one of them at -1 is not a batch row.
            if (acGwId == -1 && acGWOutId == -1) {
                isBatch = true;
                tvPower.setVisibility(View.GONE);
                gpDataDisplay.setVisibility(View.GONE);
            } else {
                tvPower.setVisibility(View.VISIBLE);
                gpDataDisplay.setVisibility(View.VISIBLE);
            }
            // The cover is hidden while online and shown in the offline branch.
            tvCover.setVisibility(View.GONE);
            DeviceStatusInfo deviceStatusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(id);
            if (deviceStatusInfo != null && deviceStatusInfo.getDeviceStatus() != null) {
                JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();

                String sysMode = deviceStatus.get("sys_mode").getAsString();//sys_mode

                // The listener is wired only when status exists; the no-status branch clears it
                // instead.
                initListener(tvPower, data, isBatch, controlCmdListener);


                if ("off".equals(sysMode)) {
                    tvPower.setSelected(false);
                    tvPower.setText("已关闭");
                    tvPower.setTextColor(CommonUtils.getColor(R.color.bw_textColor_sub));
                    textView.setText("");
                } else {
                    tvPower.setSelected(true);
                    tvPower.setText("已打开");
                    tvPower.setTextColor(CommonUtils.getColor(R.color.white));
                    // An HV304 fresh-air unit hides the mode text and returns early, so the fan
                    // level is never read for it.
                    if (isHv304FreshAir(data)) {
                        textView.setVisibility(View.INVISIBLE);
                        return;
                    }
                    textView.setVisibility(View.VISIBLE);

                    StringBuilder sb = new StringBuilder();
                    // Used when a fan, heating or dehumidify setpoint is outside 16–30, without
                    // changing the value read.
                    String defaultVal = "26℃";
                    String windLevel = deviceStatus.get("wind_level").getAsString();//wind_level
                    switch (sysMode) {
                        case "cool":
                            // Setpoints are stored in hundredths and integer division truncates
                            // them: 2650 gives 26 and shows "26℃". A value outside 16–30 is forced
                            // to 26, so 3500 gives 35, which is shown as "26℃".
                            int coolTatus = deviceStatus.get("coolpoint").getAsInt() / 100;
                            if (coolTatus < 16 || coolTatus > 30) {
                                coolTatus = 26;
                                sb.append(coolTatus + "℃" + "\n");
                            } else {
                                sb.append(coolTatus + "℃" + "\n");
                            }
                            sb.append("制冷" + " | ");
                            break;
                        case "heat":
                            int heatTatus = deviceStatus.get("heatpoint").getAsInt() / 100;
                            if (heatTatus < 16 || heatTatus > 30) {
                                heatTatus = 26;
                                sb.append(heatTatus + "℃" + "\n");
                            } else {
                                sb.append(heatTatus + "℃" + "\n");
                            }
                            sb.append("制热" + " | ");
                            break;
                        case "fan_only":
                        case "wind":
                            // The fan-only modes also read "heatpoint", not "coolpoint". An
                            // out-of-range value shows the default "26℃".
                            int windTatus = deviceStatus.get("heatpoint").getAsInt() / 100;
                            if (windTatus < 16 || windTatus > 30) {
                                sb.append(defaultVal + "\n");
                            } else {
                                sb.append(windTatus + "℃" + "\n");
                            }
                            sb.append("送风" + " | ");
                            break;
                        case "fan_heating":
                            int fanHeatTatus = deviceStatus.get("heatpoint").getAsInt() / 100;
                            if (fanHeatTatus < 16 || fanHeatTatus > 30) {
                                sb.append(defaultVal + "\n");
                            } else {
                                sb.append(fanHeatTatus + "℃" + "\n");
                            }
                            sb.append("送风地暖" + " | ");
                            break;
                        case "floor_heating_air":
                        case "floor_heat":
                            int floorHeatAirTatus = deviceStatus.get("heatpoint").getAsInt() / 100;
                            if (floorHeatAirTatus < 16 || floorHeatAirTatus > 30) {
                                sb.append(defaultVal + "\n");
                            } else {
                                sb.append(floorHeatAirTatus + "℃" + "\n");
                            }
                            sb.append("双制热" + " | ");
                            break;
                        case "floor":
                        case "floor_heating_only":
                            int floorHeatTatus = deviceStatus.get("heatpoint").getAsInt() / 100;
                            if (floorHeatTatus < 16 || floorHeatTatus > 30) {
                                sb.append(defaultVal + "\n");
                            } else {
                                sb.append(floorHeatTatus + "℃" + "\n");
                            }
                            sb.append("地暖" + " | ");
                            break;
                        case "dehumidify":
                            int dehumidifyTatus = deviceStatus.get("heatpoint").getAsInt() / 100;
                            if (dehumidifyTatus < 16 || dehumidifyTatus > 30) {
                                sb.append(defaultVal + "\n");
                            } else {
                                sb.append(dehumidifyTatus + "℃" + "\n");
                            }
                            sb.append("除湿" + " | ");
                            break;
                        // An unrecognised mode draws the switch closed but keeps going, so the fan
                        // speed is still appended. For example, mode "auto" with wind "h" shows
                        // "高速", and a click then sends an on command because the switch is
                        // unselected.
                        default:
                            tvPower.setSelected(false);
                            tvPower.setText("已关闭");
                            tvPower.setTextColor(CommonUtils.getColor(R.color.bw_textColor_sub));
                            sb.append("");
                            break;
                    }

                    // Maps "l", "m" and "h" to low, medium and high. Any other value appends
                    // nothing, so a known mode's text then ends with " | ".
                    if ("l".equals(windLevel)) {
                        sb.append("低速");
                    } else if ("m".equals(windLevel)) {
                        sb.append("中速");
                    } else if ("h".equals(windLevel)) {
                        sb.append("高速");
                    } else {
                        sb.append("");
                    }
                    textView.setText(sb.toString());
                }
            } else {
                // Without status the row shows closed and clears the text, and the click listener
                // is cleared on this bind.
                tvPower.setOnClickListener(null);
                // Without status the row shows closed and clears the text, and the click listener
                // is cleared on this bind.
                tvPower.setSelected(false);
                tvPower.setText("已关闭");
                tvPower.setTextColor(CommonUtils.getColor(R.color.bw_textColor_sub));
                textView.setText("");
            }
        } else {
            // Offline leaves the switch, its listener and the status text as they were; only the
            // label, the data group and the cover change.
            tvOfflineStatus.setVisibility(View.VISIBLE);
            gpDataDisplay.setVisibility(View.GONE);
            tvCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh command on each click, and the selected flag at click time decides whether it
     * turns the unit off or on.
     */
    private void initListener(TextView tv_switch,final Device device, final boolean isBatch, final HomeDeviceListAdapter.OnControlCmdListener controlCmdListener) {
        tv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DeviceStatusInfo status = new DeviceStatusInfo();
                int deviceId = device.getDeviceId();
                JsonObject jsonObject = new JsonObject();
                status.setDeviceId(deviceId);
                status.setDeviceStatus(jsonObject);

                if (tv_switch.isSelected()) {
                    jsonObject.addProperty("sys_mode", "off");
                    if (controlCmdListener != null) {
                        // A batch row redraws the switch before sending through controlACExt. A
                        // non-batch row changes nothing locally, so the switch keeps its look
                        // until the next bind. With a null listener the click sends nothing and
                        // redraws nothing.
                        if (isBatch) {
                            tv_switch.setSelected(false);
                            tv_switch.setText("已关闭");
                            tv_switch.setTextColor(CommonUtils.getColor(R.color.bw_textColor_sub));
                            controlCmdListener.controlACExt(status);
                        } else {
                            controlCmdListener.onReadyToSendCmd(status);
                        }
                    }

                } else {
                    // For old gateways the on command carries a mode name, "cool" by default,
                    // instead of the plain "on" sent to other gateways.
                    if(HardVersionCache.getInstance().isOldGateway()){
                        if(jsonObject.has("sys_mode")){
                            //旧网关补充传送模式
                            jsonObject.addProperty("sys_mode", jsonObject.get("sys_mode").getAsString());
                        }else{
                            //默认模式为制冷
                            jsonObject.addProperty("sys_mode", "cool");
                        }
                    }else{
                        jsonObject.addProperty("sys_mode", "on");
                    }

                    if (controlCmdListener != null) {
                        if (isBatch) {
                            tv_switch.setSelected(true);
                            tv_switch.setText("已打开");
                            tv_switch.setTextColor(CommonUtils.getColor(R.color.white));
                            controlCmdListener.controlACExt(status);
                        } else {
                            controlCmdListener.onReadyToSendCmd(status);
                        }
                    }

                }

            }
        });

    }

    /**
     * 是否是HV304新风机
     */
    protected boolean isHv304FreshAir(Device device) {
        // All three fields must be non-null and match: the product type is exactly "AC gateway",
        // the attribute is exactly "NewWindController", and the model contains "HV304". A null
        // device gives false.
        return device != null && device.getProductType() != null && device.getProductType().equals("AC gateway")
                && device.getDeviceAttr() != null && device.getDeviceAttr().equals("NewWindController")
                && device.getDeviceModel() != null && device.getDeviceModel().contains("HV304");
    }
}
