/*
 * Builds the single component of the voice guide: a vertical LinearLayout with the arrow image
 * above a white, size-12 hint asking the user to tap to open the voice control page.
 */
package com.peldelia.home.funtionguide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.binioter.guideview.Component;
import com.peldelia.R;

public class VoiceGuideComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout linearLayout = new LinearLayout(inflater.getContext());
        // Full width and wrapped height, so the column spans what its parent allows and is only as
        // tall as its two children.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(lp);
        TextView textView = new TextView(inflater.getContext());
        textView.setText("点击这里，进入语音控制页");
        textView.setTextColor(inflater.getContext().getResources().getColor(R.color.white));
        textView.setTextSize(12);
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setImageResource(R.drawable.app_guide_arrow);
        // Adding the image before the text puts the arrow on top in the vertical layout; reversing
        // the calls would put the hint first.
        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        return linearLayout;
    }

    @Override
    public int getAnchor() {
        // The arrow and text share these placement values because this guide has just one
        // component.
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
        // The y offset of -10 is twice the -5 used by the filter and sort arrows.
        return -10;
    }
}
