/*
 * Renders a scene result row: the scene name in black, or a red deleted-scene text when the name
 * is null, followed by the scene ID label. This binder never binds conditions.
 */
package com.peldelia.modulesmart.linkage.beans;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.linkage.adpter.LinkageConditionResultListAdapter;

public class LinkageTypeResultScene extends LinkageBinder {
    public LinkageTypeResultScene(int viewType, int layoutId) {
        super(viewType, layoutId);
    }

    @Override
    public void bindConditionViewHolder(Context context, BaseViewHolder holder, LinkageCondition linkageCondition, LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener) {

    }

    @Override
    public void bindResultViewHolder(Context context, BaseViewHolder holder, LinkageResult linkageResult, LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener) {
        TextView tvDeviceName = holder.get(R.id.tv_device_name);

        // A null name is the only case that shows the deleted text; an empty name still renders in
        // black.
        String sceneName = linkageResult.getSceneName();

        if (sceneName == null) {
            setTextValue(tvDeviceName, "场景已被删除", Color.RED);
        } else {
            setTextValue(tvDeviceName, sceneName, Color.BLACK);
        }
        // The scene id, not a device id, feeds the ID label, so a scene id of -1 hides it.
        setId(holder, linkageResult.getSceneId());
    }
}
