/*
 * Builds the white, size-12 hint label for the quick-setting guide, asking the user to tap to set
 * the top quick devices, plus its placement values.
 */
package com.peldelia.home.funtionguide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.binioter.guideview.Component;
import com.peldelia.R;

public class QuickSetGuideComponentTip implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        TextView textView = new TextView(inflater.getContext());
        textView.setText("点击这里,设置顶部快捷设备");
        textView.setTextColor(inflater.getContext().getResources().getColor(R.color.white));
        textView.setTextSize(12);
        return textView;
    }

    @Override
    public int getAnchor() {
        return 1;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        // Anchor, fit and offsets here match the sort tip exactly; only the label text differs.
        return -10;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
