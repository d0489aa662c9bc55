package com.peldelia.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable picture view of the old peephole screens; the one implementation is
 * {@link com.peldelia.product.cateye.pic.TouchImageView} (pinch zoom 1x-4x, drag, double tap).
 */
public class TouchImageView extends com.peldelia.product.cateye.pic.TouchImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
