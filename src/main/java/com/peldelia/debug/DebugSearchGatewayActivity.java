/*
 * Lists gateways found by a LAN scan and logs into the one the user taps. initView starts a scan
 * through the presenter and schedules stopScanGateway one second later. The presenter reports back
 * through the View callbacks: onScannedGateway merges results by MAC, and onStopScan stores the
 * list in the gateway table under the current user. Tapping an item releases the existing
 * connections, connects straight to that gateway's ip and port, and on success asks the presenter
 * to log in. Login success marks the session as LAN and opens MainActivity.
 */
package com.peldelia.debug;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.bwconnection.IConnectListener;
import com.fentezo.baselib.cache.IsLanCache;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.GatewayDao;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.utils.SystemUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.ToastUtil;
import com.peldelia.MainActivity;
import com.peldelia.R;
import com.peldelia.login.adpter.ScannedGwListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DebugSearchGatewayActivity extends BaseMvpActivity<DebugSearchGatewayContract.Ptr>
        implements DebugSearchGatewayContract.View {


    private RecyclerView mRecyclerView;
    //扫描到的所有网关
    private List<Gateway> mData = new ArrayList<>();
    private ScannedGwListAdapter mAdapter;
    /**
     * Holds the gateway most recently tapped in the list.
     */
    private Gateway gateway = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_search_gateway);
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.rv_gateway);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new ScannedGwListAdapter(this, R.layout.app_list_item_gateway_scanned, mData);
        mRecyclerView.setAdapter(mAdapter);

        setTitle("网关");
        // Rescans on demand; if a scan is still running the presenter reports "正在搜索" through
        // onScanError instead of starting another.
        addRightIcon(R.drawable.icon_search, v -> {
            getPresenter().scanGateway();
        });
        getPresenter().scanGateway();
        // Gives the scan a 1000 ms window; stopping it leads to onStopScan here, which dismisses
        // the progress shown by onGatewayScan.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().stopScanGateway();
            }
        }, 1000);
    }

    @Override
    protected void releaseResources() {
        // Stops any running scan when the screen releases its resources.
        getPresenter().stopScanGateway();
    }

    @Override
    protected void initListener() {
        mAdapter.setItemClickListener((adapter, holder, view, position) -> {
            gateway = mData.get(position);
            // Both the existing connection and the server connection are released before opening a
            // direct LAN connection to the tapped gateway.
            BwConnectionManager.getInstance().release();
            BwConnectionManager.getInstance().releaseServerConnection();
            connectGatewayInLan(gateway);
            GatewayDao gatewayDao = DbManager.getInstance().getBaseDaoSession().getGatewayDao();
            if (gateway != null) {
                // Empties the whole gateway table and keeps only the tapped gateway, tagged
                // "debug_user", the same user name the presenter sets before logging in.
                gatewayDao.deleteAll();
                gateway.setUserTel("debug_user");
                gatewayDao.insertOrReplaceInTx(gateway);
            }
        });
        mAdapter.addChildClickListener(R.id.tv_gateway_mac, (adapter, holder, view, position) -> {
            // Reads the row from the adapter's data and copies only its MAC, showing a toast once
            // it is on the clipboard.
            Gateway gateway = (Gateway) adapter.getData().get(position);
            SystemUtils.copyTextToClipboard(getSelfActivity(), gateway.getMac(), () ->
                    ToastUtil.getInstance().showToast(getSelfActivity(), "Mac已复制到剪贴板"));
        });
    }

    @Override
    public DebugSearchGatewayContract.Ptr bindPresenter() {
        return new DebugSearchGatewayPtr(this);
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    public void onGatewayScan() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onScanError(String error) {
        showToast(error);
    }

    /**
     * Counts scan callbacks across all scans on this screen and is never reset; it is used only in
     * the log line.
     */
    int scanCount = 0;

    @Override
    public void onScannedGateway(Gateway scannedGateway) {
        scanCount++;
        LogUtils.d("------- onScannedGateway ------- "
                + "扫描结果（" + scanCount + ")：" + scannedGateway.getMac());
        // Deduplicates by MAC. For example, if a gateway is listed with port 5000 and reported
        // again with 5001, its port is updated in place and only that row refreshes; the same port
        // changes nothing. An unseen MAC is appended at the end.
        for (int i = 0; i < mData.size(); i++) {
            Gateway gateway = mData.get(i);
            if (gateway.getMac().equals(scannedGateway.getMac())) {
                if (gateway.getPort() != scannedGateway.getPort()) {
                    gateway.setPort(scannedGateway.getPort());
                    mAdapter.notifyItemChanged(i);
                }
                return;
            }
        }
        mData.add(scannedGateway);
        mAdapter.notifyItemInserted(mData.size() - 1);
    }

    @Override
    public void onStopScan() {
        dismissProgress(null);
        if (mData == null) {
            return;
        }
        // Tags every listed gateway with the current user, then deletes that user's stored rows
        // and inserts the list; if nothing was found, the user's rows are simply removed.
        for (Gateway gateway : mData) {
            gateway.setUserTel(Config.getInstance().getCurrentUser());
        }
        GatewayDao gatewayDao = DbManager.getInstance().getBaseDaoSession().getGatewayDao();
        List<Gateway> gateways = gatewayDao.queryBuilder().where(GatewayDao.Properties.UserTel.eq(Config.getInstance().getCurrentUser())).list();
        gatewayDao.deleteInTx(gateways);
        if (mData.size() > 0) {
            gatewayDao.insertOrReplaceInTx(mData);
        }
    }

    @Override
    public void onLoginGateway() {
        loadProgress("网关登录中");
    }

    @Override
    public void onLoginGatewaySuccess(int newGw, boolean gwVerLess, String token, boolean lanConnect) {
        dismissProgress(null);
        // The LAN flag is set before MainActivity starts; this screen is not finished.
        IsLanCache.getInstance().setLan(true);
        startActivity(new Intent(getActivity(), MainActivity.class));
    }

    @Override
    public void onLoginGatewayFailed(String error) {
        // The tip dialog opens only after the progress dialog has been dismissed.
        dismissProgress(dialog -> {
            showTipDialog(error);
        });
    }

    protected void connectGatewayInLan(Gateway scannedGateway) {
        final String mac = scannedGateway.getMac();
        final String ip = scannedGateway.getIp();
        final int port = scannedGateway.getPort();

        LogHelper.d("尝试连接 " + mac + "=>" + ip + ":" + port);
        loadProgress("网关连接中");
        // On success the presenter logs in with the gateway's MAC; on failure a toast is shown and
        // ip, port and the exception message (empty when the exception is null) are logged.
        BwSDK.getBwConnection().connectToGw(ip, port, new IConnectListener() {
            @Override
            public void onConnectSuccess(String desc) {
                dismissProgress(null);
                getPresenter().loginGateway(scannedGateway.getMac());
            }

            @Override
            public void onConnectFailed(Throwable e) {
                dismissProgress(null);
                ToastUtil.getInstance().showToast(getApplicationContext(), "网关连接失败，请退出后重新登录！");
                String errorMsg = "";
                if (e != null)
                    errorMsg = e.getMessage();
                LogHelper.d("网关重连成功但登录失败:" + ip + ":" + port + errorMsg);

            }
        });
    }
}
