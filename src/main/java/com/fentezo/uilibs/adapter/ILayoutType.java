/*
 * Supplies an item's view type and the group name shown in headers.
 */
package com.fentezo.uilibs.adapter;

public interface ILayoutType {

    int getLayoutType();

    String getGroupName();
}
