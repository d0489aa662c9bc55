/*
 * Declares the user contract in two groups. The first is the cmd_remote_* and cmd_gateway_* calls,
 * which take a message id and tel and, for most, a current sn and user number; they return nothing
 * and declare JSONException. The second is the DbManager methods, which store, list, update and
 * delete BwUser rows, with deletion keyed by a tel string. Because the command calls return void,
 * their results must reach the app by some route other than a return value.
 */
package com.peldelia.service;

import com.peldelia.bean.BwUser;
import com.peldelia.bean.Permission;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

public interface IUserService {
    /**
     * Registration takes only tel and a password, with no sn or user number, unlike most of the
     * calls below.
     */
    void cmd_remote_user_reg(String msgId, String tel, String pwd) throws JSONException;
    void cmd_remote_reset_pwd(String msgId, String tel, String currentSn,String currentUserNum) throws JSONException;
    void cmd_remote_user_change_pwd(String msgId, String tel, String newPwd, String currentSn,String currentUserNum) throws JSONException;
    void cmd_remote_sz_token_login(String msgId, String tel,String firstToken) throws JSONException;
    void cmd_remote_jpush_regid_upload(String msgId, String tel, String currentSn,String currentUserNum,String regId) throws JSONException;
    void cmd_remote_token_logout(String msgId, String tel, String currentSn,String currentUserNum) throws JSONException;
    void cmd_remote_app_heartbeat(String msgId, String tel, String currentSn,String currentUserNum) throws JSONException;
    void cmd_remote_user_reg_check(String msgId, String tel, String currentSn,String currentUserNum) throws JSONException;
    void cmd_remote_user_login(String msgId, String tel, String currentSn, String currentUserNum, String pwd) throws JSONException;

    /**
     * Token login takes a current sn but, unlike cmd_remote_user_login, no user number and no
     * password.
     */
    void cmd_remote_user_login_token(String msgId, String tel, String currentSn) throws JSONException;

    /**
     * The interface puts no range on the int length passed alongside tel.
     */
    void cmd_remote_sms_code(String msgId, String tel, int length) throws JSONException;


    /**
     * Queries several users in one call through the tels array, not one call per user.
     */
    void cmd_gateway_user_query(String msgId, String tel, String currentSn,String currentUserNum,String[] tels) throws JSONException;
    void cmd_remote_gw_userlist(String msgId, String tel, String currentSn,String currentUserNum,String gwSn) throws JSONException;
    void cmd_remote_gw_user_add(String msgId, String tel, String currentSn,String currentUserNum,String gwSn,BwUser user) throws JSONException;
    void cmd_remote_gw_user_edit(String msgId, String tel, String currentSn,String currentUserNum,String gwSn,BwUser user) throws JSONException;
    void cmd_remote_gw_user_del(String msgId, String tel, String currentSn,String currentUserNum,String gwSn,BwUser user) throws JSONException;
    void addGwUserList(DbManager db, List<BwUser> bwUserList);
    void addGwUserInfo(DbManager db, BwUser user);
    void deleteUserInfo(DbManager db, String tel);
    List<BwUser> getAllGwUser(DbManager db);
    void updateUserInfo(DbManager db, BwUser user);
    /**
     * The user being looked up is named by targetTel, which is separate from the caller's own tel.
     */
    void cmd_gateway_user_permission_get(String msgId, String tel, String currentSn,String curUserNum,String targetTel) throws JSONException;
    void cmd_gateway_user_permission_set(String msgId, String tel, String currentSn,String curUserNum,Permission permission) throws JSONException;
    void cmd_gateway_app_heartbeat(String msgId, String tel, String currentSn,String curUserNum) throws JSONException;
}
