/*
 * Edits the protection state of a single sensor passed in the "sensor" intent extra and returns it
 * to the calling screen. The title shows the sensor's device name from the database, and a popup
 * menu offers the two state labels. Confirm turns the chosen label back into "on" or "off" and
 * finishes with result code 81; back finishes without setting a result.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.userPageAdapter.MenuSelectedCallBack;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.ZoneModelSensorList;
import com.peldelia.service.ISceneService;
import com.peldelia.serviceImpl.SceneService;
import com.peldelia.widget.PopupMenuUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_zone_setting)
public class ZoneSettingActivity extends BaseActivity{
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.btn_confirm)
    private FrameLayout confirm;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.zone_state)
    private TextView zoneState;

    private ISceneService sceneService = new SceneService();
    private ZoneModelSensorList sensor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // The title is set only when a device with the sensor's id exists and has a name.
        sensor = (ZoneModelSensorList) getIntent().getSerializableExtra("sensor");
        if (sensor != null){
            DeviceModel device = sceneService.getDeviceInfo(db, sensor.getId());
            if (device != null){
                if (device.getDevice_name() != null) {
                    theme.setText(device.getDevice_name());
                }
            }
            // Any state other than "on" is shown as paused protection.
            if (sensor.getState().equals("on")){
                zoneState.setText(R.string.in_protection);
            }else{
                zoneState.setText(R.string.pause_protection);
            }
        }

        zoneState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectState(zoneState);
            }
        });

        // The label text is turned back into a state value: the in-protection label gives "on" and
        // any other label gives "off". An empty label leaves the state unchanged.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String state = zoneState.getText().toString().trim();
                if (!state.equals("")){
                    if (state.equals(getString(R.string.in_protection))){
                        sensor.setState("on");
                    }else{
                        sensor.setState("off");
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("sensor", sensor);
                // ZoneManagerActivity copies the returned state only when this code is 81.
                setResult(81,intent);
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

    /**
     * Shows a popup with the two state labels next to the view and puts the chosen label into it;
     * the state itself is set only on confirm.
     */
    private void selectState(final TextView view){
        String[] roots = new String[]{getString(R.string.in_protection), getString(R.string.pause_protection)};
        PopupMenuUtil util = new PopupMenuUtil(roots);
        util.showRootMenu(view.getWidth() + 40, 0, this,
                view, new MenuSelectedCallBack() {
                    @Override
                    public void getSelectedMenu(String itemContent) {
                        view.setText(itemContent);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
