/*
 * Binds scene entries on the management list, taking the icon, name and room from the first scene
 * and showing instruction counts for one or both scenes. The delete icon appears only when
 * setShowDelIcon enabled it, the entry holds a single scene and that scene's type is 0.
 */
package com.peldelia.modulesmart.scene.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.MultiScene;
import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.ProductIconHelper;
import com.peldelia.modulesmart.R;

import java.util.List;

/**
 * 场景管理Adapter
 *
 */
public class SceneManageListAdapter extends BaseQuickAdapter<MultiScene, BaseViewHolder> {

    /**
     * Read only during binding, so a change applies to rows bound after it, such as after the list
     * is refreshed.
     */
    private boolean showDelIcon = false;

    public SceneManageListAdapter(Context context, int layoutResId, List<MultiScene> data) {
        super(context, layoutResId, data);
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public SceneManageListAdapter setShowDelIcon(boolean showDelIcon) {
        this.showDelIcon = showDelIcon;
        return this;
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, MultiScene multiScene, int position) {
        ImageView delView = holder.getView(R.id.iv_del);
        //如果是多场景
        if (multiScene.isMulti()) {
            // Paired entries never show the delete icon, whatever showDelIcon is set to.
            delView.setVisibility(View.GONE);
        } else {
            //只有单场景才可能显示删除按钮
            delView.setVisibility(showDelIcon && multiScene.getSceneOne().getSceneType() == 0?View.VISIBLE:View.GONE);
        }

        ImageView iconView = holder.getView(R.id.iv_scene_icon);
        iconView.setImageResource(ProductIconHelper.getSceneIcon(multiScene.getSceneOne().getPictureId()));
        //设置场景名称
        holder.setText(R.id.tv_scene_name, multiScene.getSceneOne().getSceneName());

        TextView roomNameView = holder.getView(R.id.tv_room_name);
        // The view is hidden rather than only cleared, so rows without a room take no space for
        // it.
        if (TextUtils.isEmpty(multiScene.getSceneOne().getRoomName())){
            roomNameView.setVisibility(View.GONE);
        }else {
            roomNameView.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_room_name, multiScene.getSceneOne().getRoomName());
        }

        // A null instruction list counts as 0, the same as an empty one.
        int countA = 0;
        int countB;
        //执行指令条数（场景一）
        List<SceneInstruct> listA = multiScene.getSceneOne().getSceneInstructList();
        if (listA != null) {
            countA = listA.size();
        }

        //多场景状态的执行指令条数
        if (multiScene.isMulti()) {
            //执行指令条数（场景二）
            List<SceneInstruct> listB = multiScene.getSceneTwo().getSceneInstructList();
            countB = 0;
            if (listB != null) {
                countB = listB.size();
            }
            //场景一所关联的执行命令条数
            //场景二所对应的执行命令条数
            String cmdCountInfo = countA + mContext.getString(R.string.smart_scene_cmd_count) + " - " + countB + mContext.getString(R.string.smart_scene_cmd_count);
            holder.setText(R.id.tv_cmd_count, cmdCountInfo);
        }
        //单场景状态的执行指令条数
        else {
            holder.setText(R.id.tv_cmd_count, countA + mContext.getString(R.string.smart_scene_cmd_count));
        }

    }
}
