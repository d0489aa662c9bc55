/*
 * Drives the LAN gateway scan and the debug login for the search view. scanGateway refuses to
 * start a second scan while one runs, then forwards each found gateway and the scan stop to the
 * view. loginGateway shows login progress, sets a fixed debug user and password in Config, and
 * logs in to the gateway with that password, saving the returned token on success. Every view
 * callback is delivered through notifyUi.
 */
package com.peldelia.debug;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayLoginListener;
import com.fentezo.baselib.udp.BwGatewayScanner;
import com.fentezo.uilibs.BasePresenter;

public class DebugSearchGatewayPtr extends BasePresenter<DebugSearchGatewayContract.View>
        implements DebugSearchGatewayContract.Ptr {
    public DebugSearchGatewayPtr(DebugSearchGatewayContract.View view) {
        super(view);
    }

    @Override
    public void scanGateway() {
        // A busy scanner gets only an error; onGatewayScan is skipped, so no second progress
        // dialog opens.
        if (BwGatewayScanner.isScanning()) {
            notifyUi(() -> getView().onScanError("正在搜索"));
            return;
        }

        notifyUi(() -> getView().onGatewayScan());

        BwGatewayScanner.scanGateway(new BwGatewayScanner.ScanCallBack() {
            @Override
            public void onScanGateway(Gateway gateway) {
                notifyUi(() -> getView().onScannedGateway(gateway));
            }

            @Override
            public void onStopScan() {
                notifyUi(() -> getView().onStopScan());
            }
        });
    }

    @Override
    public void stopScanGateway() {
        BwGatewayScanner.stopScan();
    }

    @Override
    public void loginGateway(String mac) {
        notifyUi(() -> getView().onLoginGateway());
        toLoginGwInLan(mac);
    }

    /**
     * 局域网登录到网关
     */
    private void toLoginGwInLan(String gatewayMac) {
        Config config = Config.getInstance();
        // Matches the "debug_user" tag the activity writes onto the tapped gateway's row.
        String currentUser = "debug_user";
        config.setCurrentUser(currentUser);
        config.setUserPwd("<USER_PASSWORD>");
        String userPwd = config.getUserPwd();
        // The password is read back from Config after being set; on success the token is saved to
        // Config before the view is told, so it is already there when the main screen opens.
        BwSDK.getGatewayModule().loginGatewayByPwd(config.getUserPwd(), gatewayMac, new IGatewayLoginListener() {
            @Override
            public void onLoginSuccess(int newGwVer, boolean oldGwVer, String token) {
                config.setGatewayToken(token);
                // Passes 0 as the new-version value and true for LAN connection, whatever the
                // gateway reported.
                notifyUi(() -> getView().onLoginGatewaySuccess(0, oldGwVer, token, true));
            }

            @Override
            public void onFailed(String error) {
                notifyUi(() -> getView().onLoginGatewayFailed(error));
            }

            @Override
            public void onTimeout(String redId) {
                // A timeout goes to onRequestTimeout from the base view rather than to a method of
                // this contract.
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }


}
