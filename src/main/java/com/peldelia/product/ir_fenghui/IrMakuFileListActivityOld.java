/*
 * Shows code-library file names fetched by the presenter, lets the user narrow them by search text
 * and by two drop-down menus (type and brand), and asks the presenter to download a tapped file to
 * the device from the launching intent. initView reads the device, builds the views and tab
 * titles, then requests the files. onGetIrMakuFileSuccess parses the JSON, resetData fills listAll
 * and the brand menu, initDropdownMenu builds the popups, and the adapter first shows listAll.
 * After that, each text change or menu pick updates searchStr, positionTab1/2 and tabText1/2, then
 * localSearch rebuilds filterList and refreshUi hands it to the adapter.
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
import com.fentezo.uilibs.utils.ToastUtil;
import com.google.gson.Gson;
import com.luck.picture.lib.decoration.RecycleViewDivider;
import com.peldelia.R;
import com.peldelia.product.common.ptr.IrMakuFileListPtr;
import com.peldelia.product.ir_fenghui.adapter.MakuFileListAdapter;
import com.peldelia.product.ir_fenghui.adapter.MakuFileMenuAdapter;
import com.peldelia.product.ir_fenghui.contract.IrMakuFileContract;
import com.wdeo3601.dropdownmenu.DropDownMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * 码库文件列表
 */
public class IrMakuFileListActivityOld extends BaseMvpActivity<IrMakuFileContract.Ptr> implements IrMakuFileContract.View {

