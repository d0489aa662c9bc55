/*
 * Draws one home-list row for a dimmable light and sends its switch and brightness commands.
 * bindViewHolder reads the device's cached status and hides the brightness controls while the
 * device is offline. A "DimmableL" device with no child binding records in the gateway database is
 * treated as disabled. bindViewHolder then wires the switch and seek-bar listeners with that flag
 * and draws the switch and level from the cached "level" and "state". A switch click sends "on" or
 * "off", chosen from the switch's selected flag, which setStatusOn keeps in step with the drawn
 * state. Releasing the bar sends the level, never below 1.
 */
package com.peldelia.home.uibinder;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.IDBindDao;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.home.adapter.HomeDeviceListAdapter;

import java.util.List;

public class AdjustableLightLayoutBinder extends HomeDeviceLayoutBinder {

    /**
     * Last "state" read from the cache. It lives on the binder, not the holder, so it keeps the
     * value from whichever row last had a "state". Rows and the bar's release handler use their
     * own device's cached state instead.
     */
    String state = null;


    public AdjustableLightLayoutBinder(int viewType) {
        super(viewType);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, Device data, HomeDeviceListAdapter.OnControlCmdListener controlCmdListener, int mPosition) {
        DeviceStatusCache instance = DeviceStatusCache.getInstance();
        TextView tv_switch = holder.getView(R.id.tv_switch);
        TextView tvLevelTitle = holder.getView(R.id.tvLevelTitle);
        TextView tvLevel = holder.getView(R.id.tvLevel);
        SeekBar seek_bar = holder.getView(R.id.seek_bar);
        // May be null. In that case the drawing block at the end is skipped, so this bind changes
        // neither the switch text nor the level.
        DeviceStatusInfo deviceStatusInfo = instance.getDeviceStatusInfo(data.getDeviceId());
        //不在线时隐藏亮度控件
        if (DeviceStatusCache.getInstance().deviceIsOnline(data.getDeviceId())){
            seek_bar.setVisibility(View.VISIBLE);
            tvLevel.setVisibility(View.VISIBLE);
            tvLevelTitle.setVisibility(View.VISIBLE);
        }else {
            seek_bar.setVisibility(View.GONE);
            tvLevel.setVisibility(View.GONE);
            tvLevelTitle.setVisibility(View.GONE);
        }
        // Starts usable. Only a "DimmableL" device can be marked unusable, and only when the
        // gateway info and its MAC are both present.
        boolean isDeviceUsable = true;
        if("DimmableL".equals(data.getDeviceAttr()) && Config.getInstance().getGatewayInfo() != null
                && Config.getInstance().getGatewayInfo().getGatewayMac() != null){
            String gatewaySpareMac = Config.getInstance().getGatewayInfo().getGatewayMac();
            // Lists the IDBind rows whose ParentId is this device's id, from the DAO session keyed
            // by the current user and the gateway MAC. An empty result disables every control on
            // the row.
            List<IDBind> childs = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(), gatewaySpareMac)
                    .getIDBindDao().queryBuilder()
                    .where(IDBindDao.Properties.ParentId.eq(data.getDeviceId()))
                    .list();
            //调光灯没有绑定记录时禁用控制
            if(childs == null || childs.size() <= 0){
                isDeviceUsable = false;
            }

        }
        // Both listener setups take the inverted flag, so "disabled" is true exactly when the
        // device is not usable.
        initListener(tv_switch, data, controlCmdListener, !isDeviceUsable);
        initListener(seek_bar,tvLevel, data, controlCmdListener,!isDeviceUsable);
        //更新状态
        if (deviceStatusInfo != null) {
            setStatusOn(tv_switch, true, !isDeviceUsable);
            JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();
            if (deviceStatus != null) {
                setStatusOn(tv_switch, true, !isDeviceUsable);
                final JsonElement level = deviceStatus.get("level");
                if (level != null) {
                    int levelVal = level.getAsInt();
                    // A disabled row shows the bar at 0 but the text "1%". A usable row floors
                    // only the text at 1: level 0 gives bar 0 and "1%", while level 57 gives bar
                    // 57 and "57%".
                    if(!isDeviceUsable){
                        seek_bar.setProgress(0);
                        tvLevel.setText("1%");
                    }else{
                        seek_bar.setProgress(levelVal);
                        tvLevel.setText(Math.max(levelVal, 1) + "%");
                    }
                }
                // A per-row local, so a row without "state" is drawn off instead of taking another
                // row's value from the shared field.
                String rowState = null;
                final JsonElement stateElement = deviceStatus.get("state");
                if (stateElement != null) {
                    setStatusOn(tv_switch, true, !isDeviceUsable);
                    // If the status has no "state", the switch is drawn as off.
                    rowState = stateElement.getAsString();
                    state = rowState;
                }
                // Only the exact string "on" draws the switch as open. "off", any other value or a
                // missing "state" draw it closed, and a disabled row is always drawn closed.
                setStatusOn(tv_switch, "on".equals(rowState), !isDeviceUsable);
            }
        }
    }

    /**
     * Returns the cached "state" string for the device, or null when there is no status info, no
     * status object or no "state" key.
     */
    private static String getCachedState(int deviceId) {
        DeviceStatusInfo info = DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId);
        if (info == null || info.getDeviceStatus() == null) {
            return null;
        }
        JsonElement stateElement = info.getDeviceStatus().get("state");
        return stateElement != null ? stateElement.getAsString() : null;
    }

    /**
     * A disabled row is drawn closed whatever the status says. The selected flag set here matters
     * beyond looks, because the click listener reads it to choose between "on" and "off".
     */
    private void setStatusOn(TextView swither, boolean status, boolean disabled) {
        if(disabled){
            swither.setSelected(false);
            swither.setText("已关闭");
            swither.setTextColor(CommonUtils.getColor(R.color.bw_textColor_sub));
        }else{
            swither.setSelected(status);
            if (status) {
                swither.setSelected(true);
                swither.setText("已打开");
                swither.setTextColor(CommonUtils.getColor(R.color.white));
            } else {
                swither.setSelected(false);
                swither.setText("已关闭");
                swither.setTextColor(CommonUtils.getColor(R.color.bw_textColor_sub));
            }
        }

    }

    /**
     * The toggle direction is read from isSelected at click time, not at bind time: selected sends
     * "off", and not selected sends "on".
     */
    private void initListener(TextView tv_switch, Device data, final HomeDeviceListAdapter.OnControlCmdListener controlCmdListener, boolean disabled) {
        tv_switch.setOnClickListener(v -> {
            DeviceStatusInfo status = null;
            // When disabled, no command object is built and the listener still receives the call,
            // with a null status.
            if(!disabled){
                status = new DeviceStatusInfo();
                int deviceId = data.getDeviceId();
                JsonObject jsonObject = new JsonObject();
                status.setDeviceId(deviceId);
                status.setDeviceStatus(jsonObject);

                if (tv_switch.isSelected()) {
                    jsonObject.addProperty("state", "off");
                } else {
                    jsonObject.addProperty("state", "on");
                }
            }
            // A null listener makes the click do nothing beyond building the status.
            if (controlCmdListener != null) {
                controlCmdListener.onReadyToSendCmd(status);
            }
        });
    }

    private void initListener(SeekBar seekBar, TextView tvLevel, Device data, final HomeDeviceListAdapter.OnControlCmdListener controlCmdListener, boolean disabled) {
        // A disabled bar is only turned off; this branch sets no change listener.
        if(disabled){
            seekBar.setEnabled(false);
        }else{
            seekBar.setEnabled(true);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Updates the text live while dragging, using the same floor of 1 as
                    // bindViewHolder.
                    tvLevel.setText(Math.max(progress, 1) + "%");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    DeviceStatusInfo status = new DeviceStatusInfo();
                    int deviceId = data.getDeviceId();
                    JsonObject jsonObject = new JsonObject();
                    status.setDeviceId(deviceId);
                    status.setDeviceStatus(jsonObject);

                    // Reads the cache at release time, not the shared field. It adds "state":"on"
                    // only when the cached state is exactly "off". For example, a cached "off" and
                    // progress 0 send {"state":"on","level":1}, while a null or "on" state sends
                    // the level alone.
                    if ("off".equals(getCachedState(deviceId))) {
                        jsonObject.addProperty("state", "on");
                    }

                    jsonObject.addProperty("level", Math.max(seekBar.getProgress(), 1));
                    if (controlCmdListener != null) {
                        controlCmdListener.onReadyToSendCmd(status);
                    }
                }
            });
        }
    }
}
