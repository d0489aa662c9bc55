/*
 * Lets the user choose which devices a given phone number may use, then saves that choice. Loading
 * runs as a chain of view callbacks: the permitted non-wifi devices arrive first, then the
 * permitted wifi devices, then the devices with no permission. Only after the last step is the
 * progress dismissed and the list redrawn. Devices whose product type is "BwCamera" or "BwCatEye"
 * are kept in a separate wifi list, and allPermissionDevices holds both permitted lists together
 * to feed the "has permission" group. Saving is also two requests in sequence, first the non-wifi
 * list with the all-devices switch and then the wifi list, after which the screen closes.
 */
package com.peldelia.mine.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.widget.LinearLayoutManagerWrapper;
import com.peldelia.R;
import com.peldelia.mine.user.adapter.DevicePermissionListAdapter;
import com.peldelia.mine.user.bean.GroupPermissionDevice;
import com.peldelia.mine.user.contract.DevicePermissionContract;
import com.peldelia.mine.user.ptr.DevicePermissionPtr;

import java.util.ArrayList;
import java.util.List;

public class UserDevicePermissionActivity extends BaseMvpActivity<DevicePermissionContract.Ptr> implements DevicePermissionContract.View {

    private String phoneNum;

    private ImageView mIvSwitch;
    private RecyclerView mRecyclerView;
    private DevicePermissionListAdapter mAdapter;

    private List<GroupPermissionDevice> mData = new ArrayList<>();

    private List<Device> allPermissionDevices = new ArrayList<>();      //全部拥有权限的设备

    private List<Device> hasPermissionDevices = new ArrayList<>();      // 拥有权限的设备（除wifi设备）
    private List<Device> hasPermissionWifiDevices = new ArrayList<>();  // 拥有权限的wifi设备

