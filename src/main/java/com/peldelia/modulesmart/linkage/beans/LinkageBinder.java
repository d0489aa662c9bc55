/*
 * Base for binders that fill a grouped-list row for a linkage condition or a linkage result. Each
 * subclass pairs a view type with a layout id and implements the two abstract bind methods,
 * usually filling one and leaving the other empty. The shared helpers show an optional device ID
 * label, write theme-coloured text or red not-set text, and read JSON members with fallbacks, so
 * every subclass renders values the same way.
 */
package com.peldelia.modulesmart.linkage.beans;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.fentezo.baselib.utils.CommonUtils;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.linkage.adpter.LinkageConditionResultListAdapter;

/**
 * Description:多态条件/结果绑定子视图
 */
public abstract class LinkageBinder {

    private int viewType;
    private int layoutId;

    public LinkageBinder(int viewType, int layoutId) {
        this.viewType = viewType;
        this.layoutId = layoutId;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Looks up tv_id in the holder and returns quietly when the row layout has none. An id of -1
     * hides the label; any other id shows it, so 7 becomes "ID:7".
     */
    void setId(BaseViewHolder holder, int id) {
        TextView tvId = holder.get(R.id.tv_id);
        if (tvId == null) {
            return;
        }
        if (id == -1) {
            tvId.setVisibility(View.GONE);
        } else {
            tvId.setVisibility(View.VISIBLE);
            tvId.setText(String.format("ID:%d", id));
        }

    }

    /**
     * Takes the theme colour from the application's resources, so callers without a Context can
     * still colour text.
     */
    void setTextValue(TextView tv, String desc) {
        setTextValue(tv, desc, CommonUtils.getApplication().getResources().getColor(R.color.app_themeColor));
    }

    void setTextValue(TextView tv, String desc, int color) {
        tv.setTextColor(color);
        tv.setText(desc);
    }

    /**
     * Red text with the no-setting string marks a field that has no value yet.
     */
    void setTextNoValue(TextView tv) {
        tv.setTextColor(Color.RED);
        tv.setText(CommonUtils.getApplication().getText(R.string.no_setting));
    }

    /**
     * Returns the default when the object is null or lacks the member; otherwise returns the
     * element's string form.
     */
    protected  String getJsonMemberStr(JsonObject jsonObject, String memberStr, String defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }
        JsonElement jsonElement = jsonObject.get(memberStr);
        if (jsonElement == null) {
            return defaultValue;
        }
        return jsonElement.getAsString();
    }

    /**
     * Uses the same fallback rules as the string reader; a member that is present is read as an
     * int.
     */
    protected  int getJsonMemberInt(JsonObject jsonObject, String memberStr, int defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }
        JsonElement jsonElement = jsonObject.get(memberStr);
        if (jsonElement == null) {
            return defaultValue;
        }
        return jsonElement.getAsInt();
    }

    /**
     * 用于绑定条件的个性化展示Holder
     */
    public abstract void bindConditionViewHolder(Context context, BaseViewHolder holder, LinkageCondition linkageCondition, LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener);

    /**
     * 用于绑定执行结果的个性化展示Holder
     */
    public abstract void bindResultViewHolder(Context context, BaseViewHolder holder, LinkageResult linkageResult, LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener);
}
