package com.peldelia.bean.brivaro;

import java.io.Serializable;
import java.util.List;

/**
 * Door ring records of a peephole (the "ringlist" reply of the peephole SDK), read with fastjson
 * and passed between the older peephole screens as a Serializable extra. Same keys as
 * com.fentezo.baselib.functionmodule.cateye.message.DoorRingRecordListResponse; the older screens
 * read ringtime as text, so this class keeps its own Serializable item.
 */
public class DoorRingRecordListResponse implements Serializable {

    private String method;
    private int max;
    private List<RingsBean> rings;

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

    public List<RingsBean> getRings() {
        return rings;
    }

    public void setRings(List<RingsBean> rings) {
        this.rings = rings;
    }

    /**
     * One ring: ringtime (ms since 1970, as text), bid (peephole), fid (picture file id).
     */
    public static class RingsBean implements Serializable {
        private String ringtime;
        private String bid;
        private String fid;

        public String getRingtime() {
            return ringtime;
        }

        public void setRingtime(String ringtime) {
            this.ringtime = ringtime;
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

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof RingsBean)) {
                return false;
            }
            RingsBean other = (RingsBean) o;
            return eq(fid, other.fid) && eq(bid, other.bid) && eq(ringtime, other.ringtime);
        }

        @Override
        public int hashCode() {
            return (fid == null ? 0 : fid.hashCode()) * 31 + (ringtime == null ? 0 : ringtime.hashCode());
        }

        private static boolean eq(String a, String b) {
            return a == null ? b == null : a.equals(b);
        }
    }
}
