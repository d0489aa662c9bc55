package com.ixtero.easylink.localjni;

/**
 * What the native connection library (HiConnect) calls: a module's state (0 found, 1 changed,
 * 2 gone) with its description as JSON (see WiFiInfo.jsonParse), and request results. Both are
 * handed to WiFiManager.
 */
public class JniCallBack {

	public void devCallback(String did, int state, String json) {
		WiFiInfo wifi = WiFiInfo.jsonParse(json);
		if (wifi == null && state == 2) {
			wifi = new WiFiInfo(did, 0, 0);
		}
		if (wifi != null) {
			WiFiManager.update(did, state, wifi);
		}
	}

	public void statusCallback(int err, int session, String uri, String devId, String attr) {
		WiFiManager.statusCb(err, session, uri, devId, attr);
	}
}
