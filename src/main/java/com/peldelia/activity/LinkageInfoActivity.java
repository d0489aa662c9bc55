/*
 * Lets the user create or edit a linkage: a name, a delay in seconds, a list of trigger
 * conditions, a list of result actions and an optional time window. init fills the form empty or
 * from the database, depending on the add_or_edit intent extra, and the two swipe lists display
 * the static originList and modelLinks. Screens started for results add devices or scenes, set
 * their commands or return the time window, all through onActivityResult. saveInfo validates the
 * form, shows a loading dialog, arms an 8-second timeout and passes the data to the linkage
 * service; mHandler closes the dialog and finishes when a reply message carries arg1 equal to 0.
 */
package com.peldelia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.peldelia.R;
import com.peldelia.adapter.linkPageAdapter.LinkOriginListAdapter;
import com.peldelia.adapter.linkPageAdapter.LinkResultListAdapter;
import com.peldelia.bean.DeviceAndSceneModel;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.LinckageTimeSettingModel;
import com.peldelia.bean.LinkageModel;
import com.peldelia.bean.LinkageModelLink;
import com.peldelia.bean.LinkageModelOrigin;
import com.peldelia.service.ILinkageService;
import com.peldelia.serviceImpl.LinkageService;
import com.peldelia.utils.CheckInput;
import com.peldelia.utils.CommonUtils;
import com.peldelia.utils.DialogUtil;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_linkage_info)
public class LinkageInfoActivity extends BaseActivity {

