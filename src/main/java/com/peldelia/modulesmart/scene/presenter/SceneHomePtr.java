/*
 * Presenter for the scene home screen: it loads the sorted scene list and runs a chosen scene
 * through the BwSDK scene module. Each SDK listener outcome is forwarded to the view through
 * notifyUi. A list or a successful run goes to the matching view callback, failure to onErrorMsg
 * and timeout to onRequestTimeout. exeScene posts onSceneExeReq before sending the request.
 */
package com.peldelia.modulesmart.scene.presenter;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneExeListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneQueryListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.modulesmart.scene.contract.SceneHomeContract;

import java.util.List;

public class SceneHomePtr extends BasePresenter<SceneHomeContract.View> implements SceneHomeContract.Ptr {

    public SceneHomePtr(SceneHomeContract.View view) {
        super(view);
    }


    @Override
    public void getAllScene() {
        // The list is handed to the view exactly as received; the fromDb flag in the callback is
        // ignored, so the view cannot tell where the list came from.
        BwSDK.getSceneModule().queryAllSortedSceneFromDb(true, new ISceneQueryListener() {
            @Override
            public void onGetSceneList(List<Scene> sceneList, boolean fromDb) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGetAllScene(sceneList);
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
    public void exeScene(Scene scene) {

        // The run-started signal is posted first, so the view hears about the request before any
        // response.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onSceneExeReq();
            }
        });

        // The scene must be non-null: getSceneId is called with no check, after onSceneExeReq has
        // already been posted.
        BwSDK.getSceneModule().exeScene(scene.getSceneId(), new ISceneExeListener() {
            @Override
            public void onSceneExeRespSuccess(int failMsgSize) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onSceneExeResp(scene);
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

            // A timeout goes to its own view callback, and the timeout message is dropped.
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
}
