/*
 * Gives Java access to two native methods in the library aes.
 */
package com.peldelia.utils;

public class AESUtils {
	static {
        // Runs once when the class loads, before any native method can be called.
        System.loadLibrary("aes");
	}
	
	public native String getS();
	 
	public native char[][] aes_detail(char[][] text, char[][] len_ciphertext, char mflag);

}
