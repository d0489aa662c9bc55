/*
 * Query message that lists product types under "type_list". Each entry is an object with a single
 * "product_type" string, so two types X and Y become [{"product_type":"X"},{"product_type":"Y"}].
 */
package com.fentezo.baselib.functionmodule.device.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DevQuerySendMsg extends BaseMsg {

    /**
     * The list is stored as given, so changes the caller makes to it later show up in the next
     * serialization.
     */
    @Expose
    @SerializedName("type_list")
    private List<DeviceProductType> productTypeList;

    public List<DeviceProductType> getProductTypeList() {
        return productTypeList;
    }

    public void setProductTypeList(List<DeviceProductType> productTypeList) {
        this.productTypeList = productTypeList;
    }

    /**
     * Static nested so it can be built without a DevQuerySendMsg instance.
     */
    public static class DeviceProductType {

        @Expose
        @SerializedName("product_type")
        private String productType;

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }
    }
}
