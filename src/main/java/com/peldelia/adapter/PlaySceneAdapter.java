/*
 * RecyclerView adapter for scene models. Each row shows the scene name plus a corner mark holding
 * the name of the scene's room, looked up in the local database. Holder binds its views with
 * ButterKnife and registers its row for item clicks through the base adapter.
 */
package com.peldelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldelia.R;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.Room;
import com.peldelia.bean.SceneModel;
import com.peldelia.recyclerViewComponent.BaseAdapter;
import com.peldelia.recyclerViewComponent.BaseViewHolder;
import com.peldelia.serviceImpl.RoomService;

import java.util.ArrayList;

import org.xutils.x;

public class PlaySceneAdapter extends BaseAdapter<SceneModel, PlaySceneAdapter.Holder> {
    private RoomService roomService = new RoomService();

    public PlaySceneAdapter(Context context, ArrayList<SceneModel> mData) {
        super(context, mData);
    }

    @Override
    public PlaySceneAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so the layout params of its root element in XML
        // are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.play_scene_item, null);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(PlaySceneAdapter.Holder holder, int position) {
        SceneModel item = mData.get(position);
        //场景模式名
        holder.sceneName.setText(item.getName());
        // A room id of -1 or below means no room. Such an id, or one with no stored room, shows
        // 未设置 on the scene2 background. A found room shows its name on scene3. For example,
        // room_id 3 with a stored room 3 shows that room's name on scene3.
        int roomId = item.getRoom_id();
        if (roomId > -1) {
            // Each bind runs one lookup by id through RoomService, using the DbManager built from
            // the application's DAO config.
            Room room = roomService.getRoomInfoById(x.getDb(((MainApplication) context.getApplicationContext()).getDaoConfig()), roomId);
            if (room == null) {
                holder.sceneRoomNameMark.setText("未设置");
                holder.sceneCornerMarkBg.setBackgroundResource(R.drawable.scene2);
            } else {
                //房间名
                holder.sceneRoomNameMark.setText(room.getName());
                holder.sceneCornerMarkBg.setBackgroundResource(R.drawable.scene3);
            }
        } else {
            holder.sceneRoomNameMark.setText("未设置");
            holder.sceneCornerMarkBg.setBackgroundResource(R.drawable.scene2);
        }
    }

    public class Holder extends BaseViewHolder {
        @BindView(R.id.play_scene_corner_mark_tv)
        TextView sceneRoomNameMark;

        @BindView(R.id.play_scene_room_tv)
        TextView sceneName;

        @BindView(R.id.play_scene_fl)
        FrameLayout sceneCornerMarkBg;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Hands the row and this adapter to BaseViewHolder's click wiring, after the
            // ButterKnife binding has filled the fields.
            setItemClickListen(itemView, PlaySceneAdapter.this);
        }
    }
}
