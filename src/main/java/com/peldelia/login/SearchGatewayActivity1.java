/*
 * Finds gateways, lists each one once, and binds the one the user picks to the current account.
 * SearchGatewayPtr does the scanning and binding and calls back through the View methods. The
 * scan-start and scan-stop callbacks show and hide a progress dialog, and each newly seen gateway
 * is appended to mData, which backs the list. A successful bind ends the screen with
 * ACTIVITY_RESULT_OK. Scanning starts when the view is built and is stopped after five seconds or
 * when resources are released.
 */
package com.peldelia.login;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;
import com.peldelia.login.adpter.ScannedGwListAdapter;
import com.peldelia.login.contract.SearchGatewayContract;
import com.peldelia.login.ptr.SearchGatewayPtr;

import java.util.ArrayList;
import java.util.List;

public class SearchGatewayActivity1 extends BaseMvpActivity<SearchGatewayContract.Ptr> implements SearchGatewayContract.View {

    /**
     * Passed to the adapter by reference, so every change here must be followed by an adapter
     * notification.
     */
    List<Gateway> mData = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private ScannedGwListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_search_gateway);
    }


    @Override
    protected boolean needDealNoNetworkUi() {
        return false;
    }

    @Override
    protected void releaseResources() {
        // Stops an ongoing scan when the base class releases resources.
        getPresenter().stopScanGateway();
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.rv_gateway);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ScannedGwListAdapter(this, R.layout.app_list_item_gateway_scanned, mData);
        mRecyclerView.setAdapter(mAdapter);
        setTitle(R.string.app_add_gateway);
        // Tapping the search icon rescans, but the five-second stop below is scheduled once, so
        // only the first scan is capped by it.
        addRightIcon(R.drawable.icon_search, v -> getPresenter().scanGateway());


        getPresenter().scanGateway();

        // The delayed stop runs on the main thread 5000 ms (5 * 1000) after the view is built.
        mRecyclerView.postDelayed(() -> {
            getPresenter().stopScanGateway();
        }, 5 * 1000);
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void initListener() {
        mAdapter.setItemClickListener((adapter, holder, view, position) -> {
            // Row position equals the index in mData because the adapter draws from this same
            // list.
            showGatewayBindDialog(mData.get(position).getMac());
        });
    }

    private void showGatewayBindDialog(final String mac) {
        PopViewHelper.getTipDialog(
                this,
                "网关绑定",
                "是否绑定网关:" + mac + ",该操作会将网关与当前账号绑定，绑定后其他用户将无法绑定，是否继续？",
                getString(R.string.cancel),
                getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    // The bind request is sent only from the confirm button; cancel only closes
                    // the dialog.
                    getPresenter().bindGateway(mac);
                }
        ).show();
    }

    @Override
    public SearchGatewayContract.Ptr bindPresenter() {
        return new SearchGatewayPtr(this);
    }


    @Override
    public void onGatewayScan() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onScanError(String msg) {
        showToast(msg);
    }

    @Override
    public void onScannedGateway(Gateway gateway) {
        // Duplicates are detected by comparing MACs. For example, if the list holds A and B and B
        // is reported again, the method returns and nothing is added.
        for (Gateway gw : mData) {
            if (gw.getMac().equals(gateway.getMac())) return;
        }
        mData.add(gateway);
        // Notifying just the last index (size - 1) inserts one row instead of redrawing the whole
        // list.
        mAdapter.notifyItemInserted(mData.size() - 1);

    }

    @Override
    public void onStopScan() {
        dismissProgress(null);
    }

    @Override
    public void onBindGatewayReq() {
        loadProgress(R.string.app_gateway_binding);
    }

    @Override
    public void onBindGatewaySuccess() {
        // Setting the result and finishing are deferred to the dismiss callback, so the progress
        // dialog closes first.
        dismissProgress((dialog) -> {
            setResult(BWRequestCode.ACTIVITY_RESULT_OK);
            finish();
        });
    }
}
