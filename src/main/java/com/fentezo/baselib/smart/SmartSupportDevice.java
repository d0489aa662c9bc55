/*
 * Base implementation of the four smart-module capability interfaces that holds a checked flag and
 * a cached JSON status and can travel through a Parcel. Support checks are delegated to the helper
 * classes, which read the product type, attribute and model getters; here those getters return
 * null or 0. The status is returned only when at least one of the four checks passes. When it is
 * unset, it is lazily filled from the helper's default for the device.
 */
package com.fentezo.baselib.smart;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentezo.baselib.functionmodule.smart.SmartSupportHelper;
import com.fentezo.baselib.functionmodule.smart.linkage.LinkageSupportHelper;
import com.fentezo.baselib.functionmodule.smart.scene.SceneSupportHelper;
import com.fentezo.baselib.functionmodule.smart.timer.TimerSupportHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class SmartSupportDevice implements Parcelable, ILinConditionSupport, ILinResultSupport, ISceneSupport, ITimerSupport {
    private boolean isChecked;//标识设备是否选中
    private JsonObject deviceStatus;// 存储某个设备状态

    public SmartSupportDevice(){

    }

    /**
     * Reads fields in the same order writeToParcel writes them: checked byte, presence byte, then
     * the JSON text when present.
     */
    protected SmartSupportDevice(Parcel in) {
        isChecked = in.readByte() != 0;
        // A status that is absent stays null and is refilled with the default on the next
        // getDeviceStatus call.
        if(in.readByte() == 1){
            final String json = in.readString();
            if (json != null) {
                deviceStatus = JsonParser.parseString(json).getAsJsonObject();
            }
        }
    }

    public static final Creator<SmartSupportDevice> CREATOR = new Creator<SmartSupportDevice>() {
        @Override
        public SmartSupportDevice createFromParcel(Parcel in) {
            return new SmartSupportDevice(in);
        }

        @Override
        public SmartSupportDevice[] newArray(int size) {
            return new SmartSupportDevice[size];
        }
    };

    public String getIrTypeId() {
        return null;
    }

    public int getIdInSmartSupport() {
        return 0;
    }

    /**
     * Depends on the product type and attribute getters, which return null in this class.
     */
    public boolean isSupportMultiStatus(){
        // 查询该设备是否支持多状态
        return SmartSupportHelper.isMultiStatusSupport(getDeviceProductType(),getDeviceAttr());
    }

    @Override
    public void setDeviceStatus(JsonObject deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    @Override
    public JsonObject getDeviceStatus() {
        // Devices supporting none of the four modules get null, and no default status is created
        // for them.
        if(isSupportLinkageCondition() || isSupportLinkageResult()
                || isSupportScene() || isSupportTimer()){
            return getStatus();
        }
        return null;
    }

    private JsonObject getStatus(){
        if(deviceStatus == null){
            // The default is cached in the field, so later calls and parceling use the same object
            // until setDeviceStatus replaces it.
            deviceStatus = SmartSupportHelper.getDeviceDefaultStatus(getDeviceProductType(), getDeviceAttr(), getDeviceModel());
        }
        return deviceStatus;
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public boolean isSupportLinkageCondition() {
        // Unlike the other three checks, this one passes the identifying strings rather than the
        // device itself.
        return LinkageSupportHelper.linkageConditionSupport(getDeviceProductType(),getDeviceAttr(),getDeviceModel());
    }

    @Override
    public int getCondition() {
        return 0;
    }

    @Override
    public boolean isSupportLinkageResult() {
        return LinkageSupportHelper.linkageResultSupport(this);
    }

    @Override
    public boolean isSupportScene() {
        return SceneSupportHelper.isSceneSupport(this);
    }

    @Override
    public boolean isSupportTimer() {
        return TimerSupportHelper.isTimerSupport(this);
    }

    @Override
    public String getDeviceProductType() {
        return null;
    }

    @Override
    public String getDeviceModel() {
        return null;
    }

    @Override
    public String getDeviceAttr() {
        return null;
    }

    @Override
    public int getDeviceType() {
        return 0;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public int getControlDelay() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isChecked ? 1 : 0));
        // A presence byte tells a missing status apart from a JSON string, since the reader must
        // know whether a string follows.
        if(deviceStatus == null) {
            dest.writeByte((byte)0);
        } else{
            dest.writeByte((byte)1);
            dest.writeString(deviceStatus.toString());
        }
    }
}
