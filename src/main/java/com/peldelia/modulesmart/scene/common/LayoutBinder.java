/*
 * Base for binders that fill one list row from a device name, a numeric id or gateway MAC, and a
 * JSON status object. Each subclass keeps the view type and layout id it was built with. It
 * implements the id-based bindViewHolder, and can override the MAC-based one. The shared helpers
 * colour text, show the red "not set" placeholder, show or hide the ID label, and read JSON
 * members with a fallback value.
 */
package com.peldelia.modulesmart.scene.common;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;

public abstract class LayoutBinder {

    private int viewType;
    private int layoutId;

    /**
     * The view type and layout id are stored as given and are only read back through the getters.
     */
    public LayoutBinder(int viewType, int layoutId) {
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
     * 绑定ViewHolder
     */
    public abstract void bindViewHolder(Context context, BaseViewHolder holder,
                                        String deviceName, int linkageCmdId, JsonObject serverStatus,
                                        ISmartListClickListener listener);

    /**
     * Default is a no-op, so only binders that override it, such as the gateway row, draw anything
     * for the MAC-based call.
     */
    public void bindViewHolder(Context context, BaseViewHolder holder,
                               String deviceName, String gwMac, JsonObject serverStatus,
                               ISmartListClickListener listener) {

    }

    /**
     * The colour comes from the application's resources rather than a passed Context, so this
     * works anywhere the application object is set.
     */
    void setTextValue(TextView view, String text) {
        setTextValue(view, text, CommonUtils.getApplication().getResources().getColor(R.color.app_themeColor));
    }

    void setTextValue(TextView view, String text, int color) {
        view.setTextColor(color);
        view.setText(text);
    }

    /**
     * A red "not set" string marks a row whose status could not be turned into text.
     */
    void setTextNoValue(TextView view) {
        view.setTextColor(Color.RED);
        view.setText(CommonUtils.getApplication().getText(R.string.no_setting));
    }

    /**
     * A layout without tv_id is skipped quietly. An id of -1 hides the label, and any other value
     * shows it, for example 7 becomes "ID:7".
     */
    void setId(BaseViewHolder holder, int id) {
        TextView idView = holder.getView(R.id.tv_id);
        if (idView == null) {
            return;
        }
        if (id == -1) {
            idView.setVisibility(View.GONE);
        } else {
            idView.setVisibility(View.VISIBLE);
            idView.setText(String.format("ID:%d", id));
        }
    }


    /**
     * The default is returned only when the object is null or the member is absent. For
     * {"state":"on"} and member "state" the result is "on", and for {} it is defaultStr. A member
     * present as JSON null still goes to getAsString.
     */
    protected String getJsonMemberStr(JsonObject jsonObject, String member, String defaultStr) {
        if (jsonObject == null) return defaultStr;
        JsonElement element = jsonObject.get(member);
        if (element == null) return defaultStr;
        return element.getAsString();
    }


    /**
     * Same lookup as getJsonMemberStr, with the member read through getAsInt. A missing member or
     * null object gives defaultValue.
     */
    protected int getJsonMemberInt(JsonObject jsonObject, String member, int defaultValue) {
        if (jsonObject == null) return defaultValue;
        JsonElement element = jsonObject.get(member);
        if (element == null) return defaultValue;
        return element.getAsInt();
    }

}
