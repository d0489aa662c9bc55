/*
 * Builds the request for adding a linkage: the caller fills a LinkageAddInfo, sets it on the
 * message, and Gson writes it as the object under the key linkage. That object groups the name,
 * state, mode, delay, a LinkageCondition list, a LinkageResult list and a LinkageTimer. Several
 * JSON keys differ from the Java names, so the @SerializedName values, not the field names, fix
 * the wire format.
 */
package com.fentezo.baselib.functionmodule.smart.linkage.message.send;

import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.fentezo.baselib.beans.LinkageTimer;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @description 增加联动发送消息
 */

public class LinkageAddSendMsg extends BaseMsg {
    @SerializedName(value = "linkage")
    @Expose
    private LinkageAddInfo linkageAddInfo;

    public LinkageAddInfo getLinkageAddInfo() {
        return linkageAddInfo;
    }

    public void setLinkageAddInfo(LinkageAddInfo linkageAddInfo) {
        this.linkageAddInfo = linkageAddInfo;
    }

    /**
     * Plain holder with no checks; a default Gson omits null fields unless serializeNulls is on,
     * while unset ints go out as 0.
     */
    public static class LinkageAddInfo {
        @SerializedName(value = "name")
        @Expose
        private String linkageName;

        /**
         * Sent as a string, not a boolean.
         */
        @SerializedName(value = "state")
        @Expose
        private String state;

        /**
         * Written under the key mode although the field is named TimeMode.
         */
        @SerializedName(value = "mode")
        @Expose
        private int TimeMode;

        @SerializedName(value = "delay")
        @Expose
        private int delay;

        /**
         * This list goes out under the key origin.
         */
        @SerializedName(value = "origin")
        @Expose
        private List<LinkageCondition> conditions;

        /**
         * This list goes out under the key link.
         */
        @SerializedName(value = "link")
        @Expose
        private List<LinkageResult> results;

        @SerializedName(value = "timer")
        @Expose
        private LinkageTimer linkageTimer;

        public String getLinkageName() {
            return linkageName;
        }

        public void setLinkageName(String linkageName) {
            this.linkageName = linkageName;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public int getTimeMode() {
            return TimeMode;
        }

        /**
         * No this. is needed because the parameter timeMode and the field TimeMode differ in case.
         */
        public void setTimeMode(int timeMode) {
            TimeMode = timeMode;
        }

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public List<LinkageCondition> getConditions() {
            return conditions;
        }

        public void setConditions(List<LinkageCondition> conditions) {
            this.conditions = conditions;
        }

        public List<LinkageResult> getResults() {
            return results;
        }

        public void setResults(List<LinkageResult> results) {
            this.results = results;
        }

        public LinkageTimer getLinkageTimer() {
            return linkageTimer;
        }

        public void setLinkageTimer(LinkageTimer linkageTimer) {
            this.linkageTimer = linkageTimer;
        }
    }
}
