/*
 * Builds a new scene from a name, a room, an icon and a list of instructions, then sends it
 * through the presenter. Each edit runs in a child activity started for result. onActivityResult
 * sends each request code to a handler that writes into the shared scene object or the mData list,
 * and the adapter shows that list directly. The confirm icon runs the name, room and instruction
 * checks in that order before onCommit. After a successful commit, a countdown keeps a progress
 * dialog up and finishes the activity when it ends. Subclasses can replace the title, the starting
 * scene through initParams, and what onCommit does.
 */
package com.peldelia.modulesmart.scene.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.smart.SmartSupportHelper;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ProductIconHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.linkage.utils.DeviceCmdStatusUIHelper;
import com.peldelia.modulesmart.scene.adapter.SceneCmdListAdapter;
import com.peldelia.modulesmart.scene.common.SmartListClickListener;
import com.peldelia.modulesmart.scene.contract.SceneAddEditContract;
import com.peldelia.modulesmart.scene.presenter.SceneAddEditPtr;
import com.peldelia.modulesmart.util.SceneListDataUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 场景添加界面
 */

public class SceneAddActivity extends BaseMvpActivity<SceneAddEditContract.Ptr> implements SceneAddEditContract.View {

    /**
     * 当前场景添加的数据
     */
    protected Scene scene;
    /**
     * Backing list for the adapter, which is given this same instance in initView, so every add or
     * remove here must be followed by a notify call on mAdapter. On a valid commit it also becomes
     * the scene's instruction list.
     */
    protected List<SceneInstruct> mData = new ArrayList<>();
    private TextView mTvSceneName;
    private ImageView mIvEditSceneName;
    private ImageView mIvEditRoomName;
    private ImageView mIvEditIcon;
    private ImageView mIvAddCmd;
    private RecyclerView mRecyclerView;
    private ImageView mIvSceneIcon;
    private TextView mTvRoomName;

