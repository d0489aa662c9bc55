/*
 * Play-order modes the listener receives; the edit screen ignores them.
 */
package com.peldelia.product.datatransport.edit.music;

public enum  MusicOrderMode {
    PLAY_IN_ORDER,
    PLAY_RANDOM
}
