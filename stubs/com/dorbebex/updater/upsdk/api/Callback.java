// Stand-in for the app update SDK (com.dorbebex.updater.upsdk), not served by any registry: only the members the app calls.
package com.dorbebex.updater.upsdk.api;

/** Result of an update check. */
public interface Callback {
    void onCall(AppResponseInfo info);
}
