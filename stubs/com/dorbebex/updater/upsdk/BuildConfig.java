// Stand-in for the app update SDK (com.dorbebex.updater.upsdk), not served by any registry: only the members the app calls.
package com.dorbebex.updater.upsdk;

/** Version of the update SDK, sent with its queries. */
public final class BuildConfig {
    public static final int versionCode = 10000;

    private BuildConfig() {
    }
}
