/*
 * Shows a push-message settings list with three categories, alarm, door lock and event. Opening an
 * entry starts MessageSettingTypeActivity, passing that entry's label text as "item". Stored
 * counts per category from "userInfo" preferences are handed to the adapter with count display
 * turned off.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.messagePageAdapter.NewsListViewAdapter;
import com.peldelia.utils.SharedPreferenceHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_message)
public class MessageSettingHomeActivity extends BaseActivity {

    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.btn_add)
    private FrameLayout	fl_setting;
    @ViewInject(R.id.news_listView)
    private ListView listView;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    private NewsListViewAdapter adapter;
    private String[] newsOptions;
    private SharedPreferenceHelper sp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // The order here must match the counts array in initView, since both are indexed by
        // position.
        newsOptions = new String[]{getString(R.string.news_alarm),
                getString(R.string.news_doorlock),
                getString(R.string.news_event)};
        sp = SharedPreferenceHelper.getInstance(this, "userInfo");
        initView();
    }

    private void initView() {
        theme.setText(R.string.title_msg_push_setting);
        // Hides the add button, which this settings screen does not use.
        fl_setting.setVisibility(View.GONE);

        // Counts are read from keys alarm_record, door_record and event_record in the same order
        // as newsOptions.
        Integer[] nums = new Integer[]{sp.getInt("alarm_record"),sp.getInt("door_record"),sp.getInt("event_record")};
        adapter = new NewsListViewAdapter(this,R.layout.hmi_newspage_item,newsOptions,nums);
        adapter.setShowMsgNum(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the label text itself as "item", so the receiving screen gets the
                // displayed string rather than an index.
                String item = (String) adapter.getItem(position);
                Intent intent = new Intent(MessageSettingHomeActivity.this, MessageSettingTypeActivity.class);
                intent.putExtra("item",item);
                startActivity(intent);
            }
        });

        press_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

}
