/*
 * Holds process-wide connection and session state in one shared object: gateway and cloud
 * addresses, tokens, login and network-change flags, credentials, and per-category version
 * counters. Callers reach it through getInstance, and every field lives on that single object, so
 * a value one caller sets is what any later getter returns. Most members are plain get/set pairs
 * with no validation, so nulls and zeros pass through unchanged.
 */
package com.peldelia.bean;

public class Config {

    /**
     * Assigned when the class initializes, so getInstance finds it already built.
     */
    private static Config configuration = new Config();
    private boolean isGwLogined;//网关是否登录
    private String gwToken;//网关token
    /**
     * Two distinct bits, 0x01 and 0x02. They are final with constant initializers, so cacheModel
     * below reads 0x02 when it is initialized.
     */
    public final int DATA_CACHE_DB = 0x01;//数据缓存到数据库
    public final int DATA_CACHE_MEMORY = 0x02;//数据缓存到内存数据

    /**
     * A new instance starts with the memory value, 0x02.
     */
    private int cacheModel = DATA_CACHE_MEMORY;
    /**
     * Stays null, and the port stays 0, until setGatewayIP and setGatewayPort are called.
     */
    private String gatewayIP = null;//网关IP
    private int gatewayPort = 0;//网关端口
    private boolean lightIsChange = false;//调光
    private boolean curtainIsChange = false;//窗帘调速

    /**
     * Public counters, one per data category, each starting at 0. The getters and setters near the
     * end of the class read and write these same fields, so a direct write and a setter call
     * change the same value.
     */
    public int currentUserVer;
    public int currentLinkageVer;
    public int currentRoomVer;
    public int currentDeviceVer;
    public int currentTimerVer;
    public int currentSceneVer;

    /**
     * Starts at 0; setCurrentNetType stores any int as given.
     */
    private int currentNetType = 0;//当前网络
    /**
     * Stays null, and the port stays 0, until their setters run, just like the gateway address
     * above.
     */
    private String serverIP = null;//云IP
    private int serverPort = 0;//云端口
    /**
     * This flag and the LAN and remote flags after it are independent. Each setter touches only
     * its own field, so setting one never clears or sets the others.
     */
    private boolean isNetChange = false;//网络是否改动
    private boolean isLanNetChanged;//局域网网络改动
    private boolean isRemoteNetChanged;//远程网络改动
    private boolean isConnected = false;//是否连接服务
    /**
     * Unlike the other credential fields, this starts non-null, so getOpenfirePWD returns the
     * initial string until it is replaced.
     */
    private String openfirePWD = "OPENFIRE_PASSWORD_PLACEHOLDER";//openfire init password
    /**
     * defaultSn and currentSn are separate fields. Changing one leaves the other as it was.
     */
    private String defaultSn = null;//本地网关ID
    private String currentSn;//当前网关ID
    private String currentGwName;//当前网关名称
    /**
     * Starts as the fixed account name root; setGatewayOpenfireACC replaces it.
     */
    private String gatewayOpenfireACC = "root";//openfire登录账号
    private boolean isNeedSendRegId;//是否需要发送regid到服务器
    private boolean isNeedUpdateData;//是否需要刷新数据库
    private boolean isAdmin;//当前用户是否为超级管理员
    private boolean isZoneGet;//是否得到防区信息
    private String moblePhone;//手机号码
    private boolean isChangeUser;//用户是否改变

    /**
     * userName, passWord and localPassWord are plain strings that stay null until set. passWord
     * and localPassWord are independent of each other.
     */
    private String userName;
    private String passWord;

    private boolean isForceLogout;//是否被踢
    private boolean isShow;//是否显示登陆对话框
    private String localPassWord;
    private String remoteToken;//远程token
    private String szToken;
    /**
     * Public with no accessor; it starts at 0 and is read and written directly.
     */
    public int alarm_num;//webview 角标

    /**
     * Returns the shared instance, creating one only when the static field is null. The field is
     * already assigned at class initialization, so the shown code does not reach that branch.
     */
    public static Config getInstance() {
        if (configuration == null) {
            configuration = new Config();
        }
        return configuration;
    }

    public boolean isLanNetChanged() {
        return isLanNetChanged;
    }

    public void setLanNetChanged(boolean lanNetChanged) {
        isLanNetChanged = lanNetChanged;
    }

    public boolean isRemoteNetChanged() {
        return isRemoteNetChanged;
    }

    public void setRemoteNetChanged(boolean remoteNetChanged) {
        isRemoteNetChanged = remoteNetChanged;
    }

    public boolean isGwLogined() {
        return isGwLogined;
    }

    public void setGwLogined(boolean gwLogined) {
        this.isGwLogined = gwLogined;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        this.isShow = show;
    }

    public boolean isNeedUpdateData() {
        return isNeedUpdateData;
    }

