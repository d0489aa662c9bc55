/*
 * Declares the contract for the live-view control panel: the presenter handles audio, local
 * recording and talk, and lists and runs scenes.
 */
package com.peldelia.product.camera.contract;

import com.fentezo.baselib.beans.Scene;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface CameraSceneContract {
    interface View extends IView {
        /**
         * Delivers the whole list in one call, unlike the per-item callbacks of the SD card and
         * Wi-Fi contracts.
         */
        void onSceneList(List<Scene> sceneList);

        void onSceneExeReq();

        void onSceneExeResp(Scene scene);

    }

    interface Ptr extends IPresenter {
        void startAudio(String name);

        void stopAudio(String name);

        void startRecord(String userName, String deviceMac);

        void stopRecord(String userName);

        void startTalk(String userName);

        void stopTalk(String userName);

        void querySceneList();

        void exeScene(Scene scene);
    }
}
