/*
 * Shows a scene's execution instructions in a RecyclerView, picking each row's layout from the
 * shared LayoutItemRegister and letting the matching LayoutBinder fill it. getItemViewType maps an
 * instruction to a view type: the zone type when deviceType is 2, otherwise a type keyed by the
 * device's product type, attribute and model. onCreateViewHolder inflates the layout registered
 * for that type, and onBindViewHolder writes the delay, the room name and the binder content.
 * Clicks on the row, the delete icon and the delay text go to the listener from
 * setListClickListener, each after re-reading the holder's current position and checking it
 * against the list.
 */
package com.peldelia.modulesmart.scene.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.scene.common.ISmartListClickListener;
import com.peldelia.modulesmart.scene.common.LayoutBinder;
import com.peldelia.modulesmart.scene.common.LayoutItemRegister;

import java.util.List;

/**
 * 添加执行指令列表的Adapter
 *
 */
public class SceneCmdListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * May stay null; every click handler checks it first, so clicks are ignored until a listener
     * is set.
     */
    private ISmartListClickListener listClickListener;
    private Context context;
    /**
     * The caller's list is stored as given, not copied. getItemCount treats null as empty, but
     * getItemViewType and onBindViewHolder call get on it directly.
     */
    private List<SceneInstruct> mData;

    public void setListClickListener(ISmartListClickListener listClickListener) {
        this.listClickListener = listClickListener;
    }

    public SceneCmdListAdapter(Context context, List<SceneInstruct> data) {
        this.context = context;
        this.mData = data;
    }

    @Override
    public int getItemViewType(int position) {
        SceneInstruct sceneInstruct = mData.get(position);
        //deviceType==2，表示区域
        if (sceneInstruct.getDeviceType() == 2) {
            return LayoutItemRegister.getInstance().getZoneViewType();
        } else {
            Device device = sceneInstruct.getDevice();
            //设备不存在(已删除)
            if (device == null) {
                // A deleted device passes null for all three keys, so the register decides which
                // layout stands for a missing device.
                return LayoutItemRegister.getInstance().getDeviceViewType(null, null, null);
            }
            //设备存在
            else {
                return LayoutItemRegister.getInstance().getDeviceViewType(
                        device.getDeviceProductType()
                        , device.getDeviceAttr()
                        , device.getDeviceModel());
            }
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType through the same register, so the binder lookup here
        // and in onBindViewHolder resolves to the same layout.
        int layoutId = LayoutItemRegister.getInstance().getLayoutBinder(viewType).getLayoutId();
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new BaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        SceneInstruct sceneInstruct = mData.get(position);

        // Only some registered layouts contain a delay text, so this lookup can return null and
        // both uses of tvDelay are guarded.
        TextView tvDelay = holder.getView(R.id.tv_delay_time);
        if (tvDelay != null) {
            // The stored delay is divided by 1000 before the seconds unit is appended, so a delay
            // of 3000 shows as 3 followed by the unit text.
            tvDelay.setText((sceneInstruct.getDelay() / 1000) + context.getString(R.string.unit_sec));
        }

        int itemViewType = holder.getItemViewType();
        LayoutBinder layoutBinder = LayoutItemRegister.getInstance().getLayoutBinder(itemViewType);

        // These defaults reach the binder unchanged when the device was deleted: a null name and
        // an id of -1.
        String name = null;
        int id = -1;
        //区域
        if (sceneInstruct.getDeviceType() == 2) {
            name = sceneInstruct.getZoneName();
            id = sceneInstruct.getExeZoneId();
        }
        //设备
        else {
            Device device = sceneInstruct.getDevice();
            if (device != null) {
                name = device.getDeviceName();
                id = sceneInstruct.getDeviceId();
            }
        }

        // Unlike the delay and delete views, this one is used without a null check, so every
        // layout from the register is expected to contain it.
        TextView roomNameView = holder.getView(R.id.tv_room_name);
        // The text is cleared as well as hidden because a recycled holder may still show the
        // previous row's room name.
        if (sceneInstruct.getDevice() == null || TextUtils.isEmpty(sceneInstruct.getDevice().getRoomName())){
            roomNameView.setText("");
            roomNameView.setVisibility(View.GONE);
        }else {
            roomNameView.setText(sceneInstruct.getDevice().getRoomName());
            roomNameView.setVisibility(View.VISIBLE);
        }

        layoutBinder.bindViewHolder(
                context
                , holder
                , name
                , id
                , sceneInstruct.getDeviceStatus()
                , listClickListener);

        // Listeners are replaced on every bind. The index is read from the holder at click time
        // rather than captured here, so a click after inserts or removals targets the current row,
        // and a position of -1 fails the range check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listClickListener != null) {
                    int index = holder.getAdapterPosition();
                    if (checkPositionValid(mData, index)) {
                        listClickListener.onSceneItemClick(mData, index);
                    }
                }
            }
        });

        // The delete icon is also optional per layout, so its listener is only attached when the
        // view exists.
        ImageView delView = holder.getView(R.id.iv_del);
        if (delView != null) {
            delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listClickListener != null) {
                        int index = holder.getAdapterPosition();
                        if (checkPositionValid(mData, index)) {
                            listClickListener.onDelClick(mData, index);
                        }
                    }
                }
            });
        }

        if (tvDelay != null) {
            tvDelay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listClickListener != null) {
                        int index = holder.getAdapterPosition();
                        if (checkPositionValid(mData, index)) {
                            // Unlike the row and delete callbacks, this one receives only the
                            // index and not the list.
                            listClickListener.onDelayClick(index);
                        }
                    }
                }
            });
        }

    }

    /**
     * 检测点击位置是否有效
     *
     * @param list  列表对象
     * @param index 检测的下标
     * @return 下标是否在列表范围内
     */
    private boolean checkPositionValid(List list, int index) {
        // Guards every click callback against stale positions, for example a holder being removed
        // while its click is still pending.
        if (list == null) {
            return false;
        }
        return index >= 0 && index < list.size();
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }
}
