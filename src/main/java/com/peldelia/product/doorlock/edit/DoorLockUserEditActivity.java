/*
 * Shows an existing door-lock user and lets the name be changed or the user be deleted.
 * initIntentData loads the DoorLockID, device model and a JSON list of the lock's grouped user
 * ids. parseToSetUi renders the read-only details such as id, credential type, remaining time and
 * count. The confirm icon sends a rename through the presenter. Delete goes through a confirmation
 * dialog and, for SL320 models, a check that the last low-numbered user is kept. Presenter
 * callbacks close the progress dialog and finish with an OK result.
 */
package com.peldelia.product.doorlock.edit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.constants.BwRespCode;
import com.fentezo.baselib.functionmodule.device.messagebean.DLPwdType;
import com.fentezo.baselib.functionmodule.device.messagebean.DLUserPermissionType;
import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldelia.R;
import com.peldelia.product.doorlock.beans.GroupDoorLockId;
import com.peldelia.product.doorlock.contract.DoorLockEditContract;
import com.peldelia.product.doorlock.ptr.DoorLockEditPtr;

import java.util.ArrayList;

public class DoorLockUserEditActivity extends BaseMvpActivity<DoorLockEditContract.Ptr> implements DoorLockEditContract.View {


    private TextView mTvDlName, mTvDlUserId, mTvDlIdType, mTvDlRestTime, mTvDlCount;
    private EditText mEtUserName;
    private Button mBtnDel;
    private Group mGpTemp;
    private String doorLookName, deviceModel;
    private DoorLockID doorLockID;
    /**
     * The user groups passed in as JSON; they are used only by the SL320 last-user check.
     */
    private ArrayList<GroupDoorLockId> listGroupDoorLockId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent is read before the layout is set, because initView and parseToSetUi use
        // doorLockID.
        initIntentData();
        setContentView(R.layout.app_activity_door_lock_user_edit);

