package com.fentezo.baselib.cache;

/**
 * Unread message counters per message kind (alarm, door lock, event). Reports raise them one by
 * one, the message module sets them from the server's count, and a gateway logout clears them.
 */
public class BwMsgCountCache {

    private static final BwMsgCountCache INSTANCE = new BwMsgCountCache();

    private int alarmUnreadCount;
    private int doorUnreadCount;
    private int eventUnreadCount;

    private BwMsgCountCache() {
    }

    public static BwMsgCountCache getInstance() {
        return INSTANCE;
    }

    public synchronized int getAlarmUnreadCount() {
        return alarmUnreadCount;
    }

    public synchronized void setAlarmUnreadCount(int alarmUnreadCount) {
        this.alarmUnreadCount = Math.max(0, alarmUnreadCount);
    }

    public synchronized int getDoorUnreadCount() {
        return doorUnreadCount;
    }

    public synchronized void setDoorUnreadCount(int doorUnreadCount) {
        this.doorUnreadCount = Math.max(0, doorUnreadCount);
    }

    public synchronized int getEventUnreadCount() {
        return eventUnreadCount;
    }

    public synchronized void setEventUnreadCount(int eventUnreadCount) {
        this.eventUnreadCount = Math.max(0, eventUnreadCount);
    }

    /**
     * Sum of the three counters, shown on the home badge.
     */
    public synchronized int getAllCount() {
        return alarmUnreadCount + doorUnreadCount + eventUnreadCount;
    }

    public synchronized void clearCache() {
        alarmUnreadCount = 0;
        doorUnreadCount = 0;
        eventUnreadCount = 0;
    }
}
