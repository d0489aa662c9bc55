/*
 * Lists every stored device once per MAC, asks the presenter for each one's signal strength, and
 * lets the user narrow the list by name text and a signal-quality radio button. Results arrive two
 * ways. Presenter callbacks drive the progress dialog, while onMsgReport receives each device
 * report and stores it in DeviceRssiCache, which is where filterData reads quality from. The
 * shared tag field decides what a report means: 0 only redraws rows, and 1 walks a route hop by
 * hop into a bottom sheet. listMacs is reused for every request, so it holds only the MACs of the
 * most recent one.
 */
package com.peldelia.rssi;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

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
public class NoSensorDeviceRssiManageActivity extends BaseMvpActivity<NoSensorDevRssiContract.Ptr> implements NoSensorDevRssiContract.View {

    RadioGroup rg;
    EditText edtSearch;
    private NoSensorDeviceRssiAdapter mAdapter;
    private BottomDialogRouteDev bottomSheetDialog;
    /**
     * Hops collected during a route query, in the order their reports arrive, plus a closing
     * gateway entry; the whole list is handed to the bottom sheet on each update.
     */
    private List<DeviceRssiInfo> listRouteDev = new ArrayList<>();
    /**
     * MACs of the latest RSSI request; hideLoading compares its last entry with the response to
     * decide when to close the progress dialog.
     */
    private List<String> listMacs = new ArrayList<>();
    /**
     * One Device per distinct MAC; this is the source list that filterData narrows into filters.
     */
    private List<Device> listDevByMac = new ArrayList<>();
    /* 过滤之后的数据 */
    private final List<Device> filters = new ArrayList<>();

    /**
     * Quality buckets used by filterData against the cached RSSI: at or above Rssi_Good is good,
     * from Rssi_Bad up to below Rssi_Good is common, and below Rssi_Bad is bad. For example, -50
     * is good, -60 and -70 are common, and -71 is bad.
     */
    public static final int Rssi_Good = -50; //好
    public static final int Rssi_Bad = -70;
    public static final int Rssi_Bader = -80;

    /* 0 : 信号质量查询 ; 1 : 路由查询 */
    private int tag = 0;
    boolean isCoordinator = false;

