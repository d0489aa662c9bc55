/*
 * Presenter for creating a new scene or editing an existing one through the BwSDK scene module.
 * addScene and editScene first post onSceneCommitReq to the view, then hand the scene's fields to
 * the SDK with a listener. Every listener result is forwarded inside notifyUi: success goes to
 * onSceneCommitSuccess or onSceneInfo, failure to onErrorMsg and timeout to onRequestTimeout.
 * querySceneDevice is the only call that returns its result directly, with no view callback.
 */
package com.peldelia.modulesmart.scene.presenter;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneAddListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneEditListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneInfoListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.modulesmart.scene.contract.SceneAddEditContract;

public class SceneAddEditPtr extends BasePresenter<SceneAddEditContract.View> implements SceneAddEditContract.Ptr {
    public SceneAddEditPtr(SceneAddEditContract.View view) {
        super(view);
    }

    @Override
    public void querySceneInfo(int sceneId) {
        // The scene comes back through the listener rather than as a return value, so the view
        // gets it only through onSceneInfo.
        BwSDK.getSceneModule().querySceneInfo(sceneId, new ISceneInfoListener() {
            @Override
            public void onSceneInfo(Scene scene) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onSceneInfo(scene);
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
    public Device querySceneDevice(int deviceId) {
        // Returns whatever the device module gives back, on the caller's own thread, without going
        // through notifyUi.
        return BwSDK.getDeviceModule().queryDevice(deviceId);
    }

    @Override
    public void addScene(Scene scene) {
        // A null scene returns silently: the view gets no commit-started signal and no result
        // callback.
        if (scene == null) return;
        // Posting the commit-started signal before the SDK call lets the view react before any
        // result callback arrives.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onSceneCommitReq();
            }
        });
        // No scene id is sent, because the SDK creates a new scene; the delay is passed as it is,
        // while editScene clamps it.
        BwSDK.getSceneModule()
                .addScene(scene.getSceneName(),
                        scene.getRoomId(),
                        scene.getPictureId(),
                        scene.getDelay(),
                        scene.getSceneInstructList(), new ISceneAddListener() {

                            @Override
                            public void onSceneAddSuccess(Scene scene) {

                                notifyUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().onSceneCommitSuccess();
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
    public void editScene(Scene scene) {
        if (scene == null) return;
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onSceneCommitReq();
            }
        });
        // The scene id tells the SDK which existing scene to overwrite with the fields that
        // follow.
        BwSDK.getSceneModule()
                .editScene(scene.getSceneId(),
                        scene.getSceneName(),
                        scene.getRoomId(),
                        scene.getPictureId(),
                        Math.max(scene.getDelay(), 0),
                        scene.getSceneInstructList(), new ISceneEditListener() {
                            @Override
                            public void onSceneEdit() {
                                notifyUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().onSceneCommitSuccess();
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

                            // A timeout gets its own view callback, separate from onErrorMsg, and
                            // the timeout message is not passed on.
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
