/*
 * A camera row, mapped by xUtils annotations to table tb_ip_camera and Serializable so it can
 * travel as an intent extra. Identity is the login user, the gateway serial and the uid, with the
 * uid compared ignoring case in both equals and hashCode.
 */
package com.peldelia.activity.ipc;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * An IP camera the user added, stored per login user and gateway serial (loginUserName + sn + uid
 * identify a row, see daoImpl.IPCameraDao). status is the P2P connection state reported by the
 * camera library (2 = online, -1 = not yet connected).
 */
@Table(name = "tb_ip_camera")
public class IPCamera implements Serializable {

    @Column(name = "_id", isId = true, autoGen = true)
    private int _id;

    @Column(name = "loginUserName")
    private String loginUserName;

    @Column(name = "name")
    private String name;

    @Column(name = "uid")
    private String uid;

    @Column(name = "userName")
    private String userName;

    @Column(name = "pwd")
    private String pwd;

    @Column(name = "status")
    private int status;

    @Column(name = "sn")
    private String sn;

    /**
     * Stored as a blob; both constructors leave it null, and only setSnapshot fills it.
     */
    @Column(name = "snapshot")
    private byte[] snapshot;

    /**
     * Constructor without arguments, for building rows when they are read back.
     */
    public IPCamera() {
    }

    /**
     * The key and the snapshot keep their default values.
     */
    public IPCamera(String loginUserName, String name, String uid, String userName, String pwd, int status, String sn) {
        this.loginUserName = loginUserName;
        this.name = name;
        this.uid = uid;
        this.userName = userName;
        this.pwd = pwd;
        this.status = status;
        this.sn = sn;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The uid and pwd accessors go by the names UID and UserPwd.
     */
    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPwd() {
        return pwd;
    }

    public void setUserPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public byte[] getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(byte[] snapshot) {
        this.snapshot = snapshot;
    }

    /**
     * Same camera: same login user, gateway serial and uid (uid compared ignoring case, like the
     * database lookups).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IPCamera)) {
            return false;
        }
        IPCamera other = (IPCamera) o;
        // For example, uids "abc" and "ABC" with the same login user and sn count as the same
        // camera.
        return eq(loginUserName, other.loginUserName) && eq(sn, other.sn)
                && (uid == null ? other.uid == null : uid.equalsIgnoreCase(other.uid));
    }

    @Override
    public int hashCode() {
        int h = loginUserName == null ? 0 : loginUserName.hashCode();
        h = 31 * h + (sn == null ? 0 : sn.hashCode());
        // The uid is upper-cased before hashing, so "abc" and "ABC" hash the same, which keeps
        // hashCode consistent with equalsIgnoreCase.
        return 31 * h + (uid == null ? 0 : uid.toUpperCase().hashCode());
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        // pwd and the snapshot are left out of the text.
        return "IPCamera{loginUserName='" + loginUserName + "', name='" + name + "', uid='" + uid
                + "', userName='" + userName + "', status=" + status + ", sn='" + sn + "'}";
    }
}
