/*
 * Process-wide entry point for gateway user management. One eagerly created instance forwards each
 * call, with the same arguments in the same order, to a GwUserModuleImpl held through the
 * IGwUserModule interface. The calls cover listing users, adding gateway and device users,
 * editing, deleting, handing over the admin role, and reading or setting permissions. Results come
 * back only through the listener passed in. The class keeps no state beyond that delegate, so
 * threading and call-order rules are whatever the implementation imposes.
 */
package com.fentezo.baselib.functionmodule.gwuser;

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

import java.util.Date;
import java.util.List;

/**
 * 网关用户模块单例，调用委托给具体实现
 **/
public class GwUserModule implements IGwUserModule {

    /**
     * Created during class initialization, which the JVM runs once, so getInstance never returns
     * null or a second instance.
     */
    private static final GwUserModule GW_USER_MODULE = new GwUserModule();

    /**
     * Typed as the interface, so the concrete class is named only in the constructor.
     */
    private IGwUserModule gwUserModule;

    /**
     * The constructor is private, so GW_USER_MODULE is the only instance and the delegate is built
     * exactly once.
     */
    private GwUserModule() {
        gwUserModule = new GwUserModuleImpl();
    }

    public static GwUserModule getInstance() {
        return GW_USER_MODULE;
    }

    @Override
    public void getUserList(IGwUserQueryListener listener) {
        gwUserModule.getUserList(listener);
    }


    @Override
    public void addGwUser(String userName, String userPwd, Date startTime, Date endTime, IGwUserAddListener listener) {
        gwUserModule.addGwUser(userName, userPwd, startTime, endTime, listener);
    }

    @Override
    public void addDeviceUser(String userName, String userPwd, Date startTime, Date endTime, int type, IDeviceUserAddListener listener) {
        // Same as addGwUser plus an integer type, and it reports through IDeviceUserAddListener
        // rather than IGwUserAddListener.
        gwUserModule.addDeviceUser(userName, userPwd, startTime, endTime, type,listener);
    }

    @Override
    public void addZKSWDeviceUser(String userName, String userPwd, Date startTime, Date endTime, int type, String controlType, int deviceIndex, String deviceStart, String deviceEnd, String days, String validities, String temperatureRange, String delay, IDeviceUserAddListener listener) {
        gwUserModule.addZKSWDeviceUser(userName, userPwd, startTime, endTime, type, controlType,deviceIndex,deviceStart,deviceEnd,days,validities,temperatureRange,delay,listener);
    }

    @Override
    public void editGwUser(String userName, String userPwd, Date startTime, Date endTime, IGwUserEditListener listener) {
        gwUserModule.editGwUser(userName, userPwd, startTime, endTime, listener);
    }

    @Override
    public void deleteGwUser(String userToken, String deleteToken, IGwUserDelListener listener) {
        gwUserModule.deleteGwUser(userToken, deleteToken, listener);
    }

    @Override
    public void transAdmin(String userToken, String targetToken, IGwAdminTransListener listener) {
        gwUserModule.transAdmin(userToken, targetToken, listener);
    }

    @Override
    public void getUserPermission(String userToken, IGwUserPermissionListener listener) {
        gwUserModule.getUserPermission(userToken, listener);
    }

    @Override
    public void getUserWifiPermission(String userToken, IGwUserWifiPermissionListener listener) {
        gwUserModule.getUserWifiPermission(userToken, listener);
    }

    @Override
    public void getUserWifiMacesPermission(String userToken, IGwUserWifiMacesPermissionListener listener) {
        gwUserModule.getUserWifiMacesPermission(userToken, listener);
    }


    @Override
    public void setUserPermission(String targetToken, boolean privilege, List<Integer> permission, IGwUserPermissionSetListener listener, int type) {
        gwUserModule.setUserPermission(targetToken, privilege, permission, listener,type);
    }

    @Override
    public void setUserWifiPermission(String targetToken, List<String> wifiPermission, IGwUserPermissionSetListener listener, int type) {
        gwUserModule.setUserWifiPermission(targetToken, wifiPermission, listener,type);
    }
}
