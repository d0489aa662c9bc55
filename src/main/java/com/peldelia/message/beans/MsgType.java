package com.peldelia.message.beans;

/**
 * One row of the message home list: the message type (0 alarm, 1 door lock, 2 event), its icon,
 * its name and the number of unread messages.
 */
public class MsgType {
    private int type;
    private int iconRes;
    private String name;
    private int unreadCount;

    public MsgType(int type, int iconRes, String name, int unreadCount) {
        this.type = type;
        this.iconRes = iconRes;
        this.name = name;
        this.unreadCount = unreadCount;
    }

    public int getType() {
        return type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
