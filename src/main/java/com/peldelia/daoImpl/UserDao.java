/*
 * Builds the app's user and authentication requests and keeps gateway users in the local database.
 * Each request method builds a JSON envelope with the fields api_version, from, to, msg_id,
 * msg_class, msg_name, msg_type and token. Most also add one nested payload object. The envelope
 * is passed through BwInstructCreator.createFinalInstruction, and the result goes to a sender
 * fixed per method: NetworkManager.sendCmdToServer, sendClientCmd or sendCmdToGateway, or
 * GatewayNettyClient's queue. The storage methods read and write BwUser rows through the DbManager
 * the caller passes in. They catch and print DbException instead of throwing. No request state is
 * kept between calls.
 */
package com.peldelia.daoImpl;

import com.peldelia.bean.BwUser;
import com.peldelia.bean.Permission;
import com.peldelia.dao.IUserDao;
import com.peldelia.instruct.BwInstructCreator;
import com.peldelia.network.GatewayNettyClient;
import com.peldelia.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * user数据收发类
 */

public class UserDao implements IUserDao{

    private DbManager db;

    /**
     * remote
     */
    @Override
    public void cmd_remote_user_reg(String msgId, String tel, String pwd)
            throws JSONException {
        // Registration sends an empty token because there is no session yet. The "to" field is
        // empty because the request names no device, and "from" is the caller's phone number.
        JSONObject json = new JSONObject();
        json.put("api_version", "0.1");
        json.put("from", tel);
        json.put("to", "");
        json.put("msg_id", msgId);
        json.put("msg_class", "app_auth");
        json.put("msg_name", "user_reg");
        json.put("msg_type", "get");
        json.put("token", "");

        // appId and channelID are fixed in this method, while cmd_remote_user_login takes them as
        // arguments.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_pwd", pwd);
        jsonObject.put("appId", "010");
        jsonObject.put("channelID", "030");
        json.put("user", jsonObject);

        String cmd = json.toString();
        // A new creator is made on each call. Only its returned string is sent, never the raw JSON
        // in cmd.
        BwInstructCreator bwInstructCreator = new BwInstructCreator();
        String instruction = bwInstructCreator.createFinalInstruction(cmd);

        NetworkManager.sendCmdToServer(instruction);
    }

    @Override
    public void cmd_remote_user_change_pwd(String msgId, String tel, String token, String old, String newpwd) throws JSONException {

    }

    /**
     * app_auth, user_regcheck remote
     */
    @Override
    public void cmd_remote_user_reg_check(String msgId, String tel,String ntel,String token)
            throws JSONException{
        // Unlike registration, this request carries the caller's token. The sender goes in "from"
        // (tel), and the number being checked goes in the payload (ntel).
        JSONObject json = new JSONObject();
        json.put("api_version", "0.1");
        json.put("from", tel);
        json.put("to", "");
        json.put("msg_id", msgId);
        json.put("msg_class", "app_auth");
        json.put("msg_name", "user_regcheck");
        json.put("msg_type", "get");
        json.put("token", token);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phone_num", ntel);
        json.put("user", jsonObject);

        String cmd = json.toString();
        BwInstructCreator bwInstructCreator = new BwInstructCreator();
        String instruction = bwInstructCreator.createFinalInstruction(cmd);

        NetworkManager.sendCmdToServer(instruction);
    }

    /**
     * app_auth, smscode remote
     */
    @Override
    public void cmd_remote_sms_code(String msgId, String tel, int type)
            throws JSONException {
        // The payload sits under the key "sms", not "user". The int type is passed through
        // unchecked.
        JSONObject json = new JSONObject();
        json.put("api_version", "0.1");
        json.put("from", tel);
        json.put("to", "");
        json.put("msg_id", msgId);
        json.put("msg_class", "app_auth");
        json.put("msg_name", "smscode");
        json.put("msg_type", "get");
        json.put("token", "");

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        json.put("sms", jsonObject);

        String cmd = json.toString();
        BwInstructCreator bwInstructCreator = new BwInstructCreator();
        String instruction = bwInstructCreator.createFinalInstruction(cmd);

        NetworkManager.sendCmdToServer(instruction);
    }

