/*
 * Groups two Scene objects with an isMulti flag, a deviceId, a status and on and off scene ids,
 * and passes them between Android components as a Parcel. There is no JSON mapping and no logic
 * linking the fields; the setters and getters simply store and return them. writeToParcel and the
 * Parcel constructor must keep the same sequence, which begins with isMulti even though that field
 * is declared third.
 */
package com.fentezo.baselib.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class MultiScene implements Parcelable {

    private Scene sceneOne;
    private Scene sceneTwo;
    private boolean isMulti;
    private int deviceId;
    private int status;
    private int onSceneId;
    private int offSceneId;
    public static final Creator<MultiScene> CREATOR = new Creator<MultiScene>() {
        @Override
        public MultiScene createFromParcel(Parcel in) {
            return new MultiScene(in);
        }

        @Override
        public MultiScene[] newArray(int size) {
            return new MultiScene[size];
        }
    };

    public MultiScene() {
    }

    protected MultiScene(Parcel in) {
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        isMulti = in.readByte() != 0;
        // Scene must implement Parcelable for writeParcelable to accept it. Its class loader lets
        // the Parcel locate its CREATOR, and a null scene reads back as null.
        sceneOne = in.readParcelable(Scene.class.getClassLoader());
        sceneTwo = in.readParcelable(Scene.class.getClassLoader());
        deviceId = in.readInt();
        status = in.readInt();
        onSceneId = in.readInt();
        offSceneId = in.readInt();
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }
    public void setMulti(boolean isMulti) {
        this.isMulti = isMulti;
    }

    public boolean isMulti(){
        return this.isMulti;
    }

    public Scene getSceneOne() {
        return sceneOne;
    }

    public void setSceneOne(Scene sceneOne) {
        this.sceneOne = sceneOne;
    }

    public Scene getSceneTwo() {
        return sceneTwo;
    }

    public void setSceneTwo(Scene sceneTwo) {
        this.sceneTwo = sceneTwo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus(){
        return status;
    }

    public int getOffSceneId() {
        return offSceneId;
    }

    public void setOffSceneId(int offSceneId) {
        this.offSceneId = offSceneId;
    }

    public int getOnSceneId() {
        return onSceneId;
    }

    public void setOnSceneId(int onSceneId) {
        this.onSceneId = onSceneId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isMulti ? 1 : 0));
        dest.writeParcelable(sceneOne, flags);
        dest.writeParcelable(sceneTwo, flags);
        dest.writeInt(deviceId);
        dest.writeInt(status);
        dest.writeInt(onSceneId);
        dest.writeInt(offSceneId);
    }
}
