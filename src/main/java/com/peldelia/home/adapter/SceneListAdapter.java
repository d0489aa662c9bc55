/*
 * Shows scenes as cards a third of the screen wide, each drawn from a MultiScene's first scene.
 * Paired entries (isMulti) also get a switch whose state comes from the device status cache.
 * Status 1 selects it as on and records the reported sceneId as the on scene, and status 0 records
 * it as the off scene. A tap on the switch uses that recorded id to pick which Scene to hand to
 * OnSceneSwitchListener.
 */
package com.peldelia.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.MultiScene;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.utils.SizeUtils;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.ProductIconHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.R;

import java.util.List;

public class SceneListAdapter extends BaseQuickAdapter<MultiScene, BaseViewHolder> {

    private Context context;
    private OnSceneSwitchListener sceneSwitchListener;

    public SceneListAdapter(Context context, int layoutRes, List<MultiScene> data) {
        super(context, layoutRes, data);
        this.context = context;
    }

    public void setSceneSwitchListener(OnSceneSwitchListener sceneSwitchListener) {
        this.sceneSwitchListener = sceneSwitchListener;
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, MultiScene item, int position) {
        //动态修改item的高度
        int screenWidth = SizeUtils.getScreenWidth(mContext);
        // A 1080 px screen gives 360 px wide items, for example; the height wraps the content.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(screenWidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.itemView.setLayoutParams(marginLayoutParams);

        ImageView iv_scene_icon = holder.getView(R.id.iv_scene_icon);
        TextView scene_switch = holder.getView(R.id.scene_switch);
        Scene scene = item.getSceneOne();
        // Icon, room and name all come from the first scene; a null or empty room shows as blank.
        iv_scene_icon.setImageResource(ProductIconHelper.getSceneIcon(scene.getPictureId()));
        String roomName = "";
        if (!TextUtils.isEmpty(scene.getRoomName())) {
            roomName = scene.getRoomName();
        }
        holder.setText(R.id.tv_room_name, roomName);
        String name = scene.getSceneName();
        holder.setText(R.id.tv_scene_name, name);

        if (item.isMulti()) {
            scene_switch.setVisibility(View.VISIBLE);
            // The listener field is read at tap time, so setting it after binding still takes
            // effect. A null listener makes the tap do nothing.
            scene_switch.setOnClickListener(v -> {
                // Selected means currently on, so a tap runs the off scene. An off id of 0 falls
                // back to the second scene, otherwise the scene whose id matches runs, and an id
                // matching neither runs nothing.
                if (scene_switch.isSelected()) {
                    int offSceneId = item.getOffSceneId();
                    if (offSceneId == 0) {
                        if (sceneSwitchListener != null)
                            sceneSwitchListener.onSceneExe(item.getSceneTwo());
                    } else if (offSceneId == item.getSceneOne().getSceneId()) {
                        if (sceneSwitchListener != null)
                            sceneSwitchListener.onSceneExe(item.getSceneOne());
                    } else if (offSceneId == item.getSceneTwo().getSceneId()) {
                        if (sceneSwitchListener != null)
                            sceneSwitchListener.onSceneExe(item.getSceneTwo());
                    }
                } else {
                    // Not selected means off, so a tap runs the on scene, with 0 falling back to
                    // the first scene.
                    int onSceneId = item.getOnSceneId();
                    if (onSceneId == 0) {
                        if (sceneSwitchListener != null)
                            sceneSwitchListener.onSceneExe(item.getSceneOne());
                    } else if (onSceneId == item.getSceneOne().getSceneId()) {
                        if (sceneSwitchListener != null)
                            sceneSwitchListener.onSceneExe(item.getSceneOne());
                    } else if (onSceneId == item.getSceneTwo().getSceneId()) {
                        if (sceneSwitchListener != null)
                            sceneSwitchListener.onSceneExe(item.getSceneTwo());
                    }
                }
            });
            // Missing status info or status JSON shows the switch off and skips the parsing below.
            DeviceStatusInfo statusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(item.getDeviceId());
            if (statusInfo == null) {
                scene_switch.setSelected(false);
                scene_switch.setText("已关闭");
                scene_switch.setTextColor(0xFF000000);
                return;
            }
            JsonObject deviceStatus = statusInfo.getDeviceStatus();
            if (deviceStatus == null) {
                scene_switch.setSelected(false);
                scene_switch.setText("已关闭");
                scene_switch.setTextColor(0xFF000000);
                return;
            }
            JsonElement statusJE = deviceStatus.get("status");
            JsonElement sceneIdJE = deviceStatus.get("sceneId");
            // Reset to off first so a recycled view never keeps another row's on state.
            scene_switch.setSelected(false);
            scene_switch.setText("已关闭");
            scene_switch.setTextColor(0xFF000000);
            if (statusJE != null) {
                // A non-numeric value is logged and leaves the switch showing off.
                // The same applies to any status other than 0 or 1.
                try {
                    int status = deviceStatus.get("status").getAsInt();
                    int statusSceneId = 0;
                    // Without a sceneId the recorded id is 0, which the tap handler treats as its
                    // default scene.
                    if (sceneIdJE != null) {
                        statusSceneId = deviceStatus.get("sceneId").getAsInt();
                    }
                    if (status == 0) {
                        scene_switch.setSelected(false);
                        scene_switch.setText("已关闭");
                        scene_switch.setTextColor(0xFF000000);
                        item.setOffSceneId(statusSceneId);
                    } else if (status == 1) {
                        // Each state stores only its own id. Status 1 with sceneId 12 selects the
                        // switch and sets the on id to 12, while the off id keeps whatever an
                        // earlier status 0 stored.
                        scene_switch.setSelected(true);
                        scene_switch.setText("已开启");
                        scene_switch.setTextColor(context.getResources().getColor(R.color.white));
                        item.setOnSceneId(statusSceneId);

                    }
                } catch (Exception e) {
                    LogHelper.e(e.toString());
                }
            }

        } else {
            // Single scenes hide the switch entirely.
            scene_switch.setVisibility(View.GONE);
        }

    }

    public interface OnSceneSwitchListener {
        void onSceneExe(Scene scene);
    }
}
