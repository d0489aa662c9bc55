package com.fentezo.baselib.functionmodule.device.messagebean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 温控器情景模式下的工作模式，getVal() 为协议中 sys_mode 的取值
 */
public enum ThermostatWorkMode implements Parcelable {

    COOL("cool"),//制冷
    HEAT("heat"),//制热
    FAN("fan_only");//送风

    private final String val;

    ThermostatWorkMode(String val) {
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

    public static final Creator<ThermostatWorkMode> CREATOR = new Creator<ThermostatWorkMode>() {
        @Override
        public ThermostatWorkMode createFromParcel(Parcel source) {
            return values()[source.readInt()];
        }

        @Override
        public ThermostatWorkMode[] newArray(int size) {
            return new ThermostatWorkMode[size];
        }
    };
}