    private List<Device> noPermissionDevices = new ArrayList<>();     //没有权限的设备


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // phoneNum is read before the super call so it is already set before any base-class setup
        // runs; every presenter request on this screen is keyed by it.
        this.phoneNum = getIntent().getStringExtra("phoneNum");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_user_device_permission);
        setTitle(phoneNum);
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the non-wifi list is sent here, and the wifi list follows from
                // onSettingSuccess. The last argument is size/3 in integer division when there are
                // more than 20 devices, and 8 otherwise: 30 devices give 10, 21 give 7, 12 give 8.
                int size = hasPermissionDevices.size();
                if(size > 20){
                    getPresenter().setPermissionDevice(phoneNum,mIvSwitch.isSelected(),hasPermissionDevices,size/3);
                }else {
                    getPresenter().setPermissionDevice(phoneNum, mIvSwitch.isSelected(), hasPermissionDevices,8);
                }


            }
        });
    }

    @Override
    protected void initView() {
        mIvSwitch = findViewById(R.id.iv_permission_switch);
        mRecyclerView = findViewById(R.id.rv_device);
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // 有权限的设备
        GroupPermissionDevice hasPermissionDevice = new GroupPermissionDevice();
        hasPermissionDevice.setPermission(1);  // 1 有权限 (添加)
        // Each group is handed the field list itself. The rest of the class only changes these
        // lists in place with clear, add and remove before calling notifyDataChanged, and never
        // reassigns them.
        hasPermissionDevice.setDevices(allPermissionDevices);
        mData.add(hasPermissionDevice);

        // 无权的设备
        GroupPermissionDevice noPermissionDevice = new GroupPermissionDevice();
        noPermissionDevice.setPermission(0); // 0 无权限
        noPermissionDevice.setDevices(noPermissionDevices);
        mData.add(noPermissionDevice);

        mAdapter = new DevicePermissionListAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);

        // Starts the load chain that ends in onGetNoPermissionDevice.
        getPresenter().getUserPermission(phoneNum);
    }

    @Override
    protected void initListener() {
        mIvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling sends nothing; the switch state is only read when the confirm icon is
                // pressed.
                mIvSwitch.setSelected(!mIvSwitch.isSelected());
            }
        });



        mAdapter.setOnItemOptionClickListener(new DevicePermissionListAdapter.OnItemOptionClickListener() {
            @Override
            public void onAddClick(Device device) {
                // Camera and cat-eye types go to the wifi list, which is saved in a separate
                // request. Every added device also joins allPermissionDevices so that the
                // permitted group shows it.
                if("BwCamera".equals(device.getProductType())||"BwCatEye".equals(device.getProductType())){
                    hasPermissionWifiDevices.add(device);
                }else {
                    hasPermissionDevices.add(device);
                }
                allPermissionDevices.add(device);
                noPermissionDevices.remove(device);
                mAdapter.notifyDataChanged();
            }

            @Override
            public void onSubClick(Device device) {
                // Mirror of onAddClick: the device returns to the no-permission group and leaves
                // whichever permitted list matches its product type.
                noPermissionDevices.add(device);
                allPermissionDevices.remove(device);
                if("BwCamera".equals(device.getProductType())||"BwCatEye".equals(device.getProductType())){
                    hasPermissionWifiDevices.remove(device);
                }else {
                    hasPermissionDevices.remove(device);
                }
                mAdapter.notifyDataChanged();
            }
        });
    }

    @Override
    public DevicePermissionContract.Ptr bindPresenter() {
        return new DevicePermissionPtr(this);
    }

    @Override
    public void onGetPermissionInfo() {
        // The loading progress stays up until onGetNoPermissionDevice dismisses it.
        loadProgress(R.string.loading);
    }

    /**
     * Removes from the given list the first device whose attribute is "CentralAC" and whose model
     * contains "HV359"; here the list is the presenter's no-permission result.
     */
    private void removeThermostat359(List<Device> thermustaList){
        for(Device device : thermustaList){
            if(!TextUtils.isEmpty(device.getDeviceModel())&&(device.getDeviceAttr().equals("CentralAC"))){
                if(device.getDeviceModel().contains("HV359")){
                    // The break after removal is required, because continuing a for-each over an
                    // ArrayList after a structural change throws ConcurrentModificationException.
                    // As a result, at most one matching device is removed per call.
                    thermustaList.remove(device);
                    break;
                }
            }
        }
    }

    @Override
    public void onGetUserPermissionDevice(boolean isAll,List<Device> devices) {
        // Both lists are cleared before refilling so that a repeated load does not duplicate
        // entries. allPermissionDevices is seeded here and completed with wifi devices in the next
        // callback.
        mIvSwitch.setSelected(isAll);
        hasPermissionDevices.clear();
        allPermissionDevices.clear();
        if(devices!=null) {
            hasPermissionDevices.addAll(devices);
            allPermissionDevices.addAll(devices);
        }
        getPresenter().getUserWifiPermission(phoneNum);
    }
    @Override
    public void onGetUserPermissionWifiDevice(List<Device> devices){
        hasPermissionWifiDevices.clear();
        if(devices!=null) {
            hasPermissionWifiDevices.addAll(devices);
            allPermissionDevices.addAll(devices);
        }

        // The query receives the full permitted set, wifi devices included, so that it can work
        // out which devices remain.
        getPresenter().queryNoPermissionDevice(allPermissionDevices);
    }

    @Override
    public void onGetNoPermissionDevice(List<Device> devices) {
        dismissProgress(null);
        noPermissionDevices.clear();
        if (devices != null) {
            removeThermostat359(devices);
            noPermissionDevices.addAll(devices);
        }
        mAdapter.notifyDataChanged();
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    public void onSetting() {
        // The message uses all permitted devices, wifi included. Above 20 it shows an estimate of
        // size/3 seconds, so 45 devices give 15.
        int size = allPermissionDevices.size();
        if(size > 20){
            loadProgress("预计需要"+size/3+"秒");
        }else{
            loadProgress(R.string.loading);
        }
    }

    @Override
    public void onSettingSuccess() {
        // Second save step, reached after the first request succeeds. It applies the same
        // size/3-or-8 rule as the first step, but counts only the wifi list.
        int size = hasPermissionWifiDevices.size();
        if(size > 20){
            getPresenter().setPermissionWifiDevice(phoneNum, hasPermissionWifiDevices,size/3);
        }else{
            getPresenter().setPermissionWifiDevice(phoneNum, hasPermissionWifiDevices,8);
        }
    }

    @Override
    public void onWifiSetting() {

    }

    @Override
    public void onWifiSettingSuccess() {
        showToast("设置成功");
        // The screen closes only once the progress dialog has been dismissed.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    protected void releaseResources() {

    }
}
