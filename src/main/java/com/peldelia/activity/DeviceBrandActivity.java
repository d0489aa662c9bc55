/*
 * Lists the IR code-library brands for air conditioners or televisions, chosen by the "deviceType"
 * extra, sorted by pinyin, with an alphabet side bar for jumping between letters. initView reads
 * the extras, sets the title, wires the side bar and the list click, then builds the brand list
 * from BwIRKeyData JSON through getSourceDateList. The list is sorted with PinyinComparator and
 * bound to SortAdapter. Tapping a brand tags it with the device type and opens either the AC or
 * the TV code-library setup screen, passing the brand and the parent device. initView runs after
 * view injection because it uses the injected title view.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.SortAdapter;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.SortModel;
import com.peldelia.bean.TypeContentModel;
import com.peldelia.constants.BwIRKeyData;
import com.peldelia.widget.CharacterParser;
import com.peldelia.widget.PinyinComparator;
import com.peldelia.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_device_brand)
public class DeviceBrandActivity extends BaseActivity {

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    private SortAdapter adapter;
    private TextView dialog;
    private SideBar sideBar;
    private ListView sortListView;
    /**
     * getSourceDateList appends directly to this field and returns it, so it must be non-null
     * before that call.
     */
    private List<SortModel> SourceDateList;
    private CharacterParser characterParser;//汉字转换成拼音的类
    private PinyinComparator pinyinComparator;//根据拼音进行排序
    /**
     * Only "CentralAC", "UnitAC" and "Television" are recognized; the first two are both treated
     * as air conditioners.
     */
    private String deviceType;
    /**
     * Not used here except to be forwarded as the "parent" extra to the setup screen.
     */
    private DeviceModel model;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initView();
        press_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

    }

    private void initView() {
        // deviceType must be present in the intent, because every branch below calls equals on it.
        deviceType = getIntent().getStringExtra("deviceType");
        model = (DeviceModel) getIntent().getSerializableExtra("device");

        // Any other type leaves the title at its layout default.
        if (deviceType.equals("CentralAC") || deviceType.equals("UnitAC")) {
            theme.setText(R.string.title_ac_brand_list);
        } else if (deviceType.equals("Television")) {
            theme.setText(R.string.title_tv_brand_list);
        }

        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidebar);
        dialog = (TextView) findViewById(R.id.dialog);
        // The side bar shows the touched letter in this overlay text view.
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SortModel sort = (SortModel) adapter.getItem(position);
                // Stores the device type on the chosen brand so the next screen knows which kind
                // of device it is.
                sort.setDevAttr(deviceType);
                Intent intent = null;
                // Air-conditioner types go to the AC setup screen and "Television" goes to the TV
                // setup screen.
                if (deviceType.equals("CentralAC") || deviceType.equals("UnitAC")) {
                    intent = new Intent(mCurrentActivity, CodeLibACDevSetActivity.class);
                } else if (deviceType.equals("Television")) {
                    intent = new Intent(mCurrentActivity, CodeLibTVDevSetActivity.class);
                }
                // The brand with its type list and the original device both travel to the setup
                // screen.
                intent.putExtra("sortModel", sort);
                intent.putExtra("parent", model);
                startActivity(intent);
            }
        });

        // Creates the list that getSourceDateList fills; the assignment on the next line puts the
        // same list object back into the field.
        if (SourceDateList == null) {
            SourceDateList = new ArrayList<SortModel>();
        }
        SourceDateList = getSourceDateList();
        // Sorting happens once, before the adapter is created, so the side bar's first-position
        // lookups work against the sorted order.
        Collections.sort(SourceDateList, pinyinComparator);

        adapter = new SortAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);
    }

    /**
     * 返回按品牌解析好的列表
     */
    private List<SortModel> getSourceDateList(){
        // For any type other than the three recognized ones, jsonData stays empty, parsing fails
        // into the catch, and the list is returned empty.
        String jsonData = "";
        String devType = "";
        if (deviceType.equals("CentralAC") || deviceType.equals("UnitAC")) {
            jsonData = BwIRKeyData.getIRCodeLibACData();
            // devType holds the Chinese display name of the device kind, attached to every brand
            // entry.
            devType = "空调";
        } else if (deviceType.equals("Television")) {
            jsonData = BwIRKeyData.getIRCodeLibTelevisionData();
            devType = "电视";
        }
        try {
            // The expected shape is an array of objects, each with "brand" and a "content" array
            // whose items carry "typeName" and "typeID".
            JSONArray content = new JSONArray(jsonData);
            for (int j = 0; j < content.length(); j++) {
                SortModel sort = new SortModel();
                JSONObject brandJson = content.getJSONObject(j);
                String brand = brandJson.getString("brand");
                JSONArray typeContent = brandJson.getJSONArray("content");
                List<TypeContentModel> typeList = new ArrayList<>();
                for (int z = 0; z < typeContent.length(); z++) {
                    TypeContentModel t = new TypeContentModel();
                    JSONObject typeJson = typeContent.getJSONObject(z);
                    String typeName = typeJson.getString("typeName");
                    String typeID = typeJson.getString("typeID");
                    t.setTypeID(typeID);
                    t.setTypeName(typeName);
                    typeList.add(t);
                }
                sort.setBrand(brand);
                sort.setDevType(devType);
                sort.setTypeContent(typeList);
                // The count is stored as text; for example, a brand with 3 content entries gets
                // "3".
                sort.setTypeCount(typeContent.length() + "");
                String pinyin = characterParser.getSelling(brand);
                // Takes the first letter of the brand's pinyin in upper case, so a brand whose
                // pinyin starts with "g" sorts under "G"; anything outside A to Z, such as a
                // digit, goes under "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    sort.setSortLetters(sortString.toUpperCase());
                }else{
                    sort.setSortLetters("#");
                }
                // Appends to the shared field rather than to a local list.
                SourceDateList.add(sort);
            }
        } catch (JSONException e) {
            // Brands parsed before a bad entry stay in the list; the rest are dropped.
            e.printStackTrace();
        }
        return SourceDateList;
    }

}
