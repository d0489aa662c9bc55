// Stand-in for the app update SDK (com.dorbebex.updater.upsdk), not served by any registry: only the members the app calls.
package com.dorbebex.updater.upsdk.api;

/** Told when the user starts the update from the dialog (the version code to be installed). */
public interface UpdateListener {
    void onUpdateStart(String versionCode);
}
