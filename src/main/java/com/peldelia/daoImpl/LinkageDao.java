/*
 * Keeps linkage rules in the local xUtils database and sends linkage_mgmt "set" commands to a
 * gateway. A linkage row (LinkageModel) points to its trigger rows (LinkageModelOrigin) through
 * its originID string and to its action rows (LinkageModelLink) through its linkID string. A
 * time-setting row (LinckageTimeSettingModel) is keyed by linkage_id. The command methods build
 * one JSON envelope, add a linkage payload, pass the text through
 * BwInstructCreator.createFinalInstruction and hand the result to NetworkManager.sendClientCmd.
 * Every database method catches DbException and only prints the stack trace, so callers get no
 * failure signal and readers return whatever the variable held before the query.
 */
package com.peldelia.daoImpl;

import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.LinckageTimeSettingModel;
import com.peldelia.bean.LinkageModel;
import com.peldelia.bean.LinkageModelLink;
import com.peldelia.bean.LinkageModelOrigin;
import com.peldelia.dao.ILinkageDao;
import com.peldelia.instruct.BwInstructCreator;
import com.peldelia.network.NetworkManager;
import com.peldelia.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

public class LinkageDao implements ILinkageDao {

    @Override
    public List<LinkageModel> getAllLinkageInfo(DbManager db) {
        // The empty list is returned only if the query throws; a successful query replaces it with
        // the selector's result.
        List<LinkageModel> dataModelList = new ArrayList<>();
        try {
            // The false flag is the descending switch, so rows come back in ascending id order.
            dataModelList = db.selector(LinkageModel.class).orderBy("id",false).findAll();
        } catch (org.xutils.ex.DbException e) {
            e.printStackTrace();
        }
        return dataModelList;
    }



    @Override
    public List<LinkageModelLink> getAllLinkageLinkInfo(DbManager db, String modelID) {
        List<LinkageModelLink> dataModelList = new ArrayList<>();
        try {
            // modelID is matched against the linkID column, the shared key stored on a
            // LinkageModel, not the linkage's numeric id.
            dataModelList = db.selector(LinkageModelLink.class)
                    .where("linkID", "=",modelID)
                    .findAll();
        } catch (org.xutils.ex.DbException e) {
            e.printStackTrace();
        }
        return dataModelList;
    }

    @Override
    public List<LinkageModelOrigin> getAllLinkageOrigin(DbManager db, String modelID) {
        List<LinkageModelOrigin> dataModelList = new ArrayList<>();
        try {
            // Same lookup as the link query, but keyed by the originID string stored on the parent
            // LinkageModel.
            dataModelList = db.selector(LinkageModelOrigin.class)
                    .where("originID", "=", modelID)
                    .findAll();
        } catch (org.xutils.ex.DbException e) {
            e.printStackTrace();
        }
        return dataModelList;
    }

    @Override
    public void cmd_gateway_linkage_control(String msgId, String from, String to, String token,LinkageModel linkageModel) throws JSONException {
        // Sends only id and state under the linkage_edit name, so a state change goes out without
        // name, delay, timer, origin or link data.
        JSONObject object = new JSONObject();
        // The envelope keys and values here are the same in all four command methods; only
        // msg_name and the payload differ.
        object.put("api_version","0.1");

        object.put("from",from);
        object.put("to",to);
        object.put("msg_id",msgId);
        object.put("msg_class","linkage_mgmt");
        object.put("msg_name","linkage_edit");
        object.put("msg_type","set");
        object.put("token",token);

        JSONObject linkage = new JSONObject();
        linkage.put("id",linkageModel.getId());
        linkage.put("state",linkageModel.getState());
        object.put("linkage",linkage);
        String cmd = object.toString();
        // The string from createFinalInstruction, not the raw JSON, is what gets sent.
        String finalCMD = BwInstructCreator.createFinalInstruction(cmd);
        NetworkManager.sendClientCmd(finalCMD);

    }

