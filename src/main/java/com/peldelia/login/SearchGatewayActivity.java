/*
 * Scans for gateways, lists each distinct one found, and binds the gateway the user taps to the
 * current account. SearchGatewayPtr runs the scan and the binding and reports back through the
 * View callbacks. onGatewayScan and onStopScan open and close a progress dialog, and
 * onScannedGateway appends gateways not yet listed to mData, the list the adapter shows. On a
 * successful bind, onBindGatewaySuccess returns ACTIVITY_RESULT_OK and finishes. A scan starts as
 * soon as the view is built; a timer stops it five seconds later, and releaseResources also stops
 * it.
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

public class SearchGatewayActivity extends BaseMvpActivity<SearchGatewayContract.Ptr> implements SearchGatewayContract.View {

    /**
     * The adapter holds this same list by reference, so items added here appear once the adapter
     * is notified.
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
        // Stops any scan still running when the base class releases this screen's resources.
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
        // The search icon starts a new scan, but the stop timer below is set only once in
        // initView. A rescan started after those five seconds is therefore not stopped by it.
        addRightIcon(R.drawable.icon_search, v -> getPresenter().scanGateway());


        getPresenter().scanGateway();

        // postDelayed on the view runs the stop on the main thread 5 * 1000 = 5000 ms after
        // initView.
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
            // position indexes mData directly, which matches the rows because the adapter shares
            // this list.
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
                    // Binding starts only after the user confirms; Cancel just dismisses the
                    // dialog.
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
        // Gateways are matched by MAC, so repeat reports from one scan or from a rescan are
        // dropped. For example, with A and B listed, a second report of B returns without changing
        // the list.
        for (Gateway gw : mData) {
            if (gw.getMac().equals(gateway.getMac())) return;
        }
        mData.add(gateway);
        // The new gateway sits at index size - 1, so only that one row is inserted.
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
        // The result and finish run in the dismiss callback, so the progress dialog is closed
        // before the screen ends.
        dismissProgress((dialog) -> {
            setResult(BWRequestCode.ACTIVITY_RESULT_OK);
            finish();
        });
    }
}
