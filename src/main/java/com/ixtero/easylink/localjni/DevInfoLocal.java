package com.ixtero.easylink.localjni;

/**
 * A device behind a Wi-Fi module (WiFiInfo.devList): its id, barcode, device type and state.
 */
public class DevInfoLocal {
	public String devId;
	public String Barcode;
	public int DevType;
	public int DState;

	public DevInfoLocal(String devId, String barcode, int devType, int dState) {
		this.devId = devId;
		this.Barcode = barcode;
		this.DevType = devType;
		this.DState = dState;
	}

	@Override
	public String toString() {
		return "devId: " + devId + ", Barcode: " + Barcode + ", DevType: " + DevType + ", DState: " + DState;
	}
}
