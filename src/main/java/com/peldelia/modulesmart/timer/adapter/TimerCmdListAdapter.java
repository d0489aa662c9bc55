/*
 * Shows a timer's list of instructions, each a scene, a gateway or a device, in a RecyclerView,
 * with one layout per kind. getItemViewType maps each entry to a view type through the shared
 * LayoutItemRegister singleton, and onCreateViewHolder inflates the layout of the binder
 * registered for that type. onBindViewHolder works out the entry's name and either its id or its
 * gateway MAC, fills in the delay and room labels, then hands the row to that same binder. Clicks
 * on the row, the delete icon and the delay text go to the ISmartListClickListener if one is set.
 */
package com.peldelia.modulesmart.timer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.TimerInstruct;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.RoomDao;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.scene.common.ISmartListClickListener;
import com.peldelia.modulesmart.scene.common.LayoutBinder;
import com.peldelia.modulesmart.scene.common.LayoutItemRegister;

import java.util.List;

public class TimerCmdListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Kept as the list given to the constructor and read again at bind and click time; a null list
     * gives zero items.
     */
    private List<TimerInstruct> mData;
    private Context context;
    /**
     * May be null, in which case every click is ignored; handlers read this field when clicked, so
     * setting it after binding still takes effect.
     */
    private ISmartListClickListener listClickListener;

    public void setListClickListener(ISmartListClickListener listClickListener) {
        this.listClickListener = listClickListener;
    }

    public TimerCmdListAdapter(Context context, List<TimerInstruct> datas) {
        this.context = context;
        this.mData = datas;
    }

    @Override
    public int getItemViewType(int position) {
        TimerInstruct item = mData.get(position);
        int type = item.getDeviceType();
        LayoutItemRegister register = LayoutItemRegister.getInstance();
        // 1: scene, 3: gateway, otherwise device
        if (type == 1) {
            return register.getSceneViewType();
        } else if (type == 3) {
            return register.getGatewayViewType();
        } else {
            // Any type other than 1 or 3 is treated as a device, and the Device object itself is
            // handed to the register to pick the view type.
            Device device = item.getDevice();
            return register.getDeviceViewType(device);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The view type comes from getItemViewType, so both methods must use the same register for
        // the layout and the binder to match.
        int layoutId = LayoutItemRegister.getInstance().getLayoutBinder(viewType).getLayoutId();
        View view = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        TimerInstruct item = mData.get(position);
        // Defaults that reach the binder unchanged when nothing fills them, e.g. a type-0 entry
        // with no Device, or a type other than 0, 1 or 3, gives a null name and id -1.
        String name = null;
        int deviceId = -1;
        String gatewayMac = null;
        JsonObject deviceStatus = item.getDeviceStatus();

        TextView tvDelay = holder.getView(R.id.tv_delay_time);
        if (tvDelay != null) {
            // The delay is divided by 1000 and followed by the unit_sec string, so a delay of 3000
            // shows as 3 with that unit.
            tvDelay.setText(item.getDelay() / 1000 + context.getString(R.string.unit_sec));
        }

        int viewType = holder.getItemViewType();
        // The binder is looked up from the holder's view type, the same one used to inflate this
        // row's layout.
        LayoutBinder binder = LayoutItemRegister.getInstance().getLayoutBinder(viewType);
        int type = item.getDeviceType();

        if (type == 1) {
            name = item.getSceneName();
            deviceId = item.getExeSceneId();
        } else if (type == 0) {
            Device device = item.getDevice();
            if (device != null) {
                name = device.getDeviceName();
                deviceId = device.getDeviceId();
            }
        } else if (type == 3) {
            name = item.getGatewayName();
            // A gateway with an empty name gets a null name and leaves the MAC null, so the binder
            // receives both as null.
            if (!TextUtils.isEmpty(name)) {
                gatewayMac = item.getGatewayMac();
            } else {
                name = null;
            }
        }
        TextView roomText = holder.getView(R.id.tv_room_name);
        if (roomText != null) {
            // The database session is keyed by both the current user and the gateway MAC, so the
            // room lookup is skipped and the label hidden unless both are present.
            if (!TextUtils.isEmpty(Config.getInstance().getCurrentUser()) && Config.getInstance().getGatewayInfo() != null &&
                    !TextUtils.isEmpty(Config.getInstance().getGatewayInfo().getGatewayMac())) {
                //根据deviceId查询对应的设备，再根据设备查询所在房间
                DaoSession daoSession = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayInfo().getGatewayMac());
                // unique() gives null when no device has this id; the lookup uses the instruct's
                // own device id whatever its type, so a scene or gateway entry shows a room only
                // if that id matches a stored device.
                Device device = daoSession.getDeviceDao().queryBuilder().where(DeviceDao.Properties.DeviceId.eq(item.getDeviceId())).unique();
                if (device != null) {
                    // Set visible again because a recycled holder may have been hidden by an
                    // earlier row.
                    roomText.setVisibility(View.VISIBLE);
                    Room room =  daoSession.getRoomDao().queryBuilder().where(RoomDao.Properties.RoomId.eq(device.getRoomId())).unique();
                    if (room != null && !TextUtils.isEmpty(room.getRoomName())) {
                        roomText.setText(room.getRoomName());
                    } else {
                        //不存在或无名称显示其他
                        roomText.setText("其他");
                    }
                } else {
                    // Cleared and hidden so a recycled view does not keep the previous row's room
                    // name.
                    roomText.setText("");
                    roomText.setVisibility(View.GONE);
                }
            } else {
                roomText.setText("");
                roomText.setVisibility(View.GONE);
            }
        }

        if (type == 3) {
            // Gateways are identified by MAC string, everything else by the int id, so the two
            // binder overloads are chosen by type.
            binder.bindViewHolder(context, holder, name, gatewayMac, deviceStatus, listClickListener);
        } else {
            binder.bindViewHolder(context, holder, name, deviceId, deviceStatus, listClickListener);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listClickListener != null) {
                    // The position is read at click time, since the bound position can be out of
                    // date after inserts or removals; a detached holder returns -1, which the
                    // check rejects.
                    int position = holder.getAdapterPosition();
                    if (checkPositionValid(mData, position)) {
                        listClickListener.onTimerItemClick(mData, position);
                    }
                }
            }
        });

        ImageView delIcon = holder.getView(R.id.iv_del);
        if (delIcon != null) {
            delIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listClickListener != null) {
                        int position = holder.getAdapterPosition();
                        if (checkPositionValid(mData, position)) {
                            listClickListener.onDelClick(mData, position);
                        }
                    }
                }
            });
        }

        if (tvDelay != null) {
            tvDelay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listClickListener != null) {
                        int position = holder.getAdapterPosition();
                        if (checkPositionValid(mData, position)) {
                            // Only the index is passed here, unlike the row and delete clicks,
                            // which also pass the list.
                            listClickListener.onDelayClick(position);
                        }
                    }
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }


    /**
     * True only for 0 <= position < size; with three items, position 3 or -1 returns false.
     */
    private boolean checkPositionValid(List list, int position) {
        if (list == null) {
            return false;
        }
        if (position < 0 || position >= list.size()) {
            return false;
        }
        return true;
    }


}
