package com.peldelia.adapter.brivaro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.peldelia.activity.brivaro.TouchImageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Pages show the images in imageUrl. The list is held, not copied, so the page count follows later
 * changes to it.
 */
public class TouchViewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> imageUrl;

    private Map<Integer,TouchImageFragment> fragments;

    private Map<Integer,String> fragmentUrls = new HashMap<>();

    public TouchViewPagerAdapter(FragmentManager fm, ArrayList<String> imageUrl) {
        super(fm);
        this.imageUrl = imageUrl;

        fragments = new HashMap<>();

    }

    @Override
    public Fragment getItem(int i) {

        // Fragments are cached by position while their page is alive, so asking again for a page
        // that still shows the same image returns the same fragment instead of building a new one.
        TouchImageFragment fragment = fragments.get(i);

        if(fragment == null || !TextUtils.equals(imageUrl.get(i), fragmentUrls.get(i))) {
            fragment = new TouchImageFragment(imageUrl.get(i));
            fragments.put(i,fragment);
            fragmentUrls.put(i, imageUrl.get(i));
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return imageUrl.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

}
