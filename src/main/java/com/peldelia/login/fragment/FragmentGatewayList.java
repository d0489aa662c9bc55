/*
 * Shows the user's gateways in a pull-to-refresh list that can be searched and swiped, and drives
 * a presenter that fetches the list, scans the network, logs in and unbinds. Presenter results
 * fill mData, then filerData copies the entries that match the search text into filters. The
 * adapter, the swipe menu, the click handlers and getGatewaysFromServer all read filters by
 * position. While the fragment is visible, each successful fetch schedules another fetch after 10
 * s on uiHandler, and each newly scanned gateway schedules another scan after 8 s. Hiding or
 * pausing the fragment stops the scanner and removes both callbacks, and the host activity's
 * isFirstInit flag controls the loading and tip dialogs until the first list result arrives.
 */
package com.peldelia.login.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.cache.IsLanCache;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.logs.Utils;
import com.fentezo.baselib.udp.BwGatewayScanner;
import com.fentezo.baselib.utils.SizeUtils;
import com.fentezo.baselib.utils.SystemUtils;
import com.fentezo.baselib.utils.WifiUtils;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.fragment.BaseMvpFragment;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.peldelia.MainActivity;
import com.peldelia.R;
import com.peldelia.login.GatewayListAndOtherDevActivity;
import com.peldelia.login.adpter.GatewayListAdapter;
import com.peldelia.login.contract.FragmentGatewayListContract;
import com.peldelia.login.ptr.FragmentGatewayListPtr;
import com.peldelia.push.OfflinePushData;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FragmentGatewayList extends BaseMvpFragment<FragmentGatewayListContract.Ptr> implements FragmentGatewayListContract.View {

    static String TAG = "FragmentGatewayList";
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.ivSearch)
    ImageView ivSearch;
    @BindView(R.id.search_layout)
    RelativeLayout searchLayout;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.rv_gateway)
    SwipeRecyclerView mRvGateway;
    @BindView(R.id.cl_no_data)
    ConstraintLayout mClNoData;
    @BindView(R.id.srl_gateway)
    SmartRefreshLayout mSrlGateway;

    private GatewayListAdapter mAdapter;

    /**
     * Full list from the last server or database result; it is never shown directly, only copied
     * into filters through filerData.
     */
    private final List<Gateway> mData = new ArrayList<>();
    /**
     * The subset of mData that matches the search text; the adapter holds this same list object,
     * so it is cleared and refilled in place and then followed by a notify call.
     */
    private final List<Gateway> filters = new ArrayList<>();
    /**
     * Set from the swipe-menu row before the unbind dialog opens, and kept together with removePos
     * until onUnBindOrQuitSuccess logs them.
     */
    private String removeMac = "";
    private int removePos = -1;

    public static FragmentGatewayList newInstance() {
        Bundle args = new Bundle();
        FragmentGatewayList fragment = new FragmentGatewayList();
        fragment.setArguments(args);
        Log.d(TAG, "------------ newInstance -------------");
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "------------ onCreate -------------");
    }

    @Override
    public FragmentGatewayListContract.Ptr bindPresenter() {
        return new FragmentGatewayListPtr(this);
    }

    @Override
    protected void initView(View view) {
        // Returns early once hasInitView reports true, so the layout manager, swipe menu and
        // adapter are set up only once for a view.
        if (hasInitView()) return;

        initAdapter();
    }

    private void initAdapter() {
        //关闭加载更多功能
        mSrlGateway.setEnableLoadMore(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getSelfActivity());
        mRvGateway.setLayoutManager(layoutManager);
        createItemMenu();
        // The adapter is given filters itself, so later changes to filters appear after
        // notifyDataSetChanged without creating a new adapter.
        mAdapter = new GatewayListAdapter(getSelfActivity(), R.layout.app_list_item_gateway, filters);
        mRvGateway.setAdapter(mAdapter);
    }

    private void createItemMenu() {
        // Runs for each row: it builds one 100 dp by 100 dp red item on the right side, and its
        // label depends on whether the row's privilege is 0.
        mRvGateway.setSwipeMenuCreator((swipeLeftMenu, swipeRightMenu, position) -> {
            int width = SizeUtils.dp2px(getSelfActivity(), 100);
            int height = SizeUtils.dp2px(getSelfActivity(), 100);

            SwipeMenuItem deleteItem = new SwipeMenuItem(getSelfActivity());
            deleteItem.setText(filters.get(position).getPrivilege() == 0 ? "解散网关" : "退出网关");
            deleteItem.setTextColor(0xffffffff);
            deleteItem.setHeight(height);
            deleteItem.setWidth(width);
            deleteItem.setBackgroundColor(0xffff0000);

            swipeRightMenu.addMenuItem(deleteItem);
        });

        mRvGateway.setOnItemMenuClickListener((menuBridge, position) -> {
            // The menu is closed first; position indexes filters, so it matches the visible row
            // even while a search is active.
            menuBridge.closeMenu();
            Gateway item = filters.get(position);
            removeMac = item.getMac();
            removePos = position;
            showUnBindDialog(removeMac, item.getPrivilege());
        });
    }

    /**
     * Privilege 0 sends unBindGateway and any other value sends quitGateway, each with the
     * password typed into the dialog.
     */
    private void showUnBindDialog(String mac, int privilege) {
        String msg = (privilege == 0 ? "是否解散该家庭网关？" : "是否退出该家庭网关？");
        EditDialog dialog = PopViewHelper.getEditPopDialog(getSelfActivity());
        dialog
                .setTitle(getString(R.string.tip))
                .setEditHint("请输入登录密码")
                .setTip(msg)
                .setOnNegativeClick(getString(R.string.cancel), (dialog1, which) -> dialog1.dismiss())
                .setOnPositiveClick(getString(R.string.confirm), (dialog1, which) -> {
                    // Reads from the outer EditDialog because the click callback only receives the
                    // dialog interface.
                    String pwd = dialog.getEditStr();
                    // An empty password shows a toast and returns without dismissing, so the
                    // dialog stays open for another try.
                    if (TextUtils.isEmpty(pwd)) {
                        showToast(getString(R.string.could_not_empty));
                        return;
                    }
                    dialog1.dismiss();
                    if (privilege == 0) {
                        getPresenter().unBindGateway(mac, pwd);
                    } else {
                        getPresenter().quitGateway(mac, pwd);
                    }
                });
        dialog.show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "------------ setUserVisibleHint -------------" + isVisibleToUser);
        if (isVisibleToUser) {
            initData();
        } else {
            BwGatewayScanner.stopScan();
            if (uiHandler != null) {
                uiHandler.removeCallbacks(autoRefreshGwList);
                uiHandler.removeCallbacks(scanGwRunnable);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "------------ onPause -------------");
        if (mRvGateway != null) {
            mRvGateway.smoothCloseMenu();
        }
        BwGatewayScanner.stopScan();
        if (uiHandler != null) {
            uiHandler.removeCallbacks(autoRefreshGwList);
            uiHandler.removeCallbacks(scanGwRunnable);
        }
    }

    @Override
    protected void initListener() {
        initSearch();
        // A pull-to-refresh starts both a server fetch and a network scan.
        mSrlGateway.setOnRefreshListener(refreshLayout -> refreshGatewayList());
        //点击item进行登录。
        mAdapter.setItemClickListener((adapter, holder, view, position) -> {
            Gateway item = filters.get(position);
            getPresenter().loginGateway(item.getMac());
        });

        mAdapter.addChildClickListener(R.id.tv_gateway_mac, (adapter, holder, view, position) -> {
            // Reads the row through the adapter's data, which is the filters list.
            Gateway item = (Gateway) adapter.getData().get(position);

            SystemUtils.copyTextToClipboard(getSelfActivity(), item.getMac(), () -> {
                ToastUtil.getInstance().showToast(getSelfActivity(), "Mac已复制到剪贴板");
            });
        });

    }

    @Override
    protected void initData() {
        Log.d(TAG, "------------ initData -------------");
        // Only runs once the view exists and the fragment is visible; with mData cleared,
        // filerData leaves filters empty whatever the keyword, before the fresh fetch starts.
        if (hasInitView() && getUserVisibleHint()) {
            mData.clear();
            filerData(edtSearch.getText().toString().trim());
            refreshGatewayList();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.app_activity_gateway_list;
    }

    @Override
    public void refreshUI() {
        Log.d(TAG, "------------ refreshUI -------------");
        // The empty-state view is shown only when filters is empty, so a search with no matches
        // also shows it.
        if (filters.size() > 0) {
            mClNoData.setVisibility(View.GONE);
            mTvTip.setVisibility(View.VISIBLE);
            mRvGateway.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        } else {
            mTvTip.setVisibility(View.GONE);
            mRvGateway.setVisibility(View.GONE);
            mClNoData.setVisibility(View.VISIBLE);
        }
        // While isFirstInit is true the no-data view stays hidden even for an empty list; list
        // results set the flag to false before they call refreshUI.
        if (((GatewayListAndOtherDevActivity)getSelfActivity()).isFirstInit){
            mClNoData.setVisibility(View.GONE);
        }
    }

    /**
     * The runnables are kept as fields so the same instances can be passed to removeCallbacks.
     */
    private final Runnable autoRefreshGwList = () -> getPresenter().getGatewayList();
    private final Runnable scanGwRunnable = () -> getPresenter().scanGateway(WifiUtils.getInstance(getSelfActivity()).isWifiEnable());

    private void scanGateways() {
        if (uiHandler == null) return;
        // Removes any pending delayed scan before scanning now, so a delayed scan does not follow
        // right after this one.
        uiHandler.removeCallbacks(scanGwRunnable);
        getPresenter().scanGateway(WifiUtils.getInstance(getSelfActivity()).isWifiEnable());
    }

    public void refreshGatewayList() {
        // Does nothing while uiHandler is null; otherwise it cancels the pending automatic fetch,
        // then fetches and scans at once.
        if (uiHandler == null) return;
        uiHandler.removeCallbacks(autoRefreshGwList);
        getPresenter().getGatewayList();
        scanGateways();
    }

    @Override
    public void onBindGatewayRequest() {
        loadProgress(R.string.app_gateway_binding);
    }

    @Override
    public void onBindGateway() {
        dismissProgress(dialog -> {
            // The list is reloaded only after the progress dialog has been dismissed.
            refreshGatewayList();
        });
    }

    @Override
    public void onScannedGateway(Gateway gateway, boolean isNewGw) {
        if (isNewGw) {
            // Only a new gateway posts the next scan; a scan result with isNewGw false posts
            // nothing, and each new gateway posts its own delayed scan.
            uiHandler.postDelayed(scanGwRunnable, 8 * 1000);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetGatewayList() {
        if (((GatewayListAndOtherDevActivity)getSelfActivity()).isFirstInit){
            loadProgress(R.string.app_loading);
        }
    }

    @Override
    public void onGetGatewayListSuccess(List<Gateway> list) {
        // Posted first, so the list polls every 10 s while the fragment is visible, until hiding,
        // pausing or a manual refresh removes it.
        uiHandler.postDelayed(autoRefreshGwList, 10 * 1000);
        if (((GatewayListAndOtherDevActivity)getSelfActivity()).isFirstInit){
            dismissProgress(null);
        }
        if (mSrlGateway != null) {
            mSrlGateway.finishRefresh(true);
        }
        mData.clear();
        mData.addAll(list);
        // Applies the current search text again, so a refresh does not undo the user's filter.
        filerData(edtSearch.getText().toString().trim());
        ((GatewayListAndOtherDevActivity)getSelfActivity()).isFirstInit=false;
        refreshUI();
        //初始化网关后进行处理猫眼离线信息的存储
        OfflinePushData.CatEyePush catEyePush = OfflinePushData.getInstance().getCatEyePush();
        // A pending offline push is handled once: it logs in to that push's gateway, and
        // setHasDeal(true) stops later list results from repeating the login.
        if (catEyePush != null && !catEyePush.isHasDeal()) {
            LogUtils.d("有待处理的猫眼离线推送");
            String gatewayMac = catEyePush.getGatewayMac();
            getPresenter().loginGateway(gatewayMac);
            catEyePush.setHasDeal(true);
        }
    }

    @Override
    public void onGetGatewayListFailed(String tips) {
        // The progress dialog is always dismissed; on the first load the error shows as a tip
        // dialog, otherwise only the refresh animation ends as failed, and then the cached list is
        // loaded from the database.
        dismissProgress(null);
        if (((GatewayListAndOtherDevActivity)getSelfActivity()).isFirstInit){
            showTipDialog(tips);
        }else {
            if (mSrlGateway != null) {
                mSrlGateway.finishRefresh(false);
            }
        }
        ((GatewayListAndOtherDevActivity)getSelfActivity()).isFirstInit=false;
        //请求失败，刷新本地缓存。
        queryGatewayFromDB();
    }

    @Override
    public void onRequestTimeout() {
        super.onRequestTimeout();
        if (mSrlGateway != null) {
            mSrlGateway.finishRefresh(false);
        }
    }

    @Override
    public void onGatewayListFromDB(List<Gateway> list) {
        mData.clear();
        // A null list is treated as empty, which leaves filters empty and shows the no-data view.
        if (list != null) {
            mData.addAll(list);
        }
        filerData(edtSearch.getText().toString().trim());
        ((GatewayListAndOtherDevActivity)getSelfActivity()).isFirstInit=false;
        refreshUI();
    }

    @Override
    public void onLoginGateway() {
        loadProgress(R.string.app_login_gateway);
    }

    @Override
    public void onLoginGatewaySuccess(int errCode, boolean firstLogin, String msg, boolean isLan) {
        dismissProgress(dialog -> {
            // The LAN flag is stored before the main activity starts, once the progress dialog has
            // closed.
            IsLanCache.getInstance().setLan(isLan);
            toMainActivity();
        });
    }

    private void toMainActivity() {
        startActivity(new Intent(getSelfActivity(), MainActivity.class));
    }

    @Override
    public void onLoginGatewayFailed(String msg) {
        dismissProgress(dialog -> {
            showTipDialog(msg);
        });
    }

    @Override
    public void onUnBindOrQuitGatewayReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onUnBindOrQuitSuccess() {
        LogUtils.e("解散或退出网关成功 ======== mac = " + removeMac + ", ======== position = " + removePos);
        dismissProgress(null);
		// The list is fetched again instead of removing the row locally.
		refreshGatewayList();
    }

    @Override
    public List<Gateway> getGatewaysFromServer() {
        // Returns the live filtered list held by the adapter, not a copy.
        return filters;
    }

    public void queryGatewayFromDB() {
        getPresenter().queryGatewayFromDB();
    }

    public void bindGateway(String mac) {
        getPresenter().bindGateway(mac);
    }

    private void initSearch() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Each edit starts a new thread that posts the filtering and the adapter
                // notification back to the UI thread.
                final String keyword = editable.toString();
                // Utils.runOnUiThread keeps the filtering and the notify call on the UI thread,
                // which is the thread that reads filters in every other path.
                new Thread(() -> {
                    Utils.runOnUiThread(() -> {
                        filerData(keyword);
                        mAdapter.notifyDataSetChanged();
                    });
                }).start();
            }
        });
    }

    private void filerData(String keyword) {
        // An empty keyword copies all of mData. Otherwise the match is a case-sensitive substring
        // test on name or MAC, and order is kept: "A1" matches MAC "00:A1:02" but not "00:a1:02".
        if (TextUtils.isEmpty(keyword)) {
            filters.clear();
            filters.addAll(mData);
        } else {
            filters.clear();
            for (Gateway gateway : mData) {
                String name = gateway.getDeviceName();
                String mac = gateway.getMac();
                if (name.contains(keyword) || mac.contains(keyword)) {
                    filters.add(gateway);
                }
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "------------ onHiddenChanged -------------");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "------------ onAttach -------------");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "------------ onViewCreated -------------");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "------------ onStart -------------");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "------------ onResume -------------");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "------------ onStop -------------");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "------------ onDetach -------------");
    }
}
