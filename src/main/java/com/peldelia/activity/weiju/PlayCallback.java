/*
 * Lets callers hear when a MediaPlayer finishes or fails playing.
 */
package com.peldelia.activity.weiju;

import android.media.MediaPlayer;

public interface PlayCallback {
    void onCompletion(MediaPlayer mp);

    void onError(MediaPlayer mp, int what, int extra);
}
