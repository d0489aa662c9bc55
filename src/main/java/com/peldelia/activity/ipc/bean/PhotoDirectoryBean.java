/*
 * Groups a named list of LocalVideoImgBean items with a show flag, and sorts groups by name. The
 * cover path is the first item's file path. When the list is null or empty, the cover path is an
 * empty string instead.
 */
package com.peldelia.activity.ipc.bean;

import android.support.annotation.NonNull;

import java.util.List;

public class PhotoDirectoryBean implements Comparable<PhotoDirectoryBean> {

    private String name;
    private List<LocalVideoImgBean> photos;
    private boolean isShow;

    public PhotoDirectoryBean(String name, List<LocalVideoImgBean> photos) {
        this.name = name;
        this.photos = photos;
    }




    public String getCoverPath(){
        return photos==null||photos.isEmpty()?"":photos.get(0).getFilePath();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LocalVideoImgBean> getPhotos() {
        return photos;
    }

    public void setPhotos(List<LocalVideoImgBean> photos) {
        this.photos = photos;
    }

    public String getPhotosCount(){
        return String.valueOf(photos.size());
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    @Override
    public int compareTo(@NonNull PhotoDirectoryBean o) {
        // Plain String.compareTo, so ordering is case-sensitive by UTF-16 code unit; for example,
        // "Zoo" sorts before "apple".
        return name.compareTo(o.getName());
    }
}
