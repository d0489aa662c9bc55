/*
 * Queries firmware update state for devices through the SDK data version module and groups the
 * returned records into UpdateListBean rows for the view; it also cancels updates for a list of
 * device ids. Each request may first tell the view it has started. The SDK listener callbacks are
 * then relayed to the view through notifyUi: a success result, a failure message or a timeout each
 * goes to its own view method. The presenter keeps no state of its own between calls.
 */
package com.peldelia.mine.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.listener.IUpdateListener;
import com.fentezo.uilibs.BasePresenter;
import com.fentezo.uilibs.utils.ProductIconHelper;
import com.peldelia.mine.contract.UpdateListContract;
import com.peldelia.mine.update.UpdateListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UpdateListPtr extends BasePresenter<UpdateListContract.View>
        implements UpdateListContract.Ptr {

    public UpdateListPtr(UpdateListContract.View view) {
        super(view);
    }

    @Override
    public void queryUpdateList(boolean needDialog) {
        if (needDialog) {
            // Only the start-of-request callback depends on needDialog; the SDK query below runs
            // either way.
            notifyUi(() -> getView().onQueryUpdateStatusReq());
        }
        BwSDK.getDataVersionModule().queryDeviceUpdateState(new ArrayList<>(), new IUpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> list) {
                // Sorting happens before grouping, so rows are created in the order of the first
                // sorted record for each node and state pair; this sorts the SDK's own list in
                // place and needs DeviceUpdate to be Comparable.
                Collections.sort(list);
                List<UpdateListBean> updateList = new ArrayList<>();
                for (DeviceUpdate update : list) {
                    // 判断升级列表是否有拥有当前 NodeId 同时拥有相同升级状态的升级项
                    boolean hasExist = false;
                    int deviceId = update.getDevice_id();
                    int state = update.getUpdate_state();
                    Device device = BwSDK.getDeviceModule().queryDevice(deviceId);
                    // Rows are keyed by the node id from the device record, not by the update
                    // record's device id, so several devices on one node can share a row.
                    int nodeId = device.getNodeId();
                    // 存在，直接将设备信息添加进去
                    for (UpdateListBean updateListBean : updateList) {
                        // Linear scan over rows built so far; for example devices 5 and 6 on node
                        // 12 in state 2 end up in one row with two devices, while device 7 on node
                        // 12 in state 3 gets its own row.
                        if (nodeId == updateListBean.getNoteId()
                                && state == updateListBean.getState()) {
                            updateListBean.getDevices().add(device);
                            hasExist = true;
                            break;
                        }
                    }
                    // 不存在，进行列表的填充
                    if (!hasExist) {
                        UpdateListBean bean = new UpdateListBean();
                        bean.setNoteId(nodeId);
                        // Icon, offset and total come only from the first record that creates the
                        // row; devices added to the row later do not change them.
                        bean.setResId(ProductIconHelper.getZigBeeDeviceIconRes(device));
                        bean.setState(state);
                        bean.setOffset(update.getOffset());
                        bean.setTotal(update.getTotal());
                        List<Device> deviceList = new ArrayList<>();
                        deviceList.add(device);
                        bean.setDevices(deviceList);
                        updateList.add(bean);
                    }
                }
                // The whole grouped list goes to the view in one call, and it is empty if the SDK
                // returned no records.
                notifyUi(() -> getView().onQueryUpdateStatusSuccess(updateList));
            }

            @Override
            public void onFailed(String s) {
                notifyUi(() -> getView().onErrorMsg(s));
            }

            @Override
            public void onTimeout(String s) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void cancelUpdate(List<Integer> deviceIdList) {
        // Unlike queryUpdateList, cancelling always tells the view first that a request has
        // started.
        notifyUi(() -> getView().onCancelUpdateReq());
        BwSDK.getDataVersionModule().cancelDeviceUpdate(deviceIdList, new IUpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> list) {
                // The cancel result is passed straight through without the node grouping used for
                // queries.
                notifyUi(() -> getView().onCancelUpdateSuccess(list));
            }

            @Override
            public void onFailed(String s) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(s);
                    }
                });
            }

            @Override
            public void onTimeout(String s) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }
}
