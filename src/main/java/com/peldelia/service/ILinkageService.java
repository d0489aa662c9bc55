package com.peldelia.service;

import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.LinckageTimeSettingModel;
import com.peldelia.bean.LinkageModel;
import com.peldelia.bean.LinkageModelLink;
import com.peldelia.bean.LinkageModelOrigin;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

/**
 * Gateway commands build linkage requests. The local methods keep the same models in the database,
 * keyed by linkage id.
 */
public interface ILinkageService {

    /**
     * 删除联动 cmd_gateway_linkage_del
     *
     * @param type    cmd_gateway_linkage_del
     * @param linkage 要删除的联动ID
     * @throws JSONException
     */
    void cmd_gateway_linkage_del(String type, String cmd, String userName, String password, List<Integer> linkage) throws JSONException;

    /**
     * linkage control cmd_gateway_linkage_control
     *
     * @param username username
     * @param password password
     * @param cmd      cmd
     * @param linkage  联动实体model
     * @throws JSONException
     */
    void cmd_gateway_linkage_control(String type, String cmd, String username, String password, LinkageModel linkage) throws JSONException;

    /**
     * region linkage management (联动管理)
     * 添加联动至数据库 存储
     *
     * @param dbManager db
     * @param linkage   linkage
     */
    void addLinkageInfo(DbManager dbManager, LinkageModel linkage);

    /**
     * Has the same signature as updateLinkageInfo.
     */
    void updateLinkage(DbManager dbManager, LinkageModel linkage);

    /**
     * 获得联动信息
     *
     * @param dbManager db
     * @return 联动信息
     */
    List<LinkageModel> getAllLinkageInfo(DbManager dbManager);

    /**
     * Scoped by gateway id, unlike getAllLinkageInfo.
     */
    List<LinkageModelOrigin> getAllLinkageOrigin(DbManager dbManager, String currentGwId);

    /**
     * Scoped by gateway id in the same way as the origin query.
     */
    List<LinkageModelLink> getAllLinkageLinkInfo(DbManager dbManager, String currentGatewayId);

    /**
     * 联动增添命令 && 联动edit命令
     *
     * @param strType           联动命令类型
     * @param strCmd            事件类型->当前设备所有操作
     * @param username          username
     * @param password          password
     * @param linkageModel      联动主model
     * @param linkageModelLinks 联动连接model
     */
    void cmd_gateway_linkage_edit(String strType, String strCmd, String username, String password, LinkageModel linkageModel, List<LinkageModelOrigin> linkageModelOrigins, List<LinkageModelLink> linkageModelLinks, LinckageTimeSettingModel linckageTimeSettingModel) throws JSONException;

    /**
     * Takes the same arguments as cmd_gateway_linkage_edit. The time setting is sent together with
     * the origins and links.
     */
    void cmd_gateway_linkage_add(String strType, String strCmd, String username, String password, LinkageModel linkageModel, List<LinkageModelOrigin> linkageModelOrigins, List<LinkageModelLink> linkageModelLinks, LinckageTimeSettingModel linckageTimeSettingModel) throws JSONException;

    /**
     * Origins, links and time settings are stored separately from the header added by
     * addLinkageInfo.
     */
    void addLinkageOriginInfo(DbManager db, List<LinkageModelOrigin> linkageModelOrigins);

    void addLinkageLinkInfo(DbManager db, List<LinkageModelLink> linkageModelLinks);

    void addLinkageTimeSettingInfo(DbManager db, LinckageTimeSettingModel linckageTimeSettingModel);

    /**
     * Takes an Integer id, so null can be passed. Time settings are removed separately through
     * delLinkageTimeSettingInfo.
     */
    void deleteLinkageInfo(DbManager db, Integer linkage_id);

    void delLinkageTimeSettingInfo(DbManager db, int linkage_id);

    List<DeviceModel> getLinkageOriginDeviceInfo(DbManager db);

    /**
     * Looks up the time setting by its int linkage id.
     */
    LinckageTimeSettingModel getLinkageTimeSettingInfo(DbManager db, int linkage_id);

    void updateLinkageInfo(DbManager db, LinkageModel linkage);

    void updateLinkageTimeSettingInfo(DbManager db, LinckageTimeSettingModel linkageTimeSetting);
    // endregion linkage management
}
