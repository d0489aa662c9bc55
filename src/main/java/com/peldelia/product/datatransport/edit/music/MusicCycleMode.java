/*
 * Loop modes a music status report can carry to the listener.
 */
package com.peldelia.product.datatransport.edit.music;

public enum MusicCycleMode {
    CYCLE_LIST,
    CYCLE_SINGLE,
    CYCLE_IN_ALBUM
}
