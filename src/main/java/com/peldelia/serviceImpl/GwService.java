/*
 * Implements IGwService by delegating every method, unchanged, to a GwDao created in the
 * constructor. Two groups share that DAO. The command methods take a message id, tel and
 * identifier or token strings and return nothing. The DbManager methods insert, update or query
 * gateway, version, device, room, scene, zone, timer and linkage records and return the DAO's
 * result. The service holds no other state and does no validation or transaction handling, so
 * grouping several inserts into one unit of work is up to the caller.
 */
package com.peldelia.serviceImpl;

import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.GatewayInfo;
import com.peldelia.bean.LinckageTimeSettingModel;
import com.peldelia.bean.LinkageModel;
import com.peldelia.bean.LinkageModelLink;
import com.peldelia.bean.LinkageModelOrigin;
import com.peldelia.bean.Room;
import com.peldelia.bean.SceneModel;
import com.peldelia.bean.SceneModelContent;
import com.peldelia.bean.TimerModel;
import com.peldelia.bean.TimerModelContent;
import com.peldelia.bean.Version;
import com.peldelia.bean.ZoneModel;
import com.peldelia.bean.ZoneModelSensorList;
import com.peldelia.dao.IGwDao;
import com.peldelia.daoImpl.GwDao;
import com.peldelia.service.IGwService;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

public class GwService implements IGwService {
    /**
     * Sole field, typed as IGwDao and set once in the constructor, so all calls on one instance go
     * to the same DAO.
     */
    private IGwDao dao;

    public GwService() {
        dao = new GwDao();
    }


    /**
     * Passes currentSn in the third position; cmd_remote_query_gw_list_token below takes a token
     * there instead.
     */
    @Override
    public void cmd_remote_query_gw_list(String msgId, String tel, String currentSn) throws JSONException {
        dao.cmd_remote_query_gw_list(msgId, tel, currentSn);
    }

    @Override
    public void cmd_remote_query_gw_list_token(String msgId, String tel, String token) throws JSONException {
        dao.cmd_remote_query_gw_list_token(msgId, tel, token);
    }

    /**
     * Bind takes a token, while unbind in the next method takes an initSn, so the two calls differ
     * in their arguments.
     */
    @Override
    public void cmd_remote_bind_gw(String msgId, String tel, String currentSn, String token) throws JSONException {
        dao.cmd_remote_bind_gw(msgId, tel, currentSn, token);
    }

    @Override
    public void cmd_remote_unbind_gw(String msgId, String tel, String currentSn, String initSn) throws JSONException {
        dao.cmd_remote_unbind_gw(msgId, tel, currentSn, initSn);
    }

    @Override
    public void cmd_remote_gw_user_quit(String msgId, String tel, String currentTel, String initSn) throws JSONException {
        dao.cmd_remote_gw_user_quit(msgId, tel, currentTel, initSn);
    }

    @Override
    public void cmd_remote_gw_set2admin(String msgId, String tel, String currentTel, String initSn, String curUserPermission) throws JSONException {
        dao.cmd_remote_gw_set2admin(msgId, tel, currentTel, initSn, curUserPermission);
    }

    @Override
    public void cmd_remote_edit_gw(String msgId, String tel, String currentTel, String initSn) throws JSONException {
        dao.cmd_remote_edit_gw(msgId, tel, currentTel, initSn);
    }

    /**
     * The argument order here is tel, token, currentSn, sn, which differs from the order most
     * calls use. Since all of them are Strings, a positional mix-up still compiles.
     */
    @Override
    public void cmd_gateway_login(String msgId, String tel, String token, String currentSn, String sn) throws JSONException {
        dao.cmd_gateway_login(msgId, tel, token, currentSn, sn);
    }

    @Override
    public void cmd_gateway_cfg_ver_query(String msgId, String tel, String currentTel, String token) throws JSONException {
        dao.cmd_gateway_cfg_ver_query(msgId, tel, currentTel, token);
    }

    /**
     * initpidList is a single String, not a list type, and is passed through without parsing.
     */
    @Override
    public void cmd_gateway_device_query(String msgId, String tel, String sn, String initSn, String initpidList) throws JSONException {
        dao.cmd_gateway_device_query(msgId, tel, sn, initSn, initpidList);
    }

    @Override
    public void cmd_gateway_room_query(String msgId, String tel, String currentTel, String token) throws JSONException {
        dao.cmd_gateway_room_query(msgId, tel, currentTel, token);
    }

    /**
     * The int id is forwarded as is, and the same holds for inTimerId, inZoneId and inLinkageId in
     * the next three methods; any meaning of particular values is defined in the DAO.
     */
    @Override
    public void cmd_gateway_scene_query(String msgId, String tel, String currentTel, String token, int inSceneId) throws JSONException {
        dao.cmd_gateway_scene_query(msgId, tel, currentTel, token, inSceneId);
    }

    @Override
    public void cmd_gateway_timer_query(String msgId, String tel, String currentTel, String token, int inTimerId) throws JSONException {
        dao.cmd_gateway_timer_query(msgId, tel, currentTel, token, inTimerId);
    }

