/*
 * Sends gateway user, device-user and permission requests through BwConnectionManager and turns
 * each accepted reply into a listener callback, sometimes after changing the local greenDAO device
 * tables. Each request builds its message with an anonymous BaseMsgCreator handed to MsgGenerator
 * and sends it with a BwBaseMsgListener whose onSuccessData handles the reply; most first pass a
 * login or DAO-session guard, while the two permission setters do not. Some add flows chain
 * further requests: they delete matching local devices through device_del and then send one or two
 * device_add requests. The shared addNums map, locked on itself, counts the two device_add replies
 * of the paired flow so that its listener fires once.
 */
package com.fentezo.baselib.functionmodule.gwuser;

import android.util.Log;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceSort;
import com.fentezo.baselib.beans.GwUser;
import com.fentezo.baselib.beans.RoomDeviceSort;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.device.message.common.DevDelMsg;
import com.fentezo.baselib.functionmodule.device.message.send.DevAddChildSendMsg;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceAddInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceIdentifyInfo;
import com.fentezo.baselib.functionmodule.gwuser.listener.IDeviceUserAddListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwAdminTransListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwUserAddListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwUserDelListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwUserEditListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwUserPermissionListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwUserPermissionSetListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwUserQueryListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwUserWifiMacesPermissionListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwUserWifiPermissionListener;
import com.fentezo.baselib.functionmodule.gwuser.message.common.UserPermissionMsg;
import com.fentezo.baselib.functionmodule.gwuser.message.resp.GwUserQueryRespMsg;
import com.fentezo.baselib.functionmodule.gwuser.message.send.GwAdminTransMsg;
import com.fentezo.baselib.functionmodule.gwuser.message.send.GwUserAddSendMsg;
import com.fentezo.baselib.functionmodule.gwuser.message.send.GwUserDelSendMsg;
import com.fentezo.baselib.functionmodule.gwuser.message.send.GwUserEditSendMsg;
import com.fentezo.baselib.functionmodule.gwuser.message.send.GwUserQuerySendMsg;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.DeviceSortDao;
import com.fentezo.baselib.greendao.RoomDeviceSortDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.fentezo.baselib.utils.BwTimeFormat;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IGwUserModule on top of BaseModule. The helpers userNoLoginGateway, getGatewayMac and
 * getDaoSession used throughout are inherited. The only instance state is the device_add pairing
 * counter.
 */
public class GwUserModuleImpl extends BaseModule implements IGwUserModule {
    /**
     * Success counts of the paired device_add requests, keyed by device id. Each pair starts at 0.
     */
    private final Map<String, Integer> addNums = new HashMap<>();

