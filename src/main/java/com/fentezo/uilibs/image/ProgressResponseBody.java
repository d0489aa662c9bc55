/*
 * Wraps an OkHttp ResponseBody so that reading its bytes reports download progress to a
 * ProgressListener as a whole percentage. The constructor looks up the listener for the given URL
 * in ProgressInterceptor.listenerMap. Content type and length pass straight through to the wrapped
 * body, and source() hands out a buffered ProgressSource that counts bytes as the consumer reads
 * them. A percentage is only computed when the wrapped body reports a non-negative content length.
 */
package com.fentezo.uilibs.image;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private static final String TAG = "ProgressResponseBody";
    private ResponseBody originalRequestBody;
    private BufferedSource bufferedSource;
    private ProgressListener progressListener;

    public ProgressResponseBody(String extUrl, ResponseBody responseBody) {
        // The URL may have no entry in the map, in which case reads go ahead with logging only.
        progressListener = ProgressInterceptor.listenerMap.get(extUrl);
        originalRequestBody = responseBody;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return originalRequestBody.contentType();
    }

    @Override
    public long contentLength() {
        return originalRequestBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The source is created once and cached, so every caller reads through the same byte
        // counter; a second wrapper would restart the count at zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ProgressSource(originalRequestBody.source()));
        }
        return bufferedSource;
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }

    public class ProgressSource extends ForwardingSource {

        long totalReadByte = 0;
        int currentProgress = 0;

        public ProgressSource(Source delegate) {
            super(delegate);
        }

        @Override
        public long read(@NonNull Buffer sink, long byteCount) throws IOException {
            long readByte = super.read(sink, byteCount);
            long totalByte = originalRequestBody.contentLength();
            // A negative length means the size is unknown, so no percentage can be formed and the
            // bytes pass through uncounted.
            if (totalByte < 0) {
                return readByte;
            }
            if (readByte == -1) {
                totalReadByte = totalByte;
            } else {
                totalReadByte += readByte;
            }
            // Example: with 2000 total bytes and 500 read, this gives 25. End of stream (-1)
            // forces the count to the total, which gives 100.
            int progress = (int) (totalReadByte * 100.0f / totalByte);
            Log.d(TAG, "当前进度" + progress);
            // The listener fires only when the percentage differs from the last one, so a first
            // read that still rounds to 0 is not reported. Once every byte is counted, the
            // listener is dropped to stop further calls.
            if (progressListener != null && progress != currentProgress) {
                progressListener.onProgress(progress);
            }
            if (progressListener != null && totalReadByte == totalByte) {
                progressListener = null;
            }
            currentProgress = progress;
            return readByte;
        }
    }
}
