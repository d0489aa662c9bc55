/*
 * Click listener that fires onOnMultiClick when the last counts clicks all fall within duration
 * milliseconds.
 */
package com.fentezo.uilibs;

import android.os.SystemClock;
import android.view.View;

/**
 * 多击监听
 */
public abstract class MultiClickListener implements View.OnClickListener {

    private int counts = 5; //点击次数
    private long duration = 2 * 1000; //规定有效时长

    //规定有效时长（默认 2s）内点击 5 次监听
    public MultiClickListener() {
        mHits = new long[counts];
    }

    //规定有效时长（重新设置参数）内点击（重新设置参数）次监听
    public MultiClickListener(int counts, long duration) {
        this.counts = counts;
        this.duration = duration;
        mHits = new long[counts];
    }

    /**
     * Window of the most recent click times, oldest first; it starts all zero, and the
     * constructors replace it so its length matches counts.
     */
    private long[] mHits = new long[counts];

    @Override
    public void onClick(View v) {
        //每次点击时，数组向前移动一位
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        //为数组最后一位赋值
        //SystemClock.uptimeMillis():从开机到现在的毫秒数（手机深度睡眠的时间不包括在内）
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        //判断第一位和最后一位的时间间隔是否不超过规定连续点击有效时长，并将 v 传出，供外层逻辑设置所需效果
        if (mHits[mHits.length - 1] - mHits[0] <= duration) {
            // Example with 5 clicks and 2000 ms: clicks at 1000, 1300, 1600, 1900 and 2200 give
            // 2200 - 1000 = 1200, so it fires.
            onOnMultiClick(v);
        }
    }
    //该方法被调用说明有效时长内点击达到指定次数
    protected abstract void onOnMultiClick(View v);
}
