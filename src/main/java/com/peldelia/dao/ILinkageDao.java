package com.peldelia.dao;

import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.LinckageTimeSettingModel;
import com.peldelia.bean.LinkageModel;
import com.peldelia.bean.LinkageModelLink;
import com.peldelia.bean.LinkageModelOrigin;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

/**
 * 联动接口类
 */
public interface ILinkageDao {
    /**
     * 添加联动
     *
     * @param gatewayId
     * @param token     密钥
     * @param userId    用户ID
     * @param gwId      网关ID
     * @param linkageModel         联动
     * @param originList           联动触发源
     * @param linkageModelLinkList 联动执行条件
     * @param timeSettingModel     联动时间设置
     * @throws JSONException
     */
    void cmd_gateway_linkage_add(String gatewayId, String token, String userId, String gwId, LinkageModel linkageModel, List<LinkageModelOrigin> originList, List<LinkageModelLink> linkageModelLinkList, LinckageTimeSettingModel timeSettingModel) throws JSONException;

    /**
     * 编辑联动
     *
     * @param gatewayId
     * @param token     密钥
     * @param userId    用户ID
     * @param gwId      网关ID
     * @param linkageModel         联动
     * @param originList           联动触发源
     * @param linkageModelLinkList 联动执行条件
     * @param timeSettingModel     联动时间设置
     * @throws JSONException
     */
    void cmd_gateway_linkage_edit(String gatewayId, String token, String userId, String gwId, LinkageModel linkageModel, List<LinkageModelOrigin> originList, List<LinkageModelLink> linkageModelLinkList, LinckageTimeSettingModel timeSettingModel) throws JSONException;

    /**
     * 删除联动
     *
     * @param gatewayId
     * @param token     密钥
     * @param userId    用户ID
     * @param gwId      网关ID
     * @param linkage_id_list  联动ID列表
     * @throws JSONException
     */
    void cmd_gateway_linkage_del(String gatewayId, String token, String userId, String gwId, List<Integer> linkage_id_list) throws JSONException;

    /**
     * 联动控制
     *
     * @param gatewayId
     * @param token     密钥
     * @param userId    用户ID
     * @param gwId      网关ID
     * @param linkageModel  联动
     * @throws JSONException
     */
    void cmd_gateway_linkage_control(String gatewayId, String token, String userId, String gwId, LinkageModel linkageModel) throws JSONException;

    /**
     * 获取所有联动
     *
     * @param dbManager
     * @return
     */
    List<LinkageModel> getAllLinkageInfo(DbManager dbManager);

    /**
     * 获取所有联动触发源
     *
     * @param dbManager
     * @param linkageId
     * @return
     */
    List<LinkageModelOrigin> getAllLinkageOrigin(DbManager dbManager, String linkageId);

    /**
     * 获取所有联动执行条件
     *
     * @param dbManager
     * @param linkageId
     * @return
     */
    List<LinkageModelLink> getAllLinkageLinkInfo(DbManager dbManager, String linkageId);

    /**
     * 修改联动
     *
     * @param dbManager
     * @param linkageModel
     */
    void updateLinkage(DbManager dbManager, LinkageModel linkageModel);

    /**
     * 通过联动ID删除联动
     *
     * @param dbManager
     * @param linkageId
     */
    void deleteLinkageInfo(DbManager dbManager, Integer linkageId);

    /**
     * 添加联动
     *
     * @param dbManager
     * @param linkageModel
     */
    void addLinkageInfo(DbManager dbManager, LinkageModel linkageModel);

    /**
     * 添加联动执行条件
     *
     * @param dbManager
     * @param listLink
     */
    void addLinkageLinkInfo(DbManager dbManager, List<LinkageModelLink> listLink);

    /**
     * 添加联动触发源
     *
     * @param dbManager
     * @param listOrigin
     */
    void addLinkageOriginInfo(DbManager dbManager, List<LinkageModelOrigin> listOrigin);

    /**
     * 更新联动(名称,图标,是否长期有效,是否启用,备注)
     *
     * @param mDb
     * @param linkageModel
     */
    void updateLinkageInfo(DbManager mDb, LinkageModel linkageModel);

    /**
     * 获取联动设备信息
     * @param dbManager
     * @return
     */
    List<DeviceModel> getLinkageOriginDeviceInfo(DbManager dbManager);

    /**
     * 添加联动时间设置
     * @param dbManager
     * @param linckageTimeSettingModel
     */
    void addLinkageTimeSettingInfo(DbManager dbManager, LinckageTimeSettingModel linckageTimeSettingModel);

    /**
     * 获取联动时间设置
     * @param dbManager
     * @param linkageId
     * @return
     */
    LinckageTimeSettingModel getLinkageTimeSettingInfo(DbManager dbManager, int linkageId);

    /**
     * 修改联动时间设置
     * @param dbManager
     * @param linckageTimeSettingModel
     */
    void updateLinkageTimeSettingInfo(DbManager dbManager, LinckageTimeSettingModel linckageTimeSettingModel);

    /**
     * 删除联动时间设置
     * @param dbManager
     * @param linkageId
     */
    void delLinkageTimeSettingInfo(DbManager dbManager, int linkageId);
}
