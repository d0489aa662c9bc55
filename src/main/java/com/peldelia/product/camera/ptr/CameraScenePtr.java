/*
 * Presenter for a camera screen that also runs scenes: it loads the sorted scene list, executes a
 * chosen scene, and forwards talk, audio and recording controls for the camera to CameraModule.
 * Scene calls report a result, failure text or timeout to the view through notifyUi. The camera
 * controls pass no callback, so nothing is posted to the view for them.
 */
package com.peldelia.product.camera.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneExeListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneQueryListener;
import com.fentezo.uilibs.BasePresenter;
import com.fentezo.uilibs.utils.CacheFileManager;
import com.peldelia.product.camera.contract.CameraSceneContract;

import java.util.List;

public class CameraScenePtr extends BasePresenter<CameraSceneContract.View> implements CameraSceneContract.Ptr {

    public CameraScenePtr(CameraSceneContract.View view) {
        super(view);
    }


    @Override
    public void querySceneList() {
        // The boolean result flag of onGetSceneList is ignored; only the list is posted.
        BwSDK.getSceneModule().queryAllSortedSceneFromDb(true, new ISceneQueryListener() {
            @Override
            public void onGetSceneList(final List<Scene> list, boolean b) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onSceneList(list);
                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String s) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    /**
     * Posts onSceneExeReq first, then runs the scene by id. scene must be non-null, since
     * getSceneId is called without a check.
     */
    @Override
    public void exeScene(final Scene scene) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onSceneExeReq();
            }
        });
        BwSDK.getSceneModule().exeScene(scene.getSceneId(), new ISceneExeListener() {
            // The int from the response is not used. The view gets back the Scene object it passed
            // in, captured as final, so it can match the response to its request.
            @Override
            public void onSceneExeRespSuccess(final int i) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onSceneExeResp(scene);
                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String s) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    /**
     * startTalk/stopTalk and startAudio/stopAudio are sent independently; nothing here tracks
     * whether talk or audio is already on, so pairing each start with a stop is up to the caller.
     */
    @Override
    public void startTalk(String deviceId) {
        CameraModule.getInstance().startTalk(deviceId);
    }

    @Override
    public void stopTalk(String deviceId) {
        CameraModule.getInstance().stopTalk(deviceId);
    }

    @Override
    public void startAudio(String deviceId) {
        CameraModule.getInstance().startAudio(deviceId);
    }

    @Override
    public void stopAudio(String deviceId) {
        CameraModule.getInstance().stopAudio(deviceId);
    }

    /**
     * Builds the recording path with fileName before deviceId, the reverse order of the snapshot
     * path builders in CameraPlayPtr, then hands the full path to CameraModule. getView() must be
     * attached, since it supplies the activity.
     */
    @Override
    public void startRecord(String deviceId, String fileName) {
        String filePath = CacheFileManager.buildTakeVideoFilePath(getView().getSelfActivity(),
                fileName, deviceId);
        CameraModule.getInstance().startRecord(deviceId, filePath);
    }

    @Override
    public void stopRecord(String deviceId) {
        CameraModule.getInstance().stopRecord(deviceId);
    }


}
