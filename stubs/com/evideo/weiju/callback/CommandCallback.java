// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.callback;

import com.evideo.weiju.info.CommandError;

/**
 * Answer of a command that returns no data; called on the main thread.
 */
public interface CommandCallback {
    void onSuccess();

    void onFailure(CommandError error);
}
