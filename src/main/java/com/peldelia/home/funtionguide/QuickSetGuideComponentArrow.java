/*
 * Supplies the arrow for the quick-setting guide, flipped, with the fixed placement values the
 * guide library reads.
 */
package com.peldelia.home.funtionguide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.binioter.guideview.Component;
import com.peldelia.R;

public class QuickSetGuideComponentArrow implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setImageResource(R.drawable.app_guide_arrow);
        // Rotation by 180 degrees lets it reuse the arrow image of the filter and voice guides,
        // pointing the opposite way.
        imageView.setRotation(180);
        return imageView;
    }

    @Override
    public int getAnchor() {
        return 4;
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
        // Positive y offset, whereas the filter and sort arrows return -5.
        return 5;
    }
}
