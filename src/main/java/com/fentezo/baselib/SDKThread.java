/*
 * Runs work on one background thread held in static state: init starts a HandlerThread and a
 * Handler bound to its looper. post, postDelay and remove queue or cancel Runnables on that
 * thread, and release clears pending work and stops it. Every posting method silently does nothing
 * before init has run or after release, so callers get no error for work that is dropped.
 */
package com.fentezo.baselib;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

/**
 * 描述：提供一个Handler，常用做异步操作
 */
public class SDKThread {

    private static Handler sHandler;
    private static HandlerThread sHandlerThread;

    private SDKThread() {
    }

    /**
     * 阻塞初始化
     */
    public static synchronized void init(String threadName) {
        // Later init calls return at once, so a different thread name is ignored until release
        // clears the thread.
        if (sHandlerThread != null) {
            return;
        }
        sHandlerThread = new HandlerThread(threadName);
        sHandlerThread.start();
        sHandler = new Handler(sHandlerThread.getLooper());
        // Only the first init schedules this, and release leaves it in place, since release
        // touches only the worker handler.
        flushStackLocalLeaks(Looper.getMainLooper());
    }

    /**
     * 释放
     */
    public static synchronized void release() {
        // Clears queued work while sHandler is still set, because sHandler is nulled further down.
        removeAllCallback();

        if (sHandlerThread != null) {
            sHandlerThread.quit();
            sHandlerThread = null;
        }
        sHandler = null;
    }

    public static void removeAllCallback() {
        if (sHandler == null) {
            return;
        }
        // A null token makes Android remove every pending callback and message of this handler.
        sHandler.removeCallbacksAndMessages(null);
    }

    public static void post(Runnable runnable) {
        if (sHandler == null) {
            return;
        }
        sHandler.post(runnable);
    }

    public static void postDelay(Runnable runnable, int delayMS) {
        if (sHandler == null) {
            return;
        }
        sHandler.postDelayed(runnable, delayMS);
    }

    public static void remove(Runnable runnable) {
        if (sHandler == null) {
            return;
        }
        sHandler.removeCallbacks(runnable);
    }

    private static void flushStackLocalLeaks(Looper looper) {
        final Handler handler = new Handler(looper);
        handler.post(new Runnable() {
            @Override
            public void run() {
                //Looper.myQueue().addIdleHandler 当界面初始化完成时，不断发消息
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        // Returning true keeps the idle handler registered. Each time the main
                        // queue goes idle, an empty message is scheduled one second later, which
                        // wakes the main thread again.
                        handler.sendMessageDelayed(handler.obtainMessage(), 1000);
                        return true;
                    }
                });
            }
        });
    }
}
