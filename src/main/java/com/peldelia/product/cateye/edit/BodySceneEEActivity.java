/*
 * Shows and edits a cat-eye device's motion-detection alarm settings: the on/off switch, delay,
 * sensitivity, photo or video mode, burst count, ring tone and volume. On start it wakes the
 * device and asks the presenter for its info, which comes back through onCatInfo and fills the
 * fields that refreshUi renders. Each settings row opens a list dialog. A choice passes through
 * wakeUpToDoAction, which checks the online cache and then has the presenter wake the device
 * before the matching setter runs. Presenter callbacks first show progress and start a timer, then
 * remove the timer, store the confirmed value and refresh. The switch state is returned to the
 * caller as the activity result.
 */
package com.peldelia.product.cateye.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentezo.baselib.cache.CatEyeStatusCache;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.dialog.listdialog.ListCenterDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.google.gson.Gson;
import com.peldelia.R;
import com.peldelia.product.cateye.contract.CatEyePirEEContract;
import com.peldelia.product.cateye.ptr.CatEyePirEEPtr;

import java.util.ArrayList;
import java.util.List;

public class BodySceneEEActivity extends BaseMvpActivity<CatEyePirEEContract.Ptr> implements CatEyePirEEContract.View {
    private final String AlarmMode_Capture = "0";
    private final String AlarmMode_Video = "1";
    /**
     * Mirrors the switch; seeded from the "enable" extra, overwritten by device info and
     * onAlarmSwitch, and sent back in the result intent by onAlarmSwitch and finish.
     */
    private boolean alarmEnable;
    private int role;
    private String catEyeMac;
    private String catEyeUid;
    String catEyeBid;
    /**
     * Delay in seconds; the dialog offers 5, 10, 15 or 20, while device info may hold any value.
     */
    private int alarmDelay = 1;//延迟时间点
    private int alarmScene;//灵敏度
    /**
     * Device alarm-mode code; parseAlarmMode shows 0, 2 and 3 as photo (1, 3 and 5 shots) and 1, 4
     * and 5 as video.
     */
    private int alarmMode;
    /**
     * Burst size kept in step with mode (1, 3 or 5); it only decides which row the count dialog
     * shows as checked.
     */
    int captureNum = 1;//抓拍的张数
    private int alarmTone = 1;//报警声
    private int alarmVolume = 1;//音量
    private ImageView mIvSceneSwitch;
    private TextView mTvTime;
    private TextView mTvSensitivity;
    private TextView mTvMode;
    private TextView mTvCount;
    private TextView mTvTone;
    private TextView mTvVolume;
    private LinearLayout mLlTime;
    private LinearLayout mLlSensitivity;
    private LinearLayout mLlMode;
    private LinearLayout mLlCount;
    private LinearLayout mLlTone;
    private LinearLayout mLlVolume;
    /**
     * Same code space as alarmMode, but drives the mode and count labels and the dialogs' checked
     * rows; onCatInfo sets both to the same value.
     */
    int mode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so the ids, role and initial switch state are set
        // before any base-class setup that runs there.
        catEyeUid = getIntent().getStringExtra("uid");
        catEyeBid = getIntent().getStringExtra("bid");
        role = getIntent().getIntExtra("role", 0);
        catEyeMac = getIntent().getStringExtra("catEyeMac");
        alarmEnable = getIntent().getBooleanExtra("enable", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_body_scene);
        setTitle("智能人体侦测");
    }

    @Override
    protected void initView() {
        mIvSceneSwitch = findViewById(R.id.iv_scene_switch);
        mTvTime = findViewById(R.id.tv_alarm_time);
        mTvSensitivity = findViewById(R.id.tv_sensitivity);
        mTvMode = findViewById(R.id.tv_alarm_mode);
        mTvCount = findViewById(R.id.tv_photo_nums);
        mTvTone = findViewById(R.id.tv_alrm_ring_select);
        mTvVolume = findViewById(R.id.tv_voice_level);
        mLlTime = findViewById(R.id.ll_alarm_time);
        mLlSensitivity = findViewById(R.id.ll_sensitivity);
        mLlMode = findViewById(R.id.ll_alarm_mode);
        mLlCount = findViewById(R.id.ll_photo_nums);
        mLlTone = findViewById(R.id.ll_alrm_ring_select);
        mLlVolume = findViewById(R.id.ll_voice_level);

        // Shows the caller's switch state at once, before the device reports its real state.
        mIvSceneSwitch.setSelected(alarmEnable);

        // Action 0 is the initial query; onWakeUp shows the loading text for it instead of the
        // setting text.
        wakeUpToDoAction(0, new IWakeUpListener() {
            @Override
            public void onWakeUp() {
                getPresenter().getCatEyeCE200DeviceInfo(catEyeBid, role);
            }
        });


    }

    @Override
    protected void refreshUi() {
        // Posted to the UI thread so presenter callbacks can call refreshUi from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // parseToSetAlarmMode below writes the same two labels again from mode, so the
                // text shown in the end follows mode, not alarmMode.
                parseAlarmMode(alarmMode);

                mIvSceneSwitch.setSelected(alarmEnable);
                mTvTime.setText(alarmDelay + "秒");
                // Any sensitivity other than 1 shows as low.
                mTvSensitivity.setText(alarmScene == 1 ? "高" : "低");
                parseToSetAlarmMode();
                parseToSetAlarmTone(alarmTone);
                // Concatenated into a String because TextView.setText(int) would treat the number
                // as a resource id.
                mTvVolume.setText("" + alarmVolume);
            }
        });
    }

    /**
     * Maps tone codes 0–7 to the same labels the tone dialog lists; any other code leaves the
     * label unchanged.
     */
    private void parseToSetAlarmTone(int tone) {
        switch (tone) {
            case 0:
                mTvTone.setText("静音");
                break;
            case 1:
                mTvTone.setText("你是谁呀");
                break;
            case 2:
                mTvTone.setText("嘟嘟声");
                break;
            case 3:
                mTvTone.setText("报警声");
                break;
            case 4:
                mTvTone.setText("尖啸声");
                break;
            case 5:
                mTvTone.setText("您好，请按门铃");
                break;
            case 6:
                mTvTone.setText("我想死你们了");
                break;
            case 7:
                mTvTone.setText("新年快乐，恭喜发财");
                break;
        }
    }

    /**
     * Codes outside 0–5 leave both labels as they were.
     */
    private void parseAlarmMode(int alarmMode) {
        switch (alarmMode) {
            case 0:
                mTvMode.setText("拍照");
                mTvCount.setText("1");
                break;
            case 1:
                mTvMode.setText("录像");
                mTvCount.setText("录像不支持");
                break;
            case 2:
                mTvMode.setText("拍照");
                mTvCount.setText("3");
                break;
            case 3:
                mTvMode.setText("拍照");
                mTvCount.setText("5");
                break;
            case 4:
                mTvMode.setText("录像");
                mTvCount.setText("录像不支持");
                break;
            case 5:
                mTvMode.setText("录像");
                mTvCount.setText("录像不支持");
                break;
        }
    }


    /**
     * Unlike parseAlarmMode, the default branch shows video for 1, 4, 5 and any other unknown
     * code.
     */
    private void parseToSetAlarmMode() {
        switch (mode) {
            case 0:
                mTvMode.setText("拍照");
                mTvCount.setText("1");
                break;
            case 2:
                mTvMode.setText("拍照");
                mTvCount.setText("3");
                break;
            case 3:
                mTvMode.setText("拍照");
                mTvCount.setText("5");
                break;
            default:
                mTvMode.setText("录像");
                mTvCount.setText("录像不支持");
                break;
        }
    }

    @Override
    protected void initListener() {
        mIvSceneSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wakeUpToDoAction(1, new IWakeUpListener() {
                    @Override
                    public void onWakeUp() {
                        // Decides on the current switch state; the switch only changes when the
                        // device confirms through onAlarmSwitch.
                        if (mIvSceneSwitch.isSelected()) {
                            //当前打开，需要关闭动作
                            getPresenter().enableAlarm(catEyeBid, false);
                        } else {
                            //当前关闭，需要开启动作
                            getPresenter().enableAlarm(catEyeBid, true);
                        }
                    }
                });
            }
        });

        mLlTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeChoose();
            }
        });
        mLlSensitivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSensitivityChoose();
            }
        });
        mLlMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModeChoose();
            }
        });
        mLlCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gate checks alarmMode while the checked row comes from mode; e.g. mode 2
                // sets captureNum to 3 so the "3" row opens checked. Video modes show a toast and
                // no dialog.
                if (alarmMode == 0 || alarmMode == 2 || alarmMode == 3) {
                    switch (mode) {
                        case 0:
                            captureNum = 1;
                            break;
                        case 2:
                            captureNum = 3;
                            break;
                        case 3:
                            captureNum = 5;
                            break;
                    }

                } else {
                    showToast("录像不支持连拍选择");
                    return;
                }
                showCountChoose();
            }
        });
        mLlTone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRingToneChoose();
            }
        });
        mLlVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVolumeChoose();
            }
        });
    }

    /**
     * Offers volume 0–6; the tag is the number sent to the device, and the field only changes on a
     * successful onAlarmVolumeSetBack.
     */
    private void showVolumeChoose() {
        List<DialogListItem> listItems = new ArrayList<>();
        listItems.add(new DialogListItem("0", "0", alarmVolume == 0));
        listItems.add(new DialogListItem("1", "1", alarmVolume == 1));
        listItems.add(new DialogListItem("2", "2", alarmVolume == 2));
        listItems.add(new DialogListItem("3", "3", alarmVolume == 3));
        listItems.add(new DialogListItem("4", "4", alarmVolume == 4));
        listItems.add(new DialogListItem("5", "5", alarmVolume == 5));
        listItems.add(new DialogListItem("6", "6", alarmVolume == 6));
        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, "音量", listItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                // Tags are digit strings, so Integer.parseInt cannot fail here; the tag is
                // captured before the wake-up because the request runs later.
                final String itemTag = listItems.get(which).getItemTag();
                wakeUpToDoAction(6, new IWakeUpListener() {
                    @Override
                    public void onWakeUp() {
                        getPresenter().setAlarmVolume(catEyeBid, Integer.parseInt(itemTag));
                    }
                });
            }
        });
        listDialog.show();
    }

    /**
     * Tag is the tone code, in the order parseToSetAlarmTone uses; alarmTone is only updated by
     * onAlarmToneSetBack.
     */
    private void showRingToneChoose() {
        List<DialogListItem> listItems = new ArrayList<>();
        listItems.add(new DialogListItem("0", "静音", alarmTone == 0));
        listItems.add(new DialogListItem("1", "你是谁呀", alarmTone == 1));
        listItems.add(new DialogListItem("2", "嘟嘟声", alarmTone == 2));
        listItems.add(new DialogListItem("3", "报警声", alarmTone == 3));
        listItems.add(new DialogListItem("4", "尖啸声", alarmTone == 4));
        listItems.add(new DialogListItem("5", "您好，请按门铃", alarmTone == 5));
        listItems.add(new DialogListItem("6", "我想死你们了", alarmTone == 6));
        listItems.add(new DialogListItem("7", "新年快乐，恭喜发财", alarmTone == 7));
        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, "报警铃声", listItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                final String itemTag = listItems.get(which).getItemTag();
                wakeUpToDoAction(5, new IWakeUpListener() {
                    @Override
                    public void onWakeUp() {
                        getPresenter().setAlarmTone(catEyeBid, Integer.parseInt(itemTag));
                    }
                });
            }
        });
        listDialog.show();
    }

    /**
     * Burst choice is encoded as a photo mode: 1 shot sends mode 0, 3 sends mode 2, 5 sends mode
     * 3. mode and captureNum change inside the wake-up callback, before the device answers, so an
     * offline device leaves them untouched.
     */
    private void showCountChoose() {
        List<DialogListItem> listItems = new ArrayList<>();
        listItems.add(new DialogListItem("1", "1", captureNum == 1));
        listItems.add(new DialogListItem("3", "3", captureNum == 3));
        listItems.add(new DialogListItem("5", "5", captureNum == 5));
        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, "连拍张数", listItems);
        listDialog.setOnItemClickListener((dialog, which) -> {
            dialog.dismiss();
            final String itemTag = listItems.get(which).getItemTag();
            wakeUpToDoAction(4, new IWakeUpListener() {
                @Override
                public void onWakeUp() {
                    switch (Integer.parseInt(itemTag)) {
                        case 1://短连拍
                            mode = 0;
                            captureNum = 1;
                            break;
                        case 3://中连拍
                            mode = 2;
                            captureNum = 3;
                            break;
                        case 5://长连拍
                            mode = 3;
                            captureNum = 5;
                            break;
                    }
                    // Sent as a string, matching the String argument onAlarmModeSetBack and
                    // onAlarmModeSetFailure receive.
                    getPresenter().setAlarmMode(catEyeBid, String.valueOf(mode));
                }
            });
        });
        listDialog.show();
    }

    /**
     * Photo row is checked for any photo code (0, 2 or 3). alarmMode is set from the tag right
     * away, even if the device is offline, while mode only changes after wake-up.
     */
    private void showModeChoose() {
        List<DialogListItem> listItems = new ArrayList<>();
        listItems.add(new DialogListItem("0", "拍照", (mode == 0 || mode == 2 || mode == 3)));
        listItems.add(new DialogListItem("1", "录像", mode == 1));
        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, "报警模式", listItems);
        listDialog.setOnItemClickListener((dialog, which) -> {
            dialog.dismiss();
            DialogListItem item = listItems.get(which);
            final String itemTag = listItems.get(which).getItemTag();
            alarmMode = Integer.parseInt(itemTag);
            wakeUpToDoAction(4, new IWakeUpListener() {
                @Override
                public void onWakeUp() {
                    // Choosing photo resets to single-shot mode 0; choosing video sets mode 1. The
                    // raw tag, "0" or "1", is what goes to the device.
                    if (item.getItemTag().equals("0")) {
                        captureNum = 1;
                        mode = 0;
                    } else if (item.getItemTag().equals("1")) {
                        mode = 1;
                    }
                    // Only "0" or "1" can reach the device from this dialog, so burst modes 2 and
                    // 3 come only from the count dialog.
                    getPresenter().setAlarmMode(catEyeBid, itemTag);
                }
            });
        });
        listDialog.show();
    }

    /**
     * Tag "1" is high and "0" is low, matching how refreshUi renders alarmScene.
     */
    private void showSensitivityChoose() {
        List<DialogListItem> listItems = new ArrayList<>();
        listItems.add(new DialogListItem("1", "高", alarmScene == 1));
        listItems.add(new DialogListItem("0", "低", alarmScene == 0));
        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, "监控灵敏度", listItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                dialog.dismiss();
                final String itemTag = listItems.get(which).getItemTag();
                // Stored before the request, so the local value already holds the new choice even
                // if the device is offline or the set fails.
                alarmScene = Integer.parseInt(itemTag);
                wakeUpToDoAction(3, new IWakeUpListener() {
                    @Override
                    public void onWakeUp() {
                        getPresenter().setAlarmScene(catEyeBid, Integer.parseInt(itemTag));
                    }
                });
            }
        });
        listDialog.show();
    }

    /**
     * The delay is likewise stored immediately; onAlarmTimeSetBack overwrites it with the
     * confirmed value only on success.
     */
    private void showTimeChoose() {
        List<DialogListItem> listItems = new ArrayList<>();
        listItems.add(new DialogListItem("5", "5秒", alarmDelay == 5));
        listItems.add(new DialogListItem("10", "10秒", alarmDelay == 10));
        listItems.add(new DialogListItem("15", "15秒", alarmDelay == 15));
        listItems.add(new DialogListItem("20", "20秒", alarmDelay == 20));

        ListCenterDialog listDialog = PopViewHelper.getListDialog(
                this, "侦测报警时间", listItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                dialog.dismiss();
                final String itemTag = listItems.get(which).getItemTag();
                // Parsed from tags such as "15", giving 15 seconds.
                alarmDelay = Integer.parseInt(itemTag);
                wakeUpToDoAction(2, new IWakeUpListener() {
                    @Override
                    public void onWakeUp() {
                        getPresenter().setAlarmTime(catEyeBid, Integer.parseInt(itemTag));
                    }
                });
            }
        });
        listDialog.show();
    }


    @Override
    protected void releaseResources() {

    }

    /**
     * Supplies the presenter that getPresenter returns throughout; the activity passes itself as
     * the view for callbacks.
     */
    @Override
    public CatEyePirEEContract.Ptr bindPresenter() {
        return new CatEyePirEEPtr(this);
    }

    /**
     * Gate for every device request: if the cache reports the MAC offline, an error message is
     * shown and the listener never runs. Otherwise the action code goes to the presenter, which
     * reports it back through onWakeUp(int).
     */
    private void wakeUpToDoAction(int action, final IWakeUpListener listener) {
        if (!CatEyeStatusCache.getInstance().isOnline(catEyeMac)) {
            onErrorMsg("猫眼不在线");
            return;
        }
        getPresenter().wakeUpCatEye(catEyeUid, action, listener);
    }

    @Override
    public void onWakeUp(int action) {
        // Action 0 (the initial info query) shows the loading text; every settings action shows
        // the in-setting text.
        if (action == 0) {
            loadProgress(R.string.loading);
        } else {
            loadProgress(R.string.app_in_setting);
        }
    }

    @Override
    public void onQuery() {
        // Starts a timer that each result callback cancels with removeTimer before dismissing the
        // progress.
        loadProgress(R.string.loading);
        addTimer();
    }

    @Override
    public void onCatInfo(CatEyeEEDeviceInfo catEyeDeviceInfo) {
        // Logs the whole device info as JSON.
        LogUtils.d("-------- BodySceneEEActivity onCatInfo 猫眼详情 --------" + new Gson().toJson(catEyeDeviceInfo));
        removeTimer();
        dismissProgress(null);

        // A pir_stat of 1 means enabled; any other value is off.
        alarmEnable = catEyeDeviceInfo.getPir_stat() == 1;
        alarmDelay = catEyeDeviceInfo.getLinger_alm_time();
        alarmScene = catEyeDeviceInfo.getAlm_sens();
        alarmMode = catEyeDeviceInfo.getAlm_mod();
        captureNum = catEyeDeviceInfo.getAlm_pic_num();
        alarmTone = catEyeDeviceInfo.getAlm_tone();
        alarmVolume = catEyeDeviceInfo.getAlm_vol();
        // Keeps mode equal to the device's alarm mode after a fresh read, so the labels and dialog
        // check marks agree.
        mode = alarmMode;
        refreshUi();
    }

    @Override
    public void onAlarmSwitch(boolean alarmSwitch) {
        // The result intent is set here as soon as the device confirms, and finish sets it again
        // with the same flag.
        removeTimer();
        dismissProgress(null);
        this.alarmEnable = alarmSwitch;
        mIvSceneSwitch.setSelected(alarmSwitch);
        Intent intent = new Intent();
        intent.putExtra("enable", alarmEnable);
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
    }

    @Override
    public void onAlarmSetReq() {
        // Shared start of every setter round trip; pairs with the removeTimer at the top of each
        // set callback.
        loadProgress(R.string.app_in_setting);
        addTimer();
    }

    @Override
    public void onAlarmTimeSetBack(final int alarmTime, final boolean success) {
        removeTimer();
        dismissProgress(null);
        if (success) {
            alarmDelay = alarmTime;
            refreshUi();
        } else {
            showToast("设置失败");
        }
    }


    /**
     * Same pattern as the delay: a success stores the confirmed scene and refreshes, a failure
     * only shows a toast.
     */
    @Override
    public void onAlarmSceneSetBack(final int scene, final boolean success) {
        removeTimer();
        dismissProgress(null);
        if (success) {
            alarmScene = scene;
            refreshUi();
        } else {
            showToast("设置失败");
        }
    }

    /**
     * Only clears progress and shows a toast; fields the dialog handlers already changed are left
     * as they are.
     */
    @Override
    public void onAlarmModeSetFailure(String mode) {
        removeTimer();
        dismissProgress(null);
        showToast("设置失败");
    }

    /**
     * Updates alarmMode from the echoed code, but not mode, which the dialog handlers set earlier;
     * the labels follow mode.
     */
    @Override
    public void onAlarmModeSetBack(String mode) {
        removeTimer();
        dismissProgress(null);
        showToast("设置成功");
        alarmMode = Integer.parseInt(mode);
        refreshUi();
    }

    @Override
    public void onAlarmToneSetBack(int tone, boolean success) {
        removeTimer();
        dismissProgress(null);
        if (success) {
            alarmTone = tone;
            refreshUi();
        } else {
            showToast("设置失败");
        }

    }

    @Override
    public void onAlarmVolumeSetBack(int volume, boolean success) {
        removeTimer();
        dismissProgress(null);
        if (success) {
            alarmVolume = volume;
            refreshUi();
        } else {
            showToast("设置失败");
        }
    }

    /**
     * Every exit, including back, returns the latest switch state under "enable" with the OK
     * result code.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("enable", alarmEnable);
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
        super.finish();
    }
}
