/*
 * Lists Wi-Fi devices found by a TCP discovery that the presenter runs, and leads the user to bind
 * one of them. initView creates the adapter over mData, loads the locally bound devices and starts
 * discovery, and the search icon starts it again. Each onDiscover call names and tags a new
 * device, appends it to mData and redraws either the list or the empty view. Tapping a row is
 * refused with a toast if its MAC matches a bound device; otherwise a confirm dialog opens the
 * bind screen, and a successful result reloads the bound list.
 */
package com.peldelia.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.device.messagebean.TcpDevice;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;
import com.peldelia.home.adapter.TcpDevDiscoverListAdapter;
import com.peldelia.home.contract.AddWifiDeviceContract;
import com.peldelia.home.ptr.AddWifiDevPtr;
import com.peldelia.product.common.WifiDeviceBindActivity;

import java.util.ArrayList;
import java.util.List;

public class AddWifiDeviceActivity extends BaseMvpActivity<AddWifiDeviceContract.Ptr> implements AddWifiDeviceContract.View {

    private RecyclerView mRecyclerView;
    private TcpDevDiscoverListAdapter mAdapter;
    /**
     * Backs the adapter directly, so changes made here appear once refreshUi calls
     * notifyDataSetChanged.
     */
    private List<TcpDevice> mData = new ArrayList<>();
    /**
     * Devices already bound locally, matched by MAC in checkHasBind; it stays null until
     * refreshLocalBindDevice runs.
     */
    private List<Device> localDevices;
    private LinearLayout mLlNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_add_wifi_device);
        setTitle(R.string.add_device);
        // The search icon starts a fresh discovery run, whose results come back through
        // onDiscovering and onDiscover.
        addRightIcon(R.drawable.icon_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().discoverTcpDevice();
            }
        });
    }

    @Override
    protected void initView() {
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        mRecyclerView = findViewById(R.id.rv_music_device);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new TcpDevDiscoverListAdapter(this, R.layout.app_list_item_bgmusic_discovered, mData);
        mRecyclerView.setAdapter(mAdapter);
        // Loads the bound list before discovery starts, so checkHasBind has something to compare
        // against once rows appear.
        refreshLocalBindDevice();
        getPresenter().discoverTcpDevice();
    }

    private void refreshLocalBindDevice() {
        localDevices = getPresenter().queryLocalWifiMusic();
    }

    @Override
    protected void refreshUi() {
        // Shows and redraws the list when at least one device is known; otherwise the no-data view
        // takes its place.
        if (mData != null && mData.size() > 0) {
            mLlNoData.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initListener() {
        // Reads mAdapter, which initView creates, so initView must have run before this.
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                TcpDevice device = mData.get(position);
                if (checkHasBind(device)) return;
                showBindTip(device);
            }
        });
    }

    /**
     * Returns true and shows a toast at the first bound device whose MAC equals the tapped one; a
     * null bound list counts as nothing bound.
     */
    private boolean checkHasBind(TcpDevice device) {
        if (localDevices == null) {
            return false;
        }
        for (Device localDevice : localDevices) {
            if (localDevice.getDeviceMac().equals(device.getDeviceMac())) {
                showToast("该设备已被绑定！");
                return true;
            }
        }
        return false;
    }

    private void showBindTip(TcpDevice tcpDevice) {
        PopViewHelper.getTipDialog(this, getString(R.string.tip),
                "是否绑定该设备？",
                getString(R.string.cancel),
                getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toBindTcpDeviceActivity(tcpDevice);
                    }
                }).show();
    }

    private void toBindTcpDeviceActivity(TcpDevice device) {
        Intent intent = new Intent(this, WifiDeviceBindActivity.class);
        // The bind screen receives the device under the key tcpDevice, and the request code lets
        // onActivityResult recognise its answer.
        intent.putExtra("tcpDevice", device);
        startActivityForResult(intent, BWRequestCode.ACTIVITY_BIND_XW_MUSIC);
    }

    @Override
    public AddWifiDeviceContract.Ptr bindPresenter() {
        return new AddWifiDevPtr(this);
    }

    @Override
    public void onDiscovering() {
        loadProgress(R.string.app_in_searching);
    }

    @Override
    public void onDiscover(TcpDevice device) {
        // Closes the progress that onDiscovering showed on every reported result, including a null
        // one.
        dismissProgress(null);
        // contains uses TcpDevice's equals, so a device reported twice is added only once; its
        // name gets a 1-based index from the list size, e.g. with two devices listed the new one
        // is numbered 3.
        if (device != null && !mData.contains(device)) {
            device.setDeviceName("背景音乐" + (mData.size() + 1));
            device.setDeviceAttr("XwBMusic");
            device.setDeviceModel("MU303");
            mData.add(device);
        }
        refreshUi();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful bind reloads the bound list, so the device just bound is refused the
        // next time it is tapped.
        if (requestCode == BWRequestCode.ACTIVITY_BIND_XW_MUSIC &&
                resultCode == BWRequestCode.ACTIVITY_RESULT_OK) {
            refreshLocalBindDevice();
        }
    }

}
