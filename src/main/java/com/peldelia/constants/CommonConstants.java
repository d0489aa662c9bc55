/*
 * Static constants shared across the app: string names and keys, identifier and key strings, a
 * model string, and integer unlock codes. Those codes are 1, 2 and 4, distinct powers of two, so
 * each occupies its own bit.
 */
package com.peldelia.constants;

public class CommonConstants {

	public static final String SP_NAME_STATE_CACHE = "stateCache";

	public static final String SP_NAME_LANGUAGE = "language";

	public static final String SP_KEY_LATEST_MONITOR_ID = "latest_monitor_id";

	public static final String SP_NAME_VERSION_CODE = "versionCode";

	public static final String CLIENT_ID = "YOUR_CLIENT_ID";

	public static final String APPID = "YOUR_APP_ID";
	/** 密码解锁成功 */
	public static final int DL_PWD = 1;
	/** 指纹解锁成功 */
	public static final int DL_FINGERR = 2;
	/** IC解锁成功 */
	public static final int DL_IC = 4;

	public static final String SL302 = "SL302";

	public static final String AES_KEY = "YOUR_AES_KEY";

	public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

}
