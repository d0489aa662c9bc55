/*
 * Declares wifi-device account commands: listing bound ids, reading status in general or by
 * current ids, binding and unbinding users, and renaming a device. Each takes type, cmd and
 * credentials first and may throw JSONException.
 */
package com.peldelia.service;

import org.json.JSONException;

public interface IHisenseService {
    //获取用户绑定的ids
    void cmd_hisense_getwifiids(String type, String cmd, String username, String password) throws JSONException;
    //获取设备Status
    void cmd_hisense_getwifistatus(String type, String cmd, String username, String password) throws JSONException;
    //绑定新用户
    void cmd_hisense_addbinduser(String type, String cmd, String username, String password,String PhoneNumber,String BindName,String CheckCode) throws JSONException;
    //解绑用户方法（自己解绑自己、管理员解绑他人）
    void cmd_hisense_deletebinduser(String type, String cmd, String username, String password,String BindingNumber) throws JSONException;
    /**
     * This longer overload adds apartment, family, phone and node ids to the binding number; the
     * last three are ints.
     */
    void cmd_hisense_deletebinduser(String type, String cmd, String username, String password,String BindingNumber,String ApartmentID,int FamilyID,int PhoneID,int NodeID) throws JSONException;
    //获取设备Status根据CurIds
    void cmd_hisense_getdevicestatus(String type, String cmd, String username, String password,String statusidx,String CurIds) throws JSONException;
    //修改设备别名方法
    void cmd_hisense_setalias(String type, String cmd, String username, String password,String deviceid,String devicetype,String newname) throws JSONException;

}
