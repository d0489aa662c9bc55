/*
 * Maps one gateway record to the tb_gateway table through xUtils column annotations. It holds the
 * gateway's alias, sn, ip and port, the user's privilege and online status, the network settings
 * gateway, dns, netmask and net_mode, and a phone number. gwId is the key column. The accessors
 * store values unchanged, with no checks.
 */
package com.peldelia.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "tb_gateway")
public class GatewayInfo implements Serializable {

    /**
     * autoGen makes the key generated on insert, and the property attribute adds the not null
     * constraint to the column definition.
     */
    @Column(autoGen = true, isId = true, property = "not null", name = "gwId")
    private int gwId;

    @Column(name = "alias")
    private String alias;

    @Column(name = "sn")
    private String sn;

    @Column(name = "ip")
    private String ip;

    /**
     * Defaults to 0 on a new object; setPort stores any int as given.
     */
    @Column(name = "port")
    private int port;

    /**
     * 用户权限
     */
    @Column(name = "privilege")
    private int privilege;

    /**
     * 用户连接状态
     */
    @Column(name = "online")
    private int online;

    /**
     * Text column, kept separately from the ip field above and set on its own.
     */
    @Column(name = "gateway")
    private String gateway;

    @Column(name = "dns")
    private String dns;

    /**
     * 网络模式 0 静态局域网IP
     */
    @Column(name = "net_mode")
    private int net_mode;

    @Column(name = "netmask")
    private String netmask;

    /**
     * Maps to the userTel column. Its setter comes before its getter, unlike the other accessors.
     */
    @Column(name="userTel")
    private String userTel;

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getUserTel() {
        return userTel;
    }

    public int getGwId() {
        return gwId;
    }

    public void setGwId(int gwId) {
        this.gwId = gwId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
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

    public int getPrivilege() {
        return privilege;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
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

    public int getNet_mode() {
        return net_mode;
    }

    public void setNet_mode(int net_mode) {
        this.net_mode = net_mode;
    }

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }
}
