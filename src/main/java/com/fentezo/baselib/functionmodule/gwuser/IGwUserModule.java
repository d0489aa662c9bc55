/*
 * Contract for gateway user management in which every operation returns void and reports its
 * outcome to the listener passed in. Users are identified by name and password when added or
 * edited, but by token when deleted, promoted or queried for permissions. GwUserModule implements
 * it by delegating each call to GwUserModuleImpl.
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
 * 网关用户模块接口
 **/
public interface IGwUserModule {

    /**
     * Takes no filter, so the listener receives whatever user list the implementation fetches.
     */
    void getUserList(IGwUserQueryListener listener);

    void addGwUser(String userName, String userPwd, Date startTime, Date endTime, IGwUserAddListener listener);

    void addDeviceUser(String userName, String userPwd, Date startTime, Date endTime, int type, IDeviceUserAddListener listener);

    /**
     * Extends addDeviceUser with a cycle date range, a device index, a device start and end, and
     * days, validities, temperature range and delay, all passed as strings in this exact order.
     */
    void addZKSWDeviceUser(String userName, String userPwd, Date cycleStartDate, Date cycleEndDate, int type, String controlType, int deviceIndex, String deviceStart, String deviceEnd, String days, String validities, String temperatureRange, String delay, IDeviceUserAddListener listener);

    void editGwUser(String userName, String userPwd, Date startTime, Date endTime, IGwUserEditListener listener);

    /**
     * The first token is the acting user and the second is the user to delete.
     */
    void deleteGwUser(String userToken, String deleteToken, IGwUserDelListener listener);

    void transAdmin(String userToken, String targetToken, IGwAdminTransListener listener);

    void getUserPermission(String userToken, IGwUserPermissionListener listener);

    void getUserWifiPermission(String userToken, IGwUserWifiPermissionListener listener);

    void getUserWifiMacesPermission(String userToken, IGwUserWifiMacesPermissionListener listener);


    /**
     * privilege is a boolean flag and permission is a list of integer codes. The integer type
     * comes after the listener.
     */
    void setUserPermission(String targetToken, boolean privilege, List<Integer> permission, IGwUserPermissionSetListener listener, int type);

    /**
     * Wi-Fi permissions are a list of strings and are set through their own call, apart from the
     * integer permission codes.
     */
    void setUserWifiPermission(String targetToken, List<String> wifiPermission, IGwUserPermissionSetListener listener, int type);
}