    @Override
    public void cmd_gateway_linkage_add(String msgId, String from, String to, String token, LinkageModel linkageModel, List<LinkageModelOrigin> linkageOriginList, List<LinkageModelLink> linkageLinkList,LinckageTimeSettingModel timeSettingModel) throws JSONException {
        // Builds a linkage_add command; unlike the edit command, the payload has no id.
        JSONObject object = new JSONObject();
        object.put("api_version","0.1");

        object.put("from",from);
        object.put("to",to);
        object.put("msg_id",msgId);
        object.put("msg_class","linkage_mgmt");
        object.put("msg_name","linkage_add");
        object.put("msg_type","set");
        object.put("token",token);

        JSONObject linkage = new JSONObject();
        linkage.put("name",linkageModel.getName());
        linkage.put("state",linkageModel.getState());
        linkage.put("delay",linkageModel.getDelay());
        // mode is read from the time-setting model, not from linkageModel, so a time setting is
        // required even when no timer applies.
        linkage.put("mode",timeSettingModel.getMode());

        JSONObject timer = new JSONObject();
        timer.put("type",timeSettingModel.getType());
        if(timeSettingModel.getType()==0){//需要设置时间段
            // A date equal to the value of CommonUtils.getYMD(0,0,0,0,0) is treated as unset and
            // sent as an empty string rather than omitted.
            if(!CommonUtils.getYMD(0,0,0,0,0).equals(timeSettingModel.getStart_date())) {
                timer.put("start_date", timeSettingModel.getStart_date());
            }else{
                timer.put("start_date","");
            }
            if(!CommonUtils.getYMD(0,0,0,0,0).equals(timeSettingModel.getEnd_date())) {
                timer.put("end_date", timeSettingModel.getEnd_date());
            }else{
                timer.put("end_date","");
            }
        }
        // start_time, end_time and repeat are sent for every timer type; only the two dates depend
        // on type 0.
        timer.put("start_time",timeSettingModel.getStart_time());
        timer.put("end_time",timeSettingModel.getEnd_time());
        timer.put("repeat",timeSettingModel.getRepeat());

        linkage.put("timer",timer);



        JSONArray originArray = new JSONArray();
        JSONArray linkArray = new JSONArray();
        // device_status is stored as JSON text and parsed here, so malformed text throws
        // JSONException before anything is sent.
        for (LinkageModelOrigin tmp : linkageOriginList) {
            JSONObject origin = new JSONObject();
            origin.put("device_id", tmp.getDevice_id());
            origin.put("condition", tmp.getCondition());
            JSONObject deviceStatus = new JSONObject(tmp.getDevice_status());
            origin.put("device_status", deviceStatus);
            originArray.put(origin);
        }

        for (LinkageModelLink tmp : linkageLinkList) {
            JSONObject link = new JSONObject();
            link.put("type", tmp.getType());
            link.put("delay", tmp.getDelay());
            // Type 0 is a device action carrying device_id and device_status, and type 1 is a
            // scene carrying scene_id. Any other type sends only type and delay.
            if (tmp.getType() == 0) {
                link.put("device_id", tmp.getDevice_id());
                JSONObject deviceStatus = new JSONObject(tmp.getDevice_status());
                link.put("device_status", deviceStatus);
            } else if (tmp.getType() == 1) {
                link.put("scene_id", tmp.getScene_id());
            }
            linkArray.put(link);
        }
        // Empty origin or link lists still produce empty arrays in the payload.
        linkage.put("origin", originArray);
        linkage.put("link", linkArray);
        object.put("linkage",linkage);
        String cmd = object.toString();
        String finalCMD = BwInstructCreator.createFinalInstruction(cmd);
        NetworkManager.sendClientCmd(finalCMD);
    }

