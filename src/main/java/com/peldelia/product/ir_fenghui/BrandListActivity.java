/*
 * Lists the infrared brands for one type id, sorted and grouped by letter, with a search box, a
 * letter side bar and a sticky letter header. Loading the brands and each search run on background
 * threads; both rebuild brandList under listLock and pass a copy to the adapter on the UI thread.
 * MyScrollListener moves and relabels the sticky header as the list scrolls. Tapping a brand opens
 * the screen ProductControlUI picks for the type's attribute, passing the brand and parent device
 * as JSON. A RESULT_OK reply with data from that screen is handed back to this screen's caller,
 * and this screen finishes.
 */
package com.peldelia.product.ir_fenghui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.BrandType;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.peldelia.R;
import com.peldelia.helper.ProductControlUI;
import com.peldelia.product.ir_fenghui.adapter.BrandListAdapter;
import com.peldelia.product.ir_fenghui.util.IRDeviceBrandUtil;
import com.peldelia.widgets.PinYinKit;
import com.peldelia.widgets.WaveSideBar;

import java.util.ArrayList;

public class BrandListActivity extends BaseMvpActivity {

    private BrandListAdapter brandListAdapter;
    private EditText edtSearch;
    private ImageView ivSearch;
    private WaveSideBar waveSideBar;
    private TextView mTvIndex;
    private LinearLayout mLlIndex;
    private LinearLayoutManager layoutManager;
    private String typeName;
    private int typeId;
    /**
     * brandList holds the latest (possibly filtered) result; brandListAll keeps the full sorted
     * list that filtering starts from.
     */
    private ArrayList<BrandType.Brand> brandList = null;
    private ArrayList<BrandType.Brand> brandListAll = null;
    /**
     * Guards brandList and brandListAll, which the load thread and every search thread rewrite.
     */
    private final Object listLock = new Object();
    private Device device = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_brand_list);
    }

    @Override
    public void initView() {
        // The parent device arrives as JSON and is re-serialized unchanged into the extras of the
        // next screen.
        Intent intent = getIntent();
        String deviceStr = intent.getStringExtra("device");
        device = new Gson().fromJson(deviceStr, Device.class);

        typeName = getIntent().getStringExtra("typeName");
        // typeId defaults to 0 when the extra is missing, and it is used for the brand lookup as
        // given.
        typeId = getIntent().getIntExtra("typeId", 0);
        setTitle("选择品牌");
        findViewById();
        // The adapter must exist before getData, whose UI-thread callback calls setList on it.
        initRecyclerView();
        brandList = new ArrayList<>();
        brandListAll = new ArrayList<>();
        initSearch();
        getData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it; the extras read in initView
        // are not read again.
        setIntent(intent);
    }

    private void findViewById() {
        edtSearch = findViewById(R.id.edtSearch);
        ivSearch = findViewById(R.id.ivSearch);
        waveSideBar = findViewById(R.id.waveSideBar);
        mTvIndex = findViewById(R.id.tv_index);
        mLlIndex = findViewById(R.id.ll_index);
    }

    private void getData() {
        loadProgress("数据初始化中");
        new Thread(() -> {
            Log.d("PermissionActivity", "getData: -------------------- typeId = " + typeId);
            // The brand lookup runs off the UI thread; a progress dialog covers it until the UI
            // callback dismisses it.
            ArrayList<BrandType.Brand> intentBrandList = IRDeviceBrandUtil.getInstance(getActivity()).getBrandList(typeId);
            ArrayList<BrandType.Brand> shown;
            synchronized (listLock) {
                initSortLetterData(intentBrandList);
                // The adapter gets its own copy, so a later search that clears brandList does not
                // change the list on screen.
                shown = new ArrayList<>(brandList);
            }
            if (intentBrandList == null) {
                Log.d("PermissionActivity", "getData: -------------------- intentBrandList 是 null");
            } else {
                Log.d("PermissionActivity", "getData: -------------------- intentBrandList = " + intentBrandList.size());
            }
            runOnUiThread(() -> {
                brandListAdapter.setList(shown);
                dismissProgress(null);
            });

        }).start();
    }

    @Override
    protected void initListener() {
        // Clicks do nothing while typeName is empty; otherwise the tapped brand is given this
        // screen's typeName and typeId before being sent on.
        brandListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (!TextUtils.isEmpty(typeName)) {
                    BrandType.Brand brand = (BrandType.Brand) adapter.getItem(position);
                    String deviceAttrByIRTypeId = IRDeviceBrandUtil.getInstance(getActivity()).getDeviceAttrByIRTypeId(typeId);
                    Class cls = ProductControlUI.findIRMatchtingCls(deviceAttrByIRTypeId);
                    Intent intent = new Intent(getActivity(), cls);
                    brand.typeName = typeName;
                    brand.typeId = typeId;
                    intent.putExtra("brand", new Gson().toJson(brand));
                    intent.putExtra("device", new Gson().toJson(device));
                    LogUtils.d("================" + brand.typeId );
                    // The reply comes back under REQUEST_CODE_ADD_IR_DEVICE and is handled in
                    // onActivityResult.
                    startActivityForResult(intent, BWRequestCode.REQUEST_CODE_ADD_IR_DEVICE);
                }
            }
        });

        waveSideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                int position = -1;

                try {
                    // Only the first character of the side-bar entry is matched; -1 means no item
                    // has that letter, so nothing scrolls, and any exception is printed and
                    // ignored.
                    position = PinYinKit.getPositionForSection(brandListAdapter.getData(), index.charAt(0));
                    if (position != -1) {
                        layoutManager.scrollToPositionWithOffset(position, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    private void initRecyclerView() {
        brandListAdapter = new BrandListAdapter();
        // The empty view is shown whenever the adapter's list is empty, for example when the
        // lookup returned null.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.app_layout_empty, null);
        brandListAdapter.setEmptyView(emptyView);
        layoutManager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(brandListAdapter);
        recyclerView.addOnScrollListener(new MyScrollListener());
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
            public void afterTextChanged(Editable editable) {
                // Every text change starts its own thread; listLock makes the filters run one
                // after another, and the copy each one hands to the adapter is taken under the
                // lock.
                loadProgress("搜索中...");

                new Thread(() -> {
                    ArrayList<BrandType.Brand> shown;
                    synchronized (listLock) {
                        filerData(editable.toString());
                        shown = new ArrayList<>(brandList);
                    }
                    runOnUiThread(() -> {
                        // The list is scrolled back to the top before the new results are shown.
                        layoutManager.scrollToPositionWithOffset(0, 0);
                        brandListAdapter.setList(shown);
                        dismissProgress(null);
                    });
                }).start();

            }
        });
    }

    private void initSortLetterData(ArrayList<BrandType.Brand> list) {
        // A null list leaves both lists as they were, which on the first load means both stay
        // empty.
        if (list != null) {
            brandList.clear();
            brandListAll.clear();
            // filledData is called twice, so brandList and brandListAll are filled from two
            // separate results rather than sharing one list.
            brandList.addAll(PinYinKit.filledData(list));
            brandListAll.addAll(PinYinKit.filledData(list));
            Log.d("PermissionActivity", "getData: -------------------- 排序成功");
        }
    }

    private void filerData(String filterStr) {
        // An empty filter restores the full sorted list.
        if (TextUtils.isEmpty(filterStr)) {
            brandList.clear();
            brandList.addAll(brandListAll);
        } else {
            brandList.clear();
            for (BrandType.Brand brand : brandListAll) {
                String name = brand.brandName;
                // A brand is kept if its name contains the text, or if its PinYinKit.getPingYin
                // form starts with the text as typed or in upper case; for "ab", both "ab" and
                // "AB" are tried as prefixes.
                if (name.indexOf(filterStr.toString()) != -1 ||
                        PinYinKit.getPingYin(name).startsWith(filterStr.toString())
                        || PinYinKit.getPingYin(name).startsWith(filterStr.toUpperCase()
                        .toString()) || name.contains(filterStr)) {
                    brandList.add(brand);
                }
            }
        }
        // initLetter is run on the filtered list before its copy is handed to the adapter.
        PinYinKit.initLetter(brandList);
    }

    @Override
    public IPresenter bindPresenter() {
        // No presenter is used by this screen.
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && null != data) {
            switch (requestCode) {
                case BWRequestCode.REQUEST_CODE_ADD_IR_DEVICE:
                    // The reply data is forwarded unchanged, so this screen and the screen it
                    // opened both close and the caller sees the same result.
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }

    /**
     * Drives the sticky letter header mLlIndex from the first visible item and the item just below
     * it.
     */
    private class MyScrollListener extends RecyclerView.OnScrollListener {
        private int mFlowHeight = 0;

        //当前顶部item的position
        private int mCurrentPosition = -1;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (mLlIndex != null || mFlowHeight < 1) {
                // Refreshes the header height, which onScrolled uses as the point where the next
                // header starts pushing it up.
                mFlowHeight = mLlIndex.getMeasuredHeight();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            int topPosition = layoutManager.findFirstVisibleItemPosition();
            View view = layoutManager.findViewByPosition(topPosition + 1);
            if (view != null) {
                // When the next item is a letter header whose top is within the sticky header's
                // height, the sticky header is pushed up by the overlap; with height 40 and top 25
                // it moves to -15, and otherwise it rests at 0.
                if (view.getTop() <= mFlowHeight && brandListAdapter.getData().get(topPosition + 1).isLetter) {
                    mLlIndex.setY(view.getTop() - mFlowHeight);
                } else {
                    mLlIndex.setY(0);
                }
            }
            mCurrentPosition = topPosition;
            if (brandListAdapter.getData().size() > 0) {
                // The header shows the sortLetters of the top visible item, and it is hidden while
                // the list is empty.
                mTvIndex.setText(brandListAdapter.getData().get(mCurrentPosition).sortLetters);
                mLlIndex.setVisibility(View.VISIBLE);
            } else {
                mLlIndex.setVisibility(View.GONE);
            }
        }
    }

}
