/*
 * An ImageView that works as an on/off toggle, showing one of two bitmaps decoded once at
 * construction. Each finger lift flips the state and the image, and setOn sets both from code
 * without a touch.
 */
package com.peldelia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.peldelia.R;

/**
 * Description ：开关性控件
 */

public class SwitchButton extends ImageView implements View.OnTouchListener {
    private boolean isOn = false;//默认是关状态
    private Bitmap bg_on;
    private Bitmap bg_off;
    public SwitchButton(Context context) {
        super(context);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    /**
     * 初始化
     */
    private void init() {
        bg_on = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_timing_on);
        bg_off = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_timing_off);
        if (isOn){
            setImageBitmap(bg_on);
        }else {
            setImageBitmap(bg_off);
        }
        // The touch listener does the toggling itself.
        setOnTouchListener(this);
        // Clickable, so the view takes the touch-down and the lift reaches onTouch even when no
        // click listener is set.
        setClickable(true);
    }
    //设置是否开，并更新图片。
    public void setOn(boolean on) {
        this.isOn = on;
        if (isOn){
            setImageBitmap(bg_on);
        }else {
            setImageBitmap(bg_off);
        }
    }

    public boolean isOn() {
        return isOn;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            // Toggles on every lift, including one outside the view, since the touch position is
            // not checked.
            case MotionEvent.ACTION_UP:
                if (isOn) {
                    //打开状态,关它
                    isOn = false;
                    setImageBitmap(bg_off);
                } else {
                    //关闭状态，开它
                    isOn = true;
                    setImageBitmap(bg_on);
                }
                break;
            //返回false，不消费触摸事件
        }
        // Because onTouchEvent still runs after this, a click listener on this view sees the state
        // already flipped.
        return false;
    }
}
