/*
 * Shows and edits the settings of one cat-eye device, picked by the int extra "catEyeId", and acts
 * as the view side of a presenter that does all device and server work. The stored record is
 * loaded first, and initView fills the fields that record holds. checkToLogin then starts a chain
 * of callbacks: connect, fetch the device list, copy the live uid onto the record by name, check
 * the online cache, and query device info. onCatInfo fills the live fields. Each user action goes
 * through a confirm or pick dialog, then a presenter request whose "Req" or start callback shows
 * progress. Most of these also start a timer that the matching result callback removes. The fields
 * catEye, selectedRing, alarmEnable and newName are shared between the dialogs and those
 * callbacks.
 */
package com.peldelia.product.cateye.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentezo.baselib.cache.CatEyeStatusCache;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeDeviceInfo;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.dialog.listdialog.ListCenterDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.peldelia.R;
import com.peldelia.product.cateye.contract.CatEyeEditContract;
import com.peldelia.product.cateye.ptr.CatEyeEditPtr;
import com.peldelia.room.ui.ChooseRoomActivity;

import java.util.ArrayList;
import java.util.List;

public class CatEyeEditActivity extends BaseMvpActivity<CatEyeEditContract.Ptr>
        implements CatEyeEditContract.View {

    private LinearLayout mLlEditName, mLlRoomName, mLlEditRing, mLlBodySense, mLlUpdate, mLlClear;
    private Button mBtnReboot, mBtnDelete;
    private TextView mTvNick, mTvRoomName, mTvRing, mTvNet, mTvDevNo, mTvSoftVer, mTvUpdate, mTvAlarmStatus;
    private ImageView mIvDoorbellLightSwitch;

    /**
     * Stays -1 when the launching intent has no "catEyeId" extra. It is passed unchanged to the
     * lookup, rename and delete requests.
     */
    private int catEyeId;
    /**
     * Mutable local copy of the device record. The uid is filled in by onCatEyeList, and the nick
     * and room are updated only after the presenter reports success.
     */
    private CatEye catEye;
    /**
     * Ring tag reported by the device, where "0", "1" and "2" are the built-in tones. It stays
     * null until onCatInfo runs, and until then no item in the ring dialog is pre-checked.
     */
    private String selectedRing;
    /**
     * True only when device info reports alarmEnable == 1 or the body-sense screen returns true.
     * It is forwarded to BodySceneActivity and used as the fallback when that screen returns no
     * flag.
     */
    private boolean alarmEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both lookups run before super.onCreate, so catEye is already set when the base class
        // builds the view. initView dereferences catEye with no null check, so the id must resolve
        // to a stored record.
        catEyeId = getIntent().getIntExtra("catEyeId", -1);
        catEye = getPresenter().queryCatEyeInfo(catEyeId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_cat_eye_edit);
        setTitle(R.string.settings);
    }

    @Override
    protected void initView() {
        mTvNick = (TextView) findViewById(R.id.tv_nick);
        mTvRoomName = (TextView) findViewById(R.id.tv_room_name);
        mTvNet = (TextView) findViewById(R.id.tv_net);
        mIvDoorbellLightSwitch = (ImageView) findViewById(R.id.iv_doorbell_light_switch);
        mTvRing = (TextView) findViewById(R.id.tv_ring);
        mTvDevNo = (TextView) findViewById(R.id.tv_device_no);
        mTvSoftVer = (TextView) findViewById(R.id.tv_soft_ver);
        mTvUpdate = (TextView) findViewById(R.id.tv_version_tip);
        mTvAlarmStatus = (TextView) findViewById(R.id.tv_alarm_status);
        mLlEditName = (LinearLayout) findViewById(R.id.ll_nick);
        mLlRoomName = (LinearLayout) findViewById(R.id.ll_room);
        mLlEditRing = (LinearLayout) findViewById(R.id.ll_ring_set);
        mLlBodySense = (LinearLayout) findViewById(R.id.ll_body_sense);
        mLlUpdate = (LinearLayout) findViewById(R.id.ll_hardware_update);
        mLlClear = (LinearLayout) findViewById(R.id.ll_clear);
        mBtnReboot = (Button) findViewById(R.id.btn_reboot);
        mBtnDelete = (Button) findViewById(R.id.btn_del);
        SelectorUtils.setBwRedBtnSelector(this, mBtnDelete);

        // An empty nick shows the fixed default device label in the normal colour. An empty room
        // name goes through setTextValue and shows the red "no setting" text instead.
        String nickName = catEye.getNick();
        if (TextUtils.isEmpty(nickName)) {
            setTextValue(mTvNick, "智能猫眼");
        } else {
            setTextValue(mTvNick, nickName);
        }
        setTextValue(mTvRoomName, catEye.getRoomName());

        mTvDevNo.setText(catEye.getName());
        // A remoteUpg value of 0 means up to date, and any other value means an update is
        // available. The update row's click handler uses the same test to decide whether to offer
        // the upgrade.
        if (catEye.getRemoteUpg() == 0) {
            mTvUpdate.setText("已是最新版本");
        } else {
            mTvUpdate.setText("有新版本啦");
        }

        // Starts the connect, list and info chain. The live fields stay blank until onCatInfo
        // succeeds.
        getPresenter().checkToLogin(CatEyeEditActivity.this);
    }

    @Override
    protected void setTextValue(TextView textView, String value) {
        if (textView == null) return;
        // Null or empty values show the no_setting string in opaque red (ARGB 0xffff0000). Any
        // other value uses the theme's secondary text colour, so a row that was red turns normal
        // again once a value arrives.
        if (TextUtils.isEmpty(value)) {
            textView.setTextColor(0xffff0000);
            textView.setText(getString(R.string.no_setting));
        } else {
            textView.setTextColor(getResources().getColor(R.color.bw_textColor_sub));
            textView.setText(value);
        }
    }

    @Override
    protected void initListener() {
        // 设备名称
        mLlEditName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditNameDialog();
            }
        });
        // 房间名称
        mLlRoomName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChooseRoom();
            }
        });
        // 门铃灯开关
        mIvDoorbellLightSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request asks for the opposite of the current selected state. The icon itself
                // is only toggled later, in onDoorbellLightSwitch, and only when the presenter
                // reports success.
                if (mIvDoorbellLightSwitch.isSelected()) {
                    getPresenter().switchDoorbellLight(catEye.getUid(), false);
                } else {
                    getPresenter().switchDoorbellLight(catEye.getUid(), true);
                }
            }
        });
        // 门铃选择
        mLlEditRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRingChooseDialog();
            }
        });
        mLlUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid is only set when onCatEyeList finds this device by name. An empty uid is
                // therefore treated as offline, and both update and reboot refuse to proceed.
                if (TextUtils.isEmpty(catEye.getUid())) {
                    showToast("设备已离线");
                    return;
                }

                if (catEye.getRemoteUpg() == 0) {
                    showToast("已是最新版本！");
                    return;
                }
                showUpdateTip();
            }
        });

        mBtnReboot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(catEye.getUid())) {
                    showToast("设备已离线");
                    return;
                }
                showRebootTip();
            }
        });

        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelTip();
            }
        });

        mLlBodySense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBodySceneSetting();
            }
        });
    }

    private void toChooseRoom() {
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        // Passes the current room so the chooser can mark it. The result is handled by
        // onRoomChooseBack through the matching request code.
        intent.putExtra("selectRoomId", catEye.getRoomId());
        startActivityForResult(intent, BWRequestCode.ACTIVITY_CHOOSE_ROOM);
    }

    private void toBodySceneSetting() {
        Intent intent = new Intent(this, BodySceneActivity.class);
        // The uid and the current alarm flag go to the body-sense screen. Its returned "enable"
        // extra is applied in onBodySceneEditBack.
        intent.putExtra("uid", catEye.getUid());
        intent.putExtra("enable", alarmEnable);
        startActivityForResult(intent, BWRequestCode.ACTIVITY_CAT_EYE_BODY_SCENE);
    }

    private void showDelTip() {
        PopViewHelper.getTipDialog(this, getString(R.string.tip), "该操作会删除猫眼设备，是否继续？", getString(R.string.cancel), getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Deletion is identified by the local id, the device name and the bid together.
                // onCatEyeDel closes this screen only once the presenter reports success.
                getPresenter().delCatEye(catEyeId, catEye.getName(), catEye.getBid());
            }
        }).show();
    }

    private void showRebootTip() {
        PopViewHelper.getTipDialog(this, getString(R.string.tip), "该操作会重启猫眼，是否继续？", getString(R.string.cancel), getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Sends the reboot request using the uid copied from the device list. Progress and
                // the timer come from onRebootReq, and the outcome is shown by onReboot.
                getPresenter().rebootCatEye(catEye.getUid());
            }
        }).show();
    }

    private void showUpdateTip() {
        final String context = "升级过程中可通过猫眼左上角通知栏查看固件下载进度，下载完成后升级固件时猫眼会与服务器断开连接，升级成功后请重新进入猫眼列表使用，是否升级猫眼固件程序?";
        PopViewHelper.getTipDialog(this,
                getString(R.string.tip),
                context,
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
                        dialog.dismiss();
                        // Starts the firmware upgrade. onCatEyeUpdateReq shows progress, and
                        // onCatEyeUpdate turns the returned status code into a toast.
                        getPresenter().updateCatEye(catEye.getUid());
                    }
                }).show();
    }

    private void showRingChooseDialog() {
        List<DialogListItem> listItems = new ArrayList<>();
        // Item tags "0" to "2" match selectedRing, so the tone the device reported is pre-checked.
        // If selectedRing is null or holds any other tag, none of the three items is checked.
        listItems.add(new DialogListItem("0", "门铃一", "0".equals(selectedRing)));
        listItems.add(new DialogListItem("1", "门铃二", "1".equals(selectedRing)));
        listItems.add(new DialogListItem("2", "门铃三", "2".equals(selectedRing)));
        final ListCenterDialog listDialog = PopViewHelper.getListDialog(this, "门铃音", listItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The index `which` points into listItems, which is captured from the enclosing
                // method. Its tag always parses to 0, 1 or 2, so the request only ever sends a
                // built-in tone number.
                DialogListItem listItem = listItems.get(which);
                String selectedTag = listItem.getItemTag();
                getPresenter().setDoorbellRingTone(catEye.getUid(), Integer.parseInt(selectedTag));
            }
        });
        listDialog.show();
    }

    private void showEditNameDialog() {
        final EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle("修改名称")
                .setTip("请输入名称")
                .setEditText(catEye.getNick())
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
                        // When checkInputAndToast rejects the text, the dialog stays open so the
                        // user can correct the name.
                        if (!checkInputAndToast(editStr)) return;
                        dialog.dismiss();
                        // The trimmed name is kept in a field because onCatEyeEditNameBack only
                        // receives a success flag. For example, "  Door  " is sent and later
                        // displayed as "Door".
                        newName = editStr.trim();
                        getPresenter().editName(catEyeId, catEye.getBid(), newName);
                    }
                });
        editDialog.show();
    }

    /**
     * Holds the last name sent by the rename dialog until the presenter's result arrives.
     */
    private String newName;

    @Override
    public CatEyeEditContract.Ptr bindPresenter() {
        return new CatEyeEditPtr(this);
    }

    @Override
    public void onConnectCatEye() {
        loadProgress("正在连接猫眼···");
        addTimer();
    }

    @Override
    public void onCatEyeConnected() {
        // The connection is up, so the timer from onConnectCatEye is cleared and the device-list
        // fetch begins.
        removeTimer();
        getPresenter().getCatEyeList();
    }

    @Override
    public void onConnectCatEyeError(final String msg) {
        removeTimer();
        // The error dialog is shown only after the progress dialog has finished dismissing, so the
        // two never overlap.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showTipDialog(msg);
            }
        });
    }

    @Override
    public void onGetCatEyeListReq() {
        loadProgress(R.string.loading);
        addTimer();
    }

    @Override
    public void onCatEyeList(List<CatEye> catEyeList) {
        removeTimer();
        if (catEyeList == null) {
            dismissProgress(null);
            return;
        }
        // The first list entry whose name equals this record's name supplies the uid, and the info
        // query then continues. A null list or no match only clears progress, leaving the uid
        // empty and the live fields unset.
        for (CatEye catEye1 : catEyeList) {
            if (catEye1.getName().equals(catEye.getName())) {
                catEye.setUid(catEye1.getUid());
                onReadyToQuery();
                return;
            }
        }
        dismissProgress(null);
    }

    @Override
    public void onReadyToQuery() {
        // The online status comes from the shared cache, keyed by device name. An offline device
        // gets an error message, and no info request is sent.
        if (!CatEyeStatusCache.getInstance().isOnline(catEye.getName())) {
            onErrorMsg("猫眼不在线");
            return;
        }
        getPresenter().getCatEyeE6DeviceInfo(catEye, catEye.getRole());
    }

    @Override
    public void onInfoQuery() {
        loadProgress(R.string.loading);
        addTimer();
    }

    @Override
    public void onCatInfo(CatEyeDeviceInfo info) {
        dismissProgress(null);
        removeTimer();

        // The alarm and doorbell-light flags count as on only when their value is exactly 1. Any
        // other value shows them as off.
        int alarmEnable = info.getAlarmEnable();
        this.alarmEnable = alarmEnable == 1;
        mTvAlarmStatus.setText(alarmEnable == 1 ? "已开启" : "已关闭");
        mTvNet.setText(info.getWifiConfig());
        mIvDoorbellLightSwitch.setSelected(info.getDbLightEnable() == 1 ? true : false);
        selectedRing = info.getDoorbellRing();
        String ringStr;
        // Tags "0", "1" and "2" map to the three built-in tone labels. Any other tag falls back to
        // the ring name the device itself reports.
        ringStr = "0".equals(selectedRing) ? "门铃一" :
                "1".equals(selectedRing) ? "门铃二" :
                        "2".equals(selectedRing) ? "门铃三" :
                                info.getDoorbellRingName();
        mTvRing.setText(ringStr);
        // The version row is made visible only here, so it appears only after a successful info
        // query.
        mTvSoftVer.setVisibility(View.VISIBLE);
        mTvSoftVer.setText("版本号:" + info.getSwVersion());
    }

    @Override
    public void onCatInfo(String msg) {
        // The failure overload only clears the progress and timer, so the live fields keep their
        // earlier values or stay blank.
        dismissProgress(null);
        removeTimer();
    }

    @Override
    public void onCatEyeNameEdit() {
        loadProgress(R.string.app_in_setting);
        addTimer();
    }

    @Override
    public void onCatEyeEditNameBack(boolean successful) {
        removeTimer();
        dismissProgress(null);
        if (successful) {
            // The stored nick and the label are changed only on success, so a failed rename leaves
            // the old name showing.
            catEye.setNick(newName);
            setTextValue(mTvNick, newName);
        } else {
            showToast("设置失败");
        }
    }

    @Override
    public void onCatEyeRoomEdit() {
        // This step shows progress without a timer, and onCatEyeRoomEditSuccess dismisses it when
        // the new room is stored.
        loadProgress( R.string.app_in_setting);
    }

    @Override
    public void onCatEyeRoomEditSuccess(int newRoom, String roomName) {
        dismissProgress(null);
        catEye.setRoomId(newRoom);
        catEye.setRoomName(roomName);
        setTextValue(mTvRoomName, roomName);
    }

    @Override
    public void onCatEyeConfig() {
        loadProgress(R.string.app_in_setting);
        addTimer();
    }

    @Override
    public void onDoorbellLightSwitch(boolean newStatus, boolean successful) {
        removeTimer();
        dismissProgress(null);
        if (successful) {
            // On success the icon takes the state the presenter reports, not a flipped copy of the
            // old state.
            mIvDoorbellLightSwitch.setSelected(newStatus);
        } else {
            showTipDialog("设置失败");
        }
    }

    @Override
    public void onRingToneSetting(int seletedTone, boolean successful) {
        removeTimer();
        dismissProgress(null);
        if (successful) {
            // This is the label for tone 0, and also for any value outside 0 to 2. selectedRing is
            // then stored as a decimal string, so a result of 2 becomes "2" and pre-checks the
            // third item the next time the dialog opens.
            String ringStr = "门铃一";
            switch (seletedTone) {
                case 0:
                    break;
                case 1:
                    ringStr = "门铃二";
                    break;
                case 2:
                    ringStr = "门铃三";
                    break;
                default:
                    break;
            }
            selectedRing = seletedTone + "";
            mTvRing.setText(ringStr);
        } else {
            showTipDialog("设置失败");
        }
    }

    @Override
    public void onCatEyeUpdateReq() {
        loadProgress(R.string.app_update_req);
    }

    @Override
    public void onCatEyeUpdate(final int status) {
        // The status is read after the progress dialog closes. Codes 0 to 4 each show a toast, and
        // any other code shows nothing.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                switch (status) {
                    case 0:
                        showToast("升级失败");
                        break;
                    case 1:
                        showToast("需要更新");
                        break;
                    case 2:
                        showToast("正在更新，升级过程中猫眼会与服务器断开连接");
                        break;
                    case 3:
                        showToast("电量不足");
                        break;
                    case 4:
                        showToast("存储空间不足");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onRebootReq() {
        loadProgress(R.string.executing);
        addTimer();
    }

    @Override
    public void onReboot(boolean successful) {
        removeTimer();
        dismissProgress(null);
        if (successful) {
            showToast("重启指令已发送");
        } else {
            showToast("操作失败");
        }
    }

    @Override
    public void onCatEyeDelReq() {
        loadProgress(R.string.executing);
        addTimer();
    }

    @Override
    public void onCatEyeDel(final boolean successful) {
        removeTimer();
        // On success the activity finishes only after the progress dialog is gone, so the screen
        // does not close while that dialog is still being dismissed.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (successful) {
                    finish();
                } else {
                    showToast("操作失败");
                }
            }
        });
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code. Any other code is passed to the base class only.
        switch (requestCode) {
            case BWRequestCode.ACTIVITY_CHOOSE_ROOM:// 房间选择返回
                onRoomChooseBack(resultCode, data);
                break;
            case BWRequestCode.ACTIVITY_CAT_EYE_BODY_SCENE:
                onBodySceneEditBack(resultCode, data);
                break;
        }
    }

    private void onRoomChooseBack(int resultCode, Intent data) {
        // When the base-class check rejects the result code or data, the room stays unchanged. A
        // missing "roomId" extra becomes -1. The change is applied locally only in
        // onCatEyeRoomEditSuccess.
        if (resultDataInValid(resultCode, data)) return;
        int roomId = data.getIntExtra("roomId", -1);
        String roomName = data.getStringExtra("roomName");
        getPresenter().editRoom(catEye.getName(), roomId, roomName);
    }

    private void onBodySceneEditBack(int resultCode, Intent data) {
        if (resultDataInValid(resultCode, data)) return;
        // A missing "enable" extra keeps the current value, so the status label is still refreshed
        // but shows no change.
        alarmEnable = data.getBooleanExtra("enable", alarmEnable);
        mTvAlarmStatus.setText(alarmEnable ? "已开启" : "已关闭");
    }

}
