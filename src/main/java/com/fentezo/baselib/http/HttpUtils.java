/*
 * Runs HTTP requests through one lazily built OkHttpClient shared by every call. get, postJson and
 * postForm validate the URL, build a Request, add headers via addHeaders and pass it to enqueue,
 * which reads the whole reply and reports through fail or the listener. downloadFile streams a
 * reply into a file with writeTo. getWithRange wraps its listener in MainThreadDownloadListener,
 * then rangeRequest resumes a partial file with a Range header, reading through
 * DownloadResponseBody so progress is reported while writeTo copies it. Invalid input to the text
 * requests and downloadFile is reported at once on the caller's thread, before anything is
 * enqueued.
 */
package com.fentezo.baselib.http;

import android.os.Handler;
import android.os.Looper;

import com.fentezo.baselib.http.response.DownloadResponseBody;
import com.fentezo.baselib.logs.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP calls of the SDK and the app (update check, cloud APIs, file downloads), on OkHttp.
 * Requests run on OkHttp's worker threads. ResponseListener and DownloadListener are called on
 * that worker thread (callers switch to the UI themselves); the progress callbacks of
 * getWithRange are called on the main thread, because their users update views directly.
 */
public final class HttpUtils {

    /**
     * Content type of postJson bodies; with charset=utf-8 OkHttp encodes the JSON string as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * volatile makes the double-checked initialisation in getClient and getMainHandler see a fully
     * built object; one client is shared so all calls use the same connection pool and dispatcher.
     */
    private static volatile OkHttpClient client;
    private static volatile Handler mainHandler;

    private HttpUtils() {
    }

    /**
     * Result of a text request. A reply with a status other than 2xx is a failure.
     */
    public interface ResponseListener {
        void onResponse(String response);

        void onFailure(Exception e);
    }

    /**
     * Result of downloadFile.
     */
    public interface DownloadListener {
        void onSuccess();

        void onFailed(Exception e);
    }

