/*
 * Shows one door lock's users grouped by unlock method, and keeps that list in step with the lock.
 * The presenter fetches the users in pages, adds them to a map keyed by credential type, and
 * refreshData turns that map into the adapter's group list once the last page arrives. Gateway
 * reports of users added or removed and rename callbacks change the map in place, while add, edit,
 * sync and delete actions clear it and fetch again. Add, edit and delete work in other screens or
 * presenter calls, which report back through onActivityResult or the view callbacks.
 */
package com.peldelia.product.doorlock.edit;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.device.messagebean.DLPwdType;
import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;
import com.fentezo.baselib.utils.DeviceModelUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.google.gson.Gson;
import com.peldelia.R;
import com.peldelia.product.doorlock.adapter.DoorLockIdListAdapter;
import com.peldelia.product.doorlock.beans.GroupDoorLockId;
import com.peldelia.product.doorlock.contract.DoorLockQueryContract;
import com.peldelia.product.doorlock.ptr.DoorLockQueryPtr;
import com.peldelia.product.doorlock.util.DoorLockHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter calls go out through getPresenter(), and results come back through the
 * DoorLockQueryContract.View callbacks below.
 */
public class DoorLockUserListActivity extends BaseMvpActivity<DoorLockQueryContract.Ptr> implements DoorLockQueryContract.View{

    private TextView mTvNoUser;
    private RecyclerView mRecyclerView;
    /**
     * Groups that the adapter draws, in a fixed order: password, then fingerprint, then IC card,
     * each present only when it has entries.
     */
    private List<GroupDoorLockId> mData = new ArrayList<>();
    /**
     * Raw entries keyed by DLPwdType value; this is the data that refreshData groups, and any type
     * other than the three it reads is kept here but never shown.
     */
    private SparseArray<List<DoorLockID>> map = new SparseArray<>();
    private DoorLockIdListAdapter mAdapter;

    private int deviceId;
    private String deviceName, deviceModel;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Falls back to -1 when the extra is missing.
        deviceId = intent.getIntExtra("deviceId",-1);
        deviceName = intent.getStringExtra("deviceName");
        deviceModel = intent.getStringExtra("deviceModel");

        setContentView(R.layout.app_activity_door_lock_user_list);
        setTitle(R.string.app_user_list);

