/*
 * Presenter for the second scene-edit screen: it loads a scene and saves changes to it through the
 * BwSDK scene module. Each SDK listener result goes to the view through notifyUi as a lambda.
 * Success goes to onSceneInfo or onSceneCommitSuccess, failure to onErrorMsg and timeout to
 * onRequestTimeout. A save posts onSceneCommitReq before calling the SDK.
 */
package com.peldelia.modulesmart.scene.presenter;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneEditListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneInfoListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.modulesmart.scene.contract.SceneEdit2Contract;

public class SceneEdit2Ptr extends BasePresenter<SceneEdit2Contract.View> implements SceneEdit2Contract.Ptr {
    public SceneEdit2Ptr(SceneEdit2Contract.View view) {
        super(view);
    }

    @Override
    public void querySceneInfo(int sceneId, boolean editable) {
        BwSDK.getSceneModule().querySceneInfo(sceneId, new ISceneInfoListener() {
            @Override
            public void onSceneInfo(Scene scene) {
                // The editable argument is captured by the lambda and handed back unchanged as the
                // view's isEdit flag, together with the loaded scene.
                notifyUi(() -> getView().onSceneInfo(scene, editable));
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public Device querySceneDevice(int deviceId) {
        // Returns synchronously from the device module, with no view callback involved.
        return BwSDK.getDeviceModule().queryDevice(deviceId);
    }

    @Override
    public void editScenes(Scene scene) {
        // A null scene ends the call without any view callback, not even onSceneCommitReq.
        if (scene == null) return;
        notifyUi(() -> getView().onSceneCommitReq());
        BwSDK.getSceneModule()
                .editScene(scene.getSceneId(),
                        scene.getSceneName(),
                        scene.getRoomId(),
                        scene.getPictureId(),
                        Math.max(scene.getDelay(), 0),
                        scene.getSceneInstructList(), new ISceneEditListener() {
                            @Override
                            public void onSceneEdit() {
                                notifyUi(() -> getView().onSceneCommitSuccess());
                            }

                            @Override
                            public void onFailed(String failedMsg) {
                                notifyUi(() -> getView().onErrorMsg(failedMsg));
                            }

                            @Override
                            public void onTimeout(String timeoutMsg) {
                                notifyUi(() -> getView().onRequestTimeout());
                            }
                        });

    }
}
