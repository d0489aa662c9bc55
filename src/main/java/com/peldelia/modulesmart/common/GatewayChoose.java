/*
 * Parcelable value holding a gateway mac and alias, exposed through ITimerSupport, with the alias
 * as its display name. Every other interface method returns a fixed zero, false or null, and
 * setChecked stores nothing, so isChecked is always false.
 */
package com.peldelia.modulesmart.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentezo.baselib.smart.ITimerSupport;
import com.google.gson.JsonObject;

public class GatewayChoose implements Parcelable, ITimerSupport {
    private String gatewayMac;
    private String gatewayAlisa;

    /**
     * Reads the fields in the same order writeToParcel writes them, mac then alias; changing one
     * order without the other swaps the two values.
     */
    protected GatewayChoose(Parcel in) {
        gatewayMac = in.readString();
        gatewayAlisa = in.readString();
    }

    public GatewayChoose(String gatewayMac,String gatewayAlisa) {
        this.gatewayMac = gatewayMac;
        this.gatewayAlisa = gatewayAlisa;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gatewayMac);
        dest.writeString(gatewayAlisa);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getDisplayName() {
        // Null when the alias given to the constructor was null.
        return gatewayAlisa;
    }

    /**
     * Required by Parcelable; rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<GatewayChoose> CREATOR = new Creator<GatewayChoose>() {
        @Override
        public GatewayChoose createFromParcel(Parcel in) {
            return new GatewayChoose(in);
        }

        @Override
        public GatewayChoose[] newArray(int size) {
            return new GatewayChoose[size];
        }
    };

    @Override
    public int getDeviceType() {
        return 0;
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
    public JsonObject getDeviceStatus() {
        return null;
    }

    @Override
    public void setDeviceStatus(JsonObject status) {

    }

    @Override
    public String getIrTypeId() {
        return null;
    }

    @Override
    public String getDeviceAttr() {
        return null;
    }

    @Override
    public boolean isSupportTimer() {
        return false;
    }

    @Override
    public boolean isSupportMultiStatus() {
        return false;
    }

    @Override
    public int getControlDelay() {
        return 0;
    }

    @Override
    public int getIdInSmartSupport() {
        return 0;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void setChecked(boolean isChecked) {

    }
}
