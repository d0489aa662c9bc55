/*
 * Singleton facade over LinkageModuleImpl that forwards every ILinkageModule call to one held
 * implementation instance. Three calls, queryAllSortedLinkageFromDb, sortAllLinkage and
 * queryLinkageFromDb, are wrapped in Runnables posted to SDKThread. They return at once and reach
 * the implementation later on that thread. The rest run on the caller's thread. Callers therefore
 * cannot assume a sort has finished when sortAllLinkage returns.
 */
package com.fentezo.baselib.functionmodule.smart.linkage;

import com.fentezo.baselib.SDKThread;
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

public class LinkageModule implements ILinkageModule {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and hands back the
     * same object each time.
     */
    private static final LinkageModule LINKAGE_MODULE = new LinkageModule();

    /**
     * Assigned only in the private constructor; each method delegates to it.
     */
    private ILinkageModule linkageModule;

    /**
     * Private, so getInstance is the only way to obtain the module.
     */
    private LinkageModule() {
        linkageModule = new LinkageModuleImpl();
    }

    public static LinkageModule getInstance() {
        return LINKAGE_MODULE;
    }

    @Override
    public void getAllLinkage(ILinkageQueryListener linkageQueryListener) {
        linkageModule.getAllLinkage(linkageQueryListener);
    }

    @Override
    public List<Linkage> queryAllLinkageFromDb(boolean isSort) {
        // Runs on the caller's thread, so whatever the implementation does here blocks the caller,
        // unlike the posted sorted query.
        return linkageModule.queryAllLinkageFromDb(isSort);
    }

    @Override
    public void queryAllSortedLinkageFromDb(ILinkageQueryListener linkageQueryListener) {
        // Posted, so the implementation is called on SDKThread after this method has already
        // returned.
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                linkageModule.queryAllSortedLinkageFromDb(linkageQueryListener);
            }
        });
    }

    @Override
    public void sortAllLinkage(List<Linkage> linkageList) {
        // The Runnable captures the list reference, so changes the caller makes before the post
        // runs are seen by the sort.
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                linkageModule.sortAllLinkage(linkageList);
            }
        });
    }

    @Override
    public void LinkageSwitch(int linkageId, boolean enable, ILinkageSwitchListener linkageSwitchListener) {
        // Forwarded directly on the caller's thread, as are add, edit, delete and the
        // support-status lookup.
        linkageModule.LinkageSwitch(linkageId, enable, linkageSwitchListener);
    }

    @Override
    public void addLinkage(String linkageName, int linkageType, boolean bReverse, List<LinkageCondition> linkageConditionList, List<LinkageResult> linkageResultList, boolean bTemp, LinkageTimer linkageTimer, ILinkageAddListener linkageAddListener) {
        linkageModule.addLinkage(linkageName, linkageType, bReverse, linkageConditionList, linkageResultList, bTemp, linkageTimer, linkageAddListener);
    }

    @Override
    public void editLinkage(int linkageId, String linkageName, int linkageType, boolean bReverse, List<LinkageCondition> linkageConditionList, List<LinkageResult> linkageResultList, boolean bTemp, LinkageTimer linkageTimer, ILinkageEditListener linkageEditListener) {
        linkageModule.editLinkage(linkageId, linkageName, linkageType, bReverse, linkageConditionList, linkageResultList, bTemp, linkageTimer, linkageEditListener);
    }

    @Override
    public void queryLinkageFromDb(final int linkageId, final ILinkageInfoListener linkageInfoListener) {
        // The parameters are declared final for capture by the anonymous Runnable; the other
        // posted methods rely on theirs being effectively final.
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                linkageModule.queryLinkageFromDb(linkageId, linkageInfoListener);
            }
        });
    }

    @Override
    public void delLinkage(List<Integer> linkageIdList, ILinkageDelListener linkageDelListener) {
        linkageModule.delLinkage(linkageIdList, linkageDelListener);
    }

    @Override
    public void getDeviceSupportStatusList(int deviceId, String productType, String deviceAttr, ILinkageSupportStatusListListener linkageSupportStatusListListener) {
        linkageModule.getDeviceSupportStatusList(deviceId, productType, deviceAttr, linkageSupportStatusListListener);
    }

}
