/*
 * Builds file paths for captured videos, photos and preset-position snapshots inside the app's
 * internal files directory, one folder per kind under APP_BASE_DIR. Each builder first calls
 * getFileDir, which creates the folder if it is absent, then appends a file name made from the
 * device id and the remark. Video and photo names get a current-time prefix from DateUtil;
 * snapshot names get a position number instead.
 */
package com.fentezo.uilibs.utils;

import android.content.Context;
import android.os.Environment;

import com.fentezo.baselib.logs.LogUtils;

import java.io.File;

public class CacheFileManager {
    public static final String ICP_PRESENT_POSITION_SNAPSHOT_DIR = "/ppSnapshot";
    public static final String ICP_IMG_DIR = "/takepic";
    public static final String IPC_VIDEO_DIR = "/video";

    private static final String APP_BASE_DIR = "/fentezo/ipc";

    private static File getBaseFileDir(Context context) {
        return context.getFilesDir();
    }

    private static File getExternalPicture(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    private static File getExternalVideo(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
    }

    /**
     * Name pattern is yyyyMMdd_HHmmss_<did>_<remark>.mp4 at the current time, so two calls in the
     * same second with equal arguments give the same path.
     */
    public static String buildTakeVideoFilePath(Context context, String did, String remark) {
        String dir = getFileDir(context, IPC_VIDEO_DIR).getPath();
        return dir + File.separator + DateUtil.formatDate("yyyyMMdd_HHmmss_", null) + did + "_" + remark + ".mp4";
    }

    /**
     * 构建拍照图片文件路径
     *
     * @param context
     * @param did
     * @param remark
     * @return
     */
    public static String buildTakePicFilePath(Context context, String did, String remark) {
        File dirFile = getFileDir(context, ICP_IMG_DIR);
        // Logs at error level whether the folder exists after getFileDir's mkdirs attempt; the
        // photo name follows the video pattern but ends in .jpg.
        LogUtils.e("--------- buildTakePicFilePath --------- dir.exists() = " + dirFile.exists() + "; dir.getPath() = " + dirFile.getPath());
        String dir = dirFile.getPath();
        return dir + File.separator + DateUtil.formatDate("yyyyMMdd_HHmmss_", null) + did + "_" + remark + ".jpg";
    }

    /**
     * 在线流预置位截图路径
     *
     * @param context
     * @param did
     * @param remark
     * @param position
     * @return
     */
    public static String buildPresentPositionFilePath(Context context, String did, String remark, int position) {
        File dirFile = getFileDir(context, ICP_PRESENT_POSITION_SNAPSHOT_DIR);
        LogUtils.e("--------- buildPresentPositionFilePath --------- dir.exists() = " + dirFile.exists() + "; dir.getPath() = " + dirFile.getPath());
        String dir = dirFile.getPath();
        // There is no time part, so one did, remark and position always map to one path; did
        // "cam", remark "main" and position 3 give cam_main_3.jpg.
        return dir + File.separator + did + "_" + remark + "_" + position + ".jpg";
    }

    /**
     * Resolves to the app files dir plus /fentezo/ipc plus subDir, so "/video" gives
     * .../fentezo/ipc/video; subDir needs its leading slash. The mkdirs result is not checked, and
     * the File is returned either way.
     */
    public static File getFileDir(Context context, String subDir) {
        String dirPath = getBaseFileDir(context).getPath() + APP_BASE_DIR + subDir;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