    /**
     * Requests the gateway's user list (gw_userlist) for the current gateway mac. On success, each
     * returned entry becomes a GwUser, in reply order. When the guard reports no gateway login,
     * nothing is sent from here. The reply is parsed even when the listener is null, but the
     * conversion only runs when there is a listener to receive it.
     */
    @Override
    public void getUserList(final IGwUserQueryListener gwUserQueryListener) {
        if (userNoLoginGateway(gwUserQueryListener)) {
            return;
        }
        // Read before the message is built and captured as final so the anonymous creator can use
        // it. The value is fixed at call time.
        final String gatewayMac = getGatewayMac();
        GwUserQuerySendMsg gwUserQuerySendMsg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<GwUserQuerySendMsg>() {
                    @Override
                    protected GwUserQuerySendMsg createDetailMsg() {
                        GwUserQuerySendMsg gwUserQuerySendMsg = new GwUserQuerySendMsg();
                        gwUserQuerySendMsg.setTo("");
                        gwUserQuerySendMsg.setMsgClass("gwuser_mgmt");
                        gwUserQuerySendMsg.setMsgName("gw_userlist");
                        gwUserQuerySendMsg.setMsgType("get");
                        GwUserQuerySendMsg.GatewayInfo gatewayInfo = new GwUserQuerySendMsg.GatewayInfo();
                        gatewayInfo.setGatewayMac(gatewayMac);
                        gwUserQuerySendMsg.setGatewayInfo(gatewayInfo);
                        return gwUserQuerySendMsg;
                    }
                });
        BwConnectionManager.getInstance().sendMsg(gwUserQuerySendMsg, new BwBaseMsgListener(gwUserQueryListener) {
            @Override
            protected void onSuccessData(String jsonRespMsg) {
                GwUserQueryRespMsg gwUserQueryRespMsg = GlobalGson.json2JavaBean(jsonRespMsg, GwUserQueryRespMsg.class);
                List<GwUserQueryRespMsg.GwUserInfo> userList = gwUserQueryRespMsg.getUserList();

                if (null != gwUserQueryListener) {
                    // One formatter serves every entry of this reply. It must match the format of
                    // the time strings the gateway returns, otherwise parseDateTime yields null
                    // for them.
                    SimpleDateFormat dateTimeFormatter = BwTimeFormat.getDateTimeFormatter();
                    List<GwUser> users = new ArrayList<>();
                    for (GwUserQueryRespMsg.GwUserInfo userInfo : userList) {
                        GwUser gwUser = new GwUser();
                        gwUser.setUserPhone(userInfo.getUserPhone());
                        gwUser.setUserName(userInfo.getUserName());
                        gwUser.setPrivilege(userInfo.getPrivilege());
                        // Each time field is parsed separately, so one unparseable value nulls
                        // only that field. For example, a valid start time with a malformed end
                        // time gives a user with a start date and a null end date.
                        gwUser.setValidStartTime(parseDateTime(dateTimeFormatter, userInfo.getValidTimeStart()));
                        gwUser.setValidEndTime(parseDateTime(dateTimeFormatter, userInfo.getValidTimeEnd()));
                        gwUser.setCreateTime(parseDateTime(dateTimeFormatter, userInfo.getCreateTime()));
                        users.add(gwUser);
                    }
                    // Called once with the whole list. An empty user list in the reply produces an
                    // empty list here, not a skipped callback.
                    gwUserQueryListener.onGetGwUserList(users);
                }
            }
        });
    }

    /**
     * Asks the gateway to add a user identified by phone and name, with an optional validity
     * window (gw_user_add). The payload is assembled before the creator runs and captured by it,
     * so its fields reflect the arguments at call time. Success reports through onGwUserAdd with
     * no reply data.
     */
    @Override
    public void addGwUser(String phone, String userName, Date validStartTime, final Date validEndTime, final IGwUserAddListener gwUserAddListener) {
        if (userNoLoginGateway(gwUserAddListener)) {
            return;
        }
        final String gatewayMac = getGatewayMac();
        SimpleDateFormat dateTimeFormatter = BwTimeFormat.getDateTimeFormatter();
        final GwUserAddSendMsg.GwUserAddInfo gwUserAddInfo = new GwUserAddSendMsg.GwUserAddInfo();
        gwUserAddInfo.setGatewayMac(gatewayMac);
        gwUserAddInfo.setUserName(userName);
        gwUserAddInfo.setUserPhone(phone);
        // A null bound becomes an empty string. A non-null date is formatted with the formatter
        // from BwTimeFormat.
        gwUserAddInfo.setValidTimeStart(null == validStartTime ? "" : dateTimeFormatter.format(validStartTime));
        gwUserAddInfo.setValidTimeEnd(null == validEndTime ? "" : dateTimeFormatter.format(validEndTime));
        GwUserAddSendMsg gwUserAddSendMsg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<GwUserAddSendMsg>() {
                    @Override
                    protected GwUserAddSendMsg createDetailMsg() {
                        GwUserAddSendMsg gwUserAddSendMsg = new GwUserAddSendMsg();
                        gwUserAddSendMsg.setTo("");
                        gwUserAddSendMsg.setMsgClass("gwuser_mgmt");
                        gwUserAddSendMsg.setMsgName("gw_user_add");
                        gwUserAddSendMsg.setMsgType("get");
                        gwUserAddSendMsg.setGwUserAddInfo(gwUserAddInfo);
                        return gwUserAddSendMsg;
                    }
                });
        BwConnectionManager.getInstance().sendMsg(gwUserAddSendMsg, new BwBaseMsgListener(gwUserAddListener) {
            @Override
            protected void onSuccessData(String jsonRespMsg) {
                if (null != gwUserAddListener) {
                    gwUserAddListener.onGwUserAdd();
                }
            }
        });
    }

    /**
     * Registers a named device user on the gateway (gw_device_user_add) for deviceId, with an
     * optional validity window, then acts on action once the gateway accepts. Only actions 2, 3
     * and 5 are handled; any other value still sends the request but never calls the listener.
     * Action 3 goes on to replace the local device entry and re-add the device through device_add
     * before reporting success.
     */
    @Override
    public void addDeviceUser(final String deviceId, final String name, Date validStartTime, final Date validEndTime, final int action, final IDeviceUserAddListener addListener) {
        if (userNoLoginGateway(addListener)) {
            return;
        }
        final String gatewayMac = getGatewayMac();
        SimpleDateFormat dateTimeFormatter = BwTimeFormat.getDateTimeFormatter();
        final GwUserAddSendMsg.GwUserAddInfo gwUserAddInfo = new GwUserAddSendMsg.GwUserAddInfo();
        gwUserAddInfo.setGatewayMac(gatewayMac);
        gwUserAddInfo.setUserName(name);
        gwUserAddInfo.setDeviceId(deviceId);
        gwUserAddInfo.setValidTimeStart(null == validStartTime ? "" : dateTimeFormatter.format(validStartTime));
        gwUserAddInfo.setValidTimeEnd(null == validEndTime ? "" : dateTimeFormatter.format(validEndTime));
        GwUserAddSendMsg gwUserAddSendMsg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<GwUserAddSendMsg>() {
                    @Override
                    protected GwUserAddSendMsg createDetailMsg() {
                        GwUserAddSendMsg gwUserAddSendMsg = new GwUserAddSendMsg();
                        gwUserAddSendMsg.setTo("");
                        gwUserAddSendMsg.setMsgClass("gwuser_mgmt");
                        gwUserAddSendMsg.setMsgName("gw_device_user_add");
                        gwUserAddSendMsg.setMsgType("get");
                        gwUserAddSendMsg.setGwUserAddInfo(gwUserAddInfo);
                        return gwUserAddSendMsg;
                    }
                });
        BwConnectionManager.getInstance().sendMsg(gwUserAddSendMsg, new BwBaseMsgListener(addListener) {
            @Override
            protected void onSuccessData(String jsonRespMsg) {

                // Action 2 finishes here, as does action 5 below: the listener is told right away
                // and no local data changes.
                if (action == 2) {
                    if (null != addListener) {
                        addListener.onDeviceUserAdd();
                    }
                } else if (action == 3) {

                    // Looks the device up in the mac column using deviceId. greenDAO's unique()
                    // expects at most one match and returns null when there is none.
                    Device unique = getDaoSession(null).getDeviceDao().queryBuilder().where(DeviceDao.Properties.DeviceMac.eq(deviceId)).unique();
                    if (unique != null) {
                        // Sends device_del for the old entry with no listener, so its outcome is
                        // not reported. The local rows are removed only when that delete succeeds.
                        deleteDevice(unique,null);
                    }
                    // Sent straight after the delete request without waiting for its reply, and
                    // whether or not a local device was found. The add listener fires from the
                    // device_add reply, not from this one.
                    addHuaersDevice(deviceId, name, addListener);
                } else if (action == 5) {
                    if (null != addListener) {
                        addListener.onDeviceUserAdd();
                    }
                }

            }
        });

    }


    /**
     * Sends one device_add that registers deviceId as the serial number, with a fixed product type
     * and attribute and the caller's name. No parent id, model or network type is set. The login
     * guard runs again because this is called from a reply callback, so the check reflects the
     * state at the time of this second request.
     */
    private void addHuaersDevice(String deviceId, String name, IDeviceUserAddListener addListener) {

        if (userNoLoginGateway(addListener)) {
            return;
        }

        DevAddChildSendMsg devAddSendMsg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<DevAddChildSendMsg>() {
                    @Override
                    protected DevAddChildSendMsg createDetailMsg() {
                        DevAddChildSendMsg devAddSendMsg = new DevAddChildSendMsg();
                        devAddSendMsg.setMsgClass("device_mgmt");
                        devAddSendMsg.setMsgName("device_add");
                        devAddSendMsg.setMsgType("set");
                        DeviceAddInfo deviceAddInfo = new DeviceAddInfo();
                        deviceAddInfo.setSn(deviceId);
                        // Product type and attribute are constant strings here, so every device
                        // added through this path gets the same pair.
                        deviceAddInfo.setProductType("Huaers Background Music");
                        deviceAddInfo.setDeviceAttr("HuaErSiBMusic");
                        deviceAddInfo.setDeviceName(name);
                        devAddSendMsg.setDeviceAddInfo(deviceAddInfo);
                        return devAddSendMsg;
                    }
                });
        BwConnectionManager.getInstance().sendMsg(devAddSendMsg, new BwBaseMsgListener(addListener) {
            @Override
            protected void onSuccessData(String jsonRespMsg) {

                if (null != addListener) {
                    addListener.onDeviceUserAdd();
                }
            }
        });
    }

    /**
     * Registers the device user as addDeviceUser does, but any action other than 2 then replaces
     * the local entries with two new devices. They are built from the parameter sets ending in 1
     * and 2 and share deviceId, model and networkType. The listener fires once: immediately for
     * action 2, otherwise after both device_add requests succeed, as tracked in addNums. If either
     * add does not succeed, the success callback never comes.
     */
    @Override
    public void addZKSWDeviceUser(final String deviceId, final String name, Date validStartTime, final Date validEndTime, final int action, final String model, final int networkType, final String deviceName1, final String deviceName2, final String deviceType1, final String deviceType2, final String deviceAttr1, final String deviceAttr2, final IDeviceUserAddListener addListener) {

        if (userNoLoginGateway(addListener)) {
            return;
        }
        final String gatewayMac = getGatewayMac();
        SimpleDateFormat dateTimeFormatter = BwTimeFormat.getDateTimeFormatter();
        final GwUserAddSendMsg.GwUserAddInfo gwUserAddInfo = new GwUserAddSendMsg.GwUserAddInfo();
        gwUserAddInfo.setGatewayMac(gatewayMac);
        gwUserAddInfo.setUserName(name);
        gwUserAddInfo.setDeviceId(deviceId);
        gwUserAddInfo.setValidTimeStart(null == validStartTime ? "" : dateTimeFormatter.format(validStartTime));
        gwUserAddInfo.setValidTimeEnd(null == validEndTime ? "" : dateTimeFormatter.format(validEndTime));

        GwUserAddSendMsg gwUserAddSendMsg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<GwUserAddSendMsg>() {
                    @Override
                    protected GwUserAddSendMsg createDetailMsg() {
                        GwUserAddSendMsg gwUserAddSendMsg = new GwUserAddSendMsg();
                        gwUserAddSendMsg.setTo("");
                        gwUserAddSendMsg.setMsgClass("gwuser_mgmt");
                        gwUserAddSendMsg.setMsgName("gw_device_user_add");
                        gwUserAddSendMsg.setMsgType("get");
                        gwUserAddSendMsg.setGwUserAddInfo(gwUserAddInfo);
                        return gwUserAddSendMsg;
                    }
                });
        BwConnectionManager.getInstance().sendMsg(gwUserAddSendMsg, new BwBaseMsgListener(addListener) {
            @Override
            protected void onSuccessData(String jsonRespMsg) {
                // Unlike addDeviceUser, every action other than 2 takes the replace path,
                // including 3, 5 and unlisted values.
                if (action == 2) {
                    if (null != addListener) {
                        addListener.onDeviceUserAdd();
                    }
                } else {

                    // Uses list() instead of unique() so that several local rows sharing this mac
                    // are all removed, each through its own device_del with no listener.
                    List<Device> list = getDaoSession(null).getDeviceDao().queryBuilder().where(DeviceDao.Properties.DeviceMac.eq(deviceId)).list();
                    if (list != null && !list.isEmpty()) {
                        for (int i = 0; i < list.size(); i++) {
                            Device device = list.get(i);
                            deleteDevice(device, null);
                        }
                    }
                    // Resets the pair counter before either add is sent, so both replies count
                    // from 0. A count left over from an earlier unfinished pair for the same id is
                    // overwritten: a stale 1 becomes 0, so a single new success no longer
                    // completes the pair.
                    synchronized (addNums) {
                        addNums.put(deviceId, 0);
                    }
                    // The two requests go out back to back without waiting on each other. The
                    // counter does not depend on which reply arrives first.
                    addZKSWDevice(deviceId, model, networkType, deviceName1, deviceType1, deviceAttr1, addListener);
                    addZKSWDevice(deviceId, model, networkType, deviceName2, deviceType2, deviceAttr2, addListener);
                }
            }
        });
    }

    /**
     * Sends one device_add for a top-level device, with the sn taken from deviceId. It counts
     * toward the pair tracked in addNums under deviceId.
     */
    private void addZKSWDevice(final String deviceId, final String model, final int networkType, final String deviceName1, final String deviceType1, final String deviceAttr1, final IDeviceUserAddListener addListener) {
        if (userNoLoginGateway(addListener)) {
            return;
        }
        final DevAddChildSendMsg devAddSendMsg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<DevAddChildSendMsg>() {
                    @Override
                    protected DevAddChildSendMsg createDetailMsg() {
                        DevAddChildSendMsg devAddSendMsg = new DevAddChildSendMsg();
                        devAddSendMsg.setMsgClass("device_mgmt");
                        devAddSendMsg.setMsgName("device_add");
                        devAddSendMsg.setMsgType("set");
                        DeviceAddInfo deviceAddInfo = new DeviceAddInfo();
                        // The serial number depends on markers in deviceId, tested in this order.
                        // With ZKSW, it is the text between the first ZKSW and the next one or the
                        // end, so ZKSW1234 gives 1234. With NR, SBK or BWS, it is the whole id. An
                        // id containing both ZKSW and NR takes the ZKSW branch, and an id with
                        // none of the markers gets no sn set.
                        if (deviceId.contains("ZKSW")) {
                            deviceAddInfo.setSn(deviceId.split("ZKSW")[1]);
                        } else if (deviceId.contains("NR")) {
                            deviceAddInfo.setSn(deviceId);
                        } else if (deviceId.contains("SBK")) {
                            deviceAddInfo.setSn(deviceId);
                        } else if (deviceId.contains("BWS")) {
                            deviceAddInfo.setSn(deviceId);
                        }
                        deviceAddInfo.setParentId(0);
                        deviceAddInfo.setProductType(deviceType1);
                        deviceAddInfo.setDeviceAttr(deviceAttr1);
                        deviceAddInfo.setDeviceName(deviceName1);
                        // Model and networkType are the same for both devices of a pair; only
                        // name, product type and attribute differ between the two calls.
                        deviceAddInfo.setModel(model);
                        deviceAddInfo.setNetworkType(networkType);
                        devAddSendMsg.setDeviceAddInfo(deviceAddInfo);
                        return devAddSendMsg;
                    }
                });
        BwConnectionManager.getInstance().sendMsg(devAddSendMsg, new BwBaseMsgListener(addListener) {
            @Override
            protected void onSuccessData(String jsonRespMsg) {
                // Counts successful device_add replies across the two addZKSWDevice calls made by
                // addZKSWDeviceUser for this device id. The listener fires on the second success,
                // and the next pair starts again from 0.
                int count;
                synchronized (addNums) {
                    // A missing entry counts as 0. This also covers a reply arriving after the
                    // entry was removed: such a reply starts a fresh count of 1 and does not fire
                    // the listener.
                    Integer current = addNums.get(deviceId);
                    count = (current == null ? 0 : current) + 1;
                    // Reaching 2 removes the key so that completed ids do not stay in the map.
                    // Counts are computed under the lock, so two replies handled on different
                    // threads cannot both read the same old value.
                    if (count >= 2) {
                        addNums.remove(deviceId);
                    } else {
                        addNums.put(deviceId, count);
                    }
                }
                LogHelper.d("------- addZKSWDevice addNum ------- " + count);
                // The listener runs outside the lock, and only on the reply that makes the count
                // exactly 2. For example, the first reply gives 1, which is stored; the second
                // gives 2, which removes the key and fires.
                if (count == 2 && null != addListener) {
                    addListener.onDeviceUserAdd();
                }
            }
        });
    }

    /**
     * Updates an existing gateway user's name and validity window by phone number (gw_user_edit).
     * Null dates are sent as empty strings, as in addGwUser. Success calls onGwUserEdit without
     * reply data.
     */
    @Override
    public void editGwUser(String phone, String userName, Date validStartTime, final Date validEndTime, final IGwUserEditListener gwUserEditListener) {
        if (userNoLoginGateway(gwUserEditListener)) {
            return;
        }
        final String gatewayMac = getGatewayMac();
        SimpleDateFormat dateTimeFormatter = BwTimeFormat.getDateTimeFormatter();
        final GwUserEditSendMsg.GwUserEditInfo gwUserEditInfo = new GwUserEditSendMsg.GwUserEditInfo();
        gwUserEditInfo.setGatewayMac(gatewayMac);
        gwUserEditInfo.setUserName(userName);
        gwUserEditInfo.setUserPhone(phone);
        gwUserEditInfo.setValidTimeStart(null == validStartTime ? "" : dateTimeFormatter.format(validStartTime));
        gwUserEditInfo.setValidTimeEnd(null == validEndTime ? "" : dateTimeFormatter.format(validEndTime));
        GwUserEditSendMsg gwUserEditSendMsg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<GwUserEditSendMsg>() {
                    @Override
                    protected GwUserEditSendMsg createDetailMsg() {
                        GwUserEditSendMsg gwUserEditSendMsg = new GwUserEditSendMsg();
                        gwUserEditSendMsg.setTo("");
                        gwUserEditSendMsg.setMsgClass("gwuser_mgmt");
                        gwUserEditSendMsg.setMsgName("gw_user_edit");
                        gwUserEditSendMsg.setMsgType("get");
                        gwUserEditSendMsg.setGwUserEditInfo(gwUserEditInfo);
                        return gwUserEditSendMsg;
                    }
                });
        BwConnectionManager.getInstance().sendMsg(gwUserEditSendMsg, new BwBaseMsgListener(gwUserEditListener) {
            @Override
            protected void onSuccessData(String jsonRespMsg) {
                if (null != gwUserEditListener) {
                    gwUserEditListener.onGwUserEdit();
                }
            }
        });
    }

    /**
     * Removes a gateway user by phone number and sends the admin password with the request
     * (gw_user_del). The same call also handles ids that start with GRBV. After the gateway
     * accepts, the matching local device is deleted through device_del, and the listener waits for
     * that second reply.
     */
    @Override
    public void deleteGwUser(final String phoneNumber, String adminPwd, final IGwUserDelListener gwUserDelListener) {
        if (userNoLoginGateway(gwUserDelListener)) {
            return;
        }
        final String gatewayMac = getGatewayMac();
        final GwUserDelSendMsg.GwUserDelInfo gwUserDelInfo = new GwUserDelSendMsg.GwUserDelInfo();
        gwUserDelInfo.setGatewayMac(gatewayMac);
        gwUserDelInfo.setPhoneNumber(phoneNumber);
        gwUserDelInfo.setAdminPwd(adminPwd);
        GwUserDelSendMsg gwUserDelSendMsg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<GwUserDelSendMsg>() {
                    @Override
                    protected GwUserDelSendMsg createDetailMsg() {
                        GwUserDelSendMsg gwUserDelSendMsg = new GwUserDelSendMsg();
                        gwUserDelSendMsg.setTo("");
                        gwUserDelSendMsg.setMsgClass("gwuser_mgmt");
                        gwUserDelSendMsg.setMsgName("gw_user_del");
                        gwUserDelSendMsg.setMsgType("get");
                        gwUserDelSendMsg.setGwUserDelInfo(gwUserDelInfo);
                        return gwUserDelSendMsg;
                    }
                });
        BwConnectionManager.getInstance().sendMsg(gwUserDelSendMsg, new BwBaseMsgListener(gwUserDelListener) {
            @Override
            protected void onSuccessData(String jsonRespMsg) {

                // A GRBV-prefixed phoneNumber is looked up as a device mac. If a local device
                // matches, deleteDevice takes over the listener, and the return stops a second
                // onGwUserDel here. If none matches, or the prefix is absent, the listener is told
                // at once. For example, a GRBV id with no local row ends with one immediate
                // callback.
                if (phoneNumber.startsWith("GRBV")) {

                    Device device = getDaoSession(null).getDeviceDao().queryBuilder().where(DeviceDao.Properties.DeviceMac.eq(phoneNumber)).unique();

                    if (device != null) {
                        deleteDevice(device, gwUserDelListener);
                        return;
                    }

                }
                if (null != gwUserDelListener) {
                    gwUserDelListener.onGwUserDel();
                }

            }
        });
    }

    /**
     * Batch form of deleteDevice. One device_del lists every device id in list order. After
     * success, each non-null device is removed locally together with its DeviceSort and
     * RoomDeviceSort rows, and then onGwUserDel is called once. Local rows are removed only in the
     * success handler.
     */
    private void deleteDevices(final List<Device> devices, final IGwUserDelListener gwUserDelListener) {
        if (userNoLoginGateway(gwUserDelListener)) {
            return;
        }
        DevDelMsg devDelMsg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<DevDelMsg>() {
                    @Override
                    protected DevDelMsg createDetailMsg() {
                        DevDelMsg devDelMsg = new DevDelMsg();
                        devDelMsg.setMsgClass("device_mgmt");
                        devDelMsg.setMsgName("device_del");
                        devDelMsg.setMsgType("set");
                        List<DeviceIdentifyInfo> deviceIdentifyInfoList = new ArrayList<>();
                        for (int i = 0; i < devices.size(); i++) {
                            DeviceIdentifyInfo deviceIdentifyInfo = new DeviceIdentifyInfo();
                            deviceIdentifyInfo.setDeviceId(devices.get(i).getDeviceId());
                            deviceIdentifyInfoList.add(deviceIdentifyInfo);
                        }
                        devDelMsg.setDeviceIdentifyInfoList(deviceIdentifyInfoList);
                        return devDelMsg;
                    }
                });
        BwConnectionManager.getInstance().sendMsg(devDelMsg, new BwBaseMsgListener(gwUserDelListener) {
            @Override
            protected void onSuccessData(String respMsg) {
                DaoSession appDapSession = getDaoSession(null);
                DeviceDao deviceDao = appDapSession.getDeviceDao();
                DeviceSortDao deviceSortDao = appDapSession.getDeviceSortDao();
                RoomDeviceSortDao roomDeviceSortDao = appDapSession.getRoomDeviceSortDao();
                for (Device device : devices) {
                    if (null != device) {
                        deviceDao.delete(device);
                        // Sort rows are found by device id, not by entity, and unique() expects at
                        // most one per id. Either row may be absent and is then skipped.
                        DeviceSort deviceSort = deviceSortDao.queryBuilder().
                                where(DeviceSortDao.Properties.DeviceId.eq(device.getDeviceId())).unique();
                        if (null != deviceSort) {
                            deviceSortDao.delete(deviceSort);
                        }

                        RoomDeviceSort roomDeviceSort = roomDeviceSortDao.queryBuilder().
                                where(RoomDeviceSortDao.Properties.DeviceId.eq(device.getDeviceId())).unique();

                        if (null != roomDeviceSort) {
                            roomDeviceSortDao.delete(roomDeviceSort);
                        }
                    }
                }
                if (null != gwUserDelListener) {
                    gwUserDelListener.onGwUserDel();
                }
            }
        });
    }

    /**
     * Deletes one device on the gateway (device_del with its id). Once the gateway accepts, it
     * removes the Device row plus any DeviceSort and RoomDeviceSort rows with the same device id,
     * then calls onGwUserDel if a listener was given. The method holds this instance's monitor
     * while it checks the guard and sends the request. The add flows pass null because the
     * deletion is one step of a larger flow, while deleteGwUser passes its own listener.
     */
    private synchronized void deleteDevice(final Device device, final IGwUserDelListener gwUserDelListener) {
        if (userNoLoginGateway(gwUserDelListener)) {
            return;
        }
        DevDelMsg devDelMsg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<DevDelMsg>() {
                    @Override
                    protected DevDelMsg createDetailMsg() {
                        DevDelMsg devDelMsg = new DevDelMsg();
                        devDelMsg.setMsgClass("device_mgmt");
                        devDelMsg.setMsgName("device_del");
                        devDelMsg.setMsgType("set");
                        DeviceIdentifyInfo deviceIdentifyInfo = new DeviceIdentifyInfo();
                        deviceIdentifyInfo.setDeviceId(device.getDeviceId());
                        List<DeviceIdentifyInfo> deviceIdentifyInfoList = new ArrayList<>();
                        deviceIdentifyInfoList.add(deviceIdentifyInfo);
                        devDelMsg.setDeviceIdentifyInfoList(deviceIdentifyInfoList);
                        return devDelMsg;
                    }
                });
        BwConnectionManager.getInstance().sendMsg(devDelMsg, new BwBaseMsgListener(gwUserDelListener) {
            @Override
            protected void onSuccessData(String respMsg) {

                DaoSession appDapSession = getDaoSession(null);
                DeviceDao deviceDao = appDapSession.getDeviceDao();
                DeviceSortDao deviceSortDao = appDapSession.getDeviceSortDao();
                RoomDeviceSortDao roomDeviceSortDao = appDapSession.getRoomDeviceSortDao();

                if (null != device) {
                    // The Device row is deleted by entity, while the sort rows below are located
                    // by the device's id.
                    deviceDao.delete(device);
                }

                DeviceSort deviceSort = deviceSortDao.queryBuilder().
                        where(DeviceSortDao.Properties.DeviceId.eq(device.getDeviceId())).unique();
                if (null != deviceSort) {
                    deviceSortDao.delete(deviceSort);
                }

                RoomDeviceSort roomDeviceSort = roomDeviceSortDao.queryBuilder().
                        where(RoomDeviceSortDao.Properties.DeviceId.eq(device.getDeviceId())).unique();

                if (null != roomDeviceSort) {
                    roomDeviceSortDao.delete(roomDeviceSort);
                }

                // Reported only after the local cleanup, so a listener that re-reads the tables
                // finds the device gone.
                if (null != gwUserDelListener) {
                    gwUserDelListener.onGwUserDel();
                }


            }
        });
    }

    /**
     * Transfers gateway admin rights to the user with the given phone number (gw_set2admin). The
     * request sends the gateway mac as sn together with the password. The payload is a raw
     * JsonObject rather than a typed info bean. Success calls onTransSuccess.
     */
    @Override
    public void transAdmin(String phone, String userPwd, final IGwAdminTransListener gwAdminTransListener) {
        if (userNoLoginGateway(gwAdminTransListener)) {
            return;
        }
        final String gatewayMac = getGatewayMac();
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sn", gatewayMac);
        jsonObject.addProperty("phone_num", phone);
        jsonObject.addProperty("user_pwd", userPwd);
        GwAdminTransMsg gwAdminTransMsg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<GwAdminTransMsg>() {
                    @Override
                    protected GwAdminTransMsg createDetailMsg() {
                        GwAdminTransMsg gwAdminTransMsg = new GwAdminTransMsg();
                        gwAdminTransMsg.setTo("");
                        gwAdminTransMsg.setMsgClass("gwuser_mgmt");
                        gwAdminTransMsg.setMsgName("gw_set2admin");
                        gwAdminTransMsg.setMsgType("set");
                        gwAdminTransMsg.setJsonData(jsonObject);
                        return gwAdminTransMsg;
                    }
                });
        BwConnectionManager.getInstance().sendMsg(gwAdminTransMsg, new BwBaseMsgListener(gwAdminTransListener) {
            @Override
            protected void onSuccessData(String jsonRespMsg) {

                if (null != gwAdminTransListener) {
                    gwAdminTransListener.onTransSuccess();
                }
            }
        });

    }

    /**
     * Fetches a user's permission flag and device list (user_mgmt user_permission_get) and
     * resolves the device ids against the local device table. It checks for a DAO session instead
     * of the login guard and returns early when none is available. It sends neither a gateway sn
     * nor a to field.
     */
    @Override
    public void getUserPermission(String phone, final IGwUserPermissionListener userPermissionListener) {
        final DaoSession daoSession = getDaoSession(userPermissionListener);
        if (daoSession == null) {
            return;
        }
        final DeviceDao deviceDao = daoSession.getDeviceDao();

        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone_num", phone);
        UserPermissionMsg gwUserQuerySendMsg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<UserPermissionMsg>() {
                    @Override
                    protected UserPermissionMsg createDetailMsg() {
                        UserPermissionMsg gwUserQuerySendMsg = new UserPermissionMsg();
                        gwUserQuerySendMsg.setMsgClass("user_mgmt");
                        gwUserQuerySendMsg.setMsgName("user_permission_get");
                        gwUserQuerySendMsg.setMsgType("get");
                        gwUserQuerySendMsg.setJsonData(jsonObject);
                        return gwUserQuerySendMsg;
                    }
                });
        BwConnectionManager.getInstance().sendMsg(gwUserQuerySendMsg, new BwBaseMsgListener(userPermissionListener) {
            @Override
            protected void onSuccessData(String jsonRespMsg) {
                UserPermissionMsg gwUserQueryRespMsg = GlobalGson.json2JavaBean(jsonRespMsg, UserPermissionMsg.class);
                // The Gson JsonObject from the reply is turned back into text and re-read with
                // org.json for the field lookups below.
                String jsonData = gwUserQueryRespMsg.getJsonData().toString();

                List<Device> devicelist = new ArrayList<>();

                // Starts as false, so a parse failure before the flag is read reports no
                // permission.
                boolean permission = false;
                try {
                    JSONObject jsonObject1 = new JSONObject(jsonData);
                    // optInt gives 0 for a missing flag, so an absent permission reads as closed
                    // and the device list is not read. Any nonzero value, such as 1, opens it.
                    int permissionInt = jsonObject1.optInt("permission");
                    if (permissionInt == 0) {
                        permission = false;
                    } else {
                        permission = true;
                        JSONArray device_list = jsonObject1.optJSONArray("device_list");
                        if (device_list != null) {
                            int length = device_list.length();
                            // Ids with no local device are dropped, so the result may be shorter
                            // than device_list. Order follows the reply.
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObject2 = device_list.getJSONObject(i);

                                // Read as an int and matched against the DeviceId column. A
                                // missing device_id reads as 0.
                                int device_id = jsonObject2.optInt("device_id");

                                Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(device_id)).unique();
                                if (null != device) {
                                    devicelist.add(device);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error is only printed, and the callback below still runs with
                    // whatever was collected. For example, permission may be true with a partial
                    // list if an entry failed mid-loop.
                    e.printStackTrace();
                }

                if (null != userPermissionListener) {

                    userPermissionListener.onUserPermission(permission, devicelist);
                }

            }
        });


    }

    /**
     * 获取用户wifi的权限配置
     *
     * @param phone                  用户手机号
     * @param userPermissionListener 接口结果回调
     */
    @Override
    public void getUserWifiPermission(String phone, final IGwUserWifiPermissionListener userPermissionListener) {
        // Unlike getUserPermission, the request goes under gwuser_mgmt, sets a to field and sends
        // the gateway mac as sn along with the phone number. It returns early when no DAO session
        // is available.
        final DaoSession daoSession = getDaoSession(userPermissionListener);
        if (daoSession == null) {
            return;
        }
        final DeviceDao deviceDao = daoSession.getDeviceDao();

        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone_num", phone);
        jsonObject.addProperty("sn", getGatewayMac());
        UserPermissionMsg gwUserQuerySendMsg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<UserPermissionMsg>() {
                    @Override
                    protected UserPermissionMsg createDetailMsg() {
                        UserPermissionMsg gwUserQuerySendMsg = new UserPermissionMsg();
                        gwUserQuerySendMsg.setMsgClass("gwuser_mgmt");
                        gwUserQuerySendMsg.setTo("");
                        gwUserQuerySendMsg.setMsgName("user_wifi_permission_get");
                        gwUserQuerySendMsg.setMsgType("get");
                        gwUserQuerySendMsg.setJsonData(jsonObject);
                        return gwUserQuerySendMsg;
                    }
                });
        BwConnectionManager.getInstance().sendMsg(gwUserQuerySendMsg, new BwBaseMsgListener(userPermissionListener) {
            @Override
            protected void onSuccessData(String jsonRespMsg) {
                // Logs the full raw reply at error level before parsing.
                LogHelper.e(jsonRespMsg);
                UserPermissionMsg gwUserQueryRespMsg = GlobalGson.json2JavaBean(jsonRespMsg, UserPermissionMsg.class);
                String jsonData = gwUserQueryRespMsg.getJsonData().toString();

                List<Device> devicelist = new ArrayList<>();

                try {
                    JSONObject jsonObject1 = new JSONObject(jsonData);
                    JSONArray device_list = jsonObject1.optJSONArray("device_list");
                    if (device_list != null) {
                        int length = device_list.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject2 = device_list.getJSONObject(i);

                            // Here device_id is read as a string and matched against the DeviceMac
                            // column, not DeviceId as in getUserPermission. Entries with no
                            // matching local device are left out.
                            String mac = jsonObject2.optString("device_id");
                            Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceMac.eq(mac)).unique();
                            if (null != device) {
                                devicelist.add(device);
                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                if (null != userPermissionListener) {

                    // No permission flag is reported, only the devices that resolved locally.
                    userPermissionListener.onUserWifiPermission(devicelist);
                }

            }
        });


    }

    /**
     * Sends the same user_wifi_permission_get request as getUserWifiPermission but reports the raw
     * device_id strings from the reply without looking them up. Ids of devices absent from the
     * local table are therefore kept. Like the other getters, it returns early when getDaoSession
     * gives null.
     */
    @Override
    public void getUserWifiMacesPermission(String phone, final IGwUserWifiMacesPermissionListener userPermissionListener) {
        final DaoSession daoSession = getDaoSession(userPermissionListener);
        if (daoSession == null) {
            return;
        }
        final DeviceDao deviceDao = daoSession.getDeviceDao();

        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone_num", phone);
        jsonObject.addProperty("sn", getGatewayMac());
        UserPermissionMsg gwUserQuerySendMsg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<UserPermissionMsg>() {
                    @Override
                    protected UserPermissionMsg createDetailMsg() {
                        UserPermissionMsg gwUserQuerySendMsg = new UserPermissionMsg();
                        gwUserQuerySendMsg.setMsgClass("gwuser_mgmt");
                        gwUserQuerySendMsg.setTo("");
                        gwUserQuerySendMsg.setMsgName("user_wifi_permission_get");
                        gwUserQuerySendMsg.setMsgType("get");
                        gwUserQuerySendMsg.setJsonData(jsonObject);
                        return gwUserQuerySendMsg;
                    }
                });
        BwConnectionManager.getInstance().sendMsg(gwUserQuerySendMsg, new BwBaseMsgListener(userPermissionListener) {
            @Override
            protected void onSuccessData(String jsonRespMsg) {
                UserPermissionMsg gwUserQueryRespMsg = GlobalGson.json2JavaBean(jsonRespMsg, UserPermissionMsg.class);
                String jsonData = gwUserQueryRespMsg.getJsonData().toString();

                List<String> devicelist = new ArrayList<>();

                try {
                    JSONObject jsonObject1 = new JSONObject(jsonData);
                    JSONArray device_list = jsonObject1.optJSONArray("device_list");
                    if (device_list != null) {
                        int length = device_list.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject2 = device_list.getJSONObject(i);

                            String mac = jsonObject2.optString("device_id");
                            // Each entry's device_id is added as read, in reply order; duplicates
                            // in the reply remain duplicated.
                            devicelist.add(mac);

                        }
                    }

                } catch (JSONException e) {
                    // A JSON error is printed, and the callback still receives the ids read before
                    // it.
                    e.printStackTrace();
                }


                if (null != userPermissionListener) {

                    userPermissionListener.onUserWifiPermission(devicelist);
                }

            }
        });


    }


    /**
     * Sets a user's permission flag and allowed devices (user_mgmt user_permission_set), with a
     * caller-chosen wait passed to sendMsg. No login or DAO-session guard runs, and no gateway sn
     * is included. A closed permission sends only phone_num and permission 0, and deviceIds is
     * then ignored.
     */
    @Override
    public void setUserPermission(String phone, boolean isOpen, List<Integer> deviceIds, final IGwUserPermissionSetListener permissionSetListener, int outTime) {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone_num", phone);
        jsonObject.addProperty("permission", isOpen ? 1 : 0);

        if (isOpen) {
            JsonArray jsonArray = new JsonArray();
            // With isOpen, a null deviceIds sends an empty device_list, the same as an empty list.
            if (deviceIds != null) {
                for (Integer id : deviceIds) {
                    JsonObject jsonObject1 = new JsonObject();
                    jsonObject1.addProperty("device_id", id);
                    jsonArray.add(jsonObject1);
                }
            }

            jsonObject.add("device_list", jsonArray);
        }


        UserPermissionMsg gwUserQuerySendMsg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<UserPermissionMsg>() {
                    @Override
                    protected UserPermissionMsg createDetailMsg() {
                        UserPermissionMsg gwUserQuerySendMsg = new UserPermissionMsg();
                        gwUserQuerySendMsg.setMsgClass("user_mgmt");
                        gwUserQuerySendMsg.setMsgName("user_permission_set");
                        gwUserQuerySendMsg.setMsgType("set");
                        gwUserQuerySendMsg.setJsonData(jsonObject);
                        return gwUserQuerySendMsg;
                    }
                });
        // outTime is multiplied by 1000 before reaching sendMsg, so 15 becomes 15000. Values above
        // 2147483 overflow int.
        BwConnectionManager.getInstance().sendMsg(gwUserQuerySendMsg, new BwBaseMsgListener(permissionSetListener) {
            @Override
            protected void onSuccessData(String jsonRespMsg) {
                if (null != permissionSetListener) {
                    permissionSetListener.onSetSuccess();
                }

            }
        }, outTime * 1000);

    }

    /**
     * Sets the user's wifi device permissions on the current gateway (gwuser_mgmt
     * user_wifi_permission_set), sending the gateway mac as sn and the device ids as strings.
     * device_list is always present and is empty when deviceIds is null or empty. Like
     * setUserPermission, it runs no guard and multiplies outTime by 1000 for sendMsg.
     */
    @Override
    public void setUserWifiPermission(String phone, List<String> deviceIds, final IGwUserPermissionSetListener permissionSetListener, int outTime) {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone_num", phone);
        jsonObject.addProperty("sn", getGatewayMac());


        JsonArray jsonArray = new JsonArray();
        if (deviceIds != null) {
            for (String mac : deviceIds) {
                JsonObject jsonObject1 = new JsonObject();
                jsonObject1.addProperty("device_id", mac);
                jsonArray.add(jsonObject1);
            }
        }

        jsonObject.add("device_list", jsonArray);

        UserPermissionMsg gwUserQuerySendMsg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<UserPermissionMsg>() {
                    @Override
                    protected UserPermissionMsg createDetailMsg() {
                        UserPermissionMsg gwUserQuerySendMsg = new UserPermissionMsg();
                        gwUserQuerySendMsg.setMsgClass("gwuser_mgmt");
                        gwUserQuerySendMsg.setMsgName("user_wifi_permission_set");
                        gwUserQuerySendMsg.setMsgType("set");
                        gwUserQuerySendMsg.setTo("");
                        gwUserQuerySendMsg.setJsonData(jsonObject);
                        return gwUserQuerySendMsg;
                    }
                });
        // Serializes the whole message with a fresh Gson and logs it at error level under the tag
        // TAG before sending. The logged payload includes the phone number.
        Log.e("TAG", "设置wifi权限设备:" + new Gson().toJson(gwUserQuerySendMsg));
        BwConnectionManager.getInstance().sendMsg(gwUserQuerySendMsg, new BwBaseMsgListener(permissionSetListener) {
            @Override
            protected void onSuccessData(String jsonRespMsg) {
                if (null != permissionSetListener) {
                    permissionSetListener.onSetSuccess();
                }

            }
        }, outTime * 1000);

    }

    /**
     * Parses with the given formatter and returns null instead of throwing when the text does not
     * match, after printing the stack trace. SimpleDateFormat.parse reads from the start of the
     * text and may ignore trailing characters after a valid date.
     */
    private Date parseDateTime(SimpleDateFormat dateTimeFormatter, String dateTimeStr) {
        Date date = null;
        try {
            date = dateTimeFormatter.parse(dateTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
