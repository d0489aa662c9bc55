/*
 * Lets the user pick one camera, one door lock and one contact sensor as quick devices, and
 * returns the choice to the caller. Choices saved earlier are read from a preferences file scoped
 * to the current user and gateway, and they preselect rows when the three lists are built. The
 * presenter supplies the device lists on refresh and stores the selection on confirm. Its success
 * callback puts the three devices in the result intent and closes the screen.
 */
package com.peldelia.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.utils.SPUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.widget.EmptyView;
import com.fentezo.uilibs.widget.LinearLayoutManagerWrapper;
import com.peldelia.R;
import com.peldelia.home.adapter.QuickDeviceListAdapter;
import com.peldelia.home.contract.QuickSettingContract;
import com.peldelia.home.ptr.QuickSettingPtr;

import java.util.ArrayList;
import java.util.List;

public class QuickSettingActivity extends BaseMvpActivity<QuickSettingContract.Ptr>
        implements QuickSettingContract.View {

    private RecyclerView mRvCamera;
    private RecyclerView mRvDoorLock;
    private RecyclerView mRvContactSenor;
    private List<Device> mCameraList = new ArrayList<>();
    private List<Device> mDlList = new ArrayList<>();
    private List<Device> mContactList = new ArrayList<>();

    private QuickDeviceListAdapter mCameraAdapter;
    private QuickDeviceListAdapter mDlAdapter;
    private QuickDeviceListAdapter mContactsAdapter;

    /**
     * Saved quick devices found by initBindQuickDevices. Each stays null when nothing is saved or
     * the saved device no longer matches its expected type.
     */
    private Device configuredQuickCamera;
    private Device configuredQuickDoorLock;
    private Device configuredQuickContact;
    private EmptyView mEmptyCamera;
    private EmptyView mEmptyDoorLock;
    private EmptyView mEmptyContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded first so the configured devices are known when initView reads them to preselect
        // rows.
        initBindQuickDevices();
        setContentView(R.layout.app_activity_quick_setting);
        setTitle("快捷设备");
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
    }

    /**
     * Builds the preferences file name from the user and the gateway MAC. For example, user u1 on
     * gateway AA gives bwQuickDeviceInfo_u1_AA; without gateway info the name ends in an
     * underscore.
     */
    private void initBindQuickDevices() {
        Config config = Config.getInstance();
        String currentUser = config.getCurrentUser();
        Config.GatewayInfo gatewayInfo = config.getGatewayInfo();
        String gatewayMac = "";
        if (gatewayInfo != null) {
            gatewayMac = gatewayInfo.getGatewayMac();
        }
        SharedPreferences sp = SPUtils.getSp(
                "bwQuickDeviceInfo_" + currentUser + "_" + gatewayMac);
        // The camera is stored by MAC rather than id, so it is matched against every known camera.
        // A missing entry (null) matches nothing and leaves cameraId at -1.
        String cameraMac = sp.getString("BwCamera", null);
        List<Device> cameras = BwSDK.getDeviceModule().queryDeviceByType("BwCamera");
        int cameraId = -1;
        for (Device camera : cameras) {
            if (camera.getDeviceMac().equals(cameraMac)) {
                cameraId = camera.getDeviceId();
                break;
            }
        }
        if (cameraId != -1) {
            configuredQuickCamera = BwSDK.getDeviceModule().queryDevice(cameraId);
        }

        // Door lock and contact sensor are stored by device id, with -1 meaning unset. An id is
        // accepted only if the device still exists and its product type (door lock) or device
        // attribute (contact sensor) still matches, so a stale id leaves the field null.
        int doorLockId = sp.getInt("Door Lock", -1);
        if (doorLockId != -1) {
            Device doorLock = BwSDK.getDeviceModule().queryDevice(doorLockId);
            if (doorLock != null && "Door Lock".equals(doorLock.getProductType())) {
                configuredQuickDoorLock = doorLock;
            }
        }

        int contactsId = sp.getInt("ContactS", -1);
        if (contactsId != -1) {
            Device contacts = BwSDK.getDeviceModule().queryDevice(contactsId);
            if (contacts != null && "ContactS".equals(contacts.getDeviceAttr())) {
                configuredQuickContact = contacts;
            }
        }
    }

    /**
     * Collects the checked device of each list and passes all three, any of which may be null, to
     * the presenter. The camera loop stops at the first checked entry, while the other two loops
     * keep scanning and keep the last one; the results differ only when more than one row is
     * checked.
     */
    private void onConfirm() {
        Device camera = null;
        for (Device device : mCameraList) {
            if (device.isChecked()) {
                camera = device;
                break;
            }
        }

        Device doorLock = null;
        for (Device device : mDlList) {
            if (device.isChecked()) {
                doorLock = device;
            }
        }

        Device contacts = null;
        for (Device device : mContactList) {
            if (device.isChecked()) {
                contacts = device;
            }
        }

        getPresenter().saveQuickDevice(camera, doorLock,contacts);
    }

    @Override
    protected void initView() {
        mEmptyCamera = findViewById(R.id.layout_empty_camera);
        mEmptyCamera.setTip("没有可以选择的摄像机");
        mEmptyDoorLock = findViewById(R.id.layout_empty_door_lock);
        mEmptyDoorLock.setTip("没有可以选择的门锁");
        mEmptyContacts = findViewById(R.id.layout_empty_contacts);
        mEmptyContacts.setTip("没有可以选择的门磁");
        //摄像机
        mRvCamera = findViewById(R.id.rv_camera);
        LinearLayoutManagerWrapper cameraLayoutManager = new LinearLayoutManagerWrapper(this);
        mRvCamera.setLayoutManager(cameraLayoutManager);
        mCameraAdapter = new QuickDeviceListAdapter(this,
                R.layout.app_list_item_quick_device, mCameraList);
        // Preselects the saved camera by id. The adapter is bound to mCameraList, which is empty
        // at this point and is filled by refreshUi.
        if (configuredQuickCamera != null) {
            mCameraAdapter.setCheckedId(configuredQuickCamera.getDeviceId());
        }
        mRvCamera.setAdapter(mCameraAdapter);

        //门锁
        mRvDoorLock = findViewById(R.id.rv_door_lock);
        LinearLayoutManagerWrapper dlLayoutManager = new LinearLayoutManagerWrapper(this);
        mRvDoorLock.setLayoutManager(dlLayoutManager);
        mDlAdapter = new QuickDeviceListAdapter(this,
                R.layout.app_list_item_quick_device, mDlList);
        if (configuredQuickDoorLock != null) {
            mDlAdapter.setCheckedId(configuredQuickDoorLock.getDeviceId());
        }
        mRvDoorLock.setAdapter(mDlAdapter);

        //门磁
        mRvContactSenor = findViewById(R.id.rv_contacts);
        LinearLayoutManagerWrapper contactsLayoutManager = new LinearLayoutManagerWrapper(this);
        mRvContactSenor.setLayoutManager(contactsLayoutManager);
        mContactsAdapter = new QuickDeviceListAdapter(this,
                R.layout.app_list_item_quick_device, mContactList);
        if (configuredQuickContact != null) {
            mContactsAdapter.setCheckedId(configuredQuickContact.getDeviceId());
        }
        mRvContactSenor.setAdapter(mContactsAdapter);
    }

    /**
     * Refills each list in place because the adapters hold these same list objects. Assigning a
     * new list would leave an adapter showing stale rows.
     */
    @Override
    protected void refreshUi() {
        mCameraList.clear();
        List<Device> cameras = getPresenter().queryCameraList();
        if (cameras != null && cameras.size()>0) {
            mEmptyCamera.setVisibility(View.GONE);
            mRvCamera.setVisibility(View.VISIBLE);
            mCameraList.addAll(cameras);
            mCameraAdapter.notifyDataSetChanged();
        }else {
            // The adapter is notified even when nothing came back, so rows from an earlier refresh
            // are dropped before the list is hidden behind the empty view.
            mCameraAdapter.notifyDataSetChanged();
            mRvCamera.setVisibility(View.GONE);
            mEmptyCamera.setVisibility(View.VISIBLE);
        }

        mDlList.clear();
        List<Device> doorLocks = getPresenter().queryDoorLockList();
        if (doorLocks != null && doorLocks.size()>0) {
            mEmptyDoorLock.setVisibility(View.GONE);
            mRvDoorLock.setVisibility(View.VISIBLE);
            mDlList.addAll(doorLocks);
            mDlAdapter.notifyDataSetChanged();
        }else {
            mDlAdapter.notifyDataSetChanged();
            mRvDoorLock.setVisibility(View.GONE);
            mEmptyDoorLock.setVisibility(View.VISIBLE);
        }

        mContactList.clear();
        List<Device> contacts = getPresenter().queryContactsList();
        if (contacts != null && contacts.size()>0) {
            mEmptyContacts.setVisibility(View.GONE);
            mRvContactSenor.setVisibility(View.VISIBLE);
            mContactList.addAll(contacts);
            mContactsAdapter.notifyDataSetChanged();
        }else {
            mContactsAdapter.notifyDataSetChanged();
            mRvContactSenor.setVisibility(View.GONE);
            mEmptyContacts.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        // Each list is single choice. Tapping the checked row clears the selection, tapping any
        // other row moves the selection there, and a full rebind redraws the check marks.
        mCameraAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                Device device = mCameraList.get(position);
                Integer checkedId = mCameraAdapter.getCheckedId();
                if (checkedId != null && checkedId == device.getDeviceId()) {
                    mCameraAdapter.setCheckedId(null);
                }else {
                    mCameraAdapter.setCheckedId(device.getDeviceId());
                }
                mCameraAdapter.notifyDataSetChanged();
            }
        });

        mDlAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                Device device = mDlList.get(position);
                Integer checkedId = mDlAdapter.getCheckedId();
                if (checkedId != null && checkedId == device.getDeviceId()) {
                    mDlAdapter.setCheckedId(null);
                }else {
                    mDlAdapter.setCheckedId(device.getDeviceId());
                }
                mDlAdapter.notifyDataSetChanged();
            }
        });

        mContactsAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                Device device = mContactList.get(position);
                Integer checkedId = mContactsAdapter.getCheckedId();
                if (checkedId != null && checkedId == device.getDeviceId()) {
                    mContactsAdapter.setCheckedId(null);
                }else {
                    mContactsAdapter.setCheckedId(device.getDeviceId());
                }
                mContactsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public QuickSettingContract.Ptr bindPresenter() {
        return new QuickSettingPtr(this);
    }

    /**
     * Contract callback for when a save starts; it shows the saving progress indicator.
     */
    @Override
    public void onCommitReq() {
        loadProgress(R.string.in_saving);
    }

    /**
     * The result is set and the activity finished only after the progress dialog has been
     * dismissed, so the screen never closes while the dialog is still showing. Any of the three
     * devices may be null.
     */
    @Override
    public void onCommitSuccess(final Device camera, final Device doorLock, final Device contacts) {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent intent = new Intent();
                intent.putExtra("camera", camera);
                intent.putExtra("doorLock", doorLock);
                intent.putExtra("contacts", contacts);
                setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
                finish();
            }
        });
    }
}
