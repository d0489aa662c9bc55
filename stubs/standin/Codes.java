// Part of the stand-in for the cloud server and home gateway: the status codes it answers with (the app's BwRespCode values).
package standin;

/** Status codes from the app's BwRespCode table, so the app shows its own texts for them. */
public final class Codes {
    public static final int OK = 0;
    public static final int COMMON_ERROR = 0x40000001;
    public static final int PARAM_WRONG = 0x40001004;
    public static final int MSG_NAME_INVALID = 0x40001802;
    public static final int PHONE_REGISTERED = 0x40002001;
    public static final int USER_NOT_EXIST = 0x40002004;
    public static final int PWD_WRONG = 0x40002005;
    public static final int TOKEN_OVERDUE = 0x40002006;
    /** The app reads this one as "logged in elsewhere" and sets forceLogout (BwBaseMsgListener). */
    public static final int TOKEN_INVALID = 0x40002007;
    public static final int VERIFY_CODE_INVALID = 0x40002009;
    public static final int GATEWAY_HAD_BOUND = 0x40002101;
    public static final int NOT_ADMINISTRATOR = 0x40002102;
    public static final int AIM_OFFLINE = 0x40002105;
    public static final int GATEWAY_NOT_EXIST = 0x40002104;
    /** Gateway-side codes. */
    public static final int GW_NO_THIS_USER = 101;
    public static final int GW_PWD_ERROR = 102;
    /** A light module address already in use (load_device_add). */
    public static final int SWITCH_MODULE_OCCUPIED = 1100;

    private Codes() {
    }
}
