/*
 * Shows the IR code-library file names for one device, lets the user narrow them by typed text, by
 * the device's type and by brand, and downloads the tapped file to the device. initView reads the
 * device from the intent, sets up the views and asks the presenter for the list; the presenter
 * answers through the onGetIrMakuFile and onUploadOrDownloadIrFile callbacks. After a successful
 * fetch, resetData fills listAll and the type and brand entries, then initDropdownMenu builds the
 * two menus and localSearch produces the first filtered list. Later search edits and brand picks
 * rerun filtData, which rebuilds filterList from listAll and hands it to the adapter.
 */
package com.peldelia.product.ir_fenghui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.utils.JsonUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.ProductAttrHelper;
import com.fentezo.uilibs.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.decoration.RecycleViewDivider;
import com.peldelia.R;
import com.peldelia.product.common.ptr.IrMakuFileListPtr;
import com.peldelia.product.ir_fenghui.adapter.MakuFileListAdapter;
import com.peldelia.product.ir_fenghui.adapter.MakuFileMenuAdapter;
import com.peldelia.product.ir_fenghui.contract.IrMakuFileContract;
import com.wdeo3601.dropdownmenu.DropDownMenu;

import java.util.ArrayList;
import java.util.List;

public class IrMakuFileListActivity extends BaseMvpActivity<IrMakuFileContract.Ptr> implements IrMakuFileContract.View {

