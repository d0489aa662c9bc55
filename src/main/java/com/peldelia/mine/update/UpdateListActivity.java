/*
 * Shows the devices that are being updated, grouped into rows, and lets the user cancel the update
 * for the rows they tick. The presenter loads the list, and onQueryUpdateStatusSuccess hands it to
 * the adapter. Checkbox clicks add or remove a row's devices in checkedDevices, and the cancel
 * button sends their ids to the presenter. After a cancel succeeds, or a matching push message
 * arrives, the list is queried again. Each new list clears the selection and disables the button.
 */
package com.peldelia.mine.update;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.peldelia.R;
import com.peldelia.mine.contract.UpdateListContract;
import com.peldelia.mine.ptr.UpdateListPtr;

import java.util.ArrayList;
import java.util.List;

public class UpdateListActivity extends BaseMvpActivity<UpdateListContract.Ptr> implements UpdateListContract.View, OnItemChildClickListener {
    private RecyclerView recycler;
    private UpdateListAdapter adapter;
    private Button btnCancel;
    /**
     * Holds the devices of every ticked row. A row's devices are added when it is ticked and
     * removed when it is unticked, and the list is emptied whenever a new list is shown.
     */
    List<Device> checkedDevices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_update_list);
        setTitle("升级管理");
    }

    @Override
    protected void initView() {
        recycler = findViewById(R.id.recycler);
        btnCancel = findViewById(R.id.btnCancel);

        adapter = new UpdateListAdapter();
        adapter.addChildClickViewIds(R.id.cb);
        adapter.setOnItemChildClickListener(this);
        // Inflated without a parent and handed to the adapter, which shows it in place of rows
        // when the data list is empty.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.app_layout_empty, null);
        TextView tv = emptyView.findViewById(R.id.tvEmpty);
        tv.setText("暂无设备处于升级状态");
        adapter.setEmptyView(emptyView);
        recycler.setAdapter(adapter);
        // The first load is requested only after the adapter is attached, so the success callback
        // always has an adapter to fill.
        getPresenter().queryUpdateList(true);
    }

    @Override
    protected void initListener() {
        adapter.setOnItemChildClickListener(this);
        // Collects the ids in the order the devices were ticked. The button can only be pressed
        // while checkedDevices is non-empty, because it is enabled only then.
        btnCancel.setOnClickListener(v->{
            List<Integer> deviceIds = new ArrayList<>();
            for(int i = 0;i<checkedDevices.size();i++){
                deviceIds.add(checkedDevices.get(i).getDeviceId());
            }
            getPresenter().cancelUpdate(deviceIds);
        });
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public UpdateListContract.Ptr bindPresenter() {
        return new UpdateListPtr(this);
    }

    @Override
    public void onCancelUpdateReq() {
        dismissProgress(null);
    }

    @Override
    public void onQueryUpdateStatusReq() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onCancelUpdateSuccess(List<DeviceUpdate> result) {
        // The reload waits for the progress dialog to close, so the list is refreshed to show the
        // states after the cancel.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getPresenter().queryUpdateList(true);
            }
        });
    }

    @Override
    public void onQueryUpdateStatusSuccess(List<UpdateListBean> data) {
        // The selection is reset together with the data, so checkedDevices never refers to rows
        // from the list being replaced and the button starts disabled.
        dismissProgress(di -> {
            checkedDevices.clear();
            adapter.setNewInstance(data);
            btnCancel.setEnabled(false);
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A CheckBox toggles itself before its click listener runs, so isChecked() already gives
        // the new state.
        if (view.getId() == R.id.cb) {
            UpdateListBean bean = this.adapter.getData().get(position);
            List<Device> devices = bean.getDevices();
            CheckBox cb = (CheckBox) view;
            // Stored on the bean because notifyItemChanged rebinds the row, and convert restores
            // the checkbox from this flag.
            bean.setChecked(cb.isChecked());
            if (cb.isChecked()) {
                checkedDevices.addAll(devices);
            } else {
                for (int i = 0; i < devices.size(); i++) {
                    // remove(Object) drops one equal occurrence for each of the row's devices.
                    checkedDevices.remove(devices.get(i));
                }
            }
            this.adapter.notifyItemChanged(position);
            // The button stays enabled as long as at least one device is ticked.
            btnCancel.setEnabled(checkedDevices.size() != 0);
        }
    }

    @Override
    protected void onMsgReport(String cmd, String msgType, int msgId, String data) {
        super.onMsgReport(cmd, msgType, msgId, data);
        // Only these two message types trigger a new query, passing false instead of the true used
        // by the other loads.
        if ("request_device_update".equals(msgType)||"dev_info_report".equals(msgType)) {
            getPresenter().queryUpdateList(false);
        }
    }
}