    /**
     * Closes the progress dialog and removes any other pending posts of itself from uiHandler, so
     * a second post queued by a later response does not fire again.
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
        setContentView(R.layout.app_activity_no_sensor_device_rssi_query);
        setTitle(R.string.app_rssi_query);
    }

    @Override
    public NoSensorDevRssiContract.Ptr bindPresenter() {
        return new NoSensorDevRssiPtr(this);
    }

    @Override
    protected void initView() {
        edtSearch = findViewById(R.id.edtSearch);
        rg = findViewById(R.id.rg);
        RecyclerView recyclerView = findViewById(R.id.rvDev);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NoSensorDeviceRssiAdapter();
        // Inflated without a parent and shown by the adapter while its list is empty, for example
        // when no device matches the current filter.
        View view = LayoutInflater.from(this).inflate(R.layout.app_layout_empty, null);
        mAdapter.setEmptyView(view);
        recyclerView.setAdapter(mAdapter);
        // 添加 item 中的点击监听
        mAdapter.addChildClickViewIds(R.id.tvDevRssiRequery, R.id.tvDevRssiRouteRequery);

        // onLoadAllDevSuccess is the view callback that fills the list and starts the RSSI query.
        getPresenter().getAllDevFromDb();
    }

    @Override
    protected void initListener() {
        initSearch();
        // Each of the four buttons re-runs the filter with the current trimmed search text;
        // filterData itself reads which button is checked.
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbAll:
                case R.id.rbGood:
                case R.id.rbCommonly:
                case R.id.rbBad:
                    filterData(edtSearch.getText().toString().trim());
                    break;

            }
        });
        // Both row buttons set tag before querying, because onMsgReport reads tag to decide what
        // the incoming report means.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Device info = (Device) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.tvDevRssiRequery:
                    tag = 0;
                    listMacs.clear();
                    listMacs.add(info.getDeviceMac());
                    if (listMacs != null && !listMacs.isEmpty()) {
                        getPresenter().queryNoSensorDevRssi(listMacs);
                    }
                    break;
                case R.id.tvDevRssiRouteRequery:
                    // Route mode discards the previous route and opens the sheet; each report then
                    // appends a hop and may trigger a query for the next neighbor.
                    tag = 1;
                    isCoordinator = false;
                    listRouteDev.clear();
                    listMacs.clear();
                    listMacs.add(info.getDeviceMac());
                    if (listMacs != null && !listMacs.isEmpty()) {
                        getPresenter().queryNoSensorDevRssi(listMacs);
                        showBottomSheetDialog();
                    }
                    break;
            }

        });
    }


    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    private void initSearch() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // filterData is posted to the UI thread because it reads rg and updates the
                // adapter; the text is passed untrimmed here, unlike the radio-button and load
                // paths.
                new Thread(() -> {
                    runOnUiThread(() -> {
                        filterData(editable.toString());
                    });
                }).start();

            }
        });
    }

    /**
     * Rebuilds filters from listDevByMac, keeping devices whose name contains the text and whose
     * cached RSSI falls in the checked bucket, then gives filters to the adapter. Devices with no
     * cached RSSI are kept only under rbAll. Example: with rbBad checked and the text "lamp", a
     * device named "desk lamp" cached at -75 is kept, but one at -65 is not.
     */
    private void filterData(String data) {
        filters.clear();
        for (Device device : listDevByMac) {
            String name = device.getDeviceName();
            String mac = device.getDeviceMac();
            // Read for each device but constant for the whole loop; if no button is checked, the
            // id is -1, no case matches, and filters stays empty.
            int id = rg.getCheckedRadioButtonId();
            switch (id) {
                case R.id.rbAll:
                    if (name.contains(data)) {
                        filters.add(device);
                    }
                    break;
                case R.id.rbGood:
                    if (name.contains(data) && DeviceRssiCache.getInstance().getCacheRssiNoSensorDev(mac) != null
                            && DeviceRssiCache.getInstance().getCacheRssiNoSensorDev(mac) != null) {
                        if (DeviceRssiCache.getInstance().getCacheRssiNoSensorDev(mac).getRssi() >= Rssi_Good) {
                            filters.add(device);
                        }
                    }
                    break;
                case R.id.rbCommonly:
                    if (name.contains(data) && DeviceRssiCache.getInstance().getCacheRssiNoSensorDev(mac) != null
                            && DeviceRssiCache.getInstance().getCacheRssiNoSensorDev(mac) != null) {
                        if (DeviceRssiCache.getInstance().getCacheRssiNoSensorDev(mac).getRssi() < Rssi_Good
                                && DeviceRssiCache.getInstance().getCacheRssiNoSensorDev(mac).getRssi() >= Rssi_Bad) {
                            filters.add(device);
                        }
                    }
                    break;
                case R.id.rbBad:
                    if (name.contains(data) && DeviceRssiCache.getInstance().getCacheRssiNoSensorDev(mac) != null
                            && DeviceRssiCache.getInstance().getCacheRssiNoSensorDev(mac) != null) {
                        if (DeviceRssiCache.getInstance().getCacheRssiNoSensorDev(mac).getRssi() < Rssi_Bad) {
                            filters.add(device);
                        }
                    }
                    break;
            }
        }

        if (mAdapter != null) {
            mAdapter.setList(filters);
        }
    }

    /**
     * Keeps the first Device seen for each MAC, so A(m1), B(m1), C(m2) give listMacs [m1, m2] and
     * listDevByMac [A, C]. The filter runs before the new query answers, so the quality buckets
     * reflect only values already in DeviceRssiCache. Later tag 0 reports redraw rows but do not
     * re-run the filter.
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

        // 执行过滤
        filterData(edtSearch.getText().toString().trim());
        LogUtils.d("最后一个listMacs =====》: " + new Gson().toJson(listMacs));
        // All distinct MACs go out in one request, and hideLoading later checks the last of them.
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

    /**
     * Replaces any earlier sheet reference; onMsgReport pushes listRouteDev into whichever sheet
     * is current.
     */
    private void showBottomSheetDialog() {
        bottomSheetDialog = new BottomDialogRouteDev(getSelfActivity());
        bottomSheetDialog.show();
    }

