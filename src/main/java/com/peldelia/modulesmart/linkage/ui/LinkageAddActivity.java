/*
 * Screen for building a new linkage rule: a name, an optional validity period, a delay, a list of
 * trigger conditions and a list of results that are either device commands or scenes. The user
 * edits each part through dialogs or child activities started for a result, and onActivityResult
 * routes each reply by request code into the shared linkage, conditionList and resultList. The
 * adapter reads those same two lists, so edits show up after refreshUi or a notify call. The
 * confirm icon runs the checks in a fixed order, then builds a stripped copy of the linkage and
 * hands it to the presenter, which reports back through the MVP callbacks.
 */
package com.peldelia.modulesmart.linkage.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.fentezo.baselib.beans.LinkageTimer;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.smart.SmartSupportHelper;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.linkage.adpter.LinkageConditionResultListAdapter;
import com.peldelia.modulesmart.linkage.beans.LinkageInfoGroup;
import com.peldelia.modulesmart.linkage.contract.LinkageAddEditContract;
import com.peldelia.modulesmart.linkage.presenter.LinkageAddEditPtr;
import com.peldelia.modulesmart.linkage.utils.DeviceCmdStatusUIHelper;
import com.peldelia.modulesmart.util.LinkageListDataUtil;

import java.util.ArrayList;
import java.util.List;

public class LinkageAddActivity extends BaseMvpActivity<LinkageAddEditContract.Ptr> implements LinkageAddEditContract.View {

    protected TextView mTvLinkageName;
    protected TextView mTvDelay;
    protected TextView mTvPeriod;

    protected ImageView mIvEditName;
    protected ImageView mIvEditTime;
    protected ImageView mIvEditDelay;
    protected RecyclerView mRvLinkageInfo;

    /**
     * Working model edited by every dialog and child screen; conditions and results are only
     * copied into it when the commit checks pass.
     */
    protected Linkage linkage;
    protected LinkageConditionResultListAdapter mAdapter;
    /**
     * Holds exactly two groups built in initView, conditions first and results second, which back
     * the adapter.
     */
    protected List<LinkageInfoGroup> groups = new ArrayList<>();

    /**
     * These list objects are shared by reference with the adapter groups and later handed to
     * linkage, so they are changed in place and never reassigned.
     */
    public List<LinkageCondition> conditionList = new ArrayList<>();
    public List<LinkageResult> resultList = new ArrayList<>();
    private DaoSession daoSession;
    /**
     * 点击的触发条件item位置
     */
    protected int clickedConditionIndex;
    /**
     * 当前选中的执行结果位置
     */
    protected int clickedResultIndex;