    /**
     * app_auth 重置密码
     */
    @Override
    public void cmd_remote_reset_pwd(String msgId, String tel, String code, String newpwd)
            throws JSONException {
        // The token is empty here. The code and new_pwd in the payload travel together with the
        // phone number in "from".
        JSONObject json = new JSONObject();
        json.put("api_version", "0.1");
        json.put("from", tel);
        json.put("to", "");
        json.put("msg_id", msgId);
        json.put("msg_class", "app_auth");
        json.put("msg_name", "reset_pwd");
        json.put("msg_type", "get");
        json.put("token", "");

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", code);
        jsonObject.put("new_pwd", newpwd);
        json.put("user", jsonObject);

        String cmd = json.toString();
        BwInstructCreator bwInstructCreator = new BwInstructCreator();
        String instruction = bwInstructCreator.createFinalInstruction(cmd);

        NetworkManager.sendCmdToServer(instruction);
    }

    /**
     * app_auth, login remote
     */
    @Override
    public void cmd_remote_user_login(String msgId, String tel, String password,String appID, String channelID)
            throws JSONException {
        // Same request shape as registration, but appID and channelID come from the caller instead
        // of fixed values.
        JSONObject json = new JSONObject();
        json.put("api_version", "0.1");
        json.put("from", tel);
        json.put("to", "");
        json.put("msg_id", msgId);
        json.put("msg_class", "app_auth");
        json.put("msg_name", "user_login");
        json.put("msg_type", "get");
        json.put("token", "");

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_pwd", password);
        jsonObject.put("appId", appID);
        jsonObject.put("channelID", channelID);
        json.put("user", jsonObject);

        String cmd = json.toString();
        BwInstructCreator bwInstructCreator = new BwInstructCreator();
        String instruction = bwInstructCreator.createFinalInstruction(cmd);

        NetworkManager.sendCmdToServer(instruction);
    }

    /**
     * app_auth, login remote
     * 用token登录
     */
    @Override
    public void cmd_remote_user_login_token(String msgId, String tel, String token)
            throws JSONException {
        // Token login has no payload object. The whole request is the envelope, with the token in
        // its header.
        JSONObject json = new JSONObject();
        json.put("api_version", "0.1");
        json.put("from", tel);
        json.put("to", "");
        json.put("msg_id", msgId);
        json.put("msg_class", "app_auth");
        json.put("msg_name", "token_login");
        json.put("msg_type", "get");
        json.put("token", token);

        String cmd = json.toString();
        BwInstructCreator bwInstructCreator = new BwInstructCreator();
        String instruction = bwInstructCreator.createFinalInstruction(cmd);

        NetworkManager.sendCmdToServer(instruction);
    }

    /**
     * gwuser_mgmt, gw_userlist
     */
    @Override
    public void cmd_remote_gw_userlist(String msgId, String from, String to, String token, String sn)
            throws JSONException {
        // Gateway user requests take explicit from and to values, unlike the auth requests. The
        // gateway serial goes under "gateway" here, but under "user" in the add, delete and edit
        // requests.
        JSONObject json = new JSONObject();
        json.put("api_version", "0.1");
        json.put("from", from);
        json.put("to", to);
        json.put("msg_id", msgId);
        json.put("msg_class", "gwuser_mgmt");
        json.put("msg_name", "gw_userlist");
        json.put("msg_type", "get");
        json.put("token", token);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sn", sn);
        json.put("gateway", jsonObject);

        String cmd = json.toString();
        BwInstructCreator bwInstructCreator = new BwInstructCreator();
        String instruction = bwInstructCreator.createFinalInstruction(cmd);

        NetworkManager.sendCmdToServer(instruction);
    }

    /**
     * gwuser_mgmt, gw_user_add
     */
    @Override
    public void cmd_remote_gw_user_add(String msgId, String from, String to, String token, String sn, BwUser user)
            throws JSONException {
        // user must not be null, or the getters throw NullPointerException before anything is
        // sent. With org.json, a put with a null value leaves that key out, so a missing alias or
        // time is simply absent from the payload.
        JSONObject json = new JSONObject();
        json.put("api_version", "0.1");
        json.put("from", from);
        json.put("to", to);
        json.put("msg_id", msgId);
        json.put("msg_class", "gwuser_mgmt");
        json.put("msg_name", "gw_user_add");
        json.put("msg_type", "get");
        json.put("token", token);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sn", sn);
        jsonObject.put("phone_num", user.getPhoneNum());
        jsonObject.put("user_alias", user.getUserAlias());
        jsonObject.put("valid_time_start", user.getValidTimeStart());
        jsonObject.put("valid_time", user.getValidTime());
        json.put("user", jsonObject);

        String cmd = json.toString();
        BwInstructCreator bwInstructCreator = new BwInstructCreator();
        String instruction = bwInstructCreator.createFinalInstruction(cmd);

        NetworkManager.sendCmdToServer(instruction);
    }

