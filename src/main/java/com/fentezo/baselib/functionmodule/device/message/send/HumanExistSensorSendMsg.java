/*
 * Single message used both to query and to set the parameters of a human presence sensor. Gson
 * writes it as {"device":{"device_id":n,"cmd_list":[{"id":..,"value":..}]}}. The method name on
 * the base message decides whether it is a query or a set.
 */
package com.fentezo.baselib.functionmodule.device.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 人体存在传感器参数查询/设置 device_mgmt/human_exist_sensor_data_query、human_exist_sensor_data_set
 */
public class HumanExistSensorSendMsg extends BaseMsg {
    /**
     * Sent under the key "device". Left null, the key is dropped under Gson's default null
     * handling.
     */
    @Expose
    @SerializedName("device")
    private HumanExistSensorDevice device;

    public HumanExistSensorDevice getDevice() {
        return device;
    }

    public void setDevice(HumanExistSensorDevice device) {
        this.device = device;
    }

    /**
     * Holds the target device and its parameter list, nested inside "device".
     */
    public static class HumanExistSensorDevice {
        @Expose
        @SerializedName("device_id")
        private int deviceId;
        /**
         * 查询时为空列表
         */
        @Expose
        @SerializedName("cmd_list")
        private List<Params> cmdList;

        public int getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * For a query, set an empty list rather than null. An empty list is sent as "cmd_list":[],
         * while a null list drops the key.
         */
        public List<Params> getCmdList() {
            return cmdList;
        }

        public void setCmdList(List<Params> cmdList) {
            this.cmdList = cmdList;
        }
    }

    /**
     * One parameter as an id/value int pair, for example {"id":3,"value":50}. Both are 0 when not
     * set.
     */
    public static class Params {
        /**
         * 参数编号
         */
        @Expose
        @SerializedName("id")
        private int id;
        @Expose
        @SerializedName("value")
        private int value;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
