package com.fentezo.baselib.functionmodule.device.messagebean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 温控器情景，getVal() 为协议中 workmode.name 的取值
 */
public enum ThermostatSceneMode implements Parcelable {

    CONSTANT_TEMP("constant"),//恒温
    LEAVE_HOME("leave_home");//离家

    private final String val;

    ThermostatSceneMode(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThermostatSceneMode> CREATOR = new Creator<ThermostatSceneMode>() {
        @Override
        public ThermostatSceneMode createFromParcel(Parcel source) {
            return values()[source.readInt()];
        }

        @Override
        public ThermostatSceneMode[] newArray(int size) {
            return new ThermostatSceneMode[size];
        }
    };
}
