package com.peldelia.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "tb_device")
public class DeviceModel implements Serializable {

    /**
     * Kept as text under a column of the same name; this class does no parsing of it.
     */
    @Column(name = "bind_cateye")
    private String bind_cateye;

    /**
     * 设备model
     */
    @Column(name = "model")
    private String model;

    /**
     * 大类id
     */
    @Column(name = "type_id")
    private String type_id;

    /**
     * The key column has autoGen set, so the database generates it on insert. Until a value is
     * assigned, a new object holds the int default of 0.
     */
    @Column(autoGen = true, isId = true, name = "modelId")
    private int modelId;

    /**
     * This field is separate from sn below. The two are stored in different columns and set
     * independently.
     */
    @Column(name = "serialNumber")
    private String serialNumber;

    /**
     * 上级id
     */
    @Column(name = "sn")
    private String sn;

    /**
     * 通道
     */
    @Column(name = "com")
    private int com = -1;

    /**
     * 网络类型 0来自无线 1来自ZigBee 2来自异网 3来自红外 4来自Z-Wave 5其他设备定频发射、无线报警、其他
     */
    @Column(name = "network_type")
    private int network_type = -1;

    /**
     * 1，普通场景设备 2，指令码灯光设备 3，电视，空调等红外设备，门锁，报警 4，窗帘 5，传感器 6，智能插座 7，智能锁 8, WiFi摄像头
     */
    @Column(name = "product_id")
    private int product_id = -1;

    /**
     * setProduct_name does not touch device_attr, so keeping the two consistent is up to the
     * caller.
     */
    @Column(name = "product_name")
    private String product_name;

    /**
     * mac地址
     */
    @Column(name = "mac")
    private String mac;

    /**
     * 设备编号
     */
    @Column(name = "device_id")
    private int device_id = -1;

    /**
     * 软件版本
     */
    @Column(name = "soft_ver")
    private String soft_ver;

    /**
     * 节点类别
     */
    @Column(name = "node_type")
    private int node_type = -1;

    /**
     * 路数
     */
    @Column(name = "endpoint")
    private int endpoint = -1;

    /**
     * 节点
     */
    @Column(name = "node_id")
    private int node_id = -1;

    /**
     * product_name的json标识
     */
    @Column(name = "device_attr")
    private String device_attr;

    /**
     * 硬件版本
     */
    @Column(name = "hard_ver")
    private String hard_ver;

    /**
     * 设备名称
     */
    @Column(name = "device_name")
    private String device_name;

    /**
     * 设备地址
     */
    @Column(name = "address")
    private int address = -1;

    /**
     * 创建时间
     */
    @Column(name = "create_time")
    private String create_time;

    /**
     * 房间id 为-1为未分配
     */
    @Column(name = "room_id")
    private int room_id = -1;

    /**
     * New objects start with false. Its accessors are isNew and setNew.
     */
    @Column(name = "isNew")
    private boolean isNew = false;

    @Column(name = "manufacturer")
    private String manufacturer;

    /**
     * A text column, distinct from the integer product_id. Both are stored and set independently.
     */
    @Column(name = "product_type")
    private String product_type;

    public String getBind_cateye() {
        return bind_cateye;
    }

    public void setBind_cateye(String bind_cateye) {
        this.bind_cateye = bind_cateye;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getCom() {
        return com;
    }

    /**
     * Stores any int, including the -1 default, with no check against a list of channels.
     */
    public void setCom(int com) {
        this.com = com;
    }

    public int getNetwork_type() {
        return network_type;
    }

    /**
     * Takes the code as given; nothing checks that it falls within the 0 to 5 codes described on
     * the field.
     */
    public void setNetwork_type(int network_type) {
        this.network_type = network_type;
    }

    public int getProduct_id() {
        return product_id;
    }

    /**
     * Accepts any int; nothing checks it against the 1 to 8 categories described on the field, and
     * -1 remains possible.
     */
    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public String getSoft_ver() {
        return soft_ver;
    }

    public void setSoft_ver(String soft_ver) {
        this.soft_ver = soft_ver;
    }

    public int getNode_type() {
        return node_type;
    }

    public void setNode_type(int node_type) {
        this.node_type = node_type;
    }

    public int getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(int endpoint) {
        this.endpoint = endpoint;
    }

    public int getNode_id() {
        return node_id;
    }

    public void setNode_id(int node_id) {
        this.node_id = node_id;
    }

    public String getDevice_attr() {
        return device_attr;
    }

    public void setDevice_attr(String device_attr) {
        this.device_attr = device_attr;
    }

    public String getHard_ver() {
        return hard_ver;
    }

    public void setHard_ver(String hard_ver) {
        this.hard_ver = hard_ver;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getRoom_id() {
        return room_id;
    }

    /**
     * Stores any int unchanged, so a caller can reset a device to the default room value by
     * passing -1.
     */
    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }
}