    private static OkHttpClient getClient() {
        // The outer check skips the lock once the client exists; the inner check, under the lock,
        // stops two threads that both saw null from building two clients. Connect times out after
        // 15 s, reads and writes after 30 s.
        if (client == null) {
            synchronized (HttpUtils.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    private static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (HttpUtils.class) {
                if (mainHandler == null) {
                    // Bound to the main looper, so every Runnable posted here runs on the UI
                    // thread.
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    // ------------------------------------------------------------------ text requests

    public static void get(String url, ResponseListener listener) {
        get(url, null, null, listener);
    }

    /**
     * GET with extra headers and query parameters (both may be null).
     */
    public static void get(String url, Map<String, String> headers, Map<String, String> params,
                           ResponseListener listener) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            fail(listener, new IllegalArgumentException("invalid url: " + url));
            return;
        }
        // Query parameters are added through the builder, which percent-encodes them; entries with
        // a null key are skipped.
        if (params != null && !params.isEmpty()) {
            HttpUrl.Builder ub = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null) {
                    ub.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            httpUrl = ub.build();
        }
        Request.Builder rb = new Request.Builder().url(httpUrl).get();
        addHeaders(rb, headers);
        enqueue(rb.build(), listener);
    }

    /**
     * POST of a JSON text (null is sent as an empty body) with extra headers (may be null).
     */
    public static void postJson(String url, Map<String, String> headers, String json,
                                ResponseListener listener) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            fail(listener, new IllegalArgumentException("invalid url: " + url));
            return;
        }
        // A null json is sent as an empty body that still carries the JSON content type.
        RequestBody body = RequestBody.create(JSON, json == null ? "" : json);
        Request.Builder rb = new Request.Builder().url(httpUrl).post(body);
        addHeaders(rb, headers);
        enqueue(rb.build(), listener);
    }

    /**
     * POST of url-encoded form fields with extra headers (both may be null).
     */
    public static void postForm(String url, Map<String, String> headers, Map<String, String> params,
                                ResponseListener listener) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            fail(listener, new IllegalArgumentException("invalid url: " + url));
            return;
        }
        FormBody.Builder fb = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null) {
                    // Null keys are dropped and a null value is sent as an empty field, e.g.
                    // {a=null} becomes a=.
                    fb.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
        }
        Request.Builder rb = new Request.Builder().url(httpUrl).post(fb.build());
        addHeaders(rb, headers);
        enqueue(rb.build(), listener);
    }

    /**
     * header() replaces any earlier header of the same name; entries with a null key or value are
     * ignored.
     */
    private static void addHeaders(Request.Builder rb, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                rb.header(e.getKey(), e.getValue());
            }
        }
    }

    private static void enqueue(Request request, final ResponseListener listener) {
        // The call is asynchronous; both callbacks run on an OkHttp worker thread, not the
        // caller's.
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("HTTP " + call.request().method() + " " + call.request().url() + " failed: " + e);
                fail(listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                // The body is read completely into a string before the response is closed in
                // finally, which happens on success and on read failure alike; a missing body
                // becomes "".
                try {
                    ResponseBody body = response.body();
                    text = body == null ? "" : body.string();
                } catch (IOException e) {
                    fail(listener, e);
                    return;
                } finally {
                    response.close();
                }
                // The status is checked only after the body is consumed and closed; isSuccessful
                // means 200 to 299, so e.g. 404 reaches onFailure as "HTTP 404 Not Found" and the
                // body text is discarded.
                if (!response.isSuccessful()) {
                    fail(listener, new IOException("HTTP " + response.code() + " " + response.message()));
                    return;
                }
                if (listener != null) {
                    // An exception thrown by the listener is logged instead of escaping into
                    // OkHttp's worker thread.
                    try {
                        listener.onResponse(text);
                    } catch (RuntimeException e) {
                        LogUtils.e("HTTP listener failed", e);
                    }
                }
            }
        });
    }

    /**
     * A null listener means the result is ignored; a throwing onFailure is logged, not propagated.
     */
    private static void fail(ResponseListener listener, Exception e) {
        if (listener == null) {
            return;
        }
        try {
            listener.onFailure(e);
        } catch (RuntimeException re) {
            LogUtils.e("HTTP listener failed", re);
        }
    }

    // ------------------------------------------------------------------ downloads

    /**
     * Downloads the URL into saveFile (its folder is created; an existing file is replaced).
     * The listener is called on the worker thread.
     */
    public static void downloadFile(String url, final File saveFile, final DownloadListener listener) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        // Bad input fails synchronously through downloadFailed, before any request is made.
        if (httpUrl == null || saveFile == null) {
            downloadFailed(listener, new IllegalArgumentException("invalid url or file: " + url));
            return;
        }
        Request request = new Request.Builder().url(httpUrl).get().build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadFailed(listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status or a missing body is turned into an IOException so it takes
                    // the same catch path as write errors.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    File dir = saveFile.getParentFile();
                    // mkdirs is only tried when the folder is missing; its failure aborts the
                    // download.
                    if (dir != null && !dir.exists() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    // append false truncates an existing file, so the download always starts from
                    // byte 0.
                    writeTo(response.body().byteStream(), saveFile, false);
                } catch (Exception e) {
                    downloadFailed(listener, e);
                    return;
                } finally {
                    response.close();
                }
                // onSuccess is reached only after writeTo finished and closed the file.
                if (listener != null) {
                    try {
                        listener.onSuccess();
                    } catch (RuntimeException e) {
                        LogUtils.e("download listener failed", e);
                    }
                }
            }
        });
    }

    private static void downloadFailed(DownloadListener listener, Exception e) {
        // Every failure is logged, even when there is no listener to tell.
        LogUtils.e("download failed: " + e);
        if (listener != null) {
            try {
                listener.onFailed(e);
            } catch (RuntimeException re) {
                LogUtils.e("download listener failed", re);
            }
        }
    }

    /**
     * Downloads the URL to savePath, resuming a partial file: when the file already holds bytes,
     * only the rest is asked for with a Range header and appended. A server that answers the
     * whole file (200) gets it written from the start; one that refuses the range (416) is asked
     * again for the whole file. All listener calls arrive on the main thread.
     *
     * @param headers  extra request headers, may be null
     * @param savePath path of the target file (its folder is created)
     */
    public static void getWithRange(String url, Map<String, String> headers, String savePath,
                                    DownloadResponseBody.DownloadListener listener) {
        // The wrapper is made before validation, so even the immediate invalid-input failure
        // reaches the listener on the main thread; a null listener makes every callback a no-op.
        final DownloadResponseBody.DownloadListener mainListener = new MainThreadDownloadListener(listener);
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        // A blank path such as "  " is rejected like a null one.
        if (httpUrl == null || savePath == null || savePath.trim().isEmpty()) {
            mainListener.onFailure("invalid url or path: " + url);
            return;
        }
        final File file = new File(savePath);
        rangeRequest(httpUrl, headers, file, mainListener, true);
    }

    private static void rangeRequest(final HttpUrl url, final Map<String, String> headers, final File file,
                                     final DownloadResponseBody.DownloadListener listener,
                                     final boolean mayResume) {
        // Only a regular file counts, and only when resuming is allowed; e.g. a 4000-byte partial
        // file gives existing 4000 and the header "bytes=4000-".
        final long existing = mayResume && file.isFile() ? file.length() : 0;
        Request.Builder rb = new Request.Builder().url(url).get();
        addHeaders(rb, headers);
        // With nothing on disk no Range header is sent and the whole file is requested.
        if (existing > 0) {
            rb.header("Range", "bytes=" + existing + "-");
        }
        getClient().newCall(rb.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("download " + url + " failed: " + e);
                listener.onFailure(e.getMessage() == null ? e.toString() : e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                // 416 is retried only when a range was asked for. The retry deletes the partial
                // file and passes mayResume false, so existing is 0, no Range is sent and this
                // branch cannot match again, which bounds it to one retry.
                if (code == 416 && existing > 0) {
                    // The range does not fit the file on the server: start over.
                    response.close();
                    file.delete();
                    rangeRequest(url, headers, file, listener, false);
                    return;
                }
                try {
                    ResponseBody raw = response.body();
                    // Any other status outside 2xx, including a 416 to a request without Range, is
                    // a failure.
                    if (!response.isSuccessful() || raw == null) {
                        throw new IOException("HTTP " + code + " " + response.message());
                    }
                    // Appending happens only when the server answers 206 to our range; a 200 means
                    // the whole file was sent, so it is written from byte 0. Example: existing
                    // 4000, a 206 with length 6000 gives offset 4000 and total 10000, while a 200
                    // with length 10000 gives offset 0 and overwrites.
                    boolean append = code == 206 && existing > 0;
                    long offset = append ? existing : 0;
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    DownloadResponseBody body = new DownloadResponseBody(raw, offset, listener);
                    // onStart gets offset plus content length, or -1 when the server gives no
                    // length.
                    listener.onStart(body.totalLength());
                    // Reading through body.source() is what drives the onDownload callbacks;
                    // writeTo closes that stream.
                    writeTo(body.source().inputStream(), file, append);
                    // onComplete fires only after writeTo returned normally.
                    listener.onComplete(file.getPath());
                } catch (Exception e) {
                    // Whatever was written before the error stays on disk, so a later getWithRange
                    // call on the same path resumes from its length. A null message is replaced by
                    // the exception's toString.
                    LogUtils.e("download " + url + " failed: " + e);
                    listener.onFailure(e.getMessage() == null ? e.toString() : e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Copies in 8 KB chunks until end of stream; append chooses between extending and truncating
     * the file.
     */
    private static void writeTo(InputStream in, File file, boolean append) throws IOException {
        OutputStream out = new FileOutputStream(file, append);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            // The nested finally closes the input even when closing the output throws, and both
            // are closed on success or failure.
            try {
                out.close();
            } finally {
                in.close();
            }
        }
    }

    /**
     * Passes each callback on to the main thread, in order.
     */
    private static final class MainThreadDownloadListener implements DownloadResponseBody.DownloadListener {
        /**
         * May be null; post then drops every callback.
         */
        private final DownloadResponseBody.DownloadListener target;

        MainThreadDownloadListener(DownloadResponseBody.DownloadListener target) {
            this.target = target;
        }

        private void post(Runnable r) {
            // Without a target nothing is posted to the main thread.
            if (target == null) {
                return;
            }
            // Handler runs posted Runnables in the order they were posted, so onStart, onDownload,
            // onComplete and onFailure reach the target in the order they were called on the
            // worker thread.
            getMainHandler().post(r);
        }

        @Override
        public void onStart(final long totalLength) {
            post(() -> target.onStart(totalLength));
        }

        @Override
        public void onDownload(final long downloadedBytes, final long totalLength, final int progress) {
            post(() -> target.onDownload(downloadedBytes, totalLength, progress));
        }

        @Override
        public void onComplete(final String path) {
            post(() -> target.onComplete(path));
        }

        @Override
        public void onFailure(final String message) {
            post(() -> target.onFailure(message));
        }
    }
}
