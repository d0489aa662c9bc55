/*
 * A MorePicturePlay that passes eight switch_curtain mipmap frames to setBitmapIds; both
 * constructors reach it, since the one-argument form delegates with null attributes.
 */
package com.peldelia.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.peldelia.R;

public class SwitchCurtainImageView extends MorePicturePlay {

    public SwitchCurtainImageView(Context context) {
        this(context,null);
    }

    public SwitchCurtainImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBitmapIds(new int[]{
                R.mipmap.switch_curtain01, R.mipmap.switch_curtain02, R.mipmap.switch_curtain03, R.mipmap.switch_curtain04,
                R.mipmap.switch_curtain05,R.mipmap.switch_curtain06,R.mipmap.switch_curtain07,R.mipmap.switch_curtain08
        });

    }

}
