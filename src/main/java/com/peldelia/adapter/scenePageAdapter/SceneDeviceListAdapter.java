/*
 * Shows each action of a scene as a row: the target device's name, a readable summary of its
 * stored command, an on/off toggle for simple switch devices, and the delay before the next
 * action. On each bind it looks the device up in the local database by id and parses the content's
 * JSON status into the summary text. It also decides, once per content, whether the row gets a
 * toggle. Tapping the summary opens a device-specific editor activity for a result that the
 * hosting SceneInfoActivity receives. The toggle and the delay picker write straight into the
 * SceneModelContent.
 */
package com.peldelia.adapter.scenePageAdapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.CodeLibAcCmdActivity;
import com.peldelia.activity.DimmableLightActivity;
import com.peldelia.activity.FloorHeatingStatusSelectActivity;
import com.peldelia.activity.InstructSelectedActivity;
import com.peldelia.activity.SceneInfoActivity;
import com.peldelia.activity.ThermostatStatusSelectActivity;
import com.peldelia.activity.WindLockStatusSelectActivity;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.SceneModelContent;
import com.peldelia.service.ISceneService;
import com.peldelia.serviceImpl.SceneService;
import com.peldelia.utils.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 场景设备-执行设备列表的适配器
 * 包含选择设备和设置设备执行指令的功能
 */
public class SceneDeviceListAdapter extends AbstractAdapter<SceneModelContent> {

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Device lookups go through this service against the xUtils database opened in the
     * constructor.
     */
    private ISceneService service = new SceneService();
    private DbManager db;

