/*
 * Holds one alarm record that Gson fills from JSON keys such as aid, create and fid, and that
 * Android passes between components as a Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, and CREATOR sends Parcel reads to that constructor.
 * compareTo orders records by create with the newest first, while equals matches records on time
 * only. The selected flag is kept only in memory and is not part of the Parcel.
 */
package com.fentezo.baselib.functionmodule.cateye.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlarmsBean implements Parcelable, Comparable<AlarmsBean> {

    @Expose
    @SerializedName("aid")
    private String aid;
    @Expose
    @SerializedName("bid")
    private String bid;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("time")
    private long time;
    @Expose
    @SerializedName("create")
    private long create;
    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("alarmDevSn")
    private String alarmDevSn;

    /**
     * A list, so one alarm can carry several file ids; the Parcel stores it with writeStringList
     * and rebuilds it with createStringArrayList, so a null list comes back null.
     */
    @Expose
    @SerializedName("fid")
    private List<String> fid;

    @Expose
    @SerializedName("pvid")
    private List<String> pvId;

    /**
     * Not written to the Parcel, so a copy rebuilt from a Parcel always starts unselected.
     */
    private boolean selected;

    public AlarmsBean() {
    }

    /**
     * Reads must follow the same sequence and types as writeToParcel; swapping two long reads such
     * as time and create would silently mix the values rather than fail.
     */
    protected AlarmsBean(Parcel in) {
        aid = in.readString();
        bid = in.readString();
        name = in.readString();
        time = in.readLong();
        create = in.readLong();
        type = in.readInt();
        alarmDevSn = in.readString();
        fid = in.createStringArrayList();
        pvId = in.createStringArrayList();
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getCreate() {
        return create;
    }

    public void setCreate(long create) {
        this.create = create;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAlarmDevSn() {
        return alarmDevSn;
    }

    public void setAlarmDevSn(String alarmDevSn) {
        this.alarmDevSn = alarmDevSn;
    }

    public List<String> getFid() {
        return fid;
    }

    public void setFid(List<String> fid) {
        this.fid = fid;
    }

    public List<String> getPvId() {
        return pvId;
    }

    public void setPvId(List<String> pvId) {
        this.pvId = pvId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aid);
        dest.writeString(bid);
        dest.writeString(name);
        dest.writeLong(time);
        dest.writeLong(create);
        dest.writeInt(type);
        dest.writeString(alarmDevSn);
        dest.writeStringList(fid);
        dest.writeStringList(pvId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlarmsBean> CREATOR = new Creator<AlarmsBean>() {
        @Override
        public AlarmsBean createFromParcel(Parcel in) {
            return new AlarmsBean(in);
        }

        @Override
        public AlarmsBean[] newArray(int size) {
            return new AlarmsBean[size];
        }
    };

    // newest first
    @Override
    public int compareTo(AlarmsBean o) {
        // The arguments are swapped so a larger create sorts first: with this.create 200 and
        // o.create 100, Long.compare(100, 200) gives -1, placing this record ahead. Long.compare
        // avoids the overflow that subtracting two longs and casting to int could hit.
        return Long.compare(o.create, this.create);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AlarmsBean) {
            // Equality looks only at time, so two records with different aid but the same time
            // count as equal, for example in List.contains or List.remove.
            return ((AlarmsBean) obj).getTime() == this.time;
        }
        return false;
    }
}
