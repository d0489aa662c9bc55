/*
 * Pairs a CustomBufferHead with a byte array payload, and both fields start null.
 */
package com.fentezo.bwcamera.utils;

public class CustomBufferData 
{
	public CustomBufferHead head = null;
	public byte[] data = null;
}
