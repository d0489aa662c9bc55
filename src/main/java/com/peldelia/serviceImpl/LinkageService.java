/*
 * Forwards every linkage call to a private LinkageDao built with each instance. Two kinds of call
 * meet here: the cmd_gateway_linkage_* methods take message fields plus models and may throw
 * JSONException, while the rest take an xutils DbManager and read or write local records. Neither
 * kind checks its arguments, so the DbManager passed in decides which database is touched, and
 * results come back from the DAO unaltered.
 */
package com.peldelia.serviceImpl;

import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.LinckageTimeSettingModel;
import com.peldelia.bean.LinkageModel;
import com.peldelia.bean.LinkageModelLink;
import com.peldelia.bean.LinkageModelOrigin;
import com.peldelia.dao.ILinkageDao;
import com.peldelia.daoImpl.LinkageDao;
import com.peldelia.service.ILinkageService;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

public class LinkageService implements ILinkageService {

    /**
     * Private and never reassigned in this class, so each service keeps the DAO created when it
     * was constructed.
     */
    private ILinkageDao dao = new LinkageDao();

    @Override
    public List<LinkageModel> getAllLinkageInfo(DbManager db) {
        return dao.getAllLinkageInfo(db);
    }

    @Override
    public List<LinkageModelLink> getAllLinkageLinkInfo(DbManager db, String linkage_id) {
        return dao.getAllLinkageLinkInfo(db, linkage_id);
    }

    @Override
    public List<LinkageModelOrigin> getAllLinkageOrigin(DbManager db, String linkage_id) {
        return dao.getAllLinkageOrigin(db, linkage_id);
    }

    @Override
    public void cmd_gateway_linkage_control(String msgID, String from, String to,
                                            String token,LinkageModel model) throws JSONException {
        dao.cmd_gateway_linkage_control(msgID,from,to,token,model);
    }

    /**
     * Add and edit share one argument list: the linkage, its origin list, its link list and the
     * time-setting model go to the DAO together in that order, so all four parts travel in a
     * single call.
     */
    @Override
    public void cmd_gateway_linkage_add(String msgID, String from, String to,
                                        String token, LinkageModel Linkage,
                                        List<LinkageModelOrigin> Origin,
                                        List<LinkageModelLink> Link,
                                        LinckageTimeSettingModel timeSettingModel) throws JSONException {
        dao.cmd_gateway_linkage_add(msgID,from,to,token,Linkage,Origin,Link,timeSettingModel);
    }

    @Override
    public void cmd_gateway_linkage_edit(String msgID, String from, String to,
                                         String token, LinkageModel Linkage,
                                         List<LinkageModelOrigin> Origin,
                                         List<LinkageModelLink> Link,
                                         LinckageTimeSettingModel timeSettingModel) throws JSONException {
        dao.cmd_gateway_linkage_edit(msgID,from,to,token,Linkage,Origin,Link,timeSettingModel);
    }

    /**
     * The whole ID list is handed over in one call rather than one call per ID, and an empty list
     * is passed on as it is.
     */
    @Override
    public void cmd_gateway_linkage_del(String msgID, String from, String to,
                                        String token, List<Integer> linkageIDs) throws JSONException {
        dao.cmd_gateway_linkage_del(msgID,from,to,token,linkageIDs);
    }


    /**
     * Forwards to dao.updateLinkage, a separate DAO method from the one updateLinkageInfo below
     * uses.
     */
    @Override
    public void updateLinkage(DbManager db, LinkageModel linkage) {
        dao.updateLinkage(db,linkage);
    }

    @Override
    public void deleteLinkageInfo(DbManager db, Integer id) {
        dao.deleteLinkageInfo(db,id);
    }

    @Override
    public void updateLinkageInfo(DbManager db, LinkageModel linkage) {
        dao.updateLinkageInfo(db,linkage);
    }

    @Override
    public List<DeviceModel> getLinkageOriginDeviceInfo(DbManager db) {
        return dao.getLinkageOriginDeviceInfo(db);
    }

    @Override
    public void addLinkageInfo(DbManager db, LinkageModel linkage) {
        dao.addLinkageInfo(db,linkage);
    }

    @Override
    public void addLinkageOriginInfo(DbManager db, List<LinkageModelOrigin> originList) {
        dao.addLinkageOriginInfo(db,originList);
    }

    @Override
    public void addLinkageLinkInfo(DbManager db, List<LinkageModelLink> linkList) {
        dao.addLinkageLinkInfo(db,linkList);
    }

    /**
     * Time settings have their own add, get, delete and update calls, keyed by the model or an int
     * linkage ID. addLinkageInfo takes only the LinkageModel, so storing a linkage record through
     * it passes no time setting along.
     */
    @Override
    public void addLinkageTimeSettingInfo(DbManager db, LinckageTimeSettingModel timeSetting) {
        dao.addLinkageTimeSettingInfo(db,timeSetting);
    }


    @Override
    public LinckageTimeSettingModel getLinkageTimeSettingInfo(DbManager db, int linkageId) {
        return dao.getLinkageTimeSettingInfo(db,linkageId);
    }

    @Override
    public void delLinkageTimeSettingInfo(DbManager db, int linkageId) {
        dao.delLinkageTimeSettingInfo(db,linkageId);
    }

    @Override
    public void updateLinkageTimeSettingInfo(DbManager db, LinckageTimeSettingModel timeSettingModel) {
        dao.updateLinkageTimeSettingInfo(db,timeSettingModel);
    }

}
