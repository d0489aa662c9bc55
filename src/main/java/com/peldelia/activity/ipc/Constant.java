package com.peldelia.activity.ipc;

import android.os.Environment;

/**
 * App storage paths under the external storage root, read once when the class loads. For example,
 * IPC_VIDEO_DIR ends in "/fentezo/ipc/video".
 */
public class Constant {
    //手机存储根目录
    public final static String BASE = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    //app 文件根目录
    public final static String APP_BASE_DIR = BASE + "/fentezo";

    //ipc 根目录
    public static final String APP_BASE_IPC_DIR = APP_BASE_DIR + "/ipc";

    //video 根目录
    public static final String IPC_VIDEO_DIR = APP_BASE_IPC_DIR + "/video";

    //截取得图片
    public static final String ICP_IMG_DIR = APP_BASE_IPC_DIR + "/takepic";

    //截取得 每一个当前摄像机的画图
    public static final String ICP_PRESENT_POSITION_SNAPSHOT_DIR = APP_BASE_IPC_DIR + "/ppSnapshot";
}
