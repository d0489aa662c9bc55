/*
 * Renders each air-conditioning device in a batch list as a row whose contents depend on live
 * state looked up in DeviceStatusCache by device id. convert first fills the name and room, then
 * branches on online status. Offline rows show the offline label and the cover view. Online rows
 * read the cached status JSON to show an optional error code, and then either an off label or a
 * group holding mode, set-point and wind speed. Visibility is set on every branch because a
 * recycled view holder keeps whatever a previous row left on it.
 */
package com.peldelia.product.acgateway.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.utils.HexUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.peldelia.R;

public class ACBatchAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

    public ACBatchAdapter() {
        // Every row inflates the same batch child layout.
        super(R.layout.app_layout_batch_child_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, Device item) {
        // A null item binds nothing, so the holder keeps the views of whatever row it last showed.
        if (item == null) {
            return;
        }
        int deviceId = item.getDeviceId();
        TextView tvName = (TextView) holder.getView(R.id.tv_device_name);
        tvName.setText(item.getDeviceName());
        TextView tv_state = (TextView) holder.getView(R.id.tv_state);
        TextView coverView = (TextView) holder.getView(R.id.tv_cover);
        TextView tv_err_code = (TextView) holder.getView(R.id.tv_errcode);
        Group group = (Group) holder.getView(R.id.group);
        TextView tvMode = (TextView) holder.getView(R.id.tv_mode);
        TextView tvTemp = (TextView) holder.getView(R.id.tv_temp);
        TextView tvWind = (TextView) holder.getView(R.id.tv_wind);
        TextView tvRoomName = ((TextView) holder.getView(R.id.tv_room_name));
        String roomName = item.getRoomName();
        // A null or empty room name hides the room view rather than showing a blank line.
        if (TextUtils.isEmpty(roomName)) {
            tvRoomName.setVisibility(View.GONE);
        } else {
            tvRoomName.setVisibility(View.VISIBLE);
            tvRoomName.setText(item.getRoomName());
        }
        // The online flag decides which of the two view arrangements below is applied to the row.
        boolean deviceIsOnline = DeviceStatusCache.getInstance().deviceIsOnline(deviceId);
        if (deviceIsOnline) {
            // Reset the online arrangement first; the err_code and sys_mode checks below may then
            // change parts of it.
            tv_state.setVisibility(View.GONE);
            tv_err_code.setVisibility(View.GONE);
            group.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.GONE);

            // This one status object supplies err_code, sys_mode, wind_level and the heatpoint or
            // coolpoint keys read below.
            JsonObject statusJsonObject = DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId).getDeviceStatus();

            // err_code is optional; when it is absent the error view stays hidden from the reset
            // above.
            if (statusJsonObject.has("err_code")) {
                int errCode = statusJsonObject.get("err_code").getAsInt();
                setErrCode(errCode, tv_err_code);
            }
            String sysMode = statusJsonObject.get("sys_mode").getAsString();
            // An "off" mode swaps the control group for the state label, so mode, temperature and
            // wind are not shown.
            if ("off".equals(sysMode)) {
                tv_state.setText("已关闭");
                tv_state.setVisibility(View.VISIBLE);
                group.setVisibility(View.GONE);
            } else {
                tv_state.setVisibility(View.GONE);
                group.setVisibility(View.VISIBLE);
                // Default text used whenever the stored set-point falls outside the accepted
                // range.
                String tempText = "26℃";
                String windLevel = statusJsonObject.get("wind_level").getAsString();
                // set points outside 16..30 ℃ fall back to the default text
                int setPoint;
                // Only cool reads coolpoint, and every other listed mode reads heatpoint. Values
                // are in hundredths of a degree, for example 2650 / 100 = 26 gives "26℃", while
                // 1500 gives 15 and falls back to "26℃". A mode not listed here leaves the
                // temperature and mode text unchanged.
                switch (sysMode) {
                    case "floor_heating_only":
                    case "floor":
                        setPoint = statusJsonObject.get("heatpoint").getAsInt() / 100;
                        tvTemp.setText(setPoint >= 16 && setPoint <= 30 ? setPoint + "℃" : tempText);
                        tvMode.setText("地暖");
                        break;
                    case "floor_heat":
                    case "floor_heating_air":
                        setPoint = statusJsonObject.get("heatpoint").getAsInt() / 100;
                        tvTemp.setText(setPoint >= 16 && setPoint <= 30 ? setPoint + "℃" : tempText);
                        tvMode.setText("双制热");
                        break;
                    case "heat":
                        setPoint = statusJsonObject.get("heatpoint").getAsInt() / 100;
                        tvTemp.setText(setPoint >= 16 && setPoint <= 30 ? setPoint + "℃" : tempText);
                        tvMode.setText("制热");
                        break;
                    case "wind":
                    case "fan_only":
                        setPoint = statusJsonObject.get("heatpoint").getAsInt() / 100;
                        tvTemp.setText(setPoint >= 16 && setPoint <= 30 ? setPoint + "℃" : tempText);
                        tvMode.setText("送风");
                        break;
                    case "cool":
                        setPoint = statusJsonObject.get("coolpoint").getAsInt() / 100;
                        tvTemp.setText(setPoint >= 16 && setPoint <= 30 ? setPoint + "℃" : tempText);
                        tvMode.setText("制冷");
                        break;
                    case "dehumidify":
                        setPoint = statusJsonObject.get("heatpoint").getAsInt() / 100;
                        tvTemp.setText(setPoint >= 16 && setPoint <= 30 ? setPoint + "℃" : tempText);
                        tvMode.setText("除湿");
                        break;
                    case "fan_heating":
                        setPoint = statusJsonObject.get("heatpoint").getAsInt() / 100;
                        tvTemp.setText(setPoint >= 16 && setPoint <= 30 ? setPoint + "℃" : tempText);
                        tvMode.setText("送风地暖");
                        break;
                }

                // Only l, m and h map to the three speed labels; any other value leaves the wind
                // text as it was.
                if ("l".equals(windLevel)) {
                    tvWind.setText("低速");
                } else if ("m".equals(windLevel)) {
                    tvWind.setText("中速");
                } else if ("h".equals(windLevel)) {
                    tvWind.setText("高速");
                }

            }
        } else {
            // Offline rows show the offline label and the cover, and hide both the error code and
            // the control group.
            tv_state.setVisibility(View.VISIBLE);
            tv_state.setText("离线");
            tv_err_code.setVisibility(View.GONE);
            group.setVisibility(View.GONE);
            coverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Zero hides the error view; any other code is shown as the string HexUtils.int2Hex returns
     * for it with width argument 4. A null view is ignored.
     */
    private void setErrCode(int errCode, TextView view) {
        if (view == null) {
            return;
        }
        if (errCode == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(HexUtils.int2Hex(errCode, 4));
        }
    }

}
