/*
 * Shows and edits a cat-eye device's human-detection alarm: an on/off switch plus detection time,
 * sensitivity, capture mode, burst count, ringtone and volume. The rows are first filled from
 * hard-coded defaults. The activity then asks the presenter for the device's values and redraws
 * when onAlarmSettings delivers them. Each row opens a single-choice list dialog, and the pick is
 * sent through commitSettings as a full set of six values with only the picked one changed. The
 * local CatEyeAlarmParam and the labels change only when the presenter confirms through
 * onAlarmParamCommit; the switch works the same way through enableAlarm and onAlarmSwitch.
 */
package com.peldelia.product.cateye.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeAlarmParam;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.dialog.listdialog.ListCenterDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;
import com.peldelia.product.cateye.contract.CatEyePirContract;
import com.peldelia.product.cateye.ptr.CatEyePirPtr;

import java.util.ArrayList;
import java.util.List;

public class BodySceneActivity extends BaseMvpActivity<CatEyePirContract.Ptr>
        implements CatEyePirContract.View {

    /**
     * Taken from the "uid" extra and passed to every presenter call; null if the extra is absent.
     */
    private String catEyeUid;
    /**
     * Starts from the "enable" extra (false if missing) and is changed afterwards only by
     * onAlarmSwitch.
     */
    private boolean alarmEnable; //--报警设置

    private ImageView mIvSceneSwitch;

    private LinearLayout mLlTime;
    private TextView mTvTime;

    private LinearLayout mLlSensitivity;
    private TextView mTvSensitivity;

    private LinearLayout mLlMode;
    private TextView mTvMode;

    private LinearLayout mLlCount;
    private TextView mTvCount;

    private LinearLayout mLlTone;
    private TextView mTvTone;

    private LinearLayout mLlVolume;
    private TextView mTvVolume;

    /**
     * Holds the current values. Each dialog reads it to mark the checked entry and to fill the
     * five unchanged arguments of commitSettings. onAlarmSettings replaces the whole object, and
     * onAlarmParamCommit mutates it in place.
     */
    private CatEyeAlarmParam catEyeAlarmParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so both fields are set ahead of any
        // base-class setup that runs from that call.
        catEyeUid = getIntent().getStringExtra("uid");
        alarmEnable = getIntent().getBooleanExtra("enable", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_body_scene);
        setTitle("智能人体侦测");
        // defaultParam writes into the text views, so initView must already have looked them up by
        // this point, or the first setText fails.
        defaultParam();
    }

    /**
     * r|默认报警参数，设备返回前先显示
     */
    private void defaultParam() {
        // The defaults are 3 seconds, sensitivity 1, photo mode (format 0), one shot, ringtone 1
        // and volume 3. Each is a value the dialogs below offer.
        catEyeAlarmParam = new CatEyeAlarmParam();
        catEyeAlarmParam.setSenseTime(3);
        catEyeAlarmParam.setSenseSensitivity(1);
        catEyeAlarmParam.setFormat(0);
        catEyeAlarmParam.setCaptureNum(1);
        catEyeAlarmParam.setRingtone(1);
        catEyeAlarmParam.setVolume(3);
        parseParamToSetUI(catEyeAlarmParam);
    }

    @Override
    protected void initView() {
        mIvSceneSwitch = (ImageView) findViewById(R.id.iv_scene_switch);

        mTvTime = (TextView) findViewById(R.id.tv_alarm_time);
        mTvSensitivity = (TextView) findViewById(R.id.tv_sensitivity);
        mTvMode = (TextView) findViewById(R.id.tv_alarm_mode);
        mTvCount = (TextView) findViewById(R.id.tv_photo_nums);
        mTvTone = (TextView) findViewById(R.id.tv_alrm_ring_select);
        mTvVolume = (TextView) findViewById(R.id.tv_voice_level);

        mLlTime = (LinearLayout) findViewById(R.id.ll_alarm_time);
        mLlSensitivity = (LinearLayout) findViewById(R.id.ll_sensitivity);
        mLlMode = (LinearLayout) findViewById(R.id.ll_alarm_mode);
        mLlCount = (LinearLayout) findViewById(R.id.ll_photo_nums);
        mLlTone = (LinearLayout) findViewById(R.id.ll_alrm_ring_select);
        mLlVolume = (LinearLayout) findViewById(R.id.ll_voice_level);
        // The switch image starts from the extra. The query that follows triggers onQuery, which
        // shows progress until the device's settings arrive.
        mIvSceneSwitch.setSelected(alarmEnable);
        getPresenter().getAlarmSettings(catEyeUid); //--从设备获取闹铃设置
    }

    @Override
    protected void initListener() {
        mIvSceneSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is chosen from the image's current selected state, which is not
                // changed here. It flips only when onAlarmSwitch reports back, so taps made before
                // that send the same request again.
                if (mIvSceneSwitch.isSelected()) {
                    getPresenter().enableAlarm(catEyeUid, false);
                } else {
                    getPresenter().enableAlarm(catEyeUid, true);
                }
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
                // The burst count only applies in photo mode (format 0). In any other mode a toast
                // is shown instead of the dialog, matching the count label that parseParamToSetUI
                // sets for video.
                if (catEyeAlarmParam.getFormat() != 0) {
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
     * r|设置铃声音量
     */
    private void showVolumeChoose() {
        // Each item holds a tag, a label and a checked flag. The flag compares against the current
        // volume, so a value outside 1..7 leaves no entry marked.
        List<DialogListItem> listItems = new ArrayList<>();
        int volume = catEyeAlarmParam.getVolume();
        listItems.add(new DialogListItem("1", "1", volume == 1));
        listItems.add(new DialogListItem("2", "2", volume == 2));
        listItems.add(new DialogListItem("3", "3", volume == 3));
        listItems.add(new DialogListItem("4", "4", volume == 4));
        listItems.add(new DialogListItem("5", "5", volume == 5));
        listItems.add(new DialogListItem("6", "6", volume == 6));
        listItems.add(new DialogListItem("7", "7", volume == 7));
        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, "音量", listItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // which is an index into listItems, and the tag is parsed back to an int. For
                // example, index 4 gives tag "5", and with the defaults the commit sends (3, 1, 1,
                // 5, 1, 0).
                String itemTag = listItems.get(which).getItemTag();
                // The argument order is time, sensitivity, tone, volume, count, mode, which
                // differs from the setter order in defaultParam. Swapping two positions sends the
                // wrong values without any error.
                commitSettings(catEyeAlarmParam.getSenseTime(),
                        catEyeAlarmParam.getSenseSensitivity(),
                        catEyeAlarmParam.getRingtone(),
                        Integer.parseInt(itemTag),
                        catEyeAlarmParam.getCaptureNum(),
                        catEyeAlarmParam.getFormat());
            }
        });
        listDialog.show();
    }

    /**
     * r|报警铃声选择
     */
    private void showRingToneChoose() {
        List<DialogListItem> listItems = new ArrayList<>();
        int ringtone = catEyeAlarmParam.getRingtone();
        // Tags run 1..5. Ringtone 6, which parseParamToSetUI labels as custom, is not listed, so a
        // device set to 6 opens this list with nothing marked.
        listItems.add(new DialogListItem("1", "你是谁呀", ringtone == 1));
        listItems.add(new DialogListItem("2", "嘟嘟声", ringtone == 2));
        listItems.add(new DialogListItem("3", "报警声", ringtone == 3));
        listItems.add(new DialogListItem("4", "尖啸声", ringtone == 4));
        listItems.add(new DialogListItem("5", "静音", ringtone == 5));
        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, "报警铃声", listItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String itemTag = listItems.get(which).getItemTag();
                commitSettings(catEyeAlarmParam.getSenseTime(),
                        catEyeAlarmParam.getSenseSensitivity(),
                        Integer.parseInt(itemTag),
                        catEyeAlarmParam.getVolume(),
                        catEyeAlarmParam.getCaptureNum(),
                        catEyeAlarmParam.getFormat());
            }
        });
        listDialog.show();
    }

    /**
     * r|设置连拍数量
     */
    private void showCountChoose() {
        List<DialogListItem> listItems = new ArrayList<>();
        int captureNum = catEyeAlarmParam.getCaptureNum();
        // Five entries whose tag and label are both "1".."5".
        for (int i = 1; i <= 5; i++) {
            listItems.add(new DialogListItem("" + i, "" + i, captureNum == i));
        }
        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, "连拍张数", listItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String itemTag = listItems.get(which).getItemTag();
                commitSettings(catEyeAlarmParam.getSenseTime(),
                        catEyeAlarmParam.getSenseSensitivity(),
                        catEyeAlarmParam.getRingtone(),
                        catEyeAlarmParam.getVolume(),
                        Integer.parseInt(itemTag),
                        catEyeAlarmParam.getFormat());
            }
        });
        listDialog.show();
    }

    /**
     * r|设置报警模式
     */
    private void showModeChoose() {
        List<DialogListItem> listItems = new ArrayList<>();
        int format = catEyeAlarmParam.getFormat();
        // Tag 0 (photo) and tag 1 (video) match the format values tested in the count row and in
        // parseParamToSetUI. Switching mode resends the stored captureNum unchanged.
        listItems.add(new DialogListItem("0", "拍照", format == 0));
        listItems.add(new DialogListItem("1", "录像", format == 1));
        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, "报警模式", listItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String itemTag = listItems.get(which).getItemTag();
                commitSettings(catEyeAlarmParam.getSenseTime(),
                        catEyeAlarmParam.getSenseSensitivity(),
                        catEyeAlarmParam.getRingtone(),
                        catEyeAlarmParam.getVolume(),
                        catEyeAlarmParam.getCaptureNum(),
                        Integer.parseInt(itemTag));
            }
        });
        listDialog.show();
    }

    /**
     * r|报警灵敏度
     */
    private void showSensitivityChoose() {
        List<DialogListItem> listItems = new ArrayList<>();
        int senseSensitivity = catEyeAlarmParam.getSenseSensitivity();
        listItems.add(new DialogListItem("1", "高", senseSensitivity == 1));
        // parseParamToSetUI shows the low label for any value other than 1, not only for 2.
        listItems.add(new DialogListItem("2", "低", senseSensitivity == 2));
        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, "监控灵敏度", listItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String itemTag = listItems.get(which).getItemTag();
                commitSettings(catEyeAlarmParam.getSenseTime(),
                        Integer.parseInt(itemTag),
                        catEyeAlarmParam.getRingtone(),
                        catEyeAlarmParam.getVolume(),
                        catEyeAlarmParam.getCaptureNum(),
                        catEyeAlarmParam.getFormat());
            }
        });
        listDialog.show();
    }

    /**
     * r|设置报警时间
     */
    private void showTimeChoose() {
        List<DialogListItem> listItems = new ArrayList<>();
        int senseTime = catEyeAlarmParam.getSenseTime();
        // Eighteen entries, from 3 to 20 seconds, where list index which maps to which + 3. For
        // example, index 5 gives tag "8", which is sent as 8 seconds.
        for (int i = 3; i <= 20; i++) {
            listItems.add(new DialogListItem("" + i, i + "秒", senseTime == i));
        }
        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, "侦测报警时间", listItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String itemTag = listItems.get(which).getItemTag();
                commitSettings(Integer.parseInt(itemTag),
                        catEyeAlarmParam.getSenseSensitivity(),
                        catEyeAlarmParam.getRingtone(),
                        catEyeAlarmParam.getVolume(),
                        catEyeAlarmParam.getCaptureNum(),
                        catEyeAlarmParam.getFormat());
            }
        });
        listDialog.show();
    }

    /**
     * r|提交设置到设备
     */
    private void commitSettings(int time, int sensitivity, int tone
            , int volume, int count, int mode) {
        // Only sends the request. State and labels are updated later through onAlarmParamCommitReq
        // and onAlarmParamCommit.
        getPresenter().setAlarmParam(catEyeUid, time, sensitivity, tone, volume, count, mode);
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public CatEyePirContract.Ptr bindPresenter() {
        // The presenter receives this activity as its view, so every callback below lands here.
        return new CatEyePirPtr(this);
    }

    /******************** 以下是回调函数 ********************/

    /**
     * r|闹铃设置请求
     */
    @Override
    public void onQuery() {
        // The timer added here is paired with removeTimer in onAlarmSettings.
        loadProgress(R.string.loading);
        addTimer();
    }

    /**
     * r|闹铃设置返回
     */
    @Override
    public void onAlarmSettings(CatEyeAlarmParam catEyeAlarmParam) {
        removeTimer();
        // Replaces the default object with the device's, so later dialogs and commits start from
        // the device's values.
        this.catEyeAlarmParam = catEyeAlarmParam;
        dismissProgress(null);
        parseParamToSetUI(this.catEyeAlarmParam);
    }

    /**
     * r|根据不同的参数设置到界面上
     */
    private void parseParamToSetUI(CatEyeAlarmParam catEyeAlarmParam) {
        // Both the defaults and the device's values are drawn through this one path.
        mTvTime.setText(catEyeAlarmParam.getSenseTime() + "秒");
        // Only 1 shows high; every other value shows low.
        mTvSensitivity.setText(catEyeAlarmParam.getSenseSensitivity() == 1 ? "高" : "低");
        int format = catEyeAlarmParam.getFormat();
        mTvMode.setText(format == 0 ? "拍照" : "录像");
        // The count is shown as a number only in photo mode. For any nonzero format the row shows
        // the unsupported text instead.
        if (format == 0) {
            mTvCount.setText(catEyeAlarmParam.getCaptureNum() + "");
        } else {
            mTvCount.setText("录像不支持");
        }
        // A value outside 1..6 falls to default and leaves the tone label as it was before this
        // call.
        switch (catEyeAlarmParam.getRingtone()) {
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
                mTvTone.setText("静音");
                break;
            case 6:
                mTvTone.setText("自定义");
                break;
            default:
                break;
        }
        mTvVolume.setText(catEyeAlarmParam.getVolume() + "");
    }

    /**
     * r|闹铃开关请求
     */
    @Override
    public void onAlarmSwitchReq() {
        // Unlike the query and commit requests, no timer is added here, and onAlarmSwitch removes
        // none.
        loadProgress(R.string.executing);
    }

    @Override
    public void onAlarmSwitch(boolean enable) {
        dismissProgress(null);
        this.alarmEnable = enable;
        mIvSceneSwitch.setSelected(alarmEnable);
        // The "enable" extra carries the confirmed state back to the caller. It is set again on
        // each confirmed switch, so the last one is what the caller receives.
        Intent intent = new Intent();
        intent.putExtra("enable", alarmEnable);
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
    }

    /**
     * r|闹铃参数设置请求
     */
    @Override
    public void onAlarmParamCommitReq() {
        loadProgress(R.string.in_saving);
        addTimer();
    }

    @Override
    public void onAlarmParamCommit(int time, int sensitivity, int tone
            , int volume, int count, int mode) {
        // Removes the timer that onAlarmParamCommitReq added.
        removeTimer();
        dismissProgress(null);
        // The confirmed values are written into whichever object is held at this point, either the
        // defaults or the device's, rather than into a new one.
        catEyeAlarmParam.setSenseTime(time);
        catEyeAlarmParam.setSenseSensitivity(sensitivity);
        catEyeAlarmParam.setRingtone(tone);
        catEyeAlarmParam.setVolume(volume);
        catEyeAlarmParam.setCaptureNum(count);
        catEyeAlarmParam.setFormat(mode);
        parseParamToSetUI(catEyeAlarmParam);
    }
}
