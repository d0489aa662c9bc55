package com.peldelia.dao;

import org.json.JSONException;

/**
 * Gateway commands for the devices listed by cmd_hisense_getwifiids. cmd_hisense_deletebinduser is
 * overloaded. The five-argument form takes only the phone mac. The nine-argument form also takes
 * operate_id, usr_type (0 means mac, 1 means user id), itemindex and usr_num. Ids and macs are all
 * passed as Strings, so swapping mac and usr in cmd_hisense_addbinduser, or ids and macs in
 * cmd_hisense_getdevicestatus, still compiles.
 */
public interface IHisenseDao {
    /**
     * 获取海信连接是否可用
     *
     * @param gatewayId
     * @param token     密钥
     * @param userId    用户ID
     * @param gwId      网关ID
     */
    void cmd_hisense_getwifistatus(String gatewayId, String token, String userId, String gwId) throws JSONException;

    /**
     * 查询所有添加的海信设备
     *
     * @param gatewayId
     * @param token     密钥
     * @param userId    用户ID
     * @param gwId      网关ID
     */
    void cmd_hisense_getwifiids(String gatewayId, String token, String userId, String gwId) throws JSONException;

    /**
     * 查询某海信设备的状态
     *
     * @param gatewayId
     * @param token     密钥
     * @param userId    用户ID
     * @param gwId      网关ID
     * @param ids       那些设备
     * @param macs      mac地址
     */
    void cmd_hisense_getdevicestatus(String gatewayId, String token, String userId, String gwId, String ids, String macs) throws JSONException;

    /**
     * 设置某设备
     *
     * @param gatewayId
     * @param token     密钥
     * @param userId    用户ID
     * @param gwId      网关ID
     * @param id        设备ID
     * @param command   信息字符串
     * @param level     登陆级别
     * @throws JSONException
     */
    void cmd_hisense_setalias(String gatewayId, String token, String userId, String gwId, String id, String command, String level) throws JSONException;

    /**
     * 添加某设备绑定用户
     *
     * @param gatewayId
     * @param token     密钥
     * @param userId    用户ID
     * @param gwId      网关ID
     * @param mac       手机mac
     * @param usr       手机id
     * @param desc      备注
     */
    void cmd_hisense_addbinduser(String gatewayId, String token, String userId, String gwId, String mac, String usr, String desc) throws JSONException;

    /**
     * 删除绑定设备
     *
     * @param gatewayId
     * @param token      密钥
     * @param userId     用户ID
     * @param gwId       网关ID
     * @param mac        手机mac
     * @param operate_id 设备mac
     * @param usr_type   0：mac 1：用户id
     * @param itemindex  用户索引
     * @param usr_num    用户数目
     */
    void cmd_hisense_deletebinduser(String gatewayId, String token, String userId, String gwId, String mac, String operate_id, int usr_type, int itemindex, int usr_num) throws JSONException;

    /**
     * 删除绑定设备
     *
     * @param gatewayId
     * @param token    密钥
     * @param userId   用户ID
     * @param gwId     网关ID
     * @param mac      手机mac
     */
    void cmd_hisense_deletebinduser(String gatewayId, String token, String userId, String gwId, String mac) throws JSONException;
}
