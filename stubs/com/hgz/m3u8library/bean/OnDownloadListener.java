// Stand-in for the m3u8 download library (com.hgz.m3u8library), not served by any registry: only the members the app calls.
package com.hgz.m3u8library.bean;

/**
 * Progress of a play list download. All calls come on the main thread.
 */
public interface OnDownloadListener {

    void onStart();

    /** Bytes downloaded so far. */
    void onProgress(long current);

    /**
     * All slices were handled. indexLen is the number of slices in the list, ignoreCount the
     * number that could not be downloaded.
     */
    void onSuccess(int indexLen, int ignoreCount, M3U8 m3u8);

    /** One more slice is on disk. */
    void onSliceFileSuccess(int indexLen, int ignoreCount);

    void onDownloading(long fileLength, int indexLen, int ignoreCount);

    void onError(Throwable errorMsg);
}
