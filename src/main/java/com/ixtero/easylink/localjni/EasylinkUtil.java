package com.ixtero.easylink.localjni;

/**
 * Adding a Wi-Fi module: smart config sends the phone's network name and password to modules in
 * set-up mode (HiConnect), the stack (WiFiManager.start) then discovers them on the local network
 * and reports them to the registered DevCallBacks.
 */
public class EasylinkUtil {

	private EasylinkUtil() {
	}

	public static void easylink_registerDevCallback(DevCallBack cb) {
		WiFiManager.regDevCb(cb);
	}

	public static void easylink_deRegisterDevCallback(DevCallBack cb) {
		WiFiManager.cancelDevCb(cb);
	}

	public static int easylink_StartDeviceSmartConfig(String ssid, int ssidLen, String pwd, int pwdLen) {
		return HiConnect.startSmartConfig(ssid, ssidLen, pwd, pwdLen);
	}

	public static void easylink_StopDeviceSmart() {
		HiConnect.stopSmartConfig();
	}

	/** Starts discovery on the local network; ip is the phone's address. */
	public static int easylink_StartStatck(String ip) {
		return WiFiManager.start(ip);
	}

	public static void easylink_StopStatck() {
		HiConnect.stop();
	}
}