    /**
     * gwuser_mgmt, gw_user_del
     */
    @Override
    public void cmd_remote_gw_user_del(String msgId, String from, String to, String token, String sn, BwUser user)
            throws JSONException {
        // Deletion sends only the serial and the phone number. That pair is the only key the
        // request gives for the user.
        JSONObject json = new JSONObject();
        json.put("api_version", "0.1");
        json.put("from", from);
        json.put("to", to);
        json.put("msg_id", msgId);
        json.put("msg_class", "gwuser_mgmt");
        json.put("msg_name", "gw_user_del");
        json.put("msg_type", "get");
        json.put("token", token);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sn", sn);
        jsonObject.put("phone_num", user.getPhoneNum());
        json.put("user", jsonObject);

        String cmd = json.toString();
        BwInstructCreator bwInstructCreator = new BwInstructCreator();
        String instruction = bwInstructCreator.createFinalInstruction(cmd);

        NetworkManager.sendCmdToServer(instruction);
    }

    /**
     * gwuser_mgmt, gw_user_edit
     */
    @Override
    public void cmd_remote_gw_user_edit(String msgId, String from, String to, String token, String sn, BwUser user)
            throws JSONException {
        // The payload fields match cmd_remote_gw_user_add exactly. The two requests differ only in
        // msg_name.
        JSONObject json = new JSONObject();
        json.put("api_version", "0.1");
        json.put("from", from);
        json.put("to", to);
        json.put("msg_id", msgId);
        json.put("msg_class", "gwuser_mgmt");
        json.put("msg_name", "gw_user_edit");
        json.put("msg_type", "get");
        json.put("token", token);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sn", sn);
        jsonObject.put("phone_num", user.getPhoneNum());
        jsonObject.put("user_alias", user.getUserAlias());
        jsonObject.put("valid_time_start", user.getValidTimeStart());
        jsonObject.put("valid_time", user.getValidTime());
        json.put("user", jsonObject);

        String cmd = json.toString();
        BwInstructCreator bwInstructCreator = new BwInstructCreator();
        String instruction = bwInstructCreator.createFinalInstruction(cmd);

        NetworkManager.sendCmdToServer(instruction);
    }

    /**
     * user_mgmt, user_query
     */
    @Override
    public void cmd_gateway_user_query(String msgId, String from, String to, String token, String[] users)
            throws JSONException {
        // This request uses msg_class user_mgmt rather than gwuser_mgmt. It is the only method
        // here that does not go through NetworkManager.
        JSONObject json = new JSONObject();
        json.put("api_version", "0.1");
        json.put("from", from);
        json.put("to", to);
        json.put("msg_id", msgId);
        json.put("msg_class", "user_mgmt");
        json.put("msg_name", "user_query");
        json.put("msg_type", "get");
        json.put("token", token);

        // A null users array still sends the "users" key, with an empty array. Elements are copied
        // in order, duplicates included.
        JSONArray array = new JSONArray();
        if(users != null)
        {
            for(String user : users)
            {
                array.put(user);
            }
        }
        json.put("users", array);

        String cmd = json.toString();
        BwInstructCreator bwInstructCreator = new BwInstructCreator();
        String instruction = bwInstructCreator.createFinalInstruction(cmd);
        // The instruction is handed to the GatewayNettyClient singleton's insertCmd.
        GatewayNettyClient.getInstance().insertCmd(instruction);
    }

