/*
 * Defines the contract between the add/edit scene view and its presenter: the presenter loads or
 * submits a scene, and the view receives scene data, a commit-started signal and a commit-success
 * signal.
 */
package com.peldelia.modulesmart.scene.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface SceneAddEditContract {
    interface View extends IView {

        void onSceneCommitSuccess();

        void onSceneInfo(Scene scene);

        void onSceneCommitReq();
    }

    interface Ptr extends IPresenter {
        void addScene(Scene scene);

        void editScene(Scene scene);

        void querySceneInfo(int sceneId);

        /**
         * Unlike the other presenter calls, this one returns its result directly instead of
         * through a view callback.
         */
        Device querySceneDevice(int deviceId);

    }
}
