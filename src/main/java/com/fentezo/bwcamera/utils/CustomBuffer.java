package com.fentezo.bwcamera.utils;

import java.util.LinkedList;

/**
 * Thread-safe FIFO of audio (or other) packets between a producer, such as the camera library's
 * audio callback, and a consumer thread, such as {@link AudioPlayer}. The queue is bounded: when
 * it is full the oldest packet is dropped so a slow consumer falls behind by at most
 * {@link #MAX_PACKETS} packets.
 */
public class CustomBuffer {

    public static final int MAX_PACKETS = 100;

    private final LinkedList<CustomBufferData> packets = new LinkedList<>();

    /**
     * Adds a packet at the end. Returns false for a null packet or a packet without data.
     */
    public synchronized boolean addData(CustomBufferData data) {
        if (data == null || data.data == null) {
            return false;
        }
        if (packets.size() >= MAX_PACKETS) {
            packets.removeFirst();
        }
        packets.addLast(data);
        notifyAll();
        return true;
    }

    /**
     * Takes the oldest packet, or null when the buffer is empty.
     */
    public synchronized CustomBufferData RemoveData() {
        if (packets.isEmpty()) {
            return null;
        }
        return packets.removeFirst();
    }

    /**
     * Takes the oldest packet, waiting up to timeoutMs for one to arrive. Returns null on timeout
     * or interrupt.
     */
    public synchronized CustomBufferData RemoveData(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (packets.isEmpty()) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return packets.removeFirst();
    }

    public synchronized void ClearAll() {
        packets.clear();
    }
}
