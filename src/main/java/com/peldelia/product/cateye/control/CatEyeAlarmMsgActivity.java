/*
 * Shows a cat-eye device's alarm messages grouped by day, with pull-to-refresh, paging and
 * multi-select deletion. Pages are fetched either by a direct HTTP GET when role is 66 or through
 * the presenter otherwise. Parsed direct results go to onAlarmList, the same View callback the
 * contract declares, which merges new beans into alarmList and calls parseData to rebuild the day
 * groups in mData that the adapter draws. alarmList is the flat store whose beans carry the
 * selection flags, and after a successful delete its selected beans are removed. Tapping a row
 * toggles its selection in edit mode, or otherwise opens a video or image viewer.
 */
package com.peldelia.product.cateye.control;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.functionmodule.cateye.bean.AlarmsBean;
import com.fentezo.baselib.http.HttpUtils;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.utils.BwTimeFormat;
import com.fentezo.cateye.ICVSSUserModule;
import com.fentezo.cateye.util.Config;
import com.fentezo.cateye.util.FileHelper;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.DateUtil;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.EmptyView;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.donkingliang.groupedadapter.widget.StickyHeaderLayout;
import com.brivaro.icvss.core.module.alarm.AlarmType;
import com.brivaro.icvss.utils.ClientResourceSingle;
import com.brivaro.icvss.utils.ELog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.peldelia.R;
import com.peldelia.product.cateye.adapter.CatEyeAlarmMsgListAdapter;
import com.peldelia.product.cateye.beans.DateGroupAlarmMsg;
import com.peldelia.product.cateye.contract.CatEyeAlarmContract;
import com.peldelia.product.cateye.pic.TouchImageActivity;
import com.peldelia.product.cateye.ptr.CatEyeAlarmPtr;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the contract's View callbacks onAlarmListReq, onAlarmList, onDelReq and onDelSuccess;
 * onAlarmList is also called directly by the HTTP path in load.
 */
