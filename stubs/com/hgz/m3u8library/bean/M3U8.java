// Stand-in for the m3u8 download library (com.hgz.m3u8library), not served by any registry: only the members the app calls.
package com.hgz.m3u8library.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed m3u8 play list: the slice (.ts) entries in play order. Each entry is the slice's file
 * name, which is also the name it is stored under in the download folder.
 */
public class M3U8 {

    private final List<String> tsList = new ArrayList<>();

    public List<String> getTsList() {
        return tsList;
    }

    public void addTs(String tsName) {
        tsList.add(tsName);
    }
}
