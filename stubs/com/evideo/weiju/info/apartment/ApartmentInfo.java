// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.info.apartment;

import com.evideo.weiju.info.Info;

/**
 * An apartment (room) the account is bound to: id, name (room), community, city, address.
 */
public class ApartmentInfo extends Info {
    private String id;
    private String name;
    private String community;
    private String city;
    private String address;
    private int community_id;

    public ApartmentInfo() {
    }

    public ApartmentInfo(String id, String name, String community, String city, String address, int community_id) {
        this.id = id;
        this.name = name;
        this.community = community;
        this.city = city;
        this.address = address;
        this.community_id = community_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommunity() {
        return community;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(int community_id) {
        this.community_id = community_id;
    }
}
