/*
 * Shows the user's NB devices in a two-column grid and handles binding, unbinding and controlling
 * them through the presenter from bindPresenter, whose Loading/Success/Failure callbacks drive a
 * progress dialog, toasts and the list. The first list load goes to the server and later ones read
 * the local database, chosen by firstLoadNbDevList. Each successful list load refills mData in
 * place, collects the serial numbers into listSerialNum and, while firstLoadNbDevStatus is set,
 * requests their state. A scanned code passed to checkDeviceSnValid fetches device info, shows it
 * in a confirm dialog and binds on confirm; long-pressing a grid item asks to unbind it.
 */
package com.peldelia.login.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.nb_dev.bean.NbDeviceStatusInfo;
import com.fentezo.baselib.logs.Utils;
import com.fentezo.uilibs.fragment.BaseMvpFragment;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ProductAttrHelper;
import com.fentezo.uilibs.utils.ToastUtil;
import com.fentezo.uilibs.widget.GridLayoutManagerWrapper;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.peldelia.R;
import com.peldelia.home.adapter.GridSpacingItemDecoration;
import com.peldelia.home.adapter.HomeDeviceListAdapter;
import com.peldelia.login.adpter.NbDeviceListAdapter;
import com.peldelia.login.contract.NbListContract;
import com.peldelia.login.ptr.NbListPtr;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FragmentNbDevice extends BaseMvpFragment<NbListContract.Ptr> implements NbListContract.View {

    private static String TAG = "FragmentNbDevice";
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.rv_nb_list)
    SwipeRecyclerView mRvDevice;
    @BindView(R.id.cl_no_data)
    ConstraintLayout mClNoData;
    @BindView(R.id.srl_nb)
    SmartRefreshLayout mSrlNB;

    private NbDeviceListAdapter mAdapter;
    /**
     * The same list object is handed to the adapter in initAdapter and read by refreshUI, so its
     * contents are replaced with clear/addAll rather than by assigning a new list.
     */
    private List<Device> mData = new ArrayList<Device>();
    private UIAlertDialog deviceInfoDialog;
    /**
     * Stays true until the first successful list load; while true, getData asks the server and
     * list loading shows a progress dialog.
     */
    private boolean firstLoadNbDevList = true;//标识是否是第一次加载NB设备列表
    /**
     * Cleared only by a state result with needCheck set; pull-to-refresh sets it again so the next
     * list load requests device state once more.
     */
    private boolean firstLoadNbDevStatus = true;//标识是否是第一次加载NB设备状态

    public static FragmentNbDevice newInstance() {
        Bundle args = new Bundle();
        FragmentNbDevice fragment = new FragmentNbDevice();
        fragment.setArguments(args);
        Log.e(TAG, "------------ newInstance -------------");
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "------------ onCreate -------------");
    }

    @Override
    public NbListContract.Ptr bindPresenter() {
        return new NbListPtr(this);
    }

    @Override
    protected void initView(View view) {
        // Returns early when the view is already set up, so the layout manager, adapter and
        // spacing decoration are not added a second time, which would double the item spacing.
        if (hasInitView()) return;

        initAdapter();
    }

    private void initAdapter() {
        //禁用加载更多
        mSrlNB.setEnableLoadMore(false);

        // The span count of 2 must match the first argument of GridSpacingItemDecoration below, or
        // the spacing is computed for the wrong number of columns.
        GridLayoutManagerWrapper gridLayoutManager = new GridLayoutManagerWrapper(getContext(), 2);
        mRvDevice.setLayoutManager(gridLayoutManager);
        mAdapter = new NbDeviceListAdapter(getContext(), mData);
        mRvDevice.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelOffset(R.dimen.bw_spacing_smallest), false));
        mRvDevice.setAdapter(mAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e(TAG, "------------ setUserVisibleHint -------------" + isVisibleToUser);
        // Reloads each time the fragment becomes visible; getData picks server or database.
        if (isVisibleToUser) {
            getData();
        }
    }

    @Override
    protected void initListener() {
        // Pull-to-refresh always queries the server, bypassing getData, and re-arms the state
        // request for the list that comes back.
        mSrlNB.setOnRefreshListener(refreshLayout -> {
            firstLoadNbDevStatus = true;
            getPresenter().getNbDevList(null);
        });

        // The position captured at long-press indexes mData when the user confirms, and the serial
        // number at that index is sent to unBindNb.
        mAdapter.setOnItemLongClickListener((holder, position) -> showDevcieInfoDialog("解绑设备", "设备解绑后，用户将无法查看设备信息，你确定要解绑吗？",
                "取消", "确定", (dialog, which) -> {
                    getPresenter().unBindNb(mData.get(position).getSerialNum());
                }));

        mAdapter.setOnControlCmdListener(new HomeDeviceListAdapter.OnControlCmdListener() {
            @Override
            public void onReadyToSendCmd(DeviceStatusInfo statusInfo) {
                Log.e(TAG, "------------ statusInfo -------------" + new Gson().toJson(statusInfo));
            }

            @Override
            public void onReadyToSendCmd(NbDeviceStatusInfo statusInfo) {
                Log.e(TAG, "----------onReadyToSendCmd-- statusInfo -------------" + new Gson().toJson(statusInfo));
                // A null status means the item has no driver bound, so no command is sent.
                if (statusInfo == null) {
                    showToast("未绑定驱动，不可控制");
                    return;
                }
                doDeviceControl(statusInfo);
            }

            @Override
            public void controlACExt(DeviceStatusInfo deviceStatusInfo) {

            }

            @Override
            public void onDoorReqOpen(int sceneId, String password) {

            }

            @Override
            public void onExeSceneSelector(int sceneId) {

            }
        });
    }

    @Override
    protected void initData() {
        Log.e(TAG, "------------ initData -------------");
        // Loads only when the view is ready and the fragment is already visible; if it becomes
        // visible later, setUserVisibleHint triggers the load instead.
        if (hasInitView() && getUserVisibleHint()) {
            getData();
        }
    }

    @Override
    public void refreshUI() {
        Log.e(TAG, "------------ refreshUI -------------");
        // With an empty or null list the no-data layout is shown and both the tip and the grid are
        // hidden; otherwise the reverse.
        if (mData != null && mData.size() > 0) {
            mClNoData.setVisibility(View.GONE);
            mTvTip.setVisibility(View.VISIBLE);
            mRvDevice.setVisibility(View.VISIBLE);
        } else {
            mTvTip.setVisibility(View.GONE);
            mRvDevice.setVisibility(View.GONE);
            mClNoData.setVisibility(View.VISIBLE);
        }
        // Null until initAdapter has run, so calls before view setup only switch visibility.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.app_fragment_nb_devlist;
    }

    /**
     * An empty scan result is rejected here with a toast; any other text goes to the presenter,
     * whose result arrives in onGetNBDevInfoSuccess or onGetNBDevInfoFailure.
     */
    public void checkDeviceSnValid(String validStr) {

        if (TextUtils.isEmpty(validStr)) {
            ToastUtil.getInstance().showToast(getSelfActivity(), "二维码不合法");
            return;
        }
        getPresenter().getNbDevInfo(validStr);
    }

    @Override
    public void onGetNBDevInfoLoading() {
        loadProgress("加载中···");
    }

    @Override
    public void onGetNBDevInfoSuccess(Device device) {
        dismissProgress(null);
        String deviceType = ProductAttrHelper.getDeviceTypeByAttr(device.getProductType(), device.getDeviceModel(), device.getDeviceAttr());
        String message = "设备名称：" + device.getDeviceName() + "\n设备属性：" + deviceType + "\n固件版本：" + getDeviceVersion(device);
        // Binding happens only if the user confirms; bindNb then reports through the onBindNB
        // callbacks.
        showDevcieInfoDialog("设备信息", message, "取消", "绑定", (dialog, which) -> getPresenter().bindNb(device, 2));
    }

    /**
     * Builds the version label, with missing parts shown as "**". For example, model "AB100",
     * hardware "1" and empty software give "AB100  v1.**" (two spaces); an empty model gives
     * "v1.**".
     */
    private String getDeviceVersion(Device deviceInfo) {
        String title = deviceInfo.getDeviceModel();

        String version = deviceInfo.getHardVersion();
        String subversion = deviceInfo.getSoftVersion();

        if (TextUtils.isEmpty(version)) {
            version = "**";
        }
        if (TextUtils.isEmpty(subversion)) {
            subversion = "**";
        }

        if (TextUtils.isEmpty(title)) {
            title = "v" + version + "." + subversion;
        } else {
            // A model containing any of these five codes is returned alone, without version
            // numbers.
            if (!TextUtils.isEmpty(title) && (title.contains("SC307") || title.contains("SC308") || title.contains("SC311")
                    || title.contains("MU304") || title.contains("SC342"))) {
                // 这些型号只显示型号，不附加版本号
            } else {
                title += "  v" + version + "." + subversion;
            }
        }

        return title;
    }

    /**
     * The dialog is kept in a field so the cancel button's lambda can dismiss it; each call
     * replaces the stored dialog, so cancel always dismisses the newest one.
     */
    public void showDevcieInfoDialog(String title, String message, String cancelText, String confirmText, DialogInterface.OnClickListener confirmListener) {
        deviceInfoDialog = PopViewHelper.getTipDialog(getContext(), title, message, cancelText, confirmText,
                (dialog, which) -> deviceInfoDialog.dismiss(), confirmListener);
        deviceInfoDialog.show();
    }

    @Override
    public void onGetNBDevInfoFailure(String errorMsg) {
        dismissProgress(null);
        ToastUtil.getInstance().showToast(getSelfActivity(), errorMsg);
    }

    @Override
    public void onBindNBLoading() {
        loadProgress("绑定中···");
    }

    @Override
    public void onBindNBSuccess(Device device) {
        dismissProgress(null);
        // Reloads the list (from the database once the first load is done) and separately requests
        // the state of only the newly bound serial number.
        getData();
        List<String> list = new ArrayList<>();
        list.add(device.getSerialNum());
        getPresenter().getDeviceState(list);
    }

    @Override
    public void onBindNBFailure(String errorMsg) {
        dismissProgress(null);
        ToastUtil.getInstance().showToast(getSelfActivity(), errorMsg);
    }

    @Override
    public void onGetNBDevListLoading() {
        // Progress is shown only for the first load, so later database reloads do not flash a
        // dialog.
        if (firstLoadNbDevList) {
            loadProgress("加载中···");
        }
    }

    @Override
    public void onGetNBDevListSuccess(List<Device> result) {
        // Cleared before anything else, so any later getData reads from the database.
        firstLoadNbDevList = false;
        dismissProgress(null);
        this.mData.clear();
        this.mData.addAll(result);
        mSrlNB.finishRefresh();
        // listSerialNum is rebuilt from the new list on every success and handed to the presenter
        // as is.
        listSerialNum.clear();
        for (Device devInfo : mData) {
            listSerialNum.add(devInfo.getSerialNum());
        }
        // For example, after a pull-to-refresh returning three devices the flag is true and all
        // three serials are requested; an empty list requests nothing.
        if (firstLoadNbDevStatus && listSerialNum.size() > 0) {
            getPresenter().getDeviceState(listSerialNum);
        }
        refreshUI();
    }

    @Override
    public void onGetNBDevListFailed(String errorMsg) {
        dismissProgress(null);
        mSrlNB.finishRefresh();
        ToastUtil.getInstance().showToast(getSelfActivity(), errorMsg);
    }

    @Override
    public void onGetDeviceStateLoading() {
        loadProgress("正在更新状态···");
    }

    @Override
    public void onGetDeviceStateSuccess(List<NbDeviceStatusInfo> result, boolean needCheck) {
        // Only a result with needCheck set clears the flag, closes the progress dialog and redraws
        // the grid; otherwise this callback changes nothing.
        if (needCheck) {
            firstLoadNbDevStatus = false;
            dismissProgress(null);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetDeviceStateFailure(String errorMsg) {
        dismissProgress(null);
        ToastUtil.getInstance().showToast(getSelfActivity(), errorMsg);
    }

    @Override
    public void onControlDeviceLoading() {
        loadProgress("执行中···");
    }

    @Override
    public void onControlDeviceSuccess(String msg) {
        dismissProgress(null);
        ToastUtil.getInstance().showToast(getSelfActivity(), "控制成功");
    }

    @Override
    public void onControlDeviceFailed(String errorMsg) {
        dismissProgress(null);
        ToastUtil.getInstance().showToast(getSelfActivity(), errorMsg);
    }

    @Override
    public void onRequestTimeout() {
        // Closes both the progress dialog and the refresh spinner so neither stays on screen after
        // a timeout.
        super.onRequestTimeout();
        dismissProgress(null);
        mSrlNB.finishRefresh();
    }

    @Override
    public void onUnBindNbLoading() {
        // Any open progress dialog is closed first so the unbind message replaces it.
        dismissProgress(null);
        loadProgress("正在解绑···");
    }

    @Override
    public void onUnBindNbSuccess() {
        dismissProgress(null);
        // Reloads the list so the unbound device disappears from the grid.
        getData();
        ToastUtil.getInstance().showToast(getSelfActivity(), "解绑成功");
    }

    @Override
    public void onUnBindNbFailure(String errorMsg) {
        dismissProgress(null);
        ToastUtil.getInstance().showToast(getSelfActivity(), errorMsg);
    }

    @Override
    public void onUpdateNbInfoLoading() {
        // Updates report progress with a toast, not a dialog.
        dismissProgress(null);
        ToastUtil.getInstance().showToast(getSelfActivity(), "更新中···");
    }

    @Override
    public void onUpdateNbInfoSuccess(Device result) {
        dismissProgress(null);
    }

    @Override
    public void onUpdateNbInfoFailure(String errorMsg) {
        dismissProgress(null);
        ToastUtil.getInstance().showToast(getSelfActivity(), errorMsg);
    }

    public void doDeviceControl(NbDeviceStatusInfo statusInfo) {
        // The outcome arrives in onControlDeviceSuccess or onControlDeviceFailed.
        getPresenter().controlDevice(statusInfo, 12000, 12000);
    }

    @Override
    public void onMsgReport(String type, String reportAction, int mid, String reportMsg) {
        super.onMsgReport(type, reportAction, mid, reportMsg);

        // Only the device state report causes a redraw; refreshUI touches views, so it is posted
        // to the UI thread.
        if ("alone_device_mgmt".equals(type) && "alone_device_state_report".equals(reportAction)) {
            Utils.runOnUiThread(() -> refreshUI());
        }
    }

    /**
     * Shared between onGetNBDevListSuccess, which refills it, and the presenter's getDeviceState
     * call.
     */
    ArrayList<String> listSerialNum = new ArrayList<>();

    public void getNbDevListFromServer() {
        getPresenter().getNbDevList(null);
    }

    public void getNbDevListFromDB() {
        getPresenter().getNbListFromDB();
    }

    /**
     * Server until one list load has succeeded, the local database after that.
     */
    private void getData() {
        if (firstLoadNbDevList) {
            getNbDevListFromServer();
        } else {
            getNbDevListFromDB();
        }
    }

    /**
     * Checks only that the trimmed text starts and ends with matching braces or brackets, not that
     * it parses: "  {\"a\":1} " gives true, "[1" gives false, and null or empty gives false.
     */
    public boolean isJSONString(String response) {
        if (TextUtils.isEmpty(response)) return false;

        response = response.trim();
        return (response.startsWith("{") && response.endsWith("}")) || (response.startsWith("[") && response.endsWith("]"));
    }

    /**
     * These lifecycle overrides only log and call through to the base class.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, "------------ onHiddenChanged -------------");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "------------ onAttach -------------");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e(TAG, "------------ onViewCreated -------------");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "------------ onStart -------------");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "------------ onResume -------------");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "------------ onPause -------------");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "------------ onStop -------------");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(TAG, "------------ onDetach -------------");
    }
}
