/*
 * Hosts the single and repeat timer setting pages and returns the chosen values to the caller. The
 * incoming intent supplies the starting type, date, time and repeat value. Both pages are created
 * from these values and kept in one container, and timeType decides which page is visible. On
 * confirm, the visible type's values are put in a result intent and the activity finishes with
 * ACTIVITY_RESULT_OK.
 */
package com.peldelia.modulesmart.timer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseActivity;
import com.peldelia.modulesmart.R;

public class TimerTimeSettingActivity extends BaseActivity {

    private Button mBtnSingle;
    private Button mBtnRepeat;

    private FragmentManager fragmentManager;

    private TimerSetSingleFragment timerSetSingleFragment;
    private TimerSetRepeatFragment timerSetRepeatFragment;

    private Fragment currentFragment;
    /**
     * 0 selects the single page; any other value selects the repeat page.
     */
    private int timeType;
    private String date;
    private String time;
    private int repeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is read first because initView builds both fragments from these fields.
        initIntentData();
        setContentView(R.layout.smart_activity_timer_time_setting);

        setTitle("时间设置");
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
    }

    private void onConfirm() {
        Intent intent = new Intent();
        intent.putExtra("type", timeType);
        // These locals shadow the fields of the same name, so the returned values come from the
        // pages, not from the incoming intent.
        String date = null;
        String time = null;
        int repeat = 0;
        if (timeType == 0) {
            date = timerSetSingleFragment.getDateStr();
            time = timerSetSingleFragment.getTimeStr();
            intent.putExtra("date", date);
            intent.putExtra("time", time);
        } else {
            time = timerSetRepeatFragment.getTimeStr();
            repeat = timerSetRepeatFragment.getRepeat();
            // A repeat value of 0 means no repeat period was chosen, so a toast is shown and the
            // activity stays open without setting a result.
            if (repeat == 0) {
                showToast("请选择重复周期");
                return;
            }
            intent.putExtra("time", time);
            intent.putExtra("repeat", repeat);
        }

        // Type 0 results carry date and time; other types carry time and repeat but no date.
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
        finish();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        timeType = intent.getIntExtra("type", 0);
        date = intent.getStringExtra("date");
        time = intent.getStringExtra("time");
        repeat = intent.getIntExtra("repeat", 0);
    }

    @Override
    protected void initView() {
        mBtnSingle = findViewById(R.id.btn_single);
        mBtnRepeat = findViewById(R.id.btn_repeat);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        timerSetSingleFragment = TimerSetSingleFragment.newInstance(date, time);
        timerSetRepeatFragment = TimerSetRepeatFragment.newInstance(time, repeat);
        if (timeType == 0) {
            currentFragment = timerSetSingleFragment;
        } else {
            currentFragment = timerSetRepeatFragment;
        }

        // Both pages are added once and afterwards only hidden or shown, so each keeps its picks
        // while the user switches between them.
        transaction.add(R.id.fl_fragment, timerSetSingleFragment)
                .add(R.id.fl_fragment, timerSetRepeatFragment)
                .hide(timerSetSingleFragment)
                .hide(timerSetRepeatFragment)
                .show(currentFragment)
                .commit();
    }

    @Override
    protected void refreshUi() {
        // With timeType 0 only the single button is selected, and with 1 only the repeat button.
        // Another value, such as 2, shows the repeat page with neither button selected.
        mBtnSingle.setSelected(timeType == 0);
        mBtnRepeat.setSelected(timeType == 1);
        if (timeType == 0) {
            currentFragment = timerSetSingleFragment;
        } else {
            currentFragment = timerSetRepeatFragment;
        }
        fragmentManager.beginTransaction()
                .hide(timerSetSingleFragment)
                .hide(timerSetRepeatFragment)
                .show(currentFragment)
                .commit();
    }

    @Override
    protected void initListener() {
        mBtnSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeType = 0;
                refreshUi();
            }
        });
        mBtnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeType = 1;
                refreshUi();
            }
        });
    }

    @Override
    protected void releaseResources() {

    }
}
