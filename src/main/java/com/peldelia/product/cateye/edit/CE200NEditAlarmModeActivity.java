/*
 * Lets the user view and change a cat-eye device's motion-alarm settings: the switch, sense time,
 * photo or video mode, tone, tone volume and linger time. The settings live in a shadow object
 * cached by ShadowCateyeHelper. initView takes the cached object, and refreshUi copies its values
 * into local string fields and the labels. Clicking a settings row stores an operation code in
 * operateType and opens a list dialog; the chosen item becomes a JsonObject that setShadow sends
 * with the device bid. On success, operateType selects which chosen value is written back into the
 * cache and which label is redrawn; failure or timeout only restores the switch.
 */
package com.peldelia.product.cateye.edit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fentezo.baselib.functionmodule.cateye.listener.ICateyeShadowUpdateSettingsListener;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.cateye.util.GetShadowSettingsRequest;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.dialog.listdialog.ListCenterDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.product.cateye.utils.ShadowCateyeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tip:打开关闭开关时只需改变alarmEnable，休眠时间只需要改变senseTime，拍摄或录像时间只需要改变captureNum或者videoTime
 */
public class CE200NEditAlarmModeActivity extends BaseMvpActivity {


    @BindView(R.id.menu_hint)
    TextView menuHint;
    @BindView(R.id.pir_status)
    TextView tvPirStatus;
    @BindView(R.id.cb_alarm)
    CheckBox cbAlarm;
    @BindView(R.id.tv_pirTime)
    TextView tvPirTime;
    @BindView(R.id.tv_pirMode)
    TextView tvPirMode;
    @BindView(R.id.tv_pirRingtone)
    TextView tvPirRingtone;
    /**
     * Shown while the alarm is off and hidden while it is on, as set by initAlarmEnableView; a tap
     * on it only shows a toast and sends nothing.
     */
    @BindView(R.id.vShadow)
    View vShadow;

    @BindView(R.id.tv_alarm_vol)
    TextView tvAlarmVol;
    @BindView(R.id.tv_stay_time)
    TextView tvStayTime;

    /**
     * Each dialog is rebuilt every time its row is opened; the success handler for an operation
     * updates the cache only when the matching field is non-null.
     */
    private ListCenterDialog listDialog_SenseTime;
    private ListCenterDialog listDialog_AlarmMode;
    private ListCenterDialog listDialog_AlarmTone;
    private ListCenterDialog listDialog_AlarmToneVol;
    private ListCenterDialog listDialog_StayTime;

    /**
     * Device values are kept as strings, e.g. alarmEnable "1" or "0" and alarmMode "0" for photo
     * or "1" for video. setDataToView loads them from the cache, a dialog choice overwrites one,
     * and the success handler copies it back into the cache.
     */
    private String senseTime;
    private String alarmEnable;
    private String alarmMode;

    /**
     * A mode change sends only one of these: captureNum together with format "0", or videoTime
     * together with format "1".
     */
    private String captureNum;
    private String videoTime;

    private String alarmTone;
    private String alarmToneVol;

