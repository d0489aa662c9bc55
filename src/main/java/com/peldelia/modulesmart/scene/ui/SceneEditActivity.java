/*
 * Edits an existing scene by reusing the add-scene screen and its inherited state (scene, mData,
 * refreshUi, resetCommitData). The scene id comes in through the launching Intent, and the
 * presenter is asked for that scene once the activity is created. onSceneInfo fills the
 * instruction list, giving zone instructions a readable name, then redraws. If the scene is bound
 * to a device, it also shows that device's model and version. On commit, the rebuilt scene is
 * stamped with the original id before it is sent as an edit.
 */
package com.peldelia.modulesmart.scene.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.SceneInstruct;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.util.SceneListDataUtil;

import java.util.List;

/**
 * 编辑场景
 */
public class SceneEditActivity extends SceneAddActivity {

    /**
     * Id of the scene being edited, read from the "sceneId" extra; it is used both for the initial
     * query and for the committed scene.
     */
    private int sceneId;
    private TextView mTvVersion;
    /**
     * Version row, made visible only when the loaded scene has a bound device id other than -1.
     */
    private Group mGpVersion;

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // A missing extra leaves sceneId at -1, and that value is still passed to the query and
        // the commit.
        sceneId = intent.getIntExtra("sceneId", -1);
    }

    @Override
    protected int getTitleName() {
        return R.string.smart_scene_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The query runs after super.onCreate, so it depends on initParams having already set
        // sceneId.
        getPresenter().querySceneInfo(sceneId);
    }

    @Override
    protected void initView() {
        super.initView();
        mTvVersion = findViewById(R.id.tv_version);
        mGpVersion = findViewById(R.id.gp_version);
    }

    @Override
    public void onSceneInfo(Scene scene) {
        // Replaces the inherited scene so that a later onCommit rebuilds from the loaded data.
        this.scene = scene;
        List<SceneInstruct> list = this.scene.getSceneInstructList();
        if (null != list) {
            for (SceneInstruct item : list) {
                // Device type 2 marks a zone instruction. Its display name is picked from
                // exeZoneId: 1 to 4 map to fixed labels, and any other value, such as 0 or 7, gets
                // the fallback label.
                if (item.getDeviceType() == 2) {
                    //防区指令显示防区名称
                    int exeZoneId = item.getExeZoneId();
                    switch (exeZoneId) {
                        case 1:
                            item.setZoneName("在家");
                            break;
                        case 2:
                            item.setZoneName("外出");
                            break;
                        case 3:
                            item.setZoneName("睡眠");
                            break;
                        case 4:
                            item.setZoneName("一键撤防");
                            break;
                        default:
                            item.setZoneName("未知防区");
                            break;
                    }
                }
                // Every instruction is appended to the inherited mData, zone or not.
                mData.add(item);
            }
            // Room names are filled in one pass after all items are in mData.
            SceneListDataUtil.getInstance().setDeviceRoomNameByRoomId(mData);
        }
        refreshUi();

        // -1 means the scene is not tied to a device, and the version row stays hidden.
        int sceneDeviceId = this.scene.getSceneDeviceId();
        if (sceneDeviceId != -1) {
            mGpVersion.setVisibility(View.VISIBLE);
            // The device is looked up synchronously. A null result is still shown, as
            // placeholders.
            Device deviceInfo = getPresenter().querySceneDevice(sceneDeviceId);
            refreshDeviceVersion(deviceInfo);
        } else {
            mGpVersion.setVisibility(View.GONE);
        }

    }

    /**
     * 显示设备版本信息
     */
    protected void refreshDeviceVersion(Device deviceInfo) {
        //机型
        String deviceModel = "";
        //硬件版本
        String hardVersion = "";
        //软件版本
        String softVersion = "";

        if (null != deviceInfo) {
            deviceModel = deviceInfo.getDeviceModel();
            hardVersion = deviceInfo.getHardVersion();
            softVersion = deviceInfo.getSoftVersion();
        }
        // Missing parts become "**". With model "M", hard "1" and an empty soft version the text
        // is "M  v1.**", and a null device gives "v**.**".
        if (TextUtils.isEmpty(hardVersion)) {
            hardVersion = "**";
        }
        if (TextUtils.isEmpty(softVersion)) {
            softVersion = "**";
        }
        String showText;
        if (TextUtils.isEmpty(deviceModel)) {
            showText = "v" + hardVersion + "." + softVersion;
        } else {
            showText = deviceModel + "  " + "v" + hardVersion + "." + softVersion;
        }
        setTextValue(mTvVersion, showText);
    }

    @Override
    protected void onCommit() {
        // resetCommitData builds the scene to send from the current edits. Setting sceneId
        // afterwards makes the edit target the scene that was opened.
        Scene scene = resetCommitData(this.scene);
        scene.setSceneId(sceneId);
        getPresenter().editScene(scene);
    }
}
