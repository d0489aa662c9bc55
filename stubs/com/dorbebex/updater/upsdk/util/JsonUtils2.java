// Stand-in for the app update SDK (com.dorbebex.updater.upsdk), not served by any registry: only the members the app calls.
package com.dorbebex.updater.upsdk.util;

import org.json.JSONObject;

/** Null-safe reads of a JSON object: "" / 0 / null when the object or key is missing. */
public final class JsonUtils2 {
    private JsonUtils2() {
    }

    public static String optString(JSONObject object, String key) {
        return object == null || object.isNull(key) ? "" : object.optString(key, "");
    }

    public static long optLong(JSONObject object, String key) {
        return object == null ? 0L : object.optLong(key, 0L);
    }

    public static JSONObject optJSONObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }
}
