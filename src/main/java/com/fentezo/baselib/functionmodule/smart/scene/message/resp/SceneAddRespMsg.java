package com.fentezo.baselib.functionmodule.smart.scene.message.resp;

import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 新建场景 scene_mgmt/scene_add 的响应和上报
 */
public class SceneAddRespMsg extends BaseMsg {
    /**
     * 网关分配了场景id后的完整场景
     */
    @Expose
    @SerializedName("scene")
    private Scene scene;

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }
}
