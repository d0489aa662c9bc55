/*
 * Shows and edits the detection alarm settings of one peephole, described by the bean and detail
 * objects in the starting intent. On start it shows a loading dialog and requests the current
 * settings. The alarm_get_result reply fills six int fields and their labels, each picker then
 * overwrites one field, and the confirm button sends all six together. The switch sends its own
 * enable request at once and is flipped back if the reply reports failure. Every message reaching
 * mHandler first dismisses the dialog.
 */
package com.peldelia.activity.brivaro;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.bean.EventBusModel.SetBodySenseSwitch;
import com.peldelia.bean.brivaro.PeepHoleBean;
import com.peldelia.bean.brivaro.PeepHoleDetailResponse;
import com.peldelia.bean.brivaro.PirInfoResponse;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.SpinnerDialogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_body_sense_setting)
public class BodySenseSettingActivity extends BaseActivity {
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.tv_alarm_time)
    private TextView tv_alarm_time;
    @ViewInject(R.id.ll_alarm_time)
    private LinearLayout ll_alarm_time;
    @ViewInject(R.id.tv_sensitivity)
    private TextView tv_sensitivity;
    @ViewInject(R.id.ll_sensitivity)
    private LinearLayout ll_sensitivity;
    @ViewInject(R.id.tv_alarm_mode)
    private TextView tv_alarm_mode;
    @ViewInject(R.id.ll_alarm_mode)
    private LinearLayout ll_alarm_mode;
    @ViewInject(R.id.tv_photo_nums)
    private TextView tv_photo_nums;
    @ViewInject(R.id.ll_photo_nums)
    private LinearLayout ll_photo_nums;
    @ViewInject(R.id.tv_alrm_ring_select)
    private TextView tv_alrm_ring_select;
    @ViewInject(R.id.ll_alrm_ring_select)
    private LinearLayout ll_alrm_ring_select;
    @ViewInject(R.id.tv_voice_level)
    private TextView tv_voice_level;
    @ViewInject(R.id.ll_voice_level)
    private LinearLayout ll_voice_level;
    @ViewInject(R.id.btn_confirm)
    private FrameLayout btn_confirm;
    @ViewInject(R.id.swithch_body_sense)
    private CheckedTextView swithch_body_sense;

    /**
     * Both are read from the intent extras in onCreate: init reads peepHoleDetail and
     * GetDevicePirInfo reads bean. If either extra is missing, the call that uses it throws.
     */
    private PeepHoleBean bean;
    private PeepHoleDetailResponse peepHoleDetail;
    private PirInfoResponse pirInfoResponse;
    /**
     * Created in init and dismissed by every message the handler receives, whatever its method.
     */
    private LoadingDialog dialog;
    /**
     * These six values stay 0 until alarm_get_result fills them, so confirming before the reply
     * sends zeros.
     */
    private int sense_time;//报警时长：秒数（1,3,5,10,15,20）
    private int sense_sensitivity;//1：高  2：低
    private int format;//1：录制视频
    private int capture_num;//拍照张数（1,3,5）
    private int ringtone;//1-6，见formatRingtone
    private int volume;//1-7

    /**
     * The dialog is dismissed before the switch, so even messages with an unknown method or what
     * value close it.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            switch (msg.what) {
                case 0:
                    JSONObject json = (JSONObject) msg.obj;
                    String method = json.optString("method");
                    if ("alarm_get_result".equals(method)) {
                        // Each value arrives as a string and goes through Integer.parseInt, so a
                        // missing or non-numeric field throws NumberFormatException here. Only
                        // exactly "1" selects the high and video labels; any other value shows low
                        // and photo.
                        pirInfoResponse = JSON.parseObject(json.toString(), PirInfoResponse.class);
                        sense_time = Integer.parseInt(pirInfoResponse.getSense_time());
                        tv_alarm_time.setText(pirInfoResponse.getSense_time() + "s");
                        sense_sensitivity =Integer.parseInt(pirInfoResponse.getSense_sensitivity());
                        tv_sensitivity.setText("1".equals(pirInfoResponse.getSense_sensitivity()) ? getString(R.string.high) : getString(R.string.low));
                        format = Integer.parseInt(pirInfoResponse.getFormat());
                        tv_alarm_mode.setText("1".equals(pirInfoResponse.getFormat()) ? getString(R.string.video) : getString(R.string.take_photo));
                        capture_num = Integer.parseInt(pirInfoResponse.getCapture_num());
                        tv_photo_nums.setText(pirInfoResponse.getCapture_num());
                        ringtone = Integer.parseInt(pirInfoResponse.getRingtone());
                        // Values outside 1 to 6 leave an empty label.
                        tv_alrm_ring_select.setText(formatRingtone(Integer.parseInt(pirInfoResponse.getRingtone())));
                        volume = Integer.parseInt(pirInfoResponse.getVolume());
                        tv_voice_level.setText(pirInfoResponse.getVolume());
                    } else if ("alarm_set_result".equals(method)) {
                        // Closes unless the device reports a result other than 1; then tells the user.
                        if (json.optInt("result", 1) == 1) {
                            finishActivity();
                        } else {
                            Toast.makeText(BodySenseSettingActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                        }
                    } else if ("alarm_enable_result".equals(method)) {
                        // The switch was already flipped in onClick, so the event carries the new
                        // state. A result other than 1 posts nothing and flips the switch
                        // back.
                        if (json.optInt("result") == 1) {
                            SetBodySenseSwitch body = new SetBodySenseSwitch();
                            body.setEnable(swithch_body_sense.isChecked() ? "1" : "0");
                            EventBus.getDefault().post(body);
                        } else {
                            swithch_body_sense.setChecked(!swithch_body_sense.isChecked());
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        bean = (PeepHoleBean) getIntent().getSerializableExtra("bean");
        peepHoleDetail = (PeepHoleDetailResponse) getIntent().getSerializableExtra("peepHoleDetail");
        init();
        GetDevicePirInfo();
    }

    private void init() {

        theme.setText(R.string.human_detection);
        // Touches outside do not close the dialog, so it normally stays up until mHandler
        // dismisses it.
        dialog = new LoadingDialog(this, R.layout.view_tips_loading, "登录中....");
        dialog.setCanceledOnTouchOutside(false);
        // The switch's starting state comes from the detail passed in, checked only when
        // alarm_enable is exactly "1", and not from the settings reply.
        swithch_body_sense.setChecked("1".equals(peepHoleDetail.getAlarm_enable()));
    }

    /**
     * The dialog is shown before the request, so the reply's dismiss in mHandler has something to
     * close.
     */
    private void GetDevicePirInfo() {
        dialog.show();
        icvss.brivaroGetDevicePirInfo(bean.getUid());
    }

    /**
     * Maps codes 1 to 6 to labels; any other code, such as 0, gives an empty string.
     */
    private String formatRingtone(int i) {
        String ring = "";
        switch (i) {
            case 1:
                ring = getString(R.string.who_are_you);
                break;
            case 2:
                ring = getString(R.string.dudu);
                break;
            case 3:
                ring = getString(R.string.alarm_voice);
                break;
            case 4:
                ring = getString(R.string.scream);
                break;
            case 5:
                ring = getString(R.string.mute);
                break;
            case 6:
                ring = getString(R.string.custom);
                break;
        }
        return ring;
    }

    /**
     * Each picker changes only its own field and label. Nothing reaches the device until
     * btn_confirm sends all six values, and a successful alarm_set_result then closes the screen.
     */
    @Event({R.id.press_back, R.id.btn_confirm, R.id.ll_alarm_time, R.id.ll_sensitivity, R.id.ll_alarm_mode, R.id.ll_photo_nums, R.id.ll_alrm_ring_select, R.id.ll_voice_level, R.id.swithch_body_sense})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.btn_confirm:
                // Arguments follow the order uid, time, sensitivity, ringtone, volume, capture
                // count, format, which differs from the order of the fields.
                icvss.brivaroSetDevicePirInfo(bean.getUid(), sense_time, sense_sensitivity, ringtone, volume, capture_num, format);
                break;
            case R.id.swithch_body_sense:
                // The switch is flipped locally before any reply, so the request carries the new
                // state: unchecked to checked sends 1. The handler flips it back if the result is
                // not 1.
                if (swithch_body_sense.isChecked()) {
                    swithch_body_sense.setChecked(false);
                    icvss.brivaroSetPirEnable(bean.getUid(), 0);
                } else {
                    swithch_body_sense.setChecked(true);
                    icvss.brivaroSetPirEnable(bean.getUid(), 1);
                }
                break;
            case R.id.ll_alarm_time:
                final String[] timeItems = new String[]{"1s", "3s", "5s", "10s", "15s", "20s"};
                SpinnerDialogUtil.spinner(this, false, timeItems, new SpinnerDialogUtil.selectLisener() {
                    @Override
                    public void select(int i) {
                        // Strips the trailing "s" and parses the rest: "10s" gives 10.
                        sense_time = Integer.parseInt(timeItems[i].substring(0, timeItems[i].length() - 1));
                        tv_alarm_time.setText(timeItems[i]);
                    }
                });
                break;
            case R.id.ll_sensitivity:
                final String[] sensitivityItems = new String[]{getString(R.string.high), getString(R.string.low)};
                SpinnerDialogUtil.spinner(this, false, sensitivityItems, new SpinnerDialogUtil.selectLisener() {
                    @Override
                    public void select(int i) {
                        // Index 0 (high) becomes 1 and index 1 (low) becomes 2, the same codes the
                        // settings reply uses.
                        sense_sensitivity = i+1;
                        tv_sensitivity.setText(sensitivityItems[i]);
                    }
                });
                break;
            case R.id.ll_alarm_mode:
                final String[] modeItems = new String[]{getString(R.string.take_photo), getString(R.string.video)};
                SpinnerDialogUtil.spinner(this, false, modeItems, new SpinnerDialogUtil.selectLisener() {
                    @Override
                    public void select(int i) {
                        // The index is stored as is: photo, listed first, gives 0, and video,
                        // listed second, gives 1, the value the reply uses for video.
                        format = i;
                        tv_alarm_mode.setText(modeItems[i]);
                    }
                });
                break;
            case R.id.ll_photo_nums:
                final String[] photoNumItems = new String[]{"1", "3", "5"};
                SpinnerDialogUtil.spinner(this, false, photoNumItems, new SpinnerDialogUtil.selectLisener() {
                    @Override
                    public void select(int i) {
                        // Stores the chosen count itself, not its index: choosing "5" gives 5.
                        capture_num = Integer.parseInt(photoNumItems[i]);
                        tv_photo_nums.setText(photoNumItems[i]);
                    }
                });
                break;
            case R.id.ll_alrm_ring_select:
                // Only five entries are listed, so this picker sets ringtone to 1 through 5; 6 can
                // only come from the device's reply.
                final String[] ringItems = new String[]{getString(R.string.who_are_you), getString(R.string.dudu), getString(R.string.alarm_voice), getString(R.string.scream), getString(R.string.mute)};
                SpinnerDialogUtil.spinner(this, false, ringItems, new SpinnerDialogUtil.selectLisener() {
                    @Override
                    public void select(int i) {
                        ringtone = i + 1;
                        tv_alrm_ring_select.setText(ringItems[i]);
                    }
                });
                break;
            case R.id.ll_voice_level:
                final String[] volumeItems = new String[]{"1","2","3","4","5","6","7"};
                SpinnerDialogUtil.spinner(this, false, volumeItems, new SpinnerDialogUtil.selectLisener() {
                    @Override
                    public void select(int i) {
                        // Shifts the zero-based index up by one: index 2 gives volume 3, so the
                        // range is 1 to 7.
                        volume = i + 1;
                        tv_voice_level.setText(volumeItems[i]);
                    }
                });
                break;
        }
    }
}
