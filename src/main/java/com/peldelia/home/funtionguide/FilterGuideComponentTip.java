/*
 * Builds the white, size-12 hint label for the device-filter guide, asking the user to tap to
 * filter devices, and gives the library its anchor, fit and offset values.
 */
package com.peldelia.home.funtionguide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.binioter.guideview.Component;
import com.peldelia.R;

public class FilterGuideComponentTip implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        TextView textView = new TextView(inflater.getContext());
        textView.setText("点击这里，进行设备筛选");
        textView.setTextColor(inflater.getContext().getResources().getColor(R.color.white));
        // TextView.setTextSize(float) interprets the value in sp units.
        textView.setTextSize(12);
        return textView;
    }

    @Override
    public int getAnchor() {
        // The filter arrow uses anchor code 2, so the tip and the arrow are placed by different
        // anchors.
        return 3;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        return 10;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
