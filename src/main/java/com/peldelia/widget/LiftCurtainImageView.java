/*
 * Frame animation view that loads ten curtain frames when inflated from a layout. The one-argument
 * constructor installs no frames, so nothing is drawn until setBitmapIds is called.
 */
package com.peldelia.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.peldelia.R;

public class LiftCurtainImageView extends MorePicturePlay {

    public LiftCurtainImageView(Context context) {
        super(context);
    }

    public LiftCurtainImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int bitmaps[] = new int[]{
                R.mipmap.lift_curtain01,
                R.mipmap.lift_curtain02,
                R.mipmap.lift_curtain03,
                R.mipmap.lift_curtain04,
                R.mipmap.lift_curtain05,
                R.mipmap.lift_curtain06,
                R.mipmap.lift_curtain07,
                R.mipmap.lift_curtain08,
                R.mipmap.lift_curtain09,
                R.mipmap.lift_curtain10};
        setBitmapIds(bitmaps);
    }
}
