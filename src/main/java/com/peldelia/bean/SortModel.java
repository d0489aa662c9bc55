/*
 * Plain Serializable holder for a sortable entry. It holds a device attribute, brand, device type,
 * sort letters, a type count kept as text and a list of TypeContentModel.
 */
package com.peldelia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @description: 排序模型
 */

public class SortModel implements Serializable{
    private String devAttr;
    private String brand;
    private String devType;
    private String sortLetters;
    /**
     * Kept as a String, so callers must parse it before using it as a number.
     */
    private String typeCount;
    /**
     * Serializing this object also serializes the list, so the list and its elements must be
     * Serializable at that point.
     */
    private List<TypeContentModel> typeContent;

    public String getDevAttr() {
        return devAttr;
    }

    public void setDevAttr(String devAttr) {
        this.devAttr = devAttr;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String name) {
        this.brand = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getTypeCount() {
        return typeCount;
    }

    public void setTypeCount(String typeCount) {
        this.typeCount = typeCount;
    }

    public List<TypeContentModel> getTypeContent() {
        return typeContent;
    }

    public void setTypeContent(List<TypeContentModel> typeContent) {
        this.typeContent = typeContent;
    }
}
