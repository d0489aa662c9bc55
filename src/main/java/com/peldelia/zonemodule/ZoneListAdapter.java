/*
 * Binds each Zone bean to one list row that takes a quarter of the screen width. Each row shows
 * the zone name, an icon picked by that name, and a highlighted or plain look depending on whether
 * the zone is armed. refreshUi reads everything it needs from the bean and from the holder's
 * views.
 */
package com.peldelia.zonemodule;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.utils.SizeUtils;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;

import java.util.List;

/**
 * FileName: ZoneListAdapter.java
 * Description: 防区列表适配器
 */
public class ZoneListAdapter extends BaseQuickAdapter<Zone, BaseViewHolder> {
    public ZoneListAdapter(Context context, int resId, List<Zone> beans) {
        super(context, resId, beans);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Zone bean, int position) {
        //设置列表项宽度为屏幕宽度的1/4
        final int screenW = SizeUtils.getScreenWidth(mContext);
        // The width uses integer division of the screen width, so a 1080 px screen gives 270 px
        // rows, and a 1081 px screen also gives 270.
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(screenW / 4, ViewGroup.LayoutParams.WRAP_CONTENT));

        //设置防区名称
        String zoneName = bean.getZoneName();
        holder.setText(R.id.tv_zone_name, zoneName);

        //获取布防状态对应的控件
        TextView tvZoneName = (TextView) holder.getView(R.id.tv_zone_name);
        ImageView ibZoneIcon = (ImageView) holder.getView(R.id.ib_zone_icon);

        //设置图标，分别为在家 外出 睡眠 一键撤防和自定义防区的图标
        if ("在家".equals(zoneName)) {
            ibZoneIcon.setImageResource(R.drawable.zone_at_home);
        } else if ("外出".equals(zoneName)) {
            ibZoneIcon.setImageResource(R.drawable.zone_leave_home);
        } else if ("睡眠".equals(zoneName)) {
            ibZoneIcon.setImageResource(R.drawable.zone_sleep);
        } else if ("一键撤防".equals(zoneName)) {
            ibZoneIcon.setImageResource(R.drawable.zone_no_defence);
        } else {
            ibZoneIcon.setImageResource(R.drawable.zone_no_defence);
        }

        //设置布防状态，布防或撤防状态的控件需设置为对应的样式
        if (bean.isOnDefence()) {
            TextViewCompat.setTextAppearance(tvZoneName, R.style.BwTextStyle_MainText_ThemeColor);
            ibZoneIcon.setSelected(true);
        } else {
            TextViewCompat.setTextAppearance(tvZoneName, R.style.BwTextStyle_MainText);
            ibZoneIcon.setSelected(false);
        }
    }
}