    @ViewInject(R.id.btn_confirm)
    private FrameLayout confirm;//保存联动
    /**
     * One handler for four views. The time-window text only opens the time screen while the switch
     * is checked. The switch flips its own checked state and keeps mode in step with it (checked
     * means 1).
     */
    @Event({R.id.btn_confirm, R.id.press_back, R.id.switch_linckage_set_time,R.id.tv_linkage_info_set_time})
    private void onClick(View view) throws JSONException {
        switch (view.getId()) {
            case R.id.tv_linkage_info_set_time:
                if (switchButton.isChecked()) {
                    // The current time state goes to the time screen under the "time" key, so in
                    // edit mode it opens on the stored window. The new values come back under the
                    // same key in onActivityResult.
                    Intent intent = new Intent(mCurrentActivity,
                            LinkageTimeSettingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("startHour", startHour);
                    bundle.putInt("startMinute", startMinute);
                    bundle.putInt("endHour", endHour);
                    bundle.putInt("endMinute", endMinute);
                    bundle.putInt("type", type);
                    bundle.putInt("weekly", weekly);
                    intent.putExtra("time", bundle);
                    startActivityForResult(intent, REQUEST_LINKAGE_TIME_SETTING);
                } else {
                    showToast(R.string.toast_set_afer_switch_checked);
                }
                break;
            case R.id.switch_linckage_set_time:
                // CheckedTextView does not toggle itself on click, so the state is flipped here.
                // mode is what saveInfo stores and tests, so it must change together with the
                // checkbox.
                if (switchButton.isChecked()) {
                    switchButton.setChecked(false);
                    mode = 0;
                } else {
                    switchButton.setChecked(true);
                    mode = 1;
                }
                break;
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.btn_confirm:
                saveInfo();
                break;
        }
    }

    @ViewInject(R.id.add_dev)
    private ImageButton btnAddOrigin;
    /**
     * 新增联动结果按钮
     */
    @ViewInject(R.id.add_dev_link)
    private ImageButton btnAddLink;
    /**
     * 联动名称
     */
    @ViewInject(R.id.edit_linkage_name)
    private EditText linkName;
    /**
     * 延迟时间
     */
    @ViewInject(R.id.delay_time)
    private TextView delayTime;
    /**
     * 联动条件列表
     */
    @ViewInject(R.id.listView)
    private SwipeMenuListView originListView;
    /**
     * 联动结果列表
     */
    @ViewInject(R.id.listView2)
    private SwipeMenuListView linkListView;
    /**
     * 联动条件数据
     */
    private static List<LinkageModelOrigin> originList =  new ArrayList<LinkageModelOrigin>();
    /**
     * 联动结果数据
     */
    private static List<LinkageModelLink> modelLinks = new ArrayList<LinkageModelLink>();
    /**
     * 底层接口处理封装服务类
     */
    private ILinkageService service = new LinkageService();
    /**
     * 时间段设定
     */
    @ViewInject(R.id.switch_linckage_set_time)
    private CheckedTextView switchButton;
    @ViewInject(R.id.tv_linkage_info_set_time)
    private TextView setTime;

    /**
     * Filled only for a type 0 window, either parsed from stored "yyyy-MM-dd" strings in init or
     * returned by the time screen. In add mode they stay 0 until the time screen returns.
     */
    private int startYear,startMonth,startDay,endYear,endMonth,endDay;//开始年 月 日 结束年 月 日
    private int startHour,startMinute,endHour,endMinute;//开始时间的时、分，结束时间的时、分
    /**
     * Repeat value passed to and from the time screen unchanged and saved as the time model's
     * repeat.
     */
    private int weekly;
    /**
     * 时间段设置的结果封装bean
     */
    private LinckageTimeSettingModel timeModel = new LinckageTimeSettingModel();
    /**
     * Time-window type from the stored model or the time screen. Date fields and end_time are only
     * used when it is 0.
     */
    private int type;
    private int mode;//时间段开关: 0:关闭  1:打开

    private int transTimer = 0;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;

    /**
     * Request code for the time screen. onActivityResult applies the returned bundle only when
     * LinkageTimeSettingActivity.RESULT_TIME_SETTING comes back with it.
     */
    public final static int REQUEST_LINKAGE_TIME_SETTING = 1;
    /**
     * All stored linkages, loaded in init. saveInfo only uses it to reject a name already taken by
     * another linkage.
     */
    private List<LinkageModel> linkList = new ArrayList<LinkageModel>();
    private LinkResultListAdapter linkAdapter;
    private LinkOriginListAdapter originAdapter;
    private LinkageModel model;
    /**
     * True once the time screen has returned a window during this visit. saveInfo uses it to tell
     * a newly chosen window from the stored one.
     */
    private boolean isTimeSetted = false;
    public LoadingDialog dialog;
    private int addOrEdit;//判断是新增还是编辑，新增-->0，编辑-->1
    /**
     * Timeout timer for a pending save. addCallTimer creates it and removeCallTimer cancels it and
     * clears the field.
     */
    private Timer mCallTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // The lists are static and outlive earlier instances of this screen, so they are emptied
        // before init. Otherwise stale conditions or results would show in a new form.
        if (modelLinks!=null){
            modelLinks.clear();
        }
        if (originList!=null){
            originList.clear();
        }
        init();
    }
    /**
     * Returns the shared result list, creating an empty one if onDestroy has set it to null, so
     * callers never get null.
     */
    public static List<LinkageModelLink> getLinkageLinkList() {
        if(modelLinks==null){
            modelLinks = new ArrayList<LinkageModelLink>();
        }
        return modelLinks;
    }
    /**
     * Same lazy re-creation as getLinkageLinkList, for the condition list.
     */
    public static List<LinkageModelOrigin> getLinkageOriginList() {
        if (originList==null){
            originList = new ArrayList<LinkageModelOrigin>();
        }
        return originList;
    }
    /**
     * Stored end as "date time", set only in edit mode for a type 0 window that has both an end
     * date and an end time. Empty means no stored end, which saveInfo treats as no time set.
     */
    private String end_time = "";
    /**
     * Builds the form and wires the lists. The add_or_edit extra picks the mode: 0 starts an empty
     * form with delay "0" and a new model; 1 loads the serializable "linkage" extra and reads its
     * results, conditions and time window from db.
     */
    private void init() {
        dialog = new LoadingDialog(this,R.layout.view_tips_loading,"执行中....");
        dialog.setCanceledOnTouchOutside(false);
        addOrEdit = getIntent().getIntExtra("add_or_edit",-1);
        if (addOrEdit==0) {
            theme.setText(R.string.title_add_linkage);
            if (modelLinks!=null){
                modelLinks.clear();
            }else{
                modelLinks = new ArrayList<LinkageModelLink>();
            }
            if (originList!=null){
                originList.clear();
            }else{
                originList = new ArrayList<LinkageModelOrigin>();
            }
            delayTime.setText("0");
            model = new LinkageModel();
        }else if (addOrEdit==1){
            model = (LinkageModel)getIntent().getSerializableExtra("linkage");
            theme.setText(getString(R.string.edit_linkage)+":"+model.getName());
            linkName.setText(model.getName());
            // In edit mode both static lists are replaced by the service results, not refilled, so
            // the adapters below are loaded from these new lists.
            modelLinks = service.getAllLinkageLinkInfo(db,model.getLinkID());
            originList = service.getAllLinkageOrigin(db,model.getOriginID());
            // The delay is stored in milliseconds and shown in seconds; a stored 135000 shows as
            // "135". saveInfo multiplies by 1000 again.
            delayTime.setText(model.getDelay()/1000+"");
            mode = model.getMode();
            switchButton.setChecked(mode==1?true:false);
            timeModel = service.getLinkageTimeSettingInfo(db,model.getId());//获取联动时间设定信息
            if (timeModel!=null){
                type = timeModel.getType();
                weekly = timeModel.getRepeat();

                if (type==0){
                    // Dates are read by fixed positions of "yyyy-MM-dd": characters 0–3 are the
                    // year, 5–6 the month and 8–9 the day. A shorter or differently laid out
                    // string would throw here.
                    if (!TextUtils.isEmpty(timeModel.getEnd_date())&&!TextUtils.isEmpty(timeModel.getEnd_time())){
                        end_time = timeModel.getEnd_date() +" "+ timeModel.getEnd_time();
                        endYear = Integer.parseInt(timeModel.getEnd_date().substring(0,4));
                        endMonth = Integer.parseInt(timeModel.getEnd_date().substring(5,7));
                        endDay = Integer.parseInt(timeModel.getEnd_date().substring(8,10));
                    }
                    if (!TextUtils.isEmpty(timeModel.getStart_date())){//yyyy-MM-dd
                        startYear = Integer.parseInt(timeModel.getStart_date().substring(0,4));
                        startMonth = Integer.parseInt(timeModel.getStart_date().substring(5,7));
                        startDay = Integer.parseInt(timeModel.getStart_date().substring(8,10));
                    }
                }
                if (!TextUtils.isEmpty(timeModel.getStart_time())){
                    // Times are "HH:mm" style: the first two characters give the hour and
                    // everything after the third character gives the minute. For example, "08:30"
                    // gives hour 8 and minute 30.
                    startHour = Integer.parseInt(timeModel.getStart_time().substring(0, 2));
                    startMinute = Integer.parseInt(timeModel.getStart_time().substring(3, timeModel.getStart_time().length()));
                }
                if (!TextUtils.isEmpty(timeModel.getEnd_time())){
                    endHour = Integer.parseInt(timeModel.getEnd_time().substring(0,2));
                    endMinute = Integer.parseInt(timeModel.getEnd_time().substring(3,timeModel.getEnd_time().length()));
                }
            }
        }
        linkList = service.getAllLinkageInfo(db);
        originAdapter = new LinkOriginListAdapter(this);
        linkAdapter = new LinkResultListAdapter(this);
        // One creator is shared by both lists: each row gets a single red delete item 90 dp wide
        // with the delete icon.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));

                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.mipmap.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        originListView.setMenuCreator(creator);
        linkListView.setMenuCreator(creator);
        // Swiping and tapping delete drops the condition at that position from the static list.
        // The adapter is then refilled from the list, because it holds its own copy.
        originListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,int index){
                originList.remove(position);
                originAdapter.clearAndAddAll(originList);
                originAdapter.notifyDataSetChanged();
                return true;
            }
        });
        // Same deletion for results. After the change the adapter is invalidated rather than just
        // notified.
        linkListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,int index){
                modelLinks.remove(position);
                linkAdapter.clearAndAddAll(modelLinks);
                linkAdapter.notifyDataSetInvalidated();
                return true;
            }
        });
        originListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        linkListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        originListView.setAdapter(originAdapter);
        linkListView.setAdapter(linkAdapter);

        // Request code 776 asks for condition devices; the selected devices come back with result
        // code 668 and are appended in onActivityResult.
        btnAddOrigin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCurrentActivity,LinkageOriginDeviceActivity.class);
                intent.putExtra("isLinkage",true);
                startActivityForResult(intent, 776);
            }
        });
        // Request code 777 asks for result devices or scenes; they come back with result code 667.
        btnAddLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(mCurrentActivity,ChoiceDeviceOrSceneActivity.class);
                intent2.putExtra("isLinkage",true);
                startActivityForResult(intent2, 777);
            }
        });
        delayTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog returns minutes and seconds, which the callback turns into total
                // seconds. For example, 2 minutes 15 seconds is shown as "135".
                showTimeDialog(delayTime);
            }
        });
        originAdapter.clearAndAddAll(originList);
        originAdapter.notifyDataSetChanged();
        linkAdapter.clearAndAddAll(modelLinks);
        linkAdapter.notifyDataSetInvalidated();
    }
    private void showTimeDialog(final TextView txtDelay) {
        DialogUtil.showDelayChoiceDialog(mCurrentActivity, new DialogUtil.OnCallBackSelect() {
            public void getSelect(Integer minute, Integer second) {
                String delayTime = (minute*60+second)+"";
                txtDelay.setText(delayTime);
            }
        });
    }

    /**
     * Each block matches one request and result pair and updates the static lists in place, then
     * refills the matching adapter. Status updates for conditions and most results use the
     * returned "pos" index; a missing pos (-1) only shows a toast.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==29&&resultCode==93){
            LinkageModelOrigin origin = (LinkageModelOrigin)data.getSerializableExtra("originContent");
            int pos = data.getIntExtra("pos",-1);
            if(pos!=-1){
                originList.get(pos).setDevice_status(origin.getDevice_status());
            }else{
                showToast(R.string.toast_cmd_select_failed);
            }
            originAdapter.clearAndAddAll(originList);
            originAdapter.notifyDataSetInvalidated();
        }
        if(requestCode==27&&resultCode==21){
            // The dimmable command is matched by device id, not by position, so every result row
            // with that device id receives the new status.
            LinkageModelLink content = (LinkageModelLink)data.getSerializableExtra("dimmableCMD");
            if(content!=null){
                for (LinkageModelLink c: modelLinks) {
                    if(c.getDevice_id()==content.getDevice_id()){
                        c.setDevice_status(content.getDevice_status());
                    }
                }
                linkAdapter.clearAndAddAll(modelLinks);
                linkAdapter.notifyDataSetChanged();
            }
        }
        if(requestCode==77&&resultCode==71){
            LinkageModelLink content = (LinkageModelLink)data.getSerializableExtra("instruct");
            int pos = data.getIntExtra("pos",-1);
            if(content!=null){
                if(pos!=-1){
                    modelLinks.get(pos).setDevice_status(content.getDevice_status());
                }else{
                    showToast(R.string.toast_cmd_select_failed);
                }
                linkAdapter.clearAndAddAll(modelLinks);
                linkAdapter.notifyDataSetChanged();
            }
        }
        // These four request and result pairs all return a command under "instruct" with a row
        // position and are handled the same way as the 77/71 pair.
        if((requestCode==1040&&resultCode==1041)
                ||(requestCode==1050&&resultCode==1051)
                ||(requestCode==WindLockStatusSelectActivity.REQUEST_CODE_STATUS_SELECT&&resultCode==WindLockStatusSelectActivity.RESULT_CODE_STATUS_SELECT)
                ||(requestCode==CodeLibAcCmdActivity.REQUEST_CODE_CMD_SELECT&&resultCode==CodeLibAcCmdActivity.RESULT_CODE_CMD_SELECT)) {
            LinkageModelLink content = (LinkageModelLink)data.getSerializableExtra("instruct");
            int pos = data.getIntExtra("pos",-1);
            if(content!=null){
                if(pos!=-1){
                    modelLinks.get(pos).setDevice_status(content.getDevice_status());
                }else{
                    showToast(R.string.toast_cmd_select_failed);
                }
                linkAdapter.clearAndAddAll(modelLinks);
                linkAdapter.notifyDataSetChanged();
            }
        }
        if(requestCode == 776&&resultCode == 668) {
            List<DeviceModel> list = (List<DeviceModel>) data.getSerializableExtra("selectDev");
            if(list!=null&&!list.isEmpty()){
                // Each selected device becomes a new condition. "Air Box" devices get condition -2
                // and no status. All other devices get condition 0 and the status {"state":"on"}.
                for (DeviceModel item : list) {
                    LinkageModelOrigin content = new LinkageModelOrigin();
                    content.setCondition(0);
                    // In edit mode new rows take the linkage's existing origin id, so they join
                    // the stored condition group.
                    if (addOrEdit==1) {
                        content.setOriginID(model.getOriginID());
                    }
                    content.setDevice_id(item.getDevice_id());
                    JSONObject json = new JSONObject();
                    try {
                        if(item.getProduct_type().equals("Air Box")){
                            content.setCondition(-2);
                            content.setDevice_status(null);
                        }else{
                            content.setCondition(0);
                            json.put("state","on");
                            content.setDevice_status(json.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    originList.add(content);
                }
                originAdapter.clearAndAddAll(originList);
                originAdapter.notifyDataSetInvalidated();
            }
        }
        if(requestCode == 777&&resultCode == 667) {
            List<DeviceAndSceneModel> list = (List<DeviceAndSceneModel>) data.getSerializableExtra("selectDev");
            if(list!=null&&!list.isEmpty()) {
                // SceneOrDeviceFlag 0 adds a device row of type 0 with scene id -1, and 1 adds a
                // scene row of type 1 with device id -1.
                for (DeviceAndSceneModel item : list) {
                    LinkageModelLink content = new LinkageModelLink();
                    content.setDelay(0);
                    if (addOrEdit==1) {
                        content.setLinkID(model.getLinkID());
                    }
                    if (item.SceneOrDeviceFlag == 0) {
                        content.setDevice_id(item.mDev.getDevice_id());
                        content.setScene_id(-1);
                        content.setType(0);
                        JSONObject json = new JSONObject();
                        // The listed product types get no default status, so saveInfo rejects the
                        // row until a command is chosen for it. Any other type defaults to
                        // {"state":"on"}.
                        switch (item.mDev.getProduct_type()) {
                            case "IR":
                                content.setDevice_status(null);
                                break;
                            case "Data Transport":
                                content.setDevice_status(null);
                                break;
                            case "Dimmable Light":
                                content.setDevice_status(null);
                                break;
                            case "Background Music":
                                content.setDevice_status(null);
                                break;
                            case "Thermostat":
                                content.setDevice_status(null);
                                break;
                            case "Window Lock":
                                content.setDevice_status(null);
                                break;
                            case "Air Condition":
                                content.setDevice_status(null);
                                break;
                            default:
                                try {
                                    json.put("state", "on");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                content.setDevice_status(json.toString());
                                break;
                        }
                    } else if (item.SceneOrDeviceFlag == 1) {
                        content.setScene_id(item.mScene.getId());//获取场景本id
                        content.setDevice_id(-1);//设备id为-1
                        content.setType(1);
                    }
                    modelLinks.add(content);
                }
                linkAdapter.clearAndAddAll(modelLinks);
                linkAdapter.notifyDataSetInvalidated();
            }
        }
        // The returned window replaces all time fields, including the date fields, and
        // isTimeSetted switches saveInfo's checks from the stored window to this one.
        if (requestCode==REQUEST_LINKAGE_TIME_SETTING&&resultCode==LinkageTimeSettingActivity.RESULT_TIME_SETTING){
            isTimeSetted = true;
            Bundle bundle = data.getBundleExtra("time");
            startHour = bundle.getInt("startHour");
            startMinute = bundle.getInt("startMinute");
            endHour = bundle.getInt("endHour");
            endMinute = bundle.getInt("endMinute");
            type = bundle.getInt("type");
            weekly = bundle.getInt("weekly");
            startYear = bundle.getInt("startYear");
            startMonth = bundle.getInt("startMonth");
            startDay = bundle.getInt("startDay");
            endYear = bundle.getInt("endYear");
            endMonth = bundle.getInt("endMonth");
            endDay = bundle.getInt("endDay");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * dp转pixel
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * Checks run in this order, each stopping at its toast: the name (not empty, valid characters,
     * at most 10 characters, not used by another linkage), at least one condition and one result,
     * a status on every device row, then the time window. Only then does it send the add or edit
     * request.
     */
    private void saveInfo() throws JSONException {
        String name = linkName.getText().toString().trim();
        if(name.equals("")){
            showToast(R.string.toast_name_cannot_null);
        }else if (!CheckInput.isValidName(name)){
            showToast(R.string.toast_name_cannot_special_char);
        }else if (name.length()>10){
            showToast(R.string.toast_length_cannot_over_ten);
        }else{
            if(linkList!=null&&linkList.size()>0){
                for (LinkageModel timer : linkList) {
                    // The linkage being edited is skipped by id, so keeping its own name does not
                    // count as a duplicate.
                    if(timer.getId()==model.getId())continue;
                    if(name.equals(timer.getName())) {
                        showToast(R.string.toast_name_exist);
                        return;
                    }
                }
            }
            if(originList==null||originList.size()==0){
                showToast(R.string.toast_select_linkage_condition);
                return;
            }else if(modelLinks==null||modelLinks.size()==0){
                showToast(R.string.toast_select_linkage_results);
                return;
            }
            for (LinkageModelLink content: modelLinks) {
                // Only rows with a positive device id need a command; scene results have device id
                // -1 and skip this check. A status that is null, empty or equal to the "no
                // setting" text counts as missing.
                if(content.getDevice_id()>0){
                    String device_status = content.getDevice_status();
                    if(device_status==null||device_status.equals(getString(R.string.no_setting_data))||device_status.equals("")){
                        showToast(R.string.toast_not_select_cmd);
                        return ;
                    }
                }
            }
            for (LinkageModelOrigin content: originList) {
                if(content.getDevice_id()>0){
                    String device_status = content.getDevice_status();
                    if(device_status==null||device_status.equals(getString(R.string.no_setting_data))||device_status.equals("")){
                        showToast(R.string.toast_not_select_cmd);
                        return ;
                    }
                }
            }
            // With the time switch on: a new linkage must have a window from the time screen. An
            // edited type 0 linkage that has no new window needs a stored end that is not already
            // past. A newly chosen type 0 window whose start and end day numbers are equal must
            // not end before now.
            if (addOrEdit==0&&!isTimeSetted&&mode==1){
                showToast(R.string.toast_not_set_time);return;
            }else if (addOrEdit==1&&type==0&&mode==1&&TextUtils.isEmpty(end_time)&&!isTimeSetted){
                showToast(R.string.toast_not_set_time);return;
            }else if (addOrEdit==1&&type==0&&mode==1&&CommonUtils.pretimeLessThanNowtime(end_time)&&!isTimeSetted){
                showToast(R.string.toast_time_expired);return;
            }else if (type==0&&mode==1&&isTimeSetted&&startDay==endDay&&CommonUtils.pretimeLessThanNowtime(endYear,endMonth,endDay,endHour,endMinute)){
                showToast(R.string.toast_time_invalid);return;
            }
            model.setName(name);
            // The delay text always comes from "0", the stored value or the dialog, so it parses
            // as whole seconds; it is stored in milliseconds.
            int delay = Integer.parseInt(delayTime.getText().toString());
            model.setDelay(delay*1000);
            // The dialog and the 8-second timer start before the service call. Either a reply
            // message (what 1) or the timeout (what 10) closes the dialog.
            dialog.show();
            addCallTimer();
            LinckageTimeSettingModel timeSettingModel = new LinckageTimeSettingModel();
            timeSettingModel.setMode(mode);
            // The time model is always built from the current fields, even with the switch off;
            // mode 0 is saved with it in that case.
            timeSettingModel.setStart_date(CommonUtils.getYMD(startYear,startMonth,startDay,startHour,startMinute));
            timeSettingModel.setEnd_date(CommonUtils.getYMD(endYear,endMonth,endDay,endHour,endMinute));
            timeSettingModel.setStart_time(CommonUtils.getHM(startYear,startMonth,startDay,startHour,startMinute));
            timeSettingModel.setEnd_time(CommonUtils.getHM(endYear, endMonth, endDay, endHour, endMinute));
            timeSettingModel.setType(type);
            timeSettingModel.setRepeat(weekly);
            if(addOrEdit==0){
                // A new linkage is saved switched on; an edit sends the model with its existing
                // state.
                model.setState("on");
                service.cmd_gateway_linkage_add(MsgTool.buildMsgId(),userTel,config.getCurrentSn(),token,model,originList,modelLinks,timeSettingModel);
            }else if(addOrEdit==1){
                service.cmd_gateway_linkage_edit(MsgTool.buildMsgId(),userTel,config.getCurrentSn(),token,model,originList,modelLinks,timeSettingModel);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling the static lists releases their contents; the static getters create fresh lists
        // if asked again.
        modelLinks = null;
        originList = null;
        service = null;
        linkList = null;
        removeCallTimer();
        mHandler.removeCallbacksAndMessages(null);
        // Clearing mHandler makes a later timer task skip sending, because the task checks for
        // null first.
        mHandler = null;
        dialog.dismiss();
        setContentView(R.layout.view_null);
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        // what 10 is the save timeout: toast and close the dialog, leaving the form open. what 1
        // is a reply: the timer stops, the dialog closes and the screen finishes only when arg1 is
        // 0.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 10:
                    showToast(R.string.toast_response_overtime);
                    dialog.dismiss();
                    break;
                case 1:
                    int handleLocalFailed = msg.arg1;
                    removeCallTimer();
                    dialog.dismiss();
                    if (handleLocalFailed == 0) {
                        finishActivity();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Schedules one timeout message (what 10) for 8000 ms later on a new Timer's background
     * thread. The message reaches the UI only through mHandler.
     */
    protected void addCallTimer() {
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                android.os.Message msg = new android.os.Message();
                msg.what = 10;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, 8000);
    }

    /**
     * Cancelling stops a timeout that has not fired yet. Clearing the field makes repeated calls
     * do nothing.
     */
    public void removeCallTimer() {
        if(mCallTimer!=null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }
}
