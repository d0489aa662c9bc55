/*
 * Parses one raw text message from the network and sends it either to a waiting response listener
 * or to a handler chosen by category and name. The constructor only stores the string. decode
 * checks the marker prefix, strips the header, and reads msg_class, msg_id, msg_type and end. For
 * a response it looks up a ResponseListener by msg_id through ResponseHelper and calls it on the
 * Android main thread. Anything without a listener goes to parseMsgClass, which picks a category
 * method by msg_class; that method builds a handler chosen by msg_name and passes it the whole
 * JSONObject.
 */
package com.peldelia.controller.decoder;

import android.os.Handler;
import android.os.Looper;

import com.peldelia.controller.AppAuth.AppHeartbeat;
import com.peldelia.controller.AppAuth.ForceLogout2;
import com.peldelia.controller.AppAuth.ResetPwd;
import com.peldelia.controller.AppAuth.SmsCode;
import com.peldelia.controller.AppAuth.SzTokenLogin;
import com.peldelia.controller.AppAuth.TokenLogout;
import com.peldelia.controller.AppAuth.UserLogin;
import com.peldelia.controller.AppAuth.UserLoginToken;
import com.peldelia.controller.AppAuth.UserReg;
import com.peldelia.controller.AppAuth.UserRegCheck;
import com.peldelia.controller.ControlMgmt.DeviceControl;
import com.peldelia.controller.ControlMgmt.DeviceStateGet;
import com.peldelia.controller.ControlMgmt.DeviceStateReport;
import com.peldelia.controller.ControlMgmt.IRLearn;
import com.peldelia.controller.ControlMgmt.Identify;
import com.peldelia.controller.ControlMgmt.VoiceControl;
import com.peldelia.controller.DeviceMgmt.BaudQuery;
import com.peldelia.controller.DeviceMgmt.BaudSet;
import com.peldelia.controller.DeviceMgmt.DeviceAdd;
import com.peldelia.controller.DeviceMgmt.DeviceCmdQuery;
import com.peldelia.controller.DeviceMgmt.DeviceDel;
import com.peldelia.controller.DeviceMgmt.DeviceEdit;
import com.peldelia.controller.DeviceMgmt.DeviceInfoReport;
import com.peldelia.controller.DeviceMgmt.DeviceQuery;
import com.peldelia.controller.DeviceMgmt.DeviceReport;
import com.peldelia.controller.DeviceMgmt.DoorLockIDAdd;
import com.peldelia.controller.DeviceMgmt.DoorLockIDDel;
import com.peldelia.controller.DeviceMgmt.DoorLockIDEdit;
import com.peldelia.controller.DeviceMgmt.DoorLockIDQuery;
import com.peldelia.controller.DeviceMgmt.IRDataTransportDeviceEdit;
import com.peldelia.controller.DeviceMgmt.UndefDLidReport;
import com.peldelia.controller.DeviceMgmt.WorkModeConfig;
import com.peldelia.controller.DeviceMgmt.WorkModeGet;
import com.peldelia.controller.GatewayMgmt.GwAliasSet;
import com.peldelia.controller.GatewayMgmt.SetLanguage;
import com.peldelia.controller.GatewayMgmt.ZbNetOpen;
import com.peldelia.controller.GwAppMgmt.GWHeartBeat;
import com.peldelia.controller.GwAppMgmt.GwAppBind;
import com.peldelia.controller.GwAppMgmt.GwAppEdit;
import com.peldelia.controller.GwAppMgmt.GwAppQuery;
import com.peldelia.controller.GwAppMgmt.GwAppQueryToken;
import com.peldelia.controller.GwAppMgmt.GwAppUnBind;
import com.peldelia.controller.GwUserMgmt.GwUser2Admin;
import com.peldelia.controller.GwUserMgmt.GwUserAdd;
import com.peldelia.controller.GwUserMgmt.GwUserDel;
import com.peldelia.controller.GwUserMgmt.GwUserEdit;
import com.peldelia.controller.GwUserMgmt.GwUserList;
import com.peldelia.controller.GwUserMgmt.GwUserQuit;
import com.peldelia.controller.LinkageMgmt.LinkageAdd;
import com.peldelia.controller.LinkageMgmt.LinkageControl;
import com.peldelia.controller.LinkageMgmt.LinkageDel;
import com.peldelia.controller.LinkageMgmt.LinkageEdit;
import com.peldelia.controller.LinkageMgmt.LinkageQuery;
import com.peldelia.controller.MsgMgmt.GetEmail;
import com.peldelia.controller.MsgMgmt.GetsmsBalance;
import com.peldelia.controller.MsgMgmt.MsgPushGetConfig;
import com.peldelia.controller.MsgMgmt.MsgPushSetConfig;
import com.peldelia.controller.MsgMgmt.MsgQuery;
import com.peldelia.controller.MsgMgmt.MsgReport;
import com.peldelia.controller.MsgMgmt.SetEmail;
import com.peldelia.controller.MsgMgmt.UnReadNumGet;
import com.peldelia.controller.PowerMgmt.PowerRecordQuery;
import com.peldelia.controller.RoomMgmt.RoomAdd;
import com.peldelia.controller.RoomMgmt.RoomDel;
import com.peldelia.controller.RoomMgmt.RoomEdit;
import com.peldelia.controller.RoomMgmt.RoomQuery;
import com.peldelia.controller.SceneMgmt.SceneAdd;
import com.peldelia.controller.SceneMgmt.SceneDel;
import com.peldelia.controller.SceneMgmt.SceneDevAddReport;
import com.peldelia.controller.SceneMgmt.SceneEdit;
import com.peldelia.controller.SceneMgmt.SceneExe;
import com.peldelia.controller.SceneMgmt.SceneQuery;
import com.peldelia.controller.TimerMgmt.TimerAdd;
import com.peldelia.controller.TimerMgmt.TimerControl;
import com.peldelia.controller.TimerMgmt.TimerDel;
import com.peldelia.controller.TimerMgmt.TimerEdit;
import com.peldelia.controller.TimerMgmt.TimerQuery;
import com.peldelia.controller.UserMgmt.ForceLogout;
import com.peldelia.controller.UserMgmt.GwUserLogin;
import com.peldelia.controller.UserMgmt.TimeSync;
import com.peldelia.controller.UserMgmt.UserPermissionGet;
import com.peldelia.controller.UserMgmt.UserPermissionSet;
import com.peldelia.controller.UserMgmt.UserQuery;
import com.peldelia.controller.VersionMgmt.CfgVerQuery;
import com.peldelia.controller.VersionMgmt.HardVerQuery;
import com.peldelia.controller.VersionMgmt.RequestGwUpdate;
import com.peldelia.controller.VersionMgmt.RequestHubUpdate;
import com.peldelia.controller.ZoneMgmt.ZoneEdit;
import com.peldelia.controller.ZoneMgmt.ZoneQuery;
import com.peldelia.controller.ZoneMgmt.ZoneSwitch;
import com.peldelia.network.ResponseHelper;
import com.peldelia.network.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json指令解码
 */
