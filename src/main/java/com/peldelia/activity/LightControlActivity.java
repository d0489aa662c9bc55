/*
 * Shows the lights of one room as a grid of square cells and sends on/off or dim-level commands to
 * a gateway. initData reads the room id and a sort list from the launching intent. It draws
 * whatever the shared state map already holds, then asks the gateway for the state of devices the
 * map lacks. Tapping a cell toggles a plain light or opens a slider dialog for a dimmable one;
 * each command shows a loading dialog and arms an 8 second timer. mhandler handles the timeout and
 * batched state replies, while handler applies device updates and error codes to the cells and the
 * open dialog.
 */
package com.peldelia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.Config;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceState;
import com.peldelia.bean.DimmableLightModel;
import com.peldelia.bean.LightModel;
import com.peldelia.bean.Room;
import com.peldelia.bean.RoomDeviceSort;
import com.peldelia.service.IControlMgmtService;
import com.peldelia.service.IRoomService;
import com.peldelia.serviceImpl.ControlMgmtService;
import com.peldelia.serviceImpl.RoomService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.widget.NumberSeekBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_light_control)
public class LightControlActivity extends BaseActivity {
    /**
     * Built from the application's DAO config; here it is used only to look up the room name for
     * the title.
     */
    private DbManager db;
    private IRoomService service = new RoomService();
    /**
     * Stays -1 when the intent carries no roomId; then no title is set and only devices whose room
     * id is -1 would match in updateUI.
     */
    private int roomId;
    /**
     * Collects the DeviceState lists from successive what 100 messages until the batch marked as
     * last arrives.
     */
    private List<DeviceState> stateList = new ArrayList<DeviceState>();
    /**
     * Re-read from BaseActivity.getStateMap() in updateUI; initData looks entries up by device id.
     */
    private ArrayMap<Integer, DeviceModel> stateMap;
    /**
     * Lights of this room shown in the grid, in the order met in the state map; entries are only
     * added, never removed.
     */
    private List<DeviceModel> list = new ArrayList<DeviceModel>();
    private LoadingDialog dialog;
    private IControlMgmtService mservice = new ControlMgmtService();
    private Config confing = Config.getInstance();
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.grid_layout)
    private GridLayout gridLayout;
    /**
     * Timeout for the command in flight; null when none is armed.
     */
    private Timer mCallTimer;
    /**
     * Replaced in initData by the intent's parcelable list and used only to decide which device
     * states must be fetched.
     */
    private List<RoomDeviceSort> lightSort = new ArrayList<>();
    /**
     * Device ids already in list, so repeated updateUI calls add each light only once.
     */
    private HashSet<Integer> deviceIds = new HashSet<>();
    /**
     * Last slider dialog shown, kept so later updates can refresh its button and slider.
     */
    private Dialog mdialog;
    /**
     * Device id of the dimmable light shown in mdialog; refreshList touches the dialog only for
     * this id.
     */
    private int dialogLightId;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initData, which writes to theme and gridLayout.
        x.view().inject(this);
        initData();
    }

    /**
     * Created on the main thread when the activity is built, so messages sent from the timer
     * thread are handled on the main thread.
     */
    public Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 is the timeout posted by addCallTimer when no answer came within 8 seconds.
            if (msg.what == 1) {

                removeCallTimer();
                dialog.dismiss();
                // The toast is shown only while mCurrentActivity is an instance of this class.
                if (mCurrentActivity instanceof LightControlActivity) {
                    showToast(R.string.toast_control_overtime);
                }
            } else if (msg.what == 100) {
                // what 100 carries a batch of states in obj; arg2 equal to 1 marks the last batch.
                int end = msg.arg2;
                List<DeviceState> stateList = (List<DeviceState>) msg.obj;
                for (DeviceState deviceState : stateList) {
                    LightControlActivity.this.stateList.add(deviceState);
                }
                // The shared map and the grid are updated only after the last batch, so partial
                // replies cause no redraw.
                if (end == 1) {

                    addStateInfoToMap(BaseActivity.getStateMap(),
                            LightControlActivity.this.stateList);
                    updateUI();
                }
            }
            super.handleMessage(msg);

        }
    };


    public void initData() {
        db = x.getDb(((MainApplication) getApplicationContext()).getDaoConfig());
        roomId = getIntent().getIntExtra("roomId", -1);
        // Loading dialog shown during every command; with outside touches disabled it closes only
        // on a reply, an error code or the timeout.
        dialog = new LoadingDialog(this, R.layout.view_tips_loading, "控制中....");
        dialog.setCanceledOnTouchOutside(false);
        // Without a room id the title keeps its layout text.
        if (roomId != -1) {
            Room room = service.getRoomInfoById(db, roomId);
            String roomName = room.getName();
            theme.setText(roomName + ":" + getString(R.string.title_lighting));
        }

        stateMap = BaseActivity.getStateMap();
        lightSort = getIntent()
                .getParcelableArrayListExtra("lightSort");
        // Ids from the sort list with no entry in the state map; only these are requested from the
        // gateway.
        List<Integer> needGetStateDevList = new ArrayList<>();
        for (RoomDeviceSort roomDeviceSort : lightSort) {
            int deviceId = roomDeviceSort.getDeviceId();
            DeviceModel deviceInStateModel = stateMap.get(deviceId);
            if (deviceInStateModel == null) {
                needGetStateDevList.add(deviceId);
            }
        }
        // Drawing before the request lets lights already in the map appear at once; fetched ones
        // are added by a later updateUI.
        updateUI();
        // Skips the gateway call when every sorted device already has a state.
        if (needGetStateDevList.size() > 0) {
            try {
                mservice.cmd_gateway_device_state_get_Id(
                        MsgTool.buildMsgId(),
                        userTel,
                        confing.getCurrentSn(), gwToken,
                        needGetStateDevList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Adds to list each LightModel or DimmableLightModel in the shared map whose room id equals
     * roomId, then redraws the grid. Example: a light and a dimmable light in room 3 and a light
     * in room 5 with roomId 3 add two entries; a second call adds nothing because deviceIds holds
     * both ids, yet the grid is still rebuilt.
     */
    private void updateUI() {
        stateMap = BaseActivity.getStateMap();
        // With a null or empty map the grid is left as it was.
        if((stateMap==null)||(stateMap.size()<=0)){
            return;
        }

        // ArrayMap is walked by index with valueAt, so cell order follows the map, not the sort
        // list.
        for (int i = 0; i <stateMap.size(); i++) {
            DeviceModel deviceModel = stateMap.valueAt(i);
            if (deviceModel.getRoom_id() == roomId) {
                if (deviceModel instanceof LightModel) {
                    if (deviceIds.contains(deviceModel.getDevice_id())) {
                        continue;
                    }
                    deviceIds.add(deviceModel.getDevice_id());
                    list.add(deviceModel);

                } else if (deviceModel instanceof DimmableLightModel) {
                    if (deviceIds.contains(deviceModel.getDevice_id())) {
                        continue;
                    }
                    deviceIds.add(deviceModel.getDevice_id());
                    list.add(deviceModel);
                }
            }
        }
        refreshData(list);
    }

    /**
     * Removes every cell and inflates one per model, so each call discards the earlier views and
     * their tags.
     */
    private void refreshData(List<DeviceModel> list) {
        gridLayout.removeAllViewsInLayout();
        final int width = getWindowWidth(this);
        // Cells are square and one third of the window width; a window 1080 pixels wide gives 360
        // by 360.
        int s = width / 3;

        // Clearing happens before this check, so an empty list leaves an empty grid.
        if ((list == null) || (list.size() <= 0))
            return;
        for (int i = 0; i < list.size(); i++) {
            final DeviceModel model = list.get(i);
            View view = LayoutInflater.from(mCurrentActivity).inflate(
                    R.layout.control_item, null);
            // Inflating with a null parent leaves the view without layout params, so the first
            // branch normally runs and sets the square size.
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
            if (params == null) {
                params = new AbsListView.LayoutParams(s, s);
                view.setLayoutParams(params);
            } else {
                params.height = s;
                params.width = s;
            }

            gridLayout.addView(view);
            //设置给孩子添加点击事件
            ViewHolder viewHolder = new ViewHolder();
            x.view().inject(viewHolder, view);
            // The tag carries the model so refreshList can later find this cell by device id.
            view.setTag(model);
            if (!model.equals(view.getTag())) {
                continue;
            }
            // The listener keeps the model captured when this cell was built.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (model instanceof LightModel) {
                        LightModel lightModel = (LightModel) model;
                        String state = lightModel.getState();
                        JSONObject status = new JSONObject();
                        // A light that is on is sent off and one that is off is sent on; offline
                        // only shows a toast and returns without sending.
                        switch (state) {
                            case "on": {
                                try {
                                    status.put("state", "off");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                            case "off": {
                                try {
                                    status.put("state", "on");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                            case "offline":
                                if (mCurrentActivity instanceof LightControlActivity) {
                                    showToast(R.string.toast_device_offline);
                                }
                                return;
                            default:
                                if (mCurrentActivity instanceof LightControlActivity) {
                                    showToast(R.string.toast_device_offline);
                                }
                                break;
                        }
                        // The loading dialog and timer are armed before the command; handler
                        // message 1001, message 200 with code 501, or the timeout closes them.
                        DeviceState deviceState = new DeviceState();
                        deviceState.setDeviceId(lightModel.getDevice_id());
                        deviceState.setDeviceStatus(status);
                        dialog.show();
                        addCallTimer();
                        try {
                            mservice.cmd_device_control(
                                    MsgTool.buildMsgId(),
                                    confing.getUserName(),
                                    confing.getCurrentSn(),
                                    token, deviceState);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (model instanceof DimmableLightModel) {
                        // Dimmable lights open the slider dialog instead of sending a command,
                        // unless their state is offline.
                        try {
                            DimmableLightModel d = (DimmableLightModel) model;
                            String state = d.getState();
                            if (state.equals("offline")) {
                                if (mCurrentActivity instanceof LightControlActivity) {
                                    showToast(R.string.toast_device_offline);
                                }
                                return;
                            }
                            showDialog(mCurrentActivity, d);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            viewHolder.item.setText(model.getDevice_name());
            if (model instanceof LightModel) {
                LightModel light = (LightModel) model;
                String state = light.getState();
                if (state.equals("on")) {
                    viewHolder.icon.setBackgroundResource(R.mipmap.light_on);
                } else {
                    viewHolder.icon.setBackgroundResource(R.mipmap.light_off);
                }
                viewHolder.present.setText("");
            } else if (model instanceof DimmableLightModel) {
                DimmableLightModel d = (DimmableLightModel) model;
                String state = d.getState();
                // level is on a 0 to 255 scale and is shown as a percent with integer math
                // (level+1)*100/255: 0 gives 0, 127 gives 50, 254 and 255 both give 100.
                int level = d.getLevel();
                View v = null;
                // If a slider dialog exists, its button and slider are set from this model as
                // well.
                if (mdialog != null) {
                    v = mdialog.findViewById(R.id.close);
                }
                switch (state) {
                    case "on": {
                        if (v != null) {
                            v.setBackgroundResource(R.drawable.butten_bg);
                        }
                        if (mdialog != null) {
                            NumberSeekBar seekBar = (NumberSeekBar) mdialog.findViewById(R.id.seek_bar);
                            seekBar.setProgress((level + 1) * 100 / 255);
                        }
                        viewHolder.icon.setBackgroundResource(R.mipmap.light_on);
                        viewHolder.present.setText(getString(R.string.open) + (level + 1) * 100 / 255 + "%");
                    }
                    break;
                    case "off": {
                        if (v != null) {
                            v.setBackgroundResource(R.drawable.butten_bg1);
                        }
                        if (mdialog != null) {
                            NumberSeekBar seekBar = (NumberSeekBar) mdialog.findViewById(R.id.seek_bar);
                            seekBar.setProgress((level + 1) * 100 / 255);
                        }
                        viewHolder.icon.setBackgroundResource(R.mipmap.light_off);
                        viewHolder.present.setText(R.string.close);
                    }
                    break;
                    // Any state other than on or off is shown with the off icon and the offline
                    // label.
                    default:
                        viewHolder.icon.setBackgroundResource(R.mipmap.light_off);
                        viewHolder.present.setText(R.string.offline);


                }


            }
        }
    }

    /**
     * Width in pixels of the activity's default display, used to size the grid cells.
     */
    public int getWindowWidth(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;

    }

    /**
     * Back button closes the activity through finishActivity.
     */
    @Event(value = {R.id.press_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
        }
    }

    /**
     * Each call creates a new Timer whose task posts what 1 to mhandler after 8000 ms;
     * removeCallTimer cancels only the one last stored.
     */
    protected void addCallTimer() {
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the result goes through mhandler to
                // reach the main thread.
                Message msg = new Message();
                msg.what = 1;
                if (mhandler != null) {
                    mhandler.sendMessage(msg);
                }
            }
        }, 8000L);
    }

    /**
     * Does nothing when no timer is armed; otherwise cancels it and clears the field.
     */
    public void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    /**
     * Views of one grid cell, filled by xUtils injection in refreshData.
     */
    private class ViewHolder {
        @ViewInject(R.id.iv_item)
        private ImageView icon;
        @ViewInject(R.id.option_item)
        private TextView item;
        @ViewInject(R.id.rel_control_item)
        private LinearLayout control;
        @ViewInject(R.id.light_present)
        private TextView present;
    }

    /**
     * Builds and shows the dimmer dialog for one dimmable light, storing its id in dialogLightId
     * and the dialog in mdialog for later updates.
     */
    private void showDialog(Context context, final DimmableLightModel model)
            throws JSONException {
        AlertDialog.Builder b = new AlertDialog.Builder(context);

        View view = LayoutInflater.from(context).inflate(
                R.layout.seekbaraintme, null);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        TextView name = (TextView) view.findViewById(R.id.txt_name);
        NumberSeekBar seekBar = (NumberSeekBar) view.findViewById(R.id.seek_bar);
        if (model != null) {
            String state = model.getState();
            dialogLightId = model.getDevice_id();
            int level = model.getLevel();
            name.setText(model.getDevice_name());
            // The close button background shows whether the light is currently on.
            if (state.equals("on")) {
                close.setBackgroundResource(R.drawable.butten_bg);
            } else {
                close.setBackgroundResource(R.drawable.butten_bg1);
            }
            // Slider starts at the same percent shown on the cell.
            seekBar.setProgress((level + 1) * 100 / 255);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Slider percent is turned back to 0 to 255 with integer math: 50 gives 50*255/100
                // = 127, which redisplays as (127+1)*100/255 = 50; 100 gives 255.
                int level = seekBar.getProgress() * 255 / 100;

                try {
                    JSONObject status = new JSONObject();
                    // The level command repeats the light's current state so that only the level
                    // changes.
                    if (model != null) {
                        if (model.getState().equals("on")) {
                            status.put("state", "on");
                        } else {
                            status.put("state", "off");
                        }
                    }
                    // level is sent whatever the state, so dimming an off light sends state off
                    // with the new level.
                    status.put("level", level);
                    DeviceState deviceState = new DeviceState();
                    if (model != null) {
                        deviceState.setDeviceId(model.getDevice_id());
                    }
                    deviceState.setDeviceStatus(status);
                    addCallTimer();
                    dialog.show();
                    mservice.cmd_device_control(
                            MsgTool.buildMsgId(),
                            confing.getUserName(),
                            confing.getCurrentSn(),
                            token, deviceState);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        // The close button sends the opposite of the light's current state and no level.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCallTimer();
                dialog.show();
                try {
                    if (model != null) {
                        DeviceState deviceState = new DeviceState();
                        deviceState.setDeviceId(model.getDevice_id());
                        String state = model.getState();
                        JSONObject status = new JSONObject();
                        if (state.equals("on")) {
                            status.put("state", "off");
                            deviceState.setDeviceStatus(status);

                            mservice.cmd_device_control(
                                    MsgTool.buildMsgId(),
                                    confing.getUserName(),
                                    confing.getCurrentSn(),
                                    token, deviceState);
                        } else {
                            status.put("state", "on");
                            deviceState.setDeviceStatus(status);
                            mservice.cmd_device_control(
                                    MsgTool.buildMsgId(),
                                    confing.getUserName(),
                                    confing.getCurrentSn(),
                                    token, deviceState);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        b.setView(view);
        // The tag holds the model this dialog was built for.
        view.setTag(model);
        // show returns the dialog, which is kept so refreshData and refreshList can reach its
        // button and slider.
        mdialog = b.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Applies command results and error codes on the main thread.
     */
    public Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 1001 carries the device id in arg1 and the new model in obj; the loading dialog
                // and timeout are cleared first.
                case 1001:
                    dialog.dismiss();
                    removeCallTimer();
                    int deviceId = msg.arg1;
                    LightModel lightModel = null;
                    DimmableLightModel dimmableLightModel = null;
                    // The cast of msg.obj follows the type of the listed entry with the same id;
                    // ids not in list are ignored and nothing is redrawn.
                    for (int i = 0; i < list.size(); i++) {
                        DeviceModel model = list.get(i);
                        int id = model.getDevice_id();
                        if (id == deviceId) {
                            if (model instanceof LightModel) {
                                lightModel = (LightModel) msg.obj;
                            } else if (model instanceof DimmableLightModel) {
                                dimmableLightModel = (DimmableLightModel) msg.obj;
                            }
                        }
                    }
                    if ((lightModel != null) || (dimmableLightModel != null)) {
                        refreshList(lightModel, dimmableLightModel);
                    }
                    break;
                case 200:

                    // Code 501 in arg1 means the current device is offline: toast, then close the
                    // loading dialog and timer.
                    if (msg.arg1 == 501) {
                        showToast(R.string.toast_current_device_offline);
                        dialog.dismiss();
                        removeCallTimer();
                        break;
                    }

                    // Other nonzero codes go to checkStatus; code 0 does nothing here and leaves
                    // the loading dialog and timer running.
                    if (msg.arg1 != 0) {
                        checkStatus(msg.arg1);
                    }


                    break;


                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Updates in place only the cells whose tag has the given device id, without rebuilding the
     * grid; when both models are given only the plain light is applied.
     */
    private void refreshList(LightModel lightModel, DimmableLightModel d) {
        int total = gridLayout.getChildCount();
        if (total > 0) {
            for (int i = 0; i < total; i++) {
                View view = gridLayout.getChildAt(i);
                DeviceModel deviceModel = (DeviceModel) view.getTag();
                ImageView iconView = (ImageView) view.findViewById(R.id.iv_item);
                TextView optionItem = (TextView) view.findViewById(R.id.option_item);
                TextView presentView = (TextView) view.findViewById(R.id.light_present);
                // Cells without a tag are skipped.
                if (deviceModel == null) {
                    continue;
                }
                if (lightModel != null) {
                    int deviceId = deviceModel.getDevice_id();
                    if (deviceId == lightModel.getDevice_id()) {
                        String state = lightModel.getState();
                        if (state.equals("on")) {
                            iconView.setBackgroundResource(R.mipmap.light_on);
                        } else {
                            iconView.setBackgroundResource(R.mipmap.light_off);
                        }

                        optionItem.setText(lightModel.getDevice_name());
                        presentView.setText("");
                        // The tag is replaced with the new model so later lookups see the latest
                        // state.
                        view.setTag(lightModel);

                    }
                } else if (d != null) {
                    if (deviceModel.getDevice_id() == d.getDevice_id()) {
                        String state = d.getState();
                        int level = d.getLevel();
                        View v = null;
                        // The dialog's name, button and slider are touched only when it shows this
                        // same light.
                        if ((mdialog != null) && ((d.getDevice_id() == dialogLightId))) {
                            v = mdialog.findViewById(R.id.close);
                            TextView name = (TextView) mdialog.findViewById(R.id.txt_name);
                            name.setText(d.getDevice_name());
                        }

                        switch (state) {
                            case "on": {
                                if ((v != null) && ((d.getDevice_id() == dialogLightId))) {
                                    v.setBackgroundResource(R.drawable.butten_bg);
                                }
                                if ((mdialog != null) && ((d.getDevice_id() == dialogLightId))) {
                                    NumberSeekBar seekBar = (NumberSeekBar) mdialog.findViewById(R.id.seek_bar);
                                    seekBar.setProgress((level + 1) * 100 / 255);
                                }
                                iconView.setBackgroundResource(R.mipmap.light_on);
                                // Same percent formula as refreshData, e.g. level 63 shows 25
                                // percent.
                                presentView.setText(getString(R.string.open) + (level + 1) * 100 / 255 + "%");
                            }
                            break;
                            case "off": {
                                if ((v != null) && ((d.getDevice_id() == dialogLightId))) {
                                    v.setBackgroundResource(R.drawable.butten_bg1);
                                }
                                if ((mdialog != null) && ((d.getDevice_id() == dialogLightId))) {
                                    NumberSeekBar seekBar = (NumberSeekBar) mdialog.findViewById(R.id.seek_bar);
                                    seekBar.setProgress((level + 1) * 100 / 255);
                                }
                                iconView.setBackgroundResource(R.mipmap.light_off);
                                presentView.setText(R.string.close);
                            }
                            break;
                            default:
                                iconView.setBackgroundResource(R.mipmap.light_off);
                                presentView.setText(R.string.offline);
                        }
                        // Name and tag are refreshed for every state, including offline.
                        optionItem.setText(d.getDevice_name());
                        view.setTag(d);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the pending timeout so its task does not post after the activity is gone.
        removeCallTimer();
        // Drops all queued messages and callbacks of handler, then clears the field.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        // Swaps in an empty layout before the base class finishes destruction.
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
