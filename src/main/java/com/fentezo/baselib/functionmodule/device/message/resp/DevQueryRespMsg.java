/*
 * Reply to the device query, read by Gson. Devices come grouped by product type: the message holds
 * a list of Product groups, and each group holds Device beans.
 */
package com.fentezo.baselib.functionmodule.device.message.resp;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 设备查询 device_mgmt/device_query 的响应，可分包（见 end）
 */
public class DevQueryRespMsg extends BaseMsg {
    /**
     * 按产品类型分组的设备
     */
    @Expose
    @SerializedName("type_list")
    private List<Product> productList;

    /**
     * Null when the reply has no type_list key, so callers must check for null before looping over
     * the groups.
     */
    public List<Product> getProductList() {
        return productList;
    }

    public void setProductList(List<Product> productList) {
        this.productList = productList;
    }

    /**
     * One group, for example {"product_type":"On/Off Light","device_list":[...]}. Every device in
     * the list shares that type.
     */
    public static class Product {
        /**
         * 组内每个设备的产品类型
         */
        @Expose
        @SerializedName("product_type")
        private String productType;
        @Expose
        @SerializedName("device_list")
        private List<Device> deviceList;

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        /**
         * Null when the group has no device_list key. Each element is a Device bean built by Gson.
         */
        public List<Device> getDeviceList() {
            return deviceList;
        }

        public void setDeviceList(List<Device> deviceList) {
            this.deviceList = deviceList;
        }
    }
}
