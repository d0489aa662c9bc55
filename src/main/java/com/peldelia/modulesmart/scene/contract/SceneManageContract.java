/*
 * Defines the contract between the scene management view and its presenter: the presenter lists
 * scenes in sorted order, saves a new order and deletes scenes, and the view is told about the
 * listing and about each delete's start and result.
 */
package com.peldelia.modulesmart.scene.contract;

import com.fentezo.baselib.beans.MultiScene;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface SceneManageContract {
    interface View extends IView {

        void onAllSortedScene(List<Scene> sceneList);

        /**
         * Receives the id list that the delete callback reports, which may differ from the single
         * id that was requested.
         */
        void onSceneDel(List<Integer> sceneIds);
        void onDelSceneReq();
    }

    interface Ptr extends IPresenter {
        void queryAllSceneSorted();

        void sortScene(List<MultiScene> sceneList);

        void deleteScene(int sceneId);


    }
}
