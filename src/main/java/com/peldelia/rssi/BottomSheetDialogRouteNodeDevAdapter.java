/*
 * Draws each DeviceRssiInfo as one step of a route chain. An entry with neighbour type 0 whose
 * neighbour equals its own MAC is labelled as the gateway. Other entries show their RSSI in dBm
 * and a nested list of stored devices that have that entry's MAC. The database session is opened
 * once, for the current user and gateway, and reused for every row. Connector views above and
 * below each row are hidden at the ends of the chain.
 */
package com.peldelia.rssi;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceRssiInfo;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.R;

import java.util.List;

public class BottomSheetDialogRouteNodeDevAdapter extends BaseQuickAdapter<DeviceRssiInfo, BaseViewHolder> {
    private final DaoSession daoSession;

    public BottomSheetDialogRouteNodeDevAdapter() {
        super(R.layout.list_item_route_node_device);
        // Captured at construction, so every later bind queries the database of the user and
        // gateway current at that moment.
        daoSession = DbManager.getInstance().getDaoSession(
                Config.getInstance().getCurrentUser(),
                Config.getInstance().getGatewayInfo().getGatewayMac());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DeviceRssiInfo deviceRssiInfo) {
        if (deviceRssiInfo == null) return;
        TextView tvRssi = baseViewHolder.getView(R.id.tv_route_device_rssi);
        View vTop = baseViewHolder.getView(R.id.vTop);
        View vBottom = baseViewHolder.getView(R.id.vBottom);
        RecyclerView rv_route_device = baseViewHolder.getView(R.id.recyclerView);

        // Both conditions are needed: type 0 alone is not enough to label a row as the gateway;
        // its neighbour must also be its own MAC.
        if (deviceRssiInfo.getNeighborType() == 0 && deviceRssiInfo.getNeighbor().equals(deviceRssiInfo.getMac())) {
            tvRssi.setText("网关");
            rv_route_device.setVisibility(View.INVISIBLE);
        } else {
            tvRssi.setText(String.format("RSSI: %d dBm", deviceRssiInfo.getRssi()));
            rv_route_device.setVisibility(View.VISIBLE);
            // A fresh nested adapter is set on each bind, so a recycled row never shows the
            // previous entry's devices. When there is no session, that list stays empty.
            RouteNodeDeviceAdapter routeNodeDeviceAdapter = new RouteNodeDeviceAdapter();
            rv_route_device.setAdapter(routeNodeDeviceAdapter);
            if (daoSession != null && daoSession.getDeviceDao() != null) {
                List<Device> list = daoSession.getDeviceDao().queryBuilder()
                        .where(DeviceDao.Properties.DeviceMac.eq(deviceRssiInfo.getMac())).list();
                routeNodeDeviceAdapter.setList(list);
            }
        }

        // With three rows, row 0 hides its top line, row 2 hides its bottom line and row 1 shows
        // both. A single row takes the first branch, so its bottom line stays visible.
        if (baseViewHolder.getLayoutPosition() == 0) {
            vTop.setVisibility(View.INVISIBLE);
            vBottom.setVisibility(View.VISIBLE);
        } else if (baseViewHolder.getLayoutPosition() == getData().size() - 1) {
            vTop.setVisibility(View.VISIBLE);
            vBottom.setVisibility(View.INVISIBLE);
        } else {
            vTop.setVisibility(View.VISIBLE);
            vBottom.setVisibility(View.VISIBLE);
        }

    }
}
