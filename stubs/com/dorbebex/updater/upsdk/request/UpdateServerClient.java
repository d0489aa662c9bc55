// Stand-in for the app update SDK (com.dorbebex.updater.upsdk), not served by any registry: only the members the app calls.
package com.dorbebex.updater.upsdk.request;

import com.dorbebex.updater.upsdk.bean.AppInfo;
import com.dorbebex.updater.upsdk.bean.AppInfoData;
import com.dorbebex.updater.upsdk.util.JsonUtils2;
import com.dorbebex.updater.upsdk.util.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * GET &lt;server&gt;/&lt;kind&gt;/&lt;package&gt; of the update server named by the system property
 * "upsdk.server" (e.g. http://127.0.0.1:8090), answering {respondCode, message, data: [{appName,
 * pkgName, versionCode, versionName, desc, apkSize, forced}]}. Without a server, or when the
 * request fails, the answer is null (no newer version).
 */
final class UpdateServerClient {
    private UpdateServerClient() {
    }

    static AppInfoData query(String kind, String packageName, boolean fromAppMarket) {
        String server = System.getProperty("upsdk.server");
        if (server == null || server.isEmpty() || packageName == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(server + "/" + kind + "/" + packageName).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
            }
            JSONObject object = new JSONObject(body.toString("UTF-8"));
            AppInfoData data = new AppInfoData();
            data.setRespondCode(object.optInt("respondCode", -1));
            data.setMessage(JsonUtils2.optString(object, "message"));
            JSONArray array = object.optJSONArray("data");
            List<AppInfo> list = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                AppInfo info = new AppInfo();
                info.setAppName(JsonUtils2.optString(item, "appName"));
                info.setPackageName(JsonUtils2.optString(item, "pkgName"));
                info.setVersionCode(JsonUtils2.optString(item, "versionCode"));
                info.setVersionName(JsonUtils2.optString(item, "versionName"));
                info.setDesc(JsonUtils2.optString(item, "desc"));
                info.setApkSize(JsonUtils2.optLong(item, "apkSize"));
                info.setForced(JsonUtils2.optString(item, "forced"));
                info.setFromSdk(true);
                info.setFromAppMarket(fromAppMarket);
                list.add(info);
            }
            data.setData(list);
            return data;
        } catch (Exception e) {
            Logger2.warn("UpdateServerClient", "query failed " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
