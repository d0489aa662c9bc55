/*
 * Edits a group device that drives a batch of AC units: the user sets its name and room and ticks
 * which units it controls, then the presenter saves the group through editBatch or deletes it
 * through delDevice. onCreate reads the group and the candidate units from intent extras, drops
 * candidates that are new-wind controllers or carry -1 as AC gateway or outdoor id, and pre-ticks
 * those already bound to the group. selectedDevices is what gets sent on save, and checkbox taps
 * keep it in step with each unit's checked flag. Presenter callbacks show progress during a
 * request and close the screen once that progress is dismissed.
 */
package com.peldelia.product.acgateway.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.IDBindDao;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.peldelia.R;
import com.peldelia.product.acgateway.adapter.ACSelectListAdapter;
import com.peldelia.product.acgateway.contract.ACExtEditContract;
import com.peldelia.product.acgateway.ptr.ACExtEditPtr;
import com.peldelia.room.ui.ChooseRoomActivity;

import java.util.ArrayList;
import java.util.List;

public class ACBatchEditActivity extends BaseMvpActivity<ACExtEditContract.Ptr>
        implements ACExtEditContract.View {

    protected Button mBtnSave, mBtnDel;
    private ImageView mIvEditRemarkName, mIvEditRoom, ivBatchSwitch;
    private TextView mTvRemarkName, mTvRoomName;
    /**
     * The group device being edited; name and room changes are kept on this object and only reach
     * the presenter on save.
     */
    private Device device;
    private RecyclerView recycler;
    private ACSelectListAdapter acSelectListAdapter;
    private List<Device> selectedDevices = new ArrayList<>();
    private List<Device> acDevices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = getIntent().getParcelableExtra("device");
        acDevices = getIntent().getParcelableArrayListExtra("data");
        // Walks backwards so that removing an item does not shift the indexes still to be visited;
        // with three items, removing index 2 leaves indexes 1 and 0 valid.
        for (int i = acDevices.size() - 1; i >= 0; i--) {
            Device device1 = acDevices.get(i);
            if ("NewWindController".equals(device1.getDeviceAttr()) ||     //排除子网关下的新风
                    device1.getAcGwId()==-1 || device1.getAcGWOutId()==-1
            ) {//排除子网关下的外机
                acDevices.remove(device1);
            }
        }
        setContentView(R.layout.app_activity_acbatch_edit);
        if (device != null) {
            // Reads, from the database session for the current user and gateway, the IDBind rows
            // whose parent is this group; each row's child id names one unit already bound to it.
            List<IDBind> idBindDaoList = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(),
                    Config.getInstance().getGatewayInfo().getGatewayMac()).getIDBindDao()
                    .queryBuilder().where(IDBindDao.Properties.ParentId.eq(device.getDeviceId())).list();
            // Each binding ticks at most one candidate because of the break; bindings whose child
            // was filtered out or is not in the list tick nothing.
            for (IDBind i : idBindDaoList)
                for (int j = 0; j < acDevices.size(); j++) {
                    Device device1 = acDevices.get(j);
                    if (i.getChildId() == device1.getDeviceId()) {
                        device1.setChecked(true);
                        selectedDevices.add(device1);
                        break;
                    }
                }
        }
        setTitle(device.getDeviceName());
        // The title-bar confirm icon runs the same save path as the save button.
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDevice(device);
            }
        });
    }

    @Override
    protected void initView() {
        Group groupSwitch = findViewById(R.id.groupSwitch);
        groupSwitch.setVisibility(View.GONE);
        mTvRemarkName = findViewById(R.id.tv_remark_name);
        mTvRoomName = findViewById(R.id.tv_room_name);
        mIvEditRemarkName = findViewById(R.id.iv_edit_remark_name);
        ivBatchSwitch = findViewById(R.id.iv_batch_switch);
        ivBatchSwitch.setEnabled(false);
        mIvEditRoom = findViewById(R.id.iv_edit_room);
        mBtnSave = findViewById(R.id.btn_save);
        mBtnDel = findViewById(R.id.btn_delete);
        recycler = findViewById(R.id.recycler_ac);
        acSelectListAdapter = new ACSelectListAdapter(R.layout.app_list_item_device_child_of_ac_gw_select, acDevices);
        // Registering the checkbox id routes its taps to the child-click listener set in
        // initListener.
        acSelectListAdapter.addChildClickViewIds(R.id.cb_device);
        recycler.setAdapter(acSelectListAdapter);
        SelectorUtils.setBwRedBtnSelector(this, mBtnDel);
    }

    @Override
    protected void refreshUi() {
        // Labels are filled from the local device object, so they show any unsaved edits.
        setTextValue(mTvRemarkName, device.getDeviceName());
        setTextValue(mTvRoomName, device.getRoomName());
    }

    @Override
    protected void initListener() {
        acSelectListAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View childView, int position) {
                // The tap toggles the checkbox before this runs, so isChecked is the new state;
                // the position indexes acDevices, the list the adapter was built from.
                switch (childView.getId()) {
                    case R.id.cb_device:
                        Device device = acDevices.get(position);
                        CheckBox checkBoxView = (CheckBox) childView;
                        if (checkBoxView.isChecked()) {
                            selectedDevices.add(device);
                            device.setChecked(true);
                        } else {
                            selectedDevices.remove(device);
                            device.setChecked(false);
                        }
                        break;
                }
            }
        });
        mIvEditRemarkName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeviceEditDialog();
            }
        });
        mIvEditRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChooseRoom();
            }
        });
        mBtnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelTip(device);
            }
        });
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDevice(device);
            }
        });
    }

    /**
     * Checks in order: a null device returns silently, a null name (only null is tested), an empty
     * room and an empty selection each show a toast and stop. Otherwise it collects the selected
     * ids in tick order, for example units 5 then 9 give [5, 9], and passes them to the presenter
     * with the group.
     */
    private void editDevice(Device device) {
        if (device == null) {
            return;
        }
        if (device.getDeviceName() == null) {
            showToast(getString(R.string.please_input_device_name));
            return;
        }
        if (TextUtils.isEmpty(device.getRoomName())) {
            showToast(getString(R.string.please_choose_room));
            return;
        }
        if (selectedDevices == null || selectedDevices.size() == 0) {
            showToast("请选择需集控的设备");
            return;
        }
        List<Integer> selectedAcInfo = new ArrayList<>();
        for (Device acInfo : selectedDevices) {
            selectedAcInfo.add(acInfo.getDeviceId());
        }
        getPresenter().editBatch(device, selectedAcInfo);
    }

    /**
     * Asks for confirmation first; cancel only closes the dialog, while confirm closes it and asks
     * the presenter to delete the group by id, whose progress and exit come back through
     * onDeviceDelReq and onDeviceDel.
     */
    private void showDelTip(Device device) {
        PopViewHelper.getTipDialog(this, getString(R.string.tip),
                getString(R.string.app_if_to_del_device) + device.getDeviceName(),
                getString(R.string.cancel), getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getPresenter().delDevice(device.getDeviceId());
                    }
                }).show();
    }

    /**
     * Passes the current room id so the chooser can mark it; the pick comes back through
     * onActivityResult under ACTIVITY_CHOOSE_ROOM.
     */
    private void toChooseRoom() {
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        intent.putExtra("selectRoomId", device.getRoomId());
        startActivityForResult(intent, BWRequestCode.ACTIVITY_CHOOSE_ROOM);
    }

    /**
     * Prefills the current name; on confirm the input is checked by checkInputToText, and only a
     * passing value is trimmed, stored on the device and shown, so the dialog stays open on a
     * failed check.
     */
    private void showDeviceEditDialog() {
        EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle(getString(R.string.remark_name)).setTip(getString(R.string.no_more_than_12))
                .setEditText(device.getDeviceName())
                .setOnNegativeClick(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnPositiveClick(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String editStr = editDialog.getEditStr();
                        if (checkInputToText(mTvRemarkName, editStr)) {
                            device.setDeviceName(editStr.trim());
                            setTextValue(mTvRemarkName, device.getDeviceName());
                            dialog.dismiss();
                        }
                    }
                });
        editDialog.show();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onDeviceDelReq() {
        loadProgress(R.string.in_deling);
    }

    @Override
    public void onDeviceDel() {
        // Finishing from the dismiss callback closes the screen only after the progress indicator
        // has gone.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ACBatchEditActivity.this.finish();
            }
        });
    }

    @Override
    public void onDeviceAddRequest() {

    }

    @Override
    public void onDeviceAdd(Device device) {

    }

    @Override
    public void onDeviceEditReq() {
        loadProgress(R.string.editing);
    }

    @Override
    public void onDeviceCommit() {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ACBatchEditActivity.this.finish();
            }
        });
    }

    @Override
    public ACExtEditContract.Ptr bindPresenter() {
        // Binds the presenter to this activity as its view, which is how the request callbacks
        // below reach it.
        return new ACExtEditPtr(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the room chooser's request code is handled; anything else
        // is ignored.
        if (resultCode == BWRequestCode.ACTIVITY_RESULT_OK) {
            if (requestCode == BWRequestCode.ACTIVITY_CHOOSE_ROOM) {
                onChooseRoomBack(data);
            }
        }
    }

    private void onChooseRoomBack(Intent data) {
        if (data == null) {
            return;
        }
        // A missing room id becomes -1 and a missing name null; both are stored on the device and
        // shown at once, but only saved with editDevice.
        int roomId = data.getIntExtra("roomId", -1);
        String roomName = data.getStringExtra("roomName");
        device.setRoomId(roomId);
        device.setRoomName(roomName);
        setTextValue(mTvRoomName, roomName);
    }
}
