/*
 * Hosts three tabbed pages (scenes, linkages and timers) in a ViewPager with tabs. The title bar's
 * edit icon opens the management screen for whichever page is showing. initView creates the pages
 * and the adapter, so setUserVisibleHint and onMsgReport both depend on it having run first.
 * Module reports make the affected pages reload: a page that is visible calls initData directly,
 * and a hidden page gets setUserVisibleHint(true) instead.
 */
package com.peldelia.modulesmart;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fentezo.uilibs.fragment.BaseFragment;
import com.fentezo.uilibs.widget.NoScrollViewPager;
import com.google.android.material.tabs.TabLayout;
import com.peldelia.modulesmart.linkage.ui.LinkageFragment;
import com.peldelia.modulesmart.linkage.ui.LinkageManageActivity;
import com.peldelia.modulesmart.scene.ui.SceneFragment;
import com.peldelia.modulesmart.scene.ui.SceneManageActivity;
import com.peldelia.modulesmart.timer.ui.TimerFragment;
import com.peldelia.modulesmart.timer.ui.TimerManageActivity;

import java.util.ArrayList;
import java.util.List;

public class SmartControlFragment extends BaseFragment {

    private TabLayout mTblSmart;
    private NoScrollViewPager mVpSmart;
    private SceneFragment mSceneFragment;
    private TimerFragment mTimerFragment;
    private LinkageFragment mLinkageFragment;
    private SmartPagerAdapter mPagerAdapter;

    /**
     * Chooses the screen by comparing the current page's simple class name with each page class.
     * If there is no current page, or the page belongs to any other class, nothing is started.
     */
    private void toManageActivity() {
        Fragment currentFragment = mPagerAdapter.getCurrentFragment();
        if (currentFragment == null) {
            return;
        }
        String currentFragmentTag = currentFragment.getClass().getSimpleName();
        if (LinkageFragment.class.getSimpleName().equals(currentFragmentTag)) {
            startActivity(new Intent(getContext(), LinkageManageActivity.class));
        } else if (SceneFragment.class.getSimpleName().equals(currentFragmentTag)) {
            startActivity(new Intent(getContext(), SceneManageActivity.class));
        } else if (TimerFragment.class.getSimpleName().equals(currentFragmentTag)) {
            startActivity(new Intent(getContext(), TimerManageActivity.class));
        }
    }

    /**
     * Forwards visibility to the page currently shown, so when this fragment becomes visible the
     * inner page is told as well. Becoming hidden is not forwarded.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Fragment currentFragment = mPagerAdapter.getCurrentFragment();
            if (currentFragment != null) {
                currentFragment.setUserVisibleHint(true);
            }
        }
    }

    /**
     * Reports from scene_mgmt, linkage_mgmt or timer_mgmt refresh all three pages, and so does
     * user_mgmt with the command fresh_user_permission_smart. control_mgmt refreshes only the
     * scene page. Any other report reaches only the superclass. For example, a linkage_mgmt report
     * while the timer page is hidden calls initData on the visible pages and
     * setUserVisibleHint(true) on the timer page.
     */
    @Override
    public void onMsgReport(String moudle, String cmd, int code, String errString) {
        super.onMsgReport(moudle, cmd, code, errString);
        if ("scene_mgmt".equals(moudle) || "linkage_mgmt".equals(moudle) || "timer_mgmt".equals(moudle)) {
            // isVisible decides between reloading now and flagging a page that is not on screen.
            if (mSceneFragment.isVisible()) {
                mSceneFragment.initData();
            } else {
                mSceneFragment.setUserVisibleHint(true);
            }
            if (mLinkageFragment.isVisible()) {
                mLinkageFragment.initData();
            } else {
                mLinkageFragment.setUserVisibleHint(true);
            }
            if (mTimerFragment.isVisible()) {
                mTimerFragment.initData();
            } else {
                mTimerFragment.setUserVisibleHint(true);
            }
        } else if ("user_mgmt".equals(moudle) && "fresh_user_permission_smart".equals(cmd)) {
            if (mSceneFragment.isVisible()) {
                mSceneFragment.initData();
            } else {
                mSceneFragment.setUserVisibleHint(true);
            }
            if (mLinkageFragment.isVisible()) {
                mLinkageFragment.initData();
            } else {
                mLinkageFragment.setUserVisibleHint(true);
            }
            if (mTimerFragment.isVisible()) {
                mTimerFragment.initData();
            } else {
                mTimerFragment.setUserVisibleHint(true);
            }
        } else if ("control_mgmt".equals(moudle)) {
            if (mSceneFragment.isVisible()) {
                mSceneFragment.initData();
            } else {
                mSceneFragment.setUserVisibleHint(true);
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.smart_fragment_smart_control;
    }

    @Override
    protected void initView(View rootView) {
        setTitle(R.string.module_smart);
        // The edit icon sends the user to the management screen that matches the selected tab.
        addRightIcon(R.drawable.icon_edit, v->{
            toManageActivity();
        });
        mTblSmart = findViewById(R.id.tbl_smart);
        mVpSmart = findViewById(R.id.vp_smart);
        mSceneFragment = new SceneFragment();
        mLinkageFragment = new LinkageFragment();
        mTimerFragment = new TimerFragment();
        // The order of this list sets the tab order and has to line up with the titles array:
        // index 0 is scene, 1 is linkage and 2 is timer.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(mSceneFragment);
        fragmentList.add(mLinkageFragment);
        fragmentList.add(mTimerFragment);
        String[] titles = new String[]{getString(R.string.module_smart_scene),
                getString(R.string.module_smart_linkage), getString(R.string.module_smart_timer)};
        mPagerAdapter = new SmartPagerAdapter(getChildFragmentManager(), fragmentList, titles);
        mVpSmart.setAdapter(mPagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it must come after
        // setAdapter.
        mTblSmart.setupWithViewPager(mVpSmart);
    }

    @Override
    protected boolean useBaseTitle() {
        return true;
    }

    /**
     * Empty because this fragment loads no data of its own; the pages' initData is called from
     * onMsgReport.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void refreshUI() {

    }
}
