/*
 * Presenter and view pair for the about screen: app version check, hub and gateway updates, cache
 * clearing, gateway reboot, gateway version info, smart panel child query, data refresh, language,
 * gateway alias and unregistering. Ptr methods start these operations and View callbacks report
 * them back, usually with a Req or Loading notice when a request begins followed by a success,
 * failure or data callback. Only getCacheSize and getCurrentGwName return values directly.
 */
package com.peldelia.mine.contract;

import com.fentezo.baselib.functionmodule.gateway.messagebean.LanguageType;
import com.fentezo.baselib.functionmodule.version.beans.HardVersion;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface AboutContract {

    interface Ptr extends IPresenter {

        void checkAppVersion();

        void hubUpdate();

        void gatewayUpdate();

        void clearCache();

        long getCacheSize();

        void rebootGateway();

        void getGwVersionInfo();

        void querySmartPanelChildDevice();

        void forceUpdateData();

        void unRegister(String token,String cid);

        void setLanguage(LanguageType languageType);

        void setGatewayAlias(String name);

        String getCurrentGwName();
    }

    interface View extends IView {

        void onCheckAppVersionReq();

        void onAppIsNewest();

        void onCheckFailed();

        /**
         * Carries what is needed to offer a newer app version; onAppIsNewest and onCheckFailed are
         * the other outcomes declared for checkAppVersion.
         */
        void onAppHasNewVersion(int versionCode, String versionName, String versionDesc, String versionUpdateLog, String downloadUrl);

        void onHubUpdateReq();

        void onHubUpdate(int cur);

        void onGatewayUpdateReq();

        void onGatewayUpdate(int cur);

        void onClearCache();

        void onClearCacheSuccess();

        void onRebootGatewayLoading();

        void onRebootGatewayFailure(String msg);

        void onRebootGatewaySuccess();

        void onGetGwVersionReq();

        void onGwVersionInfo(HardVersion hardVersion);

        void onQuerySmartPanelChildDeviceReq();

        void onQuerySmartPanelChildDevice(boolean isSuccess);

        void onDataUpdateReq();

        void onDataUpdate(String tips);

        void onDataUpdateSuccess();

        void onSetLanguageSuccess(LanguageType languageType);

        void onSetLanguageReq();

        void onUnregisterSuccess();

        void onUnregisterFailure(String msg);

        void onUnregisterLoading();

        void onSetGatewayAliasReq();

        void onSetGatewayAliasSuccess(String name);

    }
}
