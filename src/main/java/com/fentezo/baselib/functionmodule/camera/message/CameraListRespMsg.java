package com.fentezo.baselib.functionmodule.camera.message;

import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 摄像机列表查询回复（camera_mgmt / camera_list）。每项的键与 camera_add 的 info 相同：
 * sn、devId、devName、devUsername、devPwd、roomId、type（1 摄像机，5 猫眼）、role。
 */
public class CameraListRespMsg extends BaseMsg {
    /**
     * Parsed from "camera_list"; stays null when the reply has no such key.
     */
    @SerializedName("camera_list")
    @Expose
    private List<Camera> cameraList;

    public List<Camera> getCameraList() {
        return cameraList;
    }

    public void setCameraList(List<Camera> cameraList) {
        this.cameraList = cameraList;
    }
}
