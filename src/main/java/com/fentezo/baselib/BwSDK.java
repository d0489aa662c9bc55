/*
 * Bootstraps the SDK and exposes its feature modules. init must run first, once the Application
 * exists: it loads saved user and server settings into the Config singleton, then sets up response
 * codes, logging and the database, and last registers a network watcher that asks
 * BwConnectionManager to reconnect whenever connectivity returns. Each getter afterwards just
 * returns a module's getInstance() result typed as its interface, so callers depend only on the
 * interfaces.
 */
package com.fentezo.baselib;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;

import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.constants.BwRespCode;
import com.fentezo.baselib.functionmodule.control.ControlModule;
import com.fentezo.baselib.functionmodule.control.IControlModule;
import com.fentezo.baselib.functionmodule.device.DeviceModule;
import com.fentezo.baselib.functionmodule.device.IDeviceModule;
import com.fentezo.baselib.functionmodule.gateway.GatewayModule;
import com.fentezo.baselib.functionmodule.gateway.IGatewayModule;
import com.fentezo.baselib.functionmodule.gwuser.GwUserModule;
import com.fentezo.baselib.functionmodule.gwuser.IGwUserModule;
import com.fentezo.baselib.functionmodule.msg.IMsgModule;
import com.fentezo.baselib.functionmodule.msg.MsgModule;
import com.fentezo.baselib.functionmodule.nb_dev.INBModule;
import com.fentezo.baselib.functionmodule.nb_dev.NBModule;
import com.fentezo.baselib.functionmodule.power.IPowerModule;
import com.fentezo.baselib.functionmodule.power.PowerModule;
import com.fentezo.baselib.functionmodule.room.IRoomModule;
import com.fentezo.baselib.functionmodule.room.RoomModule;
import com.fentezo.baselib.functionmodule.smart.linkage.ILinkageModule;
import com.fentezo.baselib.functionmodule.smart.linkage.LinkageModule;
import com.fentezo.baselib.functionmodule.smart.scene.ISceneModule;
import com.fentezo.baselib.functionmodule.smart.scene.SceneModule;
import com.fentezo.baselib.functionmodule.smart.timer.ITimerModule;
import com.fentezo.baselib.functionmodule.smart.timer.TimerModule;
import com.fentezo.baselib.functionmodule.user.IUserModule;
import com.fentezo.baselib.functionmodule.user.UserModule;
import com.fentezo.baselib.functionmodule.version.IVersionModule;
import com.fentezo.baselib.functionmodule.version.VersionModule;
import com.fentezo.baselib.functionmodule.zone.IZoneModule;
import com.fentezo.baselib.functionmodule.zone.ZoneModule;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.network.INetworkChangeListener;
import com.fentezo.baselib.network.NetChangeReceiver;
import com.fentezo.baselib.network.NetWorkUtils;
import com.fentezo.baselib.utils.SPUtils;

/**
 * Description: 网关开发工具集
 */

public class BwSDK {
    /**
     * @param appId 应用 appId
     */
    public static void init(Application application, String appId) {
        //配置
        initConfig(application, appId);
        // 网络错误码
        BwRespCode.init(application);
        // 日志信息
        LogHelper.initLogger(application);
        // 数据库初始化
        DbManager.getInstance().init(application, "smartLifev32.db");
        // 注册网络监听
        initBwNet(application);
    }


    /**
     * Copies persisted state into Config before any module reads it. Missing login values stay
     * null (token, user) or become an empty password, so a first launch starts with no token;
     * server host, port and update path fall back to the BuildConfig constants when the
     * "server_info" store has no saved value.
     */
    private static void initConfig(Application application, String appId) {
        SharedPreferences sp = SPUtils.getSp("userInfo");
        String serverToken = sp.getString("remote_token", null);
        String currentUser = sp.getString("userTel", null);
        String userPwd = sp.getString("userPwd", "");

        Config config = Config.getInstance();
        config.setAppId(appId);
        config.setCurrentUser(currentUser);
        config.setServerToken(serverToken);
        config.setUserPwd(userPwd);
        //服务器
        SharedPreferences serverInfoSp = SPUtils.getSp("server_info");
        // Each key is read on its own, so a store holding only "host" pairs that saved host with
        // BuildConfig.SERVER_DEFAULT_PORT rather than with a saved port.
        String host = serverInfoSp.getString("host", BuildConfig.SERVER_HOST);
        int port = serverInfoSp.getInt("port", BuildConfig.SERVER_DEFAULT_PORT);
        String checkUpdatePath = serverInfoSp.getString("check_update_path", BuildConfig.APP_UPDATE_PATH);
        config.setServerHost(host);
        config.setServerPort(port);
        config.setAppUpdateUrl(checkUpdatePath);
    }

