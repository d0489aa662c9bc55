package com.fentezo.baselib.functionmodule.smart.scene.message.resp;

import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 场景查询 scene_mgmt/scene_query 的响应，可分包（见 end）
 */
public class SceneQueryRespMsg extends BaseMsg {
    @Expose
    @SerializedName("scene_list")
    private List<Scene> sceneList;

    public List<Scene> getSceneList() {
        return sceneList;
    }

    public void setSceneList(List<Scene> sceneList) {
        this.sceneList = sceneList;
    }
}
