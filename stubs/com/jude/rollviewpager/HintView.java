// Stand-in for the RollViewPager library (com.jude.rollviewpager), not served by Maven Central: only the members the app calls.
package com.jude.rollviewpager;

/** The page indicator drawn over a {@link RollPagerView}. */
public interface HintView {
    void initView(int length, int gravity);

    void setCurrent(int current);
}