public class CatEyeAlarmMsgActivity extends BaseMvpActivity<CatEyeAlarmContract.Ptr> implements
        CatEyeAlarmContract.View {

    /**
     * Subfolder, appended to the app's private packages path, under which alarmLocalPath builds
     * the per-alarm video folder.
     */
    public static final String RINGFILEDOWNLOAD_FILEVIDEO_PATH = "/AlarmFile/fileVideo/";
    private SmartRefreshLayout mSrlMsg;
    private RecyclerView mRecyclerView;
    private StickyHeaderLayout mLayoutData;
    private EmptyView mEmptyView;
    private ConstraintLayout mClEditor;
    private ImageView mIvChooseAll;
    private TextView mTvTitleRight;
    private LinearLayout mLlDel;
    private LinearLayout mLlChooseAll;
    private CatEyeAlarmMsgListAdapter mAdapter;
    /**
     * Day groups drawn by the adapter; handed to it once in initView and afterwards only cleared
     * and refilled in place, never reassigned.
     */
    private List<DateGroupAlarmMsg> mData = new ArrayList<>();
    private String catEyeBid;
    private final String REQUEST_METHOD_PIR = "get_device_alarm";
    private final String REQUEST_METHOD_VISITOR = "get_device_ring";
    private String catEyeSN;//设备id
    /**
     * 66 is both the default when the intent has no role extra and the value that makes
     * getAlarmList use the direct HTTP request; any other role goes through the presenter.
     */
    private int role = 66;
    /**
     * Every alarm received across pages, with duplicates skipped by contains; the same bean
     * objects are placed into the mData groups, so a selection flag set through either list is
     * seen by both.
     */
    private ArrayList<AlarmsBean> alarmList = new ArrayList<>();
    /**
     * Index from day string to that day's beans, rebuilt from nothing on every parseData call.
     */
    private HashMap<String, List<AlarmsBean>> alarmMap = new HashMap<>();
    private boolean firstInit = true;
    /**
     * Page index sent with each request: reset to 0 on pull-to-refresh and incremented before each
     * load-more.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        catEyeBid = getIntent().getStringExtra("catEyeBid");
        catEyeSN = getIntent().getStringExtra("catEyeSN");
        role = getIntent().getIntExtra("role", 66);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_cat_eye_msg);
        setTitle("报警消息");
        // The right title text toggles edit mode; it reads mAdapter, so it relies on initView
        // having created the adapter before the first tap.
        mTvTitleRight = addRightText(getString(R.string.delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.isInEditMode()) {
                    changeToNormalMode();
                } else {
                    changeToEditMode();
                }
            }
        });
    }

    private void changeToEditMode() {
        mTvTitleRight.setText(R.string.finish);
        mClEditor.setVisibility(View.VISIBLE);
        mAdapter.setInEditMode(true);
    }

    /**
     * Leaving edit mode also clears every selection flag and greys the choose-all icon, so the
     * next entry into edit mode starts with nothing selected.
     */
    private void changeToNormalMode() {
        mTvTitleRight.setText(R.string.delete);
        mClEditor.setVisibility(View.GONE);
        selectAll(false);
        mAdapter.setInEditMode(false);
    }

    @Override
    public CatEyeAlarmContract.Ptr bindPresenter() {
        return new CatEyeAlarmPtr(this);
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void initView() {
        mClEditor = findViewById(R.id.cl_editor);
        mLlChooseAll = findViewById(R.id.ll_choose_all);
        mIvChooseAll = findViewById(R.id.iv_check_all);
        mLlDel = findViewById(R.id.ll_del);
        mLayoutData = findViewById(R.id.layout_data);
        mEmptyView = findViewById(R.id.empty_view);
        mEmptyView.setTip("当前报警消息为空，请尝试下拉刷新");
        mSrlMsg = findViewById(R.id.srl_msg);
        mRecyclerView = findViewById(R.id.rv_msg);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new CatEyeAlarmMsgListAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);
        reloadMsgList();
    }

    /**
     * Full reset: all three collections are emptied and the adapter notified before the request,
     * so the list shows empty until the first page arrives; zero is sent for both time flag and
     * time.
     */
    private void reloadMsgList() {
        mData.clear();
        alarmMap.clear();
        alarmList.clear();
        mAdapter.notifyDataChanged();
        getAlarmList("0", "0");
    }

    /**
     * Sorts alarmList by AlarmsBean's own ordering and sends the time of the last element as the
     * paging value, together with the already incremented offset; with an empty list the time
     * stays 0, the same as a reload.
     */
    private void loadMoreMsg() {
        Collections.sort(alarmList);
        long time = 0;
        if (alarmList.size() > 0) {
            time = alarmList.get(alarmList.size() - 1).getTime();
        }
        getAlarmList("0", String.valueOf(time));
    }

    /**
     * Only the direct branch passes timeFlag through; the presenter branch always sends "0" for
     * it. Both send the current offset, and the direct URL asks for a page size of 20, which
     * onAlarmList compares against to decide whether more pages exist.
     */
    private void getAlarmList(String timeFlag, String time) {
        if (role == 66) {
            load(Config.getMessageListUrl(
                    ClientResourceSingle.getInstance().getDistributeCoreIp(),
                    REQUEST_METHOD_PIR,
                    ClientResourceSingle.getInstance().getUserUid(),
                    ClientResourceSingle.getInstance().getUserToken(), catEyeBid,
                    timeFlag, time, String.valueOf(offset), "20").toString());
        } else {
            getPresenter().getAlarmList(catEyeBid, "0", String.valueOf(time), String.valueOf(offset));
        }
    }

    /**
     * Runs the GET on a new single-thread executor so the network call stays off the main thread;
     * each callback posts back with runOnUiThread before touching the list or refresh layout. A
     * blank url still shows the progress dialog but starts no request.
     */
    public void load(String url) {
        loadProgress("加载中");
        if (StringUtils.isNotBlank(url)) {
            // the url carries the user token, so it is not logged
            ELog.e("PermissionActivity", " 获取报警消息的url: ");
            Executors.newSingleThreadExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    HttpUtils.get(url, new HttpUtils.ResponseListener() {
                        @Override
                        public void onFailure(final Exception e) {
                            dismissProgress(null);
                            LogUtils.e("-------- 获取报警消息失败 -------" + e.toString());
                            CatEyeAlarmMsgActivity.this.runOnUiThread(() -> onAlarmListFailed());
                        }

                        @Override
                        public void onResponse(String response) {
                            dismissProgress(null);
                            LogUtils.e("-------- 获取报警消息成功 -------" + response);
                            try {
                                // A response without an "alarms" array throws JSONException and
                                // takes the same failure path as a network error.
                                JSONObject object = new JSONObject(response);
                                JSONArray array = object.getJSONArray("alarms");
                                // The TypeToken keeps the element type AlarmsBean for the generic
                                // list, which Gson cannot get from the class alone.
                                List<AlarmsBean> alarms = new Gson().fromJson(array.toString(),
                                        new TypeToken<ArrayList<AlarmsBean>>() {
                                        }.getType());
                                CatEyeAlarmMsgActivity.this.runOnUiThread(() ->
                                        onAlarmList(alarms));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                CatEyeAlarmMsgActivity.this.runOnUiThread(() -> onAlarmListFailed());
                            }
                        }
                    });
                }
            });
        } else {
            ELog.e("PermissionActivity", " 获取报警消息 url is null... ");
        }
    }

    /**
     * Passing false to both finish calls ends whichever of refresh or load-more is running and
     * marks it failed; mSrlMsg is null until initView assigns it.
     */
    private void onAlarmListFailed() {
        showToast("获取报警消息失败");
        if (mSrlMsg != null) {
            mSrlMsg.finishRefresh(false);
            mSrlMsg.finishLoadMore(false);
        }
    }

    /**
     * Regroups all of alarmList by calendar day of getCreate, formatted with BwTimeFormat's date
     * formatter. HashMap key order is arbitrary, so each day's list and then the list of groups
     * are sorted with their own ordering. Example: three beans created on two days give two
     * DateGroupAlarmMsg entries, one holding two beans and one holding one.
     */
    private void parseData() {
        alarmMap.clear();
        mData.clear();
        String dDay;
        for (AlarmsBean bean : alarmList) {
            long create = bean.getCreate();
            dDay = BwTimeFormat.getDateFormatter().format(new Date(create));
            List<AlarmsBean> alarmsBeanList = alarmMap.get(dDay);
            if (alarmsBeanList == null) {
                alarmsBeanList = new ArrayList<>();
                alarmMap.put(dDay, alarmsBeanList);
            }
            alarmsBeanList.add(bean);
        }
        Iterator<String> iterator = alarmMap.keySet().iterator();
        while (iterator.hasNext()) {
            String day = iterator.next();
            List<AlarmsBean> alarmsBeans = alarmMap.get(day);
            Collections.sort(alarmsBeans);
            DateGroupAlarmMsg alarmMsg = new DateGroupAlarmMsg();
            alarmMsg.setDate(day);
            alarmMsg.setAlarmsBeanList(alarmsBeans);
            mData.add(alarmMsg);
        }
        Collections.sort(mData);
        refreshUIByData();
    }

    /**
     * Switches between the sticky-header list and the empty view depending on whether any day
     * group exists.
     */
    private void refreshUIByData() {
        mAdapter.notifyDataChanged();
        if (mData != null && mData.size() > 0) {
            mLayoutData.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mLayoutData.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initListener() {
        mLlChooseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSelectAll is true when there are no groups, so the empty case is stopped here
                // with a hint instead.
                if (mData.size() == 0) {
                    showToast("当前没有数据可以选择");
                    return;
                }
                // Works as a toggle: if every bean is already selected all are cleared, otherwise
                // all are selected, including when only some are.
                if (isSelectAll()) {
                    selectAll(false);
                } else {
                    selectAll(true);
                }
                mAdapter.notifyDataChanged();
            }
        });
        mLlDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are collected from alarmList rather than mData; both hold the same bean
                // objects, so the result matches what the user ticked.
                List<String> selectedAlarmList = getSelectedAlarmIds();
                if (selectedAlarmList == null || selectedAlarmList.size() == 0) {
                    showToast("请先选择要删除的消息");
                    return;
                }
                String[] aids = new String[selectedAlarmList.size()];
                selectedAlarmList.toArray(aids);
                showDelTip(aids);
            }
        });
        mAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder,
                                     int groupPosition, int childPosition) {
                // A tap is ignored unless checkIndexValid accepts the group position and then the
                // child position.
                if (!checkIndexValid(mData, groupPosition)) {
                    return;
                }
                List<AlarmsBean> alarmsBeanList = mData.get(groupPosition).getAlarmsBeanList();
                if (checkIndexValid(alarmsBeanList, childPosition)) {
                    AlarmsBean alarmsBean = alarmsBeanList.get(childPosition);
                    if (mAdapter.isInEditMode()) {
                        onDelSelected(groupPosition, childPosition, alarmsBean);
                    } else {
                        onAlarmMsgClick(alarmsBean);
                    }
                }
            }
        });
        mSrlMsg.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // offset is raised before the request so loadMoreMsg sends the next page index;
                // refresh resets it to 0 before reloading.
                offset++;
                loadMoreMsg();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                offset = 0;
                reloadMsgList();
            }
        });
    }

    /**
     * The presenter is asked to delete only after the user confirms; the local list is pruned
     * later in onDelSuccess, not here.
     */
    private void showDelTip(String[] aids) {
        PopViewHelper.getTipDialog(this, getString(R.string.tip), "该操作会删除报警消息，是否继续？"
                , getString(R.string.cancel),
                getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getPresenter().deleteAlarmMsg(catEyeBid, aids);
                    }
                }).show();
    }

    private List<String> getSelectedAlarmIds() {
        List<String> list = new ArrayList<>();
        for (AlarmsBean alarmsBean : alarmList) {
            if (alarmsBean.isSelected()) {
                list.add(alarmsBean.getAid());
            }
        }
        return list;
    }

    /**
     * HLS video alarms open PreviewVideoActivity with a download URL built from the first file id,
     * which requires getFid() to be non-empty; every other alarm type opens the image viewer with
     * just the bean.
     */
    private void onAlarmMsgClick(AlarmsBean alarmsBean) {
        if (alarmsBean.getType() == AlarmType.PIR_HLS_VIDEO.code) {
            Intent intent = new Intent(this, PreviewVideoActivity.class);
            intent.putExtra("alarmsBean", alarmsBean);
            String url = loadImagesUrls(alarmsBean.getFid().get(0),
                    alarmsBean.getBid());
            ELog.e("PermissionActivity", " h5Preview() url: ", url);
            intent.putExtra("username", alarmsBean.getName());
            intent.putExtra("bid", alarmsBean.getBid());
            // filePath and fileName both derive from getTime, so a given alarm always maps to the
            // same folder and file name.
            intent.putExtra("filePath", alarmLocalPath(catEyeSN, alarmsBean.getTime(),
                    ClientResourceSingle.getInstance().getUserName()));
            intent.putExtra("fileName", getLocalAlarmPicTime(String.valueOf(alarmsBean.getTime())));
            intent.putExtra("fileDownloadUrl", url);
            intent.putExtra("is_collect_enter", false);
            intent.putExtra("not_support_collect", false);
            intent.putExtra("aid", alarmsBean.getAid());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, TouchImageActivity.class);
            intent.putExtra("alarmsBean", alarmsBean);
            startActivity(intent);
        }
    }

    //本地存储地址
    private String alarmLocalPath(String sn, long timeString, String userName) {
        // Builds private path + /AlarmFile/fileVideo/ + the alarm time in the pattern
        // yyyy年MM月dd日HH-mm-ss + / + userName + /, creates that directory, then appends the serial
        // number and a separator; the returned serial-number level is not created here.
        String path;
        String dir = DateUtil.convertToString(timeString, "yyyy年MM月dd日HH-mm-ss");
        path = FileHelper.getPrivatePackagesPath(getActivity()) +
                RINGFILEDOWNLOAD_FILEVIDEO_PATH
                + dir + File.separator + userName + File.separator;
        com.brivaro.doorbell.tools.file.FileHelper.createDirectory(path);
        path = path + sn + File.separator;
        return path;
    }

    private String loadImagesUrls(String fid, String bid) {
        return ICVSSUserModule.getInstance().getIcvss().brivaroGetAlarmFileUrl(fid, bid).toString();
    }

    private String getLocalAlarmPicTime(String alarmTime) {
        // The string always comes from String.valueOf on a long, so parseLong succeeds; the result
        // is 14 digits of local time, year through second, with no separators.
        Date date = new Date(Long.parseLong(alarmTime));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(date);
    }

    /**
     * Toggles one bean, redraws only that row, then rechecks whether every bean is selected so the
     * choose-all icon stays in step.
     */
    private void onDelSelected(int groupPosition, int childPosition, AlarmsBean alarmsBean) {
        alarmsBean.setSelected(!alarmsBean.isSelected());
        mAdapter.notifyChildChanged(groupPosition, childPosition);
        setSelected(isSelectAll());
    }

    /**
     * Returns false at the first unselected bean; with no groups it returns true.
     */
    private boolean isSelectAll() {
        for (DateGroupAlarmMsg msg : mData) {
            for (AlarmsBean bean : msg.getAlarmsBeanList()) {
                if (!bean.isSelected()) {
                    return false;
                }
            }
        }
        return true;
    }

    private void selectAll(boolean yes) {
        for (DateGroupAlarmMsg msg : mData) {
            for (AlarmsBean bean : msg.getAlarmsBeanList()) {
                bean.setSelected(yes);
            }
        }
        setSelected(yes);
    }

    /**
     * Only changes the choose-all icon; no bean's flag is touched.
     */
    private void setSelected(boolean isSelected) {
        if (isSelected) {
            mIvChooseAll.setImageResource(R.drawable.icon_check_surface_green);
        } else {
            mIvChooseAll.setImageResource(R.drawable.icon_check_surface_grey);
        }
    }

    /**
     * Runs after the 8000 ms timer armed in onAlarmListReq unless onAlarmList removes it first; it
     * hides the dialog and ends both refresh states as failed.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            dismissProgress(null);
            showToast("响应超时");
            if (mSrlMsg != null) {
                mSrlMsg.finishRefresh(false);
                mSrlMsg.finishLoadMore(false);
            }
        }
    };

    @Override
    public void onAlarmListReq() {
        // Only the first request of this activity shows the progress dialog, while every request
        // arms the timeout.
        if (firstInit) {
            loadProgress(R.string.loading);
            firstInit = false;
        }
        addTimer(8000, timeoutRunnable);
    }

    @Override
    public void onAlarmList(List<AlarmsBean> alarmsBeans) {
        dismissProgress(null);
        removeTimer(timeoutRunnable);
        if (mSrlMsg != null) {
            mSrlMsg.finishRefresh();
            // A null page or one shorter than the requested 20 means the end was reached: for
            // example 12 returned items disable further load-more, while exactly 20 keeps it
            // enabled.
            if (alarmsBeans == null || alarmsBeans.size() < 20) {
                mSrlMsg.finishLoadMoreWithNoMoreData();
            } else {
                mSrlMsg.finishLoadMore();
            }
        }
        if (alarmsBeans != null) {
            for (AlarmsBean alarmsBean : alarmsBeans) {
                // contains relies on AlarmsBean.equals, so a bean returned again by a later page
                // is skipped instead of added twice.
                if (!alarmList.contains(alarmsBean)) {
                    alarmList.add(alarmsBean);
                }
            }
        }
        parseData();
    }

    @Override
    public void onDelReq() {
        loadProgress(R.string.in_deling);
    }

    @Override
    public void onDelSuccess() {
        // Removes selected beans through the iterator, which avoids a
        // ConcurrentModificationException, then regroups and leaves edit mode; changeToNormalMode
        // clears the flags on the beans that remain.
        dismissProgress(null);
        Iterator<AlarmsBean> iterator = alarmList.iterator();
        while (iterator.hasNext()) {
            AlarmsBean next = iterator.next();
            if (next.isSelected()) {
                iterator.remove();
            }
        }
        parseData();
        changeToNormalMode();
    }
}
