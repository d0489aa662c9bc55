/*
 * Shows the rooms stored in the local xUtils database as swipeable pages with a tab strip, one
 * RoomControlFragment per named room. When no room is stored it shows a separate empty-state
 * layout instead. The pager adapter records each page's Room in the static pageRoom map under the
 * page index. That is the same index it passes to RoomControlFragment.newInstance.
 */
package com.peldelia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.Room;
import com.peldelia.fragment.RoomControlFragment;
import com.peldelia.service.IRoomService;
import com.peldelia.serviceImpl.RoomService;
import com.peldelia.widget.CategoryTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ControlHomeActivity extends BaseActivity {

    /**
     * Opened with the application's DAO configuration and used here only to load the room list.
     */
    protected DbManager db;

    private IRoomService mRoomService;
    private List<Room> mRoomList = new ArrayList<>();
    private RoomPagerAdapter adapter;
    //ViewPager布局
    @ViewInject(R.id.view_pager)
    private ViewPager mPager;
    //选项卡
    @ViewInject(R.id.category_strip)
    private CategoryTabStrip tabs;

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;

    /**
     * Static, so it outlives the activity; keys are page indices written by RoomPagerAdapter.
     * Nothing here removes entries, so a shorter later list overwrites the low keys and leaves the
     * higher ones from before.
     */
    public static final Map<Integer, Room> pageRoom = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Rooms are loaded before any layout is set, because the list decides which layout is
        // used.
        db = x.getDb(((MainApplication) getApplicationContext()).getDaoConfig());
        mRoomService = new RoomService();
        mRoomList = mRoomService.getAllRoom(db);//查询数据库中的房间

        // The pager and tabs exist only in the control layout, so they are set up only in this
        // branch. Injection runs after setContentView so the @ViewInject fields resolve against
        // the chosen layout.
        if (mRoomList != null && mRoomList.size() != 0) {
            setContentView(R.layout.activity_control_home);
            //通过注解找到id
            x.view().inject(ControlHomeActivity.this);
            super.onCreate(savedInstanceState);
            InitViewPager();
            tabs = (CategoryTabStrip) findViewById(R.id.category_strip);
            tabs.setViewPager(mPager);
        } else {
            setContentView(R.layout.no_room_page);
            super.onCreate(savedInstanceState);
            //通过注解找到id
            x.view().inject(ControlHomeActivity.this);
        }
        // Runs for both layouts, so each must contain the theme view.
        theme.setText(R.string.home_control);
    }

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
            super.handleMessage(msg);
        }
    };


    private void InitViewPager() {
        mPager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new RoomPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(adapter);
    }

    @Event(value = {R.id.press_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
        }
    }

    private class RoomPagerAdapter extends FragmentPagerAdapter {

        private final List<String> catalogs = new ArrayList<String>();

        public RoomPagerAdapter(FragmentManager fm) {
            super(fm);

            // A null or empty list leaves catalogs empty and the pager with zero pages.
            if (mRoomList == null)
                Log.d("RoomPagerAdapter", "mRoomList == null");
            else if (mRoomList.size() == 0) {

            } else {
                int i = 0;
                //遍历房间缓存
                while (i < mRoomList.size()) {
                    // rooms without a name get no page
                    if (mRoomList.get(i).getName() != null && !mRoomList.get(i).getName().equals("")) {
                        // The page index is the number of pages so far, so skipped rooms leave no
                        // gaps: rooms A, unnamed, B become pages 0 → A and 1 → B.
                        int page = catalogs.size();
                        pageRoom.put(page, mRoomList.get(i));
                        catalogs.add(pageRoom.get(page).getName());
                    }
                    i++;
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return catalogs.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // The fragment gets only its position, and pageRoom maps that same position to its
            // Room.
            return RoomControlFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return catalogs.size();
        }
    }

}
