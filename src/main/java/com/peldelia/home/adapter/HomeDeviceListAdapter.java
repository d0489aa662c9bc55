/*
 * Drives a grid of device cards, with an optional footer view after the last device.
 * HomeDeviceRegister maps each Device to a view type and to a binder that supplies the card layout
 * and binds the type-specific controls. baseBind fills the name, room, icon and offline overlay
 * that every card shares. Control actions go to OnControlCmdListener, which is passed through to
 * the binders, and taps on a card go to OnItemClickListener. When the adapter is attached to a
 * GridLayoutManagerWrapper, the footer spans the full row and each card takes one column.
 */
package com.peldelia.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.nb_dev.bean.NbDeviceStatusInfo;
import com.fentezo.baselib.utils.SizeUtils;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.ProductIconHelper;
import com.fentezo.uilibs.widget.GridLayoutManagerWrapper;
import com.peldelia.R;
import com.peldelia.home.uibinder.HomeDeviceRegister;

import java.util.List;

public class HomeDeviceListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<Device> deviceList;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private OnControlCmdListener onControlCmdListener;
    /**
     * Reserved type for the footer row; it is chosen in getItemViewType and checked in create,
     * bind and the span lookup.
     */
    private static final int FOOT_VIEW_TYPE = -1;
    private View footView;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnControlCmdListener(OnControlCmdListener onControlCmdListener) {
        this.onControlCmdListener = onControlCmdListener;
    }

    public HomeDeviceListAdapter(Context context, List<Device> deviceList) {

        this.context = context;
        this.deviceList = deviceList;
    }


    /**
     * Only stores the view; getItemCount and getItemViewType read it on their next call.
     */
    public void setFootView(View footView) {
        this.footView = footView;
    }

    public void removeFootView() {
        this.footView = null;
    }

    @Override
    public int getItemViewType(int position) {
        boolean isExistFoot = footView != null;
        if (deviceList != null) {
            // With a list present, any position past its end is the footer slot, so 6 devices put
            // the footer at position 6. getItemCount only reaches that slot when a footer is set.
            if (position >= deviceList.size()) {
                return FOOT_VIEW_TYPE;
            }
            Device device = deviceList.get(position);
            return HomeDeviceRegister.getInstance().getDeviceViewType(device);
        } else if (isExistFoot) {
            return FOOT_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == FOOT_VIEW_TYPE) {
            return new BaseViewHolder(footView);
        }
        int layoutRes = HomeDeviceRegister.getInstance().getDeviceBinder(viewType).getLayoutRes();

        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == FOOT_VIEW_TYPE) {
            // The footer keeps its own size and gets no device binding.
            return;
        }
        //动态修改item的高度
        int screenWidth = SizeUtils.getScreenWidth(context);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.bw_spacing_smallest);
        // Card height is three quarters of half the screen width less two margins. A 1080 px
        // screen with an 8 px margin gives (540 - 16) * 3 / 4 = 393 px, while the width fills the
        // grid cell.
        int width1dp = (screenWidth / 2 - margin * 2);
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width1dp * 3 / 4);
        holder.itemView.setLayoutParams(marginLayoutParams);

        Device device = deviceList.get(position);
        // Shared fields are set before the type binder runs, so anything the binder sets on the
        // same views wins.
        baseBind(holder, device);
        HomeDeviceRegister.getInstance().getDeviceBinder(viewType).bindViewHolder(context, holder, device, onControlCmdListener, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it reflects moves made since the holder was
                // bound.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(holder, holder.getAdapterPosition());
            }
        });
    }

    private void baseBind(BaseViewHolder holder, Device device) {
        //设备名称
        TextView tv_device_name = (TextView) holder.getView(R.id.tv_device_name);
        String name = device.getDeviceName();
        // A null or empty name shows the no_setting text in red. A set name is drawn in black,
        // which also resets a recycled row that was red.
        if (TextUtils.isEmpty(name)) {
            tv_device_name.setTextColor(0xFFFF0000);
            tv_device_name.setText(R.string.no_setting);
        } else {
            tv_device_name.setTextColor(0xFF000000);
            tv_device_name.setText(name);
        }
        //房间名称
        TextView tv_room_name = (TextView) holder.getView(R.id.tv_room_name);
        if (device.getRoomName() != null) {
            tv_room_name.setVisibility(View.VISIBLE);
            tv_room_name.setText(device.getRoomName());
        } else {
            // INVISIBLE keeps the room line's space in the layout, and the text is cleared so a
            // recycled card shows no old room.
            tv_room_name.setVisibility(View.INVISIBLE);
            tv_room_name.setText("");
        }
        //设备图标
        int iconRes = ProductIconHelper.getZigBeeDeviceIconRes(device);
        holder.setImageRes(R.id.iv_device_icon, iconRes);

        TextView tv_cover = holder.getView(R.id.tv_cover);
        TextView tv_offline_status = holder.getView(R.id.tv_offline_status);
        // Devices with this attribute never show the cover or offline label, whatever the status
        // cache says.
        if ("HuaErSiBMusic".equals(device.getDeviceAttr())) {
            tv_cover.setVisibility(View.GONE);
            tv_offline_status.setVisibility(View.GONE);
            return;
        }

        // Every other device shows the cover and offline label whenever the device cache does not
        // report it online.
        boolean onlineStatus = DeviceStatusCache.getInstance().deviceIsOnline(device.getDeviceId());
        if (onlineStatus) {
            tv_cover.setVisibility(View.GONE);
            tv_offline_status.setVisibility(View.GONE);
        } else {
            tv_cover.setVisibility(View.VISIBLE);
            tv_offline_status.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        int footSize = footView != null ? 1 : 0;
        if (deviceList != null) {
            return deviceList.size() + footSize;
        }
        return footSize;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManagerWrapper) {
            final GridLayoutManagerWrapper gridLayoutManager = (GridLayoutManagerWrapper) manager;
            // The lookup is installed only for this wrapper type and only at attach time, so the
            // layout manager has to be set on the RecyclerView first.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    // With 2 spans, for example, each card takes 1 span, giving two per row, and
                    // the footer takes both.
                    return viewType == FOOT_VIEW_TYPE ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Passed unchanged to every binder; the adapter itself never calls these methods.
     */
    public interface OnControlCmdListener {
        //控制命令模块
        void controlACExt(DeviceStatusInfo statusInfo);

        //控制命令模块
        void onReadyToSendCmd(DeviceStatusInfo statusInfo);

        //控制命令模块
        void onReadyToSendCmd(NbDeviceStatusInfo statusInfo);

        //控制命令模块
        void onDoorReqOpen(int reqId, String devName);

        //场景列表
        void onExeSceneSelector(int sceneId);
    }

    public interface OnItemClickListener {
        void onItemClick(BaseViewHolder holder, int position);
    }
}
