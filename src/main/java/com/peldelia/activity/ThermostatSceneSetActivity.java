/*
 * Lets the user edit two thermostat scenes, "constant" and "leave_home", for the device passed in
 * the "device" extra. Tapping a list row asks the gateway for that scene's current work mode
 * through IThermostatService. The reply arrives as a WorkModel on EventBus and opens a dialog
 * preloaded with that mode and setpoint. Confirming the dialog sends a work-mode config request,
 * and its Integer status reply or String timeout event closes the loading dialog. Each request has
 * its own 8-second timer: mTimer posts a WorkModel with status -1, and mCallTimer posts a string,
 * so routing depends on EventBus matching events by their type. The isHeat, isCool and isWind
 * fields are shared between the dialog's buttons and sendSetCmd.
 */
package com.peldelia.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.ThermostatSceneSetAdapter;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.WorkModel;
import com.peldelia.service.IThermostatService;
import com.peldelia.serviceImpl.ThermostatService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.xw.repo.BubbleSeekBar;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_thermostat_scene_set)
public class ThermostatSceneSetActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private ListView listView;
    private ThermostatSceneSetAdapter adapter;
    /**
     * Row labels; initView adds them to the adapter only when a device model was passed.
     */
    private String[] data;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    private DeviceModel model;
    private Timer mCallTimer;
    private Timer mTimer;
    private LoadingDialog dialog;
    /**
     * Scene key set by the row click and read again by workModeGetBackEvent when it opens the
     * dialog.
     */
    private String name;
    /**
     * After any mode choice exactly one of the three flags is true; sendSetCmd reads them to pick
     * the mode and which setpoint to send.
     */
    private boolean isHeat = false;
    private boolean isCool = false;
    private boolean isWind = false;
    private IThermostatService service = new ThermostatService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Built before initView because initView fills the adapter from this array.
        data = new String[]{getString(R.string.constant_temperature), getString(R.string.leave_home)};
        // Registered before any request can be sent so that no reply event is missed; unregistered
        // in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The displayed label is matched back to the scene key that is sent to the
                // gateway.
                String item = adapter.getItem(position);
                if (item != null) {
                    if (item.equals(getString(R.string.constant_temperature))) {
                        name = "constant";
                    } else if (item.equals(getString(R.string.leave_home))) {
                        name = "leave_home";
                    }
                    WorkModel workModel = new WorkModel();
                    workModel.setDeviceId(model.getDevice_id());
                    workModel.setName(name);
                    try {
                        // The timer starts before the request so that a gateway that never answers
                        // still closes the loading dialog after 8 seconds.
                        addLocalTimer();
                        dialog.show();
                        service.cmd_gateway_workmode_get(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, workModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void showSceneSetDialog(WorkModel workModel, final String name) {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.show();
        dialog.setContentView(R.layout.thermostat_scene_set_dialog);
        LinearLayout llModel = (LinearLayout) dialog.findViewById(R.id.ll_model);
        TextView textView = (TextView) dialog.findViewById(R.id.textView);
        final LinearLayout llTemp = (LinearLayout) dialog.findViewById(R.id.ll_temp);
        final BubbleSeekBar seekBar = (BubbleSeekBar) dialog.findViewById(R.id.seek_bar);
        TextView minTemp = (TextView) dialog.findViewById(R.id.min_temp);
        TextView maxTemp = (TextView) dialog.findViewById(R.id.max_temp);
        final TextView heat = (TextView) dialog.findViewById(R.id.heat_model);
        final TextView cool = (TextView) dialog.findViewById(R.id.cool_model);
        final TextView wind = (TextView) dialog.findViewById(R.id.wind_model);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        // FloorHeating hides the mode row and uses a 5–35 range; CentralAC shows the mode row and
        // uses 16–30; any other device keeps the seek bar's own range.
        if (model.getDevice_attr().equals("FloorHeating")) {
            llModel.setVisibility(View.GONE);
            seekBar.setMin(5);
            seekBar.setMax(35);
            seekBar.setProgress(5);
            minTemp.setText(R.string.temp_5);
            maxTemp.setText(R.string.temp_35);
        } else if (model.getDevice_attr().equals("CentralAC")) {
            seekBar.setMin(16);
            seekBar.setMax(30);
            seekBar.setProgress(16);
            minTemp.setText(R.string._16_c);
            maxTemp.setText(R.string._30_c);
            llModel.setVisibility(View.VISIBLE);
            if (workModel != null) {
                // Fan-only mode has no setpoint, so the temperature row is hidden.
                if (workModel.getSysModel().equals("fan_only")) {
                    llTemp.setVisibility(View.GONE);
                }
            }
        }
        if (name.equals("constant")) {
            textView.setText(R.string.constant_setting);
        } else if (name.equals("leave_home")) {
            textView.setText(R.string.levehome_setting);
        }
        // With a null workModel (a failed fetch), the flags keep whatever values an earlier dialog
        // left in them.
        if (workModel != null) {
            switch (workModel.getSysModel()) {
                case "heat":
                    isHeat = true;
                    isCool = false;
                    isWind = false;
                    // Points are in hundredths of a degree: heatPoint 2250 gives 22.5, which
                    // truncates to 22. For CentralAC the value is then clamped to 16–30, so 3200
                    // becomes 30.
                    int pro = (int) (workModel.getHeatPoint() * 0.01);
                    if (model.getDevice_attr().equals("CentralAC")) {
                        if (pro > 30) {
                            pro = 30;
                        } else if (pro < 16) {
                            pro = 16;
                        }
                    }
                    seekBar.setProgress(pro);
                    updateModel(heat, cool, wind);
                    break;
                case "cool":
                    isCool = true;
                    isHeat = false;
                    isWind = false;
                    int progress = (int) (workModel.getCoolPoint() * 0.01);
                    if (model.getDevice_attr().equals("CentralAC")) {
                        if (progress > 30) {
                            progress = 30;
                        } else if (progress < 16) {
                            progress = 16;
                        }
                    }
                    seekBar.setProgress(progress);
                    updateModel(heat, cool, wind);
                    break;

                // Any other mode, fan_only included, selects the wind button.
                default:
                    isWind = true;
                    isHeat = false;
                    isCool = false;
                    updateModel(heat, cool, wind);
                    break;
            }
        }
        heat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isHeat = true;
                isCool = false;
                isWind = false;
                llTemp.setVisibility(View.VISIBLE);
                updateModel(heat, cool, wind);
            }
        });
        cool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCool = true;
                isHeat = false;
                isWind = false;
                llTemp.setVisibility(View.VISIBLE);
                updateModel(heat, cool, wind);
            }
        });
        wind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isWind = true;
                isHeat = false;
                isCool = false;
                llTemp.setVisibility(View.GONE);
                updateModel(heat, cool, wind);
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Degrees go back to hundredths, so progress 24 is sent as 2400; the dismiss
                // closes this scene dialog, not the loading dialog field.
                sendSetCmd(seekBar.getProgress() * 100, name);
                dialog.dismiss();
            }
        });

    }

    /**
     * progress is already in hundredths of a degree here.
     */
    private void sendSetCmd(int progress, String name) {
        WorkModel work = new WorkModel();
        work.setDeviceId(model.getDevice_id());
        if (isCool) {
            work.setSysModel("cool");
            work.setCoolPoint(progress);
        } else if (isHeat) {
            work.setHeatPoint(progress);
            work.setSysModel("heat");
        } else if (isWind) {
            work.setSysModel("fan_only");
        } else {
            work.setHeatPoint(progress);
            work.setSysModel("heat");
        }
        // FloorHeating always sends heat with the setpoint, overriding whatever the flags chose.
        if (model.getDevice_attr().equals("FloorHeating")) {
            work.setHeatPoint(progress);
            work.setSysModel("heat");
        }
        work.setName(name);
        try {
            addCallTimer();
            // This is the loading dialog field, shown until the config reply or the timeout event
            // arrives.
            dialog.show();
            service.cmd_gateway_workmode_config(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, work);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives both the gateway's reply and the status -1 WorkModel from addLocalTimer's timeout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void workModeGetBackEvent(WorkModel workModel) {
        removeLocalTimer();
        dialog.dismiss();
        if (workModel != null) {
            // Status 0 opens the dialog prefilled; any other status, including the -1 timeout,
            // shows a toast and opens the dialog with defaults.
            if (workModel.getStatus() == 0) {
                showSceneSetDialog(workModel, name);
            } else {
                showToast(R.string.toast_configuration_information_access_failed);
                showSceneSetDialog(null, name);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void workModeConfigBackEvent(Integer status) {
        removeCallTimer();
        dialog.dismiss();
        if (status == 0) {
            showToast(R.string.toast_mode_configuration_successful);
        } else {
            checkStatus(status);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void workModeConfigTimerOutEvent(String status) {
        removeCallTimer();
        dialog.dismiss();
        if (status.equals("***")) {
            showToast(R.string.toast_mode_configuration_failed);
        }
    }

    /**
     * The selected mode is drawn white on model_bg1 and the other two green on model_bg; the flags
     * are set one at a time, so a single button is highlighted.
     */
    private void updateModel(TextView heat, TextView cool, TextView wind) {
        if (isHeat) {
            heat.setTextColor(getResources().getColor(R.color.white));
            heat.setBackgroundResource(R.drawable.model_bg1);
            cool.setTextColor(getResources().getColor(R.color.app_green));
            cool.setBackgroundResource(R.drawable.model_bg);
            wind.setTextColor(getResources().getColor(R.color.app_green));
            wind.setBackgroundResource(R.drawable.model_bg);

        }
        if (isCool) {
            heat.setTextColor(getResources().getColor(R.color.app_green));
            heat.setBackgroundResource(R.drawable.model_bg);
            cool.setTextColor(getResources().getColor(R.color.white));
            cool.setBackgroundResource(R.drawable.model_bg1);
            wind.setTextColor(getResources().getColor(R.color.app_green));
            wind.setBackgroundResource(R.drawable.model_bg);
        }
        if (isWind) {
            heat.setTextColor(getResources().getColor(R.color.app_green));
            heat.setBackgroundResource(R.drawable.model_bg);
            cool.setTextColor(getResources().getColor(R.color.app_green));
            cool.setBackgroundResource(R.drawable.model_bg);
            wind.setTextColor(getResources().getColor(R.color.white));
            wind.setBackgroundResource(R.drawable.model_bg1);
        }
    }

    private void initView() {
        model = (DeviceModel) getIntent().getSerializableExtra("device");
        adapter = new ThermostatSceneSetAdapter(this);
        listView.setAdapter(adapter);
        dialog = new LoadingDialog(this, R.layout.view_tips_loading);
        // One loading dialog is created here and reused for both the get and the config requests.
        dialog.setCanceledOnTouchOutside(false);
        if (model != null) {
            theme.setText(model.getDevice_name() + getString(R.string.scene_setting));
            adapter.addAll(data);
            adapter.notifyDataSetChanged();
        }
        press_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Posts from the timer's thread the exact literal that workModeConfigTimerOutEvent compares
     * with; ThreadMode.MAIN moves handling to the UI thread.
     */
    protected void addCallTimer() {
        //设置设备超时定时器，如果超时则发收到APP的控制命令应答
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                EventBus.getDefault().post("***");
            }
        }, 8 * 1000);
    }

    protected void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    /**
     * Posts a WorkModel with status -1, so a get timeout follows the same path as a failed reply
     * and still opens the dialog.
     */
    protected void addLocalTimer() {
        //设置设备超时定时器，如果超时则发收到APP的控制命令应答
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                WorkModel workModel = new WorkModel();
                workModel.setStatus(-1);
                EventBus.getDefault().post(workModel);
            }
        }, 8 * 1000);
    }

    protected void removeLocalTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
