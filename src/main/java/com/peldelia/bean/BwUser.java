/*
 * Maps one user record to the tb_user table through xUtils column annotations, with pk as the key
 * column. The fields hold a phone number, an alias, a creation time, a privilege level and a
 * validity window. Every time value is kept as a string. The accessors store and return values
 * unchanged, with no validation.
 */
package com.peldelia.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "tb_user")
public class BwUser implements Serializable {

    @Column(isId = true, name = "pk")
    private int pk;//id

    @Column(name="phoneNum")
    private String phoneNum;//电话号码

    @Column(name = "userAlias")
    private String userAlias;//用户昵称

    @Column(name = "createTime")
    private String createTime;

    /**
     * A new user starts at privilege 1 rather than the int default of 0.
     */
    @Column(name = "privilege")
    private int privilege = 1;//用户权限

    /**
     * validTimeStart and validTime are both free text, so any ordering or comparison between them
     * depends on the caller parsing them.
     */
    @Column(name = "validTimeStart")
    private String validTimeStart;

    @Column(name = "validTime")
    private String validTime;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getUserAlias() {
        return userAlias;
    }

    public void setUserAlias(String userAlias) {
        this.userAlias = userAlias;
    }

    public int getPk() {
        return pk;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public int getPrivilege() {
        return privilege;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    public String getValidTimeStart() {
        return validTimeStart;
    }

    public void setValidTimeStart(String validTimeStart) {
        this.validTimeStart = validTimeStart;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }
}
