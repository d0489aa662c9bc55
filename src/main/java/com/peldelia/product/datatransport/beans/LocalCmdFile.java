/*
 * Wraps one command file on local storage and derives, from its name alone, the name and path the
 * file had on the server, with each separator in the local name marking a "/" of the server path.
 * The constructor computes every derived field once from the given File; the setters overwrite
 * single fields and recompute nothing.
 */
package com.peldelia.product.datatransport.beans;

import java.io.File;

public class LocalCmdFile {

    /**
     * Marks directory boundaries inside a flat local file name.
     */
    public static final String SPIT_LINE = "&&++";

    /**
     * Starts true and is changed only through setDownload.
     */
    private boolean isDownload = true;
    private String localFilename;
    private String localFilePath;
    private File file;

    private String fileNameOnServer;
    private String filePathOnServer;

    public LocalCmdFile(File file) {
        this.file = file;
        localFilename = file.getName();
        localFilePath = file.getAbsolutePath();
        // For "a&&++b&&++c.txt" the last separator starts at 6, so index becomes 10,
        // fileNameOnServer is "c.txt" and filePathOnServer is "/a/b/c.txt"; a name without the
        // separator, such as "x.txt", keeps the whole name and gives "/x.txt".
        int index = localFilename.lastIndexOf(SPIT_LINE);
        if (index != -1) {
            index += SPIT_LINE.length();
        } else {
            index = 0;
        }
        fileNameOnServer = localFilename.substring(index);
        filePathOnServer = "/" + localFilename.replace(SPIT_LINE, "/");

    }

    public String getFileNameOnServer() {
        return fileNameOnServer;
    }

    public void setFileNameOnServer(String fileNameOnServer) {
        this.fileNameOnServer = fileNameOnServer;
    }

    public String getFilePathOnServer() {
        return filePathOnServer;
    }

    public void setFilePathOnServer(String filePathOnServer) {
        this.filePathOnServer = filePathOnServer;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }


    public String getLocalFilename() {
        return localFilename;
    }

    public void setLocalFilename(String localFilename) {
        this.localFilename = localFilename;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