    private String lingerAlarmTime;
    /**
     * Read once in initView. The dialogs mark their checked item from it and setShadow takes its
     * bid, while the success handler writes to whatever object ShadowCateyeHelper returns at that
     * moment.
     */
    private ShadowCateyeHelper.ShadowCateye shadowCateye;
    /**
     * Code of the pending operation: 21 switch, 22 sense time, 23 alarm mode, 24 tone, 25 volume,
     * 26 linger time, and -1 before any click. The callbacks read it when they run, not when the
     * request was sent.
     */
    private int operateType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_ce200n_edit_alarm);
        // Binding has to follow setContentView so the @BindView fields and the @OnClick handler
        // find their views.
        ButterKnife.bind(this);
        setTitle("智能人体侦测");
    }

    @Override
    public IPresenter bindPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        // If the helper has no cached shadow this stays null, and setDataToView then leaves every
        // view at its layout default.
        shadowCateye = ShadowCateyeHelper.getInstance().getShadowCateye();
        LogUtils.d("------- 缓存的影子设备 shadowcateye ------ :" + new Gson().toJson(ShadowCateyeHelper.getInstance().getShadowCateye()));
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void refreshUi() {
        setDataToView();
    }

    @Override
    protected void releaseResources() {
    }

    @OnClick({R.id.cb_alarm, R.id.linear_pirTime, R.id.ll_pir_mode,
            R.id.vShadow, R.id.linear_alarm_tone, R.id.linear_alarm_vol, R.id.linear_stay_time})
    public void onViewClicked(View view) {
        // A row sets operateType before opening its dialog, but the request is only sent when an
        // item is picked, so closing a dialog without picking leaves the code set and sends
        // nothing.
        switch (view.getId()) {
            case R.id.linear_alarm_tone://报警提示音
                operateType=24;
                showAlarmToneChoose();
                break;
            case R.id.linear_alarm_vol://报警提示音音量
                operateType=25;
                showAlarmToneVolChoose();
                break;
            case R.id.linear_pirTime://休眠时间
                operateType = 22;
                showSenseTimeChoose();
                break;
            case R.id.ll_pir_mode://报警模式
                operateType = 23;
                showAlarmModeChoose();
                break;
            // Reached only through vShadow, which is visible while the switch is off.
            case R.id.vShadow:
                showToast("请先打开智能人体侦测开关！");
                break;
            case R.id.cb_alarm://打开/关闭 报警功能
                operateType = 21;
                // The CheckBox has already toggled when this handler runs, so isChecked is the new
                // state: turning it on gives alarmEnable "1" and turning it off gives "0".
                if (cbAlarm.isChecked()) {
                    cbAlarm.setChecked(true);
                    alarmEnable = "1";
                } else {
                    cbAlarm.setChecked(false);
                    alarmEnable = "0";
                }
                // Sends only alarm_enable, e.g. {"alarm_enable":"1"}; the cached value changes
                // only once the success callback runs.
                JsonObject enableObject = new JsonObject();
                enableObject.addProperty("alarm_enable", alarmEnable);
                loadProgress(R.string.loading);
                setShadow(enableObject);
                break;
            case R.id.linear_stay_time:
                operateType = 26;
                showLinearPirTimeChoose();
                break;
        }
    }


    /**
     * Draws nothing when shadowCateye is null.
     */
    private void setDataToView() {
        // 猫眼影子基本信息
        boolean isBaseInfoExist = shadowCateye != null;
        if (isBaseInfoExist) {
            // A null cached alarm_enable counts as off, as in initAlarmEnableView.
            if ("1".equals(shadowCateye.getAlarm_enable())) {
                menuHint.setText(R.string.body_pir_open_hint);
                tvPirStatus.setText(R.string.alarm_open);
                cbAlarm.setChecked(true);
            } else {
                menuHint.setText(R.string.body_pir_close_hint);
                tvPirStatus.setText(R.string.alarm_close);
                cbAlarm.setChecked(false);
            }


            // These copies are the base values that later dialog choices overwrite and that the
            // success handler writes back.
            senseTime = shadowCateye.getSense_time();
            alarmEnable = shadowCateye.getAlarm_enable();
            alarmMode = shadowCateye.getFormat();
            captureNum = shadowCateye.getCapture_num();
            videoTime = shadowCateye.getVideo_time();
            alarmTone=shadowCateye.getAlm_tone();
            alarmToneVol=shadowCateye.getAlm_vol();
            lingerAlarmTime=shadowCateye.getLinger_alm_time();
            // Sets tvPirStatus again from alarmEnable, so the literal strings here replace the
            // resource text set just above, and vShadow is toggled to match.
            initAlarmEnableView();

            // The helper turns each raw code into label text.
            tvPirTime.setText(ShadowCateyeHelper.getInstance().parseSenseTime(senseTime));
            tvPirMode.setText(ShadowCateyeHelper.getInstance().parseAlarmMode(alarmMode, captureNum, videoTime));
            tvPirRingtone.setText(ShadowCateyeHelper.getInstance().parseAlarmTone(alarmTone));
            tvAlarmVol.setText(ShadowCateyeHelper.getInstance().parseRingToneVol(66,alarmToneVol));

            tvStayTime.setText(ShadowCateyeHelper.getInstance().parseStayTime(lingerAlarmTime));
        }
    }

    /**
     * Null, empty or any value other than "1" all count as off, so an unknown value shows the
     * switch closed and vShadow visible.
     */
    private void initAlarmEnableView() {
        if (TextUtils.isEmpty(alarmEnable) || !alarmEnable.equals("1")) {
            tvPirStatus.setText("已关闭");
            cbAlarm.setChecked(false);
            vShadow.setVisibility(View.VISIBLE);
        } else {
            tvPirStatus.setText("已开启");
            cbAlarm.setChecked(true);
            vShadow.setVisibility(View.GONE);
        }
    }

    /*
     *      "2"   "3"   "5"    "10"   "15"      秒
     * 休眠时间
     */
    private void showSenseTimeChoose() {
        // Each item's tag is the value sent as sense_time. The third argument marks the item that
        // matches the cached value, so with "5" cached the 5秒 row is the checked one.
        List<DialogListItem> list = new ArrayList<>();
        list.add(new DialogListItem("2", "实时抓拍（耗电）", shadowCateye.getSense_time().equals("2")));
        list.add(new DialogListItem("3", "3秒", shadowCateye.getSense_time().equals("3")));
        list.add(new DialogListItem("5", "5秒", shadowCateye.getSense_time().equals("5")));
        list.add(new DialogListItem("10", "10秒", shadowCateye.getSense_time().equals("10")));
        list.add(new DialogListItem("15", "15秒", shadowCateye.getSense_time().equals("15")));
        listDialog_SenseTime = PopViewHelper.getListDialog(this, "侦测报警时间",
                getString(R.string.auto_alarm_time_hint), list);
        listDialog_SenseTime.setOnItemClickListener((dialog, position) -> {
            dialog.dismiss();
            // Sends a one-field request. senseTime takes the pick after setShadow returns and is
            // what the success handler stores.
            String positionOptionCode = list.get(position).getItemTag();
            JsonObject requestParams = new JsonObject();
            requestParams.addProperty("sense_time", positionOptionCode);
            setShadow(requestParams);
            senseTime = positionOptionCode;
        });
        listDialog_SenseTime.show();
    }

    /*
     * format      capture_num    video_time
     *  拍照            1-5         无
     *  录像            无           5-15
     *
     * 报警模式选择
     */
    private void showAlarmModeChoose() {
        // The photo and video groups share tags ("5" appears in both), so a tag alone cannot tell
        // the mode apart. The checked state therefore needs the format plus the matching count or
        // duration.
        List<DialogListItem> list = new ArrayList<>();
        list.add(new DialogListItem("1", "拍照1张", shadowCateye.getFormat().equals("0") && shadowCateye.getCapture_num().equals("1")));
        list.add(new DialogListItem("3", "拍照3张", shadowCateye.getFormat().equals("0") && shadowCateye.getCapture_num().equals("3")));
        list.add(new DialogListItem("5", "拍照5张", shadowCateye.getFormat().equals("0") && shadowCateye.getCapture_num().equals("5")));
        list.add(new DialogListItem("5", "录像5秒", shadowCateye.getFormat().equals("1") && shadowCateye.getVideo_time().equals("5")));
        list.add(new DialogListItem("10", "录像10秒", shadowCateye.getFormat().equals("1") && shadowCateye.getVideo_time().equals("10")));
        list.add(new DialogListItem("15", "录像15秒", shadowCateye.getFormat().equals("1") && shadowCateye.getVideo_time().equals("15")));
        // Created once per dialog opening and filled in by the click listener.
        JsonObject requestParams = new JsonObject();
        listDialog_AlarmMode = PopViewHelper.getListDialog(this, "智能人体侦测", "录像时，时间越长越耗电", list);
        listDialog_AlarmMode.setOnItemClickListener((dialog, position) -> {
            dialog.dismiss();
            DialogListItem clickModuleObj = list.get(position);
            String modeOptionCode = clickModuleObj.getItemTag();
            // The mode is chosen by the item's display name, not its tag. For example, 录像10秒 sends
            // format "1" with video_time "10", and 拍照3张 sends format "0" with capture_num "3".
            // Only the chosen mode's local field changes; the other keeps its value.
            if (clickModuleObj.getItemShowName().contains("拍照")) {
                requestParams.addProperty("format", "0");
                requestParams.addProperty("capture_num", modeOptionCode);
                alarmMode = "0";
                captureNum = modeOptionCode;
            } else if (clickModuleObj.getItemShowName().contains("录像")) {
                requestParams.addProperty("format", "1");
                requestParams.addProperty("video_time", modeOptionCode);
                alarmMode = "1";
                videoTime = modeOptionCode;
            }

            // Sent once both properties are set, so a single request carries the mode and its
            // count or duration.
            setShadow(requestParams);
        });
        listDialog_AlarmMode.show();
    }

    /*
     * 报警提示音
     * 0 静音
     * 1 你是谁啊
     * 2 嘟嘟声
     * 3 报警声
     * 4 尖啸声
     */

    private void showAlarmToneChoose() {
        // Tags 0 to 4 are the alm_tone values; the cached alm_tone selects the checked row.
        List<DialogListItem> list = new ArrayList<>();
        list.add(new DialogListItem("0", "静音", shadowCateye.getAlm_tone().equals("0")));
        list.add(new DialogListItem("1", "你是谁啊", shadowCateye.getAlm_tone().equals("1")));
        list.add(new DialogListItem("2", "嘟嘟声", shadowCateye.getAlm_tone().equals("2")));
        list.add(new DialogListItem("3", "报警声", shadowCateye.getAlm_tone().equals("3")));
        list.add(new DialogListItem("4", "尖啸声", shadowCateye.getAlm_tone().equals("4")));

        listDialog_AlarmTone = PopViewHelper.getListDialog(this, "报警提示音",
                "产生报警时，门铃发出的声音", list);
        listDialog_AlarmTone.setOnItemClickListener((dialog, position) -> {
            dialog.dismiss();
            // Sends alm_tone and keeps the pick in alarmTone for the success handler.
            String positionOptionCode = list.get(position).getItemTag();
            JsonObject requestParams = new JsonObject();
            requestParams.addProperty("alm_tone", positionOptionCode);
            setShadow(requestParams);
            alarmTone = positionOptionCode;
        });
        listDialog_AlarmTone.show();
    }

    /*
     * 报警提示音音量
     * 0 静音
     * 1 1级
     * 2 2级
     * 3 3级
     * 4 4级
     * 5 5级
     * 6 6级
     */

    private void showAlarmToneVolChoose() {
        // Tags 0 to 6 are the alm_vol levels, with 0 meaning 静音; the cached alm_vol selects the
        // checked row.
        List<DialogListItem> list = new ArrayList<>();
        list.add(new DialogListItem("0", "静音", shadowCateye.getAlm_vol().equals("0")));
        list.add(new DialogListItem("1", "1级", shadowCateye.getAlm_vol().equals("1")));
        list.add(new DialogListItem("2", "2级", shadowCateye.getAlm_vol().equals("2")));
        list.add(new DialogListItem("3", "3级", shadowCateye.getAlm_vol().equals("3")));
        list.add(new DialogListItem("4", "4级", shadowCateye.getAlm_vol().equals("4")));
        list.add(new DialogListItem("5", "5级", shadowCateye.getAlm_vol().equals("5")));
        list.add(new DialogListItem("6", "6级", shadowCateye.getAlm_vol().equals("6")));

        listDialog_AlarmToneVol = PopViewHelper.getListDialog(this, "报警提示音音量",
                "产生报警时，门铃发出的声音大小", list);
        listDialog_AlarmToneVol.setOnItemClickListener((dialog, position) -> {
            dialog.dismiss();
            // Sends alm_vol and keeps the pick in alarmToneVol for the success handler.
            String positionOptionCode = list.get(position).getItemTag();
            JsonObject requestParams = new JsonObject();
            requestParams.addProperty("alm_vol", positionOptionCode);
            setShadow(requestParams);
            alarmToneVol = positionOptionCode;
        });
        listDialog_AlarmToneVol.show();
    }

    /*
     * 逗留报警时间
     *
     */
    private void showLinearPirTimeChoose() {
        // Linger times of 5 to 20 seconds; the tag of the picked row is sent as linger_alm_time.
        List<DialogListItem> list = new ArrayList<>();
        list.add(new DialogListItem("5", "5秒", shadowCateye.getLinger_alm_time().equals("5")));
        list.add(new DialogListItem("10", "10秒", shadowCateye.getLinger_alm_time().equals("10")));
        list.add(new DialogListItem("15", "15秒", shadowCateye.getLinger_alm_time().equals("15")));
        list.add(new DialogListItem("20", "20秒", shadowCateye.getLinger_alm_time().equals("20")));
        listDialog_StayTime = PopViewHelper.getListDialog(this, "逗留报警时间",
                getString(R.string.alarm_stay_time_hint), list);
        listDialog_StayTime.setOnItemClickListener((dialog, position) -> {
            dialog.dismiss();
            String positionOptionCode = list.get(position).getItemTag();
            JsonObject requestParams = new JsonObject();
            requestParams.addProperty("linger_alm_time", positionOptionCode);
            setShadow(requestParams);
            // Kept for the success handler, which stores it in the cache.
            lingerAlarmTime = positionOptionCode;
        });
        listDialog_StayTime.show();
    }

    /**
     * Sends one partial settings object for the device with the cached bid, then applies the
     * outcome according to operateType. Requires shadowCateye to be non-null.
     */
    private void setShadow(JsonObject shadowProperty) {
        loadProgress(R.string.app_in_setting);
        GetShadowSettingsRequest request = new GetShadowSettingsRequest(shadowCateye.getBid(), GetShadowSettingsRequest.SHADOW_SETTINGS_REQUEST);
        // Every callback posts its work to the UI thread before touching views or the cached
        // shadow.
        request.load(request.getRequestUrl(), shadowProperty, new ICateyeShadowUpdateSettingsListener() {
            @Override
            public void updateShadowBack(String res) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress is closed before any branch runs, so it disappears on every
                        // success whatever operateType holds.
                        dismissProgress(null);
                        runOnUiThread(() -> {
                            // Only the branch for the current operateType runs. The reply text res
                            // is not read, so any success callback counts as the change having
                            // been applied.
                            if (operateType == 21) {//打开/关闭报警开关
                                // The cache is updated first, and then initAlarmEnableView redraws
                                // the switch from alarmEnable.
                                ShadowCateyeHelper.getInstance().getShadowCateye().setAlarm_enable(alarmEnable);
                                initAlarmEnableView();
                            }
                            //休眠时间
                            if (operateType == 22 && listDialog_SenseTime != null) {
                                listDialog_SenseTime.dismiss();
                                // The cache takes senseTime, and the label shows its decoded text.
                                ShadowCateyeHelper.getInstance().getShadowCateye().setSense_time(senseTime);
                                tvPirTime.setText(ShadowCateyeHelper.getInstance().parseSenseTime(senseTime));
                            }
                            //报警模式
                            if (operateType == 23 && listDialog_AlarmMode != null) {
                                listDialog_AlarmMode.dismiss();
                                // format is always written, but only whichever of captureNum or
                                // videoTime matches alarmMode goes into the cache. The label is
                                // then built from all three local values.
                                ShadowCateyeHelper.getInstance().getShadowCateye().setFormat(alarmMode);
                                if (alarmMode.equals("0")) {//拍照
                                    ShadowCateyeHelper.getInstance().getShadowCateye().setCapture_num(captureNum);
                                } else if (alarmMode.equals("1")) {//录像
                                    ShadowCateyeHelper.getInstance().getShadowCateye().setVideo_time(videoTime);
                                }
                                tvPirMode.setText(ShadowCateyeHelper.getInstance().parseAlarmMode(alarmMode, captureNum, videoTime));
                            }
                            //提示音
                            if (operateType == 24 && listDialog_AlarmTone!= null){
                                listDialog_AlarmTone.dismiss();
                                ShadowCateyeHelper.getInstance().getShadowCateye().setAlm_tone(alarmTone);
                                tvPirRingtone.setText(ShadowCateyeHelper.getInstance().parseAlarmTone(alarmTone));
                            }
                            //提示音音量
                            if (operateType == 25 && listDialog_AlarmToneVol != null){
                                listDialog_AlarmToneVol.dismiss();
                                ShadowCateyeHelper.getInstance().getShadowCateye().setAlm_vol(alarmToneVol);
                                // This label is built by parseAlarmVol from the level alone.
                                tvAlarmVol.setText(ShadowCateyeHelper.getInstance().parseAlarmVol(alarmToneVol));
                            }
                            //逗留报警
                            if (operateType == 26 && listDialog_StayTime != null){
                                listDialog_StayTime.dismiss();
                                // Stores the linger time in the cache and relabels tvStayTime.
                                ShadowCateyeHelper.getInstance().getShadowCateye().setLinger_alm_time(lingerAlarmTime);
                                tvStayTime.setText(ShadowCateyeHelper.getInstance().parseStayTime(lingerAlarmTime));
                            }


                        });
                    }
                });
            }

            // On failure or timeout the progress is closed and a switch change is put back to the
            // cached value. The other local fields keep the value the user chose, while the cache
            // keeps the old one.
            @Override
            public void onFailed(String bid) {
                runOnUiThread(() -> {
                    dismissProgress(null);
                    // Only the switch is put back, by re-reading alarm_enable from the cache,
                    // which this path leaves unchanged. Other operations keep their labels and
                    // cache as they were.
                    if (operateType == 21) {
                        alarmEnable = ShadowCateyeHelper.getInstance().getShadowCateye().getAlarm_enable();
                        initAlarmEnableView();
                    }
                });

            }

            @Override
            public void onTimeout(String bid) {
                runOnUiThread(() -> {
                    dismissProgress(null);
                    // Handled the same way as onFailed: the progress closes and the switch is
                    // restored from the cache.
                    if (operateType == 21) {
                        alarmEnable = ShadowCateyeHelper.getInstance().getShadowCateye().getAlarm_enable();
                        initAlarmEnableView();
                    }
                });
            }
        });
    }
}
