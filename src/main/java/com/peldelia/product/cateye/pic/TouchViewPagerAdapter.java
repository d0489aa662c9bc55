/*
 * Supplies one TouchImageFragment per image path to the viewer's ViewPager, creating fragments on
 * demand. The page count follows the size of the path list it was given.
 */
package com.peldelia.product.cateye.pic;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class TouchViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Live fragments keyed by page position. An entry exists only between getItem and destroyItem
     * for that position.
     */
    private HashMap<Integer, TouchImageFragment> fragments;
    private ArrayList<String> imageUrl;

    /**
     * Keeps the caller's list object itself, so later changes to that list change getCount and the
     * paths used by getItem.
     */
    public TouchViewPagerAdapter(@NonNull FragmentManager fm, ArrayList<String> imageUrl) {
        super(fm);
        this.imageUrl = imageUrl;
        fragments = new HashMap<>();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Caches fragments by position while their page is alive, so repeated calls for a position return the same instance.
        TouchImageFragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = new TouchImageFragment(imageUrl.get(position));
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return imageUrl.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removing the entry makes a later getItem for this position build a fresh fragment
        // instead of returning a destroyed one.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

}
