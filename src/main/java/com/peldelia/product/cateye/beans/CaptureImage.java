package com.peldelia.product.cateye.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One snapshot taken from a peephole and kept as an image file on the phone. path is the file,
 * time and createTime the file's time in milliseconds. selected is the check mark of the list's
 * edit mode and is not carried through the Parcel.
 */
public class CaptureImage implements Parcelable {

    private String path;
    private long time;
    private long createTime;
    private boolean selected;

    public CaptureImage() {
    }

    /**
     * Reads in the same order as writeToParcel writes.
     */
    protected CaptureImage(Parcel in) {
        path = in.readString();
        time = in.readLong();
        createTime = in.readLong();
    }

    public static final Creator<CaptureImage> CREATOR = new Creator<CaptureImage>() {
        @Override
        public CaptureImage createFromParcel(Parcel in) {
            return new CaptureImage(in);
        }

        @Override
        public CaptureImage[] newArray(int size) {
            return new CaptureImage[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(time);
        dest.writeLong(createTime);
    }
}
