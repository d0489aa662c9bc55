/*
 * A button that switches between a normal look and a pressed look on touch down and up, and
 * reports both to an optional OnPressListener. Each look has an optional text, text color and
 * background color, set through chainable setters. A null field leaves the current value as it is
 * when that look is applied. The setters only store values, so a change shows on the next touch or
 * on an explicit setToNormalUi or setToPressUi call.
 */
package com.fentezo.iflyasr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 多状态按钮,实现按压状态和抬起状态的显示调整
 */
public class MulStateButton extends AppCompatButton {
    private String normalText;
    /**
     * The boxed Integer type lets null mean "not set", so an unset color keeps whatever is
     * currently shown.
     */
    private Integer textColor;       //默认颜色
    private Integer pressedTextColor;  //点击颜色
    private String pressedText;
    private Integer bgColor;        //背景默认色
    private Integer pressedBgColor; //按压时背景色

    private OnPressListener onPressListener;

    public MulStateButton setOnPressListener(OnPressListener onPressListener) {
        this.onPressListener = onPressListener;
        return this;
    }

    public MulStateButton(Context context) {
        this(context, null);
    }

    public MulStateButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MulStateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All style fields are still null at this point, so this call keeps the AppCompatButton
        // defaults.
        setToNormalUi();
        initListener();
    }

    private void initListener() {
        // Because onTouch returns true for every event, the view's own onTouchEvent never runs, so
        // an OnClickListener set on this button is not called; OnPressListener is the way to
        // react.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    //按下
                    case MotionEvent.ACTION_DOWN:
                        // The listener is notified before the look changes, on both down and up.
                        if (onPressListener != null) {
                            onPressListener.onPressed(v);
                        }
                        setToPressUi();
                        break;
                    //抬起
                    case MotionEvent.ACTION_UP:
                    // CANCEL is handled like UP, so a gesture taken over by a parent still
                    // restores the normal look and still calls onUp.
                    case MotionEvent.ACTION_CANCEL:
                        if (onPressListener != null) {
                            onPressListener.onUp(v);
                        }
                        setToNormalUi();
                        break;
                    default:
                        break;
                }
                //返回true,消费事件
                return true;
            }
        });
    }

    /**
     * 显示正常状态的ui(bgColor、textColor和normalText)
     */
    public void setToNormalUi() {
        if (bgColor != null) {
            setBackgroundColor(bgColor);
        }
        if (textColor != null) {
            setTextColor(textColor);
        }
        // If only pressedText is set, the pressed text stays after release, because there is no
        // normal text to put back.
        if(normalText != null){
            setText(normalText);
        }
    }

    /**
     * 显示按压状态的ui(pressedBgColor、pressedTextColor和pressedText)
     */
    public void setToPressUi() {
        if (pressedBgColor != null) {
            setBackgroundColor(pressedBgColor);
        }
        if (pressedTextColor != null) {
            setTextColor(pressedTextColor);
        }
        if(pressedText != null){
            setText(pressedText);
        }
    }

    /**
     * 设置默认状态文本内容
     * @param normalText 默认文本
     */
    public MulStateButton setNormalText(String normalText) {
        this.normalText = normalText;
        return this;
    }

    /**
     * 设置正常状态文本颜色
     * @param normalTextColor 颜色
     */
    public MulStateButton setNormalTextColor(int normalTextColor) {
        this.textColor = normalTextColor;
        return this;
    }

    /**
     * 设置默认状态背景颜色
     * @param normalBgColor 默认背景颜色
     */
    public MulStateButton setNormalBgColor(int normalBgColor) {
        this.bgColor = normalBgColor;
        return this;
    }

    /**
     * 设置按下状态文本内容
     * @param pressedText 按下内容
     */
    public MulStateButton setPressedText(String pressedText) {
        this.pressedText = pressedText;
        return this;
    }

    /**
     * 设置按下状态文本颜色
     * @param pressedTextColor 按下状态文本颜色
     */
    public MulStateButton setPressedTextColor(int pressedTextColor) {
        this.pressedTextColor = pressedTextColor;
        return this;
    }

    /**
     * 设置按下状态背景颜色
     * @param pressedBgColor 按下状态背景颜色
     */
    public MulStateButton setPressedBgColor(int pressedBgColor) {
        this.pressedBgColor = pressedBgColor;
        return this;
    }

    /**
     * onPressed fires on ACTION_DOWN and onUp fires on ACTION_UP or ACTION_CANCEL, each with the
     * touched view.
     */
    public interface OnPressListener {
        void onPressed(View pressedView);

        void onUp(View upView);
    }
}
