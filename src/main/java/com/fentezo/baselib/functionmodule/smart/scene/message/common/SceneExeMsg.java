/*
 * Gson-mapped message body for executing a scene: a SceneExeInfo under the JSON key scene, holding
 * only the scene id under key id.
 */
package com.fentezo.baselib.functionmodule.smart.scene.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SceneExeMsg extends BaseMsg {

    @Expose
    @SerializedName("scene")
    private SceneExeInfo sceneExeInfo;

    public SceneExeInfo getSceneExeInfo() {
        return sceneExeInfo;
    }

    public void setSceneExeInfo(SceneExeInfo sceneExeInfo) {
        this.sceneExeInfo = sceneExeInfo;
    }

    /**
     * An unset sceneId is sent as 0, the int default; for scene 12 the nested part reads
     * {"scene":{"id":12}}.
     */
    public static class SceneExeInfo{
        @Expose
        @SerializedName("id")
        private int sceneId;

        public int getSceneId() {
            return sceneId;
        }

        public void setSceneId(int sceneId) {
            this.sceneId = sceneId;
        }
    }
}
