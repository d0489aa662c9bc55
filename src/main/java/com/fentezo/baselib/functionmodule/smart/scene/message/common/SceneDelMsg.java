/*
 * Gson-mapped message body for deleting scenes: the ids sit under the JSON key scene_list, each
 * wrapped as an object with a single id field.
 */
package com.fentezo.baselib.functionmodule.smart.scene.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SceneDelMsg extends BaseMsg {

    @Expose
    @SerializedName("scene_list")
    private List<SceneDelInfo> delInfoList;

    public List<SceneDelInfo> getDelInfoList() {
        return delInfoList;
    }

    public void setDelInfoList(List<SceneDelInfo> delInfoList) {
        this.delInfoList = delInfoList;
    }

    /**
     * One list entry; an unset sceneId stays at the int default 0.
     */
    public static class SceneDelInfo{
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
