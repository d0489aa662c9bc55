/*
 * Collects door lock access limits and returns them to the calling screen: an optional use count,
 * and an optional end time picked in a date picker behind a switch. The confirm icon runs
 * checkToCommit, which checks both inputs and sets a result under BWRequestCode.ACTIVITY_RESULT_OK
 * with the extras validCount and validTime, using -1 for a limit that is not set. The picker
 * stores selectTime in epoch seconds, and the switch decides whether that pick is used.
 */
package com.peldelia.product.doorlock.edit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseActivity;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.peldelia.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DoorLockPerSettingActivity extends BaseActivity {

  private EditText mEtValidCount;
  private ImageView mIvSwitch;
  private Group mGpValidTime;
  private TextView mTvEndTime;
  /**
   * validCount and validTime hold the limits being returned, with -1 meaning no limit. selectTime
   * is the picked end time in epoch seconds and stays -1 until the picker accepts a future time.
   */
  private int validCount = -1;
  private long validTime = -1;
  private long selectTime = -1;
  /**
   * Used only for the end-time label; the caller receives selectTime in seconds, not this text.
   */
  private SimpleDateFormat dateFormat =
      new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.app_activity_door_lock_per_setting);
    setTitle(R.string.app_dl_permission_setting);
    addTitleConfirmIcon(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            checkToCommit();
          }
        });
  }

  /**
   * Checks the count, then the time, then requires at least one limit. Every failed check shows a
   * toast and returns without finishing, so the screen stays open for correction.
   */
  private void checkToCommit() {
    String countStr = mEtValidCount.getText().toString();
    if (TextUtils.isEmpty(countStr)) {
      validCount = -1;
    } else {
      // For example "0" or "201" is rejected and "50" sets validCount to 50, while an empty field
      // means no count limit.
      int num = Integer.parseInt(countStr);
      if (num < 1 || num > 200) {
        showToast("请输入1-200之间的有效次数");
        return;
      }
      validCount = num;
    }
    // When the switch is off, validTime goes back to -1 and any earlier pick is ignored.
    if (!mIvSwitch.isSelected()) {
      validTime = -1;
    } else {
      if (selectTime == -1) {
        showToast("请设置权限有效时间");
        return;
      }
      // Both sides are in seconds. Time can pass between picking and confirming, so the future
      // check is repeated here: a pick one minute ahead that is confirmed two minutes later gives
      // d < 1 and is rejected.
      long d = (selectTime - System.currentTimeMillis() / 1000);
      if (d < 1) {
        showToast("选择的时间小于当前时间");
        return;
      }
      validTime = selectTime;
    }
    // For example, an empty count with the switch off leaves both values at -1, so nothing is
    // returned.
    if (validCount == -1 && validTime == -1) {
      showToast("请选择时间或次数限制");
      return;
    }
    // Both extras are written every time, and -1 marks the limit that was not set.
    Intent intent = new Intent();
    intent.putExtra("validCount", validCount);
    intent.putExtra("validTime", validTime);
    setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
    finish();
  }

  @Override
  protected void initView() {
    mGpValidTime = findViewById(R.id.group_valid_time);
    mEtValidCount = findViewById(R.id.et_valid_count);
    mTvEndTime = findViewById(R.id.tv_end_time);
    mIvSwitch = findViewById(R.id.iv_switch);
    // The time limit starts off; the group's visibility is not set here, so it starts as the
    // layout defines it.
    mIvSwitch.setSelected(false);
  }

  @Override
  protected void initListener() {
    mIvSwitch.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Hiding the row does not clear selectTime, so turning the switch back on restores the
            // earlier pick.
            boolean selected = !mIvSwitch.isSelected();
            mIvSwitch.setSelected(selected);
            mGpValidTime.setVisibility(selected ? View.VISIBLE : View.GONE);
          }
        });
    mTvEndTime.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            showTimeChoose();
          }
        });
  }

  /**
   * The picker covers year to minute: the last false in setType and the null label turn off the
   * seconds column.
   */
  private void showTimeChoose() {
    TimePickerView pvTime =
        new TimePickerBuilder(
                this,
                new OnTimeSelectListener() {
                  @Override
                  public void onTimeSelect(Date date, View v) {
                    Date now = new Date();
                    // A pick that is not in the future only shows a toast and keeps the previous
                    // selectTime and label.
                    if (!date.after(now)) {
                      showToast("选择的时间小于当前时间");
                      return;
                    }
                    // Stored in seconds to match the System.currentTimeMillis() / 1000 check in
                    // checkToCommit; integer division drops the remainder, so 90,500 ms becomes 90
                    // s.
                    selectTime = date.getTime() / 1000;
                    mTvEndTime.setTextColor(Color.BLACK);
                    mTvEndTime.setText(dateFormat.format(date));
                  }
                })
            .setType(new boolean[] {true, true, true, true, true, false})
            .setLabel(
                getString(R.string.unit_year),
                getString(R.string.unit_month),
                getString(R.string.unit_day),
                getString(R.string.unit_hour),
                getString(R.string.unit_minute),
                null)
            .isCenterLabel(true)
            .setContentTextSize(12)
            .setCancelColor(getResources().getColor(R.color.app_themeColor))
            .setSubmitColor(getResources().getColor(R.color.app_themeColor))
            .build();
    pvTime.show();
  }

  @Override
  protected void refreshUi() {}

  @Override
  protected void releaseResources() {}
}
