/*
 * Shows one air-conditioner style remote and either sends its commands or edits them. In edit mode
 * it learns IR keys or imports data-transport commands and saves them; in control mode it sends
 * learned commands and shows power use. initData reads the device from the intent, shows a loading
 * dialog, starts the 8-second call timer and asks the service for the device's command list.
 * Replies arrive as messages in mHandler, which merges them with a BwIRKeyData template into the
 * static cmdList and then calls refreshGridLayout and initTempInfo. Those bind the buttons and the
 * dial to sendStudyOrControlCmd, and saveDeviceKeyInfo sends the edited list back, with case 3
 * closing the screen.
 */
package com.peldelia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.AirConditionModel;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.DeviceState;
import com.peldelia.bean.RoomDeviceSort;
import com.peldelia.constants.BwIRKeyData;
import com.peldelia.dao.IControlMgmtDao;
import com.peldelia.daoImpl.ControlMgmtDao;
import com.peldelia.service.ISceneService;
import com.peldelia.serviceImpl.DeviceMgmtService;
import com.peldelia.serviceImpl.SceneService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.widget.CircularTextProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_irac)
public class IRACActivity extends BaseActivity {


    /**
     * Dial of 15 temperature labels, 16 through 30. Its index callback feeds txtNow and
     * isClickOutside, and a finger lift on it triggers bindData.
     */
    @ViewInject(R.id.circular_bar)
    private CircularTextProgressBar bar;
    @ViewInject(R.id.ll_model)
    private LinearLayout llModel;
    @ViewInject(R.id.tvNow)
    private TextView txtNow;
    @ViewInject(R.id.iv_model)
    private ImageView ivModel;
    @ViewInject(R.id.tv_model_name)
    private TextView tvModel;
    /**
     * The four command buttons btnOn, btnOff, btnHealeh and btnSleep carry their
     * DeviceModelCMDList as the view tag, set by setButtonData or setTransportData. A click on a
     * button with no tag does nothing.
     */
    @ViewInject(R.id.turn_on)
    private ImageButton btnOn;
    @ViewInject(R.id.turn_off)
    private ImageButton btnOff;
    @ViewInject(R.id.btn_health)
    private TextView btnHealeh;
    @ViewInject(R.id.btn_sleep)
    private TextView btnSleep;
    @ViewInject(R.id.btn_more)
    private ImageButton btnMore;
    /**
     * What startStudy and stopStudy do depends on the parent's product type. For IR and Air
     * Condition they start and stop learning; for other types they clear the list or import
     * commands.
     */
    @ViewInject(R.id.start_study)
    private Button startStudy;
    @ViewInject(R.id.stop_study)
    private Button stopStudy;
    @ViewInject(R.id.ivRules)
    private ImageView ivRules;
    @ViewInject(R.id.ll_key)
    private LinearLayout ll_key;
    @ViewInject(R.id.theme)
    private TextView theme;
    /**
     * Hidden in control mode, together with the confirm button, so learning and saving are
     * reachable only in edit mode.
     */
    @ViewInject(R.id.ll_study)
    private LinearLayout llStudy;
    @ViewInject(R.id.btn_confirm)
    private FrameLayout confirm;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    /**
     * Made visible only in control mode for an Air Condition device. tv_elec_num then shows the
     * power reading divided by 1000 with a "kw" suffix.
     */
    @ViewInject(R.id.ll_elec)
    private LinearLayout ll_elec;
    @ViewInject(R.id.tv_elec_num)
    private TextView tv_elec_num;
    @ViewInject(R.id.tv_elec_info)
    private TextView tv_elec_info;

    private LoadingDialog dialog;

    /**
     * Static, so it is shared by every instance and reachable through getCmdList. Several paths
     * assign a new list to it, so a reference taken earlier through getCmdList does not follow
     * those replacements.
     */
    private static List<DeviceModelCMDList> cmdList = new ArrayList<>();
    private List<DeviceModelCMDList> data = new ArrayList<>();
    /**
     * Set to true when a key is learned or commands are imported. saveDeviceKeyInfo sends the list
     * to the gateway only while this is true; otherwise it just closes the screen.
     */
    public static boolean isEdit = false;
    /**
     * Read from the "isControl" extra in initData. When it is true, no "+" placeholder entry is
     * appended to the list and the learning and confirm views are hidden.
     */
    public static boolean isControl = false;
    private IControlMgmtDao controlService = new ControlMgmtDao();
    private DeviceModel model;
    /**
     * Toggled by startStudy. While it is true, an IR or Air Condition key press sends a learn
     * request instead of a control command.
     */
    private boolean isStudy = false;
    /**
     * Set once the final chunk of the command query arrives, or when the timeout fills in a
     * template. After that, later timeouts in case 1 no longer replace the list.
     */
    private boolean cmdLoaded = false;
    private boolean isHeat = false;
    private boolean isCold = false;
    private boolean isAuto = false;
    /**
     * Taken from the "parent" extra. Its product type decides what the two learning buttons do in
     * edit mode.
     */
    private DeviceModel parent;
    private ISceneService sceneService = new SceneService();
    /**
     * Holds 16 through 30 at the same positions as the dial labels, so a dial index converts
     * straight to a temperature.
     */
    List<Integer> listTemperature;
    private View view;
    private ArrayMap<Integer, DeviceModel> stateMap;
    /**
     * Collects device-state chunks from case 100 messages until the chunk with end flag 1 arrives.
     */
    private List<DeviceState> stateList = new ArrayList<>();
    /**
     * Set by the dial's index callback, where index -1 means the touch fell outside the labels.
     * When it is true, a finger lift does not send a command.
     */
    private boolean isClickOutside = false;


