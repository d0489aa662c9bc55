/*
 * Holds the fixed remote addresses the app requests or opens. Two endpoints return lists of
 * downloadable gateway configuration files and infrared code files. A page lists infrared command
 * files. The rest are the privacy policy, user agreement and version information pages, and a
 * speech parsing endpoint.
 */
package com.fentezo.baselib.constants;

/**
 * Only static string constants; nothing here is built or changed at run time.
 */
public class BwUrlConstants {

    /**
     * 请求接入单元的网关配置文件列表
     */
    public static final String URL_GET_GATEWAY_CONFIG_FILE = "http://manager.vendor.example/app-api/v1/gateway-config-data-file/getFiles";
    /**
     * 请求接入单元的红外码文件列表
     */
    public static final String URL_GET_IR_MAKU_FILE = "http://manager.vendor.example/app-api/v1/infrared-transponder-data-file/getFiles";
    /**
     * 请求接入单元的红外点对点指令文件列表
     */
    public static final String URL_DT_CMD_FILE_LIST = "https://pm.vendor.example/app/infrared/static/web/dir/dir-page.html";
    /**
     * 隐私协议
     */
    public static final String URL_PRIVACY = "https://pm.vendor.example/app/32/service-agreement/privacy-policy.html";

    /**
     * 版本信息
     */
    public static final String URL_APP_VERSION_INFO = "https://pm.vendor.example/app/info/version/version-info_android_zh-cn.html";

    /**
     * 语音解析
     */
    public static final String URL_SPEECH_PARSE = "https://pm.vendor.example/nlp/v1/analysis";

    /**
     * 用户协议
     */
    public static final String URL_USER_AGREEMENT = "https://pm.vendor.example/app/32/service-agreement/user-agreement.html";

}
