/*
 * A Serializable pair of a did string and a raw byte array snap, which its Javadoc describes as an
 * image.
 */
package com.peldelia.activity.ipc.bean;

import java.io.Serializable;

/**
 * 图片
 */
public class SnapBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps existing serialized forms readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 2619899159462112742L;
	private String did;
	private byte[] snap;
	
	public SnapBean(String did, byte[] snap) {
		super();
		this.did = did;
		this.snap = snap;
	}
	public byte[] getSnap() {
		return snap;
	}
	public void setSnap(byte[] snap) {
		this.snap = snap;
	}
	public String getDid() {
		return did;
	}
	public void setDid(String did) {
		this.did = did;
	}
}
