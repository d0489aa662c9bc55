/*
 * Contract for linkage operations: fetching linkages, reading them from local storage with or
 * without sorting, and reordering them. It also covers enabling or disabling, adding, editing and
 * deleting linkages, and listing the statuses a device supports. Methods that take a listener
 * report their outcome through it. queryAllLinkageFromDb instead returns its list directly, and
 * sortAllLinkage reports nothing. LinkageModule implements this as a singleton that forwards each
 * call to a LinkageModuleImpl.
 */
package com.fentezo.baselib.functionmodule.smart.linkage;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.fentezo.baselib.beans.LinkageTimer;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageAddListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageDelListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageEditListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageInfoListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageQueryListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageSupportStatusListListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageSwitchListener;

import java.util.List;

public interface ILinkageModule {

    void getAllLinkage(ILinkageQueryListener linkageQueryListener);

    /**
     * The only method returning data directly; isSort is passed through to select a sorted or
     * unsorted list.
     */
    List<Linkage> queryAllLinkageFromDb(boolean isSort);

    void queryAllSortedLinkageFromDb(ILinkageQueryListener linkageQueryListener);

    /**
     * Takes the caller's list as the desired order and has no completion callback.
     */
    void sortAllLinkage(List<Linkage> linkageList);

    void LinkageSwitch(int linkageId, boolean enable, ILinkageSwitchListener linkageSwitchListener);

    /**
     * The rule flags, conditions, results and optional timer are all passed through together in
     * one call.
     */
    void addLinkage(String linkageName,
                    int linkageType,
                    boolean bReverse,
                    List<LinkageCondition> linkageConditionList,
                    List<LinkageResult> linkageResultList,
                    boolean bTemp,
                    LinkageTimer linkageTimer,
                    ILinkageAddListener linkageAddListener);

    /**
     * Takes the same arguments as addLinkage, plus the id of the linkage to change.
     */
    void editLinkage(int linkageId, String linkageName,
                     int linkageType,
                     boolean bReverse,
                     List<LinkageCondition> linkageConditionList,
                     List<LinkageResult> linkageResultList,
                     boolean bTemp,
                     LinkageTimer linkageTimer,
                     ILinkageEditListener linkageEditListener);

    void queryLinkageFromDb(int linkageId, ILinkageInfoListener linkageInfoListener);

    /**
     * Takes a list of ids so several linkages are removed with one listener callback.
     */
    void delLinkage(List<Integer> linkageIdList, ILinkageDelListener linkageDelListener);

    /**
     * Needs productType and deviceAttr alongside the id, as the type-based support checks
     * elsewhere do.
     */
    void getDeviceSupportStatusList(int deviceId, String productType, String deviceAttr, ILinkageSupportStatusListListener linkageSupportStatusListListener);

}