    @Override
    public void cmd_gateway_linkage_edit(String msgId, String from, String to, String token, LinkageModel linkageModel, List<LinkageModelOrigin> linkageOriginList, List<LinkageModelLink> linkageLinkList,LinckageTimeSettingModel timeSettingModel) throws JSONException {
        // Same body as the add command plus the linkage id, so any change to the timer, origin or
        // link layout has to be made in both methods.
        JSONObject object = new JSONObject();
        object.put("api_version","0.1");

        object.put("from",from);
        object.put("to",to);
        object.put("msg_id",msgId);
        object.put("msg_class","linkage_mgmt");
        object.put("msg_name","linkage_edit");
        object.put("msg_type","set");
        object.put("token",token);

        JSONObject linkage = new JSONObject();
        linkage.put("id",linkageModel.getId());
        linkage.put("name",linkageModel.getName());
        linkage.put("state",linkageModel.getState());
        linkage.put("delay",linkageModel.getDelay());
        linkage.put("mode",timeSettingModel.getMode());
        JSONObject timer = new JSONObject();
        timer.put("type",timeSettingModel.getType());
        // Same date rule as the add command: only timer type 0 sends start_date and end_date, and
        // a date equal to the value of getYMD(0,0,0,0,0) goes out as "".
        if(timeSettingModel.getType()==0){//需要设置时间段
            if(!CommonUtils.getYMD(0,0,0,0,0).equals(timeSettingModel.getStart_date())) {
                timer.put("start_date", timeSettingModel.getStart_date());
            }else{
                timer.put("start_date","");
            }
            if(!CommonUtils.getYMD(0,0,0,0,0).equals(timeSettingModel.getEnd_date())) {
                timer.put("end_date", timeSettingModel.getEnd_date());
            }else{
                timer.put("end_date","");
            }
        }
        timer.put("start_time",timeSettingModel.getStart_time());
        timer.put("end_time",timeSettingModel.getEnd_time());
        timer.put("repeat",timeSettingModel.getRepeat());
        linkage.put("timer",timer);


        JSONArray originArray = new JSONArray();
        JSONArray linkArray = new JSONArray();
        // Each origin's device_status text is parsed the same way here; a JSONException aborts the
        // whole edit command before it is sent.
        for (LinkageModelOrigin tmp : linkageOriginList) {
            JSONObject origin = new JSONObject();
            origin.put("device_id", tmp.getDevice_id());
            origin.put("condition", tmp.getCondition());
            JSONObject deviceStatus = new JSONObject(tmp.getDevice_status());
            origin.put("device_status", deviceStatus);
            originArray.put(origin);
        }

        for (LinkageModelLink tmp : linkageLinkList) {
            JSONObject link = new JSONObject();
            link.put("type", tmp.getType());
            link.put("delay", tmp.getDelay());
            // The branch is copied from the add command: type 0 sends device fields, type 1 sends
            // scene_id, and any other type sends only type and delay.
            if (tmp.getType() == 0) {
                link.put("device_id", tmp.getDevice_id());
                JSONObject deviceStatus = new JSONObject(tmp.getDevice_status());
                link.put("device_status", deviceStatus);
            } else if (tmp.getType() == 1) {
                link.put("scene_id", tmp.getScene_id());
            }
            linkArray.put(link);
        }
        linkage.put("origin", originArray);
        linkage.put("link", linkArray);
        object.put("linkage",linkage);
        String cmd = object.toString();
        String finalCMD = BwInstructCreator.createFinalInstruction(cmd);
        NetworkManager.sendClientCmd(finalCMD);
    }

    @Override
    public void cmd_gateway_linkage_del(String msgId, String from, String to, String token, List<Integer> linkageIDList) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("api_version","0.1");
        object.put("from",from);
        object.put("to",to);
        object.put("msg_id",msgId);
        object.put("msg_class","linkage_mgmt");
        object.put("msg_name","linkage_del");
        object.put("msg_type","set");
        object.put("token",token);

        // Each id is wrapped in its own {"id": n} object. For example, ids [3, 7] give
        // [{"id":3},{"id":7}], and an empty list sends an empty linkage_list.
        JSONArray linkageIDArray = new JSONArray();
        for(Integer tmp: linkageIDList){
            JSONObject  linkage = new JSONObject();
            linkage.put("id",tmp);
            linkageIDArray.put(linkage);
        }

