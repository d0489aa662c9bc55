package com.fentezo.baselib.functionmodule.control;

import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceIdentifyListener;
import com.fentezo.baselib.functionmodule.control.listener.IDoorLockCodeListener;
import com.fentezo.baselib.functionmodule.control.listener.IGetDevStatusListener;
import com.fentezo.baselib.functionmodule.control.listener.IIRStudyListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;

/**
 * 描述：设备控制模块接口
 */
public interface IControlModule {
    /**
     * 查询设备状态
     * @param devId
     * @param listener
     */
    void getDeviceStatus(String devId, IGetDevStatusListener listener);

    /**
     * 查询子设备状态
     * @param subId 查询的设备sub_id
     * @param listener
     */
    void getDeviceStatus(int subId, IGetDevStatusListener listener);

    /**
     * 设备闪烁标识
     * @param subId    子设备id
     * @param onOff 1:闪
     * @param listener
     */
    void sendIdentify(int subId, int onOff, IDeviceIdentifyListener listener);

    /**
     * 控制设备
     * @param statusInfo      设备信息
     * @param listener        监听
     */
    void controlDevice(DeviceStatusInfo statusInfo, IDeviceControlListener listener);

    /**
     * @param statusInfo      设备信息
     * @param outime          超时处理时间
     * @param listener        监听
     */
    void controlDevice(DeviceStatusInfo statusInfo, int outime, IDeviceControlListener listener);

    /**
     * 带上报控制设备
     * @param statusInfo     设备信息
     * @param listener       监听
     */
    void controlDeviceCallbackWithReport(DeviceStatusInfo statusInfo, IDeviceControlListener listener);

    /**
     * 带上报控制设备
     *
     * @param statusInfo        设备信息
     * @param timeout           超时时长（s）
     * @param keepReportTime    订阅多长时间（s）时间内上报的设备状态都会回调
     * @param listener          监听
     */
    void controlDeviceCallbackWithReport(DeviceStatusInfo statusInfo, int timeout, int keepReportTime, IDeviceControlListener listener);

    /**
     * 控制设备，监听定长时间
     * @param statusInfo        设备信息
     * @param timeout           超时时长（s）
     * @param keepReportTime    订阅多长时间（s）时间内上报的设备状态都会回调
     * @param listener          监听
     */
    void controlDeviceCallbackWithNoReport(DeviceStatusInfo statusInfo, int timeout, int keepReportTime, IDeviceControlListener listener);

    /**
     * 不带上报控制设备
     *
     * @param statusInfo        设备信息
     * @param timeout           超时时长
     * @param listener          监听
     */
    void controlDeviceCallback(DeviceStatusInfo statusInfo, int timeout, IDeviceControlListener listener);


    /**
     * 控制透传设备(等待上报)
     * @param subId    子设备sub_id
     * @param type     发送包类型
     * @param code     发送包ID值
     * @param dpId     DpPtZigbeeDefinition or DpDtWifiDefinition 里定义的值
     * @param dpType   DpPtZigbeeDefinition or DpDtWifiDefinition 里定义的值
     * @param value    NUMS 60 or STRINGS (传true或false的话请在本地转为数字)
     * @param listener
     */
    void controlDTDeviceWaitReport(int subId, int type, String code, int dpId, String dpType, String value, IDeviceControlListener listener);

    /**
     * 控制透传设备(不等待上报)
     * @param subId    子设备sub_id
     * @param code     发送包ID值
     * @param dpId     DpPtZigbeeDefinition or DpDtWifiDefinition 里定义的值
     * @param dpType   DpPtZigbeeDefinition or DpDtWifiDefinition 里定义的值
     * @param value    NUMS 60 or STRINGS (传true或false的话请在本地转为数字)
     * @param listener
     */
    void controlDTDevice(int subId, String code, int dpId, String dpType, String value, IDeviceControlListener listener);

    /**
     * 红外设备学习
     * @param subId       子设备sub_id
     * @param directCmd   指令
     * @param timeout     超时时间
     * @param listener    监听
     */
    void irStudy(int subId, String directCmd, int timeout, IIRStudyListener listener);

    /**
     * 控制红外设备
     * @param subId      子设备id
     * @param code   红外码value
     * @param deviceKey  红外机按键key
     * @param listener
     */
    void controlIRDevice(int subId, String code, int deviceKey, IDeviceControlListener listener);

 /**
     * 控制红外设备2
     * @param subId      子设备id
     * @param deviceKey  红外机按键key
     * @param keyDir     0 红外学习 1 空调红外码
     * @param netKeyCode 空调网络码按键值
     * @param code       空调代码  keyDir为1 可用
     * @param arg        空调网络种类
     * @param listener
     */
    void controlIRDevice(int subId, int deviceKey, int keyDir, int netKeyCode, String code, String arg, IDeviceControlListener listener);

    /**
     * 获取密码锁钥匙
     * @param subId    子设备sub_id
     * @param listener
     */
    void getDoorLockCode(int subId, IDoorLockCodeListener listener);

    /**
     * 移除设备上报监听
     * @param subId 子设备sub_id
     */
    void removeReportListener(int subId);

    /**
     * 网关数据库上传/下载
     * @param packetId
     * @param action
     * @param listener
     */
    void gatewayDbUploadOrDownload(String packetId, String action, IDeviceControlListener listener);

    /**
     * 网关配置上传/下载
     * @param dbCol
     * @param action
     * @param data
     * @param listener
     */
    void gatewayConfigUploadOrDownload(String dbCol, String action, String data, IDeviceControlListener listener);

    /**
     * 上报设备状态
     * @param statusInfo
     */
    void reportDeviceStatus(DeviceStatusInfo statusInfo);
}
