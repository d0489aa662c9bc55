/*
 * Builds StateListDrawable backgrounds so that a view swaps drawables when it is pressed or
 * selected. Each overload loads one drawable per state from a resource id, optionally tints it
 * with a color resource, and installs the result with View.setBackground. The shorter overloads
 * pass 0 for the tints, which skips tinting.
 */
package com.fentezo.uilibs.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.View;

import com.fentezo.uilibs.R;

public class SelectorUtils {

    /**
     * The button uses bg_btn_normal tinted red at rest and bg_btn_pressed tinted dark_red while
     * pressed.
     */
    public static void setBwRedBtnSelector(Context context, View bwRedRoundBtn) {
        setSelector(context, bwRedRoundBtn, R.drawable.bg_btn_normal, R.color.red, R.drawable.bg_btn_pressed, R.color.dark_red);
    }

    public static void setSelector(Context context, View view, int normalColor, int pressedColor) {
        setSelector(context, view, normalColor, 0, pressedColor, 0);
    }

    /**
     * normalColor and pressedColor are passed to getDrawable, so they must be drawable ids. The
     * tint arguments are color ids, and 0 means no tint. SRC_ATOP paints the tint only over the
     * drawable's existing pixels, so its shape is kept.
     */
    public static void setSelector(Context context, View view, int normalColor, int normalBackgroundTint, int pressedColor, int pressedBackgroundTint) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable normalDrawable = context.getResources().getDrawable(normalColor);
        if (normalBackgroundTint != 0) {
            normalDrawable.setColorFilter(context.getResources().getColor(normalBackgroundTint), PorterDuff.Mode.SRC_ATOP);
        }
        Drawable pressedDrawable = context.getResources().getDrawable(pressedColor);
        if (pressedBackgroundTint != 0) {
            pressedDrawable.setColorFilter(context.getResources().getColor(pressedBackgroundTint), PorterDuff.Mode.SRC_ATOP);
        }
        // Order matters: StateListDrawable uses the first entry whose states match, and
        // StateSet.NOTHING matches everything, so it must come last as the fallback.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(StateSet.NOTHING, normalDrawable);
        view.setBackground(stateListDrawable);
    }

    public static void setSelector(Context context, View view, int normalColor, int normalBackgroundTint, int pressedColor, int pressedBackgroundTint, int selectedColor, int selectedBackgroundTint) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable normalDrawable = context.getResources().getDrawable(normalColor);
        if (normalBackgroundTint != 0) {
            normalDrawable.setColorFilter(context.getResources().getColor(normalBackgroundTint), PorterDuff.Mode.SRC_ATOP);
        }
        Drawable pressedDrawable = context.getResources().getDrawable(pressedColor);
        if (pressedBackgroundTint != 0) {
            pressedDrawable.setColorFilter(context.getResources().getColor(pressedBackgroundTint), PorterDuff.Mode.SRC_ATOP);
        }
        Drawable selectedDrawable = context.getResources().getDrawable(selectedColor);
        if (selectedBackgroundTint != 0) {
            selectedDrawable.setColorFilter(context.getResources().getColor(selectedBackgroundTint), PorterDuff.Mode.SRC_ATOP);
        }
        // Pressed is checked before selected, so a view that is both pressed and selected shows
        // the pressed drawable.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        stateListDrawable.addState(StateSet.NOTHING, normalDrawable);
        view.setBackground(stateListDrawable);
    }
}
