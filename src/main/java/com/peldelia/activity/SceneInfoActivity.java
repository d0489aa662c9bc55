/*
 * Builds or edits a scene: a name, a room, and a list of per-device commands held in the static
 * sceneDeviceList. The intent extra add_or_edit picks the mode: 0 starts an empty scene, and 1
 * loads the scene from the intent and its contents from the database. Devices come from
 * ChoiceDeviceActivity, the room from RoomManagerActivity in select mode, and each device's
 * command from other screens. All of these are merged in onActivityResult, and a left swipe
 * removes an entry. saveSceneInfo validates everything, shows the loading dialog, starts an
 * 8-second timeout and sends the add or edit command; mHandler closes the screen when the reply
 * status is zero.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.peldelia.R;
import com.peldelia.adapter.scenePageAdapter.SceneDeviceListAdapter;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.Room;
import com.peldelia.bean.SceneModel;
import com.peldelia.bean.SceneModelContent;
import com.peldelia.service.IRoomService;
import com.peldelia.service.ISceneService;
import com.peldelia.serviceImpl.RoomService;
import com.peldelia.serviceImpl.SceneService;
import com.peldelia.utils.CheckInput;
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

@ContentView(R.layout.activity_scene_info)
public class SceneInfoActivity extends BaseActivity {

    @ViewInject(R.id.press_back) private FrameLayout press_back;
    @ViewInject(R.id.theme) private TextView theme;
    @ViewInject(R.id.add_dev) private ImageButton addSceneDevice;
    @ViewInject(R.id.btn_confirm) private FrameLayout confirm;
    @ViewInject(R.id.listView) private SwipeMenuListView listView;
    @ViewInject(R.id.edit_room_select) private TextView selectRoom;
    @ViewInject(R.id.edit_scene_name) private EditText sceneName;

    /**
     * Static, so the same list outlives this activity and is reachable through getSceneDevice; add
     * mode clears it and edit mode replaces it.
     */
    private static List<SceneModelContent> sceneDeviceList = new ArrayList<>();

    private Timer mCallTimer;
    private SceneDeviceListAdapter adapter;
    private ISceneService sceneService = new SceneService();
    private IRoomService roomService = new RoomService();
    /**
     * Set from the intent with -1 as the default; with -1 neither mode branch in init runs and
     * model stays null.
     */
    private int addOrEdit;
    private SceneModel model;
    private List<SceneModel> sceneList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        init();
    }

    /**
     * Lazily recreates the list if it was ever nulled, so callers always get a non-null list
     * shared with this screen.
     */
    public static List<SceneModelContent> getSceneDevice() {
        if (sceneDeviceList == null) {
            sceneDeviceList = new ArrayList<>();
        }
        return sceneDeviceList;
    }

    private void init() {
        dialog = new LoadingDialog(this, R.layout.view_tips_loading,"执行中....");
        dialog.setCanceledOnTouchOutside(false);

        addOrEdit = getIntent().getIntExtra("add_or_edit", -1);
        if (addOrEdit == 0) {
            theme.setText(R.string.add_scene);
            selectRoom.setText(R.string.no_setting_data);
            // The static list is cleared in place so devices from a previously edited scene do not
            // appear in a new one.
            if (sceneDeviceList != null) {
                sceneDeviceList.clear();
            }
            model = new SceneModel();
        } else if (addOrEdit == 1) {
            model = (SceneModel) getIntent().getSerializableExtra("scene");
            theme.setText(getString(R.string.edit_scene) + ":" + model.getName());
            // The placeholder text is shown when the room id matches no stored room; saveSceneInfo
            // treats that text as "no room chosen".
            Room room = roomService.getRoomInfoById(db, model.getRoom_id());
            if (room != null) {
                selectRoom.setText(room.getName());
            } else {
                selectRoom.setText(R.string.no_setting_data);
            }
            sceneName.setText(model.getName());
            //情景绑定了设备(device_id > -1)时不允许修改名称
            if (model.getDevice_id() > -1) {
                sceneName.setEnabled(false);
            }
            // Edit mode swaps in a fresh list from the database, ordered by id, so swipe positions
            // match this order.
            sceneDeviceList = sceneService.getAllSceneContentInfoOrderById(db, model);
        }

        sceneList = sceneService.getAllSceneInfo(db);
        adapter = new SceneDeviceListAdapter(this);

        // Each row gets a single 90 dp delete item, so the menu index in the click listener is
        // always 0 and is not checked.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.mipmap.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                //Delete
                sceneDeviceList.remove(position);
                // The adapter is refilled from the static list after removal, keeping row
                // positions and list indexes aligned.
                adapter.clearAndAddAll(sceneDeviceList);
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        // set swipe direction
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        listView.setAdapter(adapter);

        addSceneDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 555 is matched with result code 334 in onActivityResult, where the
                // chosen devices are appended.
                Intent intent = new Intent(mCurrentActivity, ChoiceDeviceActivity.class);
                intent.putExtra("isScene",true);
                intent.putExtra("scene", model);
                startActivityForResult(intent, 555);
            }
        });
        adapter.clearAndAddAll(sceneDeviceList);
        adapter.notifyDataSetInvalidated();
    }

    @Event(value = {R.id.press_back, R.id.btn_confirm, R.id.edit_room_select})
    private void onClick(View view) throws JSONException {
        switch (view.getId()) {
            case R.id.press_back: finishActivity(); break;
            case R.id.btn_confirm: saveSceneInfo(); break;
            case R.id.edit_room_select:
                Intent roomSelect = new Intent(this, RoomManagerActivity.class);
                roomSelect.putExtra("isRoomSelect", true);
                // Request code 444 is paired with result code 304, which carries the picked Room.
                startActivityForResult(roomSelect, 444);
                break;
        }
    }

    private void saveSceneInfo() throws JSONException {
        // Only leading and trailing whitespace is trimmed here, unlike room names, where every
        // space is removed.
        String name = sceneName.getText().toString().trim();

            if (name.equals("")) {
                showToast(R.string.toast_name_cannot_null);
            } else if (name.length() > 10) {
                showToast(R.string.toast_length_cannot_over_ten);
            } else if (!CheckInput.isValidName(name)) {
                showToast(R.string.toast_name_cannot_special_char);
            } else {
                String roomName = selectRoom.getText().toString();
                // The room check relies on the displayed text, so the placeholder string or an
                // empty label both mean no room is chosen.
                if (roomName.equals(getString(R.string.no_setting_data)) || roomName.equals("")) {
                    showToast(R.string.toast_choose_room);
                } else {
                    if (sceneDeviceList == null || sceneDeviceList.size() == 0) {
                        //提示没有选择设备
                        showToast(R.string.toast_choose_device);
                    } else {
                        //首先要判断是否为空
                        if (sceneDeviceList != null && sceneDeviceList.size() > 0) {
                            //判断每个设备是否已经配置，确定是否可以添加该模型
                            for (SceneModelContent device : sceneDeviceList) {
                                String device_status = device.getDevice_status();
                                // A null, empty or placeholder status means no command was picked;
                                // the first such device is named in a toast and nothing is sent.
                                if (device_status == null || device_status.equals(getString(R.string.no_setting_data)) || device_status.equals("")) {
                                    DeviceModel controlDev = sceneService.getDeviceInfo(db, device.getDevice_id());
                                    showToast(controlDev.getDevice_name() + getString(R.string.toast_not_select_cmd));
                                    return;
                                }
                            }
                        }

                        model.setName(name);
                        // The scene-level delay is always sent as 0.
                        model.setDelay(0);

                        dialog.show();
                        // Dialog and timer start before the command so that either the reply or
                        // message 10 dismisses the dialog.
                        addCallTimer();

                        // The same model and device list are sent in both modes; only the command
                        // differs.
                        if (addOrEdit == 0) {
                            //添加情景
                            sceneService.cmd_gateway_scene_add(MsgTool.buildMsgId(), userTel, config.getCurrentSn(),
                                    token, model, sceneDeviceList);
                        } else if (addOrEdit == 1) {
                            //编辑情景
                            sceneService.cmd_gateway_scene_edit(MsgTool.buildMsgId(), userTel, config.getCurrentSn(),
                                    token, model, sceneDeviceList);
                        }
                    }
                }
            }
    }

    public LoadingDialog dialog;
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the reply status for messages 1 and 2, and zero closes the screen;
            // message 10 is the 8-second timeout.
            switch (msg.what) {
                case 1:
                    dialog.dismiss();
                    removeCallTimer();
                    int status2 = msg.arg1;
                    if (status2 == 0) {
                        finishActivity();
                    }
                case 2:
                    dialog.dismiss();
                    removeCallTimer();
                    int status = msg.arg1;
                    if (status == 0) {
                        finishActivity();
                    }
                    break;
                case 10://接口超时未响应
                    // The one-shot timer has already fired here, so only the dialog needs closing.
                    showToast(R.string.toast_response_overtime);
                    dialog.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stores both the visible room name and the model's room_id, which is what the command
        // sends.
        if (requestCode == 444 && resultCode == 304) {
            Room room = (Room) data.getSerializableExtra("room");
            if (room != null) {
                selectRoom.setText(room.getName());
                model.setRoom_id(room.getId());
            }
        }
        if (requestCode == 20 && resultCode == 21) {
            SceneModelContent mSceneContent = (SceneModelContent) data
                    .getSerializableExtra("dimmableCMD");
            if (mSceneContent != null) {
                // Every entry whose device_id equals the returned one is updated, so duplicate
                // rows for a device all get the new status.
                for (SceneModelContent sceneModelContent : sceneDeviceList) {
                    if (sceneModelContent.getDevice_id() == mSceneContent.getDevice_id()) {
                        sceneModelContent.setDevice_status(mSceneContent.getDevice_status());
                    }
                }

                adapter.clearAndAddAll(sceneDeviceList);
                adapter.notifyDataSetChanged();
            }
        }

        // These screens all return the chosen command under "instruct" and the row index under
        // "pos".
        if (   (requestCode == 70 && resultCode == 71)
                || (requestCode == 1080 && resultCode == 1041)
                || (requestCode == 1090 && resultCode == 1051)
                || (requestCode == WindLockStatusSelectActivity.REQUEST_CODE_STATUS_SELECT && resultCode == WindLockStatusSelectActivity.RESULT_CODE_STATUS_SELECT)
                || (requestCode == CodeLibAcCmdActivity.REQUEST_CODE_CMD_SELECT && resultCode == CodeLibAcCmdActivity.RESULT_CODE_CMD_SELECT)) {
            SceneModelContent mSceneContent = (SceneModelContent) data
                    .getSerializableExtra("instruct");
            int pos = data.getIntExtra("pos", -1);
            if (mSceneContent != null) {
                // A pos of -1 means the row cannot be located, so a failure toast is shown but the
                // list is still redrawn.
                if (pos != -1) {
                    sceneDeviceList.get(pos).setDevice_status(mSceneContent.getDevice_status());
                } else {
                    showToast(R.string.toast_cmd_select_failed);
                }
                adapter.clearAndAddAll(sceneDeviceList);
                adapter.notifyDataSetChanged();
            }
        }

        if (requestCode == 555 && resultCode == 334) {
            List<DeviceModel> list = (List<DeviceModel>) data.getSerializableExtra("selectDev");
            if (list != null && !list.isEmpty()) {
                for (DeviceModel d : list) {
                    SceneModelContent content = new SceneModelContent();
                    content.setDelay(0);
                    // Only edit mode ties new entries to the existing scene's modelID; scene_id -1
                    // marks them as not yet stored.
                    if (addOrEdit == 1) {
                        content.setModelID(model.getModelID());
                    }
                    content.setDevice_id(d.getDevice_id());
                    content.setScene_id(-1);
                    JSONObject j = new JSONObject();

                    //设置默认状态
                    switch (d.getProduct_type()) {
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
                                j.put("state", "on");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            content.setDevice_status(j.toString());
                            break;
                    }

                    sceneDeviceList.add(content);
                }
                adapter.clearAndAddAll(sceneDeviceList);
                adapter.notifyDataSetInvalidated();
            }
        }
        // Passed on to the superclass after every branch so it can handle request codes not
        // matched here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * dp转px
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Posts message 10 once after 8 seconds; the null check skips the send after onDestroy clears
     * mHandler.
     */
    protected void addCallTimer() {
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 10;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, 8000L);
    }

    public void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Timer cancelled first, then pending messages dropped, then mHandler cleared so a late
        // timer task sends nothing.
        removeCallTimer();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
