/*
 * Presenter for the scene management screen, working through the BwSDK scene module to list scenes
 * in sorted order, save a new order and delete scenes. Listing and deleting report back through
 * listeners whose outcomes reach the view inside notifyUi: failure goes to onErrorMsg and timeout
 * to onRequestTimeout. A delete posts onDelSceneReq before its request is sent. Sorting is
 * fire-and-forget, with no listener and no view callback.
 */
package com.peldelia.modulesmart.scene.presenter;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.MultiScene;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneDelListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneQueryListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.modulesmart.scene.contract.SceneManageContract;

import java.util.ArrayList;
import java.util.List;

public class SceneManagePtr extends BasePresenter<SceneManageContract.View> implements SceneManageContract.Ptr {
    public SceneManagePtr(SceneManageContract.View view) {
        super(view);
    }

    @Override
    public void queryAllSceneSorted() {
        BwSDK.getSceneModule()
                .queryAllSortedSceneFromDb(true, new ISceneQueryListener() {
                    @Override
                    public void onGetSceneList(List<Scene> sceneList, boolean fromDb) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                // The sorted list is forwarded as received, and the fromDb flag is
                                // ignored.
                                getView().onAllSortedScene(sceneList);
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
    public void sortScene(List<MultiScene> sceneList) {
        // The view gets no signal at all here, whether the sort succeeds or fails.
        BwSDK.getSceneModule().sortAllScene(sceneList);
    }

    @Override
    public void deleteScene(int sceneId) {
        // The delete-started signal is posted before the list is built and the SDK call is made.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDelSceneReq();
            }
        });
        // delScene takes a list, so the single id is wrapped, for example 7 becomes [7].
        List<Integer> sceneIds = new ArrayList<>();
        sceneIds.add(sceneId);
        BwSDK.getSceneModule().delScene(sceneIds, new ISceneDelListener() {
            @Override
            public void onDelSuccess(List<Integer> sceneIds) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onSceneDel(sceneIds);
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
                // A timeout is reported without its message, and the view gets no onSceneDel call
                // for this request.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }
}
