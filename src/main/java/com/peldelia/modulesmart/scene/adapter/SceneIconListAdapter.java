/*
 * Fills each row of the icon picker with the drawable resource carried by its SceneIcon, inflating
 * the layout id given to the constructor.
 */
package com.peldelia.modulesmart.scene.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.scene.beans.SceneIcon;

import java.util.List;

/**
 * 图标选择的列表Adapter
 *
 */
public class SceneIconListAdapter extends BaseQuickAdapter<SceneIcon, BaseViewHolder> {

    public SceneIconListAdapter(Context context, int layoutResId, List<SceneIcon> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void refreshUi(final BaseViewHolder holder, final SceneIcon sceneIcon, int position) {
        ImageView iconView = holder.getView(R.id.iv_scene_icon);
        // The id is passed straight to setImageResource, so it must be a valid drawable resource.
        iconView.setImageResource(sceneIcon.getDrawableId());
    }

}
