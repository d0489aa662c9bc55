package com.fentezo.uilibs;

/**
 * One entry of a selector list: the value it stands for (a key count, an attribute type, a
 * number of routes) and the label shown for it.
 */
public class ListSelectorBean {
    private int num;
    private String name;

    public ListSelectorBean(int num, String name) {
        this.num = num;
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }
}
