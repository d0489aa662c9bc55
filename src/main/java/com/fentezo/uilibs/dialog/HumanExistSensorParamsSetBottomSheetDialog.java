/*
 * A bottom sheet for picking a sensor parameter as a stepped integer, using a seek bar plus
 * decrease and increase buttons. curProgress holds the integer between minValue and maxValue. The
 * shown text is curProgress divided by rate and formatted with decimals chosen by operateType.
 * init may be called before the sheet is shown, when it only stores values that onCreate applies,
 * or after, when it also pushes them to the seek bar. Confirm hands the shown string to
 * OnOkClickListener without closing the sheet; cancel dismisses it.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.uilibs.R;
import com.fentezo.uilibs.widget.CustomSeekBar;
import com.lxj.xpopup.core.BottomPopupView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class HumanExistSensorParamsSetBottomSheetDialog extends BottomPopupView {

    private TextView tvTitle;
    private TextView tvTips;
    private TextView tvValue;
    private ImageView ivDecrease;
    private ImageView ivIncrease;
    private CustomSeekBar seekBar;
    private TextView tvCancel;
    private TextView tvOk;

    /**
     * Read only in onCreate, so setTitle and setTips must be called before the sheet is created.
     */
    private String title = "设置";
    private String tips = "";


    /**
     * The last string produced by formatProgress, identical to the text shown in tvValue.
     */
    private String dfValue;
    /**
     * The last raw seek bar position, not the value; it is converted to a value as minValue +
     * progress * stepSize.
     */
    private int progress;
    private int minValue = 0;
    private int maxValue = 9;
    private int stepSize = 1;
    /**
     * The integer value before division by rate; for example 25 with rate 10 is shown as 2.5.
     */
    private int curProgress = 8;

    /**
     * 值倍率
     */
    private int rate = 1;
    /**
     * 查询或者设置值的 操作类型
     */
    private int operateType = 1;

    private OnOkClickListener onOkClickListener;

    public HumanExistSensorParamsSetBottomSheetDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dialog_bottom_human_exist_sensor_params_set;
    }

    @Override
    protected void onCreate() {
        // Views must be bound before formatProgress, which writes to tvValue.
        tvTitle = findViewById(R.id.tvTitle);
        tvTips = findViewById(R.id.tvTips);
        tvValue = findViewById(R.id.tvValue);
        ivDecrease = findViewById(R.id.ivDecrease);
        ivIncrease = findViewById(R.id.ivIncrease);
        seekBar = findViewById(R.id.seekBar);
        tvCancel = findViewById(R.id.tv_cancel);
        tvOk = findViewById(R.id.tvOk);

        tvTitle.setText(title);
        tvTips.setText(tips);
        formatProgress();
        // Re-applies the stored parameters now that seekBar exists, pushing min, max, step and the
        // current value into it.
        init(minValue, maxValue, stepSize, curProgress, rate, operateType);

        initListener();
    }

    private void initListener() {

        ivDecrease.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves are refused once the value has reached a bound; otherwise the value
                // changes by one step and the seek bar is moved to match.
                if (curProgress <= minValue) {
                    return;
                }
                curProgress -= stepSize;
                formatProgress();
                seekBar.setProgressValue(curProgress);
            }
        });

        ivIncrease.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (curProgress >= maxValue) {
                    return;
                }
                curProgress += stepSize;
                formatProgress();
                seekBar.setProgressValue(curProgress);
            }
        });

        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the formatted display string, such as "2.5", not
                // curProgress. The sheet stays open unless the listener dismisses it.
                LogUtils.d("------ tvValue.getText() = " + tvValue.getText().toString() + ", curProgress = " + curProgress);
                if (null != onOkClickListener) {
                    onOkClickListener.onOkClick(tvValue.getText().toString());
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Logs the previous position, because the field is overwritten only on the next
                // line.
                logSeekbarParams(HumanExistSensorParamsSetBottomSheetDialog.this.progress);
                HumanExistSensorParamsSetBottomSheetDialog.this.progress = progress;
                // Converts the seek bar position into a value. For example, with minValue 10,
                // stepSize 5 and position 3, the value is 10 + 3*5 = 25.
                curProgress = minValue + HumanExistSensorParamsSetBottomSheetDialog.this.progress * stepSize;
                formatProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Fields are always stored, but the views are updated only when onCreate has already bound
     * seekBar; before that, onCreate applies the stored values itself.
     */
    public void init(int minValue, int maxValue, int stepSize, int curProgress, int rate, int operateType) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.stepSize = stepSize;
        this.curProgress = curProgress;
        this.rate = rate;
        this.operateType = operateType;

        if (null != seekBar) {
            seekBar.setMinValue(minValue);
            seekBar.setMaxValue(maxValue);
            seekBar.setStep(stepSize);
            seekBar.setProgressValue(curProgress);

            formatProgress();
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * operateType selects the number of decimals: 1, 2 and 4 give none, 3 and 6–8 give one, and 5
     * gives two. Any other value throws IllegalStateException. tvValue must already be bound, so
     * this runs only from onCreate onward.
     */
    private void formatProgress() {
        DecimalFormat df = null;
        switch (operateType) {
            case 1:
                df = new DecimalFormat("#");
                break;
            case 2:
                df = new DecimalFormat("#");
                break;
            case 3:
                df = new DecimalFormat("#.#");
                break;
            case 4:
                df = new DecimalFormat("#");
                break;
            case 5:
                df = new DecimalFormat("#.##");
                break;
            case 6:
                df = new DecimalFormat("#.#");
                break;
            case 7:
                df = new DecimalFormat("#.#");
                break;
            case 8:
                df = new DecimalFormat("#.#");
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + operateType);
        }
        // BigDecimal.divide without a scale throws ArithmeticException when the quotient does not
        // terminate or rate is 0, so rate should be a value such as 1, 10 or 100. DecimalFormat
        // rounds half-even, so 25/10 = 2.5 with "#" is shown as "2".
        dfValue = df.format(new BigDecimal(curProgress).divide(new BigDecimal(rate)));
        tvValue.setText(dfValue);

        LogUtils.d("------ 当前进度 = " + progress + ", 当前显示值 = " + curProgress);
    }

    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    public interface OnOkClickListener {
        void onOkClick(String showProgressValue);
    }

    /**
     * The parameter is the seek bar position passed by the caller; the displayed text is read
     * before formatProgress updates it, so it shows the previous value.
     */
    private void logSeekbarParams(int curProgress) {
        String info = "最小值=" + minValue +
                ", 最大值=" + maxValue +
                ", 步长=" + stepSize +
                ", 当前进度=" + curProgress +
                ", 当前显示进度=" + tvValue.getText().toString();
        LogUtils.d(info);
    }
}
