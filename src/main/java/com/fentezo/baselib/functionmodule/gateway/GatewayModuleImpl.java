/*
 * Implements the gateway side of the SDK: binding, unbinding and leaving a gateway through the
 * server, logging in to or switching gateways, pushing time, language, name, network and ZigBee
 * settings, rebooting, and rebuilding local data after login. Each remote operation builds a
 * message through MsgGenerator with an anonymous BaseMsgCreator, sends it with
 * BwConnectionManager, and handles the reply in a BwBaseMsgListener subclass whose onSuccessData
 * parses the JSON and calls the caller's listener. Login results are kept in the shared Config
 * singleton (gateway MAC, token, login status, admin flag) and in the gateway table of the base
 * greenDAO session. Data refresh is a chain: a queue of module names is filled,
 * dealNeedUpdateModule takes one name at a time, and each module's finished callback calls it
 * again, ending with device status queries.
 */
package com.fentezo.baselib.functionmodule.gateway;

import android.content.SharedPreferences;
import android.database.Cursor;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.SDKThread;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.beans.Version;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.BwMsgCountCache;
import com.fentezo.baselib.cache.CatEyeRoomCache;
import com.fentezo.baselib.cache.CatEyeStatusCache;
import com.fentezo.baselib.cache.DeviceRssiCache;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.cache.HardVersionCache;
import com.fentezo.baselib.cache.ZoneCache;
import com.fentezo.baselib.constants.BwConstants;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.functionmodule.camera.cache.CameraStatusCache;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.control.ControlModule;
import com.fentezo.baselib.functionmodule.control.listener.IGetDevStatusListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.device.DeviceModule;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceQueryListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayBindListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayDataRefreshListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayGetNetListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayLanguageListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayListListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayLoginListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayQuitListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayRebootListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayRenameListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewaySetNetListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayTimeSyncListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayUnBindListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IZigBeeNetOpenListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IZigBeeNetworkBuildListener;
import com.fentezo.baselib.functionmodule.gateway.message.common.BuildZigBeeNetworkMsg;
import com.fentezo.baselib.functionmodule.gateway.message.common.GatewayAliaSetMsg;
import com.fentezo.baselib.functionmodule.gateway.message.common.IPConfigSetMsg;
import com.fentezo.baselib.functionmodule.gateway.message.common.LanguageSettingMsg;
import com.fentezo.baselib.functionmodule.gateway.message.common.ZigBeeNetOpenMsg;
import com.fentezo.baselib.functionmodule.gateway.message.response.GatewayListRespMsg;
import com.fentezo.baselib.functionmodule.gateway.message.response.GwLoginRespMsg;
import com.fentezo.baselib.functionmodule.gateway.message.response.IPConfigRespMsg;
import com.fentezo.baselib.functionmodule.gateway.message.send.GwBindSendMsg;
import com.fentezo.baselib.functionmodule.gateway.message.send.GwLoginSendMsg;
import com.fentezo.baselib.functionmodule.gateway.message.send.GwSyncTimeSendMsg;
import com.fentezo.baselib.functionmodule.gateway.message.send.GwUnBindSendMsg;
import com.fentezo.baselib.functionmodule.gateway.messagebean.GatewayOpInfo;
import com.fentezo.baselib.functionmodule.gateway.messagebean.IPConfigBean;
import com.fentezo.baselib.functionmodule.gateway.messagebean.LanguageType;
import com.fentezo.baselib.functionmodule.room.RoomModule;
import com.fentezo.baselib.functionmodule.room.listener.IRoomQueryListener;
import com.fentezo.baselib.functionmodule.smart.linkage.LinkageModule;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageQueryListener;
import com.fentezo.baselib.functionmodule.smart.scene.SceneModule;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneQueryListener;
import com.fentezo.baselib.functionmodule.smart.timer.TimerModule;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerQueryListener;
import com.fentezo.baselib.functionmodule.version.VersionModule;
import com.fentezo.baselib.functionmodule.version.listener.IDbVersionListener;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.GatewayDao;
import com.fentezo.baselib.greendao.VersionDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.database.Database;

/**
 * Holds one piece of mutable state, the needUpdateModule queue of module names (room, device,
 * scene, timer, linkage) still to be fetched. forceRefreshData and checkToUpdateData clear and
 * refill it, and dealNeedUpdateModule drains it one entry per step, so two refreshes running at
 * the same time share and overwrite the same queue.
 */
class GatewayModuleImpl extends BaseModule implements IGatewayModule {
    //需要更新的模块
    private LinkedList<String> needUpdateModule = new LinkedList<>();

