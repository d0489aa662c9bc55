package com.peldelia.home.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Content of a scanned user/device QR code (JSON, read with Gson): the action (1 add device, 2 add
 * user, 3 device user, 4 user with a panel given by sn/model and its two sub devices, 5 user by
 * phone), the time the code was made (ms, 0 = never expires), the user name and, for panels, the
 * serial number, model and the two sub devices. Passed to the user add screen as the "QrBean"
 * extra.
 */
public class QrBean implements Parcelable {
    private int action;
    private long currentTime;
    private String userName;
    private String sn;
    private String model;
    private QrDevice device1;
    private QrDevice device2;

    public QrBean() {
    }

    protected QrBean(Parcel in) {
        action = in.readInt();
        currentTime = in.readLong();
        userName = in.readString();
        sn = in.readString();
        model = in.readString();
        device1 = in.readParcelable(QrDevice.class.getClassLoader());
        device2 = in.readParcelable(QrDevice.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        dest.writeLong(currentTime);
        dest.writeString(userName);
        dest.writeString(sn);
        dest.writeString(model);
        dest.writeParcelable(device1, flags);
        dest.writeParcelable(device2, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QrBean> CREATOR = new Creator<QrBean>() {
        @Override
        public QrBean createFromParcel(Parcel in) {
            return new QrBean(in);
        }

        @Override
        public QrBean[] newArray(int size) {
            return new QrBean[size];
        }
    };

    public int getAction() {
        return action;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getSn() {
        return sn;
    }

    public String getModel() {
        return model;
    }

    public QrDevice getDevice1() {
        return device1;
    }

    public QrDevice getDevice2() {
        return device2;
    }

    /**
     * One sub device of a scanned panel: its type and attribute.
     */
    public static class QrDevice implements Parcelable {
        private String deviceType;
        private String deviceAttr;

        public QrDevice() {
        }

        protected QrDevice(Parcel in) {
            deviceType = in.readString();
            deviceAttr = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(deviceType);
            dest.writeString(deviceAttr);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<QrDevice> CREATOR = new Creator<QrDevice>() {
            @Override
            public QrDevice createFromParcel(Parcel in) {
                return new QrDevice(in);
            }

            @Override
            public QrDevice[] newArray(int size) {
                return new QrDevice[size];
            }
        };

        public String getDeviceType() {
            return deviceType;
        }

        public String getDeviceAttr() {
            return deviceAttr;
        }
    }
}
