/*
 * Supplies the arrow image for the sort guide, with the fixed placement values the guide library
 * reads.
 */
package com.peldelia.home.funtionguide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.binioter.guideview.Component;
import com.peldelia.R;

public class SortGuideComponentArrow implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        ImageView imageView = new ImageView(inflater.getContext());
        // This is the only guide component using this second arrow image; the others use
        // app_guide_arrow.
        imageView.setImageResource(R.drawable.app_guide_arrow_1);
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
        return -5;
    }
}
