/*
 * Binds grouped scene entries on the scene home list. Each row shows the first scene's icon, room
 * and name, and rows holding a pair of scenes also get an on/off switch. The switch state comes
 * from DeviceStatusCache for the pair's device id: the "status" and "sceneId" JSON fields decide
 * what is shown and are written back into the MultiScene as its on or off scene id. Tapping the
 * switch reads those stored ids to pick which of the two scenes to run and passes it to
 * OnSceneSwitchListener, so the choice depends on what the last bind stored.
 */
package com.peldelia.modulesmart.scene.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.MultiScene;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.ProductIconHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;

import java.util.List;

/**
 * 场景首页界面列表的Adapter
 *
 */
public class SceneHomeListAdapter extends BaseQuickAdapter<MultiScene, BaseViewHolder> {
    private Context context;

    /**
     * Optional; every branch of the switch click checks it for null before calling.
     */
    private OnSceneSwitchListener sceneSwitchListener;

    public interface OnSceneSwitchListener {
        void onSceneExe(Scene scene);
    }

    public void setSceneSwitchListener(OnSceneSwitchListener sceneSwitchListener) {
        this.sceneSwitchListener = sceneSwitchListener;
    }

    public SceneHomeListAdapter(Context context, int layoutResId, List<MultiScene> data) {
        super(context, layoutResId, data);
        this.context = context;
    }

    @Override
    protected void refreshUi(final BaseViewHolder holder, final MultiScene multiScene, int position) {
        ImageView iconView = holder.getView(R.id.iv_scene_icon);

        final TextView switchView = holder.getView(R.id.scene_switch);

        Scene sceneOne = multiScene.getSceneOne();
        // The icon and the name are always taken from the first scene, even for a pair.
        iconView.setImageResource(ProductIconHelper.getSceneIcon(sceneOne.getPictureId()));

        // Falls back to an empty string so a recycled row does not keep the previous row's room
        // name.
        String roomName = "";
        if (!TextUtils.isEmpty(sceneOne.getRoomName())){
            roomName = sceneOne.getRoomName();
        }
        holder.setText(R.id.tv_room_name, roomName);
        holder.setText(R.id.tv_scene_name, sceneOne.getSceneName());

        if (multiScene.isMulti()) {
            switchView.setVisibility(View.VISIBLE);

            // Selected means the switch currently shows on, so a tap runs the scene matching the
            // stored off id. An off id of 0 means none has been stored, and the second scene runs.
            // If the id matches neither scene's id, nothing runs. For example, an off id equal to
            // the first scene's id runs the first scene.
            switchView.setOnClickListener(v -> {
                //当前是开启
                if (switchView.isSelected()){
                    //需要执行关闭场景
                    int offSceneId = multiScene.getOffSceneId();
                    if (offSceneId == 0){
                        if (sceneSwitchListener != null){
                            sceneSwitchListener.onSceneExe(multiScene.getSceneTwo());
                        }
                    }
                    //执行场景一id标识是否是相等，确定对应的是哪一个场景id
                    else if (offSceneId == multiScene.getSceneOne().getSceneId()){
                        if (sceneSwitchListener != null){
                            sceneSwitchListener.onSceneExe(multiScene.getSceneOne());
                        }
                    }
                    else if (offSceneId == multiScene.getSceneTwo().getSceneId()){
                        if (sceneSwitchListener != null){
                            sceneSwitchListener.onSceneExe(multiScene.getSceneTwo());
                        }
                    }
                }
                //当前是关闭
                else {
                    //需要执行开启场景
                    int onSceneId = multiScene.getOnSceneId();
                    // When the switch shows off, an on id of 0 falls back to the first scene, the
                    // mirror of the off branch above.
                    if (onSceneId == 0){
                        if (sceneSwitchListener != null){
                            sceneSwitchListener.onSceneExe(multiScene.getSceneOne());
                        }
                    }
                    //执行场景一id标识是否是相等，确定对应的是哪一个场景id
                    else if (onSceneId == multiScene.getSceneOne().getSceneId()){
                        if (sceneSwitchListener != null){
                            sceneSwitchListener.onSceneExe(multiScene.getSceneOne());
                        }
                    }
                    else if (onSceneId == multiScene.getSceneTwo().getSceneId()){
                        if (sceneSwitchListener != null){
                            sceneSwitchListener.onSceneExe(multiScene.getSceneTwo());
                        }
                    }
                }
            });

            //获取分组场景关联的设备簇的最新的状态
            DeviceStatusInfo statusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(multiScene.getDeviceId());
            //没有任何状态值的缓存，那么获取不了开启和关闭的场景id，默认显示为关闭状态
            if (statusInfo == null){
                // With no cached status there is no scene id to store, so the row shows off and
                // returns early, leaving the MultiScene's ids as they were.
                switchView.setSelected(false);
                switchView.setText("已关闭");
                switchView.setTextColor(Color.BLACK);
                return;
            }

            JsonObject jsonObject = statusInfo.getDeviceStatus();
            if (jsonObject == null){
                switchView.setSelected(false);
                switchView.setText("已关闭");
                switchView.setTextColor(Color.BLACK);
                return;
            }

            // When "status" is absent, nothing below runs and the switch keeps whatever state and
            // text it already had.
            JsonElement status = jsonObject.get("status");
            JsonElement sceneId = jsonObject.get("sceneId");
            if (status != null) {
                try {
                    //设备状态、场景id
                    int state = jsonObject.get("status").getAsInt();
                    int id = sceneId != null ? jsonObject.get("sceneId").getAsInt() : 0;
                    //状态0，显示为关闭
                    if (state == 0) {
                        switchView.setSelected(false);
                        switchView.setText("已关闭");
                        switchView.setTextColor(Color.BLACK);
                        //更新关闭的场景id
                        multiScene.setOffSceneId(id);
                    }
                    //状态1，显示为开启
                    else if (state == 1) {
                        switchView.setSelected(true);
                        switchView.setText("已开启");
                        switchView.setTextColor(context.getResources().getColor(R.color.white));
                        //更新开启的场景id
                        multiScene.setOnSceneId(id);
                    }
                }catch (Exception e){
                    LogHelper.e(e.toString());
                }
            }
        }else {
            // Single-scene rows have no switch, so it is hidden. Its click listener from an
            // earlier bind may remain on the recycled view but cannot be tapped while hidden.
            switchView.setVisibility(View.GONE);
        }
    }
}
