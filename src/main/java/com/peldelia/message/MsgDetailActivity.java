/*
 * Shared screen that lists one message type grouped by day, pages through the presenter and takes
 * live reports. initView asks for the first page at offset 0, and the presenter answers through
 * onQuery and onMsgList. Each message is filed into msgMap under the date part of its time. When a
 * result is flagged as latest, mData is rebuilt from msgMap and sorted, the adapter is refreshed,
 * and the first message's id is marked read. Live msg_report pushes of the same type go through
 * the same filing and rebuild on the UI thread. Subclasses supply the type, title, adapter,
 * downcast and record parser.
 */
package com.peldelia.message;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.functionmodule.msg.messagebean.BwMsgInfo;
import com.fentezo.baselib.functionmodule.msg.messagebean.BwMsgType;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.widget.EmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.peldelia.R;
import com.peldelia.message.adapter.MsgInfoListAdapter;
import com.peldelia.message.beans.DateGroupMsg;
import com.peldelia.message.contract.MsgQueryContract;
import com.peldelia.message.ptr.MsgQueryPtr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MsgDetailActivity extends BaseMvpActivity<MsgQueryContract.Ptr> implements MsgQueryContract.View {
    private EmptyView emptyView;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    protected MsgInfoListAdapter mAdapter;
    /**
     * Day groups shown by the adapter. The list is always rebuilt in full from msgMap, never
     * edited one item at a time.
     */
    protected List<DateGroupMsg> mData = new ArrayList<>();
    /**
     * Maps each day key to that day's messages. It grows across pages and live reports and is
     * never cleared here.
     */
    protected HashMap<String, List<BwMsgInfo>> msgMap = new HashMap<>();
    /**
     * Page size sent with every query.
     */
    protected int perCount = 20;
    /**
     * Highest message id already marked read. It starts at 0 and only grows, so each id is sent to
     * markReadMsg at most once.
     */
    private int latestMsgId;
    /**
     * Lets only the first query show the loading dialog.
     */
    protected boolean firstInitial = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout and title are set, so subclasses such as the
        // per-device screen have their fields ready.
        initIntentData();
        setContentView(R.layout.app_activity_msg_detail);
        setTitle(getTitleName());
    }

    protected void initIntentData() {

    }

    @Override
    protected void refreshUi() {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void initView() {
        emptyView = findViewById(R.id.empty_view);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_msg);
        // Pull-to-refresh is off; only load-more at the bottom fetches further pages.
        mRefreshLayout.setEnableRefresh(false);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_msg);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter is built over the shared mData list, so later rebuilds show up after
        // notifyDataChanged.
        mAdapter = getAdapter();
        mRecyclerView.setAdapter(mAdapter);
        queryMsg(0);
    }

    /**
     * 查询消息
     */
    protected void queryMsg(int offset) {
        getPresenter().queryMsg(getMsgType(), offset, perCount);
    }

    @Override
    protected void initListener() {
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                // The offset is the adapter's row count minus the number of day groups. For
                // example, 25 rows over 3 groups gives an offset of 22, which is the message count
                // if each group adds one header row.
                int offset = mAdapter.getItemCount() - mData.size();
                queryMsg(offset);
            }
        });
    }

    protected abstract int getTitleName();

    /**
     * 根据消息类型 返回对应的MsgType
     */
    protected abstract BwMsgType getMsgType();

    /**
     * 获取消息列表的适配器
     */
    protected abstract MsgInfoListAdapter getAdapter();

    protected abstract BwMsgInfo getRealObj(BwMsgInfo msgInfo);

    /**
     * 根据不同类型的消息对应称不同的消息对象
     *
     * @param id      消息id
     * @param content 消息内容
     * @param time    消息时间
     * @param type    消息类型
     * @param object  消息json 对象
     */
    protected abstract BwMsgInfo parseMsg(int id, String content, String time, String type, JSONObject object);

    @Override
    public MsgQueryContract.Ptr bindPresenter() {
        return new MsgQueryPtr(this);
    }

    @Override
    public void onQuery() {
        // Shows the progress dialog once; later queries, such as load-more pages, run without it.
        if (firstInitial) {
            loadProgress(R.string.loading);
            firstInitial = false;
        }
    }

    @Override
    public void onMsgList(BwMsgType type, List<BwMsgInfo> list, boolean isQueryLatest) {
        // The dialog is dismissed on every result, even when none was shown.
        dismissProgress(null);
        // Load-more is finished only for latest results. An empty or null list there switches
        // load-more to no-more-data.
        if (isQueryLatest && mRefreshLayout != null) {
            if (list == null || list.size() == 0) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mRefreshLayout.finishLoadMore();
            }
        }
        if (list != null) {
            onDealQueriedMsg(list, isQueryLatest);
        }
    }

    protected void onDealQueriedMsg(List<BwMsgInfo> list, boolean isQueryLatest) {
        //将查询到的消息数据按照时间一天一天的存放
        for (BwMsgInfo bwMsgInfo : list) {
            dealMsgInfo(bwMsgInfo);
        }

        // Results not flagged as latest are only filed into msgMap and appear at the next rebuild.
        if (isQueryLatest) {
            //按日期重建分组列表
            refreshListData();
            mAdapter.notifyDataChanged();
            if (mData != null && mData.size() > 0) {
                emptyView.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                mRefreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            // Runs after the rebuild so that the first message of the sorted first group is the
            // one marked read.
            markRead();
        }
    }

    @Override
    protected void onMsgReport(String action, String cmd, int dev_id, String msg) {
        super.onMsgReport(action, cmd, dev_id, msg);
        // Only reports with action msg_mgmt and cmd msg_report are handled; all others stop once
        // the base class has seen them.
        if ("msg_mgmt".equals(action) && "msg_report".equals(cmd)) {
            try {
                JSONObject msgJson = new JSONObject(msg);
                // getJSONObject throws JSONException when "message" or "record" is missing, which
                // skips the whole report.
                JSONObject jsonObject = msgJson.getJSONObject("message");
                String type = jsonObject.optString("type");
                JSONObject object = jsonObject.getJSONObject("record");
                // Reports of another message type are dropped.
                if (!getMsgType().getVal().equals(type)) {
                    return;
                }
                // A screen opened for one device ("deviceId" extra) pages only that device's
                // messages, so reports of other devices are ignored too.
                if (getIntent().hasExtra("deviceId")
                        && getIntent().getIntExtra("deviceId", -1) != object.optInt("device_id")) {
                    return;
                }
                final int id = object.optInt("id");
                String content = object.optString("msg");
                String time = object.optString("time");
                // Parsing runs on the calling thread; only the shared-state updates are posted
                // below.
                final BwMsgInfo BwMsgInfo = parseMsg(id, content, time, type, object);
                // The shared list, map and adapter changes must run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dealMsgInfo(BwMsgInfo);
                        refreshListData();
                        mAdapter.notifyDataChanged();
                        //标记已读
                        if (id > latestMsgId) {
                            latestMsgId = id;
                            getPresenter().markReadMsg(getMsgType(), latestMsgId);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Files one message under its day by splitting its time at spaces. For example, a date part
     * followed by "08:30:00" puts the message under the date key and leaves "08:30:00" as its
     * time. A time with no space is not stored, and ids are not checked, so a message delivered
     * twice is listed twice.
     */
    private void dealMsgInfo(BwMsgInfo bwMsgInfo) {
        BwMsgInfo realObj = getRealObj(bwMsgInfo);
        String timeStr = realObj.getTimeStr();
        String[] split = timeStr.split(" ");
        if (split.length >= 2) {
            String dayStr = split[0];
            // The message's own time is overwritten with the clock part; the day survives only as
            // the map key.
            realObj.setTimeStr(split[1]);
            List<BwMsgInfo> list = msgMap.get(dayStr);
            if (list == null) {
                list = new ArrayList<>();
                msgMap.put(dayStr, list);
            }
            list.add(realObj);
        }
    }

    /**
     * Rebuilds every group from scratch. HashMap order does not matter, because each day's list
     * and then the groups are sorted by the compareTo of BwMsgInfo and DateGroupMsg.
     */
    private void refreshListData() {
        mData.clear();
        Set<String> keys = msgMap.keySet();
        for (String dayStr : keys) {
            DateGroupMsg dateGroup = new DateGroupMsg();
            dateGroup.setDatetime(dayStr);
            List<BwMsgInfo> list = msgMap.get(dayStr);
            // Sorts the list stored in msgMap in place.
            Collections.sort(list);
            dateGroup.setMsgInfoList(list);
            mData.add(dateGroup);
        }
        Collections.sort(mData);
    }

    private void markRead() {
        // Nothing is marked when there are no groups or the first group is empty.
        if (mData.size() <= 0) {
            return;
        }
        List<BwMsgInfo> list = mData.get(0).getMsgInfoList();
        if (list == null || list.size() <= 0) {
            return;
        }
        // Takes the first message of the first group after sorting; which message that is follows
        // the compareTo order.
        int id = list.get(0).getMsgId();
        //标记已读
        if (id > latestMsgId) {
            latestMsgId = id;
            getPresenter().markReadMsg(getMsgType(), latestMsgId);
        }
    }
}
