/*
 * Loads the stored devices, keeps one per MAC, shows them in a list and sends a single RSSI query
 * for all of them. The progress dialog closes once the response's first MAC matches the last one
 * requested. Device reports arriving through onMsgReport are stored in DeviceRssiCache. When tag
 * is 1 they are also collected as route hops, and a hop with neighbor type 1 triggers a query for
 * that neighbor. listMacs is shared between the bulk query and that hop-by-hop walk, so it holds
 * only the most recent request.
 */
package com.peldelia.rssi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceRssiCache;
import com.fentezo.baselib.functionmodule.device.message.resp.NoSensorDevRssiRespMsg;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceRssiInfo;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.google.gson.Gson;
import com.peldelia.R;
import com.peldelia.rssi.contract.NoSensorDevRssiContract;
import com.peldelia.rssi.ptr.NoSensorDevRssiPtr;

import java.util.ArrayList;
import java.util.List;

/**
 * 无传感器设备信号质量管理
 */
public class NoSensorDeviceRssiManageActivity2 extends BaseMvpActivity<NoSensorDevRssiContract.Ptr> implements NoSensorDevRssiContract.View {

    private NoSensorDeviceRssiAdapter mAdapter;
    private BottomDialogRouteDev bottomSheetDialog;
    /**
     * Route hops in arrival order, plus a closing gateway entry when the walk ends.
     */
    private List<DeviceRssiInfo> listRouteDev = new ArrayList<>();
    /**
     * MACs of the latest request; hideLoading checks its last entry.
     */
    private List<String> listMacs = new ArrayList<>();
    private List<Device> listDevByMac = new ArrayList<>();
    /* 过滤之后的数据 */
    private final List<Device> filters = new ArrayList<>();

    /**
     * Quality thresholds, with the same values as the other activity: -50 and above is good, -70
     * up to below -50 is common, and below -70 is bad.
     */
    public static final int Rssi_Good = -50; //好
    public static final int Rssi_Bad = -70;
    public static final int Rssi_Bader = -80;

    /* 0 : 信号质量查询 ; 1 : 路由查询 */
    private int tag = 0;
    boolean isCoordinator = false;

