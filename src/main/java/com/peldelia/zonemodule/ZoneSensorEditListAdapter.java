/*
 * Binds each ZoneSensor to an editing row. The row shows the device icon, the name, an armed or
 * disarmed label with a matching switch state, and an offline marker read from the shared device
 * status cache by device id. Every branch writes all the views it touches, so a row's look comes
 * only from the current sensor and the cache.
 */
package com.peldelia.zonemodule;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.fentezo.baselib.beans.ZoneSensor;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.ProductIconHelper;

import java.util.List;

/**
 * FileName: ZoneSensorEditListAdapter.java
 * Description: 防区设备编辑列表适配器
 */
public class ZoneSensorEditListAdapter extends BaseQuickAdapter<ZoneSensor, BaseViewHolder> {
    public ZoneSensorEditListAdapter(Context context, int resId, List<ZoneSensor> beans) {
        super(context, resId, beans);
    }

    @Override
    protected void refreshUi(BaseViewHolder baseViewHolder, ZoneSensor zoneSensor, int pos) {
        //设置设备图标
        int deviceIconRes = ProductIconHelper.getZigBeeDeviceIconRes(zoneSensor.getDeviceInfo());
        baseViewHolder.setImageRes(R.id.iv_device_icon, deviceIconRes);

        TextView tvName = (TextView) baseViewHolder.getView(R.id.tv_device_name);
        // A missing name is shown in red as an unknown-device notice, and black is set back
        // explicitly for named sensors.
        if (zoneSensor.getSensorName() == null) {
            tvName.setTextColor(Color.RED);
            tvName.setText("设备信息未知");
        } else {
            tvName.setTextColor(Color.BLACK);
            tvName.setText(zoneSensor.getSensorName());
        }

        // 布防状态
        TextView tvStatus = (TextView) baseViewHolder.getView(R.id.tv_device_zone_status);
        ImageView ivSwitch = (ImageView) baseViewHolder.getView(R.id.iv_switch);
        if (zoneSensor.isOnDefence()) {
            tvStatus.setText("布防中");
            TextViewCompat.setTextAppearance(tvStatus, R.style.BwTextStyle_MainText_ThemeColor);
            // The switch's selected flag follows isOnDefence: true when armed, false when
            // disarmed. It changes together with the themed or plain label style.
            ivSwitch.setSelected(true);
        } else {
            tvStatus.setText("已撤防");
            TextViewCompat.setTextAppearance(tvStatus, R.style.BwTextStyle_MainText);
            ivSwitch.setSelected(false);
        }

        //设置设备在离线状态
        TextView tvState = (TextView) baseViewHolder.getView(R.id.tv_device_status);
        TextView tvCover = (TextView) baseViewHolder.getView(R.id.tv_cover);
        DeviceStatusInfo statusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(zoneSensor.getDeviceId());
        // No cache entry, or no status object, means the state is unknown. That case is shown like
        // online: empty text and a hidden cover.
        if (statusInfo == null || statusInfo.getDeviceStatus() == null) {
            tvState.setText("");
            tvCover.setVisibility(View.GONE);
        } else {
            String st = statusInfo.getDeviceStatus().get("state").getAsString();
            // Only a "state" value of exactly "offline" shows the offline label and the cover. Any
            // other value, such as "online", clears both.
            if ("offline".equals(st)) {
                tvState.setText("离线");
                tvCover.setVisibility(View.VISIBLE);
            } else {
                tvState.setText("");
                tvCover.setVisibility(View.GONE);
            }
        }
    }
}
