/*
 * Parcelable model for one door-lock credential entry: the device and lock ids, a display index,
 * the user's permission type, the credential type, a name, a password, and optional validity
 * limits. The Parcel constructor and writeToParcel must handle the fields in the same order. Two
 * entries count as the same when deviceId, doorLockId and pwdType match. Sorting uses only
 * showingId. The static helpers split a raw id in the range 0 to 0xFFFF into a permission type and
 * an index within its block, and map a numeric code to a DLPwdType.
 */
package com.fentezo.baselib.functionmodule.device.messagebean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 门锁id model
 */
public class DoorLockID implements Parcelable, Comparable<DoorLockID>{

    private int deviceId;// 设备id
    private int doorLockId;// 门锁id
    private int showingId;  // 显示的序号
    private DLUserPermissionType userPermissionType; // 用户权限类型
    /**
     * Credential kind. Together with deviceId and doorLockId it forms the identity used by equals
     * and hashCode, so changing it on an entry already stored in a HashSet, or used as a HashMap
     * key, leaves that entry unreachable there.
     */
    private DLPwdType pwdType;
    private String name;
    private String pwd;
    /**
     * 密码有效期，{-1}表示长期
     */
    private long validTime = -1;
    /**
     * 密码有效次数，{-1}表示可以无数次使用
     */
    private int validCount = -1;

    /**
     * Leaves validTime and validCount at -1 and the object fields null until the setters run.
     */
    public DoorLockID() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every later value. A null permission or credential type written by writeParcelable
     * comes back as null.
     */
    protected DoorLockID(Parcel in) {
        deviceId = in.readInt();
        doorLockId = in.readInt();
        showingId = in.readInt();
        userPermissionType = in.readParcelable(DLUserPermissionType.class.getClassLoader());
        pwdType = in.readParcelable(DLPwdType.class.getClassLoader());
        name = in.readString();
        pwd = in.readString();
        validTime = in.readLong();
        validCount = in.readInt();
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getDoorLockId() {
        return doorLockId;
    }

    public void setDoorLockId(int doorLockId) {
        this.doorLockId = doorLockId;
    }

    public int getShowingId() {
        return showingId;
    }

    public void setShowingId(int showingId) {
        this.showingId = showingId;
    }

    public DLUserPermissionType getUserPermissionType() {
        return userPermissionType;
    }

    public void setUserPermissionType(DLUserPermissionType userPermissionType) {
        this.userPermissionType = userPermissionType;
    }

    public DLPwdType getPwdType() {
        return pwdType;
    }

    public void setPwdType(DLPwdType pwdType) {
        this.pwdType = pwdType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    public int getValidCount() {
        return validCount;
    }

    public void setValidCount(int validCount) {
        this.validCount = validCount;
    }

    @Override
    public int describeContents() {
        // Nothing here writes file descriptors, so the flag mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deviceId);
        dest.writeInt(doorLockId);
        dest.writeInt(showingId);
        dest.writeParcelable(userPermissionType, flags);
        dest.writeParcelable(pwdType, flags);
        dest.writeString(name);
        dest.writeString(pwd);
        dest.writeLong(validTime);
        dest.writeInt(validCount);
    }

    /**
     * Android calls createFromParcel when rebuilding an entry from a Parcel, and newArray when it
     * needs an array of them.
     */
    public static final Creator<DoorLockID> CREATOR = new Creator<DoorLockID>() {
        @Override
        public DoorLockID createFromParcel(Parcel in) {
            return new DoorLockID(in);
        }

        @Override
        public DoorLockID[] newArray(int size) {
            return new DoorLockID[size];
        }
    };

    /**
     * 按showingId排序 小的在前   大的在后
     */
    @Override
    public int compareTo(DoorLockID o) {
        // Sorts in ascending order: comparing showingId 3 with 7 gives -4, so 3 comes first. Only
        // showingId is compared, so in sorted collections two entries with the same showingId
        // count as equal even when equals says they differ.
        return showingId - o.getShowingId();
    }

    /**
     * deviceId和doorLockId和pwdType指明唯一门锁id
     */
    @Override
    public boolean equals(Object obj) {
        // Name, pwd, showingId, permission type and validity limits are ignored here, and pwdType
        // is compared by reference with ==.
        boolean result = false;
        if (obj instanceof DoorLockID) {
            result = (deviceId == ((DoorLockID) obj).getDeviceId()) && (doorLockId == ((DoorLockID) obj).getDoorLockId()) && (pwdType == ((DoorLockID) obj).getPwdType());
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, so equal entries get equal hashes. For
        // example, deviceId 1, doorLockId 2 and a null pwdType give 31*1+2 = 33, then 33*31+0 =
        // 1023.
        int result = deviceId;
        result = 31 * result + doorLockId;
        result = 31 * result + (pwdType == null ? 0 : pwdType.hashCode());
        return result;
    }

    // ----------------------------------静态工具方法

    /**
     * 按id所在区段（每段16384个）返回用户权限类型，超出范围时按管理员处理
     *
     * @param blockId 原始id
     */
    public static DLUserPermissionType getDLUserType(int blockId) {
        // Each block spans 0x4000 (16384) ids. For example, 0x4005 falls in 0x4000 to 0x7FFF and
        // gives COMMON. Negative ids and ids above 0xFFFF match no branch.
        if (blockId >= 0 && blockId <= 0x3FFF) {
            return DLUserPermissionType.ADMIN;
        } else if (blockId >= 0x4000 && blockId <= 0x7FFF) {
            return DLUserPermissionType.COMMON;
        } else if (blockId >= 0x8000 && blockId <= 0xBFFF) {
            return DLUserPermissionType.SEIZE;
        } else if (blockId >= 0xC000 && blockId <= 0xFFFF) {
            return DLUserPermissionType.TEMP;
        }
        return DLUserPermissionType.ADMIN;
    }

    /**
     * 根据值返回密码类型，未知值按密码处理
     */
    public static DLPwdType getDlPwdType(int value) {
        // Only the codes 1, 2 and 4 are matched; 0, 3 and every other code take the default.
        switch (value) {
            case 1:
                return DLPwdType.PASSWORD;
            case 2:
                return DLPwdType.FINGERPRINT;
            case 4:
                return DLPwdType.IC_CARD;
            default:
                return DLPwdType.PASSWORD;
        }
    }

    /**
     * 原始id = 区段序号 * 16384 + showingId，返回区段内的序号
     *
     * @param id 原始id
     */
    public static int getShowingId(int id) {
        // Starts as id, so input outside 0 to 0xFFFF comes back unchanged: -1 stays -1 and 0x10000
        // stays 65536.
        int showingId = id;
        if (id >= 0 && id <= 0x3FFF) {
            showingId = id - 0x0000;
        } else if (id >= 0x4000 && id <= 0x7FFF) {
            // For 0x4005 this gives 5. For any id from 0 to 0xFFFF the result lies in 0 to 0x3FFF,
            // which lines up with the blocks in getDLUserType.
            showingId = id - 0x4000;
        } else if (id >= 0x8000 && id <= 0xBFFF) {
            showingId = id - 0x8000;
        } else if (id >= 0xC000 && id <= 0xFFFF) {
            showingId = id - 0xC000;
        }
        return showingId;
    }
}
