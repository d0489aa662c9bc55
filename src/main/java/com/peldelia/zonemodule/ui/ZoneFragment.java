/*
 * Shows a horizontal list of zones and, below it, the sensors of the zone marked on defence, and
 * lets a gateway admin open the zone editor. Loading runs only once the view exists and the
 * fragment is visible: initData empties both lists and asks the presenter for zones. The presenter
 * answers through onGetZoneList, then onGetZoneListSuccess (possibly in several batches, the last
 * flagged complete) or onGetZoneListFailed. Tapping a zone starts a switch whose success callback
 * moves the on-defence mark. Reports from the zone, device and control management modules trigger
 * a fresh load on the UI thread.
 */
package com.peldelia.zonemodule.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.beans.ZoneSensor;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.fragment.BaseMvpFragment;
import com.fentezo.uilibs.widget.LinearLayoutManagerWrapper;
import com.peldelia.zonemodule.R;
import com.peldelia.zonemodule.ZoneListAdapter;
import com.peldelia.zonemodule.ZoneSensorListAdapter;
import com.peldelia.zonemodule.contract.ZoneContract;
import com.peldelia.zonemodule.ptr.ZonePtr;

import java.util.ArrayList;
import java.util.List;

public class ZoneFragment extends BaseMvpFragment<ZoneContract.Ptr> implements ZoneContract.View {

    /**
     * The adapter is built on this same list object, so it is filled in place and then the adapter
     * is notified; it is never reassigned.
     */
    private List<Zone> mZoneData = new ArrayList<>();
    /**
     * Shared with the sensor adapter in the same way as the zone list.
     */
    private List<ZoneSensor> mDeviceData = new ArrayList<>();
    private ZoneListAdapter mZoneAdapter;
    private ZoneSensorListAdapter mDeviceAdapter;
    /**
     * Maps zone id to zone, filled from each zone batch, so a switch result id can be turned back
     * into a Zone; a later load with the same id replaces the entry.
     */
    private SparseArray<Zone> zoneMap = new SparseArray<>();
    /**
     * The zone whose sensors are shown; when several zones report on defence, the last one seen in
     * the list wins.
     */
    private Zone currentZone;

    private ImageView mIvEdit;
    private RecyclerView mRvZoneList;
    private LinearLayout mLlNoData;
    private RecyclerView mRvZoneDeviceList;
    /**
     * Kept from the visibility hint so initData loads nothing while the fragment is hidden.
     */
    private boolean isVisibleToUser = false;
    private boolean useTitle = true;  // 是否使用标题栏

    @Override
    protected boolean useBaseTitle() {
        return useTitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null){
            // Missing arguments or a missing key keep the title bar on.
            useTitle = args.getBoolean("useTitle", true);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.zone_fragment_zone;
    }

