/*
 * Shows the infrared device types from IRDeviceBrandUtil in a three-column grid and starts the
 * next step of adding a remote for the chosen type. One type name opens AddIRDeviceActivity
 * directly, and every other type opens BrandListActivity with that type's name and id. Both
 * targets get the device, read here as a Parcelable extra and passed on as JSON. When
 * BrandListActivity returns OK with data, that result is forwarded to this screen's caller; an OK
 * from the other path only closes this screen.
 */
package com.peldelia.product.ir_fenghui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.BrandType;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.google.gson.Gson;
import com.peldelia.R;
import com.peldelia.product.ir_fenghui.adapter.BrandTypeAdapter;
import com.peldelia.product.ir_fenghui.util.IRDeviceBrandUtil;

import java.util.ArrayList;

public class IRDeviceBrandTypeActivity extends BaseMvpActivity{
    private BrandTypeAdapter brandTypeAdapter = null;
    private RecyclerView recyclerView;
    /**
     * Read in onCreate and read again in refreshUi if still null.
     */
    private Device device = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_infrared_brand_type);
        device = getIntent().getParcelableExtra("device");

    }

    @Override
    protected void initView() {
        setTitle(R.string.ir_remote_contoller);

        initRecyclerView();
    }

    private void initRecyclerView() {
        ArrayList<BrandType> brandTypes = IRDeviceBrandUtil.getInstance(getActivity()).getBrandTypeList();

        // pad the last grid row with empty cells
        if(brandTypes.size() % 3 == 1){
            brandTypes.add(new BrandType("",null));
            brandTypes.add(new BrandType("",null));
        }else if(brandTypes.size() % 3 == 2) {
            brandTypes.add(new BrandType("",null));
        }

        brandTypeAdapter = new BrandTypeAdapter(R.layout.app_item_brand_type, brandTypes);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        recyclerView.setAdapter(brandTypeAdapter);

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void refreshUi() {
        if(device == null) {
            device = getIntent().getParcelableExtra("device");
        }
    }

    @Override
    protected void initListener() {
        // brandTypeAdapter must already exist here; it is created in initRecyclerView, which
        // initView calls.
        brandTypeAdapter.setOnItemClickListener( (adapter, view, position) -> {
            BrandType bt = (BrandType) adapter.getItem(position);
            // Blank padding cells have an empty name, so clicking them does nothing.
            if(bt.typeName == null || TextUtils.isEmpty(bt.typeName)) {
                return;
            }
            // The path is chosen by type name: only this name goes straight to
            // AddIRDeviceActivity, with a Brand built from the type's name and id.
            if(bt.typeName.equals("红外学习")) {
                Intent intent = new Intent(getActivity(), AddIRDeviceActivity.class);
                BrandType.Brand brand = new BrandType.Brand();
                brand.typeName = bt.typeName;
                brand.typeId = bt.typeId;
                intent.putExtra("brand", new Gson().toJson(brand));
                intent.putExtra("device", new Gson().toJson(device));
                startActivityForResult(intent, BWRequestCode.REQUEST_CODE_ADD_IR_DEVICE_OLD);
            }
            else {
                Intent intent = new Intent(getActivity(), BrandListActivity.class);
                intent.putExtra("typeName", bt.typeName);
                intent.putExtra("typeId", bt.typeId);
                intent.putExtra("device", new Gson().toJson(device));
                startActivityForResult(intent, BWRequestCode.REQUEST_CODE_ADD_IR_DEVICE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, or results without data, leave this screen open.
        if(resultCode == RESULT_OK && data != null) {
            if(requestCode == BWRequestCode.REQUEST_CODE_ADD_IR_DEVICE) {
                // The brand list's result data is passed back unchanged to whoever started this
                // screen.
                setResult(RESULT_OK, data);
                finish();
            }
            else if(requestCode == BWRequestCode.REQUEST_CODE_ADD_IR_DEVICE_OLD) {
                finish();
            }
        }
    }

    @Override
    public IPresenter bindPresenter() {
        return null;
    }
}