    /**
     * Views must be injected before initView and initData touch them. A JSONException from
     * initData is only printed; by then the dialog and timer are already running, so the case 1
     * timeout fills in the template after 8 seconds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initView();
        try {
            initData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared static list and creates a new empty one if it is null.
     */
    public static List<DeviceModelCMDList> getCmdList() {
        if (cmdList == null) {
            cmdList = new ArrayList<>();
        }
        return cmdList;
    }

    private void initView() {
        // Slot i - 16 holds the label for temperature i, so 16 goes to index 0 and 30 to index 14,
        // matching listTemperature.
        String[] str = new String[15];
        txtNow.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/digital-7-italic.ttf"));
        listTemperature = new ArrayList<>();
        for (int i = 16; i < 31; i++) {
            str[i - 16] = i + "";
            listTemperature.add(i);
        }
        // Example: a touch on index 5 shows listTemperature.get(5), which is 21. Index -1 leaves
        // the shown temperature unchanged.
        bar.setOnTouchIndex(new CircularTextProgressBar.onTouchIndex() {
            @Override
            public void onTouchindex(int index) {
                if (index == -1) {
                    isClickOutside = true;
                } else {
                    isClickOutside = false;
                    txtNow.setText("" + String.valueOf(listTemperature.get(index)));
                }

            }
        });
        bar.addTexts(str);
        bar.setTextColor(getResources().getColor(R.color.black));
        bar.setTextSize(30);
        bar.setColor(Color.parseColor("#95C036"));
        bar.setStrokeWidth(70);
        bar.setStrokeLine(10);
        view = getWindow().getDecorView();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bar.getLayoutParams();
        // Integer division sets the height to 80% of the screen width and the width to the full
        // screen width. On a 1085 px wide screen, 1085 / 10 * 8 gives 864 and 1085 / 10 * 10 gives
        // 1080.
        layoutParams.height = getWindowManager().getDefaultDisplay().getWidth() / 10 * 8;
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth() / 10 * 10;

        // Each tap moves the mode by its label text: heat goes to cold, cold to auto, and auto
        // back to heat. bindData then sends the command named for the new mode and the shown
        // temperature.
        llModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = tvModel.getText().toString().trim();
                if (getString(R.string.tohot).equals(name)) {
                    isCold = true;
                    isAuto = false;
                    isHeat = false;
                    tvModel.setText(R.string.tocold);
                    ivModel.setBackgroundResource(R.mipmap.cold);
                } else if (getString(R.string.tocold).equals(name)) {
                    isCold = false;
                    isAuto = true;
                    isHeat = false;
                    tvModel.setText(R.string.auto);
                    ivModel.setBackgroundResource(R.mipmap.auto);
                } else if (getString(R.string.auto).equals(name)) {
                    isCold = false;
                    isAuto = false;
                    isHeat = true;
                    tvModel.setText(R.string.tohot);
                    ivModel.setVisibility(View.VISIBLE);
                    ivModel.setBackgroundResource(R.mipmap.heat);
                }
                bindData(cmdList);
            }
        });

        // For IR and Air Condition parents this toggles learning mode and the button's label and
        // colour. For other parents it asks whether to clear the command list.
        startStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parent.getProduct_type().equals("IR") || parent.getProduct_type().equals("Air Condition")) {
                    if (isStudy) {
                        startStudy.setText(R.string.ir_learn);
                        startStudy.setTextColor(getResources().getColor(R.color.white));
                        isStudy = false;
                    } else {
                        startStudy.setText(R.string.ir_learning);
                        startStudy.setTextColor(getResources().getColor(R.color.red));
                        isStudy = true;
                    }
                } else {
                    showClearCmdDialog();
                }

            }
        });
        // For IR and Air Condition parents this ends learning mode. Otherwise it opens
        // ImportCmdActivity with request code 221, whose reply onActivityResult accepts only with
        // result code 222.
        stopStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parent.getProduct_type().equals("IR") || parent.getProduct_type().equals("Air Condition")) {
                    startStudy.setText(R.string.ir_learn);
                    startStudy.setTextColor(getResources().getColor(R.color.white));
                    isStudy = false;
                } else {
                    Intent intent = new Intent(mCurrentActivity, ImportCmdActivity.class);
                    startActivityForResult(intent, 221);
                }

            }
        });
    }


    /**
     * When the user confirms, the list is replaced by the data-transport template. Each entry is
     * stamped with this device's id, the "+" placeholder is added in edit mode, and the buttons
     * and listeners are rebound.
     */
    private void showClearCmdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alarming_title);
        builder.setMessage(R.string.whether_clear_cmd);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cmdList.clear();
                // clear() empties the old list object before the new template is assigned. Any
                // reference obtained earlier through getCmdList therefore sees an empty list.
                cmdList = BwIRKeyData.getTransportKeyData();
                for (DeviceModelCMDList d : cmdList) {
                    d.setDeviceId(model.getDevice_id());
                }
                // The "+" entry with index 0 is a placeholder that marks a processed edit-mode
                // list. refreshGridLayout forces its index to 0, case 0 checks for it at the tail,
                // and saveDeviceKeyInfo removes it before saving.
                if (!isControl) {
                    DeviceModelCMDList cmd = new DeviceModelCMDList();
                    cmd.setDeviceId(model.getDevice_id());
                    cmd.setName("+");
                    cmd.setCmdIndex(0);
                    cmdList.add(cmd);
                }
                refreshGridLayout(cmdList);
                initTempInfo(cmdList);
            }
        });
        builder.setNegativeButton(R.string.no, null);
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // "cmdInfo" must hold a JSON array of objects with name, control, query, back and delay.
        // If parsing fails partway, the entries already parsed are kept; for example, three
        // objects where the third lacks "delay" yield two commands.
        if (requestCode == 221 && resultCode == 222) {
            String buffer = (String) data.getCharSequenceExtra("cmdInfo");
            List<DeviceModelCMDList> cmdLists = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(buffer);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    DeviceModelCMDList cmd = new DeviceModelCMDList();
                    String name = json.getString("name");
                    String control = json.getString("control");
                    String query = json.getString("query");
                    String back = json.getString("back");
                    // Later used as the delay in milliseconds before sendTransDataControlCmd sends
                    // the command's query string.
                    int delay = json.getInt("delay");
                    cmd.setBack(back);
                    cmd.setDelay(delay);
                    cmd.setQuery(query);
                    cmd.setControl(control);
                    cmd.setName(name);
                    cmdLists.add(cmd);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cmdList.clear();
            cmdList = cmdLists;
            for (DeviceModelCMDList d : cmdList) {
                d.setDeviceId(model.getDevice_id());
            }
            if (!isControl) {
                DeviceModelCMDList cmd = new DeviceModelCMDList();
                cmd.setDeviceId(model.getDevice_id());
                cmd.setName("+");
                cmd.setCmdIndex(0);
                cmdList.add(cmd);
            }
            // The imported list replaces the current one and is marked as edited, so the confirm
            // button sends it to the gateway.
            isEdit = true;
            refreshGridLayout(cmdList);
            initTempInfo(cmdList);
        }
    }

    private void initData() throws JSONException {
        // Emptied before the query because case 0 appends the incoming chunks to this list.
        cmdList.clear();
        isControl = getIntent().getBooleanExtra("isControl", false);
        model = (DeviceModel) getIntent().getSerializableExtra("device");
        parent = (DeviceModel) getIntent().getSerializableExtra("parent");
        // In control mode the device comes from the RoomDeviceSort extra and is looked up in the
        // local db by id. That replaces the model read from the "device" extra.
        if (isControl) {
            llStudy.setVisibility(View.GONE);
            RoomDeviceSort sort = (RoomDeviceSort) getIntent().getParcelableExtra("deviceSort");
            theme.setText(sort.getDeviceSort());
            model = sceneService.getDeviceInfo(db, sort.getDeviceId());
            confirm.setVisibility(View.GONE);
            if ("Air Condition".equals(model.getProduct_type())) {
                ll_elec.setVisibility(View.VISIBLE);
                List<Integer> id = new ArrayList<>();
                id.add(model.getDevice_id());
                // Uses the cached state map first. With no entry, it asks the gateway, and the
                // reply arrives as case 100. An AirConditionModel entry shows its power directly;
                // for example, 1500 becomes "1.5kw".
                stateMap = getStateMap();
                if (stateMap.get(model.getDevice_id()) == null) {
                    try {
                        controlService.cmd_gateway_device_state_get_Id(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (stateMap.get(model.getDevice_id()) instanceof AirConditionModel) {
                    AirConditionModel airConditionModel = (AirConditionModel) stateMap.get(model.getDevice_id());
                    double power = airConditionModel.getPower();
                    tv_elec_num.setText(power / 1000d + "kw");
                }
            }
        } else {
            // Edit mode: the learning buttons get labels that match the parent's product type.
            // Other types keep the layout's labels.
            if (parent.getProduct_type().equals("IR") || parent.getProduct_type().equals("Air Condition")) {
                startStudy.setText(R.string.ir_learn);
                stopStudy.setText(R.string.stop_ir_learn);
            } else if (parent.getProduct_type().equals("Data Transport")) {
                startStudy.setText(R.string.clear_cmd);
                stopStudy.setText(R.string.import_cmd);
            }
            theme.setText(model.getDevice_name());
        }
        // Thermostat devices hide the mode selector, the rules image and the key row. bindData
        // then matches their commands by temperature alone.
        if (model.getDevice_attr().equals("Thermostat")) {
            llModel.setVisibility(View.GONE);
            ivRules.setVisibility(View.GONE);
            ll_key.setVisibility(View.GONE);
        }
        service = new DeviceMgmtService();
        dialog = new LoadingDialog(this, R.layout.view_tips_loading);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog and the timer cover the command query. Case 0 dismisses both on the last
        // chunk; otherwise case 1 fires after 8 seconds.
        dialog.show();
        addCallTimer();
        service.cmd_gateway_device_cmd_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, model.getDevice_id());

    }

    private DeviceMgmtService service;


    /**
     * Receives gateway replies on the main thread, keyed by msg.what. Most cases dismiss the
     * loading dialog and cancel the call timer that the matching request started.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // device command list query result
                case 0: {
                    // arg1 of 0 means success and arg2 of 1 marks the last chunk. Each chunk adds
                    // the entries for this device; entries for other devices are dropped.
                    int status = msg.arg1;
                    int end = msg.arg2;
                    if (status == 0) {
                        List<DeviceModelCMDList> list = (List<DeviceModelCMDList>) msg.obj;
                        for (DeviceModelCMDList d : list) {
                            if (d.getDeviceId() == model.getDevice_id()) {
                                cmdList.add(d);
                            }
                        }
                        if (end == 1) {
                            dialog.dismiss();
                            removeCallTimer();
                            cmdLoaded = true;
                            // The gateway's list is stored locally as received, before it is
                            // merged with any template or given the "+" placeholder.
                            service.insertDeviceCmdInfo(db, cmdList);
                            // With no stored commands, the type's template is used, so every key
                            // shows as not yet learned.
                            if (cmdList == null || cmdList.size() == 0) {
                                if (model.getDevice_attr().equals("Thermostat")) {
                                    cmdList = BwIRKeyData.getIRWarmerData();
                                } else if (model.getProduct_type().equals("IR") || model.getProduct_type().equals("Air Condition")) {
                                    cmdList = BwIRKeyData.getIRACKeyData();
                                } else if (model.getProduct_type().equals("Data Transport")) {
                                    cmdList = BwIRKeyData.getTransportKeyData();
                                }
                                for (DeviceModelCMDList d : cmdList) {
                                    d.setDeviceId(model.getDevice_id());
                                }
                                if (!isControl) {
                                    DeviceModelCMDList cmd = new DeviceModelCMDList();
                                    cmd.setDeviceId(model.getDevice_id());
                                    cmd.setName("+");
                                    cmd.setCmdIndex(0);
                                    cmdList.add(cmd);
                                }
                                refreshGridLayout(cmdList);
                                initTempInfo(cmdList);
                            } else {
                                // When the list already ends with the "+" entry, nothing is merged
                                // and the buttons are not redrawn.
                                if (!cmdList.get(cmdList.size() - 1).getName().equals("+")) {
                                    List<DeviceModelCMDList> cmdLists = null;
                                    // Thermostat merge: a gateway entry with index 1 to 17 marks
                                    // the template key with the same index as learned. Other
                                    // indexes are appended after the template, and entries with a
                                    // null index are dropped. For example, indexes 5 and 60 mark
                                    // template key 5 and append entry 60.
                                    if (model.getDevice_attr().equals("Thermostat")) {
                                        cmdLists = BwIRKeyData.getIRWarmerData();
                                        for (int i = 0; i < cmdList.size(); i++) {
                                            DeviceModelCMDList ok = cmdList.get(i);
                                            if (ok.getCmdIndex() != null) {
                                                if (ok.getCmdIndex() > 0 && ok.getCmdIndex() < 18) {
                                                    for (int j = 0; j < cmdLists.size(); j++) {
                                                        DeviceModelCMDList d = cmdLists.get(j);
                                                        d.setDeviceId(model.getDevice_id());
                                                        if (ok.getCmdIndex().equals(d.getCmdIndex())) {
                                                            d.setIsstudy(1);
                                                        }
                                                    }
                                                } else {
                                                    cmdLists.add(ok);
                                                }
                                            }
                                        }
                                    } else if (model.getProduct_type().equals("IR") || model.getProduct_type().equals("Air Condition")) {
                                        // IR and Air Condition merge: a gateway entry with index 1
                                        // to 49 copies its learned flag onto the template key with
                                        // the same index. Index 0 or 50 and above is appended as a
                                        // custom key.
                                        cmdLists = BwIRKeyData.getIRACKeyData();
                                        for (int i = 0; i < cmdList.size(); i++) {
                                            DeviceModelCMDList ok = cmdList.get(i);
                                            if (ok.getCmdIndex() != null) {
                                                if (ok.getCmdIndex() > 0 && ok.getCmdIndex() < 50) {
                                                    for (int j = 0; j < cmdLists.size(); j++) {
                                                        DeviceModelCMDList d = cmdLists.get(j);
                                                        d.setDeviceId(model.getDevice_id());
                                                        if (ok.getCmdIndex().equals(d.getCmdIndex())) {
                                                            if (ok.getIsstudy() == 1) {
                                                                d.setIsstudy(1);
                                                            } else {
                                                                d.setIsstudy(0);
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    cmdLists.add(ok);
                                                }
                                            }
                                        }
                                    } else if (model.getProduct_type().equals("Data Transport")) {
                                        // Data-transport merge is by name. A gateway entry
                                        // replaces the last template entry with the same name, or
                                        // is appended if none matches. flag is reset after each
                                        // replacement so the next entry starts unmatched.
                                        cmdLists = BwIRKeyData.getTransportKeyData();
                                        int flag = -1;
                                        for (int i = 0; i < cmdList.size(); i++) {
                                            DeviceModelCMDList ok = cmdList.get(i);
                                            for (int j = 0; j < cmdLists.size(); j++) {
                                                DeviceModelCMDList d = cmdLists.get(j);
                                                if (ok.getName().equals(d.getName())) {
                                                    flag = j;
                                                }
                                            }
                                            if (flag == -1) {
                                                cmdLists.add(ok);
                                            } else {
                                                cmdLists.set(flag, ok);
                                                flag = -1;
                                            }
                                        }
                                    }

                                    // For types other than the three handled above cmdLists stays
                                    // null, so the gateway list is kept unchanged.
                                    if (cmdLists != null) {
                                        cmdList = cmdLists;
                                    }
                                    if (!isControl) {
                                        DeviceModelCMDList cmd = new DeviceModelCMDList();
                                        cmd.setDeviceId(model.getDevice_id());
                                        cmd.setName("+");
                                        cmd.setCmdIndex(0);
                                        cmdList.add(cmd);
                                    }
                                    refreshGridLayout(cmdList);
                                    initTempInfo(cmdList);
                                }
                            }
                        }
                    }
                }
                break;

                // request timed out
                case 1: {
                    // This case runs whenever the 8 s call timer fires, whichever request started
                    // it. While the command list has not loaded, it replaces the list with the
                    // device-type template.
                    showToast(R.string.toast_operat_overtime);
                    dialog.dismiss();
                    // Set before the template is filled, so a later timeout from a control or save
                    // request only shows the toast and dismisses the dialog.
                    if (!cmdLoaded) {
                        cmdLoaded = true;
                    if (model.getDevice_attr().equals("Thermostat")) {
                        cmdList = BwIRKeyData.getIRWarmerData();
                    } else if (model.getProduct_type().equals("IR") || model.getProduct_type().equals("Air Condition")) {
                        cmdList = BwIRKeyData.getIRACKeyData();
                    } else if (model.getProduct_type().equals("Data Transport")) {
                        cmdList = BwIRKeyData.getTransportKeyData();
                    }
                    for (DeviceModelCMDList d : cmdList) {
                        d.setDeviceId(model.getDevice_id());
                    }
                    if (!isControl) {
                        DeviceModelCMDList cmd = new DeviceModelCMDList();
                        cmd.setDeviceId(model.getDevice_id());
                        cmd.setName("+");
                        cmd.setCmdIndex(0);
                        cmdList.add(cmd);
                    }
                        refreshGridLayout(cmdList);
                        initTempInfo(cmdList);
                    }
                }
                break;
                // IR learning result
                case 2: {
                    // On success, msg.obj is the learned command. Every list entry with the same
                    // device id and index is marked learned, isEdit is set so confirm will save,
                    // and the buttons are redrawn to their learned style.
                    if (msg.arg1 == 0) {
                        DeviceModelCMDList modelCMDList = (DeviceModelCMDList) msg.obj;
                        if (modelCMDList != null) {
                            for (DeviceModelCMDList d : cmdList) {
                                if (modelCMDList.getDeviceId().equals(d.getDeviceId())) {
                                    if (modelCMDList.getCmdIndex().equals(d.getCmdIndex())) {
                                        d.setIsstudy(1);
                                        showToast(R.string.toast_study_success);
                                    }
                                }
                            }
                            isEdit = true;
                            refreshGridLayout(cmdList);
                            initTempInfo(cmdList);
                        }

                    } else {
                        showToast(R.string.toast_study_failed);
                    }
                    removeCallTimer();
                    dialog.dismiss();
                }
                break;
                // save result of the edited command list
                case 3: {
                    // On success the saved list is stored locally as well. For Air Condition
                    // devices the ir_learn string is posted on EventBus and the application's
                    // code-library screens are closed along with this one.
                    if (msg.arg1 == 0) {
                        List<DeviceModelCMDList> list = (List<DeviceModelCMDList>) msg.obj;
                        if (list != null && list.size() > 0) {
                            service.insertDeviceCmdInfo(db, list);
                        }
                        removeCallTimer();
                        dialog.dismiss();
                        if ("Air Condition".equals(model.getProduct_type())) {
                            EventBus.getDefault().post(getString(R.string.ir_learn));
                            finishActivity();
                            ((MainApplication) getApplicationContext()).finishCodeLibTypeActivity();
                        } else {
                            finishActivity();
                        }

                    } else {
                        showToast(R.string.toast_save_failed);
                        dialog.dismiss();
                        removeCallTimer();
                    }
                }
                break;
                // device control result
                case 200: {
                    removeCallTimer();
                    dialog.dismiss();
                    // A nonzero arg1 means the control failed. A success closes the dialog without
                    // a toast.
                    if (msg.arg1 != 0) {
                        showToast(R.string.toast_control_failed);
                    }

                }
                break;
                // delayed query command after a data transport control command
                case 22: {
                    // Sent by sendTransDataControlCmd after the command's delay. It sends the
                    // command's query string as "cmd" to the same device, and the reply ends in
                    // case 200.
                    DeviceModelCMDList cmd = (DeviceModelCMDList) msg.obj;
                    JSONObject json = new JSONObject();
                    try {
                        json.put("cmd", cmd.getQuery());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DeviceState state = new DeviceState();
                    state.setDeviceStatus(json);
                    state.setDeviceId(cmd.getDeviceId());
                    dialog.setMessage("控制中...");
                    dialog.show();
                    try {
                        controlService.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, state);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

                // device state query result
                case 100: {
                    // Chunks accumulate in stateList. On the last one, the first state for this
                    // device sets the power label; optInt gives 0 when "power" is missing, which
                    // shows "0.0kw", and 2300 shows "2.3kw". The collected states are then cached
                    // through addStateInfoToMap.
                    int end = msg.arg2;
                    List<DeviceState> list = (List<DeviceState>) msg.obj;
                    for (DeviceState state : list) {
                        stateList.add(state);
                    }
                    if (end == 1) {
                        for (DeviceState state : stateList) {
                            if (model != null && state.getDeviceId() == model.getDevice_id()) {
                                double power = Double.valueOf(state.getDeviceStatus().optInt("power"));
                                tv_elec_num.setText(power / 1000d + "kw");
                                break;
                            }
                        }
                        addStateInfoToMap(getStateMap(), stateList);
                    }
                }
                break;

                // state map updated
                case 1000: {
                    // arg1 is the device id and msg.obj is the updated state map. Only an
                    // AirConditionModel entry updates the power label.
                    int device_id = msg.arg1;
                    ArrayMap<Integer, DeviceModel> map = (ArrayMap<Integer, DeviceModel>) msg.obj;
                    if (map.get(device_id) instanceof AirConditionModel) {
                        AirConditionModel airConditionModel = (AirConditionModel) map.get(device_id);
                        double power = airConditionModel.getPower();
                        tv_elec_num.setText(power / 1000d + "kw");
                    }
                }
                break;
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Holds at most one pending timeout, because addCallTimer cancels the previous timer before
     * scheduling a new one.
     */
    private Timer mCallTimer;


    /**
     * Binds the dial and the buttons to the given list. It must be called after each replacement
     * of cmdList, because the dial listener keeps the list it was given; every replacement path
     * calls it right after refreshGridLayout.
     */
    private void initTempInfo(final List<DeviceModelCMDList> cmdList) {
        bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The bar handles the touch first, so its index callback has already updated
                // isClickOutside when ACTION_UP is checked.
                boolean b = bar.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!isClickOutside) {
                        bindData(cmdList);
                    }
                }
                return b;
            }
        });
        btnOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceModelCMDList cmd = (DeviceModelCMDList) btnOn.getTag();
                if (cmd != null) {
                    sendStudyOrControlCmd(cmd);
                }
            }
        });
        btnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceModelCMDList cmd = (DeviceModelCMDList) btnOff.getTag();
                if (cmd != null) {
                    sendStudyOrControlCmd(cmd);
                }
            }
        });
        btnHealeh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceModelCMDList cmd = (DeviceModelCMDList) btnHealeh.getTag();
                if (cmd != null) {
                    sendStudyOrControlCmd(cmd);
                }
            }
        });
        btnSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceModelCMDList cmd = (DeviceModelCMDList) btnSleep.getTag();
                if (cmd != null) {
                    sendStudyOrControlCmd(cmd);
                }
            }
        });
        // Passes the device, the mode flag and the current learning flag as they are at the moment
        // of the click.
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCurrentActivity, UnitACMoreActivity.class);
                intent.putExtra("model", model);
                intent.putExtra("isControl", isControl);
                intent.putExtra("isStudy", isStudy);
                startActivity(intent);
            }
        });
    }


    /**
     * The "+" entry gets index 0, so the range checks skip it. Thermostat keys 1 to 17 and IR or
     * Air Condition keys 1 to 49 go to setButtonData, which draws only 1, 2, 48 and 49.
     * Data-transport entries are matched by name instead.
     */
    private void refreshGridLayout(List<DeviceModelCMDList> cmdList) {
        for (DeviceModelCMDList d : cmdList) {
            if (d.getName().equals("+")) {
                d.setCmdIndex(0);
            }
            if (model.getDevice_attr().equals("Thermostat")) {
                if (d.getCmdIndex() > 0 && d.getCmdIndex() < 18) {
                    setButtonData(d);
                }
            } else if (model.getProduct_type().equals("IR") || model.getProduct_type().equals("Air Condition")) {
                if (d.getCmdIndex() > 0 && d.getCmdIndex() < 50) {
                    setButtonData(d);
                }
            } else if (model.getProduct_type().equals("Data Transport")) {
                setTransportData(d);
            }
        }
    }

    /**
     * Only the four fixed names bind a button, and other names are ignored. An entry with a null
     * or empty control string gets the inactive style.
     */
    private void setTransportData(DeviceModelCMDList d) {
        switch (d.getName()) {
            case "电源开":
                btnOn.setTag(d);
                if (d.getControl() == null || d.getControl().equals("")) {
                    btnOn.setBackgroundResource(R.drawable.on_no_selector);
                } else {
                    btnOn.setBackgroundResource(R.drawable.on_selector);
                }
                break;
            case "电源关":
                btnOff.setTag(d);
                if (d.getControl() == null || d.getControl().equals("")) {
                    btnOff.setBackgroundResource(R.drawable.off_no_selector);
                } else {
                    btnOff.setBackgroundResource(R.drawable.off_selector);
                }
                break;
            case "健康":
                btnHealeh.setTag(d);
                if (d.getControl() == null || d.getControl().equals("")) {
                    btnHealeh.setBackgroundResource(R.drawable.slc_btn_green_gray);
                    btnHealeh.setTextColor(getResources().getColor(R.color.btn_text_color_gray_white));
                } else {
                    btnHealeh.setBackgroundResource(R.drawable.slc_btn_green_white);
                    btnHealeh.setTextColor(getResources().getColor(R.color.btn_text_color));
                }
                break;
            case "睡眠":
                btnSleep.setTag(d);
                if (d.getControl() == null || d.getControl().equals("")) {
                    btnSleep.setBackgroundResource(R.drawable.slc_btn_green_gray);
                    btnSleep.setTextColor(getResources().getColor(R.color.btn_text_color_gray_white));
                } else {
                    btnSleep.setBackgroundResource(R.drawable.slc_btn_green_white);
                    btnSleep.setTextColor(getResources().getColor(R.color.btn_text_color));
                }
                break;
        }
    }

    /**
     * IR and Air Condition keys send a learn request in learning mode. Otherwise, a
     * not-yet-learned key shows a toast while this screen is current, and a learned key sends its
     * name and index with the call timer running. Data-transport keys go to
     * sendTransDataControlCmd.
     */
    private void sendStudyOrControlCmd(DeviceModelCMDList cmd) {
        try {
            if (model.getProduct_type().equals("IR") || model.getProduct_type().equals("Air Condition")) {
                if (isStudy) {
                    // A new dialog is created for each request and replaces the field, so the
                    // reply case dismisses the most recent one.
                    dialog = new LoadingDialog(this, R.layout.view_tips_loading);
                    dialog.show();
                    controlService.cmd_ir_learn(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, cmd);
                } else {
                    if (cmd.getIsstudy() == 0) {
                        if (mCurrentActivity instanceof IRACActivity) {
                            showToast(R.string.toast_button_no_study);
                        }
                    } else if (cmd.getIsstudy() == 1) {
                        JSONObject json = new JSONObject();
                        json.put("name", cmd.getName());
                        json.put("index", cmd.getCmdIndex());
                        DeviceState state = new DeviceState();
                        state.setDeviceStatus(json);
                        state.setDeviceId(cmd.getDeviceId());
                        dialog = new LoadingDialog(this, R.layout.view_tips_loading);
                        dialog.setMessage("控制中...");
                        dialog.show();
                        addCallTimer();

                        controlService.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, state);
                    }
                }
            } else if (model.getProduct_type().equals("Data Transport")) {
                sendTransDataControlCmd(cmd);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Indexes 1, 2, 48 and 49 map to on, off, health and sleep. The learned flag picks the active
     * or the gray style; for example, index 48 with isstudy 0 gives the health button the gray
     * style.
     */
    private void setButtonData(DeviceModelCMDList d) {
        if (d.getCmdIndex() == 1) {
            btnOn.setTag(d);
            if (d.getIsstudy() == 1) {
                btnOn.setBackgroundResource(R.drawable.on_selector);
            } else {
                btnOn.setBackgroundResource(R.drawable.on_no_selector);
            }
        } else if (d.getCmdIndex() == 2) {
            btnOff.setTag(d);
            if (d.getIsstudy() == 1) {
                btnOff.setBackgroundResource(R.drawable.off_selector);
            } else {
                btnOff.setBackgroundResource(R.drawable.off_no_selector);
            }
        } else if (d.getCmdIndex() == 48) {
            btnHealeh.setTag(d);
            if (d.getIsstudy() == 1) {
                btnHealeh.setBackgroundResource(R.drawable.slc_btn_green_white);
                btnHealeh.setTextColor(getResources().getColor(R.color.btn_text_color));
            } else {
                btnHealeh.setBackgroundResource(R.drawable.slc_btn_green_gray);
                btnHealeh.setTextColor(getResources().getColor(R.color.btn_text_color_gray_white));
            }
        } else if (d.getCmdIndex() == 49) {
            btnSleep.setTag(d);
            if (d.getIsstudy() == 1) {
                btnSleep.setBackgroundResource(R.drawable.slc_btn_green_white);
                btnSleep.setTextColor(getResources().getColor(R.color.btn_text_color));
            } else {
                btnSleep.setBackgroundResource(R.drawable.slc_btn_green_gray);
                btnSleep.setTextColor(getResources().getColor(R.color.btn_text_color_gray_white));
            }
        }
    }

    /**
     * Builds a command name from the mode prefix and the shown temperature, such as the cold
     * prefix plus "24", and sends every entry whose name equals it. If several entries share that
     * name, each one is sent. Thermostats use a fixed prefix with no mode.
     */
    private void bindData(List<DeviceModelCMDList> list) {
        for (int i = 0; i < list.size(); i++) {
            if (model.getDevice_attr().equals("Thermostat")) {
                DeviceModelCMDList d = list.get(i);
                // This local variable shadows the field model only inside the block, so the
                // Thermostat check above still reads the field.
                String model = "温度";
                String temp = txtNow.getText().toString();
                String name = model + temp;
                if (d.getName().equals(name)) {
                    Log.d("IRACActivity", d.getName());
                    sendStudyOrControlCmd(d);
                }
            } else {
                DeviceModelCMDList d = list.get(i);
                String model = tvModel.getText().toString();
                if (getString(R.string.tohot).equals(model)) {
                    model = "制热";
                } else if (getString(R.string.tocold).equals(model)) {
                    model = "制冷";
                } else if (getString(R.string.auto).equals(model)) {
                    model = "自动";
                }
                String temp = txtNow.getText().toString();
                String name = model + temp;
                if (d.getName().equals(name)) {
                    Log.d("IRACActivity", d.getName());
                    sendStudyOrControlCmd(d);
                }
            }

        }
    }


    /**
     * xUtils routes clicks on the three listed ids here. The power-details screen opens only once
     * a device is loaded.
     */
    @Event({R.id.btn_confirm, R.id.press_back, R.id.tv_elec_info})
    private void onClick(View view) throws JSONException {
        switch (view.getId()) {
            case R.id.btn_confirm:
                saveDeviceKeyInfo();
                break;
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.tv_elec_info:
                if (model != null) {
                    Intent intent = new Intent(mCurrentActivity, ElectricQuantityActivity.class);
                    intent.putExtra("power", model);
                    startActivity(intent);
                }
                break;
        }
    }


    /**
     * While isEdit is set, "+" entries are removed from cmdList in place. For IR and Air Condition
     * devices, learned keys 1 to 49 and every key outside that range are kept; data-transport
     * devices keep all entries and other types keep none. The result is sent to the gateway, and
     * case 3 handles the reply.
     */
    private void saveDeviceKeyInfo() throws JSONException {
        List<DeviceModelCMDList> list = new ArrayList<>();
        if (isEdit) {
            for (int i = 0; i < cmdList.size(); i++) {
                DeviceModelCMDList cmd = cmdList.get(i);
                if (cmd.getName().equals("+")) {
                    cmdList.remove(cmd);
                    // Removal shifts the next entry down into index i, so i is stepped back to
                    // check it.
                    i--;
                } else if (model.getProduct_type().equals("IR") || model.getProduct_type().equals("Air Condition")) {
                    if (cmd.getCmdIndex() < 50 && cmd.getCmdIndex() > 0) {
                        if (cmd.getIsstudy() == 1) {
                            list.add(cmd);
                        }
                    } else {
                        list.add(cmd);
                    }
                } else if (model.getProduct_type().equals("Data Transport")) {
                    list.add(cmd);
                }
            }
            dialog = new LoadingDialog(this, R.layout.view_tips_loading);
            dialog.setMessage("保存中...");
            dialog.show();
            addCallTimer();
            service.cmd_gateway_device_edit_ir_data_transport(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, model, list);
        } else {
            if ("Air Condition".equals(model.getProduct_type())) {
                EventBus.getDefault().post(getString(R.string.ir_learn));
                finishActivity();
                ((MainApplication) getApplicationContext()).finishCodeLibTypeActivity();
            } else {
                finishActivity();
            }
        }
    }

    /**
     * A null or empty control string only shows a toast. Otherwise the control is sent and a case
     * 22 message is queued after the command's delay to send its query; with delay 500, the query
     * goes out half a second later. No call timer is started here.
     */
    private void sendTransDataControlCmd(DeviceModelCMDList cmd) throws JSONException {
        if (cmd.getControl() == null || cmd.getControl().equals("")) {
            showToast(R.string.toast_button_not_add_cmd);
        } else if (cmd.getControl() != null) {

            JSONObject json = new JSONObject();
            json.put("cmd", cmd.getControl());
            DeviceState state = new DeviceState();
            state.setDeviceStatus(json);
            state.setDeviceId(cmd.getDeviceId());
            dialog.setMessage("控制中...");
            dialog.show();

            controlService.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, state);
            Message msg = new Message();
            msg.what = 22;
            msg.obj = cmd;
            mHandler.sendMessageDelayed(msg, cmd.getDelay());
        }

    }

    /**
     * Cancels any earlier timer, then schedules one message with what = 1 after 8000 ms. The Timer
     * thread posts it to mHandler, which handles it on the main thread as case 1.
     */
    public void addCallTimer() {
        removeCallTimer();
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                // After onDestroy mHandler is null, so a timer that fires late does nothing.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, 8000);
    }

    /**
     * Safe to call when no timer is pending. Reply cases call it to stop the pending timeout from
     * firing.
     */
    public void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    /**
     * Cancels the timer and removes pending messages, including queued case 22 queries, before
     * dropping the handler. After that no reply or timeout can touch the views.
     */
    @Override
    protected void onDestroy() {
        removeCallTimer();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
