// Stand-in for the RollViewPager library (com.jude.rollviewpager), not served by Maven Central: only the members the app calls.
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;

/**
 * Pages that repeat endlessly: the pager sees many copies of the {@link #getRealCount()} pages,
 * and each copy is built by {@link #getView(ViewGroup, int)} with the real position.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {
    private static final int ROUNDS = 1000;
    private final RollPagerView pagerView;

    public LoopPagerAdapter(RollPagerView pagerView) {
        this.pagerView = pagerView;
    }

    public abstract View getView(ViewGroup container, int position);

    public abstract int getRealCount();

    @Override
    public int getCount() {
        int real = getRealCount();
        return real <= 1 ? real : real * ROUNDS;
    }

    /** The page to start on, in the middle of the copies so both directions can scroll. */
    public int getStartPosition() {
        int real = getRealCount();
        return real <= 1 ? 0 : real * (ROUNDS / 2);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
