/*
 * Describes one module and the devices behind it. Demo entries are built directly; otherwise a
 * two-level JSON text is parsed through jsonParse. The parsing constructor reads the top-level
 * keys through helpers that turn a failed lookup into null or 0, then turns each devList element
 * into a DevInfoLocal. jsonParse drops any result whose DID is null, so callers get either an
 * object with DID set or null.
 */
package com.ixtero.easylink.localjni;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WiFiInfo {
	public String DID = null;
	public int RID = 0;
	public String PLVer = null;
	public String CInfo = null;
	public int HType = 0;
	public int HState = 0;
	public String HCause = null;
	public String Uri = null;
	public String Barcode = null;
	public ArrayList<DevInfoLocal> devList = new ArrayList<DevInfoLocal>();
	public String ip = null;
	public int ConnPort = 0;

	public WiFiInfo(String DID,int HType,int Dtype){
		this.DID = DID;
		this.HType = HType;
		// The single device gets the DID prefixed with "dev" as its id, no barcode and state 0.
		DevInfoLocal info = new DevInfoLocal("dev" + DID, null,Dtype,0);
		devList.add(info);
	}

	public WiFiInfo(int num, int HType, int Dtype){
		// Example: num 3 and Dtype 2 give DID "demodev32d", since the numbers are appended as text
		// from left to right.
		this.DID = "demodev" + num + Dtype + "d";
		this.HType = HType;
		DevInfoLocal info = new DevInfoLocal("dev" + DID, null,Dtype,0);
		devList.add(info);
	}

	/**
	 * Json只分两层
	 */
	private WiFiInfo(String str){
		// A null text leaves every field at its default, so DID stays null and jsonParse returns
		// null.
		if (null != str) {
			try {
				JSONTokener jsonParser = new JSONTokener(str);
				// The text must start with a JSON object for this cast to hold.
				JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
				DID = getString(jsonObj, "DID");
				RID = getInt(jsonObj, "RID");
				PLVer = getString(jsonObj, "PLVer");
				CInfo = getString(jsonObj, "CInfo");
				HType = getInt(jsonObj, "HType");
				HState = getInt(jsonObj, "HState");
				HCause = getString(jsonObj, "HCause");
				Uri = getString(jsonObj, "Uri");
				Barcode = getString(jsonObj, "Barcode");
				// getJSONArray throws when devList is absent or not an array. The catch then skips
				// ip, ConnPort and the device loop, leaving them null, 0 and empty, while the
				// fields read above stay set.
				JSONArray devArray = jsonObj.getJSONArray("devList");
				ip = getString(jsonObj, "ip");
				ConnPort = getInt(jsonObj, "ConnPort");

				if ((devArray != null) && (devArray.length() != 0)) {
					for (int i = 0; i < devArray.length(); i++) {
						// An element that is not an object throws here and ends the loop; devices
						// added before it are kept.
						JSONObject tmp = devArray.getJSONObject(i);
						String devId = getString(tmp, "devId");
						String strBarcode = getString(tmp, "Barcode");
						int DevType = getInt(tmp, "DevType");
						int DState = getInt(tmp, "DState");
						DevInfoLocal devInfo = new DevInfoLocal(devId, strBarcode,DevType,DState);
						devList.add(devInfo);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static WiFiInfo jsonParse(String str){
		WiFiInfo wifi = new WiFiInfo(str);
		if(!wifi.isValid()){
			wifi = null;
		}
		return wifi;
	}

	/**
	 * DID alone decides validity; every other field may still be null or 0.
	 */
	private boolean isValid(){
		if(DID != null){
			return true;
		}
		return false;
	}

	/**
	 * Returns null instead of throwing when the lookup fails, for example on a missing key.
	 */
	private static String getString(JSONObject obj, String name){
		String str = null;
		try {
			str = obj.getString(name);
		} catch (JSONException e) {}
		return str;
	}
	/**
	 * Returns 0 when the lookup fails, so a missing value cannot be told apart from a real 0.
	 */
	private static int getInt(JSONObject obj,String name){
		int i = 0;
		try {
			i = obj.getInt(name);
		} catch (JSONException e) {}
		return i;
	}

	@Override
	public String toString() {
		String infoStr = "\nDID: " + DID + "\n" +
				"HType: " + HType + "\n" +
				"HState: " + HState + "\n" +
				"Barcode: " + Barcode;
		// Each device adds three more labelled lines after the module's own fields.
		for(DevInfoLocal info : devList){
			infoStr = infoStr + "\n" +
					"DevType " + info.DevType + "\n" +
					"Barcode " + info.Barcode + "\n" +
					"devId " + info.devId;
		}
		return infoStr;
	}
}
