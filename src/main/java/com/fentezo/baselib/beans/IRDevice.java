/*
 * Serializable holder for a device type (its id, name and brand list), with an inner DevBrand
 * record for one brand.
 */
package com.fentezo.baselib.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class IRDevice implements Serializable{

    public int typeId;
    public String typeName;
    public ArrayList<BrandType.Brand> brandList;

    /**
     * As a non-static inner class, a DevBrand keeps a reference to its IRDevice, and serializing
     * it writes that IRDevice as well.
     */
    public class DevBrand implements Serializable{
        public int brandId;
        public int brandTypeNum;
        public int typeId; // 品牌类型的ID
        public int matchSuccessModel = 1;
        public String brandName;
        public String typeName; // 品牌类型
        public String sortLetters;
        public boolean isLetter = false;
    }
}