    /**
     * Dismisses the progress dialog and drops any other pending posts of itself from uiHandler.
     */
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            dismissProgress(null);
            uiHandler.removeCallbacks(delayRunnable);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_no_sensor_device_rssi_query2);
        setTitle(R.string.app_rssi_query);
    }

    @Override
    public NoSensorDevRssiContract.Ptr bindPresenter() {
        return new NoSensorDevRssiPtr(this);
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.rvDev);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NoSensorDeviceRssiAdapter();
        View view = LayoutInflater.from(this).inflate(R.layout.app_layout_empty, null);
        mAdapter.setEmptyView(view);
        recyclerView.setAdapter(mAdapter);
        // 添加 item 中的点击监听
        mAdapter.addChildClickViewIds(R.id.tvDevRssiRequery, R.id.tvDevRssiRouteRequery);

        // onLoadAllDevSuccess is the callback that stores the device list and starts the RSSI
        // query.
        getPresenter().getAllDevFromDb();
    }



    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }



    /**
     * Deduplicates by MAC and keeps the first device, so A(m1), B(m1), C(m2) give [m1, m2] and [A,
     * C].
     */
    @Override
    public void onLoadAllDevSuccess(List<Device> devices) {
        dismissProgress(null);
        listMacs.clear();
        listDevByMac.clear();
        for (Device device : devices) {
            if (!listMacs.contains(device.getDeviceMac())) {
                listMacs.add(device.getDeviceMac());
                listDevByMac.add(device);
            }
        }

        LogUtils.d("最后一个listMacs =====》: " + new Gson().toJson(listMacs));
        // One request covers every distinct MAC; its last entry is what hideLoading later matches
        // against.
        getPresenter().queryNoSensorDevRssi(listMacs);
    }

    @Override
    public void onLoadAllDev() {

    }

    @Override
    public void onQueryRssiLoading() {
        loadProgress("查询中···");
    }

    @Override
    public void onQueryRssiSuccess(List<DeviceRssiInfo> rssiInfos) {
        // 接收端设备集合
        dismissProgress(null);
        removeTimer();
        hideLoading(rssiInfos);
    }

    @Override
    public void onQueryRssiFailure(String msg) {
        dismissProgress(null);
        removeTimer();
        showTipDialog(msg);
    }

    @Override
    public void onQueryRssiTimeout(String msg) {
        onRequestTimeout();
    }

    private void showBottomSheetDialog() {
        bottomSheetDialog = new BottomDialogRouteDev(getSelfActivity());
        bottomSheetDialog.show();
    }

    private void cacheNoSensorDevRssi(String json) {
        /* 缓存查询响应数据 */
        NoSensorDevRssiRespMsg noSensorDevRssiRespMsg = GlobalGson.json2JavaBean(json, NoSensorDevRssiRespMsg.class);
        DeviceRssiInfo info = noSensorDevRssiRespMsg.getInfo();
        if (info != null) {
            DeviceRssiCache.getInstance().cacheRssiNoSensorDev(info.getMac(), info);
        }
    }


    /**
     * 判断是否消失请求 Loading 对话框--终点子设备查询结果
     *
     * @param rssiInfos 目标网关响应子设备列表
     */
    private void hideLoading(List<DeviceRssiInfo> rssiInfos) {
        // 判断是否请求完成--用于判断Loading对话框是否退出
        if (listMacs.isEmpty() || rssiInfos.isEmpty()) {
            return;
        }
        LogUtils.d("请求的最后一个Mac listMacs.get(listMacs.size() - 1) : " + listMacs.get(listMacs.size() - 1));
        // listMacs and rssiInfos are both non-empty here, checked above before indexing.
        if (!filters.isEmpty()) {
            LogUtils.d("请求的最后一个Mac filters.get(filters.size() - 1).getDeviceMac() : " + filters.get(filters.size() - 1).getDeviceMac());
        }
        LogUtils.d("获取到的最后一个Mac rssiInfos.get(rssiInfos.size() - 1).getDeviceMac() : " + rssiInfos.get(rssiInfos.size() - 1).getMac());

        // Reached only with a non-empty request and response. The close is scheduled for two
        // seconds later only if the first response MAC equals the last requested MAC, for example
        // a request for [m1, m2] with a response starting with m2.
        if (listMacs.get(listMacs.size() - 1).equals(rssiInfos.get(0).getMac())) {
            // 获取相同的 Mac
            uiHandler.postDelayed(delayRunnable, 2000);
        }
    }

    @Override
    protected void onMsgReport(String topic, String serviceId, int seqId, String jsonMessage) {
        super.onMsgReport(topic, serviceId, seqId, jsonMessage);
        // Every RSSI report is cached. Only during a route query (tag 1) is it treated as a route
        // hop.
        if ("device_mgmt".equals(topic) && "no_sensor_device_rssi_query".equals(serviceId)) {
            // 接收外围设备信号品质查询结果及响应
            cacheNoSensorDevRssi(jsonMessage);
            // 路由列表调用
            NoSensorDevRssiRespMsg noSensorDevRssiRespMsg = GlobalGson.json2JavaBean(jsonMessage, NoSensorDevRssiRespMsg.class);
            DeviceRssiInfo info = noSensorDevRssiRespMsg.getInfo();
            // Outside route mode, the cached value is the only effect of a report.
            if (info != null && tag == 1) {
                listRouteDev.add(info);
                // Type 1 replaces listMacs with the neighbor and queries it, so the next report
                // extends the chain, for example m3, then m2, then the gateway entry.
                if (info.getNeighborType() == 1) {
                    // 继续请求
                    listMacs.clear();
                    listMacs.add(info.getNeighbor());
                    getPresenter().queryNoSensorDevRssi(listMacs);
                } else if (info.getNeighborType() == 0) {
                    // 网关
                    DeviceRssiInfo gw = new DeviceRssiInfo();
                    // Type 0 closes the chain with an entry whose mac and neighbor are this hop's
                    // MAC. The sheet and list are refreshed only at this point, so the sheet
                    // receives the whole route at once.
                    gw.setMac(info.getMac());
                    gw.setNeighbor(info.getMac());
                    gw.setNeighborType(0);
                    listRouteDev.add(gw);
                    runOnUiThread(() -> {
                        if (bottomSheetDialog != null) {
                            bottomSheetDialog.updataAdapter(listRouteDev);
                        }
                        mAdapter.notifyDataSetChanged();
                    });
                }
            }
        }
    }

    @Override
    protected void initListener() {

    }
}
