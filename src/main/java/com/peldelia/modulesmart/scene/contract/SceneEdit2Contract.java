/*
 * Defines the contract between the second scene-edit view and its presenter: the presenter loads a
 * scene and saves edits, and the view receives the scene along with an edit flag, plus
 * commit-started and commit-success signals.
 */
package com.peldelia.modulesmart.scene.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface SceneEdit2Contract {
    interface View extends IView {

        void onSceneCommitSuccess();

        void onSceneInfo(Scene scene, boolean isEdit);

        void onSceneCommitReq();
    }

    interface Ptr extends IPresenter {

        void editScenes(Scene scene);

        /**
         * In SceneEdit2Ptr the flag is passed back unchanged as onSceneInfo's isEdit argument.
         */
        void querySceneInfo(int sceneId, boolean editableSceneName);

        Device querySceneDevice(int deviceId);

    }
}
