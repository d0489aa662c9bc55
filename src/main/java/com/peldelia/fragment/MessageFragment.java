/*
 * Shows the message centre: a list of three categories (alarm, door lock, event) with counts read
 * from the "userInfo" shared preferences. Tapping a row opens WarmingActivity with that row's
 * label, and the settings button opens MessageSettingHomeActivity. Counts are refreshed by
 * building a new adapter in onResume. The same refresh runs when mHandler, handed to MainActivity
 * in onAttach, receives what 0.
 */
package com.peldelia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.MainActivity;
import com.peldelia.activity.MessageSettingHomeActivity;
import com.peldelia.activity.WarmingActivity;
import com.peldelia.adapter.messagePageAdapter.NewsListViewAdapter;
import com.peldelia.utils.SharedPreferenceHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息中心
 */
@ContentView(R.layout.fragment_message)
public class MessageFragment extends Fragment{
    @ViewInject(R.id.news_listView)
    private ListView listView;
    @ViewInject(R.id.btn_add)
    private FrameLayout fl_setting;
    /**
     * Category labels; index i lines up with nums[i] (0 alarm, 1 door lock, 2 event).
     */
    private String[] newsOptions;
    /**
     * Assigned in onCreateView; both onResume and mHandler re-read the counts through it.
     */
    private SharedPreferenceHelper sp;
    private NewsListViewAdapter adapter;
    private FrameLayout press_back;
    private TextView theme;
    private MainActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this,inflater,container);
        press_back= (FrameLayout) view.findViewById(R.id.press_back);
        // The shared title bar's back button is hidden here and the title is set to the news
        // string.
        press_back.setVisibility(View.GONE);
        theme= (TextView) view.findViewById(R.id.theme);
        theme.setText(getString(R.string.news));
        //获取SharedPreference
        sp=SharedPreferenceHelper.getInstance(getActivity(),"userInfo");
        // The counts come from "alarm_record", "door_record" and "event_record", in the same order
        // as newsOptions.
        Integer[] nums=new Integer[3];
        nums[0]=sp.getInt("alarm_record");
        nums[1]=sp.getInt("door_record");
        nums[2]=sp.getInt("event_record");

        newsOptions=new String[3];
        newsOptions[0]=getString(R.string.news_alarm);
        newsOptions[1]=getString(R.string.news_doorlock);
        newsOptions[2]=getString(R.string.news_event);

        adapter=new NewsListViewAdapter(getActivity(),R.layout.hmi_newspage_item,newsOptions,nums);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row's label comes from the adapter and is passed as the "item" extra.
                String item= (String) adapter.getItem(position);
                Intent intent=new Intent(getActivity(),WarmingActivity.class);
                intent.putExtra("item",item);
                startActivity(intent);
            }
        });
        fl_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),MessageSettingHomeActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity. Giving it mHandler lets the activity trigger the what 0
        // refresh.
        mActivity= (MainActivity) context;
        mActivity.setHandler(mHandler);
    }

    /**
     * 带命令的handler
     * */
    public Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0: //初始化更新
                    //更新消息中心
                    Integer[] nums=new Integer[3];
                    nums[0]=sp.getInt("alarm_record");
                    nums[1]=sp.getInt("door_record");
                    nums[2]=sp.getInt("event_record");
                    adapter=new NewsListViewAdapter(MessageFragment.this.getActivity(),R.layout.hmi_newspage_item,newsOptions,nums);
                    listView.setAdapter(adapter);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        //更新消息中心
        Integer[] nums=new Integer[3];
        nums[0]=sp.getInt("alarm_record");
        nums[1]=sp.getInt("door_record");
        nums[2]=sp.getInt("event_record");
        adapter=new NewsListViewAdapter(MessageFragment.this.getActivity(),R.layout.hmi_newspage_item,newsOptions,nums);
        listView.setAdapter(adapter);
    }
}
