/*
 * Singleton facade that forwards every version call unchanged to one VersionModuleImpl, which it
 * creates itself. Callers reach it through getInstance. The private constructor prevents other
 * instances, so all callers share the same implementation object and whatever state it holds.
 */
package com.fentezo.baselib.functionmodule.version;

import com.fentezo.baselib.functionmodule.version.listener.IDbVersionListener;
import com.fentezo.baselib.functionmodule.version.listener.IDeviceUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IGatewayUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IHardVersionListener;
import com.fentezo.baselib.functionmodule.version.listener.IHubUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IUpdateListener;

import java.util.List;

public class VersionModule implements IVersionModule {
    /**
     * Built during class initialization, so the instance exists before the first getInstance call
     * and is created exactly once.
     */
    private static final VersionModule VERSION_MODULE = new VersionModule();
    /**
     * Typed as the interface and set once in the constructor, so each delegating method below
     * calls through this single reference.
     */
    private IVersionModule versionModule;

    private VersionModule() {
        versionModule = new VersionModuleImpl();
    }

    public static VersionModule getInstance() {
        return VERSION_MODULE;
    }

    /**
     * Each override only delegates; the login check, message building and reply parsing all happen
     * in the implementation.
     */
    @Override
    public void getDbDataVersion(IDbVersionListener versionListener) {
        versionModule.getDbDataVersion(versionListener);
    }

    @Override
    public void getHardVersion(IHardVersionListener hardVersionListener) {
        versionModule.getHardVersion(hardVersionListener);
    }

    @Override
    public void requestGatewayUpdate(IGatewayUpdateListener gatewayUpdateListener) {
        versionModule.requestGatewayUpdate(gatewayUpdateListener);
    }

    @Override
    public void requestHubUpdate(IHubUpdateListener hubUpdateListener) {
        versionModule.requestHubUpdate(hubUpdateListener);
    }

    @Override
    public void requestDeviceUpdate(int deviceId, IDeviceUpdateListener deviceUpdateListener) {
        versionModule.requestDeviceUpdate(deviceId, deviceUpdateListener);
    }

    @Override
    public void cancelDeviceUpdate(List<Integer> deviceList, IUpdateListener updateListener) {
        versionModule.cancelDeviceUpdate(deviceList, updateListener);
    }

    @Override
    public void queryDeviceUpdateState(List<Integer> deviceList, IUpdateListener updateListener) {
        versionModule.queryDeviceUpdateState(deviceList, updateListener);
    }
}
