/*
 * Holds one ring record with its ring time, bid and fid; Gson fills it from JSON and Android
 * passes it between components as a Parcelable. compareTo, equals and hashCode all depend only on
 * ringTime. Sorting therefore puts the newest ring first, and two records with the same time are
 * treated as one in hash sets and maps. The selected flag is not written to the Parcel.
 */
package com.fentezo.baselib.functionmodule.cateye.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RingsBean implements Parcelable, Comparable<RingsBean> {

        @Expose
        @SerializedName("ringtime")
        private long ringTime;
        @Expose
        @SerializedName("bid")
        private String bid;
        @Expose
        @SerializedName("fid")
        private String fid;

        private boolean selected ;

        public RingsBean() {}

        /**
         * Reads ringTime, bid and fid in the same order writeToParcel writes them, and the two
         * methods must stay in step.
         */
        protected RingsBean(Parcel in) {
            ringTime = in.readLong();
            bid = in.readString();
            fid = in.readString();
        }

        public long getRingTime() {
            return ringTime;
        }

        public void setRingTime(long ringTime) {
            this.ringTime = ringTime;
        }

        public String getBid() {
            return bid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(ringTime);
            dest.writeString(bid);
            dest.writeString(fid);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<RingsBean> CREATOR = new Creator<RingsBean>() {
            @Override
            public RingsBean createFromParcel(Parcel in) {
                return new RingsBean(in);
            }

            @Override
            public RingsBean[] newArray(int size) {
                return new RingsBean[size];
            }
        };

        // newest first
        @Override
        public int compareTo(RingsBean o) {
            // The arguments are swapped so the sort runs descending: a ringTime of 300 against 100
            // gives Long.compare(100, 300) = -1, so the 300 record comes first.
            return Long.compare(o.getRingTime(), this.ringTime) ;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RingsBean) {
            return ((RingsBean) obj).getRingTime() == this.ringTime;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit time into 32 bits the same way Long.hashCode does, so equal ringTimes
        // get equal hashes as equals requires. For example, ringTime 1L<<32 gives 0x100000001,
        // which casts to 1.
        return (int) (ringTime ^ (ringTime >>> 32));
    }
}
