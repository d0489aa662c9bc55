/*
 * Screen for picking which zone is armed, toggling each sensor's defence flag and setting the
 * selected zone's delay, then committing all zones through ZoneEditPtr. Loaded zones are rebuilt
 * as new objects in mZoneData, and edits change only these until the confirm icon is pressed. The
 * confirm handler sets every zone's on-defence flag from defendZoneId and hands the list to the
 * presenter. currentZone picks whose delay and sensors are shown, and refreshUi rebuilds the
 * visibility of the zone row, the sensor list and the empty view from it.
 */
package com.peldelia.zonemodule.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.beans.ZoneSensor;
import com.fentezo.baselib.cache.ZoneCache;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.peldelia.zonemodule.R;
import com.peldelia.zonemodule.ZoneListAdapter;
import com.peldelia.zonemodule.ZoneSensorEditListAdapter;
import com.peldelia.zonemodule.contract.ZoneEditContract;
import com.peldelia.zonemodule.ptr.ZoneEditPtr;

import java.util.ArrayList;
import java.util.List;

public class ZoneEditActivity extends BaseMvpActivity<ZoneEditContract.Ptr> implements ZoneEditContract.View {

    private LinearLayout mLlNoData;
    private TextView mTvDelay;
    private ImageView mIvDelayEdit;
    private RecyclerView mRvZoneList;
    private RecyclerView mRvZoneDeviceList;

    /**
     * Backing list of the zone adapter; it is changed in place so the adapter built in initView
     * sees every change.
     */
    private List<Zone> mZoneData = new ArrayList<>();
    /**
     * Backing list of the sensor adapter, refilled from currentZone's sensors on each refreshUi.
     */
    private List<ZoneSensor> mDeviceData = new ArrayList<>();
    private ZoneListAdapter mZoneAdapter;
    private ZoneSensorEditListAdapter mDeviceAdapter;

    /**
     * Id recorded during load for the zone found on defence; the confirm handler arms only the
     * zone with this id.
     */
    private int defendZoneId;
    /**
     * Zone whose delay and sensors are shown; setZoneDefence changes it when a zone is tapped, and
     * the load sets it when a copied zone reports on defence.
     */
    private Zone currentZone;

