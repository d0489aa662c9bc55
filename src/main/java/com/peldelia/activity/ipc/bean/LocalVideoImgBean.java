/*
 * Holds one saved file's path, name, modification time, MIME type and size, all set once in the
 * constructor. compareTo ranks a larger modifiedDate first, so sorting a list gives newest first.
 * equals and hashCode look only at filePath, so two beans for the same file count as one in a set
 * even if their sizes or dates differ.
 */
package com.peldelia.activity.ipc.bean;

import android.support.annotation.NonNull;

/**
 * A picture or video the camera screens saved on the phone (Constant.ICP_IMG_DIR /
 * IPC_VIDEO_DIR). Ordered newest first; two beans are equal when they name the same file.
 */
public class LocalVideoImgBean implements Comparable<LocalVideoImgBean> {
    private String filePath;
    private String fileName;
    private long modifiedDate;
    private String mimeType;
    private long size;

    public LocalVideoImgBean(String filePath, String fileName, long modifiedDate, String mimeType, long size) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.modifiedDate = modifiedDate;
        // A null MIME type is stored as an empty string, so getMimeType never returns null.
        this.mimeType = mimeType == null ? "" : mimeType;
        this.size = size;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }

    @Override
    public int compareTo(@NonNull LocalVideoImgBean o) {
        // The arguments are swapped for descending order. With this at 100 and o at 200,
        // compare(200, 100) is positive, so this sorts after o.
        return Long.compare(o.modifiedDate, modifiedDate);
    }

    @Override
    public boolean equals(Object o) {
        // A bean with a null path equals no bean, itself included.
        return o instanceof LocalVideoImgBean && filePath != null && filePath.equals(((LocalVideoImgBean) o).filePath);
    }

    @Override
    public int hashCode() {
        return filePath == null ? 0 : filePath.hashCode();
    }
}
