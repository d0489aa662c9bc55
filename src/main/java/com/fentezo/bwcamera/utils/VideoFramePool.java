package com.fentezo.bwcamera.utils;

import java.util.LinkedList;

/**
 * Paces decoded frames into a {@link MyRender}: frames pushed from the camera callbacks are queued
 * and a thread of its own hands them to the renderer at the set frame rate, which smooths out
 * bursts from the network. When the queue holds more than {@link #MAX_FRAMES} frames the oldest
 * are dropped, so the picture never lags far behind.
 */
public class VideoFramePool {

    public static final int MAX_FRAMES = 10;

    private static class Frame {
        final byte[] data;
        final int width;
        final int height;

        Frame(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }
    }

    private final MyRender render;
    private final LinkedList<Frame> frames = new LinkedList<>();
    private volatile int frameRate = 15;
    private volatile boolean running = false;
    private Thread thread;

    public VideoFramePool(MyRender render) {
        this.render = render;
    }

    /**
     * Frames per second handed to the renderer; values below 1 are taken as 1.
     */
    public void setFrameRate(int fps) {
        this.frameRate = Math.max(1, fps);
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "camera-frame-pool");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Queues a YUV420 frame of width x height. The second argument is the frame type or length as
     * the caller received it; the frame is always taken whole. Frames pushed before start or after
     * exit are dropped.
     */
    public void pushBytes(byte[] data, int frameInfo, int width, int height) {
        if (!running || data == null || width <= 0 || height <= 0) {
            return;
        }
        synchronized (frames) {
            while (frames.size() >= MAX_FRAMES) {
                frames.removeFirst();
            }
            frames.addLast(new Frame(data, width, height));
            frames.notifyAll();
        }
    }

    /**
     * Stops the pacing thread and drops queued frames. The pool can be started again.
     */
    public void exit() {
        Thread old;
        synchronized (this) {
            running = false;
            old = thread;
            thread = null;
        }
        synchronized (frames) {
            frames.clear();
            frames.notifyAll();
        }
        if (old != null) {
            old.interrupt();
        }
    }

    private void loop() {
        while (running) {
            Frame frame;
            synchronized (frames) {
                while (running && frames.isEmpty()) {
                    try {
                        frames.wait(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!running) {
                    return;
                }
                frame = frames.removeFirst();
            }
            if (render != null) {
                render.writeSample(frame.data, frame.width, frame.height);
            }
            try {
                Thread.sleep(1000L / frameRate);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
