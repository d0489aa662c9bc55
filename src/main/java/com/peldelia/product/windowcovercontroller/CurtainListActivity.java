/*
 * Lists window-covering devices so the user can pick one to bind to the controller whose id
 * arrives in the launching intent. Picking a row asks the presenter to bind; the presenter calls
 * onControlBindReq, which shows a hint image and starts a 60-second timer. A device_bind report
 * naming this controller cancels that timer and goes to dealBindStatus. On success the activity
 * returns the chosen device's name and finishes. LightListActivity reuses this flow, changing only
 * the device types, the filtering and the waiting UI.
 */
package com.peldelia.product.windowcovercontroller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.product.windowcovercontroller.adapter.SimpleDeviceListAdapter;
import com.peldelia.product.windowcovercontroller.contract.ControllerBindContract;
import com.peldelia.product.windowcovercontroller.ptr.ControllerBindPtr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CurtainListActivity extends BaseMvpActivity<ControllerBindContract.Ptr> implements ControllerBindContract.View {

    /**
     * Id of the controller being configured, or -1 when the intent has no "deviceId" extra. It is
     * compared with the id in incoming bind reports.
     */
    private int deviceId;

    private ImageView mIvCurtainBindTip;
    private RecyclerView mRecyclerView;

    protected SimpleDeviceListAdapter mAdapter;
    protected List<Device> mData = new ArrayList<>();

    /**
     * Name of the last tapped device, kept so it can be returned once the asynchronous bind result
     * arrives.
     */
    private String bindDeviceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so deviceId is already set for any setup the base class runs
        // there.
        deviceId = getIntent().getIntExtra("deviceId", -1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_curain_list);
        setTitle(R.string.app_bind_device);
    }

    @Override
    protected void initView() {
        mIvCurtainBindTip = findViewById(R.id.iv_curtain_bind_tip);
        mRecyclerView = findViewById(R.id.rv_device);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new SimpleDeviceListAdapter(this, R.layout.app_list_item_simple_device_name, mData);
        mRecyclerView.setAdapter(mAdapter);
        // Loads the list once the adapter is attached, so the result can be shown through
        // mAdapter.
        initData();
    }

    protected void initData() {
        // Subclasses override this to ask for other device types.
        getPresenter().getDeviceListByType("Window Covering Device");
    }

    @Override
    protected void refreshUi() {
    }

    @Override
    protected void initListener() {
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                // Guards against a position that no longer matches mData, for example after the
                // list was reloaded.
                if (checkIndexValid(mData, position)) {
                    final Device device = mData.get(position);
                    bindDeviceName = device.getDeviceName();
                    getPresenter().bindDevice(deviceId, device.getDeviceId());
                }
            }
        });
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public ControllerBindContract.Ptr bindPresenter() {
        return new ControllerBindPtr(this);
    }

    @Override
    public void onDeviceList(List<Device> list) {
        // Replaces rather than appends; a null list leaves the screen empty.
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onControlBindReq() {
        mIvCurtainBindTip.setVisibility(View.VISIBLE);
        // If no matching report cancels it within 60 000 ms, curtainBindTimeout shows a timeout
        // toast and hides the hint.
        addTimer(60 * 1000, curtainBindTimeout);
    }

    @Override
    public void onControlBind(int targetDeviceId, int status) {
        // Runs the success path only after the progress dialog is gone, then returns the saved
        // name with the OK result code.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 绑定窗帘成功
                Intent intent = new Intent();
                intent.putExtra("bindDeviceName", bindDeviceName);
                setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
                finish();
            }
        });
    }

    private Runnable curtainBindTimeout = new Runnable() {
        @Override
        public void run() {
            showToast("响应超时");
            mIvCurtainBindTip.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onMsgReport(String moudle, String event, int status, String rawData) {
        super.onMsgReport(moudle, event, status, rawData);
        // Only device_bind events from device_mgmt are handled; all other reports stop after the
        // base class handling.
        if ("device_mgmt".equals(moudle) && "device_bind".equals(event)) {
            try {
                JSONObject object = new JSONObject(rawData).optJSONObject("device");
                if (object == null) {
                    return;
                }
                // optInt gives 0 when the key is missing, so such a report only matches if
                // deviceId is 0.
                final int targetDeviceId = object.optInt("deviceId");
                if (deviceId != targetDeviceId) {
                    return;
                }
                // Malformed JSON is only logged, and the timer then keeps running until it fires.
                onBindCallBack(status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected void onBindCallBack(final int status) {
        // Stops the pending timeout so the timeout toast does not appear after a result.
        removeTimer(curtainBindTimeout);
        dealBindStatus(status);
    }

    protected void dealBindStatus(int status) {
        // Status 0 is success, 501 means the device is offline, and any other value is a generic
        // failure. For example, a status of 501 shows the offline toast and keeps the activity
        // open so the user can try again.
        if (status == 0) {
            // 绑定窗帘成功
            Intent intent = new Intent();
            intent.putExtra("bindDeviceName", bindDeviceName);
            setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
            finish();
        } else if (status == 501) {
            showToast("设备离线,绑定失败！");
        } else {
            showToast("绑定失败！");
        }
    }

}
