/*
 * Presenter for pan-tilt and preset controls. Most methods pass the camera uid straight to
 * CameraModule and give the view no feedback. delPreset instead removes a locally cached preset
 * file on SDKThread and then tells the view. Start and stop for each PTZ axis are the same module
 * call with true or false, so a caller should pair them.
 */
package com.peldelia.product.camera.ptr;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.SDKThread;
import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.uilibs.BasePresenter;
import com.fentezo.uilibs.utils.CacheFileManager;
import com.peldelia.product.camera.contract.CameraTourContract;

import java.io.File;

public class CameraTourPtr extends BasePresenter<CameraTourContract.View> implements CameraTourContract.Ptr {

    public CameraTourPtr(CameraTourContract.View view) {
        super(view);
    }

    @Override
    public void startPTZVertical(String uid) {
        // Movement begins with true here and only ends when stopPTZVertical sends false for the
        // same uid.
        CameraModule.getInstance().controlPTZVertical(uid, true);
    }

    @Override
    public void stopPTZVertical(String uid) {
        CameraModule.getInstance().controlPTZVertical(uid, false);
    }

    @Override
    public void startPTZHorizontal(String uid) {
        CameraModule.getInstance().controlPTZHorizontal(uid, true);
    }

    @Override
    public void stopPTZHorizontal(String uid) {
        CameraModule.getInstance().controlPTZHorizontal(uid, false);
    }

    @Override
    public void stopTour(String uid) {
        CameraModule.getInstance().stopTour(uid);
    }

    @Override
    public void preset(String uid, int position) {
        // Only positions 1 to 5 have a module call; any other value, such as 0 or 6, matches no
        // case and does nothing.
        switch (position) {
            case 1:
                CameraModule.getInstance().presetPosition1(uid);
                break;
            case 2:
                CameraModule.getInstance().presetPosition2(uid);
                break;
            case 3:
                CameraModule.getInstance().presetPosition3(uid);
                break;
            case 4:
                CameraModule.getInstance().presetPosition4(uid);
                break;
            case 5:
                CameraModule.getInstance().presetPosition5(uid);
                break;
        }

    }

    @Override
    public void tour(String uid, int position) {
        // Uses the same 1 to 5 mapping as preset, but calls the tourPositionN methods;
        // out-of-range positions are ignored without any view call.
        switch (position) {
            case 1:
                CameraModule.getInstance().tourPosition1(uid);
                break;
            case 2:
                CameraModule.getInstance().tourPosition2(uid);
                break;
            case 3:
                CameraModule.getInstance().tourPosition3(uid);
                break;
            case 4:
                CameraModule.getInstance().tourPosition4(uid);
                break;
            case 5:
                CameraModule.getInstance().tourPosition5(uid);
                break;
        }
    }

    @Override
    public void delPreset(final String uid,final int position) {
        // The file work runs on SDKThread. The path is built from the view's activity, the current
        // user, the uid and the position, so it must match how the preset file was named when it
        // was saved for that user.
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                final String path = CacheFileManager.buildPresentPositionFilePath(getView().getSelfActivity(),
                        Config.getInstance().getCurrentUser(), uid, position);

                File file = new File(path);
                // A missing file is not treated as an error and the result of delete is not
                // checked, so onPresetDel is sent once the path has been built.
                if( file.exists()){
                    file.delete();
                }

                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onPresetDel();
                    }
                });
            }
        });
    }
}
