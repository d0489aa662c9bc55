/*
 * Lets the user pick devices room by room, either to edit the device id list taken from
 * ShareMyDeviceActivity or to collect devices for a scene. initData loads every room plus an extra
 * "other" entry with id -1, shows the first room's devices after filtering out unsupported types,
 * and pre-checks rows whose ids are in that id list. Switching rooms first records the visible
 * rows' check states in checkStates and checkModels, then loads the new room and restores any
 * recorded states. On confirm the recorded states either update the id list in place or, in scene
 * mode, are returned as a list of DeviceModel.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.userPageAdapter.DeviceListAdapter;
import com.peldelia.adapter.userPageAdapter.RoomListAdapter;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.Room;
import com.peldelia.bean.SceneModel;
import com.peldelia.bean.SceneModelContent;
import com.peldelia.service.IRoomService;
import com.peldelia.serviceImpl.RoomService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_choice_device)
public class ChoiceDeviceActivity extends BaseActivity {

    /**
     * Reads rooms and per-room devices from the database handle in db.
     */
    private IRoomService roomService=new RoomService();

    /**
     * Read from the "isScene" intent extra, defaulting to false. When true, extra device types and
     * already-used scene devices are filtered out, and confirm returns a result instead of editing
     * deviceList.
     */
    private boolean isScene = false;

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;

