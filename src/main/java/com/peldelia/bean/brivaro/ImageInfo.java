package com.peldelia.bean.brivaro;

import java.io.Serializable;

/**
 * A picture the peephole screens captured on the phone: its path, time (the day, ms since 1970,
 * used to group the grid) and createTime (the file's own time). Equal when the path is the same.
 */
public class ImageInfo implements Serializable {

    private String path;
    private long time;
    private long createTime;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageInfo && path != null && path.equals(((ImageInfo) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