    /**
     * Picks one of two mechanisms by API level: a ConnectivityManager callback on 21 and above, a
     * CONNECTIVITY_ACTION broadcast receiver below. On both paths only a regained or changed
     * connection triggers reConnect; losing the network is just logged here.
     */
    private static void initBwNet(Application application) {
        // NetWorkUtils is initialised first because the onAvailable callback below calls
        // NetWorkUtils.getNetworkType() for its log line.
        NetWorkUtils.init(application);
        ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= 21) {
            // An empty builder is used, so the request keeps the builder's default capabilities
            // and does not filter for a specific transport such as Wi-Fi.
            NetworkRequest request = new NetworkRequest.Builder().build();
            connectivityManager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // onAvailable fires for each matching network that becomes usable, for example
                    // Wi-Fi joining while mobile data is up, so reConnect may be called several
                    // times in a row.
                    LogHelper.d("Network onAvailable——" + NetWorkUtils.getNetworkType().name());
                    BwConnectionManager.getInstance().reConnect();
                }

                @Override
                public void onLost(Network network) {
                    LogHelper.d("Network onLost");
                }

                @Override
                public void onUnavailable() {
                    LogHelper.d("Network onUnavailable");
                }
            });
        } else {
            NetChangeReceiver netChangeReceiver = NetChangeReceiver.getInstance();
            application.registerReceiver(netChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            netChangeReceiver.addNetworkChangeListener(new INetworkChangeListener() {
                @Override
                public void onNetOff() {
                    LogHelper.d("---------- 网络已断开");
                }

                @Override
                public void onNetChange(NetWorkUtils.NetworkType networkType) {
                    LogHelper.d("---------- 收到网络连接广播，进行重连");
                    BwConnectionManager.getInstance().reConnect();
                }
            });
        }
    }


    /**
     * 网络连接处理管理
     */
    public static BwConnectionManager getBwConnection() {
        // Goes through the same BwConnectionManager.getInstance() call that the network callbacks
        // use for reConnect.
        return BwConnectionManager.getInstance();
    }

    /**
     * 房间模块
     */
    public static IRoomModule getRoomModule() {
        // Like the getters below, this adds nothing of its own: it hands back the module's
        // getInstance() result as its interface and does not check that init has run.
        return RoomModule.getInstance();
    }

    /**
     * 设备模块
     */
    public static IDeviceModule getDeviceModule() {
        return DeviceModule.getInstance();
    }

    /**
     * 网关模块
     */
    public static IGatewayModule getGatewayModule() {
        return GatewayModule.getInstance();
    }

    /**
     * 联动模块
     */
    public static ILinkageModule getLinkageModule() {
        return LinkageModule.getInstance();
    }

    /**
     * 情景模块
     */
    public static ISceneModule getSceneModule() {
        return SceneModule.getInstance();
    }

    /**
     * 定时器模块
     */
    public static ITimerModule getTimerModule() {
        return TimerModule.getInstance();
    }

    /**
     * 用户模块
     */
    public static IUserModule getUserModule() {
        return UserModule.getInstance();
    }

    /**
     * 数据版本模块
     */
    public static IVersionModule getDataVersionModule() {
        return VersionModule.getInstance();
    }

    /**
     * 区域模块
     */
    public static IZoneModule getZoneModule() {
        return ZoneModule.getInstance();
    }

    /**
     * 控制模块
     */
    public static IControlModule getControlModule() {
        return ControlModule.getInstance();
    }

    /**
     * 网关子账号模块
     */
    public static IGwUserModule getGwUserModule() {
        return GwUserModule.getInstance();
    }

    /**
     * 网关消息模块
     */
    public static IMsgModule getMsgModule() {
        return MsgModule.getInstance();
    }

    /**
     * 电量模块
     */
    public static IPowerModule getPowerModule() {
        return PowerModule.getInstance();
    }

    /**
     * NB 设备模块
     */
    public static INBModule getNBModule() {
        // Last of the module getters; a new module would follow the same pattern of a static
        // method returning getInstance() typed as an interface.
        return NBModule.getInstance();
    }
}