        setTitle("门锁id信息修改");
        addTitleConfirmIcon(view -> checkToCommit());
    }

    private void initIntentData() {
        Intent intent = this.getIntent();
        doorLookName = intent.getStringExtra("doorLockName");
        doorLockID = intent.getParcelableExtra("doorLockId");
        deviceModel = intent.getStringExtra("deviceModel");

        String listString = intent.getStringExtra("listGroupDoorLockId");
        // The TypeToken keeps the generic element type so Gson builds GroupDoorLockId objects. A
        // missing extra gives a null list, which isSL320OfLastDoorLockUser treats as "last user".
        listGroupDoorLockId = new Gson().fromJson(listString,
                new TypeToken<ArrayList<GroupDoorLockId>>() {
                }.getType());
    }

    private void checkToCommit() {
        // Only the name is editable here; it is trimmed, written into doorLockID, and the whole
        // record is sent.
        String userName = mEtUserName.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showToast("请输入门锁用户名称");
            return;
        }
        doorLockID.setName(userName);

        getPresenter().editDLUser(doorLockID);
    }

    @Override
    protected void initView() {
        mTvDlName = findViewById(R.id.tv_dl_name);
        mTvDlUserId = findViewById(R.id.tv_dl_user_id);
        mTvDlIdType = findViewById(R.id.tv_dl_id_type);
        mEtUserName = findViewById(R.id.et_user_name);
        mTvDlRestTime = findViewById(R.id.tv_dl_rest_time);
        mTvDlCount = findViewById(R.id.tv_dl_count);
        mBtnDel = findViewById(R.id.btn_del);
        mGpTemp = findViewById(R.id.group_temp);

        SelectorUtils.setBwRedBtnSelector(this, mBtnDel);

        parseToSetUi();
    }


    @Override
    protected void refreshUi() {

    }

    /**
     * 数据解析成ui赋值
     */
    private void parseToSetUi() {
        if (doorLockID.getUserPermissionType() == DLUserPermissionType.TEMP) {
            mGpTemp.setVisibility(View.VISIBLE);
        } else {
            mGpTemp.setVisibility(View.GONE);
        }
        setTextValue(mTvDlName, doorLookName);
        // The numeric id is concatenated with "" to make a String for setTextValue.
        setTextValue(mTvDlUserId, doorLockID.getShowingId() + "");

        String typeDesc = getDLPwdTypeDesc(doorLockID.getPwdType());
        setTextValue(mTvDlIdType, typeDesc);

        long validTime = doorLockID.getValidTime();
        // -1 means no time limit. That branch sets text only and leaves the color unchanged.
        if (validTime == -1) {
            mTvDlRestTime.setText(getString(R.string.app_dl_time_forever));
        } else {
            // The stored expiry is in epoch seconds, so the remaining seconds are shown rather
            // than the date.
            validTime = validTime - System.currentTimeMillis() / 1000;
            // Expired entries are drawn in red here directly, without going through setTextValue.
            if (validTime <= 0) {
                mTvDlRestTime.setTextColor(Color.RED);
                mTvDlRestTime.setText(R.string.app_dl_over_time);
            } else {
                String text = formatTime(validTime);
                setTextValue(mTvDlRestTime, text);
            }
        }

        int validCount = doorLockID.getValidCount();
        // -1 means unlimited uses; any other value is shown as a count.
        if (validCount == -1) {
            setTextValue(mTvDlCount, getString(R.string.app_dl_count_no_limit));
        } else {
            setTextValue(mTvDlCount, validCount + "次");
        }

        String name = doorLockID.getName();
        if (!TextUtils.isEmpty(name)) {
            mEtUserName.setText(name);
        } else {
            mEtUserName.setText("");
        }
    }

    /**
     * Turns a number of remaining seconds into the largest fitting units. Anything under 60
     * seconds shows the single app_a_minute string, and 3599 gives 59 minutes.
     */
    private String formatTime(long second) {
        if (second <= 0) {
            return getString(R.string.app_dl_over_time);
        }

        if (second < 60) {
            return getString(R.string.app_a_minute);
        }

        if (second < 60 * 60) {
            long validMinute = (second / 60);
            return validMinute + getString(R.string.unit_minute);
        }

        // For example, 3661 s gives 1 hour and (3661 % 3600) / 60 = 1 minute.
        if (second < 24 * 60 * 60) {
            long hour = second / (60 * 60);
            long minute = (second % (60 * 60)) / 60;
            return hour + getString(R.string.unit_hour) + minute + getString(R.string.unit_minute);
        }

        // For example, 90061 s: 90061 / 86400 = 1 day, 3661 / 3600 = 1 hour, (90061 % 3600) / 60 =
        // 1 minute.
        long day = second / (60 * 60 * 24);
        long hour = (second % (60 * 60 * 24)) / (60 * 60);
        long minute = (second % (60 * 60)) / 60;
        return day + getString(R.string.unit_day) + hour + getString(R.string.unit_hour) +
                minute + getString(R.string.unit_minute);
    }

    /**
     * Credential types not listed fall through to an empty string, which setTextValue shows as not
     * set.
     */
    private String getDLPwdTypeDesc(DLPwdType dlPwdType) {
        switch (dlPwdType) {
            case PASSWORD:
                return getString(R.string.app_dl_id_pwd);
            case FINGERPRINT:
                return getString(R.string.app_dl_id_fingerprint);
            case IC_CARD:
                return getString(R.string.app_dl_id_ic_card);
            default:
                break;
        }
        return "";
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initListener() {
        mBtnDel.setOnClickListener(view -> showDelDLUserTip());
    }

    private void showDelDLUserTip() {
        PopViewHelper.getTipDialog(this,
                getString(R.string.tip),
                "是否删除该门锁用户？",
                getString(R.string.cancel),
                getString(R.string.confirm), (dialog1, which) -> dialog1.dismiss(),
                (dialog12, which) -> {
                    dialog12.dismiss();
                    // Only SL320 users with an id of 5 or less go through the last-user count;
                    // every other deletion goes straight to the presenter.
                    if (!TextUtils.isEmpty(deviceModel) && deviceModel.contains("SL320") && doorLockID.getDoorLockId() <= 5) {
                        //SL320门锁的最后一个管理用户不能被删除
                        boolean lastDoorLockUser = isSL320OfLastDoorLockUser();
                        if (lastDoorLockUser) {
                            showTipDialog("SL320门锁的最后一个管理用户不能被删除！！！");
                        } else {
                            getPresenter().delDLUser(doorLockID);
                        }
                    } else {
                        getPresenter().delDLUser(doorLockID);
                    }
                }).show();
    }

    @Override
    public DoorLockEditContract.Ptr bindPresenter() {
        return new DoorLockEditPtr(this);
    }

    @Override
    public void onCommitReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onCommitSuccess() {
        // The result is set and the screen finished only after the progress dialog is dismissed.
        dismissProgress(dialog -> {
            this.setResult(BWRequestCode.ACTIVITY_RESULT_OK);
            finish();
        });
    }

    @Override
    public void onDelFailure(String msg) {
        dismissProgress(dialog -> {
            // A failure message equal to BwRespCode.getFailedMsg(1000) is handled like success,
            // returning OK and finishing. Any other message, including null, goes to onErrorMsg.
            if (msg != null && BwRespCode.getFailedMsg(1000).equals(msg)) {
                this.setResult(BWRequestCode.ACTIVITY_RESULT_OK);
                finish();
            } else {
                onErrorMsg(msg);
            }
        });
    }

    /**
     * 是否是SL320门锁的最后一个管理用户（有且只有一个）
     *
     * @return true：是 ，false：不是
     */
    private boolean isSL320OfLastDoorLockUser() {
        // With no group data, the user is assumed to be the last one, so deletion is refused.
        if (listGroupDoorLockId == null || listGroupDoorLockId.isEmpty()) return true;
        ArrayList<DoorLockID> listUserID = new ArrayList<DoorLockID>();

        // All groups are merged into one list, and groups that are null or empty are skipped.
        for (GroupDoorLockId groupDoorLockId : listGroupDoorLockId) {
            if (groupDoorLockId.getDoorLockIDs() != null && !groupDoorLockId.getDoorLockIDs().isEmpty()) {
                listUserID.addAll(groupDoorLockId.getDoorLockIDs());
            }
        }

        if (!listUserID.isEmpty()) {
            int count = 0;
            for (DoorLockID idInfo : listUserID) {
                if (idInfo == null) continue;

                int id = idInfo.getDoorLockId();
                if (id <= 5) {
                    count++;
                    // Stops at the second id of 5 or less. For ids [1, 7, 3], the count reaches 2
                    // at id 3 and the method returns false.
                    if (count > 1) return false;
                }
            }
        }

        // Reached when zero or one id of 5 or less is found, or when the merged list is empty;
        // deletion is then blocked.
        return true;
    }
}
