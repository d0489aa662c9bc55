/*
 * Supplies the arrow image for the device-filter guide, with fixed placement values the guide
 * library reads to lay it out beside the highlighted filter view.
 */
package com.peldelia.home.funtionguide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.binioter.guideview.Component;
import com.peldelia.R;

public class FilterGuideComponentArrow implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setImageResource(R.drawable.app_guide_arrow);
        return imageView;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // These values are identical to the sort arrow's; the two components differ only in their
        // image.
        return -5;
    }
}
