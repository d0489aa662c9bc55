/*
 * Singleton facade over the IControlModule interface: every call is forwarded unchanged to a
 * single ControlModuleImpl delegate, which is created in the private constructor. Callers reach it
 * through getInstance(). The delegate is the only state the class holds. No method here checks,
 * converts or reorders arguments, so timeouts, report subscriptions and listener callbacks behave
 * exactly as the delegate implements them.
 */
package com.fentezo.baselib.functionmodule.control;

import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceIdentifyListener;
import com.fentezo.baselib.functionmodule.control.listener.IDoorLockCodeListener;
import com.fentezo.baselib.functionmodule.control.listener.IGetDevStatusListener;
import com.fentezo.baselib.functionmodule.control.listener.IIRStudyListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;

/**
 * 描述：设备控制模块
 */
public class ControlModule implements IControlModule {

    /**
     * Built eagerly during class initialization, so getInstance never returns null and needs no
     * locking; the JVM's class-init rules give one instance per class loader.
     */
    private static final ControlModule CONTROL_MODULE = new ControlModule();

    /**
     * Typed as the interface, so only the constructor decides which implementation is used; in
     * this class it is assigned only in the constructor.
     */
    private IControlModule controlModule;

    /**
     * Private, so the static field holds the only instance, and the delegate is constructed as
     * part of class initialization.
     */
    private ControlModule() {
        controlModule = new ControlModuleImpl();
    }

    public static ControlModule getInstance() {
        return CONTROL_MODULE;
    }

    @Override
    public void getDeviceStatus(String devId, IGetDevStatusListener listener) {
        controlModule.getDeviceStatus(devId, listener);
    }

    @Override
    public void getDeviceStatus(int subId, IGetDevStatusListener listener) {
        controlModule.getDeviceStatus(subId, listener);
    }

    @Override
    public void sendIdentify(int subId, int onOff, IDeviceIdentifyListener listener) {
        controlModule.sendIdentify(subId, onOff, listener);
    }

    @Override
    public void controlDevice(DeviceStatusInfo statusInfo, IDeviceControlListener listener) {
        controlModule.controlDevice(statusInfo, listener);
    }

    /**
     * Same as the two-argument form but with an explicit timeout, which is forwarded as given with
     * no range check.
     */
    @Override
    public void controlDevice(DeviceStatusInfo statusInfo, int timeout, IDeviceControlListener listener) {
        controlModule.controlDevice(statusInfo, timeout, listener);
    }

    @Override
    public void controlDeviceCallbackWithReport(DeviceStatusInfo statusInfo, IDeviceControlListener listener) {
        controlModule.controlDeviceCallbackWithReport(statusInfo, listener);
    }

    /**
     * Per the interface docs, timeout and keepReportTime are in seconds; zero or negative values
     * pass through unchecked to the delegate.
     */
    @Override
    public void controlDeviceCallbackWithReport(DeviceStatusInfo statusInfo, int timeout, int keepReportTime, IDeviceControlListener listener) {
        controlModule.controlDeviceCallbackWithReport(statusInfo, timeout, keepReportTime, listener);
    }

    @Override
    public void controlDeviceCallbackWithNoReport(DeviceStatusInfo statusInfo, int timeout, int keepReportTime, IDeviceControlListener listener) {
        controlModule.controlDeviceCallbackWithNoReport(statusInfo, timeout, keepReportTime, listener);
    }

    @Override
    public void controlDeviceCallback(DeviceStatusInfo statusInfo, int timeout, IDeviceControlListener listener) {
        controlModule.controlDeviceCallback(statusInfo, timeout, listener);
    }


    /**
     * Only this pass-through variant carries a type argument; controlDTDevice omits it and, per
     * the interface docs, does not wait for a report.
     */
    @Override
    public void controlDTDeviceWaitReport(int subId, int type, String code, int dpId, String dpType, String value, IDeviceControlListener listener) {
        controlModule.controlDTDeviceWaitReport(subId, type, code, dpId, dpType, value, listener);
    }

    @Override
    public void controlDTDevice(int subId, String code, int dpId, String dpType, String value, IDeviceControlListener listener) {
        controlModule.controlDTDevice(subId, code, dpId, dpType, value, listener);
    }

    @Override
    public void irStudy(int subId, String directCmd, int timeout, IIRStudyListener listener) {
        controlModule.irStudy(subId, directCmd, timeout, listener);
    }

    /**
     * The third parameter is named codeType here but deviceKey in the interface; arguments are
     * forwarded by position, so the differing name changes nothing.
     */
    @Override
    public void controlIRDevice(int subId, String code, int codeType, IDeviceControlListener listener) {
        controlModule.controlIRDevice(subId, code, codeType, listener);
    }

    /**
     * The names deviceId and ircode differ from the interface's subId and code, but the values are
     * passed positionally in the same order.
     */
    @Override
    public void controlIRDevice(int deviceId, int deviceKey, int keyDir, int netKeyCode, String ircode, String arg, IDeviceControlListener listener) {
        controlModule.controlIRDevice(deviceId, deviceKey, keyDir, netKeyCode, ircode, arg, listener);
    }

    @Override
    public void getDoorLockCode(int subId, IDoorLockCodeListener listener) {
        controlModule.getDoorLockCode(subId, listener);
    }

    /**
     * Per the interface docs, this removes the device-report listener for the given sub_id; this
     * class keeps no listener registry of its own.
     */
    @Override
    public void removeReportListener(int subId) {
        controlModule.removeReportListener(subId);
    }

    @Override
    public void gatewayDbUploadOrDownload(String packetId, String action, IDeviceControlListener listener) {
        controlModule.gatewayDbUploadOrDownload(packetId, action, listener);
    }

    @Override
    public void gatewayConfigUploadOrDownload(String dbCol, String action, String data, IDeviceControlListener listener) {
        controlModule.gatewayConfigUploadOrDownload(dbCol, action, data, listener);
    }

    /**
     * This call takes no listener, so its caller gets no result callback through this path.
     */
    @Override
    public void reportDeviceStatus(DeviceStatusInfo statusInfo) {
        controlModule.reportDeviceStatus(statusInfo);
    }

}
