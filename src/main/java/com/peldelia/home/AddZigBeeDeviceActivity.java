/*
 * Runs ZigBee network joining and lists the devices that join. initView asks the presenter to open
 * the network, and onNetIn then starts the pulse animation and a 250-second countdown whose end
 * closes the network again. Device reports arriving in onMsgReport add or replace entries in mData
 * and redraw on the UI thread. refreshUi drops entries the presenter cannot find and copies name
 * and room from the stored record. Tapping a row asks the presenter to identify the device, the
 * edit icon opens the product's edit screen, and releaseResources cancels the timer and closes the
 * network.
 */
package com.peldelia.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.widget.DiffuseView;
import com.peldelia.R;
import com.peldelia.helper.ProductUIHelper;
import com.peldelia.home.adapter.NetInDeviceListAdapter;
import com.peldelia.home.contract.AddSingleDevContract;
import com.peldelia.home.ptr.AddSingleDevPtr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * zigbee设备添加界面
 */
public class AddZigBeeDeviceActivity extends BaseMvpActivity<AddSingleDevContract.Ptr>
        implements AddSingleDevContract.View {

    private RecyclerView mRecyclerView;
    private TextView mTvDiscover, mTvTime;
    private DiffuseView mDiffuseView;
    /**
     * Joined devices shown by the adapter; filled from message reports and pruned in refreshUi.
     */
    private List<Device> mData = new ArrayList<>();
    private NetInDeviceListAdapter mAdapter;
    /**
     * At most one countdown is live, because startDiscover cancels any earlier one before creating
     * a new one.
     */
    private CountDownTimer countDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_add_device);
        setTitle(R.string.add_device);
    }

    @Override
    protected void initView() {
        mTvTime = findViewById(R.id.tv_time);
        mDiffuseView = findViewById(R.id.diffuse_view);
        mTvDiscover = findViewById(R.id.tv_discover);
        mRecyclerView = findViewById(R.id.rv_device);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new NetInDeviceListAdapter(this, R.layout.app_list_item_device_group_child, mData);
        mRecyclerView.setAdapter(mAdapter);
        // Opens the network for joining straight away; the countdown only starts when onNetIn is
        // called.
        getPresenter().netIn();
    }

    @Override
    protected void refreshUi() {
        // As soon as any device has joined, the pulse animation stops and the list replaces the
        // timer.
        if (mData != null && mData.size() > 0) {
            stopDiscover();
            mTvTime.setVisibility(View.GONE);
            mDiffuseView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            Iterator<Device> iterator = mData.iterator();
            while (iterator.hasNext()) {
                Device device = iterator.next();
                // Entries the presenter cannot find are removed through the iterator, which avoids
                // a ConcurrentModificationException; found entries take their name and room from
                // the stored record.
                Device storedDevice = getPresenter().queryDevice(device.getDeviceId());
                if (storedDevice != null) {
                    device.setDeviceName(storedDevice.getDeviceName());
                    device.setRoomId(storedDevice.getRoomId());
                    device.setRoomName(storedDevice.getRoomName());
                } else {
                    iterator.remove();
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTvTime.setVisibility(View.VISIBLE);
            mDiffuseView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void releaseResources() {
        // Cancelling first keeps onFinish from running after release and calling netOff a second
        // time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        getPresenter().netOff();
    }

    @Override
    protected void initListener() {
        // The pulse view restarts joining; startDiscover makes it unclickable while a countdown is
        // running.
        mDiffuseView.setOnClickListener(view -> {
            getPresenter().netIn();
        });
        mAdapter.addChildClickListener(R.id.iv_device_edit, (adapter, holder, view, position) -> {
            // checkIndexValid guards the get against a position that no longer exists in mData.
            if (checkIndexValid(mData, position)) {
                Device device = mData.get(position);
                toDeviceEdit(device);
            }
        });
        mAdapter.setItemClickListener(((adapter, holder, view, position) -> {
            if (checkIndexValid(mData, position)) {
                Device device = mData.get(position);
                getPresenter().deviceIdentify(device.getDeviceId(), 10);
            }
        }));
    }

    /**
     * 跳转设备编辑界面
     * @param device 设备
     */
    private void toDeviceEdit(Device device) {
        //跳去编辑界面
        String s = device.getProductType();
        if ("Window Covering Device".equals(s) || "Thermostat".equals(s)
                || "Door Lock".equals(s)) {
            device.getDeviceModel();
        }
        // Only products for which ProductUIHelper returns an edit class open a screen; for all
        // others the tap does nothing.
        Class editActivityCls = ProductUIHelper.getEditActivityCls(device);
        if (editActivityCls != null) {
            Intent intent = new Intent(this, editActivityCls);
            intent.putExtra("deviceId", device.getDeviceId());
            startActivity(intent);
        }
    }

    @Override
    public AddSingleDevContract.Ptr bindPresenter() {
        return new AddSingleDevPtr(this);
    }

    @Override
    public void onNetIn() {
        startDiscover();
    }



    private void startDiscover() {
        mDiffuseView.start();
        mTvDiscover.setVisibility(View.VISIBLE);
        mDiffuseView.setClickable(false);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts 250000 ms in 1000 ms steps, and onTick rounds the remaining time to whole
        // seconds, e.g. 249990 ms gives 249.99 and shows 250s.
        countDownTimer = new CountDownTimer(250000, 1000) {
            @Override
            public void onTick(long l) {
                int round = Math.round(1.0f * l / 1000);
                mTvTime.setText(round + "s");
            }

            @Override
            public void onFinish() {
                // When time runs out, the network is closed and the animation reset so the pulse
                // view can be clicked again.
                getPresenter().netOff();
                AddZigBeeDeviceActivity.this.stopDiscover();
            }
        };
        countDownTimer.start();
    }



    private void stopDiscover() {
        // Puts the timer text back to the search label and makes the pulse view clickable again.
        mTvTime.setText(R.string.app_search);
        mDiffuseView.stop();
        mTvDiscover.setVisibility(View.GONE);
        mDiffuseView.setClickable(true);
    }

    @Override
    public void onIdentifyRequest() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onIdentify() {
        // The success toast waits until the progress dialog has been dismissed.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showToast("发送成功");
            }
        });
    }

    @Override
    protected void onMsgReport(String source, String type, int seq, String data) {
        super.onMsgReport(source, type, seq, data);
        // Both branches change mData here and redraw through runOnUiThread.
        if ("device_report".equals(type)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject deviceObject = jsonObject.optJSONObject("device");
                int deviceId = deviceObject.optInt("device_id");
                Device device = getPresenter().queryDevice(deviceId);
                // Ids the presenter does not know are ignored.
                if (device == null) {
                    return;
                }
                // A device whose product type is AC gateway is listed only when its attribute is
                // AC gateway as well; a known device of any other product type is added.
                if ("AC gateway".equals(device.getProductType())) {
                    if (!"AC gateway".equals(device.getDeviceAttr())) {
                        return;
                    }
                }
                mData.add(device);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AddZigBeeDeviceActivity.this.refreshUi();
                    }
                });
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        } else if ("dev_info_report".equals(type)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject deviceObject = jsonObject.optJSONObject("device");
                int deviceId = deviceObject.optInt("device_id");

                // Replaces only the first entry with the matching id by a freshly queried record;
                // if the query returns null the old entry stays, but the list is still redrawn.
                int size = mData.size();
                for (int i = 0; i < size; i++) {
                    Device d = mData.get(i);
                    if (d.getDeviceId() == deviceId) {
                        Device device = getPresenter().queryDevice(deviceId);
                        if (device != null) {
                            mData.set(i, device);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AddZigBeeDeviceActivity.this.refreshUi();
                            }
                        });
                        break;
                    }
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }


}
