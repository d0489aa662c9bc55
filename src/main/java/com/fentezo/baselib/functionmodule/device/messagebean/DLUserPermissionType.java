/*
 * Enum of lock user roles with codes 0, 4, 8 and 12 from getVal, passed through an Android Parcel
 * by ordinal instead of by code.
 */
package com.fentezo.baselib.functionmodule.device.messagebean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户类型：0-管理员，4-普通用户，8-劫持用户，12-临时用户
 */
public enum DLUserPermissionType implements Parcelable {

    ADMIN(0),//管理员
    COMMON(4),//普通用户
    SEIZE(8),//劫持用户
    TEMP(12);//临时用户

    private int val;

    public int getVal() {
        return val;
    }

    DLUserPermissionType(int val) {
        this.val = val;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ordinal, so SEIZE is stored as 2 although its code is 8; reordering the
        // constants changes what the reader gets.
        dest.writeInt(ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DLUserPermissionType> CREATOR = new Creator<DLUserPermissionType>() {
        @Override
        public DLUserPermissionType createFromParcel(Parcel source) {
            // Uses the ordinal as an index into values(), so any int outside 0..3 throws
            // ArrayIndexOutOfBoundsException.
            return values()[source.readInt()];
        }

        @Override
        public DLUserPermissionType[] newArray(int size) {
            return new DLUserPermissionType[size];
        }
    };
}
