/*
 * Gson bean that describes adding several devices in one request, serialized under the keys nums,
 * parent_id and light_addr.
 */
package com.fentezo.baselib.functionmodule.device.messagebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 批量 新增设备 信息
 */
public class LoadDeviceAddInfo {
    @Expose
    @SerializedName("nums")
    private int nums;
    /**
     * Stays -1 unless it is set, or unless parent_id is present in the JSON, because Gson uses the
     * implicit no-arg constructor and so runs this initializer.
     */
    @Expose
    @SerializedName("parent_id")
    private int parentId = -1;
    @Expose
    @SerializedName("light_addr")
    private int lightAddr;

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getLightAddr() {
        return lightAddr;
    }

    public void setLightAddr(int lightAddr) {
        this.lightAddr = lightAddr;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }
}