    @Override
    public void cmd_gateway_zone_query(String msgId, String tel, String currentTel, String token, int inZoneId) throws JSONException {
        dao.cmd_gateway_zone_query(msgId, tel, currentTel, token, inZoneId);
    }

    @Override
    public void cmd_gateway_linkage_query(String msgId, String tel, String currentTel, String token, int inLinkageId) throws JSONException {
        dao.cmd_gateway_linkage_query(msgId, tel, currentTel, token, inLinkageId);
    }

    /**
     * Takes five Strings, as the same-named method in EnvironmentService does, but that one ends
     * with proType rather than token, so arguments meant for one will compile for the other.
     */
    @Override
    public void cmd_gateway_device_state_get_type(String msgId, String tel, String currentTel, String to, String token) throws JSONException {
        dao.cmd_gateway_device_state_get_type(msgId, tel, currentTel, to, token);
    }

    /**
     * The parameter named token is an int here and comes last, so this call passes an integer
     * where other calls pass a token string.
     */
    @Override
    public void cmd_gateway_device_state_get_Id(String msgId, String tel, String currentTel, String to, int token) throws JSONException {
        dao.cmd_gateway_device_state_get_Id(msgId, tel, currentTel, to, token);
    }

    @Override
    public void cmd_gateway_need_sync_time(String msgId, String tel, String currentTel, String to, String token) throws JSONException {
        dao.cmd_gateway_need_sync_time(msgId, tel, currentTel, to, token);
    }

    /**
     * Returns an int from the DAO, unlike the insert methods below, which return boolean; the
     * service interprets neither.
     */
    @Override
    public int updateGwTable(DbManager db, List<GatewayInfo> gatewayInfo) {
        return dao.updateGwTable(db, gatewayInfo);
    }

    @Override
    public boolean insertGwTable(DbManager db, List<GatewayInfo> gatewayInfo) {
        return dao.insertGwTable(db, gatewayInfo);
    }

    @Override
    public boolean insertVersionInfo(DbManager db, List<Version> list) {
        return dao.insertVersionInfo(db, list);
    }

    @Override
    public boolean insertDeviceInfo(DbManager db, List<DeviceModel> deviceModels) {
        return dao.insertDeviceInfo(db, deviceModels);
    }

    @Override
    public boolean insertRoomInfo(DbManager db, List<Room> room) {
        return dao.insertRoomInfo(db, room);
    }

    /**
     * Scenes and zones are inserted together with their child rows in one call each. Timers and
     * linkages use one method per table, so a caller storing those must make each call in turn.
     */
    @Override
    public boolean insertSceneInfo(DbManager db, List<SceneModel> scene, List<SceneModelContent> sceneContents) {
        return dao.insertSceneInfo(db, scene, sceneContents);
    }

    @Override
    public boolean insertZoneInfo(DbManager db, List<ZoneModel> zoneModels, List<ZoneModelSensorList> zoneModelSensorLists) {
        return dao.insertZoneInfo(db, zoneModels, zoneModelSensorLists);
    }

    @Override
    public boolean insertTimerModelInfo(DbManager db, List<TimerModel> timerModels) {
        return dao.insertTimerModelInfo(db, timerModels);
    }

    @Override
    public boolean insertTimerModelContentInfo(DbManager db, List<TimerModelContent> timerModelContents) {
        return dao.insertTimerModelContentInfo(db, timerModelContents);
    }

    /**
     * Linkage data spans four insert methods in this class: models, origins, links and time
     * settings.
     */
    @Override
    public boolean insertLinkageModelInfo(DbManager db, List<LinkageModel> linkageModels) {
        return dao.insertLinkageModelInfo(db, linkageModels);
    }

    @Override
    public boolean insertLinkageModelOriginInfo(DbManager db, List<LinkageModelOrigin> linkageModelOrigins) {
        return dao.insertLinkageModelOriginInfo(db, linkageModelOrigins);
    }

    @Override
    public boolean insertLinkageModelLinkInfo(DbManager db, List<LinkageModelLink> linkageModelLinks) {
        return dao.insertLinkageModelLinkInfo(db, linkageModelLinks);
    }

    @Override
    public boolean insertLinckageTimeSettingModelInfo(DbManager db, List<LinckageTimeSettingModel> linckageTimeSettingModels) {
        return dao.insertLinckageTimeSettingModelInfo(db, linckageTimeSettingModels);
    }

    /**
     * zhuzhi is forwarded untouched, and how it shapes the query is up to the DAO.
     */
    @Override
    public List<GatewayInfo> queryAllGwTable(DbManager db, String zhuzhi) {
        return dao.queryAllGwTable(db,zhuzhi);
    }

    /**
     * Takes only msgId, tel and currentSn, with no token or target, and forwards them as is.
     */
    @Override
    public void cmd_gateway_user_logout(String msgId, String tel, String currentSn) throws JSONException {
        dao.cmd_gateway_user_logout(msgId,tel,currentSn);

    }
}