    public void setNeedUpdateData(boolean needUpdateData) {
        isNeedUpdateData = needUpdateData;
    }

    public String getMoblePhone() {
        return moblePhone;
    }

    public void setMoblePhone(String moblePhone) {
        this.moblePhone = moblePhone;
    }

    public String getSzToken() {
        return szToken;
    }

    public void setSzToken(String szToken) {
        this.szToken = szToken;
    }

    public boolean isNetChange() {
        return isNetChange;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isForceLogout() {
        return isForceLogout;
    }

    public void setForceLogout(boolean forceLogout) {
        isForceLogout = forceLogout;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    /**
     * Sets only isNetChange; the LAN and remote change flags keep their values.
     */
    public void setNetChange(boolean netChange) {
        isNetChange = netChange;
    }

    public boolean isNeedSendRegId() {
        return isNeedSendRegId;
    }

    public void setNeedSendRegId(boolean needSendRegId) {
        isNeedSendRegId = needSendRegId;
    }

    public boolean isLightIsChange() {
        return lightIsChange;
    }

    public void setLightIsChange(boolean lightIsChange) {
        this.lightIsChange = lightIsChange;
    }

    public boolean isCurtainIsChange() {
        return curtainIsChange;
    }

    public void setCurtainIsChange(boolean curtainIsChange) {
        this.curtainIsChange = curtainIsChange;
    }

    public int getCurrentNetType() {
        return currentNetType;
    }

    public void setCurrentNetType(int currentNetType) {
        this.currentNetType = currentNetType;
    }

    public boolean isChangeUser() {
        return isChangeUser;
    }

    public void setChangeUser(boolean changeUser) {
        isChangeUser = changeUser;
    }

    public String getRemoteToken() {
        return remoteToken;
    }

    public void setRemoteToken(String remoteToken) {
        this.remoteToken = remoteToken;
    }

    public String getGwToken() {
        return gwToken;
    }

    public void setGwToken(String gwToken) {
        this.gwToken = gwToken;
    }

    public String getGatewayIP() {
        return gatewayIP;
    }

    public void setGatewayIP(String gatewayIP) {
        this.gatewayIP = gatewayIP;
    }

    public int getGatewayPort() {
        return gatewayPort;
    }

    public void setGatewayPort(int gatewayPort) {
        this.gatewayPort = gatewayPort;
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getOpenfirePWD() {
        return openfirePWD;
    }

    public void setOpenfirePWD(String openfirePWD) {
        this.openfirePWD = openfirePWD;
    }


    public String getDefaultSn() {
        return defaultSn;
    }

    public void setDefaultSn(String defaultSn) {
        this.defaultSn = defaultSn;
    }

    public String getCurrentSn() {
        return currentSn;
    }

    /**
     * Stores the value as given. Nothing here keeps it in line with defaultSn or currentGwName.
     */
    public void setCurrentSn(String currentSn) {
        this.currentSn = currentSn;
    }

    public String getCurrentGwName() {
        return currentGwName;
    }

    public void setCurrentGwName(String currentGwName) {
        this.currentGwName = currentGwName;
    }

    public String getGatewayOpenfireACC() {
        return gatewayOpenfireACC;
    }

    public void setGatewayOpenfireACC(String gatewayOpenfireACC) {
        this.gatewayOpenfireACC = gatewayOpenfireACC;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getLocalPassWord() {
        return localPassWord;
    }

    public void setLocalPassWord(String localPassWord) {
        this.localPassWord = localPassWord;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public boolean isZoneGet() {
        return isZoneGet;
    }

    public void setZoneGet(boolean zoneGet) {
        isZoneGet = zoneGet;
    }

    public int getCurrentDeviceVer() {
        return currentDeviceVer;
    }

    public void setCurrentDeviceVer(int currentDeviceVer) {
        this.currentDeviceVer = currentDeviceVer;
    }

    public int getCurrentRoomVer() {
        return currentRoomVer;
    }

    public void setCurrentRoomVer(int currentRoomVer) {
        this.currentRoomVer = currentRoomVer;
    }

    public int getCurrentSceneVer() {
        return currentSceneVer;
    }

    public void setCurrentSceneVer(int currentSceneVer) {
        this.currentSceneVer = currentSceneVer;
    }

    public int getCurrentTimerVer() {
        return currentTimerVer;
    }

    public void setCurrentTimerVer(int currentTimerVer) {
        this.currentTimerVer = currentTimerVer;
    }

    public int getCurrentLinkageVer() {
        return currentLinkageVer;
    }

    public void setCurrentLinkageVer(int currentLinkageVer) {
        this.currentLinkageVer = currentLinkageVer;
    }

    public int getCurrentUserVer() {
        return currentUserVer;
    }

    public void setCurrentUserVer(int currentUserVer) {
        this.currentUserVer = currentUserVer;
    }
}