    @Override
    public void bindGateway(final String gatewayMac, final IGatewayBindListener gatewayBindListener) {
        // Returns at once when userNoLoginServer reports that the user is not logged in to the
        // server; the listener is handed to that check, and nothing is sent in that case.
        if (userNoLoginServer(gatewayBindListener)) {
            return;
        }
        // Read once into a final local so that the anonymous creator below can place it in the
        // message's from field.
        final String currentUser = getCurrentUser();
        GwBindSendMsg msg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<GwBindSendMsg>() {
                    @Override
                    protected GwBindSendMsg createDetailMsg() {
                        GwBindSendMsg msg = new GwBindSendMsg();
                        msg.setFrom(currentUser);
                        msg.setTo("");
                        msg.setMsgClass("gwapp_mgmt");
                        msg.setMsgName("gwapp_bind");
                        msg.setMsgType("get");
                        GwBindSendMsg.BindInfo bindInfo = new GwBindSendMsg.BindInfo();
                        bindInfo.setMac(gatewayMac);
                        msg.setBindInfo(bindInfo);
                        return msg;
                    }
                });
        // The reply body is never read, so any success reply counts as bound. A null listener
        // turns success into a no-op, while failure and timeout are left to BwBaseMsgListener,
        // which was given the same listener.
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(gatewayBindListener) {
            @Override
            protected void onSuccessData(String respMsg) {
                if (gatewayBindListener == null) {
                    return;
                }
                gatewayBindListener.onBindSuccess();
            }
        });
    }

    @Override
    public void unBindGateway(final String gatewayMac, final String pwd,
                              final IGatewayUnBindListener unBindListener) {
        // Same server-login guard as bindGateway; without a server login no message is built.
        if (userNoLoginServer(unBindListener)) {
            return;
        }
        GwUnBindSendMsg msg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<GwUnBindSendMsg>() {
                    @Override
                    protected GwUnBindSendMsg createDetailMsg() {
                        GwUnBindSendMsg msg = new GwUnBindSendMsg();
                        // Unbind and quit share GwUnBindSendMsg and the same GatewayOpInfo payload
                        // of MAC and password; only the message class and name differ between the
                        // two methods.
                        msg.setMsgClass("gwapp_mgmt");
                        msg.setMsgName("gwapp_unbind");
                        msg.setMsgType("set");
                        msg.setTo("");
                        GatewayOpInfo gatewayOpInfo = new GatewayOpInfo();
                        gatewayOpInfo.setGatewayMac(gatewayMac);
                        gatewayOpInfo.setUserPwd(pwd);
                        msg.setOpInfo(gatewayOpInfo);
                        return msg;
                    }
                });
        // Success is reported without reading the reply; failure and timeout reach the listener
        // through the base listener class.
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(unBindListener) {
            @Override
            protected void onSuccessData(String respMsg) {
                if (unBindListener == null) {
                    return;
                }
                unBindListener.onSuccess();
            }
        });
    }

    @Override
    public void quitGateway(final String gatewayMac, final String pwd,
                            final IGatewayQuitListener quitListener) {
        if (userNoLoginServer(quitListener)) {
            return;
        }
        GwUnBindSendMsg msg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<GwUnBindSendMsg>() {
                    @Override
                    protected GwUnBindSendMsg createDetailMsg() {
                        GwUnBindSendMsg msg = new GwUnBindSendMsg();
                        // Differs from unBindGateway only in this class and name pair; the payload
                        // is built the same way.
                        msg.setMsgClass("gwuser_mgmt");
                        msg.setMsgName("gw_user_quit");
                        msg.setMsgType("set");
                        msg.setTo("");
                        GatewayOpInfo gatewayOpInfo = new GatewayOpInfo();
                        gatewayOpInfo.setGatewayMac(gatewayMac);
                        gatewayOpInfo.setUserPwd(pwd);
                        msg.setOpInfo(gatewayOpInfo);
                        return msg;
                    }
                });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(quitListener) {
            @Override
            protected void onSuccessData(String respMsg) {
                if (quitListener == null) {
                    return;
                }
                quitListener.onSuccess();
            }
        });
    }

    @Override
    public void getGatewayList(final String phone, String pwd,
                               final IGatewayListListener gatewayListListener) {
        // Unlike bindGateway there is no server-login check here. The request carries no phone
        // number, and the phone argument is used only to tag the returned gateways locally.
        BaseMsg msg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<BaseMsg>() {
                    @Override
                    protected BaseMsg createDetailMsg() {
                        BaseMsg msg = new BaseMsg();
                        msg.setTo("");
                        msg.setMsgClass("gwapp_mgmt");
                        msg.setMsgName("gwapp_query_token");
                        msg.setMsgType("get");
                        return msg;
                    }
                });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(gatewayListListener) {
            @Override
            protected void onSuccessData(String respMsg) {
                GatewayListRespMsg gatewayListRespMsg = GlobalGson.GSON.fromJson(respMsg,
                        GatewayListRespMsg.class);
                // A reply without a gateway list ends here without touching the database or
                // calling the listener.
                List<Gateway> gatewayList = gatewayListRespMsg.getGatewayList();
                if (gatewayList == null) {
                    return;
                }
                //更新网关与用户的关系表
                for (Gateway gateway : gatewayList) {
                    // Each returned row is tagged with this phone, so later queries filtered by
                    // UserTel (queryGatewayListFromDb, queryIsAdminOfGateway,
                    // queryCurrentLoginGatewayInfo) can find it.
                    gateway.setUserTel(phone);
                }
                //数据库存储数据
                DbManager dbManager = DbManager.getInstance();
                GatewayDao gatewayDao = dbManager.getBaseDaoSession().getGatewayDao();
                //删除数据
                List<Gateway> oldGatewayList = gatewayDao.queryBuilder()
                        .where(GatewayDao.Properties.UserTel.eq(phone))
                        .list();
                // Replaces the user's rows wholesale: every stored row for this phone is deleted
                // first, so gateways the server no longer lists disappear locally. An empty list
                // leaves the user with no rows, and the listener then receives that empty list.
                gatewayDao.deleteInTx(oldGatewayList);
                if (gatewayList.size() > 0) {
                    // Skipped for an empty list; insertOrReplace overwrites any row with the same
                    // key.
                    gatewayDao.insertOrReplaceInTx(gatewayList);
                }
                if (gatewayListListener == null) {
                    return;
                }
                gatewayListListener.onGetGatewayList(gatewayList);
            }
        });
    }

    @Override
    public void queryGatewayListFromDb(final String userTel, final IGatewayListListener listener) {
        GatewayDao gatewayDao = DbManager.getInstance().getBaseDaoSession().getGatewayDao();
        // detachAll empties greenDAO's identity scope for this DAO, so the query below builds
        // entities from the table rather than handing back cached objects that could hold older
        // values.
        gatewayDao.detachAll();
        List<Gateway> gatewayList = gatewayDao.queryBuilder()
                .where(GatewayDao.Properties.UserTel.eq(userTel))
                .list();
        // With a null listener the query still runs, but its result is discarded.
        if (listener != null) {
            listener.onGetGatewayList(gatewayList);
        }
    }

    @Override
    public Gateway queryCurrentLoginGatewayInfo() {
        // A null listener means nobody is told when there is no gateway login; the caller just
        // receives null.
        if (userNoLoginGateway(null)) {
            return null;
        }
        String currentUser = getCurrentUser();
        String gatewayMac = getGatewayMac();
        // Matches on the current user, the current gateway MAC and the gateway device type.
        // greenDAO's unique() returns null when no row matches and throws when more than one does.
        return DbManager.getInstance()
                .getBaseDaoSession()
                .getGatewayDao()
                .queryBuilder()
                .where(GatewayDao.Properties.UserTel.eq(currentUser))
                .where(GatewayDao.Properties.Mac.eq(gatewayMac))
                .where(GatewayDao.Properties.DeviceType.eq(BwConstants.DEVICE_TYPE_GATEWAY))
                .unique();
    }

    @Override
    public void loginGateway(final String mac, final IGatewayLoginListener listener) {
        // Delegates to the password login with a null password, in which case no password field is
        // set on the user block.
        loginGatewayByPwd(null, mac, listener);
    }

    @Override
    public void loginGatewayByPwd(final String pwd, final String mac,
                                  final IGatewayLoginListener loginListener) {
        LogHelper.d("正在登录网关 jdoe");
        final Config config = getConfig();
        Config.GatewayInfo gatewayInfo = config.getGatewayInfo();
        // Gateway info is created when missing and is marked WAIT_TO_LOGIN with the target MAC
        // before sending, so Config reflects the pending attempt while the reply is outstanding.
        if (gatewayInfo == null) {
            gatewayInfo = new Config.GatewayInfo();
            config.setGatewayInfo(gatewayInfo);
        }
        gatewayInfo.setGatewayMac(mac);
        gatewayInfo.setLoginStatus(Config.LoginStatus.WAIT_TO_LOGIN);
        GwLoginSendMsg msg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<GwLoginSendMsg>() {
                    @Override
                    protected GwLoginSendMsg createDetailMsg() {
                        GwLoginSendMsg msg = new GwLoginSendMsg();
                        msg.setMsgClass("user_mgmt");
                        msg.setMsgName("user_login");
                        msg.setMsgType("get");
                        // A first login sends an empty token; the real token comes back in the
                        // reply and is stored by onSuccessData.
                        msg.setToken("");
                        GwLoginSendMsg.User user = new GwLoginSendMsg.User();
                        user.setAppId(Config.getInstance().getAppId());
                        // A null password, as passed by loginGateway, leaves the password field
                        // unset.
                        if (pwd != null) {
                            user.setUserPwd(pwd);
                        }
                        msg.setUser(user);
                        return msg;
                    }
                });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(loginListener) {
            @Override
            protected void onSuccessData(String respMsg) {
                //连接网关成功后，初始化网关SDKThread
                SDKThread.init(mac);
                // Runs after SDKThread has been initialised for this MAC. The user block of the
                // reply supplies the token, the privilege and the needSyncTime flag used below,
                // and the token is stored in Config first.
                GwLoginRespMsg gwLoginRespMsg = GlobalGson.GSON.fromJson(respMsg,
                        GwLoginRespMsg.class);
                GwLoginRespMsg.User user = gwLoginRespMsg.getUser();
                config.setGatewayToken(user.getToken());
                // In project-debug mode the reported privilege is forced to 0.
                // queryIsAdminOfGateway treats that same value as admin, so the listener sees
                // admin rights.
                if (isProjectDebug()) {
                    user.setPrivilege(0);
                }
                // Fetched again and recreated when null, because the Config entry can be cleared
                // while the request is in flight; logout, for example, sets it to null.
                Config.GatewayInfo gatewayInfo = config.getGatewayInfo();
                if (gatewayInfo == null) {
                    gatewayInfo = new Config.GatewayInfo();
                    config.setGatewayInfo(gatewayInfo);
                }
                gatewayInfo.setGatewayMac(mac);
                gatewayInfo.setLoginStatus(Config.LoginStatus.LOGIN_SUCCESS);
                LogHelper.d("网关登录成功 jdoe");
                //缓存当前用户是否为该网关的管理员
                boolean adminOfGateway = queryIsAdminOfGateway(config.getCurrentUser(),
                        mac);
                // The admin flag comes from the locally stored gateway row (privilege 0), not from
                // the privilege in this reply, so it depends on getGatewayList having stored that
                // row earlier. Debug mode overrides it to true.
                LogUtils.d("------- isAdminOfGateway ------" + adminOfGateway);
                if (isProjectDebug()) {
                    //开发过程中自动是管理员
                    config.setGatewayAdmin(true);
                } else {
                    //上线的话该用户与该网关的关系到底是什么，就是什么
                    config.setGatewayAdmin(adminOfGateway);
                }
                // Copies the stored device name into the in-memory alias when a gateway row exists
                // for this user and the MAC just stored; otherwise the alias is left as it was.
                Gateway gateway = queryCurrentLoginGatewayInfo();
                if (gateway != null) {
                    gatewayInfo.setGateAlias(gateway.getDeviceName());
                }
                // Only one long connection stays open after login. When the current connection is
                // the server one, the gateway connection is released; otherwise the server
                // connection is released.
                if (config.isCurrentConnectionIsServer()) {
                    BwConnectionManager.getInstance().releaseGwConnection();
                } else {
                    //注销临时服务器地址所创建的长连接
                    BwConnectionManager.getInstance().releaseServerConnection();
                }
                // needSyncTime is true only when the reply field equals exactly 1. The sync then
                // sends this phone's current time with a null listener, so its outcome is not
                // reported to anyone.
                boolean needSyncTime = user.getNeedSyncTime() == 1;
                if (needSyncTime) {
                    syncGatewayTime(new Date(), null);
                }
                if (loginListener == null) {
                    return;
                }
                // Privilege, sync flag and token all come from the reply, and they are passed on
                // only after all the Config updates above are done.
                loginListener.onLoginSuccess(user.getPrivilege(), needSyncTime, user.getToken());
            }

            @Override
            public void onFailed(String failureCode, String failureReason) {
                // The gateway info and admin flag are cleared before super.onFailed runs, so
                // whatever the base handler triggers already sees no gateway login.
                config.setGatewayInfo(null);
                config.setGatewayAdmin(false);
                super.onFailed(failureCode, failureReason);
                // On a direct gateway connection the connection used for the failed attempt is
                // closed; on the server connection nothing is released.
                if (!config.isCurrentConnectionIsServer()) {
                    //登录网关失败，关闭网关长链接
                    BwConnectionManager.getInstance().releaseGwConnection();
                }
            }

            @Override
            public void onTimeout() {
                // A timeout gets the same cleanup as a failure: the config entries are cleared
                // first, then the base handler runs, then the gateway connection is closed if it
                // is not the server one.
                config.setGatewayInfo(null);
                config.setGatewayAdmin(false);
                super.onTimeout();
                if (!config.isCurrentConnectionIsServer()) {
                    //登录网关失败，关闭网关长链接
                    BwConnectionManager.getInstance().releaseGwConnection();
                }
            }
        });
    }

    @Override
    public void reLoginGateway(final String gatewayMac, final IGatewayLoginListener loginListener) {
        // Requires an existing gateway login. Unlike loginGatewayByPwd, the message sets no token
        // and no password, and no SDKThread is initialised.
        if (userNoLoginGateway(loginListener)) {
            return;
        }
        GwLoginSendMsg msg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<GwLoginSendMsg>() {
                    @Override
                    protected GwLoginSendMsg createDetailMsg() {
                        GwLoginSendMsg msg = new GwLoginSendMsg();
                        msg.setMsgClass("user_mgmt");
                        msg.setMsgName("user_login");
                        msg.setMsgType("get");
                        GwLoginSendMsg.User user = new GwLoginSendMsg.User();
                        user.setAppId(Config.getInstance().getAppId());
                        msg.setUser(user);
                        return msg;
                    }
                });
        final Config config = getConfig();
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(loginListener) {
            @Override
            protected void onSuccessData(String respMsg) {
                GwLoginRespMsg gwLoginRespMsg = GlobalGson.GSON.fromJson(respMsg,
                        GwLoginRespMsg.class);
                GwLoginRespMsg.User user = gwLoginRespMsg.getUser();
                // Only the login status is updated; the token, the admin flag, the alias and the
                // connections are left as they are.
                Config.GatewayInfo gatewayInfo = config.getGatewayInfo();
                if (gatewayInfo != null) {
                    gatewayInfo.setLoginStatus(Config.LoginStatus.LOGIN_SUCCESS);
                }
                boolean needSyncTime = user.getNeedSyncTime() == 1;

                if (needSyncTime) {
                    syncGatewayTime(new Date(), null);
                }
                if (loginListener == null) {
                    return;
                }
                loginListener.onLoginSuccess(user.getPrivilege(), needSyncTime, user.getToken());
            }

            @Override
            public void onFailed(String failureCode, String failureReason) {
                // Failure marks the existing login as LOGIN_FAILED but keeps the gateway info,
                // unlike the first login, which clears it.
                Config.GatewayInfo gatewayInfo = config.getGatewayInfo();
                if (gatewayInfo != null) {
                    gatewayInfo.setLoginStatus(Config.LoginStatus.LOGIN_FAILED);
                }
                super.onFailed(failureCode, failureReason);
            }

            @Override
            public void onTimeout() {
                // A timeout is handled like a failure: the status becomes LOGIN_FAILED before the
                // base handler runs.
                Config.GatewayInfo gatewayInfo = config.getGatewayInfo();
                if (gatewayInfo != null) {
                    gatewayInfo.setLoginStatus(Config.LoginStatus.LOGIN_FAILED);
                }
                super.onTimeout();
            }
        });
    }

    @Override
    public void syncGatewayTime(final Date date, final IGatewayTimeSyncListener timeSyncListener) {
        // Needs a gateway login; the login paths call this from their success callbacks, after the
        // gateway info is already marked LOGIN_SUCCESS.
        if (userNoLoginGateway(timeSyncListener)) {
            return;
        }
        GwSyncTimeSendMsg msg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<GwSyncTimeSendMsg>() {
                    @Override
                    protected GwSyncTimeSendMsg createDetailMsg() {
                        GwSyncTimeSendMsg msg = new GwSyncTimeSendMsg();
                        msg.setMsgClass("user_mgmt");
                        msg.setMsgName("time_sync");
                        msg.setMsgType("set");
                        // Uses the pattern yyyy-MM-dd HH:mm:ss with a 24-hour clock and no zone
                        // field, so the gateway receives the phone's local wall-clock time in the
                        // default time zone.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        String dateStr = dateFormat.format(date);
                        msg.setTime(dateStr);
                        return msg;
                    }
                });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(timeSyncListener) {
            @Override
            protected void onSuccessData(String respMsg) {
                if (timeSyncListener == null) {
                    return;
                }
                timeSyncListener.onTimeSyncSuccess();
            }
        });
    }

    @Override
    public void switchGateway(final String gatewayMac,
                              final IGatewayLoginListener loginListener) {
        final Config config = getConfig();
        // There is no login check here. The message is addressed to the target MAC through its to
        // field, while the other login paths send an empty or unset to field.
        GwLoginSendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<GwLoginSendMsg>() {
            @Override
            protected GwLoginSendMsg createDetailMsg() {
                GwLoginSendMsg msg = new GwLoginSendMsg();
                msg.setTo(gatewayMac);
                msg.setMsgClass("user_mgmt");
                msg.setMsgName("user_login");
                msg.setMsgType("get");
                GwLoginSendMsg.User user = new GwLoginSendMsg.User();
                user.setAppId(Config.getInstance().getAppId());
                msg.setUser(user);
                return msg;
            }
        });

        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(loginListener) {
            @Override
            protected void onSuccessData(String respMsg) {
                GwLoginRespMsg gwLoginRespMsg = GlobalGson.GSON.fromJson(respMsg, GwLoginRespMsg.class);
                GwLoginRespMsg.User user = gwLoginRespMsg.getUser();
                // After the optional debug override, logout() tears down the previous gateway's
                // state before SDKThread.init starts the new thread. The order matters because
                // logout also calls SDKThread.release and sets the gateway info to null.
                if (isProjectDebug()) {
                    //开发过程中自动是管理员
                    user.setPrivilege(0);
                }
                //更新缓存中的网关信息
                logout();
                //连接网关成功后，初始化网关SDKThread
                SDKThread.init(gatewayMac);
                // Both the token and the gateway entry are rebuilt for the new gateway here, after
                // logout has reset them.
                config.setGatewayToken(user.getToken());
                // logout has just set the gateway info to null, so a fresh GatewayInfo is created
                // here and filled with the new MAC and LOGIN_SUCCESS.
                Config.GatewayInfo gatewayInfo = config.getGatewayInfo();
                if (gatewayInfo == null) {
                    gatewayInfo = new Config.GatewayInfo();
                    config.setGatewayInfo(gatewayInfo);
                }
                gatewayInfo.setGatewayMac(gatewayMac);
                gatewayInfo.setLoginStatus(Config.LoginStatus.LOGIN_SUCCESS);
                //缓存当前用户是否为该网关的管理员
                boolean adminOfGateway = queryIsAdminOfGateway(config.getCurrentUser(), gatewayMac);
                // As in loginGatewayByPwd, the admin flag is taken from the stored gateway row for
                // the current user and this MAC, and debug mode forces it to true.
                if (isProjectDebug()) {
                    //开发过程中自动是管理员
                    config.setGatewayAdmin(true);
                } else {
                    //上线的话该用户与该网关的关系到底是什么，就是什么
                    config.setGatewayAdmin(adminOfGateway);
                }
                Gateway gateway = queryCurrentLoginGatewayInfo();
                if (gateway != null) {
                    gatewayInfo.setGateAlias(gateway.getDeviceName());
                }
                // Same rule as in the other logins: a sync with the phone's current time is sent
                // only when the reply field is 1.
                boolean needSyncTime = user.getNeedSyncTime() == 1;
                if (needSyncTime) {
                    syncGatewayTime(new Date(), null);
                }
                if (loginListener == null) {
                    return;
                }
                loginListener.onLoginSuccess(user.getPrivilege(), needSyncTime, user.getToken());
            }

            @Override
            public void onFailed(String failureCode, String failureReason) {
                // Failure and timeout only defer to the base listener. The previous gateway's
                // Config state stays untouched because logout runs only on success.
                super.onFailed(failureCode, failureReason);
            }

            @Override
            public void onTimeout() {
                super.onTimeout();
            }
        });
    }

    //判断是否为PROJECTDEBUG
    public boolean isProjectDebug() {
        // Reads the isProjectDebug flag from the userInfo preferences, which is false when it has
        // never been written. When true, logins report privilege 0 and set the admin flag.
        return SPUtils.getSp("userInfo").getBoolean("isProjectDebug", false);
    }

    /**
     * 检测版本是否需要刷新数据
     *
     * @param dataRefreshListener
     */
    @Override
    public void checkVersionToRefreshData(final IGatewayDataRefreshListener dataRefreshListener) {
        // Needs a gateway login, because the preference key below is the current gateway's MAC.
        if (userNoLoginGateway(dataRefreshListener)) {
            return;
        }
        //先判断网关之前是否刷新过全数据
        SharedPreferences sp = SPUtils.getSp("userInfo");
        // The key in userInfo is the gateway MAC itself, and a key that is missing reads as true.
        String gatewayMac = Config.getInstance().getGatewayInfo().getGatewayMac();
        boolean needToRefresh = sp.getBoolean(gatewayMac, true);
        // When the stored flag is false, the flag is written as false again and every module is
        // fetched again. Otherwise the gateway's data versions are fetched and compared.
        if (!needToRefresh) {
            SPUtils.getSp("userInfo").edit().putBoolean(
                    Config.getInstance().getGatewayInfo().getGatewayMac(), false).apply();
            forceRefreshData(dataRefreshListener);
        } else {
            //获取当前网关数据的版本，如果与本地版本一致，则不用进行全数据更新
            VersionModule versionModule = VersionModule.getInstance();
            // The version callback hands the list to checkToUpdateData, which queues only the
            // modules whose stored updateSuccess is 0.
            versionModule.getDbDataVersion(new IDbVersionListener() {
                @Override
                public void onGetGatewayDataVersion(List<Version> dbVersionList) {
                    LogUtils.d("------- 获取到的数据库版本集合 -------" + new Gson().toJson(dbVersionList));
                    //检测版本，如果是需要强刷
                    // ，则进行强刷
                    checkToUpdateData(dbVersionList, dataRefreshListener);
                }

                @Override
                public void onFailed(String failMsg) {
                    if (dataRefreshListener != null) {
                        // A failure to read the versions is passed straight to the refresh
                        // listener, and no module is fetched.
                        dataRefreshListener.onFailed(failMsg);
                    }
                }

                @Override
                public void onTimeout(String timeoutMsg) {
                    if (dataRefreshListener != null) {
                        // The timeout text from VersionModule is replaced with a fixed message.
                        dataRefreshListener.onTimeout("获取网关数据版本超时");
                    }
                }
            });
        }
    }

    /**
     * 强刷网关数据
     *
     * @param listener
     */
    @Override
    public void forceRefreshData(IGatewayDataRefreshListener listener) {
        // Full refresh: all five flags are set, so the modules are queued in the order room,
        // device, scene, timer, linkage.
        forceRefreshData(true, true, true, true, true, listener);
    }

    /**
     * 刷新网关数据
     *
     * @param needUpdateRoom
     * @param needUpdateDevice
     * @param needUpdateScene
     * @param needUpdateTimer
     * @param needUpdateLinkage
     * @param listener
     */
    @Override
    public void forceRefreshData(boolean needUpdateRoom,
                                 boolean needUpdateDevice,
                                 boolean needUpdateScene,
                                 boolean needUpdateTimer,
                                 boolean needUpdateLinkage,
                                 IGatewayDataRefreshListener listener) {
        // When getDaoSession gives no session, the Version rows are not touched, but the chosen
        // modules are still queued and fetched.
        DaoSession daoSession = getDaoSession(listener);
        VersionDao versionDao = null;
        if (daoSession != null) {
            versionDao = daoSession.getVersionDao();
        }
        // The queue is emptied first, so entries left by an earlier refresh that stopped partway
        // are not fetched twice.
        needUpdateModule.clear();
        if (needUpdateRoom) {
            needUpdateModule.add("room");
            if (versionDao != null) {
                Version roomVersion = versionDao.queryBuilder().where(VersionDao.Properties.ModuleName.eq("room"))
                        .unique();
                if (roomVersion != null) {
                    // Setting the stored version to 0 means that if this refresh stops partway, a
                    // later checkToUpdateData pass queues this module again, unless something sets
                    // the row back to a nonzero value. Rows that do not exist yet are not created.
                    roomVersion.setUpdateSuccess(0);
                    versionDao.insertOrReplaceInTx(roomVersion);
                }
            }
        }
        if (needUpdateDevice) {
            needUpdateModule.add("device");
            if (versionDao != null) {
                Version deviceVersion = versionDao.queryBuilder().where(VersionDao.Properties.ModuleName.eq("device"))
                        .unique();
                if (deviceVersion != null) {
                    // Same marking for the device module; each module's row is looked up by its
                    // name.
                    deviceVersion.setUpdateSuccess(0);
                    versionDao.insertOrReplaceInTx(deviceVersion);
                }
            }
        }
        if (needUpdateScene) {
            needUpdateModule.add("scene");
            if (versionDao != null) {
                Version sceneVersion = versionDao.queryBuilder().where(VersionDao.Properties.ModuleName.eq("scene"))
                        .unique();
                if (sceneVersion != null) {
                    sceneVersion.setUpdateSuccess(0);
                    versionDao.insertOrReplaceInTx(sceneVersion);
                }
            }
        }
        if (needUpdateTimer) {
            needUpdateModule.add("timer");
            if (versionDao != null) {
                Version timerVersion = versionDao.queryBuilder().where(VersionDao.Properties.ModuleName.eq("timer"))
                        .unique();
                if (timerVersion != null) {
                    timerVersion.setUpdateSuccess(0);
                    versionDao.insertOrReplaceInTx(timerVersion);
                }
            }
        }
        if (needUpdateLinkage) {
            needUpdateModule.add("linkage");
            if (versionDao != null) {
                Version linkageVersion = versionDao.queryBuilder().where(VersionDao.Properties.ModuleName.eq("linkage"))
                        .unique();
                if (linkageVersion != null) {
                    linkageVersion.setUpdateSuccess(0);
                    versionDao.insertOrReplaceInTx(linkageVersion);
                }
            }
        }
        // Starts the chain. Modules are fetched one after another, never in parallel, because each
        // fetch starts the next only when it finishes.
        dealNeedUpdateModule(listener);
    }

    /**
     * 根据当前登录的用户与对应的网关mac来确定当前用户对该网关是否为管理员
     *
     * @return true代表是管理员，false代表非管理员
     */
    @Override
    public boolean queryIsAdminOfGateway(String currentUser, String gatewayMac) {
        // A user is admin when the stored row for this user, MAC and gateway type has privilege 0.
        // For example, privilege 0 gives true, privilege 1 gives false, and no row at all gives
        // false.
        DbManager dbManager = DbManager.getInstance();
        GatewayDao gatewayDao = dbManager.getBaseDaoSession().getGatewayDao();
        Gateway gateway = gatewayDao.queryBuilder()
                .where(GatewayDao.Properties.UserTel.eq(currentUser),
                        GatewayDao.Properties.Mac.eq(gatewayMac),
                        GatewayDao.Properties.DeviceType.eq(BwConstants.DEVICE_TYPE_GATEWAY))
                .unique();
        if (gateway == null) {
            return false;
        }
        return gateway.getPrivilege() == 0;
    }

    /**
     * 开启zigbee子设备入网
     *
     * @param time
     * @param zigBeeNetOpenListener
     */
    @Override
    public void openZigBeeNet(final int time, final IZigBeeNetOpenListener zigBeeNetOpenListener) {
        // Needs a gateway login; the time argument is sent as the open-keep duration.
        if (userNoLoginGateway(zigBeeNetOpenListener)) {
            return;
        }
        final ZigBeeNetOpenMsg zigBeeNetOpenMsg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<ZigBeeNetOpenMsg>() {
                    @Override
                    protected ZigBeeNetOpenMsg createDetailMsg() {
                        ZigBeeNetOpenMsg msg = new ZigBeeNetOpenMsg();
                        msg.setMsgClass("gateway_mgmt");
                        msg.setMsgName("zb_net_open");
                        msg.setMsgType("set");
                        msg.setOpenKeepTime(time);
                        return msg;
                    }
                });
        BwConnectionManager.getInstance()
                .sendMsg(zigBeeNetOpenMsg, new BwBaseMsgListener(zigBeeNetOpenListener) {
                    @Override
                    protected void onSuccessData(String respMsg) {
                        if (zigBeeNetOpenListener == null) {
                            return;
                        }
                        ZigBeeNetOpenMsg respOpenMsg = GlobalGson.GSON.fromJson(respMsg,
                                zigBeeNetOpenMsg.getClass());
                        int openKeepTime = respOpenMsg.getOpenKeepTime();
                        zigBeeNetOpenListener.onZigBeeNetOpen(openKeepTime);
                    }
                });
    }

    /**
     * 重命名当前登录网关的名称
     *
     * @param alias
     */
    @Override
    public void renameCurrentLoginGateway(final String alias, final IGatewayRenameListener gatewayRenameListener) {
        // Needs a gateway login; the new alias is sent first, and local data changes only after
        // the gateway accepts it.
        if (userNoLoginGateway(gatewayRenameListener)) {
            return;
        }
        GatewayAliaSetMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<GatewayAliaSetMsg>() {
            @Override
            protected GatewayAliaSetMsg createDetailMsg() {
                GatewayAliaSetMsg msg = new GatewayAliaSetMsg();
                msg.setMsgClass("gateway_mgmt");
                msg.setMsgName("gw_alias_set");
                msg.setMsgType("set");
                GatewayAliaSetMsg.GatewayName gatewayName = new GatewayAliaSetMsg.GatewayName();
                gatewayName.setAlias(alias);
                msg.setGatewayName(gatewayName);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(gatewayRenameListener) {
            @Override
            protected void onSuccessData(String respMsg) {
                // Once the gateway accepts, the stored row for this user and MAC and the in-memory
                // alias both take the new name. When no row matches, only Config is updated.
                GatewayDao gatewayDao = DbManager.getInstance().getBaseDaoSession().getGatewayDao();
                String currentUser = getCurrentUser();
                String gatewayMac = getGatewayMac();
                Gateway currentGw = gatewayDao.queryBuilder()
                        .where(GatewayDao.Properties.UserTel.eq(currentUser))
                        .where(GatewayDao.Properties.Mac.eq(gatewayMac))
                        .where(GatewayDao.Properties.DeviceType.eq(BwConstants.DEVICE_TYPE_GATEWAY))
                        .unique();
                if (currentGw != null) {
                    currentGw.setDeviceName(alias);
                    gatewayDao.insertOrReplaceInTx(currentGw);
                }
                Config config = Config.getInstance();
                Config.GatewayInfo gatewayInfo = config.getGatewayInfo();
                if (gatewayInfo != null) {
                    gatewayInfo.setGateAlias(alias);
                }
                if (gatewayRenameListener != null) {
                    gatewayRenameListener.onRenameSuccess(alias);
                }
            }
        });
    }

    @Override
    public void setGatewayLanguage(final LanguageType languageType,
                                   final IGatewayLanguageListener languageListener) {
        if (userNoLoginGateway(languageListener)) {
            return;
        }
        // Maps the enum to the code that is sent: CHINESE becomes zh and DEFAULT becomes en. A
        // null value, or any other value, keeps the code default.
        String languageCode = "default";
        if (languageType != null) {
            switch (languageType) {
                case CHINESE:
                    languageCode = "zh";
                    break;
                case DEFAULT:
                    languageCode = "en";
                    break;
            }
        }
        // Copied into a final local so that the anonymous creator can use it.
        final String finalType = languageCode;
        LanguageSettingMsg msg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<LanguageSettingMsg>() {
                    @Override
                    protected LanguageSettingMsg createDetailMsg() {
                        LanguageSettingMsg msg = new LanguageSettingMsg();
                        msg.setMsgClass("gateway_mgmt");
                        msg.setMsgName("set_language");
                        msg.setMsgType("set");
                        LanguageSettingMsg.GwLanguage gwLanguage = new LanguageSettingMsg.GwLanguage();

                        gwLanguage.setLanguage(finalType);
                        msg.setGwLanguage(gwLanguage);
                        return msg;
                    }
                });
        BwConnectionManager.getInstance()
                .sendMsg(msg, new BwBaseMsgListener(languageListener) {
                    @Override
                    protected void onSuccessData(String respMsg) {
                        // The listener receives the enum that was requested; nothing is read from
                        // the reply.
                        languageListener.onLanguageSetting(languageType);
                    }
                });
    }

    /**
     * Rebuilds the queue from the gateway's Version rows: each row with updateSuccess 0 adds its
     * module name in list order. For example, rows room=1, device=0, scene=0 queue device and then
     * scene. With nothing queued, device status requests start and onDataSuccess fires at once.
     */
    private void checkToUpdateData(List<Version> dbVersionList,
                                   IGatewayDataRefreshListener dataRefreshListener) {
        //判断各个模块的更新是否成功，如果都更新成功，则不需要刷新数据
        needUpdateModule.clear();
        for (Version dbVersion : dbVersionList) {
            int updateSuccess = dbVersion.getUpdateSuccess();
            if (updateSuccess == 0) {
                String moduleName = dbVersion.getModuleName();
                LogHelper.d("需要更新：" + moduleName);
                needUpdateModule.add(moduleName);
            }
        }
        if (needUpdateModule.isEmpty()) {
            LogHelper.d("当前不需要更新数据");
            //获取设备状态
            getDeviceStatus(dataRefreshListener);
            if (dataRefreshListener != null) {
                dataRefreshListener.onDataSuccess();
            }
            return;
        }
        dealNeedUpdateModule(dataRefreshListener);
    }

    /**
     * One step of the refresh chain. It takes the head of the queue and starts that module's
     * fetch, whose finish callback comes back here; an empty queue ends the chain by requesting
     * device status and then reporting onDataSuccess.
     */
    private void dealNeedUpdateModule(final IGatewayDataRefreshListener dataRefreshListener) {
        if (needUpdateModule == null) {
            getDeviceStatus(dataRefreshListener);
            if (dataRefreshListener != null) {
                dataRefreshListener.onDataSuccess();
            }
            return;
        }
        // pollFirst removes the name now and returns null on an empty queue, so the remove call in
        // each finish callback usually finds nothing left to remove.
        String needUpdateModuleName = needUpdateModule.pollFirst();
        if (needUpdateModuleName == null) {
            getDeviceStatus(dataRefreshListener);
            if (dataRefreshListener != null) {
                dataRefreshListener.onDataSuccess();
            }
            return;
        }
        // A name that upDataModule does not recognise starts nothing, so the chain stops there
        // without any further callback.
        upDataModule(needUpdateModuleName, dataRefreshListener);
    }

    /**
     * 获取设备里面有哪些品类，然后根据品类容量依次获取不同品类的设备状态
     *
     * @param dataRefreshListener
     */
    private void getDeviceStatus(IGatewayDataRefreshListener dataRefreshListener) {
        //去数据库获取每个品类并做去重查询
        String userName = getCurrentUser();
        // Uses the per-user, per-gateway session, not the base session that holds the gateway
        // table.
        String gatewayMac = getGatewayMac();
        DbManager dbManager = DbManager.getInstance();
        DaoSession daoSession = dbManager.getDaoSession(userName, gatewayMac);
        Database database = daoSession.getDeviceDao().getDatabase();
        // GROUP BY on the product type column yields each distinct product type once; for example,
        // ten devices of three types give three rows.
        String sql = "SELECT " + DeviceDao.Properties.ProductType.columnName + " FROM DEVICE GROUP BY " +
                DeviceDao.Properties.ProductType.columnName;
        String[] selectionArgs = null;
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        // A null cursor ends here without requesting any status, and the refresh listener is not
        // told.
        if (cursor == null) {
            return;
        }
        getDeviceStatusByCursor(cursor, dataRefreshListener);
    }

    /**
     * 根据Cursor来获取设备状态
     *
     * @param cursor
     * @param dataRefreshListener
     */
    private void getDeviceStatusByCursor(Cursor cursor, final IGatewayDataRefreshListener dataRefreshListener) {
        // Issues one status request per product type, skipping null types, BwCamera and BwCatEye.
        // Failures and timeouts are only logged and are not passed on to the refresh listener.
        while (cursor.moveToNext()) {
            final String productType = cursor.getString(0);
            if (productType != null && !"BwCamera".equals(productType) && !"BwCatEye".equals(productType)) {
                LogHelper.d("☀获取设备状态——" + productType);
                ControlModule.getInstance().getDeviceStatus(productType, new IGetDevStatusListener() {
                    @Override
                    public void onGetDeviceStatus(List<DeviceStatusInfo> statusInfoList, boolean isFinish) {
                        if (dataRefreshListener != null) {
                            // Each batch is forwarded together with its product type, and isFinish
                            // marks that type's last batch.
                            dataRefreshListener.onGetDeviceStatus(productType, statusInfoList, isFinish);
                        }
                        if (isFinish) {
                            LogHelper.d("▓" + productType + "设备状态获取完毕");
                        }
                    }

                    @Override
                    public void onFailed(String failMsg) {
                        LogHelper.d("✘" + productType + "设备状态获取失败：" + failMsg);
                    }

                    @Override
                    public void onTimeout(String message) {
                        LogHelper.d("✘" + productType + "设备状态获取超时");
                    }
                });
            }
        }
        // The cursor is closed once every row has been read; the status requests it started report
        // through their own callbacks.
        cursor.close();
    }

    /**
     * Sends a queued name to its fetch method. Names outside these five match no case, and nothing
     * happens.
     */
    private void upDataModule(String moduleName, final IGatewayDataRefreshListener dataRefreshListener) {
        switch (moduleName) {
            case "room":
                getAllRoom(dataRefreshListener);
                break;
            case "device":
                getAllDevice(dataRefreshListener);
                break;
            case "scene":
                getAllScene(dataRefreshListener);
                break;
            case "timer":
                getAllTimer(dataRefreshListener);
                break;
            case "linkage":
                getAllLinkage(dataRefreshListener);
                break;
        }
    }

    private void getAllRoom(final IGatewayDataRefreshListener dataRefreshListener) {
        LogHelper.d("☀开始更新房间");
        if (dataRefreshListener != null) {
            dataRefreshListener.onMessage("正在更新房间···");
        }
        RoomModule.getInstance().getAllRoom(new IRoomQueryListener() {
            @Override
            public void onGetRoomList(List<Room> roomList, boolean isFinish) {
                // Only the final batch moves the chain on; earlier batches are ignored here.
                if (isFinish) {
                    LogHelper.d("▓房间更新完毕");
                    needUpdateModule.remove("room");
                    dealNeedUpdateModule(dataRefreshListener);
                }
            }

            @Override
            public void onFailed(String failMsg) {
                // A failure or timeout ends the chain: the listener is told, and the modules still
                // queued are not fetched in this run.
                if (dataRefreshListener != null) {
                    dataRefreshListener.onFailed(failMsg);
                }
            }

            @Override
            public void onTimeout(String message) {
                if (dataRefreshListener != null) {
                    dataRefreshListener.onTimeout("房间更新失败");
                }
            }
        });
    }

    private void getAllLinkage(final IGatewayDataRefreshListener dataRefreshListener) {
        LogHelper.d("☀开始更新联动");
        if (dataRefreshListener != null) {
            dataRefreshListener.onMessage("正在更新联动···");
        }
        LinkageModule.getInstance().getAllLinkage(new ILinkageQueryListener() {
            @Override
            public void onGetLinkageList(List<Linkage> linkageList, boolean isFinish) {
                // The final linkage batch removes the name and moves on to the next queued module.
                if (isFinish) {
                    LogHelper.d("▓联动更新完毕");
                    needUpdateModule.remove("linkage");
                    dealNeedUpdateModule(dataRefreshListener);
                }
            }

            @Override
            public void onFailed(String failMsg) {
                // As with rooms, a failure stops the chain here, and the remaining modules stay in
                // the queue until it is cleared.
                if (dataRefreshListener != null) {
                    dataRefreshListener.onFailed(failMsg);
                }
            }

            @Override
            public void onTimeout(String message) {
                if (dataRefreshListener != null) {
                    dataRefreshListener.onTimeout("联动更新失败");
                }
            }
        });
    }

    private void getAllTimer(final IGatewayDataRefreshListener dataRefreshListener) {
        LogHelper.d("☀开始更新定时");
        if (dataRefreshListener != null) {
            dataRefreshListener.onMessage("正在更新定时···");
        }
        TimerModule.getInstance().getAllTimer(new ITimerQueryListener() {
            @Override
            public void onGetTimerList(List<Timer> timerList, boolean isFinish) {
                // The final timer batch moves the chain on; partial batches do nothing.
                if (isFinish) {
                    LogHelper.d("▓定时更新完毕");
                    needUpdateModule.remove("timer");
                    dealNeedUpdateModule(dataRefreshListener);
                }
            }

            @Override
            public void onFailed(String failMsg) {
                // A failure or timeout reports to the listener and does not call
                // dealNeedUpdateModule, so the chain does not continue.
                if (dataRefreshListener != null) {
                    dataRefreshListener.onFailed(failMsg);
                }
            }

            @Override
            public void onTimeout(String message) {
                if (dataRefreshListener != null) {
                    dataRefreshListener.onTimeout("定时更新失败");
                }
            }
        });
    }

    private void getAllScene(final IGatewayDataRefreshListener dataRefreshListener) {
        LogHelper.d("☀开始更新场景");
        if (dataRefreshListener != null) {
            dataRefreshListener.onMessage("正在更新场景···");
        }
        SceneModule.getInstance().getAllScene(new ISceneQueryListener() {
            @Override
            public void onGetSceneList(List<Scene> sceneList, boolean isFinish) {
                // The final scene batch moves the chain on to the next queued module.
                if (isFinish) {
                    LogHelper.d("▓场景更新完毕");
                    needUpdateModule.remove("scene");
                    dealNeedUpdateModule(dataRefreshListener);
                }
            }

            @Override
            public void onFailed(String failMsg) {
                // A scene failure stops the chain, as with the other modules.
                if (dataRefreshListener != null) {
                    dataRefreshListener.onFailed(failMsg);
                }
            }

            @Override
            public void onTimeout(String message) {
                if (dataRefreshListener != null) {
                    dataRefreshListener.onTimeout("场景更新失败");
                }
            }
        });
    }

    private void getAllDevice(final IGatewayDataRefreshListener dataRefreshListener) {
        LogHelper.d("☀开始更新设备");
        if (dataRefreshListener != null) {
            dataRefreshListener.onMessage("正在更新设备···");
        }
        DeviceModule.getInstance().getAllDevice(new IDeviceQueryListener() {
            @Override
            public void onGetDeviceList(List<Device> deviceList, boolean isFinish) {
                Device device;
                // Batches are only logged: the size together with the first device's product type,
                // or just the size for an empty batch.
                if (deviceList != null) {
                    if (deviceList.size() > 0) {
                        device = deviceList.get(0);
                        if (device != null) {
                            LogHelper.d(device.getProductType() + "返回设备数量:" + deviceList.size());
                        }
                    } else {
                        LogHelper.d("返回设备数量:" + deviceList.size());
                    }
                }
                // Only the final batch moves the chain on, after the logging above has run for it
                // as well.
                if (isFinish) {
                    LogHelper.d("▓设备更新完毕");
                    needUpdateModule.remove("device");
                    dealNeedUpdateModule(dataRefreshListener);
                }
            }

            @Override
            public void onFailed(String failMsg) {
                // A device failure or timeout stops the chain without requesting device status.
                if (dataRefreshListener != null) {
                    dataRefreshListener.onFailed(failMsg);
                }
            }

            @Override
            public void onTimeout(String message) {
                if (dataRefreshListener != null) {
                    dataRefreshListener.onTimeout("设备更新失败");
                }
            }
        });
    }

    @Override
    public void logout() {
        //释放SDKTHread
        SDKThread.release();
        //退出猫眼
        CatEyeModule.getInstance().logout();
        //释放缓存对象
        CatEyeStatusCache.getInstance().clear();
        CatEyeRoomCache.getInstance().clear();
        CameraStatusCache.getInstance().clearCache();
        BwMsgCountCache.getInstance().clearCache();
        ZoneCache.getInstance().clearCache();
        DeviceRssiCache.getInstance().clearCache();
        DeviceStatusCache.getInstance().clearCache();
        HardVersionCache.getInstance().clearCache();

        // The camera release depends on the gateway info being present, so it has to run before
        // the info is set to null below.
        Config config = Config.getInstance();
        Config.GatewayInfo gatewayInfo = config.getGatewayInfo();
        if (gatewayInfo != null) {
            CameraModule.getInstance().cameraRelease(CommonUtils.getApplication());
            String gatewayMac = gatewayInfo.getGatewayMac();
            String currentUser = config.getCurrentUser();
        }
        //清除网关登录缓存信息
        Config.getInstance().setGatewayInfo(null);
        //重置该用户对网关的管理员权限
        config.setGatewayAdmin(false);
    }

    /**
     * 创建Zigbee网路,-1为自动创建，默认通道,11~26为指定通道创建网络
     *
     * @param channel
     * @param zigBeeNetworkBuildListener
     */
    @Override
    public void buildZigBeeNetwork(int channel, final IZigBeeNetworkBuildListener zigBeeNetworkBuildListener) {
        final JsonObject jsonObject = new JsonObject();
        // The channel is turned into JSON data: -1 gives {"mode":0}, and a channel from 11 to 26
        // gives mode 1 plus signal_channel, so channel 15 yields {"mode":1,"signal_channel":15}.
        if (channel == -1) {
            jsonObject.addProperty("mode", 0);
        } else if (channel >= 11 && channel <= 26) {
            jsonObject.addProperty("mode", 1);
            jsonObject.addProperty("signal_channel", channel);
        } else {
            // Any other channel fails straight away without sending anything; for example, 10 and
            // 27 are both rejected.
            zigBeeNetworkBuildListener.onFailed("指定通道号无效");
            return;
        }
        BuildZigBeeNetworkMsg msg = MsgGenerator.getInstance()
                .createMsg(new BaseMsgCreator<BuildZigBeeNetworkMsg>() {
                    @Override
                    protected BuildZigBeeNetworkMsg createDetailMsg() {
                        BuildZigBeeNetworkMsg msg = new BuildZigBeeNetworkMsg();
                        msg.setMsgClass("gateway_mgmt");
                        msg.setMsgName("build_zigbee_network");
                        msg.setMsgType("set");
                        msg.setJsonData(jsonObject);
                        return msg;
                    }
                });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(zigBeeNetworkBuildListener) {
            @Override
            protected void onSuccessData(String respMsg) {
                // The listener is told that the gateway accepted the request; the reply body is
                // not read.
                zigBeeNetworkBuildListener.onBuildRespSuccess();
            }
        });
    }

    /**
     * 查询网关网络配置
     *
     * @param gatewayGetNetListener
     */
    @Override
    public void getNetWork(final IGatewayGetNetListener gatewayGetNetListener) {
        // The query reuses IPConfigSetMsg, with name network_get, type get and no data.
        final IPConfigSetMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<IPConfigSetMsg>() {
            @Override
            protected IPConfigSetMsg createDetailMsg() {
                IPConfigSetMsg msg = new IPConfigSetMsg();
                msg.setMsgClass("gateway_mgmt");
                msg.setMsgName("network_get");
                msg.setMsgType("get");
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(gatewayGetNetListener) {
            @Override
            protected void onSuccessData(String respMsg) {
                if (gatewayGetNetListener == null) {
                    return;
                }
                // Parsed with a new Gson instance rather than GlobalGson; the listener receives
                // the gateway part of the reply.
                Gson gson = new Gson();
                IPConfigRespMsg ipConfigRespMsg = gson.fromJson(respMsg, IPConfigRespMsg.class);
                gatewayGetNetListener.onGetSuccess(ipConfigRespMsg.getGateway());
            }
        });
    }

    /**
     * 设置网关网络配置
     *
     * @param gatewaySetNetListener
     */
    @Override
    public void setNetWork(IPConfigBean config, final IGatewaySetNetListener gatewaySetNetListener) {
        // The bean's seven fields are copied into the JSON data under the gateway's key names,
        // whatever their values.
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sn", config.getSn());
        jsonObject.addProperty("net_mode", config.getNetMode());
        jsonObject.addProperty("ip", config.getIp());
        jsonObject.addProperty("port", config.getPort());
        jsonObject.addProperty("netmask", config.getNetmask());
        jsonObject.addProperty("gateway", config.getGateway());
        jsonObject.addProperty("dns", config.getDns());
        IPConfigSetMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<IPConfigSetMsg>() {
            @Override
            protected IPConfigSetMsg createDetailMsg() {
                IPConfigSetMsg msg = new IPConfigSetMsg();
                msg.setMsgClass("gateway_mgmt");
                msg.setMsgName("network_set");
                msg.setMsgType("set");
                msg.setJsonData(jsonObject);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(gatewaySetNetListener) {
            @Override
            protected void onSuccessData(String respMsg) {
                if (gatewaySetNetListener == null) {
                    return;
                }
                // Success is reported without reading the reply.
                gatewaySetNetListener.onSetSuccess();
            }
        });
    }


    /**
     * 重启网关
     *
     * @param gatewayRebootListener
     */
    @Override
    public void setBwgatewayReboot(final IGatewayRebootListener gatewayRebootListener) {
        // There is no login check here; the message carries only class, name and type.
        BaseMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<BaseMsg>() {
            @Override
            protected BaseMsg createDetailMsg() {
                BaseMsg msg = new BaseMsg();
                msg.setMsgClass("gateway_mgmt");
                msg.setMsgName("set_bwgateway_reboot");
                msg.setMsgType("set");
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(gatewayRebootListener) {
            @Override
            protected void onSuccessData(String respMsg) {
                if (gatewayRebootListener == null) {
                    return;
                }
                // The raw reply string is handed to the listener without being parsed.
                gatewayRebootListener.onRebootSuccess(respMsg);
            }
        });
    }
}
