/*
 * Holder for the peephole list reply, made of two parallel lists whose entries share only bid.
 * Entries of one list are matched to the other by that id. PeepHoleBean carries the fields of both
 * nested types in one object. The class only stores values; it neither joins, orders nor validates
 * the lists.
 */
package com.peldelia.bean.brivaro;

import java.io.Serializable;
import java.util.List;

/**
 * The peephole list reply of the peephole SDK, read with fastjson: bdylist (bound peepholes) and
 * onlines (their online state).
 */
public class PeepHoleListResponse implements Serializable {

    private String method;
    /**
     * Stays null unless set, so code reading either list must allow for null as well as empty.
     */
    private List<bdylistBean> bdylist;
    /**
     * Nothing here ties its length or order to bdylist; an entry of either list may have no
     * partner with the same bid.
     */
    private List<OnlinesBean> onlines;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public List<bdylistBean> getBdylist() {
        return bdylist;
    }

    public void setBdylist(List<bdylistBean> bdylist) {
        this.bdylist = bdylist;
    }

    public List<OnlinesBean> getOnlines() {
        return onlines;
    }

    public void setOnlines(List<OnlinesBean> onlines) {
        this.onlines = onlines;
    }

    /**
     * Static nested, so entries exist without an enclosing reply and serialize on their own; its
     * lowercase name is kept as it stands.
     */
    public static class bdylistBean implements Serializable {
        private String bid;
        private String name;
        private String nick;
        /**
         * An int, so a missing role reads as 0 rather than null.
         */
        private int role;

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

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }
    }

    /**
     * One online-state entry per bid; its fields are the online half of PeepHoleBean.
     */
    public static class OnlinesBean implements Serializable {
        private String bid;
        /**
         * An int like role, so an absent status reads as 0, the same as an explicit 0.
         */
        private int status;
        private String nid;
        /**
         * Kept as given; the per-device calls that use it depend on it being copied unchanged.
         */
        private String uid;
        private int localupg;
        /**
         * Both upgrade flags default to 0 when absent, which reads the same as no update.
         */
        private int remoteupg;

        public String getBid() {
            return bid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getNid() {
            return nid;
        }

        public void setNid(String nid) {
            this.nid = nid;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getLocalupg() {
            return localupg;
        }

        public void setLocalupg(int localupg) {
            this.localupg = localupg;
        }

        public int getRemoteupg() {
            return remoteupg;
        }

        public void setRemoteupg(int remoteupg) {
            this.remoteupg = remoteupg;
        }
    }
}