public class CommandDecoder {


    /**
     * The raw message as received, header included. It is never changed, so calling decode a
     * second time re-parses the same text and dispatches it again.
     */
    private String data;

    /**
     * Does no checking of its own; a null, empty or malformed string is only noticed when decode
     * runs.
     */
    public CommandDecoder(String data) {
        this.data = data;
    }

    /**
     * Runs on whatever thread calls it. Listener callbacks are posted to the main looper, but
     * parseMsgClass and every category handler run synchronously on the calling thread. Input that
     * is null, empty or lacks the marker is dropped with no error and no callback.
     */
    public void decode() throws JSONException {
        // The marker is four characters but the next step removes eight, so the four characters
        // after the marker are also treated as header. A string that starts with the marker but is
        // shorter than eight characters makes substring throw StringIndexOutOfBoundsException.
        if (data != null && !data.equals("") && data.startsWith("@#$%")) {
            // 去掉前8个字符的报文头
            final String recData = data.substring(8);
            // Everything after the header must be a single JSON object; otherwise the JSONObject
            // constructor throws JSONException out of decode before any lookup or dispatch.
            final JSONObject json = new JSONObject(recData);
            // msg_class and msg_type are required: getString throws JSONException when either key
            // is absent, and nothing is dispatched for that message.
            String msgClass = json.getString("msg_class");
            // msg_id and end are optional. A missing key or an explicit JSON null both become Java
            // null through the isNull check, and the response branch below depends on that.
            final String msgId = json.isNull("msg_id") ? null : json.getString("msg_id");
            String msgType = json.getString("msg_type");
            // end tells whether more response frames follow for the same msg_id. getInt throws
            // JSONException if end is present but cannot be read as a number.
            final Integer end = json.isNull("end") ? null : json.getInt("end");

            // Only a msg_type of exactly response is matched against registered listeners; every
            // other type goes straight to parseMsgClass.
            if ("response".equals(msgType)) {
                // A non-null end other than 1 marks a partial response, so the listener is only
                // looked up and stays registered for later frames. For example, end 0 reads the
                // listener and keeps it, while end 1 or a missing end takes the else branch, which
                // uses the remove call instead.
                if (end != null && end != 1) {
                    final ResponseListener listener = ResponseHelper.getListenerWithIndex(msgId);
                    // When no listener is found for msg_id, the frame is handled like an
                    // unsolicited message through parseMsgClass rather than discarded.
                    if (listener != null) {
                        // The callback is posted to the main looper, so onResponse runs on the UI
                        // thread after decode has already returned. json is final because the
                        // anonymous Runnable captures it.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResponse(json);
                            }
                        });
                    } else {
                        // Same category routing as for non-response messages, so a response with
                        // no matching listener still reaches its handler class.
                        parseMsgClass(json, msgClass);
                    }
                } else {
                    // Final or unflagged frame: the listener is fetched through
                    // removeListenerWithIndex rather than getListenerWithIndex, and is otherwise
                    // delivered the same way, on the main looper.
                    final ResponseListener listener = ResponseHelper.removeListenerWithIndex(msgId);
                    if (listener != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResponse(json);
                            }
                        });
                    } else {
                        // With no listener returned by the remove call, the final frame is routed
                        // by category exactly like the partial-frame case above.
                        parseMsgClass(json, msgClass);
                    }
                }
            } else {
                // Requests and reports that are not responses never consult ResponseHelper; msg_id
                // and end are read but unused on this path.
                parseMsgClass(json, msgClass);
            }
        }
    }

    /**
     * Matches msg_class with a case-sensitive string switch; a class not listed here matches
     * nothing and the message is dropped. The gw_common case has no break and continues into
     * default, which only breaks, so the outcome is the same as with a break.
     */
    private void parseMsgClass(JSONObject json, String msgClass) throws JSONException {
        switch (msgClass) {
            case "app_auth":
                appAuthDecoder(json);
                break;
            case "app_common":
                appCommonDecoder(json);
                break;
            case "gateway_mgmt":
                gatewayMgmt(json);
                break;
            case "user_mgmt":
                userMgmt(json);
                break;
            case "device_mgmt":
                deviceMgmt(json);
                break;
            case "room_mgmt":
                roomMgmt(json);
                break;
            case "scene_mgmt":
                sceneMgmt(json);
                break;
            case "timer_mgmt":
                timerMgmt(json);
                break;
            case "zone_mgmt":
                zoneMgmt(json);
                break;
            case "linkage_mgmt":
                linkageMgmt(json);
                break;
            case "control_mgmt":
                controlMgmt(json);
                break;
            case "gwapp_mgmt":
                gwAppMgmt(json);
                break;
            case "gwuser_mgmt":
                gwUserMgmt(json);
                break;
            case "version_mgmt":
                versionMgmt(json);
                break;
            case "msg_mgmt":
                msgMgmt(json);
                break;
            case "wifi_mgmt":
                wifiMgmt(json);
                break;
            case "power_mgmt":
                powerMgmt(json);
                break;
            case "gw_common":
                gwCommon(json);
            default:
                break;
        }
    }

    /**
     * Reached only from parseMsgClass. force_logout here goes to ForceLogout2, as it does under
     * app_auth, whereas force_logout under user_mgmt goes to the separate ForceLogout class.
     * msg_name is required here and in every category method, so its absence throws JSONException.
     */
    private void appCommonDecoder(JSONObject json) throws JSONException {
        // json is never null when it arrives from decode, because decode builds it; this guard,
        // repeated in each category method, only matters for direct callers.
        if (null != json && !json.toString().equals("")) {
            String msgName = json.getString("msg_name");
            switch (msgName) {
                case "force_logout":
                    new ForceLogout2().parserForeLogoutData(json);
                    break;
                case "app_heartbeat":
                    new AppHeartbeat().parserAppHeartbeat(json);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Gateway setting replies. set_language has no break and runs into default after its handler,
     * which changes nothing.
     */
    private void gatewayMgmt(JSONObject json) throws JSONException {
        if (null != json && !json.toString().equals("")) {
            String msg_name = json.getString("msg_name");
            switch (msg_name) {
                case "zb_net_open":
                    new ZbNetOpen().parserZbNetOpenData(json);
                    break;
                case "gw_alias_set":
                    new GwAliasSet().parserGwAliasSetData(json);
                    break;
                case "set_language":
                    new SetLanguage().parserSetLanguage(json);
                default:
                    break;
            }
        }
    }

    /**
     * Only power_record_query is acted on; any other name in this class is ignored.
     */
    private void powerMgmt(JSONObject json) throws JSONException {
        if (null != json && !json.toString().equals("")) {
            String msg_name = json.getString("msg_name");
            switch (msg_name) {
                case "power_record_query":
                    new PowerRecordQuery().parserPowerRecordQueryData(json);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only gw_heartbeat is handled, and its handler class comes from the GwAppMgmt package even
     * though it is reached through the gw_common class.
     */
    private void gwCommon(JSONObject json) throws JSONException {
        if (null != json && !json.toString().equals("")) {
            String msg_name = json.getString("msg_name");
            switch (msg_name) {
                case "gw_heartbeat":
                    new GWHeartBeat().parserGWHeartBeat(json);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * No wifi_mgmt message is acted on: device_query shares the empty default branch. The only
     * visible effect is that a missing msg_name still throws JSONException.
     */
    private void wifiMgmt(JSONObject json) throws JSONException {
        if (null != json && !json.toString().equals("")) {
            String msgName = json.getString("msg_name");
            switch (msgName) {
                case "device_query":
                default:
                    break;
            }
        }
    }

    /**
     * Message list, unread count, push configuration, SMS balance and email replies. set_email
     * runs into default after its handler, which changes nothing.
     */
    private void msgMgmt(JSONObject json) throws JSONException {
        if (null != json && !json.toString().equals("")) {
            String msgName = json.getString("msg_name");
            switch (msgName) {
                case "msg_query":
                    new MsgQuery().parserMsgQueryData(json);
                    break;
                case "unread_num_get":
                    new UnReadNumGet().parserUnReadNumGetData(json);
                    break;
                case "msg_report":
                    new MsgReport().parserMsgReportData(json);
                    break;
                case "msgpush_getconfig":
                    new MsgPushGetConfig().parseMsgPushGetConfig(json);
                    break;
                case "msgpush_setconfig":
                    new MsgPushSetConfig().parseMsgPushSetConfig(json);
                    break;
                case "msgpush_getsmsbalance":
                    new GetsmsBalance().parseGetsmsBalance(json);
                    break;
                case "get_email":
                    new GetEmail().parseGetEmail(json);
                    break;
                case "set_email":
                    new SetEmail().parseSetEmail(json);
                default:
                    break;
            }
        }
    }

    /**
     * Device state, IR learning, control, identify and voice replies. voice_control falls through
     * into an empty default.
     */
    private void controlMgmt(JSONObject json) throws JSONException {
        if (null != json && !json.toString().equals("")) {
            String msgName = json.getString("msg_name");
            switch (msgName) {
                case "device_state_get":
                    new DeviceStateGet().parserDeviceStateData(json);
                    break;
                case "device_state_report":
                    new DeviceStateReport().parserDeviceStateReportData(json);
                    break;
                case "ir_learn":
                    new IRLearn().parserIRLearnData(json);
                    break;
                case "device_control":
                    new DeviceControl().parserDeviceControlData(json);
                    break;
                case "identify":
                    new Identify().parserIdentifyData(json);
                    break;
                case "voice_control":
                    new VoiceControl().parserVoiceControlData(json);
                default:
                    break;
            }
        }
    }

    /**
     * This switch has no default branch, so an unlisted msg_name leaves it without effect, as a
     * default would.
     */
    private void linkageMgmt(JSONObject json) throws JSONException {
        if (null != json && !json.toString().equals("")) {
            String msgName = json.getString("msg_name");
            switch (msgName) {
                case "linkage_query":
                    new LinkageQuery().parserLinkageData(json);
                    break;
                case "linkage_edit":
                    // linkage_edit carries two request shapes. If the linkage object lacks origin
                    // or link, or either is JSON null, LinkageControl handles it; only when both
                    // are present does LinkageEdit run. For example, a linkage with origin set and
                    // link null goes to LinkageControl. A missing linkage object makes
                    // getJSONObject throw JSONException.
                    JSONObject object = json.getJSONObject("linkage");
                    if (object.isNull("origin") || object.isNull("link")) {
                        new LinkageControl().parserLinkageControlData(json);
                    } else {
                        new LinkageEdit().parserLinkageEditData(json);
                    }
                    break;
                case "linkage_add":
                    new LinkageAdd().parserLinkageAddData(json);
                    break;
                case "linkage_del":
                    new LinkageDel().parserLinkageDelData(json);
                    break;
            }

        }
    }

    /**
     * Zone query, edit and switch replies. zone_switch falls through into an empty default.
     */
    private void zoneMgmt(JSONObject json) throws JSONException {
        if (null != json && !json.toString().equals("")) {
            String msg_name = json.getString("msg_name");
            switch (msg_name) {
                case "zone_query":
                    new ZoneQuery().parserZoneData(json);
                    break;
                case "zone_edit":
                    new ZoneEdit().parserZoneEditData(json);
                    break;
                case "zone_switch":
                    new ZoneSwitch().parserZoneSwitchData(json);
                default:
                    break;
            }
        }
    }

    /**
     * Like linkageMgmt, this switch has no default, so unknown timer names do nothing.
     */
    private void timerMgmt(JSONObject json) throws JSONException {
        if (null != json && !json.toString().equals("")) {
            String msgName = json.getString("msg_name");
            switch (msgName) {
                case "timer_query":
                    new TimerQuery().parserTimerData(json);
                    break;
                case "timer_add":
                    new TimerAdd().parserTimerAddData(json);
                    break;
                case "timer_edit":
                    // timer_edit with no instruct_list, or with it set to JSON null, goes to
                    // TimerControl. Any present value, even an empty array, sends it to TimerEdit,
                    // because isNull is false for an empty array. A missing timer object throws
                    // JSONException.
                    JSONObject object = json.getJSONObject("timer");
                    if (object.isNull("instruct_list")) {
                        new TimerControl().parserTimerControlData(json);
                    } else {
                        new TimerEdit().parserTimerEditData(json);
                    }
                    break;
                case "timer_del":
                    new TimerDel().parserTimerDelData(json);
                    break;
            }
        }
    }

    /**
     * Scene query, add, delete, edit, execute and device-add report. scene_dev_add_report falls
     * through into an empty default.
     */
    private void sceneMgmt(JSONObject json) throws JSONException {
        if (null != json && !json.toString().equals("")) {
            String msgName = json.getString("msg_name");
            switch (msgName) {
                case "scene_query":
                    new SceneQuery().parserSceneData(json);
                    break;
                case "scene_del":
                    new SceneDel().parserSceneDelData(json);
                    break;
                case "scene_add":
                    new SceneAdd().parserSceneAddData(json);
                    break;
                case "scene_edit":
                    new SceneEdit().parserSceneEditData(json);
                    break;
                case "scene_exe":
                    new SceneExe().parserSceneExeData(json);
                    break;
                case "scene_dev_add_report":
                    new SceneDevAddReport().parserSceneDevAddReportData(json);
                default:
                    break;
            }
        }
    }

    /**
     * Room query, add, delete and edit; each handler is created fresh, so no room state is held by
     * this class.
     */
    private void roomMgmt(JSONObject json) throws JSONException {
        if (null != json && !json.toString().equals("")) {
            String msgName = json.getString("msg_name");

            switch (msgName) {
                case "room_query":
                    new RoomQuery().parserRoomData(json);
                    break;
                case "room_add":
                    new RoomAdd().parserRoomAddData(json);
                    break;
                case "room_del":
                    new RoomDel().parserRoomDelData(json);
                    break;
                case "room_edit":
                    new RoomEdit().parserRoomEditData(json);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The largest category, covering devices, baud rate, command lists, work mode and door-lock
     * IDs. Names match case-sensitively, so the DL_ prefixes and undef_DL_id must arrive exactly
     * as written.
     */
    private void deviceMgmt(JSONObject json) throws JSONException {
        if (null != json && !json.toString().equals("")) {
            String msgName = json.getString("msg_name");
            switch (msgName) {
                case "device_query":
                    new DeviceQuery().parserDeviceData(json);
                    break;
                case "device_report":
                    new DeviceReport().parserDeviceReportData(json);
                    break;
                case "device_add":
                    new DeviceAdd().parserDeviceAddData(json);
                    break;
                case "device_del":
                    new DeviceDel().parserDeviceDelData(json);
                    break;
                case "device_edit":
                    // device_edit is split on cmd_list. If it is absent or JSON null, DeviceEdit
                    // handles the message; any present value sends it to
                    // IRDataTransportDeviceEdit. A missing device object makes getJSONObject throw
                    // JSONException.
                    JSONObject jsonObject = json.getJSONObject("device");
                    if (jsonObject.isNull("cmd_list")) {
                        new DeviceEdit().parserDeviceEditData(json);
                    } else {
                        new IRDataTransportDeviceEdit().parserIRDataTransportDeviceEditData(json);
                    }
                    break;
                case "baud_query":
                    new BaudQuery().parserBaudQueryData(json);
                    break;
                case "baud_set":
                    new BaudSet().parserBaudSetData(json);
                    break;
                case "device_cmd_query":
                    new DeviceCmdQuery().parserDeviceCmdQueryData(json);
                    break;
                case "dev_info_report":
                    new DeviceInfoReport().parserDeviceInfoReport(json);
                    break;
                case "workmode_config":
                    new WorkModeConfig().parserWorkModeConfigData(json);
                    break;
                case "workmode_get":
                    new WorkModeGet().parserWorkModeData(json);
                    break;
                case "DL_id_query":
                    new DoorLockIDQuery().parserDoorLockIDQueryData(json);
                    break;
                case "DL_id_edit":
                    new DoorLockIDEdit().parserDoorLockIDEditData(json);
                    break;
                case "DL_id_del":
                    new DoorLockIDDel().parserDoorLockIDDelData(json);
                    break;
                case "undef_DL_id":
                    new UndefDLidReport().parserUndefDLIdData(json);
                    break;
                case "DL_id_add":
                    new DoorLockIDAdd().parserDoorLockIDAddData(json);
                    break;
                default:
                    break;
            }
        }
    }


    // app_auth分类json解析
    public void appAuthDecoder(JSONObject json) throws JSONException {
        // Public, so it can also be called directly with a JSONObject that never passed through
        // decode; the null guard only matters for such callers. The other public category methods
        // behave the same way.
        if (null != json && !json.toString().equals("")) {
            String msgName = json.getString("msg_name");

            switch (msgName) {
                // user_login here goes to the object returned by UserLogin.getInstance(). It is
                // the only handler in this class obtained that way rather than built with new.
                // user_login under user_mgmt goes to a new GwUserLogin instead.
                case "user_login"://用户登录
                    (UserLogin.getInstance()).parserUserLoginData(json);
                    break;
                case "token_login"://通过token登录
                    new UserLoginToken().parserTokenLoginData(json);
                    break;
                case "user_reg"://app用户注册
                    new UserReg().parserUserRegData(json);
                    break;
                case "user_regcheck"://app注册检查
                    new UserRegCheck().parserUserRegCheckData(json);
                    break;
                case "smscode"://验证码获取
                    new SmsCode().parserSmsCodeData(json);
                    break;
                case "reset_pwd"://重置密码
                    new ResetPwd().parserResetPwdData(json);
                    break;
                case "force_logout":
                    new ForceLogout2().parserForeLogoutData(json);
                    break;
                case "token_logout":
                    new TokenLogout().parserTokenLogoutData(json);
                    break;
                case "sz_token_login":
                    new SzTokenLogin().parserSzTokenLogin(json);
                    break;
                default:
                    break;
            }

        }
    }


    /**
     * gw_app分类json解析
     *
     * @param json：收到的json数据
     */
    public void gwAppMgmt(JSONObject json) throws JSONException {
        // Gateway query, token query, bind, edit and unbind replies; gwapp_query and
        // gwapp_query_token go to separate handler classes.
        if (null != json && !json.toString().equals("")) {

            String msgName = json.getString("msg_name");

            switch (msgName) {
                case "gwapp_query"://网关查询
                    new GwAppQuery().parserGwQueryData(json);
                    break;
                case "gwapp_query_token":
                    new GwAppQueryToken().parserGwQueryToken(json);
                    break;
                case "gwapp_bind"://网关绑定
                    new GwAppBind().parserGwBindData(json);
                    break;
                case "gwapp_edit"://网关编辑
                    new GwAppEdit().parserGwEditData(json);
                    break;
                case "gwapp_unbind"://网关解绑
                    new GwAppUnBind().parserGwUnBindData(json);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * gw_user管理
     *
     * @param json
     * @throws JSONException
     */
    public void gwUserMgmt(JSONObject json) throws JSONException {
        // Gateway user list and membership changes. gw_set2admin runs into default after its
        // handler, which changes nothing.
        if (null != json && !json.toString().equals("")) {
            String msg_name = json.getString("msg_name");
            switch (msg_name) {
                case "gw_userlist":
                    new GwUserList().parserUserListData(json);
                    break;
                case "gw_user_del":
                    new GwUserDel().parserGwUserDelData(json);
                    break;
                case "gw_user_add":
                    new GwUserAdd().parserGwUserAddData(json);
                    break;
                case "gw_user_edit":
                    new GwUserEdit().parserGwUserEditData(json);
                    break;
                case "gw_user_quit":
                    new GwUserQuit().parserGwUserQuitData(json);
                    break;
                case "gw_set2admin":
                    new GwUser2Admin().parserGwUser2AdminData(json);
                default:
                    break;
            }
        }
    }


    /**
     * user分类json解析
     *
     * @param json
     * @throws JSONException
     */
    public void userMgmt(JSONObject json) throws JSONException {
        // Some msg_name values also appear under app_auth, but they reach different code here:
        // user_login goes to GwUserLogin and force_logout to ForceLogout. The same name therefore
        // leads to different handlers depending on msg_class.
        if (null != json && !json.toString().equals("")) {
            String msgName = json.getString("msg_name");

            switch (msgName) {
                case "user_login"://用户登录
                    new GwUserLogin().parserUserLoginData(json);
                    break;
                case "user_permission_get":
                    new UserPermissionGet().parserUserPermissionData(json);
                    break;
                case "user_permission_set":
                    new UserPermissionSet().parserUserPermissionSetData(json);
                    break;
                case "user_query"://用户查询
                    new UserQuery().parserUserQueryData(json);
                    break;
                case "force_logout"://服务器强退
                    new ForceLogout().parserForeLogoutData(json);
                    break;
                case "time_sync"://时间同步
                    new TimeSync().parserTimeSyncData(json);
                    break;
                default:
                    break;
            }

        }
    }


    /**
     * Version queries and update requests for gateway and hub; unknown names reach default and are
     * ignored.
     */
    private void versionMgmt(JSONObject json) throws JSONException {
        if (null != json && !json.toString().equals("")) {
            String msg_name = json.getString("msg_name");
            switch (msg_name) {
                case "cfg_ver_query":
                    new CfgVerQuery().parserCfgVerQueryData(json);
                    break;
                case "hard_ver_query":
                    new HardVerQuery().parserHardVerQueryData(json);
                    break;
                case "request_gw_update":
                    new RequestGwUpdate().parserRequestGwUpdateData(json);
                    break;
                case "request_hub_update":
                    new RequestHubUpdate().parserRequestHubUpdateData(json);
                    break;
                default:
                    break;
            }
        }
    }

}
