/*
 * Presenter that lists photos and videos saved locally for one camera and the current user.
 * getLocalMedia moves the work to SDKThread, where the takepic and video cache folders are
 * scanned. Each file name is parsed so that only entries whose user and camera uid match are kept.
 * The combined list then goes to the view through notifyUi.
 */
package com.peldelia.product.camera.ptr;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.SDKThread;
import com.fentezo.uilibs.BasePresenter;
import com.fentezo.uilibs.utils.CacheFileManager;
import com.peldelia.product.camera.bean.CameraMedia;
import com.peldelia.product.camera.contract.LocalContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalPtr extends BasePresenter<LocalContract.View> implements LocalContract.Ptr {

    public LocalPtr(LocalContract.View view) {
        super(view);
    }

    @Override
    public void getLocalMedia(final String wifiUid) {
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                getLocalMediaInterval(wifiUid);
            }
        });
    }

    private void getLocalMediaInterval(final String wifiUid) {
        // Photos are added before videos. The list handed to the view may be empty but is never
        // null, because a folder that cannot be listed contributes nothing.
        final List<CameraMedia> cameraMedias = new ArrayList<>();

        String owner = Config.getInstance().getCurrentUser();

        // type 0: photos
        File photoFile = CacheFileManager.getFileDir(getView().getSelfActivity(), "/takepic");
        List<CameraMedia> medias = getMedias(photoFile, 0, owner, wifiUid);
        if (medias != null) {
            cameraMedias.addAll(medias);
        }

        // type 1: videos
        File videoFile = CacheFileManager.getFileDir(getView().getSelfActivity(), "/video");
        List<CameraMedia> videoMedias = getMedias(videoFile, 1, owner, wifiUid);
        if (videoMedias != null) {
            cameraMedias.addAll(videoMedias);
        }


        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onFileList(cameraMedias);
            }
        });

    }

    private List<CameraMedia> getMedias(File file, int type, String owner, String wifiUid) {
        // listFiles returns null when the path is not a directory or cannot be read, and this
        // method returns null in that case.
        File[] files = file.listFiles();
        if (files != null) {
            List<CameraMedia> cameraMedias = new ArrayList<>();
            for (File f : files) {
                checkUserAndUidToAddMedia(cameraMedias, f, type, owner, wifiUid);
            }
            return cameraMedias;
        }
        return null;
    }

    /**
     * Example: 1234_0_u1_CAM01.jpg splits into 1234, 0, u1 and CAM01.jpg, and with owner u1 and
     * wifiUid CAM01 it is kept with time 1234. A name with more or fewer underscores is skipped,
     * so a user or uid containing an underscore never matches.
     */
    private void checkUserAndUidToAddMedia(List<CameraMedia> cameraMedias, File file, int type, String owner, String wifiUid) {
        // expected file name: time_x_user_uid.ext
        String fileName = file.getName();
        String[] splitNames = fileName.split("_");
        if (splitNames.length != 4) {
            return;
        }

        String user = splitNames[2];
        String uid = splitNames[3];

        if (!user.equals(owner)) {
            return;
        }

        int length = uid.length();
        if (length < 4) {
            return;
        }

        // strip the 4-character file extension
        uid = uid.substring(0, length - 4);
        if (!uid.equals(wifiUid)) {
            return;
        }

        String time = splitNames[0];
        cameraMedias.add(new CameraMedia(type, time, user, uid, file));
    }
}
