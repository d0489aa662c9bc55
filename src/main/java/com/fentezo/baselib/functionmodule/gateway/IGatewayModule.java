package com.fentezo.baselib.functionmodule.gateway;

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

/**
 * 网关--相关
 */

public interface IGatewayModule {
    /**
     * 绑定网关
     *
     * @param gwMac 网关Mac
     */
    void bindGateway(String gwMac, IGatewayBindListener bindListener);

    /**
     * 从用户账号中解绑网关
     *
     * @param userPhone 用户手机号码
     * @param gwMac     网关Mac
     */
    void unBindGateway(String userPhone, String gwMac, IGatewayUnBindListener unBindListener);

    /**
     * 退出网关
     */
    void quitGateway(String userPhone, String gwMac, IGatewayQuitListener quitListener);

    /**
     * 从服务器获取当前用户下的网关
     *
     * @param userPhone            用户手机号码
     * @param gatewayListListener 监听器
     */
    void getGatewayList(String userPhone, String token, IGatewayListListener gatewayListListener);

    /**
     * 从本地数据库 查询当前用户网关列表
     *
     * @param userPhone           用户手机号
     * @param gatewayListListener 监听器
     */
    void queryGatewayListFromDb(String userPhone, IGatewayListListener gatewayListListener);

    /**
     * @return 返回当前已经登录状态的网关信息
     */
    Gateway queryCurrentLoginGatewayInfo();

    /**
     * 登录网关
     *
     * @param gwMac         网关Mac地址
     * @param loginListener 登录回调
     */
    void loginGateway(String gwMac, IGatewayLoginListener loginListener);

    /**
     * 登录网关
     *
     * @param gwMac         网关Mac地址
     * @param gwPwd         网关账户密码
     * @param loginListener 登录回调
     */
    void loginGatewayByPwd(String gwMac, String gwPwd, IGatewayLoginListener loginListener);

    /**
     * 重新登录网关
     *
     * @param gwMac         网关Mac
     * @param loginListener 登录回调
     */
    void reLoginGateway(String gwMac, IGatewayLoginListener loginListener);

    /**
     * 同步 网关时间
     */
    void syncGatewayTime(Date requestTime, IGatewayTimeSyncListener timeSyncListener);

    /**
     * 切换当前正要操作的网关
     *
     * @param gwMac         网关Mac地址
     * @param loginListener 登录回调
     */
    void switchGateway(String gwMac, IGatewayLoginListener loginListener);

    /**
     * 打开配置模式
     */
    void openZigBeeNet(int buildSeconds, IZigBeeNetOpenListener openListener);

    /**
     * 检查本地数据是否已经是最新
     */
    void checkVersionToRefreshData(IGatewayDataRefreshListener refreshListener);

    /**
     * 主控去网关拉取数据
     */
    void forceRefreshData(IGatewayDataRefreshListener refreshListener);

    /**
     * 主控去网关拉取详情数据
     * 选择性的去获取网关的详情数据
     */
    void forceRefreshData(boolean enterprise , boolean room , boolean subDevice , boolean scene , boolean timeScene , IGatewayDataRefreshListener refreshListener);

    /**
     * 判断是否有管理员权限
     */
    boolean queryIsAdminOfGateway(String userPhone , String gwMac);

    /**
     * 重命名 当前 登录的网关名称
     *
     * @param newGwName      新的网关名称
     * @param renameListener 重命名完成时的回调监听器
     */
    void renameCurrentLoginGateway(String newGwName, IGatewayRenameListener renameListener);

    /**
     * 设置网关语言类型
     *
     * @param languageTypeCode 语言类型
     */
    void setGatewayLanguage(LanguageType languageTypeCode, IGatewayLanguageListener languageListener);

    /**
     * 登出/退出应用 操作清理业务
     */
    void logout();

    /**
     * 网关配置zb网络
     */
    void buildZigBeeNetwork(int channelCode, IZigBeeNetworkBuildListener buildListener);

    /**
     * 获取 网络配置
     */
    void getNetWork(IGatewayGetNetListener getNetListener);

    /**
     * 设置 网络配置
     */
    void setNetWork(IPConfigBean ipConfigBean, IGatewaySetNetListener setNetListener);

    /**
     * 网关重启
     */
    void setBwgatewayReboot(IGatewayRebootListener bwgatewayRebootListener);
}
