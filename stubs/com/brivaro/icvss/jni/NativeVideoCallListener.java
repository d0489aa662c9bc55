// Stand-in for the vendor peephole (cat eye) SDK (com.brivaro.*), not served by any registry: only the members the app calls.
package com.brivaro.icvss.jni;

/**
 * Receiver the media library reports a video call's events to; handed through unchanged.
 */
public interface NativeVideoCallListener {
}
