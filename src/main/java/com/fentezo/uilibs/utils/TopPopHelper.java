/*
 * Shows a banner at the top of an activity by adding an inflated layout to the window's decor view
 * and sliding it down from above the screen. With addView the banner stays until the caller passes
 * it to removeView. addViewAutoDismiss chains the slide-in, a 3000 ms wait, a slide back up and
 * removal. Each animation lasts 500 ms.
 */
package com.fentezo.uilibs.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aries.ui.util.StatusBarUtil;
import com.fentezo.uilibs.R;

public class TopPopHelper {
    /**
     * Returns the inflated view so the caller can fill it in and later remove it. The banner's
     * height is the status-bar height plus the toolbar dimension, and its top padding equals the
     * status bar, so its content sits below the status bar. For example, 72 px plus 168 px gives
     * 240 px, and the slide starts at translationY -240.
     */
    public static View addView(final Activity activity, int showViewLayoutRes) {
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        final View view = LayoutInflater.from(activity).inflate(showViewLayoutRes, root, false);
        if (view.getParent() == null) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight();
            view.setPadding(0, statusBarHeight, 0, 0);
            int height = statusBarHeight + activity.getResources().getDimensionPixelOffset(R.dimen.bw_toolbar_height);
            root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            startShowAnimation(activity, view, height);
        }
        return view;
    }

    public static View addViewAutoDismiss(final Activity activity, int showViewLayoutRes) {
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        final View view = LayoutInflater.from(activity).inflate(showViewLayoutRes, root, false);
        if (view.getParent() == null) {
            final int statusBarHeight = StatusBarUtil.getStatusBarHeight();
            view.setPadding(0, statusBarHeight, 0, 0);
            int height = statusBarHeight + activity.getResources().getDimensionPixelOffset(R.dimen.bw_toolbar_height);
            root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            startShowAnimationAutoDismiss(activity, view, height);
        }
        return view;
    }

    private static void startShowAnimationAutoDismiss(final Activity activity, final View view, final int height) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -height, 0);
        animator.setDuration(500);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The 3000 ms wait starts only after the slide-in has finished, so the banner
                // stays fully visible for that whole time.
                delayDismiss(activity, view, height, 3000);
            }
        });
    }

    private static void startShowAnimation(final Activity activity, final View view, final int height) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -height, 0);
        animator.setDuration(500);
        animator.start();
    }

    private static void delayDismiss(final Activity activity, final View view, final int height, int delayDuration) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                startDismissAnimation(activity, view, height);
            }
        }, delayDuration);
    }

    private static void startDismissAnimation(final Activity activity, final View view, final int height) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, -height);
        animator.setDuration(500);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removal waits for the slide-out to end, so the banner is off screen before it
                // leaves the hierarchy.
                removeView(activity, view);
            }
        });
    }

    /**
     * Posts the removal to the view's message queue, so the decor view changes on a later pass of
     * the main thread rather than within the current call.
     */
    public static void removeView(final Activity activity, final View view) {
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        view.post(new Runnable() {
            @Override
            public void run() {
                root.removeView(view);
            }
        });
    }
}
