/*
 * Drives the gateway screen: each public method sends one request through a BwSDK module and
 * forwards the result to the view through notifyUi, usually after first announcing the request.
 * The current user, server token and password are read from the shared Config each time a method
 * runs. Gateway login chooses between two paths. If the gateway list that the view holds marks the
 * gateway online, it logs in through the server. Otherwise it opens a direct connection to a
 * gateway cached in GatewayScanCache and then logs in by password.
 */
package com.peldelia.login.ptr;

import android.text.TextUtils;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.bwconnection.IConnectListener;
import com.fentezo.baselib.cache.GatewayScanCache;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayBindListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayListListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayLoginListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayQuitListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayUnBindListener;
import com.fentezo.baselib.functionmodule.user.listener.ILoginListener;
import com.fentezo.baselib.udp.BwGatewayScanner;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.login.contract.GatewayListContract;

import java.util.List;

/**
 * <p>Description 获取网关列表</p>
 */

public class GatewayListPtr extends BasePresenter<GatewayListContract.View> implements GatewayListContract.Ptr {

    /**
     * Obtained once in the constructor, but every value is read from or written to it when a
     * method runs, so values stored elsewhere later are still seen.
     */
    private Config config;

    public GatewayListPtr(GatewayListContract.View view) {
        super(view);
        config = Config.getInstance();
    }

