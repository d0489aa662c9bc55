package com.fentezo.baselib.beans;

/**
 * 设备绑定关系实体类
 * One parent/child device binding (a group device and one of its members, e.g. an AC batch and a
 * unit, or a light module and a driver). A parent has one row per bound child.
 */
public class IDBind {
    private Long autoId;
    private int parentId;
    private int childId;

    public IDBind(Long autoId, int parentId, int childId) {
        this.autoId = autoId;
        this.parentId = parentId;
        this.childId = childId;
    }

    public IDBind() {
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }
}
