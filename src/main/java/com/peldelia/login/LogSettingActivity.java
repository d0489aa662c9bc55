/*
 * Lets the user turn two logging flags, printing and writing, on or off. The flags are stored as
 * booleans under "logPrint" and "logWrite" in the "BwLogController" preferences. onCreate loads
 * the preferences first, then initView copies the stored values into the two switches, and only
 * then initListener attaches the change handlers. Because of that order, setting the starting
 * state does not trigger a save. Each toggle commits its key and, on success, calls
 * LogHelper.initLogger.
 */
package com.peldelia.login;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.utils.SPUtils;
import com.peldelia.R;

public class LogSettingActivity extends AppCompatActivity {

    private Switch mSwitchLogPrint;
    private Switch mSwitchLogWrite;

    private SharedPreferences sp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window flag and orientation are changed before super.onCreate and setContentView, so
        // the screen is built portrait and not fullscreen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_log_setting);

        // sp must be set before initView reads from it and before any toggle handler writes to it.
        sp = SPUtils.getSp("BwLogController");

        initView();

        initListener();
    }

    private void initListener() {
        mSwitchLogPrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeLogPrint(isChecked);
            }
        });

        mSwitchLogWrite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeLogWrite(isChecked);
            }
        });
    }

    private void changeLogWrite(boolean logWrite) {
        // commit() writes synchronously and returns whether the write succeeded. The logger is
        // re-initialised only on success, so a failed write leaves the logger as it was.
        if (sp.edit().putBoolean("logWrite", logWrite).commit()) {
            LogHelper.initLogger(this);
        }
    }

    private void changeLogPrint(boolean logPrint) {
        if (sp.edit().putBoolean("logPrint", logPrint).commit()) {
            LogHelper.initLogger(this);
        }
    }

    private void initView() {
        mSwitchLogPrint = findViewById(R.id.switch_log_print);
        mSwitchLogWrite = findViewById(R.id.switch_log_write);
        // Missing keys default to false, so on first launch both switches start off.
        boolean isLogPrint = sp.getBoolean("logPrint", false);
        boolean isLogWrite = sp.getBoolean("logWrite", false);
        mSwitchLogPrint.setChecked(isLogPrint);
        mSwitchLogWrite.setChecked(isLogWrite);
    }

    private void toJumpDir() {

    }
}