    /**
     * Logs in again with the stored account and server token instead of asking for credentials;
     * onTokenLogin is sent before the request, and the message handed to success is dropped.
     */
    @Override
    public void loginByToken() {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onTokenLogin();
            }
        });
        String account = config.getCurrentUser();
        String token = config.getServerToken();
        BwSDK.getUserModule().loginByToken(account, token, new ILoginListener() {
            @Override
            public void success(final String msg) {
                notifyUi(() -> getView().onTokenLoginSuccess());
            }

            @Override
            public void onFailed(final String info) {
                notifyUi(() -> getView().onTokenLoginFailed(info));
            }

            @Override
            public void onTimeout(String serial) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    /**
     * Only asks the user module to log out; no view callback is made here.
     */
    @Override
    public void logout() {
        BwSDK.getUserModule().logout();
    }

    /**
     * Announces the bind request, then forwards success, the failure text through the generic
     * onErrorMsg, or a timeout.
     */
    @Override
    public void bindGateway(final String gwMac) {
        notifyUi(() -> getView().onBindGatewayRequest());
        BwSDK.getGatewayModule().bindGateway(gwMac, new IGatewayBindListener() {
            @Override
            public void onBindSuccess() {
                notifyUi(() -> getView().onBindGateway());
            }

            @Override
            public void onFailed(String info) {
                notifyUi(() -> getView().onErrorMsg(info));
            }

            @Override
            public void onTimeout(String serial) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });

    }

    /**
     * Unbinding and quitting share the same request and success callbacks on the view, so the view
     * cannot tell from those callbacks which one finished.
     */
    @Override
    public void unBindGateway(final String gwMac, final String phoneNum) {
        notifyUi(() -> getView().onUnBindOrQuitGatewayReq());
        BwSDK.getGatewayModule().unBindGateway(gwMac, phoneNum, new IGatewayUnBindListener() {
            @Override
            public void onSuccess() {
                notifyUi(() -> getView().onUnBindOrQuitSuccess());
            }

            @Override
            public void onFailed(String info) {
                notifyUi(() -> getView().onErrorMsg(info));
            }

            @Override
            public void onTimeout(String serial) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    /**
     * Same flow as unBindGateway but calls quitGateway; the MAC and phone number are passed on
     * unchanged.
     */
    @Override
    public void quitGateway(final String gwMac, final String phoneNum) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onUnBindOrQuitGatewayReq();
            }
        });
        BwSDK.getGatewayModule().quitGateway(gwMac, phoneNum, new IGatewayQuitListener() {
            @Override
            public void onSuccess() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onUnBindOrQuitSuccess();
                    }
                });
            }

            @Override
            public void onFailed(final String info) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(info);
                    }
                });
            }

            @Override
            public void onTimeout(String serial) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    /**
     * loginGateway does not fetch this list itself; it asks the view through
     * getGatewaysFromServer, so the view's copy of this result decides the online check there.
     */
    @Override
    public void getGatewayList() {
        String account = config.getCurrentUser();
        String token = config.getServerToken();
        notifyUi(() -> getView().onGetGatewayList());
        BwSDK.getGatewayModule().getGatewayList(account, token, new IGatewayListListener() {
            @Override
            public void onGetGatewayList(final List<Gateway> gatewayList) {
                notifyUi(() -> getView().onGetGatewayListSuccess(gatewayList));
            }

            @Override
            public void onFailed(final String info) {
                notifyUi(() -> getView().onGetGatewayListFailed(info));
            }

            @Override
            public void onTimeout(String serial) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    /**
     * With scan false, the cached scanned gateways are cleared and the view is told at once,
     * directly rather than through notifyUi, that scanning has ended (null gateway, true). With
     * scan true, a call made while a scan is already running is ignored without any callback.
     */
    @Override
    public void scanGateway(boolean scan) {

        if (!scan) {
            GatewayScanCache.getInstance().cacheScannedGateway(null);
            getView().onScannedGateway(null, true);
            return;
        }
        if (BwGatewayScanner.isScanning()) {
            return;
        }
        BwGatewayScanner.scanGateway(new BwGatewayScanner.ScanCallBack() {
            @Override
            public void onScanGateway(final Gateway gateway) {
                // Each found gateway is reported on its own with the end flag false; onStopScan
                // sends null with true to mark the end.
                notifyUi(() -> getView().onScannedGateway(gateway, false));

            }

            @Override
            public void onStopScan() {
                notifyUi(() -> getView().onScannedGateway(null, true));
            }
        });
    }

    /**
     * Reads the locally stored gateways for the current user; unlike the server list, no start
     * callback is sent, and a failure goes to onErrorMsg.
     */
    @Override
    public void queryGatewayFromDB() {
        String user = config.getCurrentUser();
        BwSDK.getGatewayModule().queryGatewayListFromDb(user, new IGatewayListListener() {
            @Override
            public void onGetGatewayList(final List<Gateway> gatewayList) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGatewayListFromDB(gatewayList);
                    }
                });
            }

            @Override
            public void onFailed(final String info) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(info);
                    }
                });
            }

            @Override
            public void onTimeout(String serial) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    /**
     * Example: if the list holds two entries whose MAC equals rlyId, the first online (1) and the
     * second offline, isOnline ends false and the LAN path is tried. A null list is handled like
     * an offline gateway.
     */
    @Override
    public void loginGateway(String rlyId) {
        notifyUi(() -> getView().onLoginGateway());

        List<Gateway> gatewayList = getView().getGatewaysFromServer();
        boolean isOnline = false;
        if (gatewayList != null) {
            // the last gateway with a matching MAC decides
            for (Gateway gw : gatewayList) {
                if (gw.getMac().equals(rlyId)) {
                    isOnline = gw.getOnLine() == 1;
                }
            }
        }
        // An online gateway is logged in through the server. Otherwise a LAN login is possible
        // only if the scan cache holds a gateway for this MAC. If it does not, the view gets a
        // fixed failure message and no request is sent.
        if (isOnline) {
            loginGwByServer(rlyId);
        } else {
            Gateway scannedGateway = GatewayScanCache.getInstance().getScannedGateway(rlyId);
            if (scannedGateway != null) {
                connectGw(scannedGateway);
            } else {
                notifyUi(() -> getView().onLoginGatewayFailed("网关不在线"));
            }
        }
    }

    /**
     * On success the last argument is false, marking a login through the server; the gateway token
     * goes to the view but is not saved to Config on this path.
     */
    private void loginGwByServer(String rlyId) {
        BwSDK.getGatewayModule().loginGateway(rlyId, new IGatewayLoginListener() {
            @Override
            public void onLoginSuccess(int status, boolean hasDev, String gwToken) {
                notifyUi(() -> getView().onLoginGatewaySuccess(status, hasDev, gwToken, false));
            }

            @Override
            public void onFailed(String info) {
                notifyUi(() -> getView().onLoginGatewayFailed(info));
            }

            @Override
            public void onTimeout(String serial) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    /**
     * Connects straight to the scanned gateway's IP and port; the password login in toLoginGwInLan
     * runs only after the connection succeeds.
     */
    private void connectGw(Gateway gateway) {
        String mac  = gateway.getMac();
        String ip   = gateway.getIp();
        int    port = gateway.getPort();
        LogHelper.d("尝试连接 " + mac + "=>" + ip + ":" + port);
        BwSDK.getBwConnection().connectToGw(ip, port, new IConnectListener() {
            @Override
            public void onConnectSuccess(String uuid) {
                toLoginGwInLan(gateway);
            }

            @Override
            public void onConnectFailed(Throwable e) {
                // The failure text is a fixed prefix, then ip:port, then the exception message
                // appended with no separator; a null exception adds nothing.
                notifyUi(() -> {
                    String info = e != null ? e.getMessage() : "";
                    getView().onLoginGatewayFailed("网关连接失败:" + ip + ":" + port + info);
                });

            }
        });
    }

    /**
     * LAN login needs the stored password, which LoginPtr.loginByPwd writes to Config; a null or
     * empty value stops here with a fixed message telling the user to log in with a password.
     */
    private void toLoginGwInLan(Gateway gateway) {
        if (TextUtils.isEmpty(config.getUserPwd())) {
            notifyUi(() -> getView().onLoginGatewayFailed("局域网登录只支持密码登录用户，请返回登录页，通过密码登录！"));
            return;
        }
        BwSDK.getGatewayModule().loginGatewayByPwd(config.getUserPwd(), gateway.getMac(), new IGatewayLoginListener() {
            @Override
            public void onLoginSuccess(int status, boolean hasDev, String gwToken) {
                // Unlike the server path, the gateway token is saved to Config before the view is
                // told, and the last argument true marks a LAN login.
                config.setGatewayToken(gwToken);
                notifyUi(() -> getView().onLoginGatewaySuccess(status, hasDev, gwToken, true));
            }

            @Override
            public void onFailed(String info) {
                notifyUi(() -> getView().onLoginGatewayFailed(info));
            }

            @Override
            public void onTimeout(String serial) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }
}
