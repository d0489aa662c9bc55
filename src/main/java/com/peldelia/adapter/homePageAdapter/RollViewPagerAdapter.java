/*
 * Supplies the pictures for a LoopPagerAdapter from the rollviewpager library. getRealCount
 * reports the three entries of IMAGES, and getView indexes IMAGES directly with the position it
 * receives. It therefore relies on that position staying below getRealCount.
 */
package com.peldelia.adapter.homePageAdapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.peldelia.R;

/** The home page banner: the same few pictures, turned endlessly by the RollPagerView. */
public class RollViewPagerAdapter extends LoopPagerAdapter {

    private static final int[] IMAGES = {
            R.mipmap.home_banner_1, R.mipmap.home_banner_2, R.mipmap.home_banner_3};

    public RollViewPagerAdapter(RollPagerView viewPager) {
        super(viewPager);
    }

    @Override
    public android.view.View getView(ViewGroup container, int position) {
        // A new ImageView on each call, with no recycling. CENTER_CROP fills the page and trims
        // the edges when the aspect ratios differ.
        ImageView view = new ImageView(container.getContext());
        view.setImageResource(IMAGES[position]);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public int getRealCount() {
        return IMAGES.length;
    }
}
