/*
 * Names the SharedPreferences files and keys the app reads and writes, as plain strings with no
 * logic. Stored data is tied to these exact texts, so changing a value leaves anything saved under
 * the old name out of reach through the new constant.
 */
package com.fentezo.baselib.constants;

/**
 * SharePreference 常量
 *
 */
public class BwSpConstants {
    public static final String SP_FUNCTION_GUIDE = "bwFunctionGuide";
    public static final String SP_USER_INFO = "userInfo";
    public static final String SP_SERVER_INFO = "server_info";// 服务器信息
    public static final String USER_PWD = "userPwd";
    public static final String USER_PHONE = "userTel";
    /**
     * The constant is USER_TOKEN but the stored name is remote_token; only the string decides
     * where the value lives.
     */
    public static final String USER_TOKEN = "remote_token";
    public static final String USER_LOGIN_PHONE = "userLoginPhone";
    public static final String LANGUAGE = "language";
    public static final String SERVER_HOST = "host";
    public static final String SERVER_PORT = "port";
    public static final String SERVER_APP_UPDATE_CHECK = "check_update_path";
    public static final String Project_Debug_Pwd = "ProjectDebugPwd";

    public static final String Debug_Tag_Key = "isProjectDebug";

    /**
     * LOG_PRINT and LOG_WRITE sit beside SP_LOG_CONTROL but are separate strings; each is looked
     * up by its own text.
     */
    public static final String LOG_PRINT = "logPrint";
    public static final String LOG_WRITE = "logWrite";

    public static final String SP_LOG_CONTROL = "BwLogController";

    public static final String SP_BIOMETRIC_SUPPORT = "bwBiometricSupport";

    public static final String GUIDE_QUICK_SET_FLAG = "quickSetting";
    public static final String GUIDE_SORT_FLAG = "sort";
    public static final String GUIDE_FILTER_FLAG = "deviceFilter";
    public static final String GUIDE_VOICE_FLAG = "voice";

    public static final String QUICK_CAMERA_ID = "cameraDeviceId";
    public static final String QUICK_DOOR_LOCK_ID = "doorLockDeviceId";

    /**
     * This APP_ID is the stored name appId and is unrelated to BwMsgConstant.APP_ID, whose value
     * is 010.
     */
    public static final String SP_VERSION_INFO = "bw_version_info";
    public static final String APP_ID = "appId";
    public static final String APP_VERSION_CODE = "appVersionCode";
    public static final String APP_MD5 = "apkMD5";

    public static final String SP_QUICK_DEVICE_INFO = "bwQuickDeviceInfo";

    public static final String SP_IsFirstInstall = "isFirstInstall";

    public static final String APP_FLOAT_DIALOG_CLOSR_TAG = "close_float_dialog_tag";
}
