package com.fentezo.baselib.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * 网关用户
 * A user of the logged-in gateway as the user screens show it. privilege 0 is the administrator,
 * 1 an ordinary member. The validity window is open when both times are null. deviceId is only set
 * when a device (identified by its mac or sn) is added as a user.
 */
public class GwUser implements Parcelable {
    private String userPhone;
    private String userName;
    private int privilege;
    private Date validStartTime;
    private Date validEndTime;
    private Date createTime;
    private String deviceId;

    public GwUser() {
    }

    /**
     * Reads in the order writeToParcel writes. Dates travel as epoch milliseconds, -1 for null.
     */
    protected GwUser(Parcel in) {
        userPhone = in.readString();
        userName = in.readString();
        privilege = in.readInt();
        validStartTime = readDate(in);
        validEndTime = readDate(in);
        createTime = readDate(in);
        deviceId = in.readString();
    }

    public static final Creator<GwUser> CREATOR = new Creator<GwUser>() {
        @Override
        public GwUser createFromParcel(Parcel in) {
            return new GwUser(in);
        }

        @Override
        public GwUser[] newArray(int size) {
            return new GwUser[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userPhone);
        dest.writeString(userName);
        dest.writeInt(privilege);
        writeDate(dest, validStartTime);
        writeDate(dest, validEndTime);
        writeDate(dest, createTime);
        dest.writeString(deviceId);
    }

    private static void writeDate(Parcel dest, Date date) {
        dest.writeLong(date == null ? -1L : date.getTime());
    }

    private static Date readDate(Parcel in) {
        long time = in.readLong();
        return time == -1L ? null : new Date(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getPrivilege() {
        return privilege;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    public Date getValidStartTime() {
        return validStartTime;
    }

    public void setValidStartTime(Date validStartTime) {
        this.validStartTime = validStartTime;
    }

    public Date getValidEndTime() {
        return validEndTime;
    }

    public void setValidEndTime(Date validEndTime) {
        this.validEndTime = validEndTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
