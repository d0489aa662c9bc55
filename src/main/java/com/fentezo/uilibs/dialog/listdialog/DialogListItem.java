/*
 * Mutable list entry that carries a display name, an optional tag and a selected flag read by the
 * list adapters.
 */
package com.fentezo.uilibs.dialog.listdialog;

public class DialogListItem {

    /**
     * Leaves the tag null and the item unselected.
     */
    public DialogListItem(String itemShowName) {
        this.itemShowName = itemShowName;
    }

    public DialogListItem(String itemTag, String itemShowName, boolean isSelected) {
        this.itemTag = itemTag;
        this.itemShowName = itemShowName;
        this.selected = isSelected;
    }

    public String getItemTag() {
        return itemTag;
    }

    public void setItemTag(String itemTag) {
        this.itemTag = itemTag;
    }

    public String getItemShowName() {
        return itemShowName;
    }

    public void setItemShowName(String itemShowName) {
        this.itemShowName = itemShowName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Not shown in the rows; callers can use it to identify the item.
     */
    private String itemTag;
    private String itemShowName;
    /**
     * Toggled by the multi-choice dialog and rewritten by DialogListAdapter.setSelectedIndex.
     */
    private boolean selected;
}
