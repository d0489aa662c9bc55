package com.peldelia.activity.ipc.utils;

public class CustomBufferData 
{
	/**
	 * Both fields stay null until a caller fills them in.
	 */
	public CustomBufferHead head = null;
	public byte[] data = null;
}
