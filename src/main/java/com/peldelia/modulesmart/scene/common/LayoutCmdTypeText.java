/*
 * Binds a generic device linkage row with a name, an ID label and a status line. The status text
 * comes from the IR code-library parser when the "brand" id marks a newer IR device, and from the
 * common parser otherwise. An empty result shows the red placeholder.
 */
package com.peldelia.modulesmart.scene.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.IRDeviceUtil;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.statusparse.DeviceCmdParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;

public class LayoutCmdTypeText extends LayoutBinder {


    public LayoutCmdTypeText(int viewType, int layoutId) {
        super(viewType, layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder,
                               String deviceName, int station, JsonObject serverStatus,
                               ISmartListClickListener listener) {
        TextView deviceNameTv = holder.getView(R.id.tv_device_name);
        TextView linkageResultTv = holder.getView(R.id.tv_linkage_result);
        setTextValue(deviceNameTv, deviceName, Color.BLACK);
        setId(holder, station);
        setLinkageStatus(linkageResultTv, serverStatus);
    }

    /**
     * The status starts as "", so a null server status ends up as the red "not set" placeholder in
     * setTextValue.
     */
    private void setLinkageStatus(TextView view, JsonObject serverStatus) {
        String status = "";

        if (serverStatus != null) {
            JsonElement brand = serverStatus.get("brand");
            // A missing or JSON-null brand skips the IR check and falls through to the common
            // parser. The brand is read as an int.
            if (brand != null && !brand.isJsonNull() && IRDeviceUtil.isNewIRDevByBrandId(brand.getAsInt())) {
                status = DeviceCmdParser.parseIRCodeLibCmd(serverStatus, null);
            } else {
                status = DeviceCmdParser.parseCommonCmdStatus(serverStatus, null);
            }
        }
        setTextValue(view, status);
    }

    /**
     * This override only replaces the two-argument form. The device name line uses the
     * three-argument form and stays black. Null or empty text becomes the red placeholder, so
     * callers need no separate null check, and a null view is ignored.
     */
    @Override
    protected void setTextValue(TextView view, String text) {
        if (view == null) return;
        if (TextUtils.isEmpty(text)) {
            view.setTextColor(Color.RED);
            view.setText(CommonUtils.getApplication().getString(R.string.no_setting));
        } else {
            int themeColor = CommonUtils.getApplication().getResources().getColor(R.color.app_themeColor);
            view.setTextColor(themeColor);
            view.setText(text);
        }
    }

}
