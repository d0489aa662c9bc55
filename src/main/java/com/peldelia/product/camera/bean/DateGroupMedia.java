/*
 * Holds one date string and the locally cached camera media filed under it, forming one section of
 * a grouped list. Its natural order sorts sections by date string, descending.
 */
package com.peldelia.product.camera.bean;

import java.util.List;

public class DateGroupMedia implements Comparable<DateGroupMedia> {
    private String dateStr;
    private List<CameraMedia> mediaList;


    public DateGroupMedia() {
    }

    public DateGroupMedia(String dateStr, List<CameraMedia> mediaList) {
        this.dateStr = dateStr;
        this.mediaList = mediaList;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public List<CameraMedia> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<CameraMedia> mediaList) {
        this.mediaList = mediaList;
    }

    /**
     * Compares the other's string against this one, reversing the order: with "b" and "a", sorting
     * puts "b" first. A null date string throws.
     */
    @Override
    public int compareTo(DateGroupMedia other) {
        return other.getDateStr().compareTo(this.dateStr);
    }
}
