/*
 * Process-wide holder of session settings: app id, server address, stored credentials, server and
 * gateway tokens, login states and a few flags. BwSDK.init fills it from saved preferences at
 * startup, other code reads and updates it through plain accessors, and release() drops the
 * per-login part while keeping user, password and server address. Only the server-or-gateway flag
 * is read and written under a lock.
 */
package com.fentezo.baselib;

public class Config {
    /**
     * Created eagerly when the class loads; together with the private constructor this is the only
     * instance.
     */
    private static final Config CONFIG = new Config();

    private Config() {
    }

    public static Config getInstance() {
        return CONFIG;
    }


    //app ID
    private String appId;

    //服务器 host
    private String serverHost;
    //服务器 端口
    private int serverPort = -1;

    //当前用户
    private String currentUser;
    //服务器连接Token
    private String serverToken;
    //网关连接Token
    private String gatewayToken;

    /**
     * Stored password for the current user; BwSDK.init sets it to an empty string rather than null
     * when none was saved.
     */
    private String userPwd;
    //服务器信息登录状态
    private LoginStatus serverLoginStatus = LoginStatus.NO_LOGIN;

    //网关信息
    private GatewayInfo gatewayInfo;

    /**
     * Not touched by release(), so once set it survives a logout until it is set back explicitly.
     */
    private boolean forceLogout = false;
    //APP版本更新URL
    private String appUpdateUrl;

    /**
     * Reset to false by release() along with the rest of the gateway session.
     */
    private boolean isGatewayAdmin = false;

    //语言选择项
    private int languageIndex;

    //重连时，判断是服务器还是网关
    private boolean currentConnectionIsServer = true;


    //重置登录信息
    public void release() {
        // Leaves appId, currentUser, userPwd, serverHost, serverPort, appUpdateUrl, forceLogout
        // and languageIndex as they are, so a new login can reuse the same account and server.
        serverToken = null;
        serverLoginStatus = LoginStatus.NO_LOGIN;
        gatewayInfo = null;
        isGatewayAdmin = false;
        //重置状态为服务器
        currentConnectionIsServer = true;
        gatewayToken = null;
    }

    //清除网关信息
    public void releaseGateInfo() {
        // Clears only the gateway record; gatewayToken, isGatewayAdmin and the connection flag
        // keep their values, unlike in release().
        gatewayInfo = null;
    }


    public String getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public String getServerToken() {
        return serverToken;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public LoginStatus getServerLoginStatus() {
        return serverLoginStatus;
    }

    public void setServerLoginStatus(LoginStatus serverLoginStatus) {
        this.serverLoginStatus = serverLoginStatus;
    }

    public GatewayInfo getGatewayInfo() {
        return gatewayInfo;
    }

    public void setGatewayInfo(GatewayInfo gatewayInfo) {
        this.gatewayInfo = gatewayInfo;
    }

    public boolean isForceLogout() {
        return forceLogout;
    }

    public void setForceLogout(boolean forceLogout) {
        this.forceLogout = forceLogout;
    }

    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getAppUpdateUrl() {
        return appUpdateUrl;
    }

    public void setAppUpdateUrl(String appUpdateUrl) {
        this.appUpdateUrl = appUpdateUrl;
    }

    public boolean isGatewayAdmin() {
        return isGatewayAdmin;
    }

    public void setGatewayAdmin(boolean gatewayAdmin) {
        isGatewayAdmin = gatewayAdmin;
    }

    public int getLanguageIndex() {
        return languageIndex;
    }

    public void setLanguageIndex(int languageIndex) {
        this.languageIndex = languageIndex;
    }

    /**
     * The lock makes a value written on one thread visible to a reader on another; the other
     * accessors here give no such guarantee.
     */
    public synchronized boolean isCurrentConnectionIsServer() {
        return currentConnectionIsServer;
    }

    public synchronized void setCurrentConnectionIsServer(boolean currentConnectionIsServer) {
        this.currentConnectionIsServer = currentConnectionIsServer;
    }

    public String getGatewayToken() {
        return gatewayToken;
    }

    public void setGatewayToken(String gatewayToken) {
        this.gatewayToken = gatewayToken;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public enum LoginStatus {
        NO_LOGIN,
        LOGIN_SUCCESS,
        LOGIN_FAILED,
        WAIT_TO_LOGIN,
    }

    /**
     * Per-gateway record whose loginStatus starts at NO_LOGIN independently of serverLoginStatus,
     * so server and gateway logins are tracked apart.
     */
    public static class GatewayInfo {
        private String gatewayMac;
        private String gateAlias;
        private LoginStatus loginStatus = LoginStatus.NO_LOGIN;

        public String getGatewayMac() {
            return gatewayMac;
        }

        public void setGatewayMac(String gatewayMac) {
            this.gatewayMac = gatewayMac;
        }

        public LoginStatus getLoginStatus() {
            return loginStatus;
        }

        public void setLoginStatus(LoginStatus loginStatus) {
            this.loginStatus = loginStatus;
        }

        public String getGateAlias() {
            return gateAlias;
        }

        public void setGateAlias(String gateAlias) {
            this.gateAlias = gateAlias;
        }
    }
}
