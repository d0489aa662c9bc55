/*
 * Supplies ViewPager pages from fragments registered through addFragment, in the order they were
 * added. getCount reports only the registered fragments.
 */
package com.peldelia.login.adpter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.peldelia.login.fragment.Fragment1;
import com.peldelia.login.fragment.Fragment2;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList = new ArrayList<>();

    public MyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        fragmentList.add(fragment);
    }


    @Override
    public Fragment getItem(int position) {
        // Registered fragments take priority. For a position past the list, 0 gives a new
        // Fragment1, 1 gives a new Fragment2, and any other position yields null.
        if (fragmentList.size() > position) {
            return fragmentList.get(position);
        }
        switch (position) {
            case 0:
                return new Fragment1();
            case 1:
                return new Fragment2();
            default:
                break;
        }
        return null;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
