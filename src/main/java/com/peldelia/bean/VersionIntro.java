package com.peldelia.bean;

import java.io.Serializable;

/**
 * A version and its release notes, shown in the function introduction page.
 */
public class VersionIntro implements Serializable {

    private String name;

    private String conternt;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConternt() {
        return conternt;
    }

    public void setConternt(String conternt) {
        this.conternt = conternt;
    }

}