    public SceneDeviceListAdapter(Context context) {
        super(context);
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        // The application object must be MainApplication; its DaoConfig selects the database that
        // device lookups read from.
        MainApplication ma = (MainApplication) mContext.getApplicationContext();
        db = x.getDb(ma.getDaoConfig());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final SceneModelContent content = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.instruct_list_item, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // A database lookup runs on every bind. A missing device only triggers a toast, and every
        // device-dependent branch below is skipped because controlDev is null.
        final DeviceModel controlDev = service.getDeviceInfo(db, content.getDevice_id());
        if (controlDev != null) {
            holder.deviceName.setText(controlDev.getDevice_name());
        } else {
            ((SceneInfoActivity)context).showToast(R.string.no_device);
        }
        // The status is a JSON string; the blocks below turn it into keyName, the text shown in
        // the summary.
        String status = content.getDevice_status();
        if (status != null) {
            try {
                JSONObject json = new JSONObject(status);
                // A "name" key takes precedence over "state"; "state" only sets the on/off flag,
                // e.g. {"state":"on"} makes onOrOff true.
                if (!json.isNull("name")) {
                    content.setKeyName(json.getString("name"));
                } else if (!json.isNull("state")) {
                    if (json.getString("state").equals("on")) {
                        content.setOnOrOff(true);
                    } else {
                        content.setOnOrOff(false);
                    }
                }

                /**
                 * 可调色灯
                 */
                if (controlDev != null && (controlDev.getDevice_attr().equals("DimmableL")
                        || "Window Lock".equals(controlDev.getProduct_type()))) {
                    // The dimmable/lock, thermostat and code-library AC checks are separate ifs,
                    // not else-ifs, so a later match overwrites keyName set earlier, including a
                    // value taken from "name".
                    if (!json.isNull("level")) {
                        int level = json.getInt("level");
                        if (controlDev.getDevice_attr().equals("DimmableL")) {
                            // Brightness is turned into a percent with integer math: level 127
                            // gives 128*100/255 = 50%, level 254 gives 100%, and level 0 gives 0%.
                            content.setKeyName(context.getString(R.string.brightness) + ":" + (level + 1) * 100 / 255 + "%");
                        } else if ("Window Lock".equals(controlDev.getProduct_type())) {
                            // The window lock's level is shown unchanged as a percent.
                            content.setKeyName(context.getString(R.string.progress) + ":" + level + "%");
                        }
                    } else if (!json.isNull("state")) {
                        if (json.getString("state").equals("on")) {
                            content.setKeyName(context.getString(R.string.open));
                        } else {
                            content.setKeyName(context.getString(R.string.close));
                        }
                    }
                    /**
                     * 温控器-空调
                     */
                }if (controlDev != null && "Thermostat".equals(controlDev.getProduct_type())) {
                    // A thermostat shows the off text only when sys_mode is "off"; any other or
                    // missing mode shows the on text.
                    if (json != null && !json.isNull("sys_mode") && json.optString("sys_mode").equals("off")) {
                        content.setKeyName(context.getString(R.string.off));
                    } else {
                        content.setKeyName(context.getString(R.string.on) + "...");
                    }
                    /**
                     * 编码库空调
                     */
                }if (controlDev != null && ("IR".equals(controlDev.getProduct_type())
                        && ("CentralAC".equals(controlDev.getDevice_attr()) || "UnitAC".equals(controlDev.getDevice_attr()))
                        && !TextUtils.isEmpty(controlDev.getType_id()) && !controlDev.getType_id().equals("null") || "Air Condition".equals(controlDev.getProduct_type()) && !TextUtils.isEmpty(controlDev.getType_id()) && !controlDev.getType_id().equals("null") || "Air Condition".equals(controlDev.getProduct_type()) && (TextUtils.isEmpty(controlDev.getType_id()) || controlDev.getType_id().equals("null")) && !json.isNull("inst")) && json.optString("inst").length() == 6
                        ) {
                        // The trailing length check applies to every alternative above, so only a
                        // six-character inst is read; an inst starting with '1' shows the on text
                        // and anything else shows off.
                        if (json.optString("inst").charAt(0) == '1') {
                            content.setKeyName(context.getString(R.string.on) + "...");
                        } else {
                            content.setKeyName(context.getString(R.string.off));
                        }
                    }
            } catch (JSONException e) {
                // On malformed JSON the exception is only logged, and keyName keeps whatever value
                // it held before the failure.
                e.printStackTrace();
            }
        } else {
            // With no status at all the row shows the no-setting text, which is coloured red
            // further down.
            content.setKeyName(context.getString(R.string.no_setting_data));
        }

        //开关控制
        holder.mChkOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is flipped by hand and the new state saved as the content's status
                // JSON, so the scene carries {"state":"on"} or {"state":"off"}.
                CheckedTextView chkbox = (CheckedTextView) v;
                chkbox.toggle(); //状态反转
                content.setOnOrOff(chkbox.isChecked());
                String command;
                if (chkbox.isChecked()) {
                    command = "{\"state\":\"on\"}";
                    content.setDevice_status(command); //设置场景编辑界面的设备状态信息为“开”
                } else {
                    command = "{\"state\":\"off\"}";
                    content.setDevice_status(command); //设置场景编辑界面的设备状态信息为“关”
                }
            }
        });

        //延时
        holder.mDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog(((TextView) v), content);
            }
        });

        // The switch flag is computed once and cached on the content, so later binds skip the type
        // checks.
        Boolean isSwitch = content.getSwitch();
        if (isSwitch == null) {
            if (controlDev != null) {
                switch (controlDev.getProduct_type()) {
                    // IR and data-transport devices never get a toggle.
                    case "IR":
                    case "Data Transport":
                        content.setSwitch(false);
                        break;
                    case "Scene Selector":
                        content.setSwitch(false);
                        // Scene selectors also get type 1 set on the content.
                        content.setType(1);
                        break;
                    default:
                        if (controlDev.getDevice_attr().equals("Light")
                                || controlDev.getDevice_attr().equals("LiftC")
                                || controlDev.getDevice_attr().equals("SwitchC")
                                || controlDev.getDevice_attr().equals("Power")) {
                            // Plain on/off devices get a toggle. If no on/off state exists yet
                            // they default to off, and the off command is saved as the status so
                            // the action has a command.
                            content.setSwitch(true);
                            if (content.getOnOrOff() == null) {
                                String command;
                                command = "{\"state\":\"" + "off" + "\"}";
                                content.setDevice_status(command); //设置场景编辑界面的设备状态信息为“关”
                                content.setOnOrOff(false);
                            }
                        } else {
                            content.setSwitch(false);
                        }
                        break;
                }
            }
            // Read again after the type checks; it stays null when the device was not found, and
            // the TRUE check below treats that as no toggle.
            isSwitch = content.getSwitch();
        }

        // 在场景编辑界面显示“开关”、“关”等信息
        if (Boolean.TRUE.equals(isSwitch)) {
            holder.mChkOnOff.setVisibility(View.VISIBLE);
            // setChecked takes a primitive boolean, so onOrOff must be non-null whenever the
            // toggle is shown; the default above covers new switch contents.
            holder.mChkOnOff.setChecked(content.getOnOrOff());
            holder.mKeyName.setVisibility(View.GONE);
        } else {
            holder.mChkOnOff.setVisibility(View.GONE);
            holder.mKeyName.setVisibility(View.VISIBLE);
        }


        // 设置场景编辑界面的文字状态信息
        if (content.getKeyName() != null) {
            holder.mKeyName.setText(content.getKeyName());
            // Red marks an action that has no command yet; any other summary is green.
            if (content.getKeyName().equals(context.getString(R.string.no_setting_data))) {
                holder.mKeyName.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                holder.mKeyName.setTextColor(context.getResources().getColor(R.color.app_green));
            }
        }

        holder.mKeyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens when the device is missing. Each editor gets the content and
                // device, every one except the dimmable light editor also gets the row position,
                // and each request code tells SceneInfoActivity which result it is handling.
                if (controlDev != null) {
                    if (controlDev.getDevice_attr().equals("DimmableL")) { //可调色灯
                        Intent intent1 = new Intent(context, DimmableLightActivity.class);
                        intent1.putExtra("sceneContent", content);
                        intent1.putExtra("deviceModel", controlDev);
                        ((SceneInfoActivity)context).startActivityForResult(intent1, 20);
                    } else if ("Thermostat".equals(controlDev.getProduct_type())&&controlDev.getDevice_attr().equals("CentralAC")) { //中央空调
                        Intent intent1 = new Intent(context, ThermostatStatusSelectActivity.class);
                        intent1.putExtra("sceneContent", content);
                        intent1.putExtra("deviceModel", controlDev);
                        intent1.putExtra("pos", position);
                        ((SceneInfoActivity)context).startActivityForResult(intent1, 1080);
                    } else if ("Thermostat".equals(controlDev.getProduct_type()) && controlDev.getDevice_attr().equals("FloorHeating")) { //地热
                        Intent intent1 = new Intent(context, FloorHeatingStatusSelectActivity.class);
                        intent1.putExtra("sceneContent", content);
                        intent1.putExtra("deviceModel", controlDev);
                        intent1.putExtra("pos", position);
                        ((SceneInfoActivity)context).startActivityForResult(intent1, 1090);
                    } else if ("Window Lock".equals(controlDev.getProduct_type())) { //窗户锁

                        Intent intent1 = new Intent(context, WindLockStatusSelectActivity.class);
                        intent1.putExtra("sceneContent", content);
                        intent1.putExtra("deviceModel", controlDev);
                        intent1.putExtra("pos", position);
                        ((SceneInfoActivity)context).startActivityForResult(intent1, WindLockStatusSelectActivity.REQUEST_CODE_STATUS_SELECT);

                    } else if ("IR".equals(controlDev.getProduct_type())
                            && ("CentralAC".equals(controlDev.getDevice_attr()) || "UnitAC".equals(controlDev.getDevice_attr()))
                            && !TextUtils.isEmpty(controlDev.getType_id()) && !controlDev.getType_id().equals("null") || "Air Condition".equals(controlDev.getProduct_type()) && !TextUtils.isEmpty(controlDev.getType_id()) && !controlDev.getType_id().equals("null")) {
                        // This repeats the summary's code-library AC test minus the "Air
                        // Condition" case with no type id, so such devices fall through to the
                        // generic instruction picker.
                        Intent intent2 = new Intent(context, CodeLibAcCmdActivity.class);
                        intent2.putExtra("sceneContent", content);
                        intent2.putExtra("deviceModel", controlDev);
                        intent2.putExtra("pos", position);
                        ((SceneInfoActivity)context).startActivityForResult(intent2, CodeLibAcCmdActivity.REQUEST_CODE_CMD_SELECT);
                    } else { // 设置其他设备指令（如开、关等）
                        Intent intent2 = new Intent(context, InstructSelectedActivity.class);
                        intent2.putExtra("sceneContent", content);
                        intent2.putExtra("deviceModel", controlDev);
                        intent2.putExtra("pos", position);
                        ((SceneInfoActivity)context).startActivityForResult(intent2, 70);
                    }
                }
            }
        });

        // 设置上下两个设备动作指令之间的延时时间
        if (content.getDelay() == 0) {
            // The delay is stored in milliseconds and shown in whole seconds, e.g. 90000 shows 90;
            // zero is shown as is.
            holder.mDelay.setText(content.getDelay() + context.getString(R.string.ms));
        } else {
            holder.mDelay.setText(((content.getDelay()) / 1000) + context.getString(R.string.ms));
        }

        return convertView;
    }

    /**
     * 弹延时编辑框
     *
     * @param txtDelay
     * @param content
     */
    private void showTimeDialog(final TextView txtDelay, final SceneModelContent content) {
        DialogUtil.showDelayChoiceDialog(mContext, new DialogUtil.OnCallBackSelect() {
            @Override
            public void getSelect(Integer minute, Integer second) {
                // Minutes and seconds become seconds for the label and milliseconds for the
                // content, e.g. 1 minute 30 seconds shows 90 and stores 90000.
                txtDelay.setText((minute * 60 + second) + context.getString(R.string.ms));
                content.setDelay((minute * 60 + second) * 1000);
            }
        });
    }

    private class ViewHolder {
        @ViewInject(R.id.txt_device_name)
        private TextView deviceName;
        @ViewInject(R.id.txt_instruct)
        private TextView mKeyName;
        @ViewInject(R.id.checked_onoff)
        private CheckedTextView mChkOnOff;
        @ViewInject(R.id.txt_delay)
        private TextView mDelay;
        @ViewInject(R.id.ll_scene)
        private LinearLayout lin;

    }
}
