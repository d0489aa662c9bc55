package com.peldelia.dao;

import com.peldelia.bean.BwUser;
import com.peldelia.bean.Permission;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

/**
 * Most commands take the same four leading Strings. The user add, edit and delete commands also
 * take a user_id String next to userId and the BwUser; both ids are Strings, so a swap compiles
 * unnoticed. cmd_remote_user_reg, cmd_remote_sms_code and the token logins take fewer leading
 * arguments, so argument positions differ between methods. cmd_gateway_user_query takes checktime
 * as a String array. The methods at the end work on the passed DbManager and send nothing.
 */
public interface IUserDao {
    /**
     * 获取网关用户列表
     * @param gatewayId
     * @param token  密钥
     * @param userId 用户ID
     * @param gwId  网关ID
     * @throws JSONException
     */
    public void cmd_remote_gw_userlist(String gatewayId, String token, String userId, String gwId, String user_id) throws JSONException;
    // 添加网关用户
    public void cmd_remote_gw_user_add(String gatewayId, String token, String userId, String gwId, String user_id, BwUser user) throws JSONException;

    // 修改网关用户
    public void cmd_remote_gw_user_edit(String gatewayId, String token, String userId, String gwId, String user_id, BwUser user) throws JSONException;

    // 删除网关用户
    public void cmd_remote_gw_user_del(String gatewayId, String token, String userId, String gwId, String user_id, BwUser user) throws JSONException;

    /**
     * 网关web登陆以后需要定期发送心跳包
     * @param gatewayId
     * @param token  密钥
     * @param userId 用户ID
     * @param gwId  网关ID
     * @throws JSONException
     */
    public void cmd_remote_app_heartbeat(String gatewayId, String token, String userId, String gwId) throws JSONException;

    /**
     * 网关web登陆以后需要定期发送心跳包
     * @param gatewayId
     * @param token  密钥
     * @param userId 用户ID
     * @param gwId  网关ID
     * @throws JSONException
     */
    public void cmd_gateway_app_heartbeat(String gatewayId, String token, String userId, String gwId) throws JSONException;

    /**
     * 请求用户权限查询
     * @param gatewayId
     * @param token  密钥
     * @param userId 用户ID
     * @param gwId  网关ID
     * @param gwuserid  要查询权限的用户ID
     * @throws JSONException
     */
    public void cmd_gateway_user_permission_get(String gatewayId, String token, String userId, String gwId, String gwuserid) throws JSONException;

    /**
     * 设置用户权限
     * @param gatewayId
     * @param token  密钥
     * @param userId 用户ID
     * @param gwId  网关ID
     * @param permission_config 权限设置
     * @throws JSONException
     */
    public void cmd_gateway_user_permission_set(String gatewayId, String token, String userId, String gwId, Permission permission_config) throws JSONException;


    /**
     * 查询网关用户信息.未同步网关用户
     * @param gatewayId
     * @param token
     * @param userId
     * @param gwId g
     * @param checktime 检查时间
     */
    void cmd_gateway_user_query(String gatewayId, String token, String userId, String gwId, String[] checktime) throws JSONException;


    /**
     * 根据手机号注册用户
     * @param gatewayId
     * @param token
     * @param userId
     * @throws JSONException
     */
    public void cmd_remote_user_reg(String gatewayId, String token, String userId) throws JSONException;

    /**
     * 验证码检查
     * @param gatewayId
     * @param token
     * @param userId
     * @param gwId
     * @throws JSONException
     */
    public void cmd_remote_user_reg_check(String gatewayId, String token, String userId, String gwId) throws JSONException;

    /**
     * 手机号，邮箱验证码
     * @param gatewayId
     * @param token
     * @param type
     * @throws JSONException
     */
    public void cmd_remote_sms_code(String gatewayId, String token, int type) throws JSONException;

    /**
     * 用户密码登录
     * @param gatewayId
     * @param token
     * @param userId
     * @param gwId  网关ID
     * @throws JSONException
     */
    public void cmd_remote_user_login(String gatewayId, String token, String userId, String gwId, String pass) throws JSONException;

    /**
     * Logs in with loginToken in place of userId, gwId and a password. Its three String arguments
     * match cmd_remote_sz_token_login, so only the method name tells the two apart.
     */
    public void cmd_remote_user_login_token(String gatewayId, String token, String loginToken) throws JSONException;

    /**
     * Same three String arguments as the method above; the signature cannot tell them apart.
     */
    public void cmd_remote_sz_token_login(String gatewayId, String token, String loginToken) throws JSONException;

    // 远程设置用户登录密码
    public void cmd_remote_user_change_pwd(String gatewayId, String token, String userId, String gwId, String old_password) throws JSONException;

    // 远程重置密码
    public void cmd_remote_reset_pwd(String gatewayId, String token, String userId, String gwId) throws JSONException;

    /**
     * registration_id is the fifth String, after the usual four, so a swap with any of them still
     * compiles.
     */
    public void cmd_remote_jpush_regid_upload(String gatewayId, String token, String userId, String gwId, String registration_id) throws JSONException;

    // 远程退出登陆
    public void cmd_remote_token_logout(String gatewayId, String token, String userId, String gwId) throws JSONException;

    /**
     * 获取所有网关用户
     * @param dbManager
     * @return
     */
    List<BwUser> getAllGwUser(DbManager dbManager);

    /**
     * 根据网关ID和用户ID删除用户
     * @param dbManager
     * @param userId
     */
    void deleteUserInfo(DbManager dbManager, String userId);

    /**
     * 更新用户信息
     * @param dbManager
     * @param user
     */
    void updateUserInfo(DbManager dbManager, BwUser user);

    /**
     * 创建网关用户列表
     * @param dbManager
     * @param userList
     */
    void addGwUserList(DbManager dbManager, List<BwUser> userList);
    /**
     * 添加网关用户信息
     * @param dbManager
     * @param user
     */
    void addGwUserInfo(DbManager dbManager, BwUser user);
}
