/*
 * Base screen for choosing one integer trigger value with a seek bar and minus and plus buttons.
 * Subclasses supply the range, default, title, label text and commit action. The bar stores only
 * an offset from getMinVal, so every conversion adds or subtracts it. initIntentData runs before
 * the layout is set, and the confirm icon turns the current progress back into a value and passes
 * it to onCommit.
 */
package com.peldelia.modulesmart.linkage.ui.conditionedit;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentezo.uilibs.activity.BaseActivity;
import com.peldelia.modulesmart.R;

/**
 * 通过seekbar选择数值的触发条件界面基类
 */
public abstract class ValueChooseActivity extends BaseActivity {

    private Button mBtnSub;
    private Button mBtnAdd;
    private TextView mTvValue;
    private SeekBar mSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initIntentData();

        setContentView(R.layout.smart_activity_value_choose);

        setTitle(getTitleName());
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress 0 maps to the minimum: with a range of -10 to 55, progress 35 commits
                // 25.
                final int value = mSeekBar.getProgress() + getMinVal();
                onCommit(value);
            }
        });
    }


    protected abstract int getTitleName();

    @Override
    protected void initView() {
        mBtnSub = (Button) findViewById(R.id.btn_sub);
        mBtnAdd = (Button) findViewById(R.id.btn_add);
        mTvValue = (TextView) findViewById(R.id.tv_value);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);

        // The bar runs from 0 to max minus min; for -10 to 55 that is 65, and a default of 25 sits
        // at progress 35.
        mSeekBar.setMax(getMaxVal() - getMinVal());
        mSeekBar.setProgress(getDefaultVal() - getMinVal());

        setDefaultText(mTvValue);
    }

    @Override
    protected void initListener() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Subclasses receive both the raw progress and the real value, so they can update
                // the label without redoing the offset.
                onProgressChange(seekBar, progress, progress + getMinVal(), mTvValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mBtnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int progress = mSeekBar.getProgress();
                // The buttons step one unit and stop at the bar's ends; setProgress triggers
                // onProgressChanged, so the label refreshes.
                if (progress > 0) {
                    mSeekBar.setProgress(--progress);
                }
            }
        });
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int progress = mSeekBar.getProgress();
                if (progress < mSeekBar.getMax()) {
                    mSeekBar.setProgress(++progress);
                }
            }
        });
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    /**
     * getMinVal is read again on every progress change and on confirm, so it must keep returning
     * the value used when the bar was set up.
     */
    protected abstract int getMinVal();
    protected abstract int getMaxVal();
    protected abstract int getDefaultVal();

    /**
     * Called first in onCreate, before the layout is set, so subclass fields read by the other
     * hooks are filled in time.
     */
    protected abstract void initIntentData();

    protected abstract void setDefaultText(TextView tvValue);

    protected abstract void onProgressChange(SeekBar seekBar, int progress, int value, TextView tvValue);

    protected abstract void onCommit(int value);

    /**
     * This class never calls it itself; the subclasses append it to the label text.
     */
    protected abstract String getUnit();
}
