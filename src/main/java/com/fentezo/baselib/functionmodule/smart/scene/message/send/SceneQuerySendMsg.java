/*
 * Gson-mapped message body for requesting scenes by id; the ids go under scene_list as objects
 * with one id field.
 */
package com.fentezo.baselib.functionmodule.smart.scene.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SceneQuerySendMsg extends BaseMsg {

    @Expose
    @SerializedName("scene_list")
    private List<SceneInfo> sceneInfoList;

    public List<SceneInfo> getSceneInfoList() {
        return sceneInfoList;
    }

    public void setSceneInfoList(List<SceneInfo> sceneInfoList) {
        this.sceneInfoList = sceneInfoList;
    }

    /**
     * One requested id; entries for scenes 3 and 5 serialize as [{"id":3},{"id":5}].
     */
    public static class SceneInfo{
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