        // The refresh button and the add icon are only shown for models that canAddUser accepts;
        // other models get a read-only list.
        if (DoorLockHelper.canAddUser(deviceModel)) {
            addRightText(getString(R.string.app_refresh), v -> showSyncTip());
            addTitleAddIcon(v -> {
                toAddDoorLockUser();
            });
        }
    }

    /**
     * Asks for confirmation first, because a sync only starts the lock-side process;
     * onSyncDoorLock then waits and fetches again.
     */
    private void showSyncTip() {
        PopViewHelper.getTipDialog(this,
                getString(R.string.tip),
                getString(R.string.app_dl_sync_tip),
                getString(R.string.cancel),
                getString(R.string.confirm),
                (dialog1, which) -> {
                    dialog1.dismiss();
                },
                (dialog1, which) -> {
                    dialog1.dismiss();
                    getPresenter().syncDoorLockList(deviceId);
                }).show();
    }

    private void toAddDoorLockUser() {
        Intent intent;
        // Models whose main model is SL307 use their own add screen; every other model uses the
        // generic one. Both get the same three extras.
        if ("SL307".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))) {
            intent = new Intent(this, DoorLock307UserAddActivity.class);
        } else {
            intent = new Intent(this, DoorLockUserAddActivity.class);
        }
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("deviceModel", deviceModel);
        // The request code is checked in onActivityResult, so the list is fetched again only after
        // this screen returns OK.
        startActivityForResult(intent, BWRequestCode.ACTIVITY_DOOR_LOCK_USER_ADD);
    }

    @Override
    protected void initView() {
        mTvNoUser = findViewById(R.id.tv_no_user);
        mRecyclerView = findViewById(R.id.rv_user);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // Relies on deviceModel already being read from the intent, since group deletion is turned
        // on per model.
        mAdapter = new DoorLockIdListAdapter(this, mData)
                .setCanDelByGroup(DoorLockHelper.canDelIdByGroup(deviceModel));
        mRecyclerView.setAdapter(mAdapter);
        // The first fetch starts here, right after the adapter is bound to the empty mData.
        getDataFromServer();
    }

    /**
     * Both collections are cleared before the request because onDoorLockIds adds pages to map;
     * without the clear, old entries would be listed twice.
     */
    private void getDataFromServer() {
        map.clear();
        mData.clear();
        getPresenter().getDoorLockIds(deviceId);
    }

    @Override
    protected void refreshUi() {
        // A list with groups but no children counts as empty, so the placeholder text is shown in
        // place of the list.
        int listSize = getDataSize();
        if (listSize > 0) {
            mTvNoUser.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // When the list is empty the adapter is not notified; it is simply hidden.
            mAdapter.notifyDataChanged();
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTvNoUser.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts children over all groups, not groups: a password group with 2 entries and a
     * fingerprint group with 3 gives 5. Null child lists add nothing.
     */
    private int getDataSize() {
        int size = 0;
        if (mData != null && mData.size() > 0) {
            for (GroupDoorLockId groupDoorLockId : mData) {
                List<DoorLockID> list = groupDoorLockId.getDoorLockIDs();
                if (list != null) {
                    size += list.size();
                }
            }
        }
        return size;
    }

    @Override
    protected void releaseResources() {
        // Stops a running sync countdown so that its onFinish cannot fetch data after the screen
        // is released.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void initListener() {
        mAdapter.setOnChildClickListener((adapter, holder, groupPosition, childPosition) -> {
            // Clicks whose group or child position checkIndexValid rejects are ignored.
            if (!checkIndexValid(mData, groupPosition)) {
                return;
            }
            List<DoorLockID> doorLockIDs = mData.get(groupPosition).getDoorLockIDs();
            if (!checkIndexValid(doorLockIDs, childPosition)) {
                return;
            }
            DoorLockID doorLockID = doorLockIDs.get(childPosition);
            toEditDoorLockUser(doorLockID);
        });

        // A group click asks to delete the whole group; mode comes from the adapter.
        mAdapter.setOnGroupItemClickListener((groupIndex, mode) -> showDelTip(groupIndex,mode));
    }

    private void showDelTip(int groupIndex,int mode) {
        // The prompt asks whether to delete the door lock users in this group; for SL320 models it
        // names ordinary users only.
        String content = "该操作会删除该分组下的门锁用户，是否继续？";
        if(deviceModel.contains("SL320")){
            content = "该操作会删除该分组下的门锁普通用户，是否继续？";
        }
        // SparseArray.valueAt reads by index among the sorted keys, not by key.
        List<DoorLockID> doorLockIDs = map.valueAt(mode);
        if (deviceModel.contains("SL320")) {
            // For SL320, a group with a single entry whose lock id is 5 or less is refused with a
            // tip, and no delete request is sent.
            if (doorLockIDs != null && doorLockIDs.size() == 1){
                DoorLockID doorLockID = doorLockIDs.get(0);
                if (doorLockID.getDoorLockId() <= 5) {
                    showTipDialog("SL320门锁：当前分组里面只有一个门锁管理员，不支持删除");
                    return;
                }
            }
        }
        PopViewHelper.getTipDialog(this,
                getString(R.string.tip),
                content,
                getString(R.string.cancel),
                getString(R.string.confirm),
                (dialog1, which) -> {
                    dialog1.dismiss();
                },
                (dialog1, which) -> {
                    dialog1.dismiss();
                    // The actual delete goes to the presenter; onDelReq and onDelSuccess report
                    // its progress.
                    getPresenter().delDoorLockUser(deviceId, groupIndex, mode);
                }).show();
    }

    private void toEditDoorLockUser(DoorLockID doorLockID) {
        Intent intent = new Intent(this, DoorLockUserEditActivity.class);
        // Extra "doorLockName" carries the device name, not a user name.
        intent.putExtra("doorLockId", doorLockID);
        intent.putExtra("doorLockName", deviceName);
        intent.putExtra("deviceModel", deviceModel);

        // The whole grouped list goes to the edit screen as Gson JSON.
        String json = new Gson().toJson(mData);
        intent.putExtra("listGroupDoorLockId", json);

        startActivityForResult(intent, BWRequestCode.ACTIVITY_DOOR_LOCK_USER_EDIT);
    }


    @Override
    public DoorLockQueryContract.Ptr bindPresenter() {
        return new DoorLockQueryPtr(this);
    }

    @Override
    public void onGetDoorLockIds() {
        // The progress shown here is dismissed only when the page flagged isLast arrives in
        // onDoorLockIds.
        loadProgress(R.string.loading);
    }

    @Override
    public void onDoorLockIds(List<DoorLockID> list, boolean isLast) {
        if (list != null) {
            for (DoorLockID doorLockID : list) {
                int mode = doorLockID.getPwdType().getVal();
                List<DoorLockID> doorLockIDList = map.get(mode);
                if (doorLockIDList == null) {
                    doorLockIDList = new ArrayList<>();
                    map.put(mode, doorLockIDList);
                }
                doorLockIDList.add(doorLockID);
            }
        }

        // The grouped view is only rebuilt after the final page, so a partial list is never drawn.
        if (isLast) {
            dismissProgress(null);
            refreshData();
        }
    }

    /**
     * Rebuilds mData from map, three blocks with the same shape. Each sorts its list in place with
     * Collections.sort, which relies on DoorLockID's natural order, then wraps it in a group with
     * a localized name. Types with no entries get no group.
     */
    private synchronized void refreshData() {
        mData.clear();
        // 密码
        int mode = DLPwdType.PASSWORD.getVal();
        List<DoorLockID> idList = map.get(mode);
        if (idList != null && idList.size() > 0) {
            // 排一下序
            Collections.sort(idList);
            GroupDoorLockId groupDoorLockId = new GroupDoorLockId();
            groupDoorLockId.setType(mode);
            groupDoorLockId.setName(getString(R.string.app_dl_id_pwd));
            groupDoorLockId.setDoorLockIDs(idList);
            mData.add(groupDoorLockId);
        }
        // 指纹
        mode = DLPwdType.FINGERPRINT.getVal();
        idList = map.get(mode);
        if (idList != null && idList.size() > 0) {
            // 排一下序
            Collections.sort(idList);
            GroupDoorLockId groupDoorLockId = new GroupDoorLockId();
            groupDoorLockId.setType(mode);
            groupDoorLockId.setName(getString(R.string.app_dl_id_fingerprint));
            groupDoorLockId.setDoorLockIDs(idList);
            mData.add(groupDoorLockId);
        }
        // IC卡
        mode = DLPwdType.IC_CARD.getVal();
        idList = map.get(mode);
        if (idList != null && idList.size() > 0) {
            // 排一下序
            Collections.sort(idList);
            GroupDoorLockId groupDoorLockId = new GroupDoorLockId();
            groupDoorLockId.setType(mode);
            groupDoorLockId.setName(getString(R.string.app_dl_id_ic_card));
            groupDoorLockId.setDoorLockIDs(idList);
            mData.add(groupDoorLockId);
        }
        // 刷新界面
        refreshUi();
    }

    @Override
    public void onSyncDoorLock() {
        loadProgress(R.string.app_dl_in_sync);
        // Waits 40 seconds, ticking each second, then fetches again. A tick with 39,600 ms left
        // shows 39.6 rounded to 40s.
        countDownTimer = new CountDownTimer(40 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int remainSec = Math.round(millisUntilFinished * 1.0f / 1000);
                loadProgress(getString(R.string.app_dl_in_sync) + " " + remainSec + "s");
            }

            @Override
            public void onFinish() {
                dismissProgress(null);
                // The finished countdown triggers the fetch itself, since the code waits a fixed
                // time rather than for a reply.
                getDataFromServer();
            }
        }.start();
    }

    @Override
    public void onDelReq(int position) {
        loadProgress(R.string.in_deling);
    }

    @Override
    public void onDelSuccess(int groupPosition, int childPosition) {
        dismissProgress(null);
        getDataFromServer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave the list untouched.
        if ((requestCode == BWRequestCode.ACTIVITY_DOOR_LOCK_USER_ADD || requestCode == BWRequestCode.ACTIVITY_DOOR_LOCK_USER_EDIT) && resultCode == BWRequestCode.ACTIVITY_RESULT_OK) {
            getDataFromServer();
        }
    }

    @Override
    protected void onMsgReport(String gatewayId, String action, int deviceId, String msg) {
        super.onMsgReport(gatewayId, action, deviceId, msg);
        // Reports for other devices are dropped after device_id is compared with this screen's
        // deviceId.
        if ("DL_id_add".equals(action)) { // 添加开锁器账号id
            try {
                JSONObject jsonObject = new JSONObject(msg);
                JSONObject deviceJSON = jsonObject.optJSONObject("device");
                int dId = deviceJSON.optInt("device_id");
                if (this.deviceId != dId)
                    return;
                int id = deviceJSON.optInt("DL_id");
                String name = deviceJSON.optString("name", "");
                int type = deviceJSON.optInt("type");

                // A new type key gets its own list, just as a fetched page does in onDoorLockIds.
                List<DoorLockID> list = map.get(type);
                if (list == null) {
                    list = new ArrayList<>();
                    map.put(type, list);
                }
                DoorLockID model = new DoorLockID();
                model.setDeviceId(dId);
                model.setName(name);
                model.setDoorLockId(id);
                // The showing id, permission type and pwd type are all worked out from the raw
                // DL_id and type through DoorLockID's static helpers.
                model.setShowingId(DoorLockID.getShowingId(id));
                model.setUserPermissionType(DoorLockID.getDLUserType(id));
                model.setPwdType(DoorLockID.getDlPwdType(type));
                list.add(model);
                // refreshData is posted with runOnUiThread because it rebuilds mData and changes
                // view visibility.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("DL_id_del".equals(action)) { // 删除开锁器账号id
            try {
                JSONObject jsonObject = new JSONObject(msg);
                JSONObject deviceJSON = jsonObject.optJSONObject("device");
                int dId = deviceJSON.optInt("device_id");
                if (this.deviceId != dId)
                    return;
                int id = deviceJSON.optInt("DL_id");
                String name = deviceJSON.optString("name", "");
                int type = deviceJSON.optInt("type");

                // Nothing happens when no list exists for the reported type.
                List<DoorLockID> list = map.get(type);
                if (list != null) {
                    // The built model only serves as a search key: List.remove drops the first
                    // element that equals it under DoorLockID.equals, and does nothing when none
                    // matches.
                    DoorLockID model = new DoorLockID();
                    model.setDeviceId(dId);
                    model.setName(name);
                    model.setDoorLockId(id);
                    model.setUserPermissionType(DoorLockID.getDLUserType(id));
                    model.setPwdType(DoorLockID.getDlPwdType(type));
                    list.remove(model);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshData();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDoorLockIdEditSuccess(int deviceId, int doorLockId, DLPwdType type, String showingName) {
        if (this.deviceId != deviceId)
            return;
        // Renames in place the first entry whose type and lock id both match, then redraws with
        // refreshUi without rebuilding the groups; if there is no match, nothing changes.
        List<DoorLockID> list = map.get(type.getVal());
        if (list != null) {
            for (DoorLockID doorLockID : list) {
                if (doorLockID.getPwdType() == type && doorLockID.getDoorLockId() == doorLockId) {
                    doorLockID.setName(showingName);
                    refreshUi();
                    return;
                }
            }
        }
    }
}
