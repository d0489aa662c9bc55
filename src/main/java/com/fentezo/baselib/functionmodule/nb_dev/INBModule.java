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

/**
 * Operations on NB devices. Every method returns void and reports its outcome only through the
 * listener it is given, so callers need a listener to learn the result. getDeviceStatus takes the
 * listener first and the device id list second, unlike the other methods.
 */
public interface INBModule {
    /**
     * 根据ID获取NB设备详情
     * @param deviceId
     * @param listener
     */
    void getNbDevInfo(String deviceId, INbDevInfoListener listener);

    /**
     * 绑定NB设备
     * @param device
     * @param bindType
     * @param listener
     */
    void bindNbDev(Device device, int bindType, INbDevBindListener listener);

    /**
     * 解绑NB设备
     * @param deviceId
     * @param listener
     */
    void unbindNbDev(String deviceId, INbDevUnbindListener listener);

    /**
     * 修改NB设备信息
     * @param device
     * @param listener
     */
    void updateNbDev(Device device, INbDevUpdateListener listener);

    /**
     * 用户获取当前一级用户下所有设备
     * @param mtype
     * @param listener
     */
    void getNbDevList(String mtype, INbGetDevListListener listener);

    /**
     * 控制NB设备
     * @param deviceInfo
     * @param controlaction
     * @param seqNo
     * @param listener
     */
    void controlDeviceCallbackWithReport(NbDeviceStatusInfo deviceInfo, int controlaction, int seqNo, INbControlDevListener listener);

    /**
     * 获取NB设备状态
     * @param listener
     * @param devices
     */
    void getDeviceStatus(INbGetDevStatusListener listener, List<String> devices);
}
