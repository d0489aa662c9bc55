/*
 * Renders device-type entries, each with the type's name and an icon. convert gets the icon's
 * resource id from IRDeviceBrandUtil and loads it with Glide. setImage maps type names to icons by
 * itself and falls back to a white shape.
 */
package com.peldelia.product.ir_fenghui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.BrandType;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.product.ir_fenghui.util.IRDeviceBrandUtil;

import java.util.List;

public class BrandTypeAdapter extends BaseQuickAdapter<BrandType, BaseViewHolder> {

    public BrandTypeAdapter(int layoutResId, List<BrandType> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BrandType item) {
        ImageView ivTop = helper.getView(R.id.ivTop);
        TextView tvName = helper.getView(R.id.tvName);

        // A null or empty name becomes an empty string, so a recycled view never keeps the
        // previous item's text.
        if (!TextUtils.isEmpty(item.typeName)) {
            tvName.setText(item.typeName);
        } else {
            tvName.setText("");
        }

        // IRDeviceBrandUtil is fetched on each bind with the adapter's context, and Glide loads
        // the returned id into ivTop, replacing any image the recycled holder showed.
        int resourceId = IRDeviceBrandUtil.getInstance(getContext()).getImageResourceId(item);
        Glide.with(getContext()).load(resourceId).into(ivTop);
    }

    /**
     * Picks an icon by comparing typeName exactly against fixed strings, and a name that matches
     * none falls to the white shape. typeName must not be null, because a switch on a null String
     * throws NullPointerException.
     */
    private void setImage(BrandType item, ImageView ivTop) {
        switch (item.typeName) {
            case "\u7a7a\u8c03"://红外遥控 空调
                Glide.with(getContext()).load(R.mipmap.ic_airconditioner).into(ivTop);
                break;
            case "\u98ce\u6247"://风扇
                Glide.with(getContext()).load(R.mipmap.ic_fan).into(ivTop);
                break;
            case "\u7535\u89c6\u673a"://红外遥控 电视机
                Glide.with(getContext()).load(R.mipmap.ic_tv).into(ivTop);
                break;
            case "\u7f51\u7edc\u673a\u9876\u76d2"://红外遥控 网络机顶盒
                Glide.with(getContext()).load(R.mipmap.ic_iptv).into(ivTop);
                break;
            case "\u673a\u9876\u76d2"://红外遥控 机顶盒
                Glide.with(getContext()).load(R.mipmap.ic_set_top_box).into(ivTop);
                break;
            case "\u9065\u63a7\u706f"://红外遥控 遥控灯
                Glide.with(getContext()).load(R.mipmap.ic_remote_controlled_lighting).into(ivTop);
                break;
            case "\u6295\u5f71\u4eea"://红外遥控 投影仪
                Glide.with(getContext()).load(R.mipmap.ic_projector).into(ivTop);
                break;
            case "\u626b\u5730\u673a"://红外遥控 扫地机
                Glide.with(getContext()).load(R.mipmap.ic_sweeper).into(ivTop);
                break;
            case "\u70ed\u6c34\u5668"://红外遥控 热水器
                Glide.with(getContext()).load(R.mipmap.ic_water_heaters).into(ivTop);
                break;
            case "\u5f71\u789f\u673a"://红外遥控 影碟机
                Glide.with(getContext()).load(R.mipmap.ic_dvd_player).into(ivTop);
                break;
            case "\u97f3\u54cd"://音响
                Glide.with(getContext()).load(R.mipmap.ic_sound).into(ivTop);
                break;
            case "\u7a7a\u6c14\u51c0\u5316\u5668"://空气净化器
                Glide.with(getContext()).load(R.mipmap.ic_air_cleaner).into(ivTop);
                break;
            case "\u5355\u53cd"://单反
                Glide.with(getContext()).load(R.mipmap.ic_camera).into(ivTop);
                break;
            // Unknown or differently spelled names land here, so a new type needs its own case
            // above to get an icon.
            default:
                Glide.with(getContext()).load(R.drawable.app_shape_white).into(ivTop);
                break;
        }
    }
}