    private SceneCmdListAdapter mAdapter;
    /**
     * Created only by delayFinish after a successful commit; releaseResources cancels it so the
     * countdown stops when the screen releases its resources.
     */
    CountDownTimer countDownTimer;
    /**
     * The instruction whose status editor was opened last. onDeviceStatusEditBack writes the
     * returned status into it, so it must be set before that request returns.
     */
    private SceneInstruct currentClickInstruct;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initParams runs before the layout is set, so the scene object exists before any view
        // setup or refresh reads it.
        initParams();
        setContentView(R.layout.smart_activity_scene_add);
        setTitle(getTitleName());
        // The confirm icon in the title bar is the path in this class that starts a commit.
        addTitleConfirmIcon(v ->
                doCheckToCommit());
    }

    /**
     * 场景添加需检测数据的完整性、合法性
     */
    private void doCheckToCommit() {
        //名称检测
        if (!checkName()) {
            return;
        }
        //房间检测
        if (!checkRoom()) {
            return;
        }
        //检测指令
        if (!checkInstructs()) {
            return;
        }
        // Reached only when all three checks pass. By then checkInstructs has put mData into the
        // scene, and onCommit relies on that list.
        onCommit();
    }

    protected void onCommit() {
        // Sends a rebuilt copy instead of the edited scene, so display fields such as the room
        // name, the attached Device objects and zone names are not part of the request.
        getPresenter().addScene(resetCommitData(scene));
    }


    /**
     * 重置提交的场景数据
     */
    public Scene resetCommitData(Scene scene) {
        // Copies only name, room id, delay and picture id; roomName is left unset on the copy.
        Scene s = new Scene();
        s.setSceneName(scene.getSceneName());
        s.setRoomId(scene.getRoomId());
        s.setDelay(scene.getDelay());
        s.setPictureId(scene.getPictureId());

        List<SceneInstruct> instructs = new ArrayList<>();
        // Needs the instruction list to be set, which checkInstructs does before onCommit; a null
        // list would throw in this loop.
        for (SceneInstruct oldInstruct : scene.getSceneInstructList()) {
            SceneInstruct s1 = new SceneInstruct();
            s1.setDelay(oldInstruct.getDelay());
            int type = oldInstruct.getDeviceType();
            s1.setDeviceType(type);
            // 0: 设备, 1: 场景, 2: 防区布撤防
            if (type == 0) {
                // Each type keeps only its own target: device id plus status for type 0, scene id
                // for type 1, zone id for type 2. Any other type is sent with just its type and
                // delay.
                s1.setDeviceId(oldInstruct.getDeviceId());
                s1.setDeviceStatus(oldInstruct.getDeviceStatus());
            } else if (type == 1) {
                s1.setSceneId(oldInstruct.getSceneId());
            } else if (type == 2) {
                s1.setExeZoneId(oldInstruct.getExeZoneId());
            }
            instructs.add(s1);
        }
        s.setSceneInstructList(instructs);
        return s;
    }

    /**
     * 检验场景指令
     */
    private boolean checkInstructs() {
        // An empty or null list blocks the commit with a prompt to add instructions.
        if (mData == null || mData.size() == 0) {
            showToast("请添加场景指令");
            return false;
        }
        for (SceneInstruct instruct : mData) {
            // Only device instructions (type 0) need a status; scene and zone instructions pass
            // without one.
            if (instruct.getDeviceType() == 0
                    && instruct.getDeviceStatus() == null) {
                showToast("设备未添加指令");
                return false;
            }
        }
        // The scene now shares the same list object as the adapter, not a copy.
        scene.setSceneInstructList(mData);
        return true;
    }

    /**
     * 场景房间是否选择
     */
    private boolean checkRoom() {
        // Tested on the room name, which onChooseRoomBack sets together with the room id; the id
        // itself is not checked.
        if (TextUtils.isEmpty(scene.getRoomName())) {
            showToast("请选择房间");
            return false;
        }
        return true;
    }

    /**
     * 场景名称是否填写
     */
    private boolean checkName() {
        // A null or empty name blocks the commit; names are set by the name editor's result.
        if (TextUtils.isEmpty(scene.getSceneName())) {
            showToast("请输入场景名称");
            return false;
        }
        return true;
    }

    protected int getTitleName() {
        return R.string.smart_scene_add;
    }

    protected void initParams() {
        // Starts from an empty scene, so name and room show as not set until chosen.
        scene = new Scene();
    }

    @Override
    protected void initView() {
        mTvSceneName = findViewById(R.id.tv_scene_name);
        mTvRoomName = findViewById(R.id.tv_room_name);
        mIvSceneIcon = findViewById(R.id.iv_scene_icon);
        mIvEditSceneName = findViewById(R.id.iv_edit_scene_name);
        mIvEditRoomName = findViewById(R.id.iv_edit_room_name);
        mIvEditIcon = findViewById(R.id.iv_edit_icon);
        mIvAddCmd = findViewById(R.id.iv_add_cmd);
        mRecyclerView = findViewById(R.id.rv_scene_cmd);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        // The adapter holds mData itself, so later changes to mData appear after a notify call.
        mAdapter = new SceneCmdListAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void refreshUi() {
        // Redraws the header fields from the scene, maps the picture id to an icon through
        // ProductIconHelper, then reloads the whole instruction list.
        if (scene != null) {
            String sceneName = scene.getSceneName();
            setTextValue(mTvSceneName, sceneName);
            String roomName = scene.getRoomName();
            setTextValue(mTvRoomName, roomName);
            int sceneIcon = ProductIconHelper.getSceneIcon(scene.getPictureId());
            mIvSceneIcon.setImageResource(sceneIcon);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setTextValue(TextView textView, String value) {
        if (textView == null) {
            return;
        }
        // A null value shows the not-set text in red; any other value, even an empty string, is
        // shown as is in black.
        if (value == null) {
            textView.setText(R.string.no_setting);
            textView.setTextColor(Color.RED);
        } else {
            textView.setText(value);
            textView.setTextColor(Color.BLACK);
        }
    }

    @Override
    protected void releaseResources() {
        // The timer exists only after a successful commit, hence the null check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void initListener() {
        mIvEditSceneName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNameEditActivity();
            }
        });
        mIvEditRoomName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRoomChooseActivity();
            }
        });
        mIvEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChooseIconActivity();
            }
        });
        mIvAddCmd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChooseDevice();
            }
        });
        mAdapter.setListClickListener(new SmartListClickListener() {
            @Override
            public void onDelClick(List list, int position) {
                showDelTip(list, position);
            }

            @Override
            public void onSceneItemClick(List<SceneInstruct> list, int position) {
                SceneInstruct instruct = list.get(position);
                // Scene instructions (type 1) have no editable status, so the click does nothing.
                if (instruct.getDeviceType() == 1) {
                    return;
                }
                // Looks up the device by id in the database for the current user and gateway. If
                // it is not found, no editor opens and currentClickInstruct keeps its earlier
                // value.
                DeviceDao dao = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayInfo().getGatewayMac()).getDeviceDao();
                Device d = dao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(instruct.getDeviceId())).unique();
                if (d == null) {
                    return;
                }
                // Recorded before starting the editor so the result can be written back to this
                // instruction.
                currentClickInstruct = instruct;
                JsonObject deviceStatus = instruct.getDeviceStatus();
                toEditDeviceStatus(d, deviceStatus);
            }

            @Override
            public void onSwitch(JsonObject instruct, boolean checked, int position) {
                SceneInstruct scene = mData.get(position);
                // A device with no status yet gets a new object that holds only the state field.
                if (instruct == null) {
                    instruct = new JsonObject();
                }
                // Writes state on or off into the existing status object and keeps its other
                // fields, then redraws only that row.
                instruct.addProperty("state", checked ? "on" : "off");
                scene.setDeviceStatus(instruct);
                mAdapter.notifyItemChanged(position);
            }

            @Override
            public void onDelayClick(int position) {
                SceneInstruct instruct = mData.get(position);
                showDelayChoose(position, instruct);
            }
        });
    }

    private void toNameEditActivity() {
        Intent intent = new Intent(this, SceneNameEditActivity.class);
        intent.putExtra("name", scene.getSceneName());
        // The current name, possibly null, is passed so the editor can prefill it; the result
        // comes back in onNameEditBack.
        startActivityForResult(intent, BWRequestCode.ACTIVITY_EDIT_NAME);
    }

    private void showDelTip(List list, int position) {
        PopViewHelper.getTipDialog(SceneAddActivity.this, getString(R.string.tip), "该操作会移除设备指令，是否继续？", getString(R.string.cancel),
                getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Removes the entry from the list the adapter passed in, then animates
                        // only that row's removal.
                        list.remove(position);
                        mAdapter.notifyItemRemoved(position);
                    }
                }).show();
    }

    private void showDelayChoose(final int position, final SceneInstruct instruct) {
        PopViewHelper.showTimeChoose(SceneAddActivity.this, new PopViewHelper.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int min, int sec) {
                // Stored in milliseconds: 1 min 30 s gives (60 + 30) * 1000 = 90000.
                instruct.setDelay((min * 60 + sec) * 1000);
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    private void toChooseIconActivity() {
        startActivityForResult(new Intent(SceneAddActivity.this, SceneIconChooseActivity.class), BWRequestCode.ACTIVITY_CHOOSE_SCENE_ICON);
    }

    private void toEditDeviceStatus(Device d, final JsonObject deviceStatus) {
        // The editor activity depends on the device's product type, attribute, model and IR type;
        // when none is returned the click does nothing.
        Class valueEditActivity = DeviceCmdStatusUIHelper.getResultStatusSettingActivity(d, d.getProductType(), d.getDeviceAttr(), d.getDeviceModel(), d.getIrTypeId());
        if (valueEditActivity == null) {
            return;
        }
        Intent intent = new Intent(this, valueEditActivity);
        intent.putExtra("device", d);
        // The status is passed as a JSON string only when present; onDeviceStatusEditBack parses
        // the returned string back into an object.
        if (deviceStatus != null)
            intent.putExtra("deviceStatus", deviceStatus.toString());
        startActivityForResult(intent, BWRequestCode.ACTIVITY_DEVICE_STATUS_EDIT);
    }


    private void toChooseDevice() {
        Intent intent = new Intent(this, SceneChooseDeviceActivity.class);
        // Ids of devices already in the list are sent so that SceneChooseDeviceActivity can check
        // them against choseDeviceIds.
        ArrayList<Integer> integers = new ArrayList<>();
        /*判断当前操作的实例是否存在，存在则不继续添加*/
        int exeZoneId = -1;
        for (SceneInstruct sceneInstruct : mData) {

            if (sceneInstruct.getDeviceType() == 0) {
                integers.add(sceneInstruct.getDeviceId());
            } else if (sceneInstruct.getDeviceType() == 2) {
                // -1 is sent when no zone instruction exists; if there are several, the last one's
                // zone id is sent.
                exeZoneId = sceneInstruct.getExeZoneId();
            }
        }
        intent.putIntegerArrayListExtra("choseDeviceIds", integers);
        intent.putExtra("choseZoneId", exeZoneId);
        startActivityForResult(intent, BWRequestCode.ACTIVITY_CHOOSE_DEVICE);
    }

    private void showSceneNameEditDialog() {
        EditDialog dialog = PopViewHelper.getEditPopDialog(this);
        dialog.setTitle(getString(R.string.smart_scene_name))
                .setTip(getString(R.string.smart_please_input_scene_name))
                .setEditText(scene.getSceneName())
                .setOnNegativeClick(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                    }
                }).setOnPositiveClick(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                String inputText = dialog.getEditStr();
                if (checkInputToText(mTvSceneName, inputText)) {
                    // Spaces are stripped before saving, and the dialog closes only when
                    // checkInputToText accepts the input.
                    scene.setSceneName(inputText.replace(" ", ""));
                    di.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void toRoomChooseActivity() {
        // The room chooser is reached through an ARouter path; its roomId and roomName come back
        // in onChooseRoomBack.
        ARouter.getInstance().build("/main/room/choose").navigation(this, BWRequestCode.ACTIVITY_CHOOSE_ROOM);
    }

    @Override
    public SceneAddEditContract.Ptr bindPresenter() {
        return new SceneAddEditPtr(this);
    }

    @Override
    public void onSceneInfo(Scene s) {
    }

    @Override
    public void onSceneCommitReq() {
        // Shown when the add request starts; the success path replaces its text with the
        // countdown.
        loadProgress(R.string.executing);
    }

    @Override
    public void onSceneCommitSuccess() {
        // The wait grows with the instruction count: 5 instructions give ceil(5 * 333 / 1000) =
        // ceil(1.665) = 2, plus 4, so 6 seconds.
        int s = (int) Math.ceil(mData.size() * 333.0f / 1000) + 4;
        delayFinish(s);
    }

    private void delayFinish(int s) {
        // Ticks once a second and rewrites the progress text with the seconds left, rounded.
        // finish runs only after the progress dialog is dismissed in onFinish.
        countDownTimer = new CountDownTimer(s * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                loadProgress("同步数据中,剩余" + Math.round(millisUntilFinished * 1.0f / 1000) + "秒");
            }

            @Override
            public void onFinish() {
                dismissProgress(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes not listed are ignored here; each handler checks the result code and data
        // itself.
        switch (requestCode) {
            case BWRequestCode.ACTIVITY_CHOOSE_ROOM:
                onChooseRoomBack(resultCode, data);
                break;
            case BWRequestCode.ACTIVITY_CHOOSE_DEVICE:
                onChooseDeviceBack(resultCode, data);
                break;
            case BWRequestCode.ACTIVITY_DEVICE_STATUS_EDIT:
                onDeviceStatusEditBack(resultCode, data);
                break;
            case BWRequestCode.ACTIVITY_CHOOSE_SCENE_ICON:
                onChooseSceneIconBack(resultCode, data);
                break;
            case BWRequestCode.ACTIVITY_EDIT_NAME:
                onNameEditBack(resultCode, data);
                break;
        }
    }

    private void onNameEditBack(int resultCode, Intent data) {
        // Returns early when resultDataInValid rejects the result code or data, leaving the name
        // unchanged.
        if (resultDataInValid(resultCode, data)) {
            return;
        }
        String name = data.getStringExtra("name");
        scene.setSceneName(name);
        // Updates only the name view instead of a full refresh.
        setTextValue(mTvSceneName, name);
    }

    private void onChooseSceneIconBack(int resultCode, Intent data) {
        if (resultDataInValid(resultCode, data)) {
            return;
        }
        // A missing extra gives picture id 0, which is then stored and drawn.
        int pictureId = data.getIntExtra("selectSceneIconId", 0);
        scene.setPictureId(pictureId);
        refreshUi();
    }

    private void onDeviceStatusEditBack(int resultCode, Intent data) {
        if (resultDataInValid(resultCode, data)) {
            return;
        }
        String deviceStatusStr = data.getStringExtra("deviceStatus");
        // The returned status string must parse to a JSON object; getAsJsonObject throws for any
        // other element.
        JsonElement parse = JsonParser.parseString(deviceStatusStr);
        JsonObject jsonObject = parse.getAsJsonObject();
        // Overwrites the status of the instruction that was clicked last, then redraws everything.
        currentClickInstruct.setDeviceStatus(jsonObject);
        refreshUi();
    }

    private void onChooseDeviceBack(int resultCode, Intent data) {
        if (resultDataInValid(resultCode, data)) {
            return;
        }
        // Devices are appended after the existing instructions, so earlier entries keep their
        // order.
        List<Device> devices = data.getParcelableArrayListExtra("devices");
        if (devices != null) {
            for (Device device : devices) {
                SceneInstruct instruct = new SceneInstruct();
                instruct.setDeviceType(0);
                instruct.setDeviceId(device.getDeviceId());
                instruct.setDevice(device);
                instruct.setDelay(0);
                // New device instructions start with no delay and the default status for their
                // product type, attribute and model.
                JsonObject defaultStatus = SmartSupportHelper.getDeviceDefaultStatus(
                        device.getProductType(), device.getDeviceAttr(), device.getDeviceModel());
                instruct.setDeviceStatus(defaultStatus);
                mData.add(instruct);
            }
        }
        // 只保留一条防区指令，先移除旧的
        Iterator<SceneInstruct> iterator = mData.iterator();
        // Removes the first zone instruction before adding the returned zone, so at most one zone
        // instruction stays. If no zone comes back, the old one is still removed.
        while (iterator.hasNext()) {
            if (iterator.next().getDeviceType() == 2) {
                iterator.remove();
                break;
            }
        }
        Zone zone = data.getParcelableExtra("zone");
        if (zone != null) {
            SceneInstruct instruct = new SceneInstruct();
            instruct.setDeviceType(2);
            instruct.setExeZoneId(zone.getZoneId());
            instruct.setZoneName(zone.getZoneName());
            mData.add(instruct);
        }
        // Runs on the whole list after it changes and before the redraw.
        SceneListDataUtil.getInstance().setDeviceRoomNameByRoomId(mData);
        refreshUi();
    }

    private void onChooseRoomBack(int resultCode, Intent data) {
        if (resultDataInValid(resultCode, data)) {
            return;
        }
        // Defaults to -1 when the chooser returns no room id; checkRoom looks only at the name.
        int roomId = data.getIntExtra("roomId", -1);
        String roomName = data.getStringExtra("roomName");
        scene.setRoomId(roomId);
        scene.setRoomName(roomName);
        setTextValue(mTvRoomName, roomName);
    }


}
