/*
 * Groups capture images under one date string, so that a sorted list of groups comes out in
 * descending string order of date.
 */
package com.peldelia.product.cateye.beans;

import java.util.List;

public class DateGroupCapture implements Comparable<DateGroupCapture>{

    /** 日期*/
    private String date;
    /** 日期组成员信息 */
    private List<CaptureImage> captureImageList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<CaptureImage> getCaptureImageList() {
        return captureImageList;
    }

    public void setCaptureImageList(List<CaptureImage> captureImageList) {
        this.captureImageList = captureImageList;
    }

    // 根据日期排序抓拍消息
    @Override
    public int compareTo(DateGroupCapture ringsBean) {
        String date = ringsBean.getDate();
        // The argument's date comes first, so the order is reversed: "b" sorts before "a". A null
        // date on either group throws NullPointerException.
        return date.compareTo(this.date);
    }
}