    @Override
    protected void initView(View view) {
        // Repeat calls after the first setup return early, so listeners and adapters are not
        // rebuilt.
        if (hasInitView()) return;
        setTitle(R.string.module_zone);
        mIvEdit = addRightIcon(R.drawable.icon_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toEditZone();
            }
        });
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        mRvZoneList = (RecyclerView) findViewById(R.id.rv_zone_list);
        LinearLayoutManagerWrapper manager = new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvZoneList.setLayoutManager(manager);
        mZoneAdapter = new ZoneListAdapter(getContext(), R.layout.zone_list_item_zone, mZoneData);
        mRvZoneList.setAdapter(mZoneAdapter);

        mRvZoneDeviceList = (RecyclerView) findViewById(R.id.rv_zone_device_list);
        LinearLayoutManagerWrapper deviceManager = new LinearLayoutManagerWrapper(getContext());
        mRvZoneDeviceList.setLayoutManager(deviceManager);
        mDeviceAdapter = new ZoneSensorListAdapter(getContext(), R.layout.zone_list_item_zone_sensor, mDeviceData);
        mRvZoneDeviceList.setAdapter(mDeviceAdapter);

        // Must run after mIvEdit is assigned above; the edit icon is shown only for a gateway
        // admin.
        changeVisibleByPermission();
    }

    @Override
    public void changeVisibleByPermission() {
        mIvEdit.setVisibility(Config.getInstance().isGatewayAdmin() ? View.VISIBLE : View.GONE);
    }

    private void toEditZone() {
        startActivity(new Intent(getContext(), ZoneEditActivity.class));
    }

    @Override
    protected void initListener() {
        mZoneAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                Zone zone = mZoneData.get(position);
                // Tapping the zone that is already active sends nothing; currentZone itself
                // changes only in onZoneSwitchSuccess.
                if (currentZone != null && currentZone.getZoneId() == zone.getZoneId()) return;
                getPresenter().changeZoneArea(zone.getZoneId());
            }
        });
    }


    /**
     * @param isVisibleToUser 是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Becoming visible reloads; becoming hidden only records the flag.
        if (isVisibleToUser) {
            initData();
        }
    }
    @Override
    protected void initData() {
        if (hasInitView() && isVisibleToUser) {
            // onGetZoneListSuccess appends with addAll, so without this clear a reload would list
            // every zone twice.
            mZoneData.clear();
            mDeviceData.clear();
            mZoneAdapter.notifyDataSetChanged();
            mDeviceAdapter.notifyDataSetChanged();
            // True on the first load and after clearCacheData: the empty state is drawn at once
            // and signal strength is requested.
            if (needLoading) {
                refreshUI();
                getPresenter().getRssi();
            }
            getPresenter().getZoneList();
        }
    }

    @Override
    public synchronized void refreshUI() {
        // With zones present, the sensor pane changes only when a current zone exists; with none
        // on defence, the sensor list and empty view keep their earlier visibility.
        if (mZoneData != null && mZoneData.size() > 0) {
            mRvZoneList.setVisibility(View.VISIBLE);
            mZoneAdapter.notifyDataSetChanged();
            if (currentZone != null) {
                List<ZoneSensor> zoneSensorList = currentZone.getZoneSensorList();
                if (zoneSensorList != null && zoneSensorList.size() > 0) {
                    mLlNoData.setVisibility(View.GONE);
                    mRvZoneDeviceList.setVisibility(View.VISIBLE);
                    // The sensors are copied into the adapter's own list, leaving the zone's list
                    // untouched.
                    mDeviceData.clear();
                    mDeviceData.addAll(zoneSensorList);
                    mDeviceAdapter.notifyDataSetChanged();
                } else {
                    mRvZoneDeviceList.setVisibility(View.GONE);
                    mLlNoData.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // No zones: both lists are hidden and the empty view is shown.
            mZoneAdapter.notifyDataSetChanged();
            mDeviceAdapter.notifyDataSetChanged();
            mRvZoneList.setVisibility(View.GONE);
            mRvZoneDeviceList.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ZoneContract.Ptr bindPresenter() {
        return new ZonePtr(this);
    }

    @Override
    public void clearCacheData() {
        // Makes the next load show progress, fetch signal strength and redraw on every batch
        // again.
        needLoading = true;
    }

    /**
     * Stays true until a batch flagged complete arrives.
     */
    private boolean needLoading = true;
    @Override
    public void onGetZoneList() {
        if (needLoading) {
            loadProgress(R.string.loading);
        }
    }

    @Override
    public synchronized void onGetZoneListSuccess(final List<Zone> zones, boolean isComplete) {
        dismissProgress(null);
        if (zones != null) {
            mZoneData.addAll(zones);
            for (Zone zone : zones) {
                zoneMap.put(zone.getZoneId(), zone);
                if (zone.isOnDefence()) currentZone = zone;
            }
        }
        // Example: batches A (not complete) and B (complete). On the first load both A and B
        // redraw, then needLoading becomes false. On a later load only B redraws, so partial lists
        // are not shown.
        if (needLoading) {
            refreshUI();
            if (isComplete) needLoading = false;
        } else if (isComplete) refreshUI();
    }

    @Override
    public void onGetZoneListFailed(final String msg) {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The message is shown only after the progress dialog closes, so the two dialogs
                // do not overlap.
                showTipDialog(msg);
            }
        });
    }

    @Override
    public void onZoneSwitch() {
        loadProgress(R.string.zone_in_switch_zone);
    }

    @Override
    public void onZoneSwitchSuccess(int currentZoneId) {
        dismissProgress(null);
        // The old zone is unmarked first so that only one zone carries the on-defence flag.
        if (currentZone != null) currentZone.setOnDefence(false);
        // The id must be in zoneMap from the last zone load; refreshUI then shows this zone's
        // sensors.
        currentZone = zoneMap.get(currentZoneId);
        currentZone.setOnDefence(true);
        refreshUI();
    }

    @Override
    public void onZoneSwitchFailed(final String msg) {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showToast(msg);
            }
        });
    }

    @Override
    public void onRssi() {
        // Signal-strength results only redraw the current data.
        refreshUI();
    }

    @Override
    public void onMsgReport(final String module, final String event, final int errorCode, String msg) {
        super.onMsgReport(module, event, errorCode, msg);
        // Each of the three modules reloads through runOnUiThread, since initData touches views
        // and adapters; a detached fragment (no activity) skips the reload.
        if ("zone_mgmt".equals(module)) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
            }
        } else if ("device_mgmt".equals(module)) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
            }

        } else if ("control_mgmt".equals(module)) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
            }
        }
    }

}
