/*
 * Holds one device's id, version, config text, state, type code and rid as public fields, and
 * prints them as labelled lines with a readable name for the type code.
 */
package com.ixtero.easylink.localjni;

public class DevInfo {
	public String devId;
	public String ver;
	public String hconfig;
	public int hstate;
	public int devType;
	public int rid;

	public DevInfo(String devId, String ver, String hconfig, int devType, int hstate, int rid) {
		super();
		this.devId = devId;
		this.ver = ver;
		this.hconfig = hconfig;
		this.hstate = hstate;
		this.devType = devType;
		this.rid = rid;
	}

	@Override
	public String toString() {
		return "devId: " + devId + "\n" +
				"devType: " + devType + "--"+ getDevName(devType)+"\n" +
				"hstate: " + hstate + "\n" +
				"ver: " + ver + "\n" +
				"rid: " + rid + "\n" +
				"hconfig: " + hconfig;
	}

	/**
	 * Type code 9 gives "Wash", 2 gives "fridge" and 1 gives "Cond"; any other code gives an empty
	 * string, so toString prints nothing after the dashes.
	 */
	public String getDevName(int devtype){
		String name = "";
		if(devtype == 9){
			name = "Wash";
		}else if(devtype == 2){
			name = "fridge";
		}else if(devtype == 1){
			name = "Cond";
		}
		return name;
	}
}
