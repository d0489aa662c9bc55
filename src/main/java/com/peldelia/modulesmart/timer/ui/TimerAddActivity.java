/*
 * Screen for building a new timer. A timer has a name, a schedule and a list of instructs, and
 * each instruct targets a device, a scene or a gateway. The name, schedule, device choice and
 * device status are each edited in a child activity started for result. onActivityResult routes
 * each reply back into the shared timer field or the mData list, and refreshUi then redraws them.
 * Tapping the title confirm icon runs the name, time and instruct checks in order; if all pass, a
 * trimmed copy of the timer goes to the presenter. Subclasses change the title, how initParam
 * creates the timer, and which presenter call onCommit makes.
 */
package com.peldelia.modulesmart.timer.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.beans.TimerInstruct;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.smart.SmartSupportHelper;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.linkage.utils.DeviceCmdStatusUIHelper;
import com.peldelia.modulesmart.scene.common.SmartListClickListener;
import com.peldelia.modulesmart.timer.adapter.TimerCmdListAdapter;
import com.peldelia.modulesmart.timer.contract.TimerAddEditContract;
import com.peldelia.modulesmart.timer.presenter.TimerAddEditPtr;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增编辑定时器父类
 */
public class TimerAddActivity extends BaseMvpActivity<TimerAddEditContract.Ptr> implements TimerAddEditContract.View {

    private ImageView mIvAddCmd;

    private ImageView mIvEditName;
    private ImageView mIvEditTime;

    private TextView mTvTimerName;
    private TextView mTvTimerTime;

