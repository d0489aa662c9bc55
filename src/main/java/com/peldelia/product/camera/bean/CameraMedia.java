package com.peldelia.product.camera.bean;

import java.io.File;

/**
 * One photo or video saved on the phone from a camera. The file name is
 * "yyyyMMdd_HHmmss_user_uid.ext"; time is its first part (the day, "yyyyMMdd"), user and uid are
 * the owner and the camera it came from. type 0 is a photo, 1 a video.
 */
public class CameraMedia {

    private int type;
    private String time;
    private String user;
    private String uid;
    private File file;

    public CameraMedia(int type, String time, String user, String uid, File file) {
        this.type = type;
        this.time = time;
        this.user = user;
        this.uid = uid;
        this.file = file;
    }

    public int getType() {
        return type;
    }

    /**
     * The day the media was taken, as written in the file name ("yyyyMMdd"). Media are grouped by
     * it.
     */
    public String getDateStr() {
        return time;
    }

    public File getFile() {
        return file;
    }
}
