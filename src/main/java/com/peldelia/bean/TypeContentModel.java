package com.peldelia.bean;

import java.io.Serializable;

/**
 * A device type of the code library: id and name.
 */
public class TypeContentModel implements Serializable {

    private String typeID;

    private String typeName;

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
