/*
 * Shows and edits the settings of one peephole device, built from a PeepHoleBean and a
 * PeepHoleDetailResponse taken from the launching Intent. onCreate binds the views, registers on
 * the EventBus and reads both extras before init fills the labels, so both extras must be present.
 * Clicks send commands through icvss, mostly after checking that the device uid is non-empty, and
 * some change their view at once. Replies arrive later as JSON messages on mHandler, which shows
 * toasts and, for a nickname change, updates the label and posts the new nick. Body-sense switch
 * events update the shared peepHoleDetail, which is handed on when BodySenseSettingActivity is
 * opened.
 */
package com.peldelia.activity.brivaro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.EventBusModel.SetBodySenseSwitch;
import com.peldelia.bean.EventBusModel.UpdateNickSuccess;
import com.peldelia.bean.brivaro.PeepHoleBean;
import com.peldelia.bean.brivaro.PeepHoleDetailResponse;
import com.peldelia.utils.SpinnerDialogUtil;
import com.fentezo.cateye.util.FileHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_peep_hole_setting)
public class PeepHoleSettingActivity extends BaseActivity {

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.ll_nick)
    private LinearLayout ll_nick;
    @ViewInject(R.id.ll_hardware_update)
    private LinearLayout ll_hardware_update;
    @ViewInject(R.id.tv_nick)
    private TextView tv_nick;
    @ViewInject(R.id.tv_ring)
    private TextView tv_ring;
    @ViewInject(R.id.tv_net)
    private TextView tv_net;
    @ViewInject(R.id.tv_device_no)
    private TextView tv_device_no;
    @ViewInject(R.id.tv_hardware_version)
    private TextView tv_hardware_version;
    @ViewInject(R.id.swithch_light)
    private CheckedTextView swithch_light;
    @ViewInject(R.id.btn_restart)
    private Button btn_restart;
    @ViewInject(R.id.btn_delete_device)
    private Button btn_delete_device;
    @ViewInject(R.id.swithch_receive_ring)
    private CheckedTextView swithch_receive_ring;
    @ViewInject(R.id.ll_ring_set)
    private LinearLayout ll_ring_set;
    @ViewInject(R.id.ll_body_sense)
    private LinearLayout ll_body_sense;
    /**
     * Holds the last text that passed the nick dialog's checks; the handler reads it when the
     * "setnick" reply arrives, so the label shows whatever was entered most recently, not
     * necessarily the text that reply belongs to.
     */
    private String updateNick;
    /**
     * Mutated by bodySenseSwith and passed on to BodySenseSettingActivity, so that screen receives
     * the latest alarm_enable value seen here.
     */
    private PeepHoleDetailResponse peepHoleDetail;
    /**
     * An empty uid is treated as an offline device, while bid is what the delete and nick commands
     * use.
     */
    private PeepHoleBean bean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        EventBus.getDefault().register(this);
        // Both extras are cast and then used in init without null checks, so a caller that omits
        // either one makes init throw.
        bean = (PeepHoleBean) getIntent().getSerializableExtra("bean");
        peepHoleDetail = (PeepHoleDetailResponse) getIntent().getSerializableExtra("peepHoleDetail");
        // Must come after inject and after both extras are read, since init writes into bound
        // views using bean and peepHoleDetail.
        init();
    }

    private void init() {
        theme.setText(R.string.setting);
        tv_nick.setText(bean.getNick());
        tv_net.setText(peepHoleDetail.getWifi_config());
        // The switch is checked only for the exact string "1"; null or any other value leaves it
        // unchecked.
        swithch_light.setChecked("1".equals(peepHoleDetail.getDb_light_enable()));
        // Ring codes "0" to "2" map to the three built-in names, and "3" shows the custom name
        // from the detail; any other value leaves the layout's default text.
        if ("0".equals(peepHoleDetail.getDoorbell_ring()))
            tv_ring.setText(R.string.ring_1);
        else if ("1".equals(peepHoleDetail.getDoorbell_ring()))
            tv_ring.setText(R.string.ring_2);
        else if ("2".equals(peepHoleDetail.getDoorbell_ring()))
            tv_ring.setText(R.string.ring_3);
        else if ("3".equals(peepHoleDetail.getDoorbell_ring()))
            tv_ring.setText(peepHoleDetail.getDoorbell_ring_name());
        tv_device_no.setText(bean.getName());
        // The switch shows the inverse of the stored "receiveRing" flag, so checked means rings
        // are not received; a missing key reads as true and the switch starts unchecked.
        swithch_receive_ring.setChecked(!sp.getBoolean("receiveRing", true));//默认收铃声
        //是否是最新版本提示语句
        if (bean.getRemoteupg() == 0) {
            tv_hardware_version.setText(R.string.toast_is_new_version);
        } else {
            tv_hardware_version.setText(R.string.find_new_version);
        }
    }

    /**
     * xUtils wires this private method as the click handler for every listed id, including
     * ll_clear, which has no field of its own.
     */
    @Event({R.id.press_back, R.id.ll_nick, R.id.swithch_light, R.id.btn_restart, R.id.btn_delete_device, R.id.swithch_receive_ring, R.id.ll_ring_set, R.id.ll_hardware_update, R.id.ll_clear, R.id.ll_body_sense})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.ll_nick:
                showUpdateNickDialog();
                break;
            case R.id.swithch_light:
                // TextUtils.isEmpty covers both null and "", so in either case nothing is sent and
                // the switch keeps its state.
                if (TextUtils.isEmpty(bean.getUid())) {
                    showToast(R.string.toast_device_offline);
                    return;
                }
                // The check state is flipped right after the command is sent; the
                // db_light_enable_result reply only produces a toast and never reverts the switch.
                if (swithch_light.isChecked()) {
                    icvss.brivaroSetDoorbellLight(bean.getUid(), 0);
                    swithch_light.setChecked(false);
                } else {
                    icvss.brivaroSetDoorbellLight(bean.getUid(), 1);
                    swithch_light.setChecked(true);
                }
                break;
            case R.id.btn_restart:
                if (TextUtils.isEmpty(bean.getUid())) {
                    showToast(R.string.toast_device_offline);
                    return;
                }
                icvss.brivaroRestartDevice(bean.getUid());
                break;
            case R.id.btn_delete_device:
                showDeleteDialog();
                break;
            case R.id.swithch_receive_ring:
                // Preference and check mark move in opposite directions: for example, unchecked
                // becomes checked and stores receiveRing=false.
                if (swithch_receive_ring.isChecked()) {
                    swithch_receive_ring.setChecked(false);
                    sp.putBoolean("receiveRing", true);
                } else {
                    swithch_receive_ring.setChecked(true);
                    sp.putBoolean("receiveRing", false);
                }
                break;
            case R.id.ll_ring_set:
                if (TextUtils.isEmpty(bean.getUid())) {
                    showToast(R.string.toast_device_offline);
                    return;
                }
                // Array order matches codes 0 to 2 used in init; the custom ring, code "3", is not
                // offered here.
                final String[] rings = {getString(R.string.ring_1), getString(R.string.ring_2), getString(R.string.ring_3)};
                SpinnerDialogUtil.spinner(this, false, rings, new SpinnerDialogUtil.selectLisener() {
                    @Override
                    public void select(int index) {
                        // The chosen index is sent as the ringtone code and the label changes at
                        // once; the set_doorbell_ring_result reply only produces a toast.
                        icvss.brivaroSetDoorbellRingtone(bean.getUid(), index);
                        tv_ring.setText(rings[index]);
                    }
                });
                break;
            case R.id.ll_hardware_update:
                if (TextUtils.isEmpty(bean.getUid())) {
                    showToast(R.string.toast_device_offline);
                    return;
                }
                // The upgrade dialog opens only when remoteupg is non-zero, consistent with the
                // version text set in init.
                if (bean.getRemoteupg() == 0) {
                    showToast(R.string.toast_is_new_version);
                    return;
                }
                showUpdateHWDialog();
                break;
            case R.id.ll_clear:
                showClearDialog();
                break;
            case R.id.ll_body_sense:
                if (TextUtils.isEmpty(bean.getUid())) {
                    showToast(R.string.toast_device_offline);
                    return;
                }
                // The same bean and detail objects are passed on as serializable extras, so the
                // child receives copies of their current state.
                Intent intent = new Intent(this, BodySenseSettingActivity.class);
                intent.putExtra("bean", bean);
                intent.putExtra("peepHoleDetail", peepHoleDetail);
                startActivity(intent);
                break;
        }
    }

    private void showUpdateHWDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.whether_update_peephole_hw);
        builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Upgrade is addressed by uid, unlike delete and nick, which use bid; its outcome
                // arrives as an "upgrade_result" message.
                icvss.brivaroUpgradeDevice(bean.getUid());
            }
        });
        builder.setNegativeButton(R.string.str_cancel, null);
        builder.show();
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.whether_delete_device);
        builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Delete uses bid and has no uid check, so it can be sent while the device is
                // treated as offline; the result comes back as "rmbdy_result".
                icvss.brivaroDelDevice(bean.getBid());
            }
        });
        builder.setNegativeButton(R.string.str_cancel, null);
        builder.show();
    }

    private void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.prompt_delete_img_cache);
        builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The folder under FileHelper's root path is removed, and the success toast
                // follows the delFolder call without any check of its outcome.
                String path = FileHelper.getRootFilePath() + "com.equessdk.app/";
                FileHelper.delFolder(path);
                showToast(R.string.toast_clear_success);
            }
        });
        builder.setNegativeButton(R.string.str_cancel, null);
        builder.show();
    }

    void showUpdateNickDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setMessage(" ");
        final EditText edittext = new EditText(this);
        edittext.setPadding(12, 12, 12, 12);
        edittext.setHint(R.string.prompt_enter_nick);
        edittext.setMaxLines(1);
        edittext.setHintTextColor(getResources().getColor(R.color.dark_gray));
        adb.setView(edittext);
        adb.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empty text is rejected, as is anything over 10 characters: "FrontDoor01" has 11
                // and fails, "FrontDoor1" has 10 and is sent.
                updateNick = edittext.getText().toString();
                if (TextUtils.isEmpty(updateNick)) {
                    showToast(R.string.toast_name_cannot_null);
                } else if (updateNick.length() > 10) {
                    showToast(R.string.toast_length_cannot_over_ten);
                } else {
                    // The nick label is not changed here; it is updated only when the "setnick"
                    // reply reaches mHandler.
                    icvss.brivaroSetDeviceNick(bean.getBid(), updateNick);
                    dialog.dismiss();
                }
            }
        }).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Delivered on the main thread; copying the enable value into peepHoleDetail means the next
     * BodySenseSettingActivity launch starts from it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bodySenseSwith(SetBodySenseSwitch senseSwitch) {
        peepHoleDetail.setAlarm_enable(senseSwitch.getEnable());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the register call in onCreate, so no further events reach
        // this finished activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only messages with what 0 are handled, and their obj is cast to JSONObject; optString yields
     * "" for a missing method, so unknown or absent methods fall through with no effect.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    JSONObject json = (JSONObject) msg.obj;
                    String method = json.optString("method");
                    if ("setnick".equals(method)) {
                        showToast(R.string.toast_successful_operation);
                        // The label, and the UpdateNickSuccess event posted below, take the nick
                        // from updateNick rather than from the reply.
                        tv_nick.setText(updateNick);
                        UpdateNickSuccess success = new UpdateNickSuccess();
                        success.setNick(updateNick);
                        EventBus.getDefault().post(success);
                    } else if ("db_light_enable_result".equals(method)) {
                        // optInt gives 0 when "result" is missing, so a reply without it is
                        // reported as a failure.
                        int result = json.optInt("result");
                        if(result == 1) {
                            showToast(R.string.toast_successful_operation);
                        }else {
                            showToast(R.string.toast_operation_failed);
                        }
                    } else if ("set_doorbell_ring_result".equals(method)) {
                        int result = json.optInt("result");
                        if(result == 1) {
                            showToast(R.string.toast_successful_operation);
                        }else {
                            showToast(R.string.toast_operation_failed);
                        }
                    } else if ("rmbdy_result".equals(method)) {
                        int code = json.optInt("code");
                        // Only code 4000 counts as success; the application is then asked to
                        // finish the peephole home activity, while this screen is not finished
                        // here.
                        if(code == 4000) {
                            showToast(R.string.toast_successful_operation);
                            ((MainApplication) getApplicationContext()).finishPeepHoleHomeActivity();
                        }else {
                            showToast(R.string.toast_operation_failed);
                        }
                    } else if ("restart_device_result".equals(method)) {
                        int result = json.optInt("result");
                        if(result == 1) {
                            showToast(R.string.toast_successful_operation);
                        }else {
                            showToast(R.string.toast_operation_failed);
                        }
                    } else if ("upgrade_result".equals(method)) {
                        //result: 升级失败0 ；1 需要升级；2升级中；3低电量；4存储空间不足;
                        int result = json.optInt("result");
                        // Results 0 to 4 each get their own toast; any other value shows nothing.
                        if (result == 0) {
                            showToast(R.string.toast_upgrade_fail);
                        } else if (result == 1) {
                            showToast(R.string.toast_need_update);
                        } else if (result == 2) {
                            showToast(R.string.toast_updating);
                        } else if (result == 3) {
                            showToast(R.string.toast_low_battery);
                        } else if (result == 4) {
                            showToast(R.string.toast_not_enough_storage_available);
                        }
                    }
                    break;
            }
        }
    };
}
