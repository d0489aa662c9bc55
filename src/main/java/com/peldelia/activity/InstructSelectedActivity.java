/*
 * Shows the commands of the device passed in the intent. When one is tapped, it is written as a
 * JSON device_status into whichever scene, timer or linkage content object the caller passed, and
 * that object is returned under "instruct" with "pos" and result code 71. init picks the command
 * source from the device's product type, then from its attribute: built-in key tables, local
 * database queries through sceneService, or, when these give nothing, a gateway query through
 * DeviceMgmtService. Replies are handled as mHandler message 0 and may come in several batches
 * that build up cmdList until arg2 is 1. An 8000 ms timer posts message 1 as a timeout.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.scenePageAdapter.InstructListAdapter;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.LinkageModelLink;
import com.peldelia.bean.SceneModelContent;
import com.peldelia.bean.TimerModelContent;
import com.peldelia.constants.BwIRKeyData;
import com.peldelia.service.ISceneService;
import com.peldelia.serviceImpl.DeviceMgmtService;
import com.peldelia.serviceImpl.SceneService;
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

@ContentView(R.layout.activity_instruct_selected)
public class InstructSelectedActivity extends BaseActivity {

    /**
     * Position passed in by the caller and echoed back unchanged in the result; it is -1 when the
     * extra is absent.
     */
    private int pos;
    private DeviceModel device;
    /**
     * Commands shown in the list. Set in init, grown by handler message 0, and reassigned in the
     * code-library TV branch of the click handler.
     */
    private List<DeviceModelCMDList> cmdList;
    private ISceneService sceneService = new SceneService();
    private InstructListAdapter adapter;

    @ViewInject(R.id.cmd_list)
    private ListView listView;

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;

    @ViewInject(R.id.theme)
    private TextView theme;

    @ViewInject(R.id.txt_no_find)
    private TextView txtNoFind;

    @ViewInject(R.id.ll_no_find)
    private LinearLayout ll_no_find;

    private SceneModelContent content;
    private TimerModelContent timerContent;
    private LinkageModelLink linkContent;

    private LoadingDialog dialog;
    private DeviceMgmtService service;
    private Timer mCallTimer;

    /**
     * Set in init according to which content extra is present. When more than one is present,
     * scene wins over timer and timer wins over linkage in every branch of the click handler.
     */
    private boolean isScene = false;
    private boolean isLink = false;
    private boolean isTimer = false;

    /**
     * Message 0 is processed only when arg1 is 0; other values are ignored. Message 1 is the
     * timeout.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int status = msg.arg1;
                    int end = msg.arg2;
                    if (status == 0) {
                        List<DeviceModelCMDList> list = (List<DeviceModelCMDList>) msg.obj;
                        // Keeps entries for this device that are either learned (isstudy equal to
                        // 1) or carry a control string. Example: an entry with isstudy null and a
                        // control set is kept; one with isstudy 0 and control null is dropped.
                        for (DeviceModelCMDList d : list) {
                            if (d.getDeviceId() == device.getDevice_id()) {
                                if ((d.getIsstudy() != null && d.getIsstudy() == 1)||d.getControl()!=null){
                                    cmdList.add(d);
                                }
                            }
                        }
                        // An arg2 of 1 marks the last batch. Only then is the loading dialog
                        // closed, the timeout cancelled and the gathered list written to the
                        // database. Earlier batches still refresh the list below.
                        if (end == 1) {
                            dialog.dismiss();
                            removeCallTimer();
                            service.insertDeviceCmdInfo(db, cmdList);
                        }
                        // Runs after every batch, so the empty panel may show and then hide again
                        // as later batches add entries.
                        if (cmdList == null || cmdList.size() == 0) {
                            ll_no_find.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            txtNoFind.setText(R.string.no_control_cmd);
                        } else {
                            ll_no_find.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        adapter.clearAndAddAll(cmdList);
                        adapter.notifyDataSetInvalidated();
                    }
                    break;
                case 1:
                    showToast(R.string.toast_response_overtime);
                    dialog.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void init() throws JSONException {
        pos = getIntent().getIntExtra("pos", -1);
        // Each content extra is optional; its presence alone sets the matching flag.
        content = (SceneModelContent) getIntent().getSerializableExtra("sceneContent");
        if (content != null) {
            isScene = true;
        }
        timerContent = (TimerModelContent) getIntent().getSerializableExtra("timerContent");
        if (timerContent != null) {
            isTimer = true;
        }
        linkContent = (LinkageModelLink) getIntent().getSerializableExtra("linkContent");
        if (linkContent != null) {
            isLink = true;
        }
        // The deviceModel extra is required: its name is read at once, and its product type drives
        // every branch below.
        device = (DeviceModel) getIntent().getSerializableExtra("deviceModel");
        theme.setText(device.getDevice_name() +getString(R.string.title_cmd_list));
        adapter = new InstructListAdapter(this);
        listView.setAdapter(adapter);

        // Product type is tested first, and only devices matching none of the three types go on to
        // the attribute checks. A television counts as a code-library TV only when type_id is
        // non-empty and not the literal text "null"; otherwise its commands come from the
        // database.
        if (device.getProduct_type().equals("IR")) {
            if (device.getDevice_attr().equals("Television")
                    && !TextUtils.isEmpty(device.getType_id())
                    && !device.getType_id().equals("null")) {
                cmdList = BwIRKeyData.getCodeLibTVKeyData();
            } else {
                cmdList = sceneService.getDeviceCmdList(db, device.getDevice_id());
            }
        } else if (device.getProduct_type().equals("Data Transport")) {
            cmdList = sceneService.getTransportDeviceCmdList(db, device.getDevice_id());
        } else if (device.getProduct_type().equals("Air Condition")) {
            cmdList = sceneService.getDeviceCmdList(db, device.getDevice_id());
        } else if (device.getDevice_attr().equals("BMusic")) {
            cmdList = BwIRKeyData.getBgMusicKeyData();
        } else if (device.getDevice_attr().equals("CentralAC")) {
            cmdList = BwIRKeyData.getThermostatStatusData();
        } else if (device.getDevice_attr().equals("FloorHeating")) {
            cmdList = BwIRKeyData.getFloorHeatingStatusData();
        }
        // A null or empty list falls back to the gateway query. A null list is replaced with an
        // empty one so handler message 0 can add to it. The timer starts before the query, so a
        // missing reply ends in the timeout message.
        if (cmdList == null || cmdList.size() == 0) {
            if (cmdList == null) {
                cmdList = new ArrayList<>();
            }
            service = new DeviceMgmtService();
            dialog = new LoadingDialog(this, R.layout.view_tips_loading);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("查询中....");
            addCallTimer();
            dialog.show();
            // Sends a fresh message id, the inherited userTel and token, the current sn from
            // config, and this device's id.
            service.cmd_gateway_device_cmd_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), token, device.getDevice_id());
        } else {
            adapter.clearAndAddAll(cmdList);
            adapter.notifyDataSetInvalidated();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each branch below builds a different JSON shape for the same kind of command and
                // stores it on the active content object. The result is returned even if a JSON
                // error leaves device_status unset.
                DeviceModelCMDList cmd = adapter.getItem(position);
                try {
                    String device_status = null;
                    if (device.getProduct_type().equals("IR")) {
                        if (device.getDevice_attr().equals("Television") &&
                                !TextUtils.isEmpty(device.getType_id()) &&
                                !device.getType_id().equals("null")) {
                            cmdList = BwIRKeyData.getCodeLibTVKeyData();
                            // Code-library TV commands carry the key name, the device's type_id,
                            // and the command under "inst".
                            JSONObject json = new JSONObject();
                            json.put("name", cmd.getName());
                            json.put("type_id", device.getType_id());
                            json.put("inst", cmd.getCmd());
                            device_status = json.toString();
                            if (isScene) {
                                content.setDevice_status(device_status);
                            } else if (isTimer) {
                                timerContent.setDevice_status(device_status);
                            } else if (isLink) {
                                linkContent.setDevice_status(device_status);
                            }
                        } else {
                            String name = cmd.getName();
                            int index = cmd.getCmdIndex();
                            Integer isStudy = cmd.getIsstudy();
                            // Other IR devices, like air conditioners below, are described by name
                            // and cmdIndex, with "cmd" left empty.
                            JSONObject json = new JSONObject();
                            json.put("name", name);
                            json.put("index", index);
                            json.put("cmd", "");
                            device_status = json.toString();
                            if (isScene) {
                                content.setDevice_status(device_status);
                            } else if (isTimer) {
                                timerContent.setDevice_status(device_status);
                            } else if (isLink) {
                                linkContent.setDevice_status(device_status);
                            }
                        }
                    } else if (device.getProduct_type().equals("Air Condition")) {
                        String name = cmd.getName();
                        int index = cmd.getCmdIndex();
                        Integer isStudy = cmd.getIsstudy();
                        JSONObject json = new JSONObject();
                        json.put("name", name);
                        json.put("index", index);
                        json.put("cmd", "");
                        device_status = json.toString();
                        if (isScene) {
                            content.setDevice_status(device_status);
                        } else if (isTimer) {
                            timerContent.setDevice_status(device_status);
                        } else if (isLink) {
                            linkContent.setDevice_status(device_status);
                        }
                    } else if (device.getProduct_type().equals("Data Transport")) {
                        String name = cmd.getName();
                        // Null fields fall back to empty strings or 0. Only the control string
                        // goes into the JSON, as "cmd", with index fixed at 0. Example: a command
                        // named Open with a null control gives name Open, an empty cmd and index
                        // 0.
                        String control = cmd.getControl() == null ? "" : cmd.getControl();
                        String query = cmd.getQuery() == null ? "" : cmd.getQuery();
                        String back = cmd.getBack() == null ? "" : cmd.getBack();
                        int delay = cmd.getDelay() == null ? 0 : cmd.getDelay();
                        JSONObject json = new JSONObject();
                        json.put("name", name);
                        json.put("cmd", control);
                        json.put("index", 0);
                        device_status = json.toString();
                        if (isScene) {
                            content.setDevice_status(device_status);
                        } else if (isTimer) {
                            timerContent.setDevice_status(device_status);
                        } else if (isLink) {
                            linkContent.setDevice_status(device_status);
                        }
                    } else if (device.getDevice_attr().equals("BMusic")) {
                        // Background music keeps the raw command string, with index fixed at 0.
                        String c = cmd.getCmd();
                        JSONObject json = new JSONObject();
                        json.put("cmd", c);
                        json.put("index", 0);
                        json.put("name", cmd.getName());
                        device_status = json.toString();
                        if (isScene) {
                            content.setDevice_status(device_status);
                        } else if (isTimer) {
                            timerContent.setDevice_status(device_status);
                        } else if (isLink) {
                            linkContent.setDevice_status(device_status);
                        }
                    } else if (device.getDevice_attr().equals("CentralAC")) {
                        String c = cmd.getCmd();
                        // For CentralAC and FloorHeating, the command text must itself be a JSON
                        // object, and the name is added to it. Text that does not parse throws a
                        // JSONException, which is caught below and leaves device_status unset for
                        // this tap.
                        JSONObject json = new JSONObject(c);
                        json.put("name", cmd.getName());
                        device_status = json.toString();
                        if (isScene) {
                            content.setDevice_status(device_status);
                        } else if (isTimer) {
                            timerContent.setDevice_status(device_status);
                        } else if (isLink) {
                            linkContent.setDevice_status(device_status);
                        }
                    } else if (device.getDevice_attr().equals("FloorHeating")) {
                        String c = cmd.getCmd();
                        JSONObject json = new JSONObject(c);
                        json.put("name", cmd.getName());
                        device_status = json.toString();
                        if (isScene) {
                            content.setDevice_status(device_status);
                        } else if (isTimer) {
                            timerContent.setDevice_status(device_status);
                        } else if (isLink) {
                            linkContent.setDevice_status(device_status);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The content object was changed in place above and is sent back whole. If none of
                // the flags is set, only "pos" is returned.
                Intent intent = new Intent();
                if (isScene) {
                    intent.putExtra("instruct", content);
                } else if (isTimer) {
                    intent.putExtra("instruct", timerContent);
                } else if (isLink) {
                    intent.putExtra("instruct", linkContent);
                }
                intent.putExtra("pos", pos);
                setResult(71, intent);
                finishActivity();
            }
        });
    }

    @Event(value = R.id.press_back
            , type = View.OnClickListener.class)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
        }
    }

    /**
     * Schedules a single message 1 after 8000 ms; handler message 0 cancels it once the final
     * batch arrives.
     */
    public void addCallTimer() {
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, 8000);
    }

    /**
     * The null check makes repeated calls do nothing, so both the handler and onDestroy can call
     * it.
     */
    public void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending timeout and drops messages already queued, so none are handled after
        // the views are swapped for the empty layout.
        removeCallTimer();
        mHandler.removeCallbacksAndMessages(null);
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
