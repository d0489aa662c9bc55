/*
 * Lists devices with their cached route RSSI. Each row shows the device name (a red placeholder
 * when it is null), its ID and its room. When DeviceRssiCache holds an entry for the device's MAC,
 * the row also shows the RSSI on a background coloured by strength, plus a nested list of the node
 * the device routes through. getRouteDevData builds that list: a made-up gateway entry for
 * neighbour type 0, or stored devices whose MAC equals the neighbour for type 1. The database
 * session is looked up afresh for the current user and gateway on each query.
 */
package com.peldelia.rssi;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceRssiCache;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceRssiInfo;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.R;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class NoSensorDeviceRssiAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {
    StringBuilder stringBuilder = new StringBuilder();
    public NoSensorDeviceRssiAdapter() {
        super(R.layout.list_item_no_sensor_device_rssi);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Device device) {
        if (device == null) return;
        TextView tv_device_name = baseViewHolder.getView(R.id.tv_device_name);
        TextView tv_device_id = baseViewHolder.getView(R.id.tv_device_id);
        TextView tv_route_device_rssi = baseViewHolder.getView(R.id.tv_route_device_rssi);
        TextView tv_route_device_name = baseViewHolder.getView(R.id.tv_route_device_name);
        RecyclerView rv_route_device = baseViewHolder.getView(R.id.rv_route_device);
        TextView tv_room = baseViewHolder.getView(R.id.tv_room);

        if (device.getDeviceName() == null) {
            tv_device_name.setTextColor(Color.RED);
            tv_device_name.setText("设备信息未知");
        } else {
            tv_device_name.setTextColor(Color.BLACK);
            tv_device_name.setText(device.getDeviceName());
        }

        tv_device_id.setText("ID: " + device.getDeviceId());
        DeviceRssiCache deviceRssiCache = DeviceRssiCache.getInstance();
        // The cache is keyed by device MAC and read on every bind, so rows show whatever the cache
        // holds when they are drawn.
        DeviceRssiInfo cacheRssiNoSensorDev = deviceRssiCache.getCacheRssiNoSensorDev(device.getDeviceMac());
        if (cacheRssiNoSensorDev == null) {
            // Every field is cleared as well as hidden, because a recycled row may still hold
            // another device's RSSI and route.
            tv_route_device_rssi.setVisibility(View.INVISIBLE);
            tv_route_device_rssi.setText("");
            tv_route_device_name.setText("");
            rv_route_device.setAdapter(null);
        } else {
            tv_route_device_rssi.setVisibility(View.VISIBLE);
            int rssi = cacheRssiNoSensorDev.getRssi();
            // An RSSI of -65 is shown as "RSSI" with " -65" on the next line.
            tv_route_device_rssi.setText(String.format("RSSI\n %d", rssi));
            tv_route_device_rssi.setBackground(getRssiBackgroundColor(rssi));

            // Can be null when the neighbour type is neither 0 nor 1, or when no DeviceDao is
            // available.
            List<Device> routeDevData = getRouteDevData(cacheRssiNoSensorDev);

            RouteDeviceAdapter adapter = new RouteDeviceAdapter(routeDevData);
            rv_route_device.setAdapter(adapter);
            adapter.setList(routeDevData);
        }

        // Null and empty room names both hide the room view; the placeholder text is set but not
        // visible.
        if (TextUtils.isEmpty(device.getRoomName())) {
            tv_room.setVisibility(View.GONE);
            tv_room.setText("设备信息未知");
        } else {
            tv_room.setVisibility(View.VISIBLE);
            tv_room.setText(device.getRoomName());
        }
    }


    /**
     * Finds devices whose MAC equals the node's neighbour and appends their names to the shared
     * stringBuilder, separated by newlines, then returns the builder's whole content.
     */
    private String getRouteDev(DeviceRssiInfo node) {
        if (node == null) {
            return "";
        }
        node.getMac();
        String neighbor = node.getNeighbor();
        DaoSession daoSession = DbManager.getInstance().getDaoSession(
                Config.getInstance().getCurrentUser(),
                Config.getInstance().getGatewayInfo().getGatewayMac()
        );
        DeviceDao deviceDao = daoSession.getDeviceDao();
        if (deviceDao == null) {
            return "";
        }
        QueryBuilder<Device> deviceQueryBuilder = deviceDao.queryBuilder();
        List<Device> list = deviceQueryBuilder.where(DeviceDao.Properties.DeviceMac.eq(neighbor)).list();
        for (int i = 0; i < list.size(); i++) {
            Device device1 = list.get(i);
            stringBuilder.append(device1.getDeviceName());
            if (i < list.size() - 1) {
                stringBuilder.append("\n");
            }
        }
        return stringBuilder.toString();
    }

    private List<Device> getRouteDevData(DeviceRssiInfo node) {
        if (node == null) {
            return null;
        }
        int neighborType = node.getNeighborType();
        // Type 0 means the neighbour is the gateway. A single Device with ID 0 and an empty room
        // is built only for display and never stored.
        if (neighborType == 0) {
            List<Device> list = new ArrayList<>();
            Device p = new Device();
            p.setDeviceName("网关");
            p.setDeviceId(0);
            p.setRoomName("");
            list.add(p);
            return list;
        } else if (neighborType == 1) {
            List<Device> list = new ArrayList<>();
            String neighbor = node.getNeighbor();
            DaoSession daoSession = DbManager.getInstance().getDaoSession(
                    Config.getInstance().getCurrentUser(),
                    Config.getInstance().getGatewayInfo().getGatewayMac()
            );
            DeviceDao deviceDao = daoSession.getDeviceDao();
            if (deviceDao == null) {
                return null;
            }
            QueryBuilder<Device> p = deviceDao.queryBuilder();
            List<Device> devices = p.where(DeviceDao.Properties.DeviceMac.eq(neighbor)).list();
            list.addAll(devices);
            return list;
        }
        return null;
    }

    /**
     * Bands by dBm: -50 and above is good, -51 to -70 is common, -71 to -80 is bad, and anything
     * lower gets the worst background. For example, -75 falls through the first two checks and
     * gets bg_rssi_bad, while -81 gets bg_rssi_bader.
     */
    private Drawable getRssiBackgroundColor(int rssi) {
        if (rssi >= -50) {
            return AppCompatResources.getDrawable(getContext(), R.drawable.bg_rssi_good);
        } else if (rssi >= -70) {
            return AppCompatResources.getDrawable(getContext(), R.drawable.bg_rssi_commonly);
        } else if (rssi >= -80) {
            return AppCompatResources.getDrawable(getContext(), R.drawable.bg_rssi_bad);
        }
        return AppCompatResources.getDrawable(getContext(), R.drawable.bg_rssi_bader);
    }


}