//正常情况下，所有房间
    @ViewInject(R.id.room_list)
    private ListView room_list;

    //正常情况下，房间中的所有设备,编辑背板时，传递过来的有些原有选择的设备
    @ViewInject(R.id.multichoiceList)
    private ListView multichoiceList;
    @ViewInject(R.id.view_home_control)
    private TextView mControlBGView;

    //添加或者编辑背板的原有设备
    private List<Integer> deviceList;

    private RoomListAdapter roomListAdapter;
    private DeviceListAdapter deviceListAdapter;
    private DbManager db;

    private List<DeviceModel> roomDeviceList;

    /**
     * Per-row check flags, index for index with roomDeviceList, rebuilt on every room load and
     * handed to the device adapter.
     */
    private boolean[] boos;
    /**
     * Id of the highlighted room. It starts at the first database room and is -1 when the added
     * "other" entry is chosen.
     */
    private int clickRoomId;

    // Check states of rows shown so far, keyed by device id, kept across room switches.
    private final Map<Integer, Boolean> checkStates = new HashMap<>();
    /**
     * Every device ever recorded by saveRoomChecks, in first-seen order. Each key is also written
     * to checkStates in the same step, so confirm can unbox its state without a null.
     */
    private final Map<Integer, DeviceModel> checkModels = new LinkedHashMap<>();

    @ViewInject(R.id.btn_confirm)
    private FrameLayout confirm;
    @ViewInject(R.id.chk_selectall)
    private CheckBox selectAll;

    /**
     * Devices already in the scene, from SceneInfoActivity. getExceptSceneDeviceInfo uses them to
     * hide devices the scene already controls.
     */
    private List<SceneModelContent> sceneDeviceList;
    /**
     * Only set in scene mode. The filters then drop the device whose id equals this scene's device
     * id.
     */
    private SceneModel scene;
    @ViewInject(R.id.ll_device)
    private LinearLayout llDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before theme is touched: xUtils sets the layout from @ContentView and fills the
        // @ViewInject fields here, and they stay null until then.
        x.view().inject(this);
        theme.setText(R.string.select_device);
        initData();
    }

    private void initData() {
        isScene = getIntent().getBooleanExtra("isScene",false);
        if (isScene){
            scene = (SceneModel) getIntent().getSerializableExtra("scene");
        }
        sceneDeviceList = SceneInfoActivity.getSceneDevice();
        // In non-scene mode, confirm adds and removes entries in this list directly.
        deviceList = ShareMyDeviceActivity.getDeviceList();
        db = x.getDb(((MainApplication) getApplicationContext()).getDaoConfig());
        roomListAdapter = new RoomListAdapter(this);
        room_list.setAdapter(roomListAdapter);
        LinearLayout ILay = (LinearLayout) findViewById(R.id.no_room);

        List<Room> roomList = roomService.getAllRoom(db);
        if (roomList != null && roomList.size() > 0){
            // The first room is chosen before the "other" entry is appended, so the initial
            // selection is always a real room.
            clickRoomId = roomList.get(0).getId();
            roomListAdapter.setClickRoomId(clickRoomId);
            llDevice.setVisibility(View.VISIBLE);
            ILay.setVisibility(View.GONE);
        }

        if (roomList != null && !roomList.isEmpty()) {
            Room room = new Room();
            room.setName(getString(R.string.other));
            // Id -1 marks the extra entry, and it is appended last. Its devices are looked up with
            // -1 like any other room id.
            room.setId(-1);
            roomList.add(room);
            roomListAdapter.addAll(roomList);
            roomListAdapter.notifyDataSetInvalidated();
            deviceListAdapter = new DeviceListAdapter(this);
            room_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Has to run before roomDeviceList is reassigned below: saveRoomChecks reads
                    // the rows of the room being left, which the adapter still holds.
                    saveRoomChecks();
                    Room room = roomListAdapter.getItem(position);
                    clickRoomId = room.getId();
                    roomListAdapter.setClickRoomId(clickRoomId);
                    roomListAdapter.notifyDataSetChanged();

                    roomDeviceList = roomService.getDeviceInfoByRoomId(db,room.getId());
                    if (roomDeviceList != null && roomDeviceList.size()>0) {
                        for (int n = 0; n < roomDeviceList.size(); n++) {
                            DeviceModel model = roomDeviceList.get(n);
                            // The index is decremented after each removal, so the element that
                            // shifted into the freed slot is still checked. For example, with [IR,
                            // IR, Light], n stays 0 twice and only Light remains.
                            if (model.getDevice_attr().equals("Data Transport") || model.getDevice_attr().equals("IR") || model.getProduct_type().equals("Combined Interface")|| model.getProduct_type().equals("Scene Selector")) {
                                roomDeviceList.remove(model);
                                --n;
                            }
                        }
                        if (isScene) {
                            for (int i = 0; i < roomDeviceList.size(); i++) {
                                DeviceModel d = roomDeviceList.get(i);
                                if (d.getProduct_type().equals("Scene Selector") || d.getProduct_type().equals("IAS Zone")|| d.getProduct_type().equals("Warning Device")
                                        || d.getProduct_type().equals("Zigbee IO_I") || d.getProduct_type().equals("IAS Zone")
                                        || d.getDevice_id() == scene.getDevice_id() || d.getProduct_type().equals("Air Box")
                                        || d.getProduct_type().equals("Door Lock")) {
                                    roomDeviceList.remove(d);
                                    --i;
                                }
                            }
                            // With a null or empty scene list, getExceptSceneDeviceInfo returns
                            // the list unchanged, so both branches yield the already-filtered room
                            // list.
                            if (sceneDeviceList != null && sceneDeviceList.size()!=0){
                                roomDeviceList = getExceptSceneDeviceInfo(roomDeviceList,sceneDeviceList);
                            }else{
                                roomDeviceList = getExceptSceneDeviceInfo(roomDeviceList,null);
                            }
                        }
                    }

                        if (roomDeviceList == null) {
                            mControlBGView.setVisibility(View.VISIBLE);
                            multichoiceList.setVisibility(View.GONE);
                        } else if (roomDeviceList != null) {
                            // If the box was ticked, this fires the select-all listener on the
                            // rows still held by the adapter. Those rows were recorded just
                            // before, so their states are not lost.
                            selectAll.setChecked(false);
                            if (roomDeviceList.size()!=0){
                                mControlBGView.setVisibility(View.GONE);
                                multichoiceList.setVisibility(View.VISIBLE);
                                boos = new boolean[roomDeviceList.size()];
                                // Starts from the ids in deviceList. For example, with deviceList
                                // [3] and room devices [3,4], boos becomes [true,false].
                                if (deviceList != null && deviceList.size() > 0) {
                                    for (int i = 0; i < roomDeviceList.size(); i++) {
                                        for (int selectDevId : deviceList) {
                                            if (selectDevId == roomDeviceList.get(i).getDevice_id()) {
                                                boos[i] = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // States recorded on an earlier visit override the deviceList
                                // defaults. Continuing the example, if device 3 was unchecked
                                // before, checkStates holds 3→false and boos becomes
                                // [false,false].
                                for (int i = 0; i < roomDeviceList.size(); i++) {
                                    Boolean saved = checkStates.get(roomDeviceList.get(i).getDevice_id());
                                    if (saved != null) {
                                        boos[i] = saved;
                                    }
                                }
                                deviceListAdapter.clearAndAddAll(roomDeviceList, boos);
                                deviceListAdapter.notifyDataSetChanged();
                            }else{
                                mControlBGView.setVisibility(View.VISIBLE);
                                multichoiceList.setVisibility(View.GONE);
                            }
                        }
                }
            });

        // The initial load repeats the filtering done on a room click but skips checkStates, which
        // is still empty here.
        roomDeviceList = roomService.getDeviceInfoByRoomId(db,clickRoomId);

        if (roomDeviceList != null && roomDeviceList.size()>0){
            for (int n=0;n<roomDeviceList.size();n++){
                DeviceModel model=roomDeviceList.get(n);
                if (model.getDevice_attr().equals("Data Transport")||model.getDevice_attr().equals("IR")|| model.getProduct_type().equals("Combined Interface")|| model.getProduct_type().equals("Scene Selector")){
                    roomDeviceList.remove(model);
                    --n;
                }
            }
            if (isScene){
                for (int i=0;i<roomDeviceList.size();i++){
                    DeviceModel d = roomDeviceList.get(i);
                    if (d.getProduct_type().equals("Scene Selector")||d.getProduct_type().equals("IAS Zone")
                            ||d.getProduct_type().equals("Warning Device")||d.getProduct_type().equals("Zigbee IO_I")
                            ||d.getProduct_type().equals("IAS Zone")||d.getDevice_id()==scene.getDevice_id()
                            ||d.getProduct_type().equals("Air Box")||d.getProduct_type().equals("Door Lock")){
                        roomDeviceList.remove(d);
                        --i;
                    }
                }
                if (sceneDeviceList != null && sceneDeviceList.size()!=0){
                    roomDeviceList = getExceptSceneDeviceInfo(roomDeviceList,sceneDeviceList);
                }else{
                    roomDeviceList = getExceptSceneDeviceInfo(roomDeviceList,null);
                }
            }
        }
        if (roomDeviceList == null) {
            mControlBGView.setVisibility(View.VISIBLE);
            multichoiceList.setVisibility(View.GONE);

        } else if (roomDeviceList.size() != 0){
            boos = new boolean[roomDeviceList.size()];
            if (deviceList != null && deviceList.size() > 0) {
                for (int i = 0; i < roomDeviceList.size(); i++) {
                    for (int selectDevId : deviceList) {
                        if (selectDevId == roomDeviceList.get(i).getDevice_id()) {
                            boos[i] = true;
                            break;
                        }
                    }
                }
            }
            // The adapter is empty at this point, so addAll is used rather than clearAndAddAll.
            deviceListAdapter.addAll(roomDeviceList, boos);
        }else{
            mControlBGView.setVisibility(View.VISIBLE);
            multichoiceList.setVisibility(View.GONE);
        }
        // The adapter is attached even when the first room has no devices, so later room switches
        // can fill it.
        multichoiceList.setAdapter(deviceListAdapter);

            multichoiceList.setOnItemClickListener(new OnMultiItemClick());

            selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Builds a fresh view for each row through the adapter and sets its checkbox,
                    // then notifies the adapter so the visible rows redraw. Only the current
                    // room's rows are affected.
                    int count = multichoiceList.getAdapter().getCount();
                    if (isChecked) {
                        for (int i = 0; i < count; i++) {
                            CheckBox itemCheckBox = (CheckBox) multichoiceList.getAdapter().getView(i, null, null).findViewById(R.id.chk_selectone);
                            itemCheckBox.setChecked(true);
                        }
                        deviceListAdapter.notifyDataSetChanged();
                    } else {
                        if (count > 0) {
                            for (int i = 0; i < count; i++) {
                                CheckBox itemCheckBox = (CheckBox) multichoiceList.getAdapter().getView(i, null, null).findViewById(R.id.chk_selectone);
                                itemCheckBox.setChecked(false);
                            }
                            deviceListAdapter.notifyDataSetChanged();
                        }
                    }

                }
            });

        }else{
            // With no rooms the device area stays hidden. No listeners are set and
            // deviceListAdapter stays null.
            ILay.setVisibility(View.VISIBLE);
            llDevice.setVisibility(View.GONE);
        }
    }




    @Event(value = {R.id.btn_confirm,R.id.press_back})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.btn_confirm:
                List<DeviceModel> selectDev = new ArrayList<>();
                // Records the current room's rows first, so the last room viewed is included.
                saveRoomChecks();
                if (!checkModels.isEmpty()) {
                    for (DeviceModel model : checkModels.values()) {
                        boolean checked = checkStates.get(model.getDevice_id());
                        // Only devices in checkModels are handled. Entries in deviceList from
                        // rooms the user never opened stay as they were.
                        if (isScene) {
                            if (checked) {
                                selectDev.add(model);
                            }
                        } else {
                            if (checked) {
                                if (!deviceList.contains(model.getDevice_id())) {
                                    deviceList.add(model.getDevice_id());
                                }
                            } else {
                                // Removes by index, going back one step after each hit so every
                                // copy of the id goes. For example, deviceList [3,8] with 3
                                // unchecked and 4 checked ends as [8,4].
                                for (int j = 0; j < deviceList.size(); j++) {
                                    int id = deviceList.get(j);
                                    if (model.getDevice_id() == id) {
                                        deviceList.remove(j);
                                        j--;
                                    }
                                }
                            }
                        }
                    }
                }
                if (isScene){
                    Intent intent = new Intent();
                    // Devices are listed in checkModels order, which is the order in which they
                    // were first recorded.
                    intent.putExtra("selectDev", (Serializable) selectDev);
                    // The calling screen has to test for this same result code to read
                    // "selectDev".
                    setResult(0x14e,intent);
                }
                finishActivity();
                break;
            case R.id.press_back:
                // Closes the screen without recording check states or changing deviceList.
                finishActivity();
                break;
        }
    }


    // Records the check state of the rows currently shown.
    private void saveRoomChecks() {
        if (roomDeviceList == null || roomDeviceList.size() == 0) {
            return;
        }
        int count = multichoiceList.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            CheckBox itemCheckBox = (CheckBox) multichoiceList.getAdapter().getView(i, null, null).findViewById(R.id.chk_selectone);
            DeviceModel model = (DeviceModel) multichoiceList.getAdapter().getItem(i);
            checkModels.put(model.getDevice_id(), model);
            checkStates.put(model.getDevice_id(), itemCheckBox.isChecked());
        }
    }

    // Drops devices that are already part of the scene, except types that can hold several commands
    private List<DeviceModel> getExceptSceneDeviceInfo(List<DeviceModel> allList, List<SceneModelContent> sceneList){
        if (sceneList != null && sceneList.size() > 0){
            for (int i = 0; i < allList.size(); i++) {
                DeviceModel model = allList.get(i);
                for (int j = 0; j < sceneList.size(); j++) {
                    SceneModelContent model1 = sceneList.get(j);
                    if (model.getDevice_id() == model1.getDevice_id() &&
                            !model.getProduct_type().equals("IR") &&
                            !model.getProduct_type().equals("Data Transport") &&
                            !model.getProduct_type().equals("Background Music")&&
                            !model.getProduct_type().equals("Air Condition")) {
                        allList.remove(i);
                        // Going back one index keeps the next element from being skipped after the
                        // removal shifts the list.
                        i--;
                    }
                }
            }
        }
        return allList;
    }


    /**
     * Tapping anywhere on a row flips that row's checkbox. saveRoomChecks picks up the new state
     * on the next room switch or confirm.
     */
    class OnMultiItemClick implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int positon, long arg3) {
            CheckBox box=(CheckBox) view.findViewById(R.id.chk_selectone);
            if (box.isChecked()) {
                box.setChecked(false);
            }else {
                box.setChecked(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
