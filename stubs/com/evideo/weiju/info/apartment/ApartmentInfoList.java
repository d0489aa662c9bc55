// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.info.apartment;

import java.util.ArrayList;
import java.util.List;

import com.evideo.weiju.info.Info;

/**
 * The apartments bound to the account.
 */
public class ApartmentInfoList extends Info {
    private List<ApartmentInfo> list;

    public ApartmentInfoList() {
    }

    public ApartmentInfoList(List<ApartmentInfo> list) {
        this.list = list;
    }

    public List<ApartmentInfo> getList() {
        return list;
    }

    public void setList(List<ApartmentInfo> list) {
        this.list = list;
    }
}