        object.put("linkage_list",linkageIDArray);
        String cmd = object.toString();
        String finalCMD = BwInstructCreator.createFinalInstruction(cmd);
        NetworkManager.sendClientCmd(finalCMD);
    }

    @Override
    public void updateLinkage(DbManager db,LinkageModel condition) {
        // A null model is ignored. Otherwise only the state column is rewritten on rows whose id
        // matches.
        if(condition !=null) {
            WhereBuilder whereBuilder = WhereBuilder.b();
            whereBuilder.and("id", "=",condition.getId());
            try {

                db.update(LinkageModel.class, whereBuilder,
                        new KeyValue("state", condition.getState()));
            } catch (org.xutils.ex.DbException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void deleteLinkageInfo(DbManager db, Integer id) {
        // Removes only the LinkageModel row; the origin, link and time-setting rows for this
        // linkage stay in the database.
        try {
            WhereBuilder whereBuilder = WhereBuilder.b();
            whereBuilder.and("id", "=",id);
            db.delete(LinkageModel.class,whereBuilder);
        } catch (org.xutils.ex.DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateLinkageInfo(DbManager db, LinkageModel condition) {
        // Replaces the stored linkage rather than updating columns. The stored row is read first
        // because the deletes need its old originID and linkID, which are gone once the row is
        // deleted.
        if(condition !=null) {
            WhereBuilder whereBuilder = WhereBuilder.b();
            whereBuilder.and("id", "=",condition.getId());
            try {
                LinkageModel dbConditionModel = db.selector(LinkageModel.class)
                        .where("id","=",condition.getId())
                        .findFirst();
                // If no row has this id, nothing is deleted or saved, so an unknown linkage is
                // never inserted by this method.
                if(dbConditionModel!=null){
                    String originID = dbConditionModel.getOriginID();
                    String linkID = dbConditionModel.getLinkID();
                    WhereBuilder whereBuilder_origin = WhereBuilder.b();
                    whereBuilder_origin.and("originID", "=", originID);
                    WhereBuilder whereBuilder_link = WhereBuilder.b();
                    whereBuilder_link.and("linkID", "=", linkID);
                    db.delete(LinkageModelOrigin.class,whereBuilder_origin);
                    db.delete(LinkageModelLink.class,whereBuilder_link);
                    db.delete(LinkageModel.class,whereBuilder);
                    // Only the linkage row is written back. The new origin and link rows are not
                    // saved here and must be written separately, for example with
                    // addLinkageOriginInfo and addLinkageLinkInfo, keyed by the new model's
                    // originID and linkID.
                    db.saveBindingId(condition);
                }
            } catch (org.xutils.ex.DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public List<DeviceModel> getLinkageOriginDeviceInfo(DbManager db) {
        List<DeviceModel> dataModelList = new ArrayList<DeviceModel>();
        try {
            // The where/or chain forms one OR condition, so only devices whose product_type is one
            // of these four strings can be offered as triggers.
            dataModelList = db.selector(DeviceModel.class)
                    .where("product_type","=", "Air Box")
                    .or("product_type","=", "IAS Zone")
                    .or("product_type","=", "Zigbee IO_I")
                    .or("product_type","=", "Door Lock")
                    .findAll();
        } catch (org.xutils.ex.DbException e) {
            e.printStackTrace();
        }
        return dataModelList;
    }

    @Override
    public void addLinkageInfo(DbManager db, LinkageModel linkageModel) {
        // A null model is skipped silently.
        if(linkageModel !=null) {
            try {
                db.saveBindingId(linkageModel);
            } catch (org.xutils.ex.DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addLinkageOriginInfo(DbManager db, List<LinkageModelOrigin> linkageOriginList) {
        // Null or empty lists are skipped; otherwise the whole list is saved in one saveBindingId
        // call.
        if(linkageOriginList !=null &&linkageOriginList.size()>0) {
            try {
                db.saveBindingId(linkageOriginList);
            } catch (org.xutils.ex.DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addLinkageLinkInfo(DbManager db, List<LinkageModelLink> linkageLinkList) {
        // The rule is the same as for origins: null or empty lists are skipped, and a non-empty
        // list is saved in one call.
        if(linkageLinkList !=null &&linkageLinkList.size()>0) {
            try {
                db.saveBindingId(linkageLinkList);
            } catch (org.xutils.ex.DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addLinkageTimeSettingInfo(DbManager db, LinckageTimeSettingModel linckageTimeSettingModel) {
        // A null time setting is skipped silently.
        if (linckageTimeSettingModel != null){
            try {
                db.saveBindingId(linckageTimeSettingModel);
            } catch (org.xutils.ex.DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public LinckageTimeSettingModel getLinkageTimeSettingInfo(DbManager db,int linkage_id) {
        // This default object is returned only if the query throws. A successful query's result,
        // which may be null when no row has this linkage_id, replaces it.
        LinckageTimeSettingModel linckageTimeSettingModel = new LinckageTimeSettingModel();
        try {
            linckageTimeSettingModel = db.selector(LinckageTimeSettingModel.class)
                    .where("linkage_id","=",linkage_id)
                    .findFirst();
        } catch (org.xutils.ex.DbException e) {
            e.printStackTrace();
        }
        return linckageTimeSettingModel;
    }

    @Override
    public void delLinkageTimeSettingInfo(DbManager db, int linkage_id) {
        // Deletes every time-setting row with this linkage_id, not just the first.
        try {
            WhereBuilder whereBuilder = WhereBuilder.b();
            whereBuilder.and("linkage_id", "=", linkage_id);
            db.delete(LinckageTimeSettingModel.class,whereBuilder);
        } catch (org.xutils.ex.DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateLinkageTimeSettingInfo(DbManager db, LinckageTimeSettingModel linckageTimeSettingModel) {
        // Replaces the time setting by deleting all rows with its linkage_id and then saving the
        // new one. This path therefore leaves at most one row per linkage, unless the save fails
        // after the delete.
        if(linckageTimeSettingModel !=null) {
            WhereBuilder whereBuilder = WhereBuilder.b();
            whereBuilder.and("linkage_id", "=",linckageTimeSettingModel.getLinkage_id());
            try {
                db.delete(LinckageTimeSettingModel.class,whereBuilder);
                db.saveBindingId(linckageTimeSettingModel);
            } catch (org.xutils.ex.DbException e) {
                e.printStackTrace();
            }
        }
    }

}
