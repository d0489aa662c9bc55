/*
 * Defines the contract between the scene home view and its presenter: the presenter loads all
 * scenes and runs one, and the view is told when a run starts and when it is answered.
 */
package com.peldelia.modulesmart.scene.contract;

import com.fentezo.baselib.beans.Scene;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface SceneHomeContract {
    interface View extends IView {

        void onGetAllScene(List<Scene> sceneList);

        void onSceneExeResp(Scene scene);

        /**
         * Posted before the execute request is sent; onSceneExeResp follows only on success.
         */
        void onSceneExeReq();

    }


    interface Ptr extends IPresenter {

        // 获取所有场景
        void getAllScene();

        void exeScene(Scene scene);

    }
}
