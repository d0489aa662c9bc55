/*
 * Builds the white, size-12 hint label for the sort guide, asking the user to tap to sort devices
 * and rooms, plus its placement values.
 */
package com.peldelia.home.funtionguide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.binioter.guideview.Component;
import com.peldelia.R;

public class SortGuideComponentTip implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        TextView textView = new TextView(inflater.getContext());
        textView.setText("点击这里,进行设备、房间排序");
        textView.setTextColor(inflater.getContext().getResources().getColor(R.color.white));
        textView.setTextSize(12);
        return textView;
    }

    @Override
    public int getAnchor() {
        // Its arrow uses anchor code 2, so the tip and the arrow are placed by different anchors.
        return 1;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        return -10;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