    private RecyclerView mRecyclerView;
    private TimerCmdListAdapter mAdapter;
    /**
     * Instruct list shown by the adapter. checkInstructs attaches this same list to the timer
     * before commit, so edits made here reach what is sent.
     */
    protected List<TimerInstruct> mData = new ArrayList<>();
    /**
     * Timer being built. initParam creates it, but subclasses that load an existing timer replace
     * it later, so it can be null until then.
     */
    protected Timer timer;
    /**
     * Database session for the current user and gateway, used to look up the device behind a
     * tapped instruct.
     */
    private DaoSession daoSession;
    /**
     * Instruct whose status editor is open; onDeviceStatusEditBack writes the returned status into
     * it.
     */
    private TimerInstruct currentClickInstruct; // 当前点击设备状态议

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The session is opened before initParam, so subclasses and later clicks can use it. It
        // depends on the current user and the gateway MAC in Config.
        daoSession = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(),
                Config.getInstance().getGatewayInfo().getGatewayMac());
        // initParam runs before the layout is set, so the timer exists, or is left for a subclass
        // to load, before any view work.
        initParam();
        setContentView(R.layout.smart_activity_timer_add);
        setTitle(getTitleName());
        //添加确认按钮
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCheckToCommit();
            }
        });
    }

    /**
     * Stops at the first failing check, so the user sees only one toast per tap. checkInstructs
     * must run before onCommit because it is what copies mData into the timer.
     */
    private void doCheckToCommit() {
        //校验有效
        if (!checkName()) {
            return;
        }
        if (!checkTime()) {
            return;
        }

        if (!checkInstructs()) {
            return;
        }
        //提交请求
        onCommit();
    }

    /**
     * Type 0 is a one-time timer and needs both a date and a time. Any other type repeats and
     * needs a time plus a nonzero weekday mask; for example, repeat 0 with a time set is rejected.
     */
    private boolean checkTime() {
        boolean result = false;
        if (timer.getType() == 0) {
            String date = timer.getDate();
            String time = timer.getTime();
            if (date == null || time == null) {
                showToast("请设置定时时间");
                return false;
            }
        } else {
            String time = timer.getTime();
            int repeat = timer.getRepeat();
            if (repeat == 0 || time == null) {
                showToast("请设置定时时间");
                return false;
            }
        }
        result = true;
        return result;
    }

    /**
     * A null or empty name fails.
     */
    private boolean checkName() {
        boolean result = false;
        String name = timer.getTimerName();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入定时名称");
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Only device instructs (type 0) must carry a status; scene and gateway instructs pass as they
     * are. On success the list is attached to the timer, where resetCommitData reads it.
     */
    private boolean checkInstructs() {
        boolean result = false;
        if (mData == null || mData.size() == 0) {
            showToast("请添加定时指令");
            result = false;
        } else {
            for (TimerInstruct timerInstruct : mData) {
                int deviceType = timerInstruct.getDeviceType();
                if (deviceType == 0) {
                    JsonObject deviceStatus = timerInstruct.getDeviceStatus();
                    if (deviceStatus == null) {
                        showToast("设备未添加指令");
                        return false;
                    }
                }
            }
            timer.setTimerInstructList(mData);
            result = true;
        }
        return result;
    }

    /**
     * Sends a new timer; TimerEditActivity overrides this to edit an existing one instead.
     */
    protected void onCommit() {
        getPresenter().addTimer(resetCommitData(timer));
    }

    /**
     * Builds a fresh Timer that holds only the fields the request needs. These are the name, type,
     * state, date, time and repeat, plus each instruct's delay, type and status. Device and scene
     * ids are copied for every type except 3, so a gateway instruct is sent as just its status and
     * delay. Device objects, scene names and gateway name and MAC are left out. It reads the
     * instruct list that checkInstructs set on the source.
     */
    public Timer resetCommitData(Timer sourceTimer) {
        Timer newBean = new Timer();
        newBean.setTimerName(sourceTimer.getTimerName());
        newBean.setType(sourceTimer.getType());
        newBean.setState(sourceTimer.getState());
        newBean.setDate(sourceTimer.getDate());
        newBean.setTime(sourceTimer.getTime());
        newBean.setRepeat(sourceTimer.getRepeat());
        List<TimerInstruct> list = new ArrayList<>();
        for (TimerInstruct t : sourceTimer.getTimerInstructList()) {
            TimerInstruct instruct = new TimerInstruct();
            instruct.setDelay(t.getDelay());
            int deviceType = t.getDeviceType();
            instruct.setDeviceType(deviceType);
            instruct.setDeviceStatus(t.getDeviceStatus());
            if (deviceType != 3) {
                instruct.setDeviceId(t.getDeviceId());
                instruct.setExeSceneId(t.getExeSceneId());
            }
            list.add(instruct);
        }
        newBean.setTimerInstructList(list);
        return newBean;
    }

    /**
     * Title resource; subclasses return their own.
     */
    protected int getTitleName() {
        return R.string.smart_timer_add;
    }

    /**
     * By default starts from an empty timer; the edit screen overrides this to load one instead.
     */
    protected void initParam() {
        timer = new Timer();
    }

    @Override
    protected void initView() {
        mTvTimerName = (TextView) findViewById(R.id.tv_timer_name);
        mTvTimerTime = (TextView) findViewById(R.id.tv_timer_time);

        mIvEditName = (ImageView) findViewById(R.id.iv_edit_timer_name);
        mIvEditTime = (ImageView) findViewById(R.id.iv_edit_time);

        mIvAddCmd = (ImageView) findViewById(R.id.iv_add_cmd);

        mRecyclerView = findViewById(R.id.rv_timer_cmd);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter is given mData itself, so the list updates when mData is changed and a
        // notify call follows.
        mAdapter = new TimerCmdListAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void refreshUi() {
        // Posted to the UI thread because presenter callbacks also call it. A null timer skips the
        // header text but still refreshes the list.
        runOnUiThread(() -> {
            if (timer != null) {
                String timerName = timer.getTimerName();
                setTextValue(mTvTimerName, timerName);
                int type = timer.getType();
                String date = timer.getDate();
                String time = timer.getTime();
                int repeat = timer.getRepeat();
                // A one-time timer shows "date time"; a repeating one shows the weekday text, then
                // the time. A missing part shows the not-set text through setTextValue.
                if (type == 0) {
                    //单次
                    if (date != null && time != null) {
                        setTextValue(mTvTimerTime, date + " " + time);
                    } else {
                        setTextValue(mTvTimerTime, null);
                    }
                } else {
                    //重复
                    if (time == null) {
                        setTextValue(mTvTimerTime, null);
                    } else {
                        String repeatStr = parseRepeat(repeat);
                        setTextValue(mTvTimerTime, repeatStr + " " + time);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Decodes the weekday bit mask into the 周 prefix followed by one character per set bit, from
     * 0x01 for Sunday up to 0x40 for Saturday, in that order. For example, repeat 0x22 sets 0x02
     * and 0x20, giving "周一五". With no bits set, only "周" is returned.
     */
    private String parseRepeat(int repeat) {
        String sunDay = "周";
        if ((repeat & 0x01) == 0x01) {
            sunDay += "日";
        }
        if ((repeat & 0x02) == 0x02) {
            sunDay += "一";
        }
        if ((repeat & 0x04) == 0x04) {
            sunDay += "二";
        }
        if ((repeat & 0x08) == 0x08) {
            sunDay += "三";
        }
        if ((repeat & 0x10) == 0x10) {
            sunDay += "四";
        }
        if ((repeat & 0x20) == 0x20) {
            sunDay += "五";
        }
        if ((repeat & 0x40) == 0x40) {
            sunDay += "六";
        }
        return sunDay;
    }

    @Override
    protected void setTextValue(TextView view, String value) {
        if (view == null) {
            return;
        }
        if (value == null) {
            view.setText(R.string.no_setting);
            view.setTextColor(Color.RED);
        } else {
            view.setText(value);
            view.setTextColor(Color.BLACK);
        }

    }

    @Override
    protected void initListener() {
        mIvEditName.setOnClickListener(v -> {
            toNameEditActivity();
        });

        mIvEditTime.setOnClickListener(v -> {
            toTimerTimeSetting();
        });

        mIvAddCmd.setOnClickListener(v -> {
            toChooseDevice();
        });
        mAdapter.setListClickListener(new SmartListClickListener() {
            @Override
            public void onDelClick(List list, int position) {
                showDelTip(list, position);
            }

            @Override
            public void onTimerItemClick(List<TimerInstruct> timerInstructList, int position) {
                TimerInstruct instruct = timerInstructList.get(position);
                int deviceType = instruct.getDeviceType();
                if (deviceType == 1) {
                    return;
                }
                Device device = daoSession.getDeviceDao().queryBuilder().where(DeviceDao.Properties.DeviceId.eq(instruct.getDeviceId())).unique();
                if (device == null) {
                    return;
                }
                currentClickInstruct = instruct;
                JsonObject deviceStatus = instruct.getDeviceStatus();
                toEditDeviceStatus(device, deviceStatus);
            }

            @Override
            public void onSwitch(JsonObject deviceStatusJson, boolean isChecked, int position) {
                TimerInstruct instruct = mData.get(position);
                if (deviceStatusJson == null) {
                    deviceStatusJson = new JsonObject();
                }
                deviceStatusJson.addProperty("state", isChecked ? "on" : "off");
                instruct.setDeviceStatus(deviceStatusJson);
                mAdapter.notifyItemChanged(position);
            }

            @Override
            public void onDelayClick(int position) {
                TimerInstruct instruct = mData.get(position);
                showDelayChoose(position, instruct);
            }

        });
    }

    private void toNameEditActivity() {
        Intent intent = new Intent(this, TimerNameEditActivity.class);
        intent.putExtra("name", timer.getTimerName());
        startActivityForResult(intent, BWRequestCode.ACTIVITY_EDIT_NAME);
    }

    /**
     * Removes the item from the list the adapter passed in, but only after the user confirms.
     */
    private void showDelTip(List list, int position) {
        PopViewHelper.getTipDialog(TimerAddActivity.this, getString(R.string.tip), "该操作会移除设备指令，是否继续？", getString(R.string.cancel), getString(R.string.confirm), (dialog, which) -> {
            dialog.dismiss();
        }, (dialog, which) -> {
            dialog.dismiss();
            list.remove(position);
            mAdapter.notifyItemRemoved(position);
        }).show();
    }

    private void showDelayChoose(int position, TimerInstruct timerInstruct) {
        PopViewHelper.showTimeChoose(this, (hours, minute) -> {
            // Stores the chosen time as (hours * 60 + minute) * 1000; for example, 1 h 30 min
            // gives 90 * 1000 = 90000.
            timerInstruct.setDelay((hours * 60 + minute) * 1000);
            mAdapter.notifyItemChanged(position);
        });
    }

    private void toTimerTimeSetting() {
        Intent intent = new Intent(this, TimerTimeSettingActivity.class);
        intent.putExtra("type", timer.getType());
        intent.putExtra("date", timer.getDate());
        intent.putExtra("time", timer.getTime());
        intent.putExtra("repeat", timer.getRepeat());
        startActivityForResult(intent, BWRequestCode.ACTIVITY_TIMER_SETTING_TIME);
    }

    private void showTimerNameEditDialog() {
        EditDialog dialog = PopViewHelper.getEditPopDialog(TimerAddActivity.this);
        dialog.setTitle(getString(R.string.smart_timer_name))
                .setTip(getString(R.string.smart_please_input_timer_name))
                .setEditText(timer.getTimerName())
                .setOnNegativeClick(getString(R.string.cancel), (dia, which) -> dia.dismiss())
                .setOnPositiveClick(getString(R.string.confirm), (dia, which) -> {
                    String input = dialog.getEditStr();
                    if (checkInputToText(mTvTimerName, input)) {
                        timer.setTimerName(input.replace(" ", ""));
                        dia.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Passes what is already chosen so the chooser can hide it. That is the device ids from type 0
     * instructs, the scene ids from type 1, and the MAC of the last type 3 gateway instruct, or an
     * empty string when there is none.
     */
    private void toChooseDevice() {
        Intent intent = new Intent(this, TimerChooseDeviceActivity.class);
        ArrayList<Integer> chosenDeviceIds = new ArrayList<>();
        ArrayList<Integer> chosenSceneIds = new ArrayList<>();
        String gatewayMac = "";
        for (TimerInstruct timerInstruct : mData) {
            int deviceType = timerInstruct.getDeviceType();
            if (deviceType == 0) {
                chosenDeviceIds.add(timerInstruct.getDeviceId());
            } else if (deviceType == 1) {
                chosenSceneIds.add(timerInstruct.getExeSceneId());
            } else if (deviceType == 3) {
                gatewayMac = timerInstruct.getGatewayMac();
            }
        }
        intent.putIntegerArrayListExtra("choseDeviceIds", chosenDeviceIds);
        intent.putIntegerArrayListExtra("choseSceneIds", chosenSceneIds);
        intent.putExtra("gatewayMac", gatewayMac);
        startActivityForResult(intent, BWRequestCode.ACTIVITY_CHOOSE_DEVICE);
    }

    /**
     * 跳转状态编辑页面
     *
     * @param device
     */
    private void toEditDeviceStatus(Device device, JsonObject result) {
        // The status editor class depends on product type, attributes, model and IR type id. When
        // no editor matches, nothing opens.
        Class<?> editClazz = DeviceCmdStatusUIHelper.getResultStatusSettingActivity(device,
                device.getProductType(), device.getDeviceAttr(), device.getDeviceModel(), device.getIrTypeId());
        if (editClazz != null) {
            Intent intent = new Intent(TimerAddActivity.this, editClazz);
            intent.putExtra("device", device);
            //eg.{"cmd":"settemper","current":26,"target":18,"gearnum":4,"gear":3,"energy":2,"state":"on","units":1,"mode":"cold","irtypeid":18389}
            if (result != null) {
                intent.putExtra("deviceStatus", result.toString());
            }
            startActivityForResult(intent, BWRequestCode.ACTIVITY_DEVICE_STATUS_EDIT);
        }
    }

    @Override
    public TimerAddEditContract.Ptr bindPresenter() {
        return new TimerAddEditPtr(this);
    }


    @Override
    public void onTimerInfo(Timer timer) {

    }

    @Override
    public void onTimerCommitReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onTimerCommitSuccess() {
        // Finishes the screen only after the progress dialog is dismissed.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code maps to one handler; unknown codes are ignored.
        switch (requestCode) {
            case BWRequestCode.ACTIVITY_CHOOSE_DEVICE:
                onChooseDeviceBack(resultCode, data);
                break;
            case BWRequestCode.ACTIVITY_TIMER_SETTING_TIME:
                onTimeSettingBack(resultCode, data);
                break;
            case BWRequestCode.ACTIVITY_DEVICE_STATUS_EDIT:
                onDeviceStatusEditBack(resultCode, data);
                break;
            case BWRequestCode.ACTIVITY_EDIT_NAME:
                onNameEditBack(resultCode, data);
                break;
            default:
        }
    }

    private void onNameEditBack(int resultCode, Intent data) {
        // Each handler returns early when resultDataInValid rejects the result, which leaves the
        // timer unchanged.
        if (resultDataInValid(resultCode, data)) {
            return;
        }
        String name = data.getStringExtra("name");
        timer.setTimerName(name);
        setTextValue(mTvTimerName, name);
    }

    private void onTimeSettingBack(int resultCode, Intent data) {
        if (resultDataInValid(resultCode, data)) {
            return;
        }
        // Missing extras fall back to type 0 (one-time) and repeat 0.
        int type = data.getIntExtra("type", 0);
        String date = data.getStringExtra("date");
        String time = data.getStringExtra("time");
        int repeat = data.getIntExtra("repeat", 0);
        timer.setType(type);
        timer.setDate(date);
        timer.setTime(time);
        timer.setRepeat(repeat);
        refreshUi();
    }

    /**
     * Appends new instructs after the existing ones, all with zero delay. Devices get the default
     * status for their product. Scenes are added by id and name with no status. A gateway becomes
     * a type 3 instruct whose status is {"cmd":"reboot"}. Nothing here removes duplicates.
     */
    private void onChooseDeviceBack(int resultCode, Intent data) {
        if (resultDataInValid(resultCode, data)) {
            return;
        }
        List<Device> chooseDevices = data.getParcelableArrayListExtra("devices");
        if (chooseDevices != null) {
            for (Device device : chooseDevices) {
                TimerInstruct instruct = new TimerInstruct();
                instruct.setDeviceType(0);
                instruct.setDevice(device);
                instruct.setDeviceId(device.getDeviceId());
                instruct.setDelay(0);
                instruct.setDeviceStatus(SmartSupportHelper.getDeviceDefaultStatus(device.getProductType(), device.getDeviceAttr(), device.getDeviceModel()));
                mData.add(instruct);
            }
        }

        List<Scene> scenes = data.getParcelableArrayListExtra("scenes");
        if (scenes != null) {
            for (Scene scene : scenes) {
                TimerInstruct instruct = new TimerInstruct();
                instruct.setDeviceType(1);
                instruct.setExeSceneId(scene.getSceneId());
                instruct.setSceneName(scene.getSceneName());
                instruct.setDelay(0);
                mData.add(instruct);
            }
        }

        Gateway gateway = data.getParcelableExtra("gateway");
        if (gateway != null) {
            TimerInstruct instruct = new TimerInstruct();
            instruct.setDeviceType(3);
            instruct.setInstructId(gateway.getDeviceId());
            instruct.setGatewayName(gateway.getDeviceName());
            instruct.setGatewayMac(gateway.getMac());
            instruct.setDelay(0);
            JsonObject deviceStatus = new JsonObject();
            deviceStatus.addProperty("cmd", "reboot");
            instruct.setDeviceStatus(deviceStatus);
            mData.add(instruct);
        }
        refreshUi();
    }

    private void onDeviceStatusEditBack(int resultCode, Intent data) {
        if (resultDataInValid(resultCode, data)) {
            return;
        }
        // The editor returns the status as a JSON string. It is parsed back into an object and
        // stored on the instruct chosen in onTimerItemClick.
        JsonObject result = JsonParser.parseString(data.getStringExtra("deviceStatus")).getAsJsonObject();
        currentClickInstruct.setDeviceStatus(result);
        refreshUi();
    }

    @Override
    protected void releaseResources() {

    }
}
