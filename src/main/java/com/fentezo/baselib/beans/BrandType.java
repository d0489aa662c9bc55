/*
 * Serializable holder for a named device type and its list of brands, where each Brand carries its
 * own ids, type name and sort-letter fields.
 */
package com.fentezo.baselib.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class BrandType implements Serializable {

    private static final long serialVersionUID = 1058383893448736356L;

    public String typeName;
    public ArrayList<Brand>  brandList;
    /**
     * The constructor does not set it, so it stays 0 until assigned.
     */
    public int typeId;

    public BrandType(String typeName, ArrayList<Brand> brandList) {
        this.typeName = typeName;
        this.brandList = brandList;
    }

    public static class Brand implements Serializable {
        private static final long serialVersionUID = 613924692897764414L;

        public String brandName;
        public int brandId;
        public int brandTypeNum;
        public String typeName;
        public int typeId;
        /**
         * Starts at 1 for every new Brand.
         */
        public int matchSuccessModel = 1;
        public String sortLetters;
        public boolean isLetter = false;
    }
}
