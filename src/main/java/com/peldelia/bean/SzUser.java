/*
 * Stores one phone number and its token in a row whose key the database generates.
 */
package com.peldelia.bean;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Row of tb_sz_user: the token the cloud login returned for a phone number.
 */
@Table(name = "tb_sz_user")
public class SzUser implements Serializable {

    /**
     * This key has no accessor, and phoneNum is not unique in the mapping, so the table can hold
     * several tokens for one number.
     */
    @Column(name = "pk", isId = true, autoGen = true)
    private int pk;

    @Column(name = "phoneNum")
    private String phoneNum;

    @Column(name = "token")
    private String token;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