    @Override
    public void addGwUserList(DbManager db, List<BwUser> list) {

        // The list replaces the whole BwUser table: every row is deleted, then the list is saved.
        // A null list leaves the table untouched, while an empty list clears it. DbException is
        // printed, not rethrown.
        if(list!=null){
            try {
                db.delete(BwUser.class);
                db.saveBindingId(list);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public List<BwUser> getAllGwUser(DbManager db) {
        // The pre-built empty list is what gets returned if findAll throws. In xUtils,
        // orderBy(column, false) sorts ascending, so the oldest createTime comes first.
        List<BwUser> list = new ArrayList<>();
        try {
            list = db.selector(BwUser.class).orderBy("createTime",false).findAll();
            if(list!=null){
                for (int i=0;i<list.size();i++){
                    // Moves the first user with privilege 0 to the front and keeps the others in
                    // creation order. Example: privileges [1, 0, 2, 0] for A, B, C, D become B, A,
                    // C, D. Only B moves, because the loop breaks.
                    if (list.get(i).getPrivilege()==0){
                        BwUser user = list.get(i);
                        // The loop stops right after the remove and the add at index 0, so the
                        // index i, now out of step with the shifted list, is never used again.
                        list.remove(i);
                        list.add(0,user);
                        break;
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public void addGwUserInfo(DbManager db, BwUser user) {
        // A null user is ignored. saveBindingId inserts the row and writes the generated id back
        // into the bean.
        if(user!=null){
            try {
                db.saveBindingId(user);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateUserInfo(DbManager db,BwUser user){
        try {
            // Rows are matched by phoneNum, so every row with that number is updated. user must be
            // non-null: a NullPointerException is not caught by the DbException handler.
            WhereBuilder whereBuilder = WhereBuilder.b();
            whereBuilder.and("phoneNum", "=",user.getPhoneNum());
            String start = user.getValidTimeStart();
            String end = user.getValidTime();
            String name = user.getUserAlias();
            // Null start or end times are stored as empty strings. The alias is passed through
            // without this default.
            if(start == null)
            {
                start = "";
            }
            if(end == null)
            {
                end = "";
            }
            db.update(BwUser.class, whereBuilder, new KeyValue("validTimeStart",start),
                    new KeyValue("validTime",end),new KeyValue("userAlias",name));
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void deleteUserInfo(DbManager db, String tel) {
        try {
            // Removes every BwUser row whose phoneNum equals tel. If no row matches, nothing
            // changes.
            WhereBuilder builder = WhereBuilder.b();
            builder.and("phoneNum", "=", tel);
            db.delete(BwUser.class, builder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * user_mgmt, user_permission_get
     */
    @Override
    public void cmd_gateway_user_permission_get(String msgId, String from, String to, String token, String tel)
            throws JSONException {
        // Permission requests use msg_class user_mgmt and go out through
        // NetworkManager.sendClientCmd, not sendCmdToServer.
        JSONObject json = new JSONObject();
        json.put("api_version", "0.1");
        json.put("from", from);
        json.put("to", to);
        json.put("msg_id", msgId);
        json.put("msg_class", "user_mgmt");
        json.put("msg_name", "user_permission_get");
        json.put("msg_type", "get");
        json.put("token", token);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phone_num", tel);
        json.put("user", jsonObject);

        String cmd = json.toString();
        BwInstructCreator bwInstructCreator = new BwInstructCreator();
        String instruction = bwInstructCreator.createFinalInstruction(cmd);

        NetworkManager.sendClientCmd(instruction);
    }

    /**
     * user_mgmt, user_permission_set
     */
    @Override
    public void cmd_gateway_user_permission_set(String msgId, String from, String to, String token, Permission permission)
            throws JSONException {
        // This request uses msg_type "set", where the read-style requests in this class use "get".
        JSONObject json = new JSONObject();
        json.put("api_version", "0.1");
        json.put("from", from);
        json.put("to", to);
        json.put("msg_id", msgId);
        json.put("msg_class", "user_mgmt");
        json.put("msg_name", "user_permission_set");
        json.put("msg_type", "set");
        json.put("token", token);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phone_num", permission.getPhoneNum());
        jsonObject.put("lock_user_id", permission.getLock_user_id());
        jsonObject.put("permission", permission.getPermission());

        // device_list is added only when permission is above zero and the list has at least one
        // id. Example: permission 1 with ids [3, 7] gives [{"device_id":3},{"device_id":7}].
        // Permission 0, or a null or empty list, leaves the key out.
        if(permission.getPermission() > 0)
        {
            JSONArray array = new JSONArray();
            List<Integer> deviceList = permission.getDeviceList();
            if(deviceList != null && deviceList.size() > 0)
            {
                for(int i = 0; i < deviceList.size(); i++)
                {
                    Integer id = deviceList.get(i);
                    JSONObject itemObj = new JSONObject();
                    itemObj.put("device_id", id);
                    array.put(itemObj);
                }
                jsonObject.put("device_list", array);
            }
        }
        json.put("user", jsonObject);

        String cmd = json.toString();
        BwInstructCreator bwInstructCreator = new BwInstructCreator();
        String instruction = bwInstructCreator.createFinalInstruction(cmd);

        NetworkManager.sendClientCmd(instruction);
    }

    /**
     * app_auth, token_logout remote
     */
    @Override
    public void cmd_remote_token_logout(String msgId, String from, String to, String token)
            throws JSONException {
        // Logout sends only the envelope with the token being ended.
        JSONObject json = new JSONObject();
        json.put("api_version", "0.1");
        json.put("from", from);
        json.put("to", to);
        json.put("msg_id", msgId);
        json.put("msg_class", "app_auth");
        json.put("msg_name", "token_logout");
        json.put("msg_type", "get");
        json.put("token", token);

        String cmd = json.toString();
        BwInstructCreator bwInstructCreator = new BwInstructCreator();
        String instruction = bwInstructCreator.createFinalInstruction(cmd);

        NetworkManager.sendCmdToServer(instruction);
    }

    /**
     * app_auth, jpush_regid_upload remote
     */
    @Override
    public void cmd_remote_jpush_regid_upload(String msgId, String from, String token, String regId, String chanelID)
            throws JSONException {
        // This envelope has no "to" key at all, unlike the others. The registration id and the
        // channel go under "user".
        JSONObject json = new JSONObject();
        json.put("api_version", "0.1");
        json.put("from", from);
        json.put("msg_id", msgId);
        json.put("msg_class", "app_auth");
        json.put("msg_name", "jpush_regid_upload");
        json.put("msg_type", "set");
        json.put("token", token);

        JSONObject userJO = new JSONObject();
        userJO.put("jpush_regid", regId);
        userJO.put("channelID", chanelID);
        json.put("user", userJO);

        String cmd = json.toString();
        BwInstructCreator bwInstructCreator = new BwInstructCreator();
        String instruction = bwInstructCreator.createFinalInstruction(cmd);

        NetworkManager.sendCmdToServer(instruction);
    }

    /**
     * gw_common, gw_heartbeat, local
     */
    @Override
    public void cmd_gateway_app_heartbeat(String msgId, String from, String to, String token)
            throws JSONException {
        // The only msg_type "ping" request in this class. It is sent straight to the gateway with
        // sendCmdToGateway.
        JSONObject json = new JSONObject();
        json.put("api_version", "0.1");
        json.put("from", from);
        json.put("to", to);
        json.put("msg_id", msgId);
        json.put("msg_class", "gw_common");
        json.put("msg_name", "gw_heartbeat");
        json.put("msg_type", "ping");
        json.put("token", token);

        String cmd = json.toString();
        BwInstructCreator bwInstructCreator = new BwInstructCreator();
        String instruction = bwInstructCreator.createFinalInstruction(cmd);

        NetworkManager.sendCmdToGateway(instruction);
    }

    /**
     * app_common, app_heartbeat, remote
     */
    @Override
    public void cmd_remote_app_heartbeat(String msgId, String from, String to, String token)
            throws JSONException {
        // The app heartbeat uses msg_type "get" and goes to the server, while the gateway
        // heartbeat uses "ping" and goes to the gateway.
        JSONObject json = new JSONObject();
        json.put("api_version", "0.1");
        json.put("from", from);
        json.put("to", to);
        json.put("msg_id", msgId);
        json.put("msg_class", "app_common");
        json.put("msg_name", "app_heartbeat");
        json.put("msg_type", "get");
        json.put("token", token);

        String cmd = json.toString();
        BwInstructCreator bwInstructCreator = new BwInstructCreator();
        String instruction = bwInstructCreator.createFinalInstruction(cmd);

        NetworkManager.sendCmdToServer(instruction);
    }

    @Override
    public void cmd_remote_sz_token_login(String msgId, String tel, String token)
            throws JSONException {
        // Same shape as cmd_remote_user_login_token, with no payload and the token in the header.
        // Only msg_name differs: sz_token_login.
        JSONObject json = new JSONObject();
        json.put("api_version", "0.1");
        json.put("from", tel);
        json.put("to", "");
        json.put("msg_id", msgId);
        json.put("msg_class", "app_auth");
        json.put("msg_name", "sz_token_login");
        json.put("msg_type", "get");
        json.put("token", token);

        String cmd = json.toString();
        BwInstructCreator bwInstructCreator = new BwInstructCreator();
        String instruction = bwInstructCreator.createFinalInstruction(cmd);

        NetworkManager.sendCmdToServer(instruction);
    }

}
