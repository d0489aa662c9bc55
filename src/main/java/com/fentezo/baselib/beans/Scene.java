/*
 * Represents one scene, exchanged as JSON through Gson and passed between Android components as a
 * Parcelable. The @Expose fields carry the JSON keys named by @SerializedName, while autoId, tag,
 * smartPanelId and roomName are local only. Through ILinResultSupport and ITimerSupport a scene
 * can sit in the same lists as devices. It reports sceneId as its id, sceneName as its display
 * name and a fixed device type of 1, and it answers the device-only calls with null or no-ops. The
 * checked state is kept in tag, and the parcel carries roomName but not sceneInstructList.
 */
package com.fentezo.baselib.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentezo.baselib.smart.ILinResultSupport;
import com.fentezo.baselib.smart.ITimerSupport;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Scene implements Parcelable, ILinResultSupport, ITimerSupport {
    /**
     * Nullable, so the parcel writes a presence byte ahead of the value.
     */
    private Long autoId;//id
    @Expose
    @SerializedName("id")
    private int sceneId;//场景id
    @Expose
    @SerializedName("name")
    private String sceneName;//场景名称
    @Expose
    @SerializedName("type")
    private int sceneType;//场景类型
    /**
     * This -1 and the one on roomId stay in place when the JSON lacks the key, because Gson fills
     * the fields after the no-arg constructor has run.
     */
    @Expose
    @SerializedName("device_id")
    private int sceneDeviceId=-1;//软执行设备id
    @Expose
    @SerializedName("room_id")
    private int roomId =-1;//对应房间id
    @Expose
    @SerializedName("delay")
    private int delay;//场景延时执行的时长
    @Expose
    @SerializedName("create_time")
    private String createTime;//场景的创建时间
    @Expose
    @SerializedName("picture_id")
    private int pictureId;//图片id

    @Expose
    @SerializedName("status")
    private int status;//场景执行状态

    private String tag;//代表是否选中，值为1代表选中，值为null代表未选中
    /**
     * Serialized as instruct_list, but neither parceled nor set by either constructor, so it is
     * null in a copy rebuilt from a Parcel.
     */
    @Expose
    @SerializedName("instruct_list")
    private List<SceneInstruct> sceneInstructList;

    private int smartPanelId =-1;//对应的联动面板id,默认为-1
    private String roomName;
    public Scene() {


    }

    public List<SceneInstruct> getSceneInstructList() {
        return sceneInstructList;
    }

    public void setSceneInstructList(List<SceneInstruct> sceneInstructList) {
        this.sceneInstructList = sceneInstructList;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them, including tag before
     * pictureId. A mismatch would shift every later read.
     */
    protected Scene(Parcel in) {
        // A 0 byte means autoId was null and no long follows.
        if (in.readByte() == 0) {
            autoId = null;
        } else {
            autoId = in.readLong();
        }
        sceneId = in.readInt();
        sceneName = in.readString();
        sceneType = in.readInt();
        sceneDeviceId = in.readInt();
        roomId = in.readInt();
        delay = in.readInt();
        createTime = in.readString();
        tag = in.readString();
        pictureId = in.readInt();
        status = in.readInt();
        smartPanelId = in.readInt();
        roomName = in.readString();
    }

    public static final Creator<Scene> CREATOR = new Creator<Scene>() {
        @Override
        public Scene createFromParcel(Parcel in) {
            return new Scene(in);
        }

        @Override
        public Scene[] newArray(int size) {
            return new Scene[size];
        }
    };

    /**
     * Sets every field except tag, roomName and the instruction list, which stay null.
     */
    public Scene(Long autoId, int sceneId, String sceneName, int sceneType, int sceneDeviceId, int roomId, int delay,
                 String createTime, int pictureId, int status, int smartPanelId) {
        this.autoId = autoId;
        this.sceneId = sceneId;
        this.sceneName = sceneName;
        this.sceneType = sceneType;
        this.sceneDeviceId = sceneDeviceId;
        this.roomId = roomId;
        this.delay = delay;
        this.createTime = createTime;
        this.pictureId = pictureId;
        this.status = status;
        this.smartPanelId = smartPanelId;

    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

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

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public int getSceneDeviceId() {
        return sceneDeviceId;
    }

    public void setSceneDeviceId(int sceneDeviceId) {
        this.sceneDeviceId = sceneDeviceId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getDelay() {
        return delay;
    }

    /**
     * A scene has no device attributes, status, model, product type or IR type, so these overrides
     * return null and setDeviceStatus discards its argument.
     */
    @Override
    public String getDeviceAttr() {
        return null;
    }

    @Override
    public JsonObject getDeviceStatus() {
        return null;
    }

    @Override
    public void setDeviceStatus(JsonObject object) {

    }

    @Override
    public String getDisplayName() {
        return sceneName;
    }

    @Override
    public String getDeviceModel() {
        return null;
    }

    @Override
    public String getDeviceProductType() {
        return null;
    }

    @Override
    public String getIrTypeId() {
        return null;
    }

    /**
     * Only the exact string "1" counts as checked. Null or any other value, such as "0", reads as
     * unchecked.
     */
    @Override
    public boolean isChecked() {
        return tag != null && tag.equals("1");
    }

    @Override
    public void setChecked(boolean isChecked) {
        // Unchecking stores null rather than "0", which keeps getTag consistent with the
        // convention noted on tag.
        if (isChecked) {
            tag = "1";
        } else {
            tag = null;
        }
    }

    /**
     * Fixed at 1 for every scene, whatever sceneType holds.
     */
    @Override
    public int getDeviceType() {
        return 1;
    }

    /**
     * Uses the server-side sceneId, not the local autoId.
     */
    @Override
    public int getIdInSmartSupport() {
        return sceneId;
    }

    @Override
    public boolean isSupportLinkageResult() {
        return true;
    }

    @Override
    public boolean isSupportTimer() {
        return true;
    }

    @Override
    public boolean isSupportMultiStatus() {
        return false;
    }

    /**
     * Always 0. The scene's own delay field is not reported here.
     */
    @Override
    public int getControlDelay() {
        return 0;
    }

    /**
     * Writes the layout that the Parcel constructor reads. First comes a presence byte for autoId,
     * followed by the long when it is present. Then come sceneId through createTime, tag,
     * pictureId, status, smartPanelId and roomName. sceneInstructList is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (autoId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(autoId);
        }
        dest.writeInt(sceneId);
        dest.writeString(sceneName);
        dest.writeInt(sceneType);
        dest.writeInt(sceneDeviceId);
        dest.writeInt(roomId);
        dest.writeInt(delay);
        dest.writeString(createTime);
        dest.writeString(tag);
        dest.writeInt(pictureId);
        dest.writeInt(status);
        dest.writeInt(smartPanelId);
        dest.writeString(roomName);
    }

    public int getPictureId() {
        return pictureId;
    }

    public void setPictureId(int pictureId) {
        this.pictureId = pictureId;
    }

    public void setSmartPanelId(int smartPanelId) {
        this.smartPanelId = smartPanelId;
    }

    public int getSmartPanelId() {
        return smartPanelId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns 0 since no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
