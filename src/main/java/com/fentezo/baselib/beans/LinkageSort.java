/*
 * Pairs a linkageId with a sortId and a nullable Long autoId, filled by the full constructor or by
 * the no-arg constructor and setters; it has no logic.
 */
package com.fentezo.baselib.beans;

public class LinkageSort {
    /**
     * Boxed so it can stay null, while the int fields default to 0.
     */
    private Long autoId;

    private int linkageId;

    private int sortId;

    public LinkageSort(Long autoId, int linkageId, int sortId) {
        this.autoId = autoId;
        this.linkageId = linkageId;
        this.sortId = sortId;
    }

    public LinkageSort() {
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public int getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(int linkageId) {
        this.linkageId = linkageId;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }
}
