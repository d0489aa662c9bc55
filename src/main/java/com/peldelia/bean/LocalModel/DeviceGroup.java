package com.peldelia.bean.LocalModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of the device type list: its name and the names of its children.
 */
public class DeviceGroup implements Serializable {

    private String groupName;

    private ArrayList<String> childName;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<String> getChildName() {
        return childName;
    }

    public void setChildName(ArrayList<String> childName) {
        this.childName = childName;
    }

}
