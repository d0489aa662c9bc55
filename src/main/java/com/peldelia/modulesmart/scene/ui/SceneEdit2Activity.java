/*
 * Edits a paired on/off scene: two linked scenes that share one name, room and icon but each keep
 * their own list of instructions. onCreate takes the MultiScene from the intent and orders its two
 * scenes. initView fills the shared header and asks the presenter for each scene's instructions,
 * which come back through onSceneInfo into onData and offData. A radio group picks which list the
 * RecyclerView shows, and every add, remove or edit acts on that visible list. On confirm the
 * inputs are checked, then the two scenes are submitted one after the other, with a countdown
 * timer between each submit and the next step.
 */
package com.peldelia.modulesmart.scene.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.MultiScene;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.smart.SmartSupportHelper;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ProductIconHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.linkage.utils.DeviceCmdStatusUIHelper;
import com.peldelia.modulesmart.scene.adapter.SceneCmdListAdapter;
import com.peldelia.modulesmart.scene.common.SmartListClickListener;
import com.peldelia.modulesmart.scene.contract.SceneEdit2Contract;
import com.peldelia.modulesmart.scene.presenter.SceneEdit2Ptr;
import com.peldelia.modulesmart.util.SceneListDataUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SceneEdit2Activity extends BaseMvpActivity<SceneEdit2Contract.Ptr> implements SceneEdit2Contract.View {
    private ImageView mIvSceneIcon;
    private TextView mTvSceneName;
    private ImageView mIvEditSceneName;
    private ImageView mIvEditRoomName;
    private TextView mTvRoomName;
    private ImageView mIvEditIcon;
    private TextView mTvVersion;
    private ImageView mIvAddCmd;
    private RadioGroup rg;
    private RadioButton rbOn;
    private RadioButton rbOff;
    private RecyclerView mRecyclerView;

    /**
     * Backing lists for the two adapters. Instructions are added and removed here directly, then
     * the matching adapter is notified. checkInstructs copies them into onScene and offScene
     * before they are submitted.
     */
    protected List<SceneInstruct> onData = new ArrayList<>();
    protected List<SceneInstruct> offData = new ArrayList<>();

    private SceneCmdListAdapter onAdapter;
    private SceneCmdListAdapter offAdapter;

    /**
     * The MultiScene read from the intent; after onCreate it is used only for its device id in
     * initView.
     */
    private MultiScene multiScene;
    private Scene onScene;
    private Scene offScene;
    /**
     * The instruction whose device status editor was opened last; onDeviceStatusEditBack writes
     * the returned status into it.
     */
    private SceneInstruct currentClickInstruct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the pair from the "multiScene" extra and dereferences it at once, so the caller
        // must supply it with both scenes set.
        multiScene = getIntent().getParcelableExtra("multiScene");
        onScene = multiScene.getSceneOne();
        offScene = multiScene.getSceneTwo();
        // The scene with the smaller id is always treated as the "on" scene. For example, ids 12
        // and 11 give onScene id 11 and offScene id 12, whatever order the MultiScene holds them
        // in.
        if (onScene.getSceneId() > offScene.getSceneId()) {
            onScene = multiScene.getSceneTwo();
            offScene = multiScene.getSceneOne();
        }
        setContentView(R.layout.smart_activity_scene_edit2);
        setTitle(R.string.smart_scene_edit);
        // The title confirm icon is the only way to start a commit, through doCheckToCommit.
        addTitleConfirmIcon(view -> doCheckToCommit());
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void initView() {
        mTvVersion = findViewById(R.id.tv_version);
        mTvSceneName = findViewById(R.id.tv_scene_name);
        mTvRoomName = findViewById(R.id.tv_room_name);
        mIvSceneIcon = findViewById(R.id.iv_scene_icon);
        mIvEditSceneName = findViewById(R.id.iv_edit_scene_name);
        mIvEditRoomName = findViewById(R.id.iv_edit_room_name);
        mIvEditIcon = findViewById(R.id.iv_edit_icon);
        mIvAddCmd = findViewById(R.id.iv_add_cmd);
        rg = findViewById(R.id.rg);
        rbOn = findViewById(R.id.rbOn);
        rbOff = findViewById(R.id.rbOff);
        mRecyclerView = findViewById(R.id.rv_scene_cmd);
        // Each adapter gets its own list; the on adapter is shown first, matching the on radio
        // button being the starting tab.
        onAdapter = new SceneCmdListAdapter(this, onData);
        offAdapter = new SceneCmdListAdapter(this, offData);
        mRecyclerView.setAdapter(onAdapter);

        // Shows the model and version of the device the pair belongs to; a null device still
        // yields a placeholder version text.
        Device device = getPresenter().querySceneDevice(multiScene.getDeviceId());
        refreshDeviceVersion(device);

        if (onScene != null) {
            String sceneName = onScene.getSceneName();
            setTextValue(mTvSceneName, sceneName);
            String roomName = onScene.getRoomName();
            setTextValue(mTvRoomName, roomName);
            int pictureId = onScene.getPictureId();
            int sceneIcon = ProductIconHelper.getSceneIcon(pictureId);
            mIvSceneIcon.setImageResource(sceneIcon);

            // The off scene takes its name, room and icon from the on scene, so both submit the
            // same header values even though only the on scene is shown.
            if (offScene != null) {
                offScene.setRoomName(roomName);
                offScene.setRoomId(onScene.getRoomId());
                offScene.setSceneName(sceneName);
                offScene.setPictureId(pictureId);
            }
        }
        // Both scene details are requested here; the boolean tells onSceneInfo which list and
        // adapter each result fills.
        getPresenter().querySceneInfo(onScene.getSceneId(), true);
        getPresenter().querySceneInfo(offScene.getSceneId(), false);
    }

    /**
     * The order matters: the name and room checks read only onScene, since every header edit
     * writes to both scenes. checkInstructs must pass last, because it copies the lists into the
     * scenes that onCommit submits.
     */
    private void doCheckToCommit() {
        //检测名称
        if (!checkName()) return;
        //检测房间
        if (!checkRoom()) return;
        //检查指令
        if (!checkInstructs()) return;
        //提交数据
        onCommit();
    }

    /**
     * Both lists must be non-empty, and every device instruction (type 0) in either list needs a
     * device status. On success the two lists become the scenes' instruction lists; on failure a
     * toast is shown and nothing is copied.
     */
    private boolean checkInstructs() {
        if (onData == null || onData.size() == 0) {
            showToast("请添加开启场景执行操作");
            return false;
        }
        if (offData == null || offData.size() == 0) {
            showToast("请添加关闭场景执行操作");
            return false;
        }

        for (SceneInstruct sceneInstruct : onData) {
            if (sceneInstruct.getDeviceType() == 0) {
                if (sceneInstruct.getDeviceStatus() == null) {
                    //有设备没有添加指令
                    showToast("开启场景下有设备未添加指令");
                    return false;
                }
            }
        }
        for (SceneInstruct sceneInstruct : offData) {
            if (sceneInstruct.getDeviceType() == 0) {
                if (sceneInstruct.getDeviceStatus() == null) {
                    //有设备没有添加指令
                    showToast("关闭场景下有设备未添加指令");
                    return false;
                }
            }
        }
        onScene.setSceneInstructList(onData);
        offScene.setSceneInstructList(offData);
        return true;
    }

    /**
     * Rejects both a null and an empty room name on the on scene.
     */
    private boolean checkRoom() {
        if (TextUtils.isEmpty(onScene.getRoomName())) {
            showToast("请选择房间");
            return false;
        }
        return true;
    }

    /**
     * Rejects both a null and an empty scene name on the on scene.
     */
    private boolean checkName() {
        if (TextUtils.isEmpty(onScene.getSceneName())) {
            showToast("请输入场景名称");
            return false;
        }
        return true;
    }

    /**
     * Builds "model  vHARD.SOFT" and falls back to "**" for any missing version. For example, no
     * model, hard version "1" and an empty soft version give "v1.**"; a null device gives
     * "v**.**".
     */
    protected void refreshDeviceVersion(Device device) {
        String version = "";
        String deviceModel = "";
        String hardVer = "";
        String softVer = "";

        if (device != null) {
            deviceModel = device.getDeviceModel();
            hardVer = device.getHardVersion();
            softVer = device.getSoftVersion();
        }

        if (TextUtils.isEmpty(hardVer)) {
            hardVer = "**";
        }
        if (TextUtils.isEmpty(softVer)) {
            softVer = "**";
        }

        if (TextUtils.isEmpty(deviceModel)) {
            version = "v" + hardVer + "." + softVer;
        } else {
            version = deviceModel + "  " + "v" + hardVer + "." + softVer;
        }
        setTextValue(mTvVersion, version);
    }

    /**
     * Only null counts as "not set": it shows the no-setting string in red. An empty string is
     * still shown, in black. A null view is ignored.
     */
    @Override
    protected void setTextValue(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (text == null) {
            textView.setText(R.string.no_setting);
            textView.setTextColor(Color.RED);
        } else {
            textView.setText(text);
            textView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Cancels the pending commit countdown, so its onFinish cannot submit the second scene or
     * close the page after the activity is released.
     */
    @Override
    protected void releaseResources() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void initListener() {
        // Swaps the adapter instead of filtering one list, so each tab keeps its own data. Many
        // handlers below check rbOn and rbOff to decide which list to change.
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbOn) {
                mRecyclerView.setAdapter(onAdapter);
            } else if (checkedId == R.id.rbOff) {
                mRecyclerView.setAdapter(offAdapter);
            }

        });
        mIvEditSceneName.setOnClickListener(view -> toNameEditActivity());
        mIvEditRoomName.setOnClickListener(view -> toRoomChooseActivity());
        mIvEditIcon.setOnClickListener(view -> toChooseIconActivity());
        mIvAddCmd.setOnClickListener(view -> toChooseDevice());

        // Handlers for the on list; the off list below has the same set of handlers.
        onAdapter.setListClickListener(new SmartListClickListener() {
            @Override
            public void onDelClick(List list, int pos) {
                showDelTip(list, pos);
            }

            @Override
            public void onSceneItemClick(List<SceneInstruct> list, int pos) {
                // Scene instructions (type 1) have no editable status, and an instruction without
                // a Device object cannot open an editor, so both return without doing anything.
                SceneInstruct sceneInstruct = list.get(pos);
                if (sceneInstruct.getDeviceType() == 1) {
                    return;
                }
                Device device = sceneInstruct.getDevice();
                if (device == null) {
                    return;
                }
                currentClickInstruct = sceneInstruct;
                JsonObject deviceStatus = sceneInstruct.getDeviceStatus();
                toEditDeviceStatus(device, deviceStatus);
            }

            @Override
            public void onSwitch(JsonObject deviceStatus, boolean isCheck, int pos) {
                // The row is looked up by position in onData, not in the list the adapter passed.
                // The switch writes a "state" of "on" or "off" into the status JSON and creates
                // the object if it is missing.
                SceneInstruct sceneInstruct = onData.get(pos);
                if (deviceStatus == null) {
                    deviceStatus = new JsonObject();
                }
                deviceStatus.addProperty("state", isCheck ? "on" : "off");
                sceneInstruct.setDeviceStatus(deviceStatus);

                onAdapter.notifyItemChanged(pos);
            }

            @Override
            public void onDelayClick(int pos) {
                // Opens the time picker for this row's delay.
                SceneInstruct sceneInstruct = onData.get(pos);
                showDelayChoose(pos, sceneInstruct);
            }

        });
        offAdapter.setListClickListener(new SmartListClickListener() {
            @Override
            public void onDelClick(List list, int pos) {
                showDelTip(list, pos);
            }

            @Override
            public void onSceneItemClick(List<SceneInstruct> list, int pos) {
                SceneInstruct sceneInstruct = list.get(pos);
                if (sceneInstruct.getDeviceType() == 1) {
                    return;
                }
                Device device = sceneInstruct.getDevice();
                if (device == null) {
                    return;
                }
                currentClickInstruct = sceneInstruct;
                JsonObject deviceStatus = sceneInstruct.getDeviceStatus();
                toEditDeviceStatus(device, deviceStatus);
            }

            @Override
            public void onSwitch(JsonObject deviceStatus, boolean isCheck, int pos) {
                // Same as the on-list switch, but the row comes from offData.
                SceneInstruct sceneInstruct = offData.get(pos);
                if (deviceStatus == null) {
                    deviceStatus = new JsonObject();
                }
                deviceStatus.addProperty("state", isCheck ? "on" : "off");
                sceneInstruct.setDeviceStatus(deviceStatus);
                offAdapter.notifyItemChanged(pos);
            }

            @Override
            public void onDelayClick(int pos) {
                SceneInstruct sceneInstruct = offData.get(pos);
                showDelayChoose(pos, sceneInstruct);
            }

        });

    }

    /**
     * The current name is passed to the editor; the result comes back in onNameEditBack.
     */
    private void toNameEditActivity() {
        Intent intent = new Intent(this, SceneNameEditActivity.class);
        intent.putExtra("name", onScene.getSceneName());
        startActivityForResult(intent, BWRequestCode.ACTIVITY_EDIT_NAME);
    }

    /**
     * After confirmation, removes the row from the list the adapter passed and tells whichever
     * adapter is visible that the row is gone. Cancel only closes the dialog.
     */
    private void showDelTip(List list, int pos) {
        PopViewHelper.getTipDialog(this, getString(R.string.tip),
                        "该操作会移除设备指令，是否继续？",
                        getString(R.string.cancel), getString(R.string.confirm),
                        (dialog, which) -> {
                            dialog.dismiss();
                        }, (dialog, which) -> {
                            dialog.dismiss();
                            list.remove(pos);
                            if (rbOn.isChecked()) {
                                onAdapter.notifyItemRemoved(pos);
                            } else if (rbOff.isChecked()) {
                                offAdapter.notifyItemRemoved(pos);
                            }
                        }).
                show();
    }

    /**
     * Stores (hour * 60 + minute) * 1000 as the delay. For example, 1 hour 30 minutes gives (60 +
     * 30) * 1000 = 90000. The visible adapter then redraws the row.
     */
    private void showDelayChoose(int pos, SceneInstruct sceneInstruct) {
        PopViewHelper.showTimeChoose(this,
                (hour, minute) -> {
                    sceneInstruct.setDelay((hour * 60 + minute) * 1000);
                    if (rbOn.isChecked()) {
                        onAdapter.notifyItemChanged(pos);
                    } else if (rbOff.isChecked()) {
                        offAdapter.notifyItemChanged(pos);
                    }

                });
    }

    private void toChooseIconActivity() {
        Intent intent = new Intent(this, SceneIconChooseActivity.class);
        startActivityForResult(intent, BWRequestCode.ACTIVITY_CHOOSE_SCENE_ICON);
    }

    /**
     * The helper chooses the status editor from the device's product type, attributes, model and
     * IR type. When it returns null, no editor opens and the click does nothing. The current
     * status is passed as a JSON string only if there is one.
     */
    private void toEditDeviceStatus(Device device, JsonObject deviceStatus) {
        Class activityClass = DeviceCmdStatusUIHelper.getResultStatusSettingActivity(device, device.getProductType(),
                device.getDeviceAttr(),
                device.getDeviceModel(), device.getIrTypeId());
        if (activityClass != null) {
            Intent intent = new Intent(this, activityClass);
            intent.putExtra("device", device);
            if (deviceStatus != null) {
                intent.putExtra("deviceStatus", deviceStatus.toString());
            }
            startActivityForResult(intent, BWRequestCode.ACTIVITY_DEVICE_STATUS_EDIT);
        }

    }

    /**
     * Tells the chooser what the visible list already holds: the ids of its device instructions
     * and the zone id of its zone instruction (type 2). If there are several zone instructions,
     * the last one wins; with none, the zone id is -1.
     */
    private void toChooseDevice() {
        Intent intent = new Intent(this, SceneChooseDeviceActivity.class);
        ArrayList<Integer> list = new ArrayList<Integer>();
        int choseZoneId = -1;
        if (rbOn.isChecked()) {
            for (SceneInstruct sceneInstruct : onData) {
                int deviceType = sceneInstruct.getDeviceType();
                if (deviceType == 0) {
                    list.add(sceneInstruct.getDeviceId());
                } else if (deviceType == 2) {
                    choseZoneId = sceneInstruct.getExeZoneId();
                }
            }

        } else if (rbOff.isChecked()) {
            for (SceneInstruct sceneInstruct : offData) {
                int deviceType = sceneInstruct.getDeviceType();
                if (deviceType == 0) {
                    list.add(sceneInstruct.getDeviceId());
                } else if (deviceType == 2) {
                    choseZoneId = sceneInstruct.getExeZoneId();
                }
            }

        }

        intent.putIntegerArrayListExtra("choseDeviceIds", list);
        intent.putExtra("choseZoneId", choseZoneId);
        startActivityForResult(intent, BWRequestCode.ACTIVITY_CHOOSE_DEVICE);
    }

    /**
     * Opens the room chooser by route path; onChooseRoomBack reads the roomId and roomName it
     * returns.
     */
    private void toRoomChooseActivity() {
        ARouter.getInstance().
                build("/main/room/choose").
                navigation(this, BWRequestCode.ACTIVITY_CHOOSE_ROOM);
    }

    @Override
    public void onSceneInfo(Scene scene, boolean isOnScene) {
        if (isOnScene) {
            List<SceneInstruct> sceneInstructList = scene.getSceneInstructList();
            if (sceneInstructList != null) {
                for (SceneInstruct sceneInstruct : sceneInstructList) {
                    if (sceneInstruct.getDeviceType() == 2) {
                        //处理未知防区
                        int zoneId = sceneInstruct.getExeZoneId();
                        switch (zoneId) {
                            case 1:
                                sceneInstruct.setZoneName("在家");
                                break;
                            case 2:
                                sceneInstruct.setZoneName("外出");
                                break;
                            case 3:
                                sceneInstruct.setZoneName("睡眠");
                                break;
                            case 4:
                                sceneInstruct.setZoneName("一键撤防");
                                break;
                            default:
                                sceneInstruct.setZoneName("未知防区");
                                break;
                        }
                    }
                    // Appended, not replaced, so each scene's result is expected only once per
                    // page.
                    onData.add(sceneInstruct);
                }

            }
            SceneListDataUtil.getInstance().setDeviceRoomNameByRoomId(sceneInstructList);
            // The loaded list is also set on the on scene. checkInstructs later replaces it with
            // onData.
            onScene.setSceneInstructList(sceneInstructList);
            onAdapter.notifyDataSetChanged();

        } else {
            // The off scene object is replaced by the loaded one, so later name, room and icon
            // edits apply to this new object.
            this.offScene = scene;
            List<SceneInstruct> sceneInstructList = scene.getSceneInstructList();
            if (sceneInstructList != null) {
                for (SceneInstruct sceneInstruct : sceneInstructList) {
                    if (sceneInstruct.getDeviceType() == 2) {
                        //处理未知防区
                        int zoneId = sceneInstruct.getExeZoneId();
                        switch (zoneId) {
                            case 1:
                                sceneInstruct.setZoneName("在家");
                                break;
                            case 2:
                                sceneInstruct.setZoneName("外出");
                                break;
                            case 3:
                                sceneInstruct.setZoneName("睡眠");
                                break;
                            case 4:
                                sceneInstruct.setZoneName("一键撤防");
                                break;
                            default:
                                sceneInstruct.setZoneName("未知防区");
                                break;
                        }
                    }
                    offData.add(sceneInstruct);
                }

            }
            SceneListDataUtil.getInstance().setDeviceRoomNameByRoomId(sceneInstructList);
            offScene.setSceneInstructList(sceneInstructList);

            offAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSceneCommitReq() {
        // Shows the progress dialog while a submit is in flight.
        loadProgress(R.string.executing);
    }

    /**
     * Counts finished submits in the two-step commit: 1 after the on scene, 2 after the off scene.
     */
    int commitTag = 0;
    CountDownTimer countDownTimer;
    @Override
    public void onSceneCommitSuccess() {
        // Waits about a third of a second per instruction across both lists, rounded up, plus 4
        // seconds. For example, 3 on and 2 off instructions give ceil(5 * 333 / 1000) =
        // ceil(1.665) = 2, so the wait is 6 seconds.
        int ceil = (int) Math.ceil((onData.size() + offData.size()) * 333 * 1f / 1000);
        delayFinish(ceil + 4);
    }

    /**
     * Each success increments commitTag before the countdown starts, so onFinish can tell which
     * submit has just finished.
     */
    private void delayFinish(int time) {
        commitTag++;

        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows the seconds left, rounded. For example, 5400 ms left shows 5.
                int v = Math.round(millisUntilFinished * 1f / 1000);
                loadProgress("同步数据中,剩余" + v + "秒");
            }

            @Override
            public void onFinish() {
                //双场景需要提交两次，第二次结束后关闭页面
                if (commitTag > 1) {
                    commitTag = 0;
                    dismissProgress(null);
                    finish();
                } else {
                    // After the first countdown the off scene is submitted with its own id; its
                    // success comes back here and starts the second countdown.
                    Scene scene = resetCommitData(offScene);
                    scene.setSceneId(offScene.getSceneId());
                    getPresenter().editScenes(scene);
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches each returning screen by request code; codes not listed are ignored.
        switch (requestCode) {
            case BWRequestCode.ACTIVITY_CHOOSE_ROOM://房间选择返回
                onChooseRoomBack(resultCode, data);
                break;
            case BWRequestCode.ACTIVITY_CHOOSE_DEVICE://choose Device
                onChooseDeviceBack(resultCode, data);
                break;
            case BWRequestCode.ACTIVITY_DEVICE_STATUS_EDIT://setting device status back
                onDeviceStatusEditBack(resultCode, data);
                break;
            case BWRequestCode.ACTIVITY_CHOOSE_SCENE_ICON://choose scene icon back
                onChooseSceneIconBack(resultCode, data);
                break;
            case BWRequestCode.ACTIVITY_EDIT_NAME:
                onNameEditBack(resultCode, data);
                break;
        }
    }

    /**
     * The new name is written to both scenes so they submit the same header.
     */
    private void onNameEditBack(int resultCode, Intent data) {
        if (resultDataInValid(resultCode, data)) return;
        String name = data.getStringExtra("name");
        onScene.setSceneName(name);
        offScene.setSceneName(name);
        setTextValue(mTvSceneName, name);
    }

    private void onChooseSceneIconBack(int resultCode, Intent data) {
        if (resultDataInValid(resultCode, data)) return;
        // Falls back to icon id 0 when the extra is missing; the icon is stored on both scenes and
        // the header image is updated.
        int intExtra = data.getIntExtra("selectSceneIconId", 0);
        onScene.setPictureId(intExtra);
        offScene.setPictureId(intExtra);
        int sceneIcon = ProductIconHelper.getSceneIcon(intExtra);
        mIvSceneIcon.setImageResource(sceneIcon);
    }

    /**
     * The editor returns the status as a JSON string. It is parsed into an object and stored on
     * the instruction remembered at click time, and then the visible adapter is refreshed.
     */
    private void onDeviceStatusEditBack(int resultCode, Intent data) {
        if (resultDataInValid(resultCode, data)) return;
        String deviceStatus = data.getStringExtra("deviceStatus");
        JsonObject deviceStatusJo = JsonParser.parseString(deviceStatus)
                .getAsJsonObject();
        currentClickInstruct.setDeviceStatus(deviceStatusJo);
        if (rbOn.isChecked()) {
            onAdapter.notifyDataSetChanged();
        } else if (rbOff.isChecked()) {
            offAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Every chosen device becomes a device instruction with no delay and the default status for
     * its product type, attributes and model. It is appended to the visible list.
     */
    private void onChooseDeviceBack(int resultCode, Intent data) {
        if (resultDataInValid(resultCode, data)) return;
        List<Device> devices = data.getParcelableArrayListExtra("devices");
        if (devices != null) {
            for (Device device : devices) {
                SceneInstruct sceneInstruct = new SceneInstruct();
                sceneInstruct.setDeviceType(0);
                sceneInstruct.setDeviceId(device.getDeviceId());
                sceneInstruct.setDevice(device);
                sceneInstruct.setDelay(0);
                sceneInstruct.setDeviceStatus(SmartSupportHelper.getDeviceDefaultStatus(device.getProductType(),
                        device.getDeviceAttr(),
                        device.getDeviceModel()));
                if (rbOn.isChecked()) {
                    onData.add(sceneInstruct);
                } else if (rbOff.isChecked()) {
                    offData.add(sceneInstruct);
                }
            }
        }

        // Removes only the first zone instruction found, because of the break. Together with
        // adding at most one zone below, this keeps the visible list to one zone instruction, as
        // long as it held at most one before.
        Iterator<SceneInstruct> iterator = null;
        if (rbOn.isChecked()) {
            iterator = onData.iterator();
        } else if (rbOff.isChecked()) {
            iterator = offData.iterator();
        }
        //清除防区指令
        while (iterator.hasNext()) {
            SceneInstruct next = iterator.next();
            if (next.getDeviceType() == 2) {
                iterator.remove();
                break;
            }
        }


        // A zone returned by the chooser is added at the end as a zone instruction (type 2),
        // replacing the one removed above.
        Zone zone = data.getParcelableExtra("zone");
        if (zone != null) {
            SceneInstruct sceneInstruct = new SceneInstruct();
            sceneInstruct.setDeviceType(2);
            sceneInstruct.setExeZoneId(zone.getZoneId());
            sceneInstruct.setZoneName(zone.getZoneName());
            if (rbOn.isChecked()) {
                onData.add(sceneInstruct);
            } else if (rbOff.isChecked()) {
                offData.add(sceneInstruct);
            }

        }

        if (rbOn.isChecked()) {
            onAdapter.notifyDataSetChanged();
        } else if (rbOff.isChecked()) {
            offAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Falls back to room id -1 when the extra is missing; the room is set on both scenes.
     */
    private void onChooseRoomBack(int resultCode, Intent data) {
        if (resultDataInValid(resultCode, data)) return;
        int roomId = data.getIntExtra("roomId", -1);
        String roomName = data.getStringExtra("roomName");
        onScene.setRoomId(roomId);
        onScene.setRoomName(roomName);

        offScene.setRoomId(roomId);
        offScene.setRoomName(roomName);
        setTextValue(mTvRoomName, roomName);
    }

    @Override
    public SceneEdit2Contract.Ptr bindPresenter() {
        return new SceneEdit2Ptr(this);
    }

    /**
     * Submits only the on scene first; the off scene is sent later from the countdown in
     * delayFinish.
     */
    protected void onCommit() {
        Scene scene = resetCommitData(onScene);
        scene.setSceneId(onScene.getSceneId());
        getPresenter().editScenes(scene);
    }

    /**
     * Builds a new Scene that carries only the submitted fields: name, room id, delay and icon,
     * plus one rebuilt instruction per entry. Device instructions keep their device id and status,
     * scene instructions (type 1) their scene id, and zone instructions their zone id; any other
     * type keeps only its delay and type. The scene id is not copied, so callers set it. The
     * scene's instruction list must not be null here.
     */
    public Scene resetCommitData(Scene scene) {
        Scene commitData = new Scene();
        commitData.setSceneName(scene.getSceneName());
        commitData.setRoomId(scene.getRoomId());
        commitData.setDelay(scene.getDelay());
        commitData.setPictureId(scene.getPictureId());

        List<SceneInstruct> resetInstruct = new ArrayList<>();
        for (SceneInstruct sceneInstruct : scene.getSceneInstructList()) {
            SceneInstruct instruct = new SceneInstruct();
            instruct.setDelay(sceneInstruct.getDelay());
            int deviceType = sceneInstruct.getDeviceType();
            instruct.setDeviceType(deviceType);
            if (deviceType == 0) {
                instruct.setDeviceId(sceneInstruct.getDeviceId());
                instruct.setDeviceStatus(sceneInstruct.getDeviceStatus());
            } else if (deviceType == 1) {
                instruct.setSceneId(sceneInstruct.getSceneId());
            } else if (deviceType == 2) {
                instruct.setExeZoneId(sceneInstruct.getExeZoneId());
            }
            resetInstruct.add(instruct);
        }
        commitData.setSceneInstructList(resetInstruct);
        return commitData;
    }

}
