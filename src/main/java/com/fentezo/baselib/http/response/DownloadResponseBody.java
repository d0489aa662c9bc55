package com.fentezo.baselib.http.response;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps a download's response body and reports progress while it is read. Progress counts the
 * bytes already on disk before this request (a resumed download) plus the bytes read from the
 * body, against the total length of the file; onDownload fires when the whole percent changes.
 */
public class DownloadResponseBody extends ResponseBody {

    /**
     * Callbacks of a file download (HttpUtils.getWithRange). HttpUtils delivers them on the main
     * thread.
     */
    public interface DownloadListener {
        /**
         * @param totalLength size of the whole file in bytes (-1 when the server does not say)
         */
        void onStart(long totalLength);

        /**
         * @param downloadedBytes bytes of the file on disk so far
         * @param totalLength     size of the whole file
         * @param progress        percent, 0..100
         */
        void onDownload(long downloadedBytes, long totalLength, int progress);

        /**
         * @param path the path of the finished file
         */
        void onComplete(String path);

        void onFailure(String message);
    }

    private final ResponseBody responseBody;
    private final long startOffset;
    private final DownloadListener listener;
    private BufferedSource bufferedSource;

    /**
     * @param responseBody the body to wrap
     * @param startOffset  bytes of the file already downloaded before this body
     * @param listener     receives onDownload; may be null
     */
    public DownloadResponseBody(ResponseBody responseBody, long startOffset, DownloadListener listener) {
        this.responseBody = responseBody;
        this.startOffset = startOffset;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    /**
     * @return the length of the whole file: bytes already on disk plus this body, or -1 when the
     * body's length is unknown
     */
    public long totalLength() {
        long length = responseBody.contentLength();
        return length < 0 ? -1 : startOffset + length;
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ProgressSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private class ProgressSource extends ForwardingSource {
        private long readBytes = 0;
        private int lastProgress = -1;

        ProgressSource(Source delegate) {
            super(delegate);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long read = super.read(sink, byteCount);
            if (read > 0) {
                readBytes += read;
            }
            long total = totalLength();
            long downloaded = startOffset + readBytes;
            int progress;
            if (total > 0) {
                progress = (int) (downloaded * 100 / total);
                if (progress > 100) progress = 100;
            } else {
                progress = read == -1 ? 100 : 0;
            }
            if (listener != null && progress != lastProgress) {
                lastProgress = progress;
                listener.onDownload(downloaded, total, progress);
            }
            return read;
        }
    }
}
