package com.fentezo.baselib.functionmodule.camera.messagebeans;

/**
 * One recording on a camera's SD card. The file name starts with the recording's start time,
 * yyyyMMddHHmmss, for example "20240105123000_010.h264"; dateStr ("2024-01-05") and timeStr
 * ("12:30:00") are read from it. Two files are equal when their names are equal, and they sort
 * newest first.
 */
public class SDCardFile implements Comparable<SDCardFile> {
    private String filename;
    private long size;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * "yyyy-MM-dd" from the name, or "" when the name does not start with a time.
     */
    public String getDateStr() {
        String stamp = timeStamp();
        if (stamp == null) {
            return "";
        }
        return stamp.substring(0, 4) + "-" + stamp.substring(4, 6) + "-" + stamp.substring(6, 8);
    }

    /**
     * "HH:mm:ss" from the name, or the whole name when it does not start with a time.
     */
    public String getTimeStr() {
        String stamp = timeStamp();
        if (stamp == null) {
            return filename == null ? "" : filename;
        }
        return stamp.substring(8, 10) + ":" + stamp.substring(10, 12) + ":" + stamp.substring(12, 14);
    }

    private String timeStamp() {
        if (filename == null) {
            return null;
        }
        String name = filename;
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        if (name.length() < 14) {
            return null;
        }
        String stamp = name.substring(0, 14);
        for (int i = 0; i < stamp.length(); i++) {
            if (!Character.isDigit(stamp.charAt(i))) {
                return null;
            }
        }
        return stamp;
    }

    @Override
    public int compareTo(SDCardFile other) {
        String mine = filename == null ? "" : filename;
        String theirs = other.filename == null ? "" : other.filename;
        return theirs.compareTo(mine);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SDCardFile)) {
            return false;
        }
        SDCardFile that = (SDCardFile) o;
        return filename == null ? that.filename == null : filename.equals(that.filename);
    }

    @Override
    public int hashCode() {
        return filename == null ? 0 : filename.hashCode();
    }

    @Override
    public String toString() {
        return "SDCardFile{filename='" + filename + "', size=" + size + "}";
    }
}
