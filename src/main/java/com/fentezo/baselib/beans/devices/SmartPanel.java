/*
 * Device subtype storing a panel's address, a key-type code and two lists of Key_Switch entries,
 * with two nested holder types: SubDevId wraps one device id, and Key_Switch describes a key by
 * number, an int jidianqi, an attribute string and a name. It only holds values through getters
 * and setters and does no status parsing of its own.
 */
package com.fentezo.baselib.beans.devices;

import android.os.Parcel;

import com.fentezo.baselib.beans.Device;

import java.util.List;

public class SmartPanel extends Device {

    private int smart_panel_addr;
    private int smart_panel_key_type;
    private List<Key_Switch> smart_panel_key_list;

    /**
     * Despite the name, the elements are Key_Switch, the same type as smart_panel_key_list, not
     * SubDevId.
     */
    private List<Key_Switch> sub_device_id;

    public int getSmart_panel_addr() {
        return smart_panel_addr;
    }

    public void setSmart_panel_addr(int smart_panel_addr) {
        this.smart_panel_addr = smart_panel_addr;
    }

    public int getSmart_panel_key_type() {
        return smart_panel_key_type;
    }

    public void setSmart_panel_key_type(int smart_panel_key_type) {
        this.smart_panel_key_type = smart_panel_key_type;
    }

    public List<Key_Switch> getSmart_panel_key_list() {
        return smart_panel_key_list;
    }

    public void setSmart_panel_key_list(List<Key_Switch> smart_panel_key_list) {
        this.smart_panel_key_list = smart_panel_key_list;
    }

    public List<Key_Switch> getSub_device_id() {
        return sub_device_id;
    }

    public void setSub_device_id(List<Key_Switch> sub_device_id) {
        this.sub_device_id = sub_device_id;
    }

    /**
     * Its only constructor takes the id, so there is no no-argument way to build one.
     */
    public static class SubDevId {
        private int device_id;

        public SubDevId(int id) {
            this.device_id = id;
        }

        public int getDevice_id() {
            return device_id;
        }

        public void setDevice_id(int device_id) {
            this.device_id = device_id;
        }
    }

    public static class Key_Switch {
        private int key_num;
        private int jidianqi;
        private String device_attr;
        private String name;

        /**
         * Leaves both ints zero and both strings null until the setters run.
         */
        public Key_Switch() {

        }

        /**
         * Reads two ints then two strings, in field order; whatever writes the Parcel must write
         * key_num, jidianqi, device_attr and name in that same order.
         */
        protected Key_Switch(Parcel in) {
            key_num = in.readInt();
            jidianqi = in.readInt();
            device_attr = in.readString();
            name = in.readString();
        }

        public int getKey_num() {
            return key_num;
        }

        public void setKey_num(int key_num) {
            this.key_num = key_num;
        }

        public int getJidianqi() {
            return jidianqi;
        }

        public void setJidianqi(int jidianqi) {
            this.jidianqi = jidianqi;
        }

        public String getDevice_attr() {
            return device_attr;
        }

        public void setDevice_attr(String device_attr) {
            this.device_attr = device_attr;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
