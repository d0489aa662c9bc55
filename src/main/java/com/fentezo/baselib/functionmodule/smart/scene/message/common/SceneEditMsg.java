/*
 * Gson-mapped message body for editing one scene, nesting a SceneEditInfo under the JSON key
 * scene. The nested object carries the scene id, name, room, picture, delay and instruction list,
 * each mapped to a snake_case key by @SerializedName.
 */
package com.fentezo.baselib.functionmodule.smart.scene.message.common;

import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SceneEditMsg extends BaseMsg {

    @Expose
    @SerializedName("scene")
    private SceneEditInfo sceneEditInfo;

    public SceneEditInfo getSceneEditInfo() {
        return sceneEditInfo;
    }

    public void setSceneEditInfo(SceneEditInfo sceneEditInfo) {
        this.sceneEditInfo = sceneEditInfo;
    }

    /**
     * Holds the edited values; callers fill it through the setters and attach it with
     * setSceneEditInfo.
     */
    public static class SceneEditInfo{
        @Expose
        @SerializedName("delay")
        private int delay;
        /**
         * Left null until setInstructs is called.
         */
        @Expose
        @SerializedName("instruct_list")
        private List<SceneInstruct> instructs;
        @Expose
        @SerializedName("id")
        private int sceneId;
        @Expose
        @SerializedName("name")
        private String sceneName;
        /**
         * Starts at -1 rather than 0, so a message whose room id is never set carries room_id -1;
         * pictureId below follows the same rule, while sceneId and delay start at 0.
         */
        @Expose
        @SerializedName("room_id")
        private int roomId=-1;
        @Expose
        @SerializedName("picture_id")
        private int pictureId=-1;

        public int getSceneId() {
            return sceneId;
        }

        public void setSceneId(int sceneId) {
            this.sceneId = sceneId;
        }

        public String getSceneName() {
            return sceneName;
        }

        public void setSceneName(String sceneName) {
            this.sceneName = sceneName;
        }

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public int getPictureId() {
            return pictureId;
        }

        public void setPictureId(int pictureId) {
            this.pictureId = pictureId;
        }

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public List<SceneInstruct> getInstructs() {
            return instructs;
        }

        public void setInstructs(List<SceneInstruct> instructs) {
            this.instructs = instructs;
        }

    }
}
