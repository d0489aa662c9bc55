// Stand-in for the app update SDK (com.dorbebex.updater.upsdk), not served by any registry: only the members the app calls.
package com.dorbebex.updater.upsdk.api;

/** Progress of the update interaction: a message to show, and its end code. */
public interface InteractionCallback {
    void onInteractionEnd(int code);

    void onToastShow(String message);
}