    /**
     * Stores the parsed info under the MAC reported inside it, which is the key filterData looks
     * up.
     */
    private void cacheNoSensorDevRssi(String json) {
        /* 缓存查询响应数据 */
        NoSensorDevRssiRespMsg noSensorDevRssiRespMsg = GlobalGson.json2JavaBean(json, NoSensorDevRssiRespMsg.class);
        DeviceRssiInfo info = noSensorDevRssiRespMsg.getInfo();
        if (info != null) {
            DeviceRssiCache.getInstance().cacheRssiNoSensorDev(info.getMac(), info);
        }
    }

    private void getDeviceByMac(String mac) {
        NoSensorDevRssiRespMsg noSensorDevRssiRespMsg = GlobalGson.json2JavaBean(mac, NoSensorDevRssiRespMsg.class);
        DeviceRssiInfo info = noSensorDevRssiRespMsg.getInfo();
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

        // The dialog is closed two seconds later only when the first returned MAC equals the last
        // requested one. For example, a request for [m1, m2] with a response starting with m2
        // schedules it, but one starting with m1 does not.
        if (listMacs.get(listMacs.size() - 1).equals(rssiInfos.get(0).getMac())) {
            // 获取相同的 Mac
            uiHandler.postDelayed(delayRunnable, 2000);
        }
    }

    @Override
    protected void onMsgReport(String topic, String serviceId, int seqId, String jsonMessage) {
        super.onMsgReport(topic, serviceId, seqId, jsonMessage);
        // Both topic and service id must match; other reports are left to the base class.
        if ("device_mgmt".equals(topic) && "no_sensor_device_rssi_query".equals(serviceId)) {
            // 接收外围设备信号品质查询结果及响应
            cacheNoSensorDevRssi(jsonMessage);
            // In tag 0 only the existing rows are redrawn; filters is not rebuilt.
            if (tag == 0) {
                runOnUiThread(() -> {
                    mAdapter.notifyDataSetChanged();
                });
            } else if (tag == 1) {
                // 路由列表调用
                NoSensorDevRssiRespMsg noSensorDevRssiRespMsg = GlobalGson.json2JavaBean(jsonMessage, NoSensorDevRssiRespMsg.class);
                DeviceRssiInfo info = noSensorDevRssiRespMsg.getInfo();
                if (info != null) {
                    listRouteDev.add(info);
                    runOnUiThread(() -> {
                        if (bottomSheetDialog != null) {
                            bottomSheetDialog.updataAdapter(listRouteDev);
                        }
                        mAdapter.notifyDataSetChanged();
                    });
                    // A neighbor type of 1 replaces listMacs with that neighbor and queries it, so
                    // the next report extends the route. For example, m3 then m2 then the gateway
                    // entry give listRouteDev [m3, m2, gw].
                    if (info.getNeighborType() == 1) {
                        // 继续请求
                        listMacs.clear();
                        listMacs.add(info.getNeighbor());
                        getPresenter().queryNoSensorDevRssi(listMacs);
                    } else if (info.getNeighborType() == 0) {
                        // 网关
                        DeviceRssiInfo gw = new DeviceRssiInfo();
                        // Type 0 ends the walk with an entry whose mac and neighbor are both this
                        // hop's MAC and no further query is sent; any other type stops the walk
                        // without this entry.
                        gw.setMac(info.getMac());
                        gw.setNeighbor(info.getMac());
                        gw.setNeighborType(0);
                        listRouteDev.add(gw);
                        runOnUiThread(() -> {
                            bottomSheetDialog.updataAdapter(listRouteDev);
                        });
                    }
                }
            }

        }
    }


}
