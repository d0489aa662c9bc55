/*
 * Enum of lock credential kinds, each with an int code from getVal (1, 2, 4), that can be passed
 * through an Android Parcel. The parcel carries the ordinal, not that code.
 */
package com.fentezo.baselib.functionmodule.device.messagebean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 密码类型（1：防撬密码；2：指纹；4：IC卡）
 */
public enum DLPwdType implements Parcelable {

    PASSWORD(1),//防撬密码
    FINGERPRINT(2),//指纹
    IC_CARD(4);//IC卡

    private int val;

    public int getVal() {
        return val;
    }

    DLPwdType(int val) {
        this.val = val;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ordinal, so IC_CARD goes in as 2 while getVal gives 4; the writer and the
        // reader must agree on the constant order.
        dest.writeInt(ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DLPwdType> CREATOR = new Creator<DLPwdType>() {
        @Override
        public DLPwdType createFromParcel(Parcel source) {
            // Indexes values() by the read ordinal, so an int outside 0..2 throws
            // ArrayIndexOutOfBoundsException.
            return values()[source.readInt()];
        }

        @Override
        public DLPwdType[] newArray(int size) {
            return new DLPwdType[size];
        }
    };
}