    /**
     * True until the first complete load has arrived; cleared up front when ZoneCache reports a
     * cache, which suppresses the progress dialog.
     */
    private boolean needLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zone_activity_zone_edit);
        setTitle(R.string.module_zone_edit);
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Zone zone : mZoneData) {
                    if (zone.getZoneId() == defendZoneId) {
                        zone.setOnDefence(true);
                    } else {
                        zone.setOnDefence(false);
                    }
                }

                // The presenter commits a copy of this list, so it is still intact if the commit
                // fails and the user retries.
                getPresenter().editCommit(mZoneData);
            }
        });
        // Set before initData, because the load's start callback reads needLoading.
        if (ZoneCache.getInstance().hasCache()) {
            needLoading = false;
        }
        initData();
    }

    private void initData() {
        // Cleared first because onGetZoneList appends to mZoneData rather than replacing it.
        mZoneData.clear();
        getPresenter().getZoneList();
    }

    @Override
    protected void initView() {
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        mTvDelay = (TextView) findViewById(R.id.tv_delay_time);
        mIvDelayEdit = (ImageView) findViewById(R.id.iv_edit_delay_time);

        mRvZoneList = (RecyclerView) findViewById(R.id.rv_zone_list);
        // Zones scroll horizontally; the sensor list below uses the default vertical layout.
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mRvZoneList.setLayoutManager(linearLayoutManager);
        mZoneAdapter = new ZoneListAdapter(this, R.layout.zone_list_item_zone, mZoneData);
        mRvZoneList.setAdapter(mZoneAdapter);

        mRvZoneDeviceList = (RecyclerView) findViewById(R.id.rv_zone_device_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRvZoneDeviceList.setLayoutManager(manager);
        mDeviceAdapter = new ZoneSensorEditListAdapter(this, R.layout.zone_list_item_zone_sensor_edit, mDeviceData);
        mRvZoneDeviceList.setAdapter(mDeviceAdapter);

    }

    @Override
    protected void refreshUi() {
        // The delay label reads zero unless a current zone supplies its own value below.
        mTvDelay.setText("0秒");
        // 区域列表
        if (mZoneData != null && mZoneData.size() > 0) {
            // 有数据显示列表
            mRvZoneList.setVisibility(View.VISIBLE);

            mZoneAdapter.notifyDataSetChanged();

            // Delay is kept in milliseconds and shown in whole seconds by integer division, so
            // 15500 shows as 15.
            if (currentZone != null) {
                // 显示设防时间
                mTvDelay.setText(currentZone.getDelay() / 1000 + "秒");

                List<ZoneSensor> zoneSensorList = currentZone.getZoneSensorList();
                if (zoneSensorList != null && zoneSensorList.size() > 0) {
                    // 有数据，显示列表，隐藏无数据
                    mLlNoData.setVisibility(View.GONE);
                    mRvZoneDeviceList.setVisibility(View.VISIBLE);
                    // Refills the adapter's own list instead of swapping the reference; the
                    // entries are the same ZoneSensor objects held by currentZone.
                    mDeviceData.clear();
                    mDeviceData.addAll(zoneSensorList);
                    mDeviceAdapter.notifyDataSetChanged();
                } else {
                    //  隐藏列表，显示无数据
                    mRvZoneDeviceList.setVisibility(View.GONE);
                    mLlNoData.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // 无数据，显示无数据，隐藏列表
            mRvZoneList.setVisibility(View.GONE);
            mRvZoneDeviceList.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        mZoneAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, BaseViewHolder baseViewHolder, View view, int position) {
                if (!checkIndexValid(mZoneData, position)) {
                    return;
                }
                Zone zone = mZoneData.get(position);
                // 选择的是当前已经选择的就不处理
                if (currentZone != null && currentZone.getZoneId() == zone.getZoneId()) {
                    return;
                }
                // Moves currentZone and the on-defence flags to the tapped zone, then redraws so
                // its delay and sensors appear.
                setZoneDefence(zone);

                refreshUi();
            }
        });
        mDeviceAdapter.addChildClickListener(R.id.iv_switch, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder baseViewHolder, View view, int position) {
                // This sensor is shared with currentZone's list, so flipping it here changes what
                // is later committed.
                ZoneSensor zoneSensor = mDeviceData.get(position);
                zoneSensor.setOnDefence(!zoneSensor.isOnDefence());
                refreshUi();
            }
        });

        mIvDelayEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeChoose();
            }
        });
    }

    /**
     * 设置为选中的区域下设防，其他的都置为不设防
     */
    private void setZoneDefence(Zone zone) {
        if (zone == null) {
            return;
        }
        // All zones are looped over so exactly the one matching the given id ends up on defence.
        currentZone = zone;
        for (Zone z : mZoneData) {
            if (z.getZoneId() == zone.getZoneId()) {
                z.setOnDefence(true);
            } else {
                z.setOnDefence(false);
            }
        }
    }

    /**
     * 显示延时时间
     */
    private void showTimeChoose() {
        // The minute wheel offers 0 to 4 and the second wheel 0 to 59, so the longest delay is 4
        // minutes 59 seconds.
        List<Integer> minutes = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            minutes.add(i);
        }
        List<Integer> seconds = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            seconds.add(i);
        }
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Wheel indices equal their values: options1 2 and options2 30 give 150 seconds,
                // stored on currentZone as 150000 ms. With no current zone, only the label
                // changes.
                int sec = minutes.get(options1) * 60 + seconds.get(options2);
                mTvDelay.setText(sec + getString(R.string.unit_sec));
                if (currentZone != null) {
                    currentZone.setDelay(sec * 1000);
                }
            }
        })
                .setTitleText("延时时间")
                .setLabels("分", "秒", "")
                .setCancelColor(getResources().getColor(R.color.app_themeColor))
                .setSubmitColor(getResources().getColor(R.color.app_themeColor))
                .build();
        pickerView.setNPicker(minutes, seconds, null);
        pickerView.show();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public ZoneEditContract.Ptr bindPresenter() {
        return new ZoneEditPtr(this);
    }

    @Override
    public void onRequestZoneList() {
        // A progress dialog appears only when there was no cache and the first complete load has
        // not yet arrived.
        if (needLoading) {
            loadProgress(R.string.executing);
        }

    }

    @Override
    public void onGetZoneList(List<Zone> zoneList, boolean dataEnd) {
        dismissProgress(null);
        if (zoneList != null) {
            // Each zone and its sensors are rebuilt as new objects from the fields copied below,
            // so edits on this screen do not touch the objects the listener delivered.
            for (Zone zone : zoneList) {
                // 需要重新拷贝操作
                Zone z = new Zone();
                z.setZoneId(zone.getZoneId());
                z.setDelay(zone.getDelay());
                z.setZoneName(zone.getZoneName());
                z.setZoneStatus(zone.getZoneStatus());
                // A null sensor list stays null rather than becoming empty; refreshUi treats both
                // as having no sensors.
                List<ZoneSensor> list = null;
                List<ZoneSensor> zoneSensorList = zone.getZoneSensorList();
                if (zoneSensorList != null) {
                    list = new ArrayList<>();
                    for (ZoneSensor zoneSensor : zoneSensorList) {
                        ZoneSensor zoneSensor1 = new ZoneSensor();
                        zoneSensor1.setZoneId(zoneSensor.getZoneId());
                        zoneSensor1.setDeviceId(zoneSensor.getDeviceId());
                        zoneSensor1.setSensorName(zoneSensor.getSensorName());
                        zoneSensor1.setDeviceInfo(zoneSensor.getDeviceInfo());
                        zoneSensor1.setState(zoneSensor.getState());
                        zoneSensor1.setOnDefence(zoneSensor.isOnDefence());
                        list.add(zoneSensor1);
                    }
                }
                z.setZoneSensorList(list);

                mZoneData.add(z);

                if (z.isOnDefence()) {
                    currentZone = z;
                    // 保留一个当前设置的对比
                    defendZoneId = zone.getZoneId();
                }
            }
        }

        if (needLoading) {
            refreshUi();
            if (dataEnd) {
                needLoading = false;
            }
        } else {
            if (dataEnd) {
                refreshUi();
            }
        }

        refreshUi();
    }

    @Override
    public void onEditCommit() {
        loadProgress(R.string.editing);

    }

    @Override
    public void onCommitSuccess() {
        // The screen closes only after the progress dialog is dismissed, so the two never close
        // out of order.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    public void onCommitFailed(final String failedMsg) {
        // The error tip appears after the progress dialog closes; the screen stays open and keeps
        // the local edits for another try.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showTipDialog(failedMsg);
            }
        });
    }
}
