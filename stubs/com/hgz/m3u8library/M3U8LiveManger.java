// Stand-in for the m3u8 download library (com.hgz.m3u8library), not served by any registry: only the members the app calls.
package com.hgz.m3u8library;

import android.os.Handler;
import android.os.Looper;

import com.hgz.m3u8library.bean.M3U8;
import com.hgz.m3u8library.bean.OnDownloadListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Downloads an m3u8 play list and all its .ts slices into a temporary folder, on a background
 * thread, and reports to an OnDownloadListener on the main thread. Slices already in the folder
 * are not downloaded again. Merging the slices is left to the caller (setSaveFile only records the
 * target).
 */
public class M3U8LiveManger {

    private static final int TIMEOUT_MS = 15000;
    private static M3U8LiveManger instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String tempDir;
    private String saveFile;

    private M3U8LiveManger() {
    }

    public static synchronized M3U8LiveManger getInstance() {
        if (instance == null) {
            instance = new M3U8LiveManger();
        }
        return instance;
    }

    /** Folder the slices are stored in. */
    public M3U8LiveManger setTempDir(String tempDir) {
        this.tempDir = tempDir;
        return this;
    }

    /** File the caller merges the slices into. */
    public M3U8LiveManger setSaveFile(String saveFile) {
        this.saveFile = saveFile;
        return this;
    }

    public void caching(final String url, final OnDownloadListener listener) {
        final String dir = tempDir;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, dir, listener);
            }
        }, "m3u8-caching");
        thread.setDaemon(true);
        thread.start();
    }

    private void download(String url, String dir, final OnDownloadListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        try {
            if (url == null || dir == null) {
                throw new IOException("no url or folder for the play list");
            }
            File folder = new File(dir);
            if (!folder.exists() && !folder.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            final M3U8 m3u8 = new M3U8();
            URL base = new URL(url);
            java.util.List<URL> sliceUrls = new java.util.ArrayList<>();
            HttpURLConnection conn = open(base);
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    URL sliceUrl = new URL(base, line);
                    sliceUrls.add(sliceUrl);
                    m3u8.addTs(fileName(sliceUrl));
                }
            } finally {
                conn.disconnect();
            }

            final int indexLen = sliceUrls.size();
            int ignore = 0;
            long total = 0;
            for (int i = 0; i < indexLen; i++) {
                File target = new File(folder, m3u8.getTsList().get(i));
                if (!target.exists() || target.length() == 0) {
                    try {
                        total += save(sliceUrls.get(i), target);
                    } catch (IOException e) {
                        target.delete();
                        ignore++;
                        continue;
                    }
                } else {
                    total += target.length();
                }
                final long current = total;
                final int ignoreNow = ignore;
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(current);
                        listener.onDownloading(current, indexLen, ignoreNow);
                        listener.onSliceFileSuccess(indexLen, ignoreNow);
                    }
                });
            }
            final int ignoreCount = ignore;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(indexLen, ignoreCount, m3u8);
                }
            });
        } catch (final Exception e) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(e);
                }
            });
        }
    }

    private static HttpURLConnection open(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        int code = conn.getResponseCode();
        if (code / 100 != 2) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return conn;
    }

    private static long save(URL url, File target) throws IOException {
        HttpURLConnection conn = open(url);
        long count = 0;
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
        } finally {
            conn.disconnect();
        }
        return count;
    }

    /** Last path segment of the slice url, without its query. */
    private static String fileName(URL url) {
        String path = url.getPath();
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        return name.isEmpty() ? "slice.ts" : name;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
