/*
 * Holds the activation window of one linkage and carries it two ways. Six fields are marked with
 * @Expose and the gateway's snake_case keys for Gson. writeToParcel and the Parcel constructor
 * carry all eight fields between Android components. autoId and linkageId have no JSON key, so a
 * caller fills them in locally. Both Parcel paths share one fixed field order, and CREATOR is the
 * entry point Android uses to rebuild an instance.
 */
package com.fentezo.baselib.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 联动生效时间实体类
 * The "timer" object of a linkage: the time window in which the linkage is active. type 0 is a
 * date range (startDate..endDate), type 1 repeats on the weekdays of the repeat bit mask. A linkage
 * has at most one row, found by linkageId.
 */
public class LinkageTimer implements Parcelable {
    /**
     * Nullable, unlike the int fields, so the parcel code writes a presence byte ahead of it.
     */
    private Long autoId;
    private int linkageId;
    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("repeat")
    private int repeat;
    @Expose
    @SerializedName("start_time")
    private String startTime;
    @Expose
    @SerializedName("end_time")
    private String endTime;
    @Expose
    @SerializedName("start_date")
    private String startDate;
    @Expose
    @SerializedName("end_date")
    private String endDate;

    public LinkageTimer(Long autoId, int linkageId, int type, int repeat, String startTime,
                        String endTime, String startDate, String endDate) {
        this.autoId = autoId;
        this.linkageId = linkageId;
        this.type = type;
        this.repeat = repeat;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public LinkageTimer() {
    }

    /**
     * Reads in the order writeToParcel writes: a presence byte for autoId, then the rest.
     */
    protected LinkageTimer(Parcel in) {
        // A 0 byte stands for a null autoId; any other byte means a long follows.
        if (in.readByte() == 0) {
            autoId = null;
        } else {
            autoId = in.readLong();
        }
        linkageId = in.readInt();
        type = in.readInt();
        repeat = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
        startDate = in.readString();
        endDate = in.readString();
    }

    /**
     * Android looks up this public static field by name to unparcel single LinkageTimer objects
     * and arrays of them.
     */
    public static final Creator<LinkageTimer> CREATOR = new Creator<LinkageTimer>() {
        @Override
        public LinkageTimer createFromParcel(Parcel in) {
            return new LinkageTimer(in);
        }

        @Override
        public LinkageTimer[] newArray(int size) {
            return new LinkageTimer[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong takes a primitive, so unboxing a null autoId would throw; the flag byte avoids
        // that.
        if (autoId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(autoId);
        }
        // Any field added here must be read at the same point in the Parcel constructor, or every
        // later field is read from the wrong offset.
        dest.writeInt(linkageId);
        dest.writeInt(type);
        dest.writeInt(repeat);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(startDate);
        dest.writeString(endDate);
    }

    /**
     * 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public int getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(int linkageId) {
        this.linkageId = linkageId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRepeat() {
        return repeat;
    }

    /**
     * The value is stored as given; nothing here checks it against type.
     */
    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
