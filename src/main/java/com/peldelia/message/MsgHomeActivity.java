package com.peldelia.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.cache.BwMsgCountCache;
import com.fentezo.uilibs.activity.BaseActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.message.adapter.MsgTypeListAdapter;
import com.peldelia.message.beans.MsgType;

import java.util.ArrayList;
import java.util.List;

public class MsgHomeActivity extends BaseActivity {

    private List<MsgType> mData = new ArrayList<>();
    private RecyclerView mRecyclerView;

    private MsgTypeListAdapter mAdapter;

    @Override
    protected void initView() {
        mData.add(0, new MsgType(0, R.drawable.app_msg_type_alarm,
                getString(R.string.app_alarm_msg), 0));
        mData.add(1, new MsgType(1, R.drawable.app_msg_type_doorlock,
                getString(R.string.app_doorlock_msg), 0));
        mData.add(2, new MsgType(2, R.drawable.app_msg_type_event,
                getString(R.string.app_event_msg), 0));

        mRecyclerView = findViewById(R.id.rv_msg_type);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new MsgTypeListAdapter(this, R.layout.app_list_item_msg_type, mData);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, BaseViewHolder baseViewHolder, View view, int position) {
                MsgType msgType = mData.get(position);
                toMsgDetailActivity(msgType);
            }
        });
    }

    @Override
    protected void refreshUi() {
        BwMsgCountCache countCache = BwMsgCountCache.getInstance();
        mData.get(0).setUnreadCount(countCache.getAlarmUnreadCount());
        mData.get(1).setUnreadCount(countCache.getDoorUnreadCount());
        mData.get(2).setUnreadCount(countCache.getEventUnreadCount());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_msg_home);

        setTitle(R.string.app_message);
        addRightIcon(R.drawable.icon_setting, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toMsgSettings();
            }
        });

    }

    private void toMsgSettings() {
        Intent intent = new Intent(this, MsgSettingsActivity.class);
        startActivity(intent);
    }

    private void toMsgDetailActivity(MsgType msgType) {
        Intent intent = null;
        switch (msgType.getType()) {
            case 0:
                intent = new Intent(this, AlarmMsgDetailActivity.class);
                break;
            case 1:
                intent = new Intent(this, DoorLockMsgDetailActivity.class);
                break;
            case 2:
                intent = new Intent(this, EventMsgDetailActivity.class);
                break;
            default:
                break;
        }
        if (null != intent) {
            startActivity(intent);
        }
    }
}
