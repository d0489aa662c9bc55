/*
 * Shared entry point for NB device operations. Each interface call is forwarded unchanged to an
 * NBModuleImpl that is created together with the singleton. Callers reach it through getInstance,
 * and results come back only through the listener they pass in. The facade keeps no state beyond
 * that delegate.
 */
package com.fentezo.baselib.functionmodule.nb_dev;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.nb_dev.bean.NbDeviceStatusInfo;
import com.fentezo.baselib.functionmodule.nb_dev.listener.INbControlDevListener;
import com.fentezo.baselib.functionmodule.nb_dev.listener.INbDevBindListener;
import com.fentezo.baselib.functionmodule.nb_dev.listener.INbDevInfoListener;
import com.fentezo.baselib.functionmodule.nb_dev.listener.INbDevUnbindListener;
import com.fentezo.baselib.functionmodule.nb_dev.listener.INbDevUpdateListener;
import com.fentezo.baselib.functionmodule.nb_dev.listener.INbGetDevListListener;
import com.fentezo.baselib.functionmodule.nb_dev.listener.INbGetDevStatusListener;

import java.util.List;

public class NBModule implements INBModule{
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns the
     * same object.
     */
    private static final NBModule NB_MODULE = new NBModule();
    /**
     * Typed as the interface, so every method below depends only on the INBModule contract and not
     * on NBModuleImpl itself.
     */
    private INBModule nBModule = new NBModuleImpl();
    public static NBModule getInstance(){
        return NB_MODULE;
    }

    @Override
    public void getNbDevInfo(String deviceId, INbDevInfoListener listener) {
        nBModule.getNbDevInfo(deviceId,listener);
    }

    @Override
    public void bindNbDev(Device device, int type, INbDevBindListener listener) {
        nBModule.bindNbDev(device,type,listener);
    }

    @Override
    public void unbindNbDev(String deviceIds, INbDevUnbindListener listener) {
        nBModule.unbindNbDev(deviceIds, listener);
    }

    @Override
    public void updateNbDev(Device device, INbDevUpdateListener listener) {
        nBModule.updateNbDev(device,listener);
    }

    @Override
    public void getNbDevList(String mtype, INbGetDevListListener listener) {
        nBModule.getNbDevList(mtype,listener);
    }

    @Override
    public void controlDeviceCallbackWithReport(NbDeviceStatusInfo deviceInfo, int controlaction, int seqNo, INbControlDevListener listener) {
        nBModule.controlDeviceCallbackWithReport(deviceInfo,controlaction,seqNo,listener);
    }

    @Override
    public void getDeviceStatus(INbGetDevStatusListener listener, List<String> devices) {
        nBModule.getDeviceStatus(listener,devices);
    }
}
