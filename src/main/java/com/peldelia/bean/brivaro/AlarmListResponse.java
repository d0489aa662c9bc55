package com.peldelia.bean.brivaro;

import java.io.Serializable;
import java.util.List;

/**
 * Alarm message list of a peephole (the "almlist" reply of the peephole SDK), read with fastjson
 * and passed between the older peephole screens as a Serializable extra. Same keys as
 * com.fentezo.baselib.functionmodule.cateye.message.AlarmListResponse, whose item bean is
 * Parcelable and carries time as a number; the older screens read time as text, so this class
 * keeps its own Serializable item.
 */
public class AlarmListResponse implements Serializable {

    private String method;
    private int max;
    private List<AlarmsBean> alarms;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public List<AlarmsBean> getAlarms() {
        return alarms;
    }

    public void setAlarms(List<AlarmsBean> alarms) {
        this.alarms = alarms;
    }

    /**
     * One alarm: aid (alarm id), bid (peephole), name, time (ms since 1970, as text), type,
     * fid (file ids of the pictures or video), pvid (preview picture ids).
     */
    public static class AlarmsBean implements Serializable {
        private String aid;
        private String bid;
        private String name;
        private String time;
        private String create;
        private String type;
        private String alarmDevSn;
        private List<String> fid;
        private List<String> pvid;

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

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getCreate() {
            return create;
        }

        public void setCreate(String create) {
            this.create = create;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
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

        public List<String> getPvid() {
            return pvid;
        }

        public void setPvid(List<String> pvid) {
            this.pvid = pvid;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof AlarmsBean && aid != null && aid.equals(((AlarmsBean) o).aid);
        }

        @Override
        public int hashCode() {
            return aid == null ? 0 : aid.hashCode();
        }
    }
}
