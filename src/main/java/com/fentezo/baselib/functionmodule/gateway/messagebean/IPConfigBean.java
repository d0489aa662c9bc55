package com.fentezo.baselib.functionmodule.gateway.messagebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 网关网络配置 gateway_mgmt/network_get、network_set 中 "gateway" 的内容
 */
public class IPConfigBean {
    /**
     * 网关MAC
     */
    @Expose
    @SerializedName("sn")
    private String sn;
    /**
     * 0:动态IP(DHCP) 1:静态IP
     */
    @Expose
    @SerializedName("net_mode")
    private int netMode;
    @Expose
    @SerializedName("ip")
    private String ip;
    @Expose
    @SerializedName("port")
    private int port;
    @Expose
    @SerializedName("netmask")
    private String netmask;
    /**
     * 默认网关地址
     */
    @Expose
    @SerializedName("gateway")
    private String gateway;
    @Expose
    @SerializedName("dns")
    private String dns;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getNetMode() {
        return netMode;
    }

    public void setNetMode(int netMode) {
        this.netMode = netMode;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }
}
