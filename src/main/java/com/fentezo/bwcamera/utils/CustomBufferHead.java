/*
 * Holds two public int fields, startcode and length, which both start at zero.
 */
package com.fentezo.bwcamera.utils;

public class CustomBufferHead
{
	public int startcode = 0;
	public int length = 0;
}
