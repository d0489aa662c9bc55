/*
 * A RelativeLayout that plays a drop-in banner. showTips makes it visible and slides it down by
 * titleHeight pixels; when that slide ends, topTranslateAnimation waits and then slides it back up
 * while fading it out. The steps run in that order: about 400 ms down, 500 ms held and 400 ms up,
 * roughly 1.3 seconds in all. titleHeight must be set before showTips, since both animations read
 * it.
 */
package com.peldelia.utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class TopRelativeLayout extends RelativeLayout {
    private static final int START_TIME = 400;// 状态栏下移动画时长
    private static final int SHOW_TIME = 500;// 状态栏关闭前显示时长
    private static final int END_TIME = 400;// 状态栏上移动画时长
    /**
     * Distance in pixels that the layout moves down and back; 100 unless setTitleHeight changes
     * it.
     */
    private int titleHeight = 100;

    public TopRelativeLayout(Context context) {
        super(context);
    }

    public TopRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void showTips(){
        setVisibility(View.VISIBLE);
        // 将布局下移，显示出来，状态栏提示
        TranslateAnimation downTranslateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                titleHeight);// 创建一个平移动画对象
        // 设置动画执行时间
        downTranslateAnimation.setDuration(START_TIME);
        // Keeps the layout at its lowered position after the slide ends, so it stays down during
        // the hold instead of snapping back.
        downTranslateAnimation.setFillAfter(true);
        startAnimation(downTranslateAnimation);
        // The listener is attached after startAnimation, yet it still receives the end event
        // because the animation runs on later frames.
        downTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topTranslateAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * 隐藏提示的顶部布局(状态栏)
     */
    private void topTranslateAnimation() {
        // The Handler is created on the thread that runs onAnimationEnd, so the delayed slide-up
        // runs there after SHOW_TIME.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Moves from titleHeight back to 0, reversing the downward slide from its held
                // position.
                TranslateAnimation topTranslateAnimation = new TranslateAnimation(
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, titleHeight, Animation.ABSOLUTE, 0);
                topTranslateAnimation.setDuration(END_TIME);
                topTranslateAnimation.setFillAfter(true);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(END_TIME);
                // true makes both animations share the set's interpolator, so the rise and the
                // fade move in step over END_TIME.
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(topTranslateAnimation);
                animationSet.addAnimation(alphaAnimation);
                TopRelativeLayout.this.startAnimation(animationSet);
                animationSet.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                });
            }
        }, SHOW_TIME);
    }

    public void setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
    }
}
