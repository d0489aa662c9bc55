/*
 * Lists the door monitors of one apartment and opens a video call to the one tapped. onCreate
 * reads the apartment passed in the intent, binds the list to an adapter and asks the Weiju SDK
 * for the monitors. The SDK callback either fills the adapter or shows the empty-state layout. A
 * tap on an online monitor records it as the latest one and starts VideoCallActivity with the
 * monitor, its VoIP user name and the apartment id.
 */
package com.peldelia.activity.weiju;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evideo.weiju.WeijuManage;
import com.evideo.weiju.callback.InfoCallback;
import com.evideo.weiju.command.voip.ObtainMonitorListCommand;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.apartment.ApartmentInfo;
import com.evideo.weiju.info.voip.MonitorInfo;
import com.evideo.weiju.info.voip.MonitorInfoList;
import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.adapter.weiju.AccessControlListAdapter;
import com.peldelia.constants.WeiJuConstant;

import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_linkage_control)
public class AccessControlActivity extends BaseActivity {
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.ll_no_find)
    private LinearLayout linearLayout;
    @ViewInject(R.id.timer_list)
    private ListView listView;
    private AccessControlListAdapter adapter;
    /**
     * The caller passes this in under "apartmentInfo". Its id is used both for the monitor query
     * and for the video call, so it must be present before getMonitorList runs.
     */
    private ApartmentInfo apartmentInfo;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        theme.setText(R.string.access_control);
        apartmentInfo = (ApartmentInfo) getIntent().getSerializableExtra("apartmentInfo");
        adapter = new AccessControlListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MonitorInfo monitorInfo = adapter.getItem(position);
                // Only a voip_online value of exactly 1 counts as online. Any other value just
                // shows a toast, and no call starts.
                if (monitorInfo.getVoip_online() != 1) {
                    showToast(R.string.toast_device_offline);
                } else {
                    // Saved under "latest_monitor_id" before the call starts, so the last monitor
                    // chosen can be read back from sp.
                    sp.putInt("latest_monitor_id", monitorInfo.getId());
                    Intent intent = new Intent(AccessControlActivity.this, VideoCallActivity.class);
                    intent.putExtra("monitorInfo", monitorInfo);
                    intent.putExtra("toNumber", monitorInfo.getVoip_username());
                    intent.putExtra("apartmentId", apartmentInfo.getId());
                    startActivity(intent);
                }
            }
        });

        // Runs after the adapter is set, so the callback always has an adapter to fill.
        getMonitorList();
    }

    /**
     * Requests at most 20 monitors from cursor 0, with the current time as the start time, so only
     * that first batch is shown. The loading dialog is shown just before execute and dismissed in
     * both callbacks.
     */
    private void getMonitorList() {
        ObtainMonitorListCommand obtainMonitorListCommand = new ObtainMonitorListCommand(getApplicationContext(), apartmentInfo.getId());
        obtainMonitorListCommand.setCount(20);
        obtainMonitorListCommand.setCursor(0);
        obtainMonitorListCommand.setStartTime(new Date(System.currentTimeMillis()));
        obtainMonitorListCommand.setCallback(new InfoCallback<MonitorInfoList>() {
            @Override
            public void onSuccess(MonitorInfoList result) {
                mDialog.dismiss();
                // A null result, a null list or an empty list all count as no monitors and show
                // the ll_no_find layout.
                if (result == null || result.getList() == null || result.getList().size() <= 0) {
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    linearLayout.setVisibility(View.GONE);
                    adapter.clearAndAddAll(result.getList());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(CommandError error) {
                mDialog.dismiss();
                // The toast appends the message that WeiJuConstant maps from the error's status.
                showToast(getString(R.string.failed_to_apply_for_monitoring_list) + WeiJuConstant.getError(getApplicationContext(), error.getStatus()));
            }
        });
        mDialog.show();
        WeijuManage.execute(obtainMonitorListCommand);
    }

    @Event(value = {R.id.press_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
        }
    }

}
