/*
 * Pairs a date string with the SD card files listed for it, so a grouped list can show one section
 * per date. Comparison sorts sections by date string, descending.
 */
package com.peldelia.product.camera.bean;

import com.fentezo.baselib.functionmodule.camera.messagebeans.SDCardFile;

import java.util.List;

public class DateGroupSDFile implements Comparable<DateGroupSDFile> {
    private String dateStr;
    private List<SDCardFile> fileList;


    public DateGroupSDFile() {
    }

    public DateGroupSDFile(String dateStr, List<SDCardFile> fileList) {
        this.dateStr = dateStr;
        this.fileList = fileList;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public List<SDCardFile> getFileList() {
        return fileList;
    }

    public void setFileList(List<SDCardFile> fileList) {
        this.fileList = fileList;
    }

    /**
     * Calls other.compareTo(this), which reverses the order: sorting "a" and "b" gives "b" then
     * "a". Both date strings must be non-null.
     */
    @Override
    public int compareTo(DateGroupSDFile other) {
        return other.getDateStr().compareTo(this.dateStr);
    }
}
