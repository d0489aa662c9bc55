/*
 * Animates an ImageView through drawable resource frames, one step every playTime milliseconds.
 * open() plays forward to the last frame and close() plays back to the first. A single TimerTask
 * loops on the Timer thread while isRunning is true, moving mCurrentId and calling postInvalidate.
 * onDraw then decodes the current frame and centres it in a fixed 400 by 160 box.
 */
package com.peldelia.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class MorePicturePlay extends ImageView {

    private static long DEFAULT_DELAY = 300;

    private int[] mBitmapIds;
    private int mCurrentId;
    private Timer timer;
    private long playTime;
    private boolean isRunning;
    private Action action;

    public MorePicturePlay(Context context) {
        super(context);
        timer = new Timer();
        mCurrentId = 0;
        playTime = DEFAULT_DELAY;
        isRunning = false;
    }

    public MorePicturePlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        timer = new Timer();
        mCurrentId = 0;
        playTime = DEFAULT_DELAY;
        isRunning = false;
    }

    public int getCurrentBitmapId() {
        return mCurrentId;
    }

    /**
     * There is no bounds check here. onDraw indexes mBitmapIds with this value, so it must be a
     * valid index.
     */
    public void setCurrentBitmapId(int id) {
        mCurrentId = id;
        postInvalidate();
    }

    public void setBitmapIds(int[] bitmapIds) {
        mBitmapIds = bitmapIds;
    }

    public void setPlayTime(long time) {
        playTime = time;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is fixed at 400 by 160 pixels whatever the parent allows, and onDraw centres
        // frames in that same box.
        setMeasuredDimension(400, 160);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmapIds != null) {
            int id = mCurrentId;
            Resources res = getContext().getResources();
            // Every draw decodes the frame from resources again.
            Bitmap bitmap = BitmapFactory.decodeResource(res, mBitmapIds[id]);
            canvas.drawBitmap(bitmap, (400 - bitmap.getWidth()) / 2, (160 - bitmap.getHeight()) / 2, null);
        }
    }

    public void open() {
        action = Action.OPEN;
        // If a task is already looping, only the direction changes, so open() during a close()
        // reverses play without starting a second task.
        if (!isRunning) {
            isRunning = true;
            timer.schedule(new PicturePlayTask(), playTime);
        }
    }

    public void stop() {
        action = Action.STOP;
        // The loop ends after its current sleep, and the frame index stays where it is.
        isRunning = false;
    }

    public void close() {
        action = Action.CLOSE;
        if (!isRunning) {
            isRunning = true;
            timer.schedule(new PicturePlayTask(), playTime);
        }
    }

    public void cancel() {
        // After this the Timer cannot schedule again, so a later open() or close() throws
        // IllegalStateException.
        timer.cancel();
    }

    private class PicturePlayTask extends TimerTask {

        @Override
        public void run() {
            if (mBitmapIds == null || mBitmapIds.length == 0) {
                return;
            }
            int length = mBitmapIds.length;
            while (isRunning) {
                if (action == Action.OPEN) {
                    // Example with 10 frames at index 8: next is 9 and is drawn. The following
                    // step gives 10, which is clamped to 9 and stops the loop.
                    int next = mCurrentId + 1;
                    if (next == length) {
                        next = length - 1;
                        stop();
                    }
                    mCurrentId = next;
                } else if (action == Action.CLOSE) {
                    int next = mCurrentId - 1;
                    if (next < 0) {
                        next = 0;
                        stop();
                    }
                    mCurrentId = next;
                }
                // postInvalidate is used because this runs on the Timer thread, not the UI thread.
                postInvalidate();
                try {
                    Thread.sleep(playTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public enum Action {
        OPEN, STOP, CLOSE
    }
}
