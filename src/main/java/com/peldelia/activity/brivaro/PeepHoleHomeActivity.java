/*
 * Home screen for one device. It shows the device name, counts of alarms and ring records, the
 * number of locally stored captured images, and the battery and human-detection state, and it
 * links to the sub-screens. Every onResume sends three icvss requests. Replies arrive through
 * onMeaasgeResponse, are posted to mHandler and dispatched on their "method" field, filling the
 * response fields that the click handler later passes on as extras. The first detail request is
 * guarded by a progress dialog and a 12 s Timer, and the detail reply or the timeout dismisses it.
 * A static map limits the firmware-upgrade prompt to once per device name, and EventBus keeps the
 * title in step with nickname changes.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivaro.icvss.api.ICVSSListener;
import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.bean.EventBusModel.UpdateNickSuccess;
import com.peldelia.bean.brivaro.AlarmListResponse;
import com.peldelia.bean.brivaro.DoorRingRecordListResponse;
import com.peldelia.bean.brivaro.PeepHoleBean;
import com.peldelia.bean.brivaro.PeepHoleDetailResponse;
import com.fentezo.cateye.util.FileHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_peep_hole_home)
public class PeepHoleHomeActivity extends BaseActivity implements ICVSSListener {

    @ViewInject(R.id.btn_add)
    private FrameLayout btnAdd;

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;

    @ViewInject(R.id.theme)
    private TextView theme;

    @ViewInject(R.id.alarm_msg)
    private TextView tv_alarm_msg;

    @ViewInject(R.id.img_msg)
    private TextView tv_img_msg;

    @ViewInject(R.id.record)
    private TextView record;

    @ViewInject(R.id.iv_videocall)
    private ImageView iv_videocall;

    @ViewInject(R.id.tv_electric)
    private TextView tv_electric;

    @ViewInject(R.id.tv_body)
    private TextView tv_body;

    private PeepHoleBean bean;
    /**
     * Stay null until the matching reply arrives; each click that opens a sub-screen checks its
     * own field for null and shows a toast instead.
     */
    private AlarmListResponse alarmListResponse;
    private DoorRingRecordListResponse doorRingRecordListRespnse;
    private PeepHoleDetailResponse peepHoleDetail;

    public static final int HANDLER_WHAT_OVETTIME = 1;
    private Timer mTimer; //本地计时器，计时12s，无返回则进行默认处理，消除dialog
    /**
     * Cleared only when a deviceinfo_result reply arrives, so after a timeout the next onResume
     * shows the dialog and starts the timer again.
     */
    private boolean firstGetDetail = true;

    //多门铃是否已提示过固件升级标志位，不重复提示
    public static HashMap<String, Boolean> promptUpdateHW = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        EventBus.getDefault().register(this);

        bean = (PeepHoleBean) getIntent().getSerializableExtra("bean");
        theme.setText(TextUtils.isEmpty(bean.getNick()) ? getString(R.string.unnamed) : bean.getNick());


        // Seeds true only for names not seen yet, so a later instance for the same device does not
        // reset a prompt that was already shown.
        if (!promptUpdateHW.containsKey(bean.getName()))
            promptUpdateHW.put(bean.getName(), true);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // All requests are sent again on each resume, so the counts refresh after returning from a
        // sub-screen.
        getAlarmList();

        getDoorRingRecordList();

        if (firstGetDetail) {
            mDialog.show();
            addLocalTimer();//如果超时没有获取到返回的数据则进行默认处理，这里是消除dialog
            getPeepHoleDetail();
        } else {
            getPeepHoleDetail();
        }

        // The captured-image count comes from the file system, read synchronously on this thread.
        tv_img_msg.setText(getCaptrueImageSize() + "\n" + getString(R.string.img_info));
    }

    /**
     * Confirming sends an upgrade request for the device uid; cancel just closes the dialog.
     */
    private void showUpdateHWDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.find_new_peephole_hw_version);
        builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                icvss.brivaroUpgradeDevice(bean.getUid());
            }
        });
        builder.setNegativeButton(R.string.str_cancel, null);
        builder.show();
    }

    private void getDoorRingRecordList() {
        icvss.brivaroGetRingRecordList(bean.getBid(), 0, 0, 100);
    }

    /**
     * Counts the image names FileHelper finds under the root path + "DingDong/" + device name; a
     * missing folder or a null or empty name array gives 0.
     */
    private int getCaptrueImageSize() {
        String imagePath = FileHelper.getRootFilePath() + "DingDong/" + bean.getName() + "/" + File.separator;
        File file = new File(imagePath);
        if (file.exists()) {
            String[] pathImageNames = FileHelper.getPathImageNames(imagePath);
            if (pathImageNames != null && pathImageNames.length != 0)
                return pathImageNames.length;
        }
        return 0;
    }

    /**
     * An empty uid is treated as offline and no request is sent; on the first resume the dialog
     * then stays up until the 12 s timer fires.
     */
    private void getPeepHoleDetail() {
        if (TextUtils.isEmpty(bean.getUid())) {
            showToast(R.string.toast_device_offline);
        } else {
            icvss.brivaroGetDeviceInfo(bean.getUid());
        }
    }

    private void getAlarmList() {

        if (TextUtils.isEmpty(bean.getBid())) {
            showToast("bid为空");
        } else {
            // Three-day window, 24*60*60*1000*3 = 259,200,000 ms, which still fits in int
            // arithmetic before being subtracted from the long time. At most 100 alarms are
            // requested.
            long since = System.currentTimeMillis() - 24 * 60 * 60 * 1000 * 3; //since long时间strat
            long until = System.currentTimeMillis(); //until long时间endepe
            icvss.brivaroGetAlarmMessageList(bean.getBid(), since, until, 100);
        }
    }

    //监听
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BrivaroPeepHoleListActivity.HANDLER_WAHT_MSGRESP:
                    JSONObject json = (JSONObject) msg.obj;
                    String method = json.optString("method");
                    if ("almlist".equals(method)) {//告警消息列表应答
                        alarmListResponse = JSON.parseObject(json.toString(), AlarmListResponse.class);
                        int size = alarmListResponse.getAlarms().size();
                        tv_alarm_msg.setText(size + "\n" + getString(R.string.alarm_msg));
                    } else if ("deviceinfo_result".equals(method)) {
                        // The dialog and timer are cleared before parsing, so a late timeout
                        // cannot show the failure toast after a successful reply.
                        mDialog.dismiss();
                        removeLocalTimer();//成功获取到猫眼信息并改变UI，消除dialog，移除本地计时器
                        firstGetDetail = false;
                        peepHoleDetail = JSON.parseObject(json.toString(), PeepHoleDetailResponse.class);
                        tv_electric.setText(getString(R.string.electricity) + "：" + peepHoleDetail.getBattery_level() + "%");
                        if ("1".equals(peepHoleDetail.getAlarm_enable()))
                            tv_body.setText(R.string.human_detection_on);
                        else
                            tv_body.setText(R.string.human_detection_off);

                        if (bean.getRemoteupg() != 0) {
                            // The unboxed get relies on onCreate having put an entry for this
                            // name; the entry is set to false before the dialog is shown, which
                            // stops any repeat.
                            if (promptUpdateHW.get(bean.getName())) {
                                promptUpdateHW.put(bean.getName(), false);//是否提示更新过固件，防止多次提示
                                showUpdateHWDialog();
                            }
                        }
                    } else if ("ringlist".equals(method)) {
                        doorRingRecordListRespnse = JSON.parseObject(json.toString(), DoorRingRecordListResponse.class);
                        int size = doorRingRecordListRespnse.getRings().size();
                        record.setText(size + "\n" + getString(R.string.ring_record));
                    }
                    break;
                // Timeout: only the dialog is dismissed. firstGetDetail stays true, so the guarded
                // request is repeated on the next resume.
                case HANDLER_WHAT_OVETTIME:
                    mDialog.dismiss();
                    showToast(R.string.toast_get_peephole_detail_failed);
                    break;
            }
        }
    };

    @Event({R.id.press_back, R.id.btn_add, R.id.iv_videocall, R.id.alarm_msg, R.id.img_msg, R.id.record})
    @SuppressWarnings(value = "unused")
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;

            // Settings needs the device detail, so it opens only after a deviceinfo_result has
            // been parsed.
            case R.id.btn_add:
                if (peepHoleDetail == null) {
                    showToast(R.string.toast_get_peephole_detail_failed);
                    return;
                }
                Intent intent = new Intent(this, PeepHoleSettingActivity.class);
                intent.putExtra("bean", bean);
                intent.putExtra("peepHoleDetail", peepHoleDetail);
                startActivity(intent);
                break;

            case R.id.iv_videocall:
                if (TextUtils.isEmpty(bean.getUid())) {
                    showToast(R.string.toast_device_offline);
                } else {
                    Intent call = new Intent(this, VideoCallActivity.class);
                    call.putExtra("uid", bean.getUid());
                    call.putExtra("callHasVideo", true);
                    call.putExtra("bean", bean);
                    startActivity(call);
                }
                break;

            case R.id.alarm_msg:
                if (alarmListResponse == null) {
                    showToast(R.string.toast_get_alarm_list_failed);
                    return;
                }
                Intent alarm = new Intent(this, PeepHoleAlarmListActivity.class);
                alarm.putExtra("bean", bean);
                alarm.putExtra("alarmListResponse", alarmListResponse);
                startActivity(alarm);
                break;

            case R.id.img_msg:
                Intent img = new Intent(this, CaptrueImageInfoActivity.class);
                img.putExtra("bean", bean);
                startActivity(img);
                break;

            case R.id.record:
                if (doorRingRecordListRespnse == null) {
                    showToast(R.string.toast_get_record_list_failed);
                    return;
                }
                Intent record = new Intent(this, DoorRingRecordListActivity.class);
                record.putExtra("bean", bean);
                record.putExtra("doorRingRecordListRespnse", doorRingRecordListRespnse);
                startActivity(record);
                break;
        }
    }

    @Override
    public void onDisconnect(int i) {

    }

    @Override
    public void onPingPong(int i) {

    }

    @Override
    public void onMeaasgeResponse(JSONObject jsonObject) {
        // Wraps the reply in a Message under the list screen's response code, so parsing and view
        // changes happen in mHandler rather than on the callback's thread.
        Message msg = new Message();
        msg.obj = jsonObject;
        msg.what = BrivaroPeepHoleListActivity.HANDLER_WAHT_MSGRESP;
        mHandler.sendMessage(msg);
    }

    //修改昵称成功回调，EventBus消息同步更新信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNickSuccess(UpdateNickSuccess updateNickSuccess) {
        // Runs on the main thread because of ThreadMode.MAIN. Unlike onCreate, it shows the
        // nickname as given, with no fallback to the unnamed label.
        bean.setNick(updateNickSuccess.getNick());
        theme.setText(bean.getNick());
    }

    @Override
    protected void onDestroy() {
        // Stops the timer, clears queued messages, then nulls the handler; a TimerTask that still
        // fires finds mHandler null and sends nothing.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        removeLocalTimer();
        mHandler.removeCallbacksAndMessages(null);//清掉队列里所有消息
        mHandler = null;
    }

    /**
     * One-shot task that posts HANDLER_WHAT_OVETTIME after 12000 ms unless removeLocalTimer
     * cancels it first.
     */
    private void addLocalTimer() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = HANDLER_WHAT_OVETTIME;
                if (mHandler != null)
                    mHandler.sendMessage(msg);
            }
        }, 12000);

    }

    /**
     * Can be called more than once; after the first call mTimer is null and nothing happens.
     */
    private void removeLocalTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
