/*
 * Lists a device's commands, lets the user pick one and returns it as the activity result.
 * initView builds the list and asks the presenter for the device's supported commands.
 * onGetSupportReq shows a loading indicator, and onAllSupportCmd refills mData and calls
 * refreshUi, which switches between the list and the empty text. A tapped row goes through
 * onCmdClick, which returns an entry only when its isstudy flag is nonzero.
 */
package com.peldelia.modulesmart.common.statusedit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.common.contract.SmartCmdContract;
import com.peldelia.modulesmart.common.ptr.SmartCmdPtr;
import com.peldelia.modulesmart.linkage.adpter.LinkageCmdListIRAdapter;

import java.util.ArrayList;
import java.util.List;

public class IRCmdSelectActivity extends BaseMvpActivity<SmartCmdContract.Ptr>
        implements SmartCmdContract.View {

    /**
     * Read from the "device" extra in onCreate; when it is null the title is left unset.
     */
    protected Device device;

    private TextView mTvNoCmd;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;
    /**
     * Never reassigned: this same list object is handed to the adapter and is refilled in place.
     */
    private List<JsonObject> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = getIntent().getParcelableExtra("device");
        setContentView(R.layout.smart_activity_linkage_cmd_select);
        if (device != null) {
            setTitle(device.getDeviceName() + getString(R.string.smart_cmd_list));
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initView() {
        mTvNoCmd = findViewById(R.id.tv_no_cmd);
        mRecyclerView = findViewById(R.id.rv_cmd);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Must run before initListener, which registers the click listener on mAdapter.
        mAdapter = getAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
        // 请求设备命令
        getPresenter().getAllSupportCmd(device);
    }

    /**
     * Overridable factory; it receives the mData field itself, the list that onAllSupportCmd later
     * refills.
     */
    protected BaseQuickAdapter getAdapter(List<JsonObject> mData) {
        return new LinkageCmdListIRAdapter(this, R.layout.smart_list_item_linkage_cmd_ir, mData);
    }

    @Override
    protected void refreshUi() {
        // Null or empty data shows only the no-command text, and the adapter is notified only when
        // there are rows.
        if (mData != null && mData.size() > 0) {
            mTvNoCmd.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTvNoCmd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                JsonObject item = mData.get(position);
                onCmdClick(item);
            }
        });
    }

    protected void onCmdClick(JsonObject cmd) {
        // An entry without an isstudy key is ignored silently, and a value of 0 shows a toast and
        // keeps the screen open. Otherwise the key is removed from the object, which is also the
        // entry held in mData, and the rest is returned as JSON under deviceStatus.
        JsonElement isstudy = cmd.get("isstudy");
        if (isstudy == null) {
            return;
        }
        if (isstudy.getAsInt() == 0) {
            showToast(getString(R.string.key_button_had_not_study));
            return;
        }
        cmd.remove("isstudy");
        Intent intent = new Intent();
        intent.putExtra("deviceStatus", cmd.toString());
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
        finish();
    }

    @Override
    public SmartCmdContract.Ptr bindPresenter() {
        return new SmartCmdPtr(this);
    }

    @Override
    public void onGetSupportReq() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onAllSupportCmd(List<JsonObject> data) {
        dismissProgress(null);
        // The list is cleared and refilled rather than replaced, so it stays the one given to the
        // adapter; null data leaves it empty, and refreshUi then shows the no-command text.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        refreshUi();
    }
}
