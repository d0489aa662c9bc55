/*
 * Gson-mapped request body for adding a scene. The new scene's name, room, picture, delay and
 * instruction list sit in a SceneAddInfo under the JSON key scene; there is no id field here,
 * unlike the edit message.
 */
package com.fentezo.baselib.functionmodule.smart.scene.message.send;

import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SceneAddSendMsg extends BaseMsg {

    @Expose
    @SerializedName("scene")
    private SceneAddInfo sceneAddInfo;

    public SceneAddInfo getSceneAddInfo() {
        return sceneAddInfo;
    }

    public void setSceneAddInfo(SceneAddInfo sceneAddInfo) {
        this.sceneAddInfo = sceneAddInfo;
    }

    /**
     * Unlike SceneEditMsg.SceneEditInfo, roomId and pictureId have no initializer, so leaving them
     * unset sends 0 rather than -1; delay also defaults to 0, and sceneName and instructs stay
     * null until set.
     */
    public static class SceneAddInfo{
        @Expose
        @SerializedName("name")
        private String sceneName;
        @Expose
        @SerializedName("room_id")
        private int roomId;
        @Expose
        @SerializedName("picture_id")
        private int pictureId;
        @Expose
        @SerializedName("delay")
        private int delay;
        /**
         * Each SceneInstruct becomes one element of the instruct_list array.
         */
        @Expose
        @SerializedName("instruct_list")
        private List<SceneInstruct> instructs;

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
