/*
 * Presenter for adding, editing and deleting users; it unpacks a GwUser into the fields each SDK
 * gateway-user call takes and forwards the SDK result to the view through notifyUi. Ordinary users
 * are added and edited by phone. Device users are added by the GwUser's device ID, which is passed
 * as the MAC, and the extended device variant also passes a device name, address fields and two
 * scene names. Every add and edit path shares onCommitReq and onCommitSuccess, so the view gets
 * the same callbacks whichever one ran, while deletion has its own pair.
 */
package com.peldelia.mine.user.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.GwUser;
import com.fentezo.baselib.functionmodule.gwuser.listener.IDeviceUserAddListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwUserAddListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwUserDelListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwUserEditListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.mine.user.contract.UserAddEditContract;

import java.util.Date;

public class UserAddEditPtr extends BasePresenter<UserAddEditContract.View>
        implements UserAddEditContract.Ptr {
    public UserAddEditPtr(UserAddEditContract.View view) {
        super(view);
    }

    @Override
    public void addUser(GwUser gwUser) {
        // The start callback is issued before gwUser is read, so it goes out even if reading the
        // fields then fails.
        notifyUi(() -> {
            getView().onCommitReq();
        });
        String userPhone = gwUser.getUserPhone();
        String userName = gwUser.getUserName();
        // The validity start and end dates are forwarded unchanged; nothing here checks their
        // order or whether they are null.
        Date validStartTime = gwUser.getValidStartTime();
        Date validEndTime = gwUser.getValidEndTime();
        BwSDK.getGwUserModule().addGwUser(userPhone, userName, validStartTime, validEndTime, new IGwUserAddListener() {
            @Override
            public void onGwUserAdd() {
                notifyUi(() -> {
                    getView().onCommitSuccess();
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> {
                    getView().onErrorMsg(failedMsg);
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> {
                    getView().onRequestTimeout();
                });
            }
        });
    }

    @Override
    public void addDeviceUser(GwUser gwUser, int type) {
        notifyUi(() -> {
            getView().onCommitReq();
        });
        // The GwUser's device ID is forwarded as the SDK's MAC argument.
        String mac = gwUser.getDeviceId();
        String userName = gwUser.getUserName();
        Date validStartTime = gwUser.getValidStartTime();
        Date validEndTime = gwUser.getValidEndTime();
        // The type argument is passed straight through to the SDK alongside the validity window.
        BwSDK.getGwUserModule().addDeviceUser(mac, userName, validStartTime, validEndTime, type, new IDeviceUserAddListener() {
            @Override
            public void onDeviceUserAdd() {
                notifyUi(() -> {
                    getView().onCommitSuccess();
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> {
                    getView().onErrorMsg(failedMsg);
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> {
                    getView().onRequestTimeout();
                });
            }
        });
    }

    @Override
    public void addZKSWDeviceUser(GwUser gwUser, int type, String devName, int swAddr, String cslAddr, String secLockAddr, String kyAddr, String sceneAddr, String scene1Name, String scene2Name) {
        notifyUi(() -> {
            getView().onCommitReq();
        });
        String mac = gwUser.getDeviceId();
        String userName = gwUser.getUserName();
        Date validStartTime = gwUser.getValidStartTime();
        Date validEndTime = gwUser.getValidEndTime();
        // Follows the same flow as addDeviceUser, with the extra name, address and scene arguments
        // appended in the order received and reported through the same view callbacks.
        BwSDK.getGwUserModule().addZKSWDeviceUser(mac, userName, validStartTime, validEndTime, type, devName, swAddr, cslAddr, secLockAddr, kyAddr, sceneAddr, scene1Name, scene2Name, new IDeviceUserAddListener() {
            @Override
            public void onDeviceUserAdd() {
                notifyUi(() -> {
                    getView().onCommitSuccess();
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> {
                    getView().onErrorMsg(failedMsg);
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> {
                    getView().onRequestTimeout();
                });
            }
        });
    }

    @Override
    public void editUser(GwUser gwUser) {
        notifyUi(() -> {
            getView().onCommitReq();
        });
        String userPhone = gwUser.getUserPhone();
        String userName = gwUser.getUserName();
        Date validStartTime = gwUser.getValidStartTime();
        Date validEndTime = gwUser.getValidEndTime();
        // editGwUser receives the same four fields, in the same order, as addGwUser.
        BwSDK.getGwUserModule().editGwUser(userPhone, userName, validStartTime, validEndTime, new IGwUserEditListener() {
            @Override
            public void onGwUserEdit() {
                notifyUi(() -> {
                    getView().onCommitSuccess();
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> {
                    getView().onErrorMsg(failedMsg);
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> {
                    getView().onRequestTimeout();
                });
            }
        });
    }

    @Override
    public void deleteUser(String adminTel, String userTel) {
        notifyUi(() -> {
            getView().onDelUserReq();
        });
        // Deletion passes adminTel and userTel to the SDK and reports through onDelUserReq and
        // onDelUserSuccess instead of the commit callbacks.
        BwSDK.getGwUserModule().deleteGwUser(adminTel, userTel, new IGwUserDelListener() {
            @Override
            public void onGwUserDel() {
                notifyUi(() -> {
                    getView().onDelUserSuccess();
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> {
                    getView().onErrorMsg(failedMsg);
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> {
                    // In every operation here, a timeout ends in the same onRequestTimeout and the
                    // SDK's timeout message is dropped.
                    getView().onRequestTimeout();
                });
            }
        });
    }
}
