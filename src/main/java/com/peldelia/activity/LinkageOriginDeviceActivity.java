/*
 * Lists the devices that can act as a linkage source, hides those already chosen in
 * LinkageInfoActivity's origin list, and lets the user tick several of them. onCreate injects the
 * views first, then init loads and filters the devices, and addListener wires the buttons. Tapping
 * a row flips that row's checkbox. Confirm collects the checked devices and returns them to the
 * caller under "selectDev" with result code 668; back closes the screen without setting a result.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.linkPageAdapter.LinkOriginDeviceListAdapter;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.LinkageModelOrigin;
import com.peldelia.service.ILinkageService;
import com.peldelia.serviceImpl.LinkageService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 联动源设备选择
 */
@ContentView(R.layout.activity_linkage_origin_device)
public class LinkageOriginDeviceActivity extends BaseActivity {


    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.no_find)
    private TextView noFind;
    @ViewInject(R.id.btn_confirm)
    private FrameLayout confirm;
    private LinkOriginDeviceListAdapter adapter;
    private ILinkageService service = new LinkageService();
    private List<DeviceModel> list = new ArrayList<>();
    private List<LinkageModelOrigin> origins = new ArrayList<>();
    /**
     * One flag per device left after filtering, handed to the adapter together with the list.
     */
    private boolean[] boos;
    private boolean isLink = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before init and addListener, because both use the injected views.
        x.view().inject(this);
        init();
        addListener();
    }

    /**
     * 添加监听
     */
    private void addListener() {

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加数据
                int count = listView.getAdapter().getCount();
                List<DeviceModel> selectDev = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    View view = listView.getAdapter().getView(i, null, null);
                    CheckBox itemCheckBox = (CheckBox) view.findViewById(R.id.chk_selectone);
                    if (itemCheckBox.isChecked()) {
                        selectDev.add((DeviceModel) listView.getAdapter().getItem(i));
                    }
                }
                Intent intent=new Intent();
                intent.putExtra("selectDev", (Serializable) selectDev);
                // The calling activity must check for result code 668 to read "selectDev".
                setResult(668,intent);
                finishActivity();
            }
        });

        press_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    private void init() {

        theme.setText(R.string.title_linkage_condition_device);
        isLink = getIntent().getBooleanExtra("isLinkage", false);
        // Devices already in this origin list are filtered out below.
        origins=LinkageInfoActivity.getLinkageOriginList();
        adapter=new LinkOriginDeviceListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnMultiItemClick());
        //获取联动源设备列表
        list = service.getLinkageOriginDeviceInfo(db);
        // A null or empty result hides the list and shows the no_find text instead.
        if (list != null && list.size() > 0) {
            //移除已经选过的设备（空气盒子除外）
            for (int i =0;i<list.size();i++) {
                DeviceModel model = list.get(i);
                for (int j=0;j<origins.size();j++) {
                    LinkageModelOrigin origin = origins.get(j);
                    // An "Air Box" device stays in the list even if it was already chosen. After a
                    // removal, i is lowered so the next outer pass checks the element that moved
                    // into slot i. For example, removing index 2 of 5 moves the old index 3 to
                    // index 2, and i goes 2, then 1, then back to 2.
                    if (origin.getDevice_id() == model.getDevice_id()&&!model.getProduct_type().equals("Air Box")) {
                        list.remove(i);
                        i-=1;
                    }
                }
            }
            listView.setVisibility(View.VISIBLE);
            noFind.setVisibility(View.GONE);
            // The array is sized after filtering, so it matches the list one to one, and every
            // flag starts false.
            boos=new boolean[list.size()];
            adapter.clearAndAddAll(list,boos);
            adapter.notifyDataSetInvalidated();
        } else {
            listView.setVisibility(View.GONE);
            noFind.setVisibility(View.VISIBLE);
        }


    }


    @Override
    protected void onDestroy() {
        // Replaces the content with the view_null layout before the base class tears the activity
        // down.
        setContentView(R.layout.view_null);
        super.onDestroy();
    }


    class OnMultiItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the checkbox in the tapped row's view changes.
            CheckBox box = (CheckBox) view.findViewById(R.id.chk_selectone);
            if(box.isChecked()){
                box.setChecked(false);
            }else{
                box.setChecked(true);
            }

        }
    }
}