    private ImageView ivBack;
    private EditText edtSearch;
    private ImageView ivSearch;
    private DropDownMenu mDropDownMenu;
    private MakuFileListAdapter makuFileListAdapter;//码库文件列表适配器
    /**
     * Rebuilt in place by filtData and handed to the adapter by refreshUi; the adapter shows
     * listAll until the first search or menu pick.
     */
    private ArrayList<String> filterList = new ArrayList<>();
    /**
     * Scratch lists for chained filters: each stage reads the previous stage's output, and the
     * branch that uses them clears them first.
     */
    private ArrayList<String> searchStrFilterList = new ArrayList<>();
    private ArrayList<String> tabText1FilterList = new ArrayList<>();
    private ArrayList<String> tabText2FilterList = new ArrayList<>();
    /**
     * Every file name that contains "_", in the order received; names without an underscore never
     * reach this list or any filter.
     */
    private ArrayList<String> listAll = new ArrayList<>();
    private Device device = null;
    private List<String> mTabs = new ArrayList<>();
    /**
     * Type menu entries: index 0 is "不限", and the rest come from the app_maku_file_type string
     * array.
     */
    private ArrayList<String> listType = new ArrayList<>();
    /**
     * Brand menu entries: index 0 is "不限", then the second underscore-separated part of each file
     * name, one entry per file, so a brand shared by several files appears several times.
     */
    private ArrayList<String> listProducer = new ArrayList<>();
    private final String UNLIMITED = "不限";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_ir_maku_file_list2);
    }

    @Override
    public boolean useBaseTitle() {
        return false;
    }

    @Override
    public IrMakuFileListPtr bindPresenter() {
        return new IrMakuFileListPtr(this);
    }

    @Override
    public void initView() {
        // May be null when the intent lacks the extra; the download click then shows a toast
        // instead of calling the presenter.
        device = getIntent().getParcelableExtra("device");
        findViewById();
        initRecyclerView();
        initSearch();
        // Tab titles must be in place before initDropdownMenu, which pairs mTabs with mPopupViews
        // by index.
        getTabs();
        getPresenter().getIrMakuFile();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return this newest intent; the device field was already read
        // in initView and is not refreshed here.
        setIntent(intent);
    }

    @Override
    protected void refreshUi() {
        if (null != makuFileListAdapter) {
            // filterList, not listAll, is what refreshUi shows, so the list reflects the current
            // filters.
            makuFileListAdapter.setList(filterList);//刷新数据
        }
    }

    @Override
    protected void releaseResources() {

    }

    private void findViewById() {
        ivBack = findViewById(R.id.ivBack);
        edtSearch = findViewById(R.id.edtSearch);
        ivSearch = findViewById(R.id.ivSearch);
        mDropDownMenu = findViewById(R.id.dropdown_menu);
    }

    private void initRecyclerView() {
        makuFileListAdapter = new MakuFileListAdapter();
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.app_layout_empty, null);
        makuFileListAdapter.setEmptyView(emptyView);
        // Without registering ivDownload, the child-click listener below would never fire for it.
        makuFileListAdapter.addChildClickViewIds(R.id.ivDownload);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(makuFileListAdapter);
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(v -> onBackPressed());
        makuFileListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (null == device) {
                ToastUtil.getInstance().showToast(getApplicationContext(), "device 不能为 null");
                return;
            }
            // The position is the adapter's own index, so under a filter it picks from the
            // filtered list; the name goes to the presenter with "download" and the device id.
            String item = (String) adapter.getItem(position);
            getPresenter().uploadOrDownloadIrFile(device.getDeviceId(), "download", item);
        });
    }

    /**
     * Tab titles double as the initial filter texts, but they only take effect once a menu
     * position other than 0 is picked, because filtData keys on positionTab1/2, not on these
     * strings.
     */
    String tabText1 = "类型";
    String tabText2 = "品牌";
    String searchStr = "";
    /**
     * 0 means the "不限" entry at index 0 of listType/listProducer, so that menu does not filter.
     */
    int positionTab1 = 0;
    int positionTab2 = 0;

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
                // Trimmed so that leading or trailing spaces alone do not change the match; an
                // all-space entry counts as empty.
                searchStr = s.toString().trim();
                // Filtering runs here on the UI thread, so the shared filter lists have a single
                // writer.
                localSearch();
                refreshUi();
            }
        });
    }

    private void getTabs() {
        mTabs.add("类型");
        mTabs.add("品牌");
    }

    //将列表进行过滤归类，品牌，类型等
    ArrayList<IrMakuFile> listIrMakuFile = new ArrayList<>();

    //初始化菜单数据
    private int currentTab = -1;
    /**
     * Order must match mTabs: the type popup is added first and the brand popup second.
     */
    List<View> mPopupViews = new ArrayList<>();

    private void initDropdownMenu() {
        mDropDownMenu.setOnMenuStateChangeListener(new DropDownMenu.OnMenuStateChangeListener() {
            // Records which tab opened, because both popup adapters share one click handler that
            // branches on currentTab.
            @Override
            public void onMenuShow(int index) {
                //记录第几个tab需要回显
                currentTab = index;
            }

            @Override
            public void onMenuClose() {

            }
        });
        // Cleared so that a repeated setup does not append a second set of popups after the first.
        mPopupViews.clear();
        addPopupMenuView(listType);
        addPopupMenuView(listProducer);
        mDropDownMenu.setupDropDownMenu(mTabs, mPopupViews);
    }

    private void addPopupMenuView(List<String> data) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        MakuFileMenuAdapter menuSpecificationAdapter = new MakuFileMenuAdapter(data);
        // The click position indexes listType or listProducer, as chosen by currentTab; while
        // currentTab is still -1, no filter value changes.
        menuSpecificationAdapter.setOnItemClickListener((adapter, view, postion) -> {
            mDropDownMenu.closeMenu();
            if (currentTab == 0) {
                positionTab1 = postion;
                tabText1 = listType.get(positionTab1);
                mDropDownMenu.setTabText(listType);
            } else if (currentTab == 1) {
                positionTab2 = postion;
                tabText2 = listProducer.get(positionTab2);
                mDropDownMenu.setTabText(listProducer);
            }
            //重新设置tabText
            tabTexts.clear();
            // Both tab titles are rebuilt from the current picks. For example, choosing index 0 in
            // the brand menu sets tabText2 to "不限" and positionTab2 to 0, which filtData then
            // ignores.
            tabTexts.add(tabText1);
            tabTexts.add(tabText2);
            mDropDownMenu.setTabText(tabTexts);
            // Like the search box, a menu pick filters on the UI thread.
            localSearch();
            refreshUi();

        });
        recyclerView.setAdapter(menuSpecificationAdapter);
        mPopupViews.add(recyclerView);
    }

    List<String> tabTexts = new ArrayList<>();

    /**
     * Picks one of eight branches from whether searchStr is empty and whether each position is 0.
     * It then keeps names that contain every active text, checked in the order search, type,
     * brand, each pass reading the previous pass's result. Example: listAll ["ac_BrandA_01",
     * "fan_BrandB_02"], searchStr "01" and brand pick "BrandA" give a search pass of
     * ["ac_BrandA_01"], and the brand pass keeps it. Matching is case-sensitive String.contains on
     * the whole name.
     */
    private void filtData() {
        if (TextUtils.isEmpty(searchStr) && positionTab1 == 0 && positionTab2 == 0) {
            filterList.clear();
            filterList.addAll(listAll);
        } else if (TextUtils.isEmpty(searchStr) && positionTab1 == 0 && positionTab2 != 0) {
            //只以品牌做为过滤条件
            filterList.clear();
            for (String item : listAll) {
                if (!TextUtils.isEmpty(tabText2) && item.contains(tabText2)) {
                    filterList.add(item);
                }
            }
        } else if (TextUtils.isEmpty(searchStr) && positionTab1 != 0 && positionTab2 == 0) {
            //只以类型为过滤条件
            filterList.clear();
            for (String item : listAll) {
                if (!TextUtils.isEmpty(tabText1) && item.contains(tabText1)) {
                    filterList.add(item);
                }
            }
        } else if (!TextUtils.isEmpty(searchStr) && positionTab1 == 0 && positionTab2 == 0) {
            //只以搜索框输入为过滤条件
            filterList.clear();
            for (String item : listAll) {
                if (!TextUtils.isEmpty(searchStr) && item.contains(searchStr)) {
                    filterList.add(item);
                }
            }
        } else if (TextUtils.isEmpty(searchStr) && positionTab1 != 0 && positionTab2 != 0) {
            //以类型，品牌作为过滤条件
            filterList.clear();
            tabText1FilterList.clear();
            tabText2FilterList.clear();
            for (String item : listAll) {
                if (!TextUtils.isEmpty(tabText1) && item.contains(tabText1)) {
                    tabText1FilterList.add(item);
                }
            }
            for (String item : tabText1FilterList) {
                if (!TextUtils.isEmpty(tabText2) && item.contains(tabText2)) {
                    tabText2FilterList.add(item);
                }
            }
            filterList.addAll(tabText2FilterList);
        } else if (!TextUtils.isEmpty(searchStr) && positionTab1 == 0 && positionTab2 != 0) {
            //以搜索框输入，品牌作为过滤条件
            filterList.clear();
            searchStrFilterList.clear();
            tabText2FilterList.clear();
            for (String item : listAll) {
                if (!TextUtils.isEmpty(searchStr) && item.contains(searchStr)) {
                    searchStrFilterList.add(item);
                }
            }
            for (String item : searchStrFilterList) {
                if (!TextUtils.isEmpty(tabText2) && item.contains(tabText2)) {
                    tabText2FilterList.add(item);
                }
            }
            filterList.addAll(tabText2FilterList);
        } else if (!TextUtils.isEmpty(searchStr) && positionTab1 != 0 && positionTab2 == 0) {
            //以搜索框输入，类型作为过滤条件
            filterList.clear();
            searchStrFilterList.clear();
            tabText1FilterList.clear();
            for (String item : listAll) {
                if (!TextUtils.isEmpty(searchStr) && item.contains(searchStr)) {
                    searchStrFilterList.add(item);
                }
            }
            for (String item : searchStrFilterList) {
                if (!TextUtils.isEmpty(tabText1) && item.contains(tabText1)) {
                    tabText1FilterList.add(item);
                }
            }
            filterList.addAll(tabText1FilterList);
        } else if (!TextUtils.isEmpty(searchStr) && positionTab1 != 0 && positionTab2 != 0) {
            //以搜索框输入，品牌，类型作为过滤条件
            filterList.clear();
            searchStrFilterList.clear();
            tabText1FilterList.clear();
            tabText2FilterList.clear();
            for (String item : listAll) {
                if (!TextUtils.isEmpty(searchStr) && item.contains(searchStr)) {
                    searchStrFilterList.add(item);
                }
            }
            for (String item : searchStrFilterList) {
                if (!TextUtils.isEmpty(tabText1) && item.contains(tabText1)) {
                    tabText1FilterList.add(item);
                }
            }
            for (String item : tabText1FilterList) {
                if (!TextUtils.isEmpty(tabText2) && item.contains(tabText2)) {
                    tabText2FilterList.add(item);
                }
            }
            filterList.addAll(tabText2FilterList);
        }
        // Called after every branch, with no follow-up callback.
        dismissProgress(null);
    }
    //todo 可以不用了
    private void resetSearchWords() {
        // Turns a "不限" or tab-title value into an empty string, which every filtData branch treats
        // as matching no name.
        if (tabText1.equals(UNLIMITED) || tabText1.equals("类型")) {
            tabText1 = "";
        }
        if (tabText2.equals(UNLIMITED) || tabText2.equals("品牌")) {
            tabText2 = "";
        }
    }

    private void localSearch() {
        // Logs the full filter state before each run.
        LogHelper.d("筛选条件：" + "searchStr = " + searchStr + "   positionTab1 = " + positionTab1 + "   positionTab2 = " + positionTab2 + "   tabText1 = " + tabText1 + "   tabText2 = " + tabText2);
        filtData();
    }

    //获取码库文件
    @Override
    public void onGetIrMakuFileLoading() {
        loadProgress("正在获取码库文件");
    }

    @Override
    public void onGetIrMakuFileSuccess(String content) {
        // Parsing runs in the dialog callback, which dismisses the dialog itself before touching
        // any data.
        dismissProgress(dialog -> {
            dialog.dismiss();
            // Blank or non-JSON content skips parsing and leaves listIrMakuFile as it was (empty
            // on the first load), but the menus and list are still built from it.
            if (!TextUtils.isEmpty(content.trim())) {
                if (JsonUtils.isJSONString(content)) {
                    listIrMakuFile.clear();
                    Gson gson = new Gson();
                    // The TypeToken subclass supplies the generic ArrayList<IrMakuFile> type that
                    // Gson needs for a JSON array.
                    List<IrMakuFile> irMakuFileList = gson.fromJson(content, new IrMakuFileListTypeToken(this).getType());
                    listIrMakuFile.addAll(irMakuFileList);
                }
            }
            // resetData appends without clearing, so it must run before initDropdownMenu, whose
            // popups read listType and listProducer.
            resetData(listIrMakuFile);
            initDropdownMenu();
            // Shows listAll directly; filterList stays empty until the first filter run.
            makuFileListAdapter.setList(listAll);//首次从list中获取数据
        });
    }

    @Override
    public void onGetIrMakuFileFailure(String failureMsg) {
        dismissProgress(null);
        ToastUtil.getInstance().showToast(getApplicationContext(), failureMsg);
    }

    //下载文件
    @Override
    public void onUploadOrDownloadIrFileLoading() {
        loadProgress("下载中");
    }

    @Override
    public void onUploadOrDownloadIrFileSuccess() {
        dismissProgress(dialog -> {
            ToastUtil.getInstance().showToast(getApplicationContext(), "下载成功");
            finish();
        });
    }

    /**
     * Gson fills name from the "name" field of each JSON array element.
     */
    public static class IrMakuFile {
        public String name;
    }

    private void resetData(ArrayList<IrMakuFile> listIrMakuFile) {
        // Added first so that index 0 of the brand menu means no filter.
        listProducer.add("不限");
        for (IrMakuFile irMakuFile : listIrMakuFile) {
            try {
                String name = irMakuFile.name;
                // Example: "ac_BrandA_01" splits to ["ac", "BrandA", "01"] and adds "BrandA".
                // "ac_" splits to ["ac"], so split[1] throws, the catch logs it, and the name is
                // not added to listAll either, since that add comes after.
                if (!TextUtils.isEmpty(name) && name.contains("_")) {
                    String[] split = name.split("_");
                    String producer = split[1];
                    listProducer.add(producer);
                    listAll.add(name);
                }
            } catch (Exception e) {
                LogHelper.e(e.toString());
            }
        }
        // Types come from a resource array, not from the file names, so a type may match no file.
        filterListToType();
    }

    private void filterListToType() {
        listType.add("不限");
        String[] irMakuFile = getResources().getStringArray(R.array.app_maku_file_type);
        Collections.addAll(listType, irMakuFile);
    }
}