    private MakuFileListAdapter makuFileListAdapter;
    private DropDownMenu mDropDownMenu;
    /**
     * The list handed to the adapter; filtData clears and refills it in place on every run.
     */
    private ArrayList<String> filterList = new ArrayList<>();
    /**
     * Scratch lists for the staged filters in filtData; each branch clears the ones it uses before
     * filling them.
     */
    private ArrayList<String> searchStrFilterList = new ArrayList<>();
    private ArrayList<String> tabText1FilterList = new ArrayList<>();
    private ArrayList<String> tabText2FilterList = new ArrayList<>();
    /**
     * Every fetched name that contains an underscore and splits into at least two parts; filtData
     * always starts from this list.
     */
    private ArrayList<String> listAll = new ArrayList<>();
    private Device device = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_ir_maku_file_list2);
    }

    @Override
    public IrMakuFileListPtr bindPresenter() {
        return new IrMakuFileListPtr(this);
    }


    @Override
    public void initView() {
        Intent intent = getIntent();
        // May be null when the extra is absent; the download click checks for that before using
        // it.
        device = intent.getParcelableExtra("device");

        // Views are bound before the adapter and the search listener use them, and the fetch comes
        // last so its callbacks find the adapter ready.
        findViewById();
        initRecyclerView();

        initSearch();
        getTabs();

        IrMakuFileContract.Ptr presenter = getPresenter();
        presenter.getIrMakuFile();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // device is read only in initView, so a new intent here does not change the device already
        // in use.
        setIntent(intent);
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public boolean useBaseTitle() {
        return false;
    }

    private ImageView ivBack, ivSearch;
    private EditText edtSearch;

    private void findViewById() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        mDropDownMenu = (DropDownMenu) findViewById(R.id.dropdown_menu);
    }

    private void initRecyclerView() {
        makuFileListAdapter = new MakuFileListAdapter();
        // The empty layout shows whenever filterList is empty, for example before the fetch
        // returns or when nothing matches.
        makuFileListAdapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.app_layout_empty, null));
        // Only taps on the download icon reach the child-click listener set in initListener.
        makuFileListAdapter.addChildClickViewIds(R.id.ivDownload);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(makuFileListAdapter);
    }

    /**
     * The adapter is updated on the UI thread.
     */
    private void refreshAdapter() {
        if (makuFileListAdapter != null) {
            runOnUiThread(() -> makuFileListAdapter.setList(filterList));
        }
    }


    @Override
    protected void initListener() {
        ivBack.setOnClickListener(v -> {
            onBackPressed();
        });

        makuFileListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (device == null) {
                ToastUtil.getInstance().showToast(getApplicationContext(), "device 不能为 null");
                return;
            }
            // position indexes the adapter's current data, which is filterList, so the name is the
            // one shown in the filtered row.
            String name = (String) adapter.getItem(position);
            IrMakuFileContract.Ptr presenter = getPresenter();
            // The presenter reports progress and success through onUploadOrDownloadIrFileLoading
            // and onUploadOrDownloadIrFileSuccess.
            presenter.uploadOrDownloadIrFile(device.getDeviceId(), "download", name);
        });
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
            public void afterTextChanged(Editable s) {
                // Trimming makes whitespace-only input count as empty, which selects the no-search
                // branches of filtData.
                searchStr = s.toString().trim();
                // Filtering runs here on the UI thread, so the shared filter lists have a single
                // writer.
                localSearch();
                refreshAdapter();
            }
        });
    }

    private List<String> mTabs = new ArrayList<>();

    private void getTabs() {
        // Index 0 is the type tab and index 1 the brand tab; currentTab and the popup order in
        // initDropdownMenu rely on this order.
        mTabs.add("类型");
        mTabs.add("品牌");
    }

    /**
     * Stays -1 until a menu is first shown, and while it is -1 a menu item click only closes the
     * menu.
     */
    private int currentTab = -1;

    private void initDropdownMenu() {
        mDropDownMenu.setOnMenuStateChangeListener(new DropDownMenu.OnMenuStateChangeListener() {
            @Override
            public void onMenuShow(int currentTab) {
                // 显示时记录当前状态
                IrMakuFileListActivity.this.currentTab = currentTab;
            }

            @Override
            public void onMenuClose() {
            }

        });

        // Cleared so the popups pair one-to-one with mTabs: the type list first, then the brand
        // list.
        mPopupViews.clear();
        addPopupMenuView(listType);
        addPopupMenuView(listProducer);
        mDropDownMenu.setupDropDownMenu(mTabs, mPopupViews);

        // Sets the tab labels to the device type and to "品牌" until a brand is picked.
        setTabText();
    }


    private void addPopupMenuView(List<String> data) {
        RecyclerView popupView = new RecyclerView(getActivity());
        popupView.setLayoutManager(new LinearLayoutManager(getActivity()));
        MakuFileMenuAdapter adapter = new MakuFileMenuAdapter(data);
        adapter.setOnItemClickListener((adapter1, view, groupPosition) -> {
            mDropDownMenu.closeMenu();
            // A type pick stores its position and text but does not refilter, so it takes effect
            // on the next search edit or brand pick. A brand pick refilters at once; picking "不限"
            // at position 0 sets positionTab2 to 0, so filtData skips the brand test.
            if (currentTab == 0) {
                positionTab1 = groupPosition;
                tabText1 = listType.get(groupPosition);
                mDropDownMenu.setTabText(listType);
            } else if (currentTab == 1) {
                positionTab2 = groupPosition;
                tabText2 = listProducer.get(groupPosition);
                mDropDownMenu.setTabText(listProducer);
                setTabText();
                localSearch();
                refreshAdapter();
            }

        });
        popupView.setAdapter(adapter);
        mPopupViews.add(popupView);
    }


    List<View> mPopupViews = new ArrayList<>();
    List<String> tabTexts = new ArrayList<>();

    private void setTabText() {
        tabTexts.clear();
        tabTexts.add(tabText1);
        tabTexts.add(tabText2);
        mDropDownMenu.setTabText(tabTexts);
    }

    private ArrayList<String> listType = new ArrayList<>();
    private ArrayList<String> listProducer = new ArrayList<>();


    /**
     * 本地筛选
     */
    String tabText1 = "";
    /**
     * Starts as the tab title; filtData ignores it while positionTab2 is 0.
     */
    String tabText2 = "品牌";
    String searchStr = "";
    int positionTab1 = 0;
    int positionTab2 = 0;

    private void filtData() {
        // Four branches cover the two conditions: whether search text is present and whether a
        // brand other than position 0 is chosen. Every branch keeps only names containing
        // tabText1, so an empty tabText1 yields an empty list. Example: listAll ["TV_A_1",
        // "TV_B_2", "FAN_A_3"], tabText1 "TV", brand "A" at position 1, no search text: the type
        // step keeps "TV_A_1" and "TV_B_2", and the brand step keeps "TV_A_1".
        if (TextUtils.isEmpty(searchStr) && positionTab2 == 0) {
            filterList.clear();
            for (String s : listAll) {

                if (!TextUtils.isEmpty(tabText1) && s.contains(tabText1)) {
                    filterList.add(s);
                }
            }
        } else if (TextUtils.isEmpty(searchStr) && positionTab2 != 0) {
            filterList.clear();
            tabText1FilterList.clear();
            tabText2FilterList.clear();
            for (String s : listAll) {
                if (!TextUtils.isEmpty(tabText1) && s.contains(tabText1)) {
                    tabText1FilterList.add(s);
                }
            }

            for (String s : tabText1FilterList) {
                if (!TextUtils.isEmpty(tabText2) && s.contains(tabText2)) {
                    tabText2FilterList.add(s);
                }
            }
            filterList.addAll(tabText2FilterList);
        } else if (!TextUtils.isEmpty(searchStr) & positionTab2 == 0) {
            // The search text is applied first and the type second; all tests are substring
            // matches on the whole name combined by AND, so their order does not change the
            // result.
            filterList.clear();
            searchStrFilterList.clear();
            tabText1FilterList.clear();
            for (String s : listAll) {
                if (!TextUtils.isEmpty(searchStr) && s.contains(searchStr)) {
                    searchStrFilterList.add(s);
                }
            }
            for (String s : searchStrFilterList) {
                if (!TextUtils.isEmpty(tabText1) && s.contains(tabText1)) {
                    tabText1FilterList.add(s);
                }
            }
            filterList.addAll(tabText1FilterList);
        } else if (!TextUtils.isEmpty(searchStr) & positionTab2 != 0) {
            filterList.clear();
            searchStrFilterList.clear();
            tabText1FilterList.clear();
            tabText2FilterList.clear();
            for (String s : listAll) {
                if (!TextUtils.isEmpty(searchStr) && s.contains(searchStr)) {
                    searchStrFilterList.add(s);
                }
            }
            for (String s : searchStrFilterList) {
                if (!TextUtils.isEmpty(tabText1) && s.contains(tabText1)) {
                    tabText1FilterList.add(s);
                }
            }
            for (String s : tabText1FilterList) {
                if (!TextUtils.isEmpty(tabText2) && s.contains(tabText2)) {
                    tabText2FilterList.add(s);
                }
            }
            filterList.addAll(tabText2FilterList);
        }
        // Closes the progress dialog, because the first filter run comes from the fetch success
        // path.
        dismissProgress(null);
    }

    private void localSearch() {

        LogHelper.d("筛选条件：searchStr = " + searchStr + "   positionTab1 = " + positionTab1 + "   positionTab2 = " + positionTab2 + "   tabText1 = " + tabText1 + "   tabText2 = " + tabText2);
        filtData();
        refreshAdapter();
    }

    ArrayList<IrMakuFile> listIrMakuFile = new ArrayList<>();

    @Override
    public void onGetIrMakuFileFailure(String meg) {
        dismissProgress(null);
        ToastUtil.getInstance().showToast(getApplicationContext(), meg);
    }

    @Override
    public void onGetIrMakuFileLoading() {
        loadProgress("正在获取码库文件");
    }

    @Override
    public void onGetIrMakuFileSuccess(String result) {
        dismissProgress(dialog -> {
            // A blank or non-JSON result keeps the previous listIrMakuFile, and the menus and
            // filtering still run on it.
            if (!TextUtils.isEmpty(result.trim()) && JsonUtils.isJSONString(result)) {
                listIrMakuFile.clear();
                // Gson maps each object's "name" field onto IrMakuFile.name.
                listIrMakuFile.addAll(new Gson().fromJson(result, new TypeToken<ArrayList<IrMakuFile>>() {
                }.getType()));
            }
            // resetData must run first so listType, listProducer and tabText1 are filled before
            // the menus are built and the list is filtered.
            resetData(listIrMakuFile);
            initDropdownMenu();
            localSearch();
        });
    }

    @Override
    public void onUploadOrDownloadIrFileLoading() {
        loadProgress("下载中");
    }

    @Override
    public void onUploadOrDownloadIrFileSuccess() {
        dismissProgress(dialog -> {
            ToastUtil.getInstance().showToast(getApplicationContext(), "下载成功");
            // The screen closes only after the dialog is dismissed, so the success toast and the
            // dismissal come first.
            finish();
        });
    }

    private void resetData(ArrayList<IrMakuFile> fileList) {
        // 品牌
        listProducer.add("不限");

        for (IrMakuFile irMakuFile : fileList) {
            try {
                String dataFileName = irMakuFile.name;
                if (!TextUtils.isEmpty(dataFileName) && dataFileName.contains("_")) {
                    String[] split = dataFileName.split("_");
                    // The second underscore-separated part is taken as the brand: "TV_A_1" gives
                    // "A". For "TV_" the split gives only ["TV"], so indexing throws, the
                    // exception is logged, and the name never reaches listAll.
                    String producer = split[1];
                    if (!listProducer.contains(producer)) {
                        listProducer.add(producer);
                    }
                    // Names without an underscore are never added, so they never appear in the
                    // list.
                    listAll.add(dataFileName);
                }
            } catch (Exception e) {
                LogHelper.e(e.toString());
            }
        }

        filterListToType();
    }

    private void filterListToType() {
        // 类型
        listType.add(ProductAttrHelper.getDeviceTypeByAttr(device.getDeviceAttr()));
        // The type menu holds a single entry, the device's type derived from its attributes, and
        // tabText1 takes the same value so filtData keeps only names containing it.
        tabText1 = ProductAttrHelper.getDeviceTypeByAttr(device.getDeviceAttr());
    }

    /**
     * Holds only the name, so any other fields in the fetched JSON are dropped during parsing.
     */
    public static class IrMakuFile {
        public String name;
    }

}
