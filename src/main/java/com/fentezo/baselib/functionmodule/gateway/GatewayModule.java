/*
 * Process-wide singleton front for gateway work such as binding, login, data refresh, ZigBee setup
 * and network configuration. It implements IGatewayModule by passing each call, with its arguments
 * unchanged, to a single GatewayModuleImpl created together with the singleton, so all state lives
 * in that delegate. Results reach callers through the listener each method receives, except for
 * the few methods that return a value directly. queryGatewayListFromDb is the one call this class
 * moves to a background thread; every other call reaches the delegate on the caller's thread.
 */
package com.fentezo.baselib.functionmodule.gateway;

import android.os.AsyncTask;

import com.fentezo.baselib.beans.Gateway;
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
import com.fentezo.baselib.functionmodule.gateway.messagebean.IPConfigBean;
import com.fentezo.baselib.functionmodule.gateway.messagebean.LanguageType;

import java.util.Date;

public class GatewayModule implements IGatewayModule{

    /**
     * Created during class initialization, which the JVM performs once and thread-safely, so
     * getInstance needs no locking.
     */
    private static final GatewayModule GATEWAY_MODULE = new GatewayModule();

    /**
     * Every override forwards here; swapping this delegate changes the behavior for all callers of
     * getInstance.
     */
    private IGatewayModule gatewayModule;

    /**
     * Private, so getInstance is the only way to reach the module, and exactly one
     * GatewayModuleImpl is built.
     */
    private GatewayModule() {
        this.gatewayModule = new GatewayModuleImpl();
    }

    public static GatewayModule getInstance() {
        return GATEWAY_MODULE;
    }

    @Override
    public void bindGateway(String gwMac, IGatewayBindListener bindListener) {
        gatewayModule.bindGateway(gwMac, bindListener);
    }

    @Override
    public void unBindGateway(String userPhone, String gwMac, IGatewayUnBindListener unBindListener) {
        gatewayModule.unBindGateway(userPhone, gwMac, unBindListener);
    }

    @Override
    public void quitGateway(String userPhone, String gwMac, IGatewayQuitListener quitListener) {
        gatewayModule.quitGateway(userPhone, gwMac, quitListener);
    }

    @Override
    public void getGatewayList(String userPhone, String token, IGatewayListListener gatewayListListener) {
        gatewayModule.getGatewayList(userPhone, token, gatewayListListener);
    }

    /**
     * Returns at once. The database query runs later on AsyncTask's serial executor, one task at a
     * time alongside other AsyncTask work, and this wrapper does not switch back to the main
     * thread before the listener is called.
     */
    @Override
    public void queryGatewayListFromDb(String userPhone, IGatewayListListener gatewayListListener) {
        // userPhone and gatewayListListener are captured by the anonymous Runnable, so they must
        // stay effectively final.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                gatewayModule.queryGatewayListFromDb(userPhone, gatewayListListener);
            }
        });
    }

    /**
     * Unlike the list query, this runs synchronously on the caller's thread and returns whatever
     * the delegate returns.
     */
    @Override
    public Gateway queryCurrentLoginGatewayInfo() {
        return gatewayModule.queryCurrentLoginGatewayInfo();
    }

    @Override
    public void loginGateway(String gwMac, IGatewayLoginListener loginListener) {
        gatewayModule.loginGateway(gwMac, loginListener);
    }

    @Override
    public void loginGatewayByPwd(String gwMac, String gwPwd, IGatewayLoginListener loginListener) {
        gatewayModule.loginGatewayByPwd(gwMac, gwPwd, loginListener);
    }

    @Override
    public void reLoginGateway(String gwMac, IGatewayLoginListener loginListener) {
        gatewayModule.reLoginGateway(gwMac, loginListener);
    }

    @Override
    public void syncGatewayTime(Date requestTime, IGatewayTimeSyncListener timeSyncListener) {
        gatewayModule.syncGatewayTime(requestTime, timeSyncListener);
    }

    @Override
    public void switchGateway(String gwMac, IGatewayLoginListener loginListener) {
        gatewayModule.switchGateway(gwMac, loginListener);
    }

    @Override
    public void checkVersionToRefreshData(IGatewayDataRefreshListener refreshListener) {
        gatewayModule.checkVersionToRefreshData(refreshListener);
    }

    @Override
    public void forceRefreshData(IGatewayDataRefreshListener refreshListener) {
        gatewayModule.forceRefreshData(refreshListener);
    }

    /**
     * Each flag is passed straight through, so the delegate alone decides which kinds of data a
     * flag set to false skips.
     */
    @Override
    public void forceRefreshData(boolean enterprise, boolean room, boolean subDevice, boolean scene, boolean timeScene, IGatewayDataRefreshListener refreshListener) {
        gatewayModule.forceRefreshData(enterprise, room, subDevice, scene, timeScene, refreshListener);
    }

    /**
     * Synchronous boolean answer from the delegate, computed on the caller's thread.
     */
    @Override
    public boolean queryIsAdminOfGateway(String userPhone, String gwMac) {
        return gatewayModule.queryIsAdminOfGateway(userPhone,gwMac);
    }
    /**
     * The seconds value goes through untouched as the delegate's buildSeconds argument.
     */
    @Override
    public void openZigBeeNet(int seconds, IZigBeeNetOpenListener openListener) {
        gatewayModule.openZigBeeNet(seconds, openListener);
    }

    @Override
    public void renameCurrentLoginGateway(String newGwName, IGatewayRenameListener renameListener) {
        gatewayModule.renameCurrentLoginGateway(newGwName, renameListener);
    }

    @Override
    public void setGatewayLanguage(LanguageType languageTypeCode, IGatewayLanguageListener languageListener) {
        gatewayModule.setGatewayLanguage(languageTypeCode, languageListener);
    }

    /**
     * Delegates the logout cleanup, but the same delegate and singleton stay in place for any
     * later login.
     */
    @Override
    public void logout() {
        gatewayModule.logout();
    }

    @Override
    public void buildZigBeeNetwork(int channelCode, IZigBeeNetworkBuildListener buildListener) {
        gatewayModule.buildZigBeeNetwork(channelCode, buildListener);
    }

    @Override
    public void getNetWork(IGatewayGetNetListener getNetListener) {
        gatewayModule.getNetWork(getNetListener);
    }

    @Override
    public void setNetWork(IPConfigBean ipConfigBean, IGatewaySetNetListener setNetListener) {
        gatewayModule.setNetWork(ipConfigBean, setNetListener);
    }

    @Override
    public void setBwgatewayReboot(IGatewayRebootListener bwgatewayRebootListener) {
        gatewayModule.setBwgatewayReboot(bwgatewayRebootListener);
    }
}
