/*
 * Stores a preset position for a device and user in tb_present_position_model through xUtils
 * annotations. It also holds the command values to set and fetch that position and an optional
 * snapshot path. Both full constructors fill the NOT NULL columns. Only _id and pathSnapshot have
 * setters, so the other fields keep the values given at construction.
 */
package com.peldelia.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * @description: 预设位置模型
 */
@Table(name = "tb_present_position_model")
public class PresentPosition {
    /**
     * The database generates this value (autoGen = true), and no constructor sets it.
     */
    @Column(name = "_id", isId = true, autoGen = true)
    private int _id;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public PresentPosition(int position, String deviceId, String userName, int setPresentPositionCmd, int getPresentPositionCmd, String pathSnapshot) {
        this.position = position;
        this.deviceId = deviceId;
        this.userName = userName;
        this.setPresentPositionCmd = setPresentPositionCmd;
        this.getPresentPositionCmd = getPresentPositionCmd;
        this.pathSnapshot = pathSnapshot;
    }

    @Column(name = "position", property = "NOT NULL")
    private int position;

    /**
     * Leaves pathSnapshot null, which its column permits because it has no NOT NULL property.
     */
    public PresentPosition(int position, String deviceId, String userName, int setPresentPositionCmd, int getPresentPositionCmd) {
        this.position = position;
        this.deviceId = deviceId;
        this.userName = userName;
        this.setPresentPositionCmd = setPresentPositionCmd;
        this.getPresentPositionCmd = getPresentPositionCmd;
    }

    /**
     * Leaves every field at 0 or null, and afterwards only _id and pathSnapshot can be filled
     * through setters.
     */
    public PresentPosition() {
    }

    @Column(name = "deviceId", property = "NOT NULL")
    private String deviceId;
    @Column(name = "userName", property = "NOT NULL")
    private String userName;
    /***
     * 设置位置的命令值
     */
    @Column(name = "setPresentPositionCmd", property = "NOT NULL")
    private int setPresentPositionCmd;

    public int getPosition() {
        return position;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserName() {
        return userName;
    }

    public int getSetPresentPositionCmd() {
        return setPresentPositionCmd;
    }

    public int getGetPresentPositionCmd() {
        return getPresentPositionCmd;
    }

    @Column(name = "getPresentPositionCmd", property = "NOT NULL")
    private int getPresentPositionCmd;
    @Column(name = "pathSnapshot")
    private String pathSnapshot;

    public void setPathSnapshot(String pathSnapshot) {
        this.pathSnapshot = pathSnapshot;
    }

    public String getPathSnapshot() {

        return pathSnapshot;
    }

    @Override
    public String toString() {
        // Lists every field and quotes the three strings, for example PresentPosition{_id=0,
        // position=2, deviceId='d1', ...}.
        return "PresentPosition{" +
                "_id=" + _id +
                ", position=" + position +
                ", deviceId='" + deviceId + '\'' +
                ", userName='" + userName + '\'' +
                ", setPresentPositionCmd=" + setPresentPositionCmd +
                ", getPresentPositionCmd=" + getPresentPositionCmd +
                ", pathSnapshot='" + pathSnapshot + '\'' +
                '}';
    }
}