    /**
     * 人体传感器当前点击设备id
     */
    private int clickedConditionDevcieId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session is keyed by the current user and gateway MAC, and device lookups on item
        // clicks use it; it must exist before any listener fires.
        daoSession = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(),
                Config.getInstance().getGatewayInfo().getGatewayMac());
        // Runs before the layout is set, so linkage already exists when the views and listeners
        // that read it are set up.
        initParam();
        setContentView(R.layout.smart_activity_linkage_add);
        setTitle(getTitleName());
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitLinkage();
            }
        });
    }

    /**
     * Protected hook for the title string resource.
     */
    protected int getTitleName() {
        return R.string.smart_add_linkage;
    }

    /**
     * Protected hook that seeds a blank linkage with zero delay.
     */
    protected void initParam() {
        linkage = new Linkage();
        linkage.setDelay(0);
    }

    /**
     * Checks run in order name, time, conditions, results; the first failure shows a toast and
     * stops. The last two also copy the lists into linkage, so the commit only sees conditions and
     * results that passed.
     */
    private void commitLinkage() {
        if (!checkName()) return;
        if (!checkTime()) return;
        if (!checkCondition()) return;
        if (!checkResult()) return;
        linkage.setEnable(true);
        onLinkageCommit(linkage);
    }

    /**
     * The presenter gets the stripped copy, not the working linkage, so UI-only data such as
     * attached Device objects and scene names is not sent.
     */
    protected void onLinkageCommit(Linkage linkage) {
        linkage = resetCommitData(linkage);
        getPresenter().addLinkage(linkage);
    }

    /**
     * Builds a new Linkage holding only the fields to be submitted. The timer is copied only when
     * timeMode is not 0, and for timer type 1 the start and end dates are left out and only times
     * and repeat are kept. Conditions keep device id, comparison and status. Results keep the
     * device id when type is 0 or the scene id when type is 1, plus delay and status.
     */
    public Linkage resetCommitData(Linkage linkage) {
        Linkage l = new Linkage();
        l.setLinkageName(linkage.getLinkageName());
        l.setState(linkage.getState());
        l.setTimeMode(linkage.getTimeMode());
        if (linkage.getTimeMode() != 0) {
            LinkageTimer linkageTimer = new LinkageTimer();
            LinkageTimer timer = linkage.getLinkageTimer();
            linkageTimer.setType(timer.getType());
            if (timer.getType() != 1) {
                linkageTimer.setStartDate(timer.getStartDate());
                linkageTimer.setEndDate(timer.getEndDate());
            }
            linkageTimer.setStartTime(timer.getStartTime());
            linkageTimer.setEndTime(timer.getEndTime());
            linkageTimer.setRepeat(timer.getRepeat());
            l.setLinkageTimer(linkageTimer);
        }
        l.setDelay(linkage.getDelay());
        List<LinkageCondition> linkageConditions = new ArrayList<>();
        for (LinkageCondition condition : linkage.getConditions()) {
            LinkageCondition linkageCondition = new LinkageCondition();
            linkageCondition.setDeviceId(condition.getDeviceId());
            linkageCondition.setCondition(condition.getCondition());

            linkageCondition.setDeviceStatus(condition.getDeviceStatus());
            linkageConditions.add(linkageCondition);
        }
        l.setConditions(linkageConditions);

        List<LinkageResult> linkageResults = new ArrayList<>();

        for (LinkageResult linkageResult : linkage.getResults()) {
            LinkageResult result = new LinkageResult();
            int t = linkageResult.getType();
            result.setType(t);
            if (t == 0) {
                result.setDeviceId(linkageResult.getDeviceId());
            } else if (t == 1) {
                result.setSceneId(linkageResult.getSceneId());
            }
            result.setDelay(linkageResult.getDelay());
            result.setDeviceStatus(linkageResult.getDeviceStatus());
            linkageResults.add(result);
        }
        l.setResults(linkageResults);
        return l;
    }

    /**
     * Scene results (type 1) need no status; only device results (type 0) must carry one.
     */
    private boolean checkResult() {
        if (resultList.size() == 0) {
            showToast("请选择联动结果");
            return false;
        }
        for (LinkageResult result : resultList) {
            JsonObject status = result.getDeviceStatus();
            int type = result.getType();
            if (type == 0 && status == null) {
                showToast("未设置结果指令");
                return false;
            }
        }
        linkage.setResults(resultList);
        return true;
    }

    /**
     * Every condition must carry a status object, whatever its device type.
     */
    private boolean checkCondition() {
        if (conditionList.size() == 0) {
            showToast("请选择联动条件");
            return false;
        }
        for (LinkageCondition condition : conditionList) {
            JsonObject jsonObject = condition.getDeviceStatus();
            if (jsonObject == null) {
                showToast("未设置条件指令");
                return false;
            }
        }
        linkage.setConditions(conditionList);
        return true;
    }

    /**
     * Mode 0 drops any timer left over from an earlier edit; any other mode requires a timer to be
     * set.
     */
    private boolean checkTime() {
        if (linkage.getTimeMode() == 0) {
            linkage.setLinkageTimer(null);
        } else {
            LinkageTimer linkageTimer = linkage.getLinkageTimer();
            if (linkageTimer == null) {
                showToast("未设置时间");
                return false;
            }
        }
        return true;
    }

    /**
     * An empty or null name blocks the commit.
     */
    private boolean checkName() {
        String name = linkage.getLinkageName();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入联动名称");
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        mTvLinkageName = (TextView) findViewById(R.id.tv_linkage_name);
        mTvDelay = (TextView) findViewById(R.id.tv_delay_time);
        mTvPeriod = (TextView) findViewById(R.id.tv_valid_period);
        mIvEditName = (ImageView) findViewById(R.id.iv_edit_name);
        mIvEditTime = (ImageView) findViewById(R.id.iv_edit_time);
        mIvEditDelay = (ImageView) findViewById(R.id.iv_edit_delay);
        mRvLinkageInfo = (RecyclerView) findViewById(R.id.rv_linkage);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRvLinkageInfo.setLayoutManager(manager);
        // The adapter gets the live lists, not copies, so later adds and removals only need a
        // notify call to show.
        LinkageInfoGroup conditionInfoGroup = new LinkageInfoGroup(1);
        conditionInfoGroup.setConditions(conditionList);
        LinkageInfoGroup resultInfoGroup = new LinkageInfoGroup(2);
        resultInfoGroup.setResults(resultList);
        groups.add(conditionInfoGroup);
        groups.add(resultInfoGroup);
        mAdapter = new LinkageConditionResultListAdapter(this, groups);
        mRvLinkageInfo.setAdapter(mAdapter);
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Redraws the header fields from linkage and tells the adapter to refresh both groups. The
     * stored delay is in milliseconds, so 90000 is shown as 90 with the seconds unit. Only
     * timeMode 1 shows a formatted timer in a smaller font; other modes show a fixed label at
     * normal size.
     */
    @Override
    protected void refreshUi() {
        if (linkage != null) {
            String name = linkage.getLinkageName();
            setTextValue(mTvLinkageName, name);

            int delay = linkage.getDelay();
            setTextValue(mTvDelay, (delay / 1000) + getString(R.string.unit_sec));

            if (linkage.getTimeMode() == 1) {
                LinkageTimer timer = linkage.getLinkageTimer();
                mTvPeriod.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bw_text_size_12sp));
                parseToSetTimer(timer);
            } else {
                mTvPeriod.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bw_text_size_normal));
                mTvPeriod.setText("永久");
            }
        }
        // Runs even when linkage is null, so list changes still reach the screen.
        mAdapter.notifyDataChanged();
    }

    /**
     * Type 0 prints start date and time, a line break, then end date and time. Other types print
     * the weekdays found in the repeat mask, Monday first and Sunday last, then the time range.
     * For example, mask 35 (32+2+1) gives Monday, Friday and Sunday in that order.
     */
    private void parseToSetTimer(LinkageTimer timer) {
        String periodStr = "";
        if (timer.getType() == 0) {
            periodStr += "单次 ";
            periodStr += (timer.getStartDate() + " " + timer.getStartTime()) + "\n——" + (timer.getEndDate() + " " + timer.getEndTime());
        } else {
            periodStr += "每周 ";
            // bit 0 = Sunday, bits 1..6 = Monday..Saturday
            int mask = timer.getRepeat();
            if ((mask & 2) == 2) {
                periodStr += "一";
            }
            if ((mask & 4) == 4) {
                periodStr += "二";
            }
            if ((mask & 8) == 8) {
                periodStr += "三";
            }
            if ((mask & 16) == 16) {
                periodStr += "四";
            }
            if ((mask & 32) == 32) {
                periodStr += "五";
            }
            if ((mask & 64) == 64) {
                periodStr += "六";
            }
            if ((mask & 1) == 1) {
                periodStr += "日";
            }
            periodStr += "\n" + (timer.getStartTime()) + "——" + (timer.getEndTime());
        }
        mTvPeriod.setText(periodStr);
    }

    @Override
    protected void initListener() {
        mIvEditName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toNameEditActivity();
            }
        });
        mIvEditTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSetTime();
            }
        });
        mIvEditDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeChooseDialog();
            }
        });
        // The group headers offer add buttons that open the device choosers for conditions or for
        // results.
        mAdapter.setHeadChildClickListener(new LinkageConditionResultListAdapter.GroupHeadChildClickListener() {
            @Override
            public void onAddConditionClick() {
                toChooseCondition();
            }

            @Override
            public void onAddResultClick() {
                toChooseResult();
            }
        });
        mAdapter.setChildCommonClickListener(new LinkageConditionResultListAdapter.ChildCommonClickListener() {
            @Override
            public void onDelClick(List list, int groupPosition, int childPosition) {
                showDelTip(list, groupPosition, childPosition);
            }

            // 门磁点击状态切换
            @Override
            public void onDoorCondition(LinkageCondition condition, JsonObject json) {
                // Flips the door-sensor state between "on" and "out"; any value other than "on"
                // becomes "on", and a missing state key leaves the condition unchanged.
                JsonElement jsonElement = json.get("state");
                if (jsonElement != null) {
                    String v = jsonElement.getAsString();
                    if ("on".equals(v)) {
                        json.addProperty("state", "out");
                    } else {
                        json.addProperty("state", "on");
                    }
                    condition.setDeviceStatus(json);
                    mAdapter.notifyDataChanged();
                }
            }

            @Override
            public void onConditionSwitch(LinkageCondition condition, JsonObject json) {
                JsonElement jsonElement = json.get("state");
                if (jsonElement != null) {
                    String v = jsonElement.getAsString();
                    if ("on".equals(v)) {
                        json.addProperty("state", "off");
                    } else {
                        json.addProperty("state", "on");
                    }
                    condition.setDeviceStatus(json);
                    mAdapter.notifyDataChanged();
                }
            }

            @Override
            public void onResultSwitch(LinkageResult linkageResult, boolean isChecked, JsonObject json) {
                if (json == null) {
                    json = new JsonObject();
                }
                json.addProperty("state", isChecked ? "on" : "off");
                linkageResult.setDeviceStatus(json);
                mAdapter.notifyDataChanged();
            }

            @Override
            public void onConditionClick(LinkageCondition condition) {
                showConditionDialog(condition);
            }

            @Override
            public void onConditionItemClick(LinkageCondition condition, int groupPosition, int childPosition) {
                // The index is stored before the lookup, because the reply from the edit screen
                // uses it to find the condition to update.
                clickedConditionIndex = childPosition;
                // unique() gives one device or null; an unknown id ends the click silently.
                Device device = daoSession.getDeviceDao().queryBuilder().where(DeviceDao.Properties.DeviceId.eq(condition.getDeviceId())).unique();
                if (device == null) return;
                clickedConditionDevcieId = device.getDeviceId();
                JsonObject status = condition.getDeviceStatus();
                toEditConditionDeviceStatus(device, status, conditionList);
            }

            @Override
            public void onResultItemClick(LinkageResult result, int groupPosition, int childPosition) {
                // The index is stored even for scene results, but only device results (type 0)
                // open an editor.
                clickedResultIndex = childPosition;
                if (result.getType() == 1) return;
                Device device = daoSession.getDeviceDao().queryBuilder().where(DeviceDao.Properties.DeviceId.eq(result.getDeviceId())).unique();
                if (device == null) return;
                JsonObject status = result.getDeviceStatus();
                toEditResultDeviceStatus(device, status);
            }
        });
    }


    private void toNameEditActivity() {
        Intent intent = new Intent(this, LinkageNameEditActivity.class);
        intent.putExtra("name", linkage.getLinkageName());
        startActivityForResult(intent, BWRequestCode.ACTIVITY_EDIT_NAME);
    }

    /**
     * The positive button removes the item by child position and sends a targeted removal notify
     * instead of a full refresh.
     */
    private void showDelTip(List list, int groupPosition, int childPosition) {
        PopViewHelper.getTipDialog(this,
                getString(R.string.tip),
                "该操作会移除设备指令，是否继续？",
                getString(R.string.cancel),
                getString(R.string.confirm),
                (dialog1, which) -> {
                    dialog1.dismiss();
                },
                (dialog12, which) -> {
                    dialog12.dismiss();
                    list.remove(childPosition);
                    mAdapter.notifyChildRemoved(groupPosition, childPosition);
                }).show();
    }

    /**
     * 选择触发条件：传感器值
     */
    private void showConditionDialog(LinkageCondition condition) {
        // The dialog lists five comparison operators, and the chosen position plus one is stored,
        // so "=" becomes 1 and ">=" becomes 5.
        List<DialogListItem> list = new ArrayList<>();
        list.add(new DialogListItem("1", "=", false));
        list.add(new DialogListItem("2", "<", false));
        list.add(new DialogListItem("3", ">", false));
        list.add(new DialogListItem("4", "<=", false));
        list.add(new DialogListItem("5", ">=", false));
        PopViewHelper.getListDialog(this, "条件", list)
                .setOnItemClickListener((dialog, position) -> {
                    dialog.dismiss();
                    condition.setCondition(position + 1);
                    mAdapter.notifyDataChanged();
                })
                .show();
    }

    /**
     * The current timer and mode are passed so the time screen opens with the existing values; the
     * reply comes back in onTimeSettingBack.
     */
    private void toSetTime() {
        Intent intent = new Intent(this, LinkageTimeSettingActivity.class);
        intent.putExtra("linkageTimer", linkage.getLinkageTimer());
        intent.putExtra("timeMode", linkage.getTimeMode());
        startActivityForResult(intent, BWRequestCode.ACTIVITY_LINKAGE_TIME_EDIT);
    }

    /**
     * The helper chooses the editor activity from the device's product type, attribute, model and
     * IR type; if it returns null, nothing opens. The current status goes along as a JSON string
     * when one exists.
     */
    private void toEditResultDeviceStatus(Device device, JsonObject deviceStatus) {
        Class<?> cls = DeviceCmdStatusUIHelper.getResultStatusSettingActivity(device,
                device.getProductType(),
                device.getDeviceAttr(),
                device.getDeviceModel(),
                device.getIrTypeId());
        if (cls != null) {
            Intent intent = new Intent(this, cls);
            intent.putExtra("device", device);
            if (deviceStatus != null)
                intent.putExtra("deviceStatus", deviceStatus.toString());
            startActivityForResult(intent, BWRequestCode.ACTIVITY_LINKAGE_RESULT_STATUS_EDIT);
        }
    }

    /**
     * For a device with attribute "HumanExsitS", the editor gets the device id and every current
     * condition for that device as a JSON array, because that screen edits them as a set. Other
     * devices get only the single status string.
     */
    private void toEditConditionDeviceStatus(Device device, JsonObject deviceStatus, List<LinkageCondition> conditionList) {
        String productType = device.getProductType();
        String deviceAttr = device.getDeviceAttr();
        Class<?> cls = DeviceCmdStatusUIHelper.getConditionStatusSettingActivity(productType, deviceAttr, device.getDeviceModel());
        if (cls != null) {
            Intent intent = new Intent(this, cls);

            // 人体传感器
            if("HumanExsitS".equals(deviceAttr)){
                intent.putExtra("deviceId", device.getDeviceId());
                if (conditionList != null)
                    intent.putExtra("conditionList", new Gson().toJson(filterConditionListByDevId(device.getDeviceId())));
            }else{
                if (deviceStatus != null)
                    intent.putExtra("deviceStatus", deviceStatus.toString());
            }
            startActivityForResult(intent, BWRequestCode.ACTIVITY_LINKAGE_CONDITION_STATUS_EDIT);

        }
    }


    /**
     * Returns the same condition objects, not copies, in their list order.
     */
    private ArrayList<LinkageCondition> filterConditionListByDevId(int deviceId) {
        ArrayList<LinkageCondition> list = new ArrayList<>();
        for (int i = 0; i < conditionList.size(); i++) {
            if (conditionList.get(i).getDeviceId() == deviceId) {
                list.add(conditionList.get(i));
            }
        }
        return list;
    }

    /**
     * The two picker values are combined into one count shown with the seconds unit and stored
     * times 1000. For example, 1 and 30 give 90, so 90 is shown and 90000 is stored.
     */
    private void showTimeChooseDialog() {
        PopViewHelper.showTimeChoose(this, new PopViewHelper.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int hour, int minute) {
                int delay = hour * 60 + minute;
                setTextValue(mTvDelay, delay + getString(R.string.unit_sec));
                linkage.setDelay(delay * 1000);
            }
        });
    }

    /**
     * The dialog stays open until checkInputToText accepts the input, and spaces are removed from
     * the name before it is stored.
     */
    private void showLinkageNameEditDialog() {
        EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle(getString(R.string.smart_linkage_name)).setTip(getString(R.string.smart_please_input_linkage_name)).setEditText(linkage.getLinkageName()).setOnNegativeClick(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setOnPositiveClick(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = editDialog.getEditStr();
                if (checkInputToText(mTvLinkageName, name)) {
                    linkage.setLinkageName(name.replace(" ", ""));
                    dialog.dismiss();
                }
            }
        });
        editDialog.show();
    }

    /**
     * Already chosen device ids go to the chooser so it knows which devices are taken; new picks
     * come back in onChooseConditionBack.
     */
    private void toChooseCondition() {
        Intent intent = new Intent(this, LinkageConditionDevChooseActivity.class);
        ArrayList<Integer> list = new ArrayList<>();
        for (LinkageCondition condition : conditionList) {
            list.add(condition.getDeviceId());
        }
        intent.putIntegerArrayListExtra("choseDeviceIds", list);
        startActivityForResult(intent, BWRequestCode.ACTIVITY_CHOOSE_CONDITION_DEVICE);
    }

    /**
     * Device and scene results are split into separate id lists by type; any type other than 0
     * counts as a scene here.
     */
    private void toChooseResult() {
        Intent intent = new Intent(this, LinkageResultDevChooseActivity.class);
        ArrayList<Integer> deviceIds = new ArrayList<>();
        ArrayList<Integer> sceneIds = new ArrayList<>();
        for (LinkageResult result : resultList) {
            if (result.getType() == 0) {
                deviceIds.add(result.getDeviceId());
            } else {
                sceneIds.add(result.getSceneId());
            }
        }
        intent.putIntegerArrayListExtra("choseDeviceIds", deviceIds);
        intent.putIntegerArrayListExtra("choseSceneIds", sceneIds);
        startActivityForResult(intent, BWRequestCode.ACTIVITY_CHOOSE_DEVICE);
    }

    @Override
    public LinkageAddEditContract.Ptr bindPresenter() {
        return new LinkageAddEditPtr(this);
    }

    /**
     * A null value shows the "not set" string in red; any other value, even an empty one, shows in
     * black.
     */
    @Override
    protected void setTextValue(TextView textView, String value) {
        if (textView == null) return;
        if (value == null) {
            textView.setText(R.string.no_setting);
            textView.setTextColor(Color.RED);
        } else {
            textView.setText(value);
            textView.setTextColor(Color.BLACK);
        }
    }

    //    =============================================以下为MVP回调====================================================
    @Override
    public void onLinkageInfo(Linkage linkage) {

    }

    @Override
    public void onLinkageCommitReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onLinkageCommitSuccess() {
        // The activity closes only after the progress dialog is dismissed.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes not listed here are ignored.
        switch (requestCode) {
            case BWRequestCode.ACTIVITY_CHOOSE_CONDITION_DEVICE:
                onChooseConditionBack(resultCode, data);
                break;
            case BWRequestCode.ACTIVITY_CHOOSE_DEVICE:
                onChooseDeviceBack(resultCode, data);
                break;
            case BWRequestCode.ACTIVITY_LINKAGE_TIME_EDIT:
                onTimeSettingBack(resultCode, data);
                break;
            case BWRequestCode.ACTIVITY_LINKAGE_RESULT_STATUS_EDIT:
                onResultCmdEditBack(resultCode, data);
                break;
            case BWRequestCode.ACTIVITY_LINKAGE_CONDITION_STATUS_EDIT:
                onConditionCmdEditBack(resultCode, data);
                break;
            case BWRequestCode.ACTIVITY_EDIT_NAME:
                onNameEditBack(resultCode, data);
                break;
        }
    }

    /**
     * The returned name replaces the stored one and updates the label directly, without a full
     * refresh.
     */
    private void onNameEditBack(int resultCode, @Nullable Intent data) {
        if (resultDataInValid(resultCode, data)) return;
        String name = data.getStringExtra("name");
        linkage.setLinkageName(name);
        setTextValue(mTvLinkageName, name);
    }

    /**
     * Relies on clickedConditionIndex and clickedConditionDevcieId set by the last condition item
     * click. An empty attribute on that condition's device stops the update and shows a toast.
     */
    private void onConditionCmdEditBack(int resultCode, @Nullable Intent data) {
        if (resultDataInValid(resultCode, data)) return;
        String deviceAttr = conditionList.get(clickedConditionIndex).getDevice().getDeviceAttr();
        if(TextUtils.isEmpty(deviceAttr)){
            ToastUtil.getInstance().showToast(getSelfActivity(),"数据异常，请退出app然后重新登录同步数据");
            return;
        }
        if ("HumanExsitS".equals(deviceAttr)) {
            String listJson = data.getStringExtra("jsonArray");
            LogUtils.d("人体传感器选中的触发条件(返回)："+listJson);
            if(conditionList!=null){
                ArrayList<LinkageCondition> conditionList2 = new Gson().fromJson(listJson, new TypeToken<ArrayList<LinkageCondition>>(){}.getType());
                // Walking backwards keeps indices still to be visited valid while matching entries
                // are removed. All conditions for the clicked "HumanExsitS" device are dropped,
                // and the returned set takes their place.
                for(int i=conditionList.size()-1;i>=0;i--){
                    Device device = conditionList.get(i).getDevice();
                    if(device.getDeviceId()==clickedConditionDevcieId&&device.getDeviceAttr().equals("HumanExsitS")){
                        conditionList.remove(conditionList.get(i));
                    }
                }
                // The new set is inserted at the clicked position, or appended when removals have
                // shrunk the list past it. For example, [A, H1, H2, B] clicked at 1 becomes [A,
                // B], and the set goes in at index 1, before B.
                if(clickedConditionIndex>=conditionList.size()){
                    conditionList.addAll( conditionList2);
                }else{
                    conditionList.addAll(clickedConditionIndex,conditionList2);
                }
                refreshUi();

            }

        } else {
            // Other devices return one status string that replaces the status of the clicked
            // condition.
            JsonObject status = JsonParser.parseString(data.getStringExtra("deviceStatus")).getAsJsonObject();
            conditionList.get(clickedConditionIndex).setDeviceStatus(status);
            refreshUi();
        }
    }

    private void onResultCmdEditBack(int resultCode, @Nullable Intent data) {
        if (resultDataInValid(resultCode, data)) return;
        // Replaces the status of the result picked in the last result item click.
        JsonObject status = JsonParser.parseString(data.getStringExtra("deviceStatus")).getAsJsonObject();
        resultList.get(clickedResultIndex).setDeviceStatus(status);
        refreshUi();
    }

    private void onTimeSettingBack(int resultCode, @Nullable Intent data) {
        if (resultDataInValid(resultCode, data)) return;
        LinkageTimer timer = data.getParcelableExtra("linkageTimer");
        // Any returned timer switches the linkage to timeMode 1, the mode that refreshUi formats
        // as a period.
        linkage.setTimeMode(1);
        linkage.setLinkageTimer(timer);
        refreshUi();
    }

    /**
     * Chosen devices and scenes are appended, not merged, after any existing results. Devices
     * start with the default status from SmartSupportHelper, while scenes get no status, which
     * checkResult allows for type 1.
     */
    private void onChooseDeviceBack(int resultCode, @Nullable Intent data) {
        if (resultDataInValid(resultCode, data)) return;
        List<Device> deviceList = data.getParcelableArrayListExtra("devices");
        if (deviceList != null) {
            for (Device device : deviceList) {
                LinkageResult result = new LinkageResult();
                result.setType(0);
                result.setDevice(device);
                result.setDeviceId(device.getDeviceId());
                result.setDeviceStatus(SmartSupportHelper.getDeviceDefaultStatus(device.getProductType(), device.getDeviceAttr(), device.getDeviceModel()));
                resultList.add(result);
            }
        }
        List<Scene> sceneList = data.getParcelableArrayListExtra("scenes");
        if (sceneList != null) {
            for (Scene scene : sceneList) {
                LinkageResult result = new LinkageResult();
                result.setType(1);
                result.setSceneName(scene.getSceneName());
                result.setSceneId(scene.getSceneId());
                resultList.add(result);
            }
        }
        // Room names are filled in on the whole list after the new entries are added.
        LinkageListDataUtil.getInstance().setLinkageResultOfDeviceRoomNameByRoomId(true, resultList);
        refreshUi();
    }

    /**
     * Chosen devices are appended as conditions, each with a default status from
     * SmartSupportHelper.
     */
    private void onChooseConditionBack(int resultCode, @Nullable Intent data) {
        if (resultDataInValid(resultCode, data)) return;
        List<Device> deviceList = data.getParcelableArrayListExtra("devices");
        if (deviceList != null) {
            for (Device device : deviceList) {
                LinkageCondition condition = new LinkageCondition();
                condition.setDevice(device);
                condition.setDeviceId(device.getDeviceId());
                String type = device.getProductType();
                // Air boxes and temperature-humidity sensors start with comparison 1, which is "="
                // in showConditionDialog; other devices start with 0.
                if ("Air Box".equals(type) || "Temperature Humidity Sensor".equals(type)) {
                    condition.setCondition(1);
                } else {
                    condition.setCondition(0);
                }
                condition.setDeviceStatus(SmartSupportHelper.getDeviceDefaultStatus(device.getProductType(), device.getDeviceAttr(), device.getDeviceModel()));
                conditionList.add(condition);
            }
            LinkageListDataUtil.getInstance().setLinkageConditionOfDeviceRoomNameByRoomId(conditionList);
        }
        refreshUi();
    }
}
