// Stand-in for the vendor peephole (cat eye) SDK (com.brivaro.*), not served by any registry: only the members the app calls.
package com.brivaro.icvss.utils;

/**
 * Login data of the current account: bid, user name, uid, token and the server addresses the
 * cloud assigned. Strings are "" until set.
 */
public class ClientResourceSingle {

    private static final ClientResourceSingle INSTANCE = new ClientResourceSingle();

    private volatile String userBid = "";
    private volatile String userName = "";
    private volatile String userUid = "";
    private volatile String userToken = "";
    private volatile String distributeCoreIp = "";
    private volatile String distributeNoCoreIp = "";

    private ClientResourceSingle() {
    }

    public static ClientResourceSingle getInstance() {
        return INSTANCE;
    }

    public String getUserBid() {
        return userBid;
    }

    public void setUserBid(String userBid) {
        this.userBid = nz(userBid);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = nz(userName);
    }

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = nz(userUid);
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = nz(userToken);
    }

    public String getDistributeCoreIp() {
        return distributeCoreIp;
    }

    public void setDistributeCoreIp(String distributeCoreIp) {
        this.distributeCoreIp = nz(distributeCoreIp);
    }

    public String getDistributeNoCoreIp() {
        return distributeNoCoreIp;
    }

    public void setDistributeNoCoreIp(String distributeNoCoreIp) {
        this.distributeNoCoreIp = nz(distributeNoCoreIp);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
