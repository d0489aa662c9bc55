/*
 * Presenter for the gateway list screen: it binds, unbinds, quits and logs in to gateways, loads
 * the list from the server or local database, and runs LAN scans. Most requests send a start
 * callback to the view, call the SDK, then relay the listener's result through notifyUi. Login
 * checks the view's server list: an online gateway is logged in through the server, otherwise a
 * gateway from the scan cache is connected to and logged in with the stored user password from the
 * shared Config.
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
import com.fentezo.baselib.udp.BwGatewayScanner;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.login.contract.FragmentGatewayListContract;

import java.util.List;

public class FragmentGatewayListPtr extends BasePresenter<FragmentGatewayListContract.View>
        implements FragmentGatewayListContract.Ptr {

    public FragmentGatewayListPtr(FragmentGatewayListContract.View view) {
        super(view);
    }

    /**
     * Shared settings holder, read at each call, so the user and tokens used are whatever Config
     * holds at that moment.
     */
    private Config config = Config.getInstance();

    @Override
    public void logout() {
        BwSDK.getUserModule().logout();
    }

    /**
     * Sends onBindGatewayRequest first, then the SDK bind by MAC; success carries no data, and
     * failure passes the SDK message to onErrorMsg.
     */
    @Override
    public void bindGateway(String mac) {
        notifyUi(() -> getView().onBindGatewayRequest());
        BwSDK.getGatewayModule().bindGateway(mac, new IGatewayBindListener() {
            @Override
            public void onBindSuccess() {
            notifyUi(()->getView().onBindGateway());
            }

            @Override
            public void onFailed(String failedMsg) {
            notifyUi(()->getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(()->getView().onRequestTimeout());
            }
        });
    }

    /**
     * Unbind and quit report through the same view callbacks, onUnBindOrQuitGatewayReq and
     * onUnBindOrQuitSuccess, so the view cannot tell from the callback which one finished.
     */
    @Override
    public void unBindGateway(String mac, String gatewayToken) {
        notifyUi(()->getView().onUnBindOrQuitGatewayReq());
        BwSDK.getGatewayModule().unBindGateway(mac, gatewayToken, new IGatewayUnBindListener() {
            @Override
            public void onSuccess() {
            notifyUi(()->getView().onUnBindOrQuitSuccess());
            }

            @Override
            public void onFailed(String failedMsg) {
            notifyUi(()->getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String timeoutMsg) {
            notifyUi(()->getView().onRequestTimeout());
            }
        });
    }

    /**
     * Differs from unBindGateway only in the SDK call; the gateway token is passed through as
     * given, not read from Config.
     */
    @Override
    public void quitGateway(String mac, String gatewayToken) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onUnBindOrQuitGatewayReq();
            }
        });
        BwSDK.getGatewayModule().quitGateway(mac, gatewayToken, new IGatewayQuitListener() {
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
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void getGatewayList() {
        // Credentials are read before the request is sent, so a later change to Config does not
        // affect this request.
        String userName = config.getCurrentUser();
        String token = config.getServerToken();
        notifyUi(() -> getView().onGetGatewayList());

        BwSDK.getGatewayModule().getGatewayList(userName, token, new IGatewayListListener() {
            @Override
            public void onGetGatewayList(List<Gateway> gatewayList) {
                notifyUi(()->getView().onGetGatewayListSuccess(gatewayList));
            }

            // Unlike the other requests, a list failure goes to onGetGatewayListFailed rather than
            // onErrorMsg.
            @Override
            public void onFailed(String s) {
                notifyUi(()->getView().onGetGatewayListFailed(s));
            }

            @Override
            public void onTimeout(String s) {
                notifyUi(()->getView().onRequestTimeout());
            }
        });

    }

    /**
     * scan false clears the cached scan results and tells the view scanning is over; scan true
     * starts a scan unless one is running. Each found gateway arrives with false, and only an end
     * signal carries true.
     */
    @Override
    public void scanGateway(boolean scan) {
        if (!scan) {
            GatewayScanCache.getInstance().cacheScannedGateway(null);
            // Called directly, not through notifyUi, so it runs on the caller's thread; (null,
            // true) is the same end signal onStopScan sends.
            getView().onScannedGateway(null, true);
            return;
        }
        // A second start while scanning returns silently: no new scan and no callback, and the
        // view keeps receiving results from the running one.
        if (BwGatewayScanner.isScanning()) {
            return;
        }
        BwGatewayScanner.scanGateway(new BwGatewayScanner.ScanCallBack() {
            @Override
            public void onScanGateway(Gateway gateway) {
                notifyUi(()->getView().onScannedGateway(gateway, false));
            }

            @Override
            public void onStopScan() {
                notifyUi(()->getView().onScannedGateway(null, true));
            }
        });
    }

    /**
     * Reads the current user's gateways from the local database; unlike getGatewayList it sends no
     * start callback, and results go to onGatewayListFromDB.
     */
    @Override
    public void queryGatewayFromDB() {
        String userName = config.getCurrentUser();
        BwSDK.getGatewayModule().queryGatewayListFromDb(userName, new IGatewayListListener() {
            @Override
            public void onGetGatewayList(List<Gateway> gatewayList) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGatewayListFromDB(gatewayList);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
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
     * onLoginGateway is sent before the route is chosen, so the view sees it on every path,
     * including the immediate offline failure.
     */
    @Override
    public void loginGateway(String mac) {
        notifyUi(() -> getView().onLoginGateway());
        boolean isOnlineGw = false;
        List<Gateway> gatewaysFromServer = getView().getGatewaysFromServer();
        if (gatewaysFromServer != null) {
            // 以服务器列表中最后一个同mac网关的在线状态为准
            for (Gateway gw : gatewaysFromServer) {
                if (gw.getMac().equals(mac)) {
                    // The loop never breaks, so later entries overwrite earlier ones: entries for
                    // this MAC showing online 1 then 0 leave isOnlineGw false. Any value other
                    // than 1 counts as offline.
                    isOnlineGw = gw.getOnLine() == 1;
                }
            }
        }
        // A gateway absent from the server list, or a null list, also counts as offline and falls
        // through to the scan cache.
        if (isOnlineGw) {
            loginGwByServer(mac);
        } else {
            // The LAN route needs a gateway held in GatewayScanCache for this MAC; if none is
            // held, the login fails at once with the offline message.
            Gateway gateway = GatewayScanCache.getInstance().getScannedGateway(mac);
            if (gateway != null) {
                connectGw(gateway);
            } else {
                notifyUi(()->getView().onLoginGatewayFailed("网关不在线"));
            }
        }
    }

    /**
     * 服务器登录网关
     *
     * @param mac 网关mac
     */
    private void loginGwByServer(String mac) {
        // Server route: the token from the SDK is handed to the view but not stored in Config, and
        // the trailing false marks a login not made by the LAN password path.
        BwSDK.getGatewayModule().loginGateway(mac, new IGatewayLoginListener() {
            @Override
            public void onLoginSuccess(int gatewayStatus, boolean isLoginFromLan, String token) {
                notifyUi(() -> getView().onLoginGatewaySuccess(gatewayStatus, isLoginFromLan, token, false));
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onLoginGatewayFailed(failedMsg));
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    /**
     * 连接到扫描到的网关
     */
    private void connectGw(Gateway gateway) {
        String mac = gateway.getMac();
        String ip = gateway.getIp();
        int port = gateway.getPort();
        LogHelper.d("尝试连接 " + mac + "=>" + ip + ":" + port);
        BwSDK.getBwConnection().connectToGw(ip, port, new IConnectListener() {
            @Override
            public void onConnectSuccess(String s) {
                // Called directly rather than through notifyUi, because toLoginGwInLan reaches the
                // view only via notifyUi itself.
                toLoginGwInLan(gateway);
            }

            @Override
            public void onConnectFailed(Throwable throwable) {
                notifyUi(() -> {
                    // A null throwable contributes an empty string; the message is appended right
                    // after the port with no separator.
                    String message = throwable != null? throwable.getMessage():"";
                    getView().onLoginGatewayFailed("网关连接失败:" + ip + ":" + port + message);
                });
            }
        });
    }

    /**
     * 尝试在连接上网关的情况下登录
     *
     * @param gw 网关
     */
    private void toLoginGwInLan(Gateway gw) {
        String userPwd = config.getUserPwd();
        // LAN login needs the stored user password, so a user without one stops here. The view is
        // called through notifyUi.
        if (TextUtils.isEmpty(userPwd)) {
            // 无法获取密码
            notifyUi(() -> getView().onLoginGatewayFailed("局域网登录只支持密码登录用户，请返回登录页，通过密码登录！"));
        } else {
            BwSDK.getGatewayModule().loginGatewayByPwd(userPwd, gw.getMac(), new IGatewayLoginListener() {
                @Override
                public void onLoginSuccess(int status, boolean isLanLogin, String tokenFromGw) {
                    //置入新的token
                    config.setGatewayToken(tokenFromGw);
                    // The gateway token is written to Config before the view is notified, so the
                    // view can read the new token there; the trailing true marks the LAN password
                    // route.
                    notifyUi(() -> getView().onLoginGatewaySuccess(status, isLanLogin, tokenFromGw, true));
                }

                @Override
                public void onFailed(String failedMsg) {
                    notifyUi(() -> getView().onLoginGatewayFailed(failedMsg));
                }

                @Override
                public void onTimeout(String timeoutMsg) {
                    notifyUi(() -> getView().onRequestTimeout());
                }
            });
        }
    }

}
