/*
 * Edits a LinkageTimer passed in the launching Intent. Four wheels pick the start and end hour and
 * minute, and a multi-choice dialog picks weekdays, stored as a seven-bit repeat mask; other timer
 * types get start and end dates instead. The timer is the shared state: initView fixes its type
 * and repeat defaults, refreshUi normalizes the stored times and moves the wheels to them, and
 * refreshDate writes the wheel values back and recomputes the dates and repeat text. Each wheel
 * change or successful repeat choice reruns that refresh, and onConfirm hands the edited timer
 * back as the activity result.
 */
package com.peldelia.modulesmart.linkage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.LinkageTimer;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseActivity;
import com.fentezo.uilibs.dialog.CommonBottomSheetDialog;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.dialog.listdialog.ListMultiChoiceDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.peldelia.modulesmart.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LinkageTimeSettingActivity extends BaseActivity {


    private WheelView mWheelStartHour;
    private WheelView mWheelStartMinute;
    private WheelView mWheelEndHour;
    private WheelView mWheelEndMinute;
    private TextView mTvRepeat;
    private ImageView mIvEditRepeat;
    private TextView mTvStartDate;
    private TextView mTvEndDate;
    /**
     * Working copy, edited in place. Type 1 uses the repeat mask and clears the dates; any other
     * type gets start and end dates computed in refreshDate.
     */
    private LinkageTimer linkageTimer;
    private int timeMode = 0;   //时间类别 0 设置动作 ，1 设置条件
    /**
     * The fixed two-digit "HH:mm" output of timeFormat is what getSelectedHourIndex and
     * getSelectedMinuteIndex slice by position.
     */
    private SimpleDateFormat timeFormat;
    private SimpleDateFormat dateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The same extra key is used for the result in onConfirm, so the caller reads the timer
        // back under the key it sent.
        linkageTimer = intent.getParcelableExtra("linkageTimer");
        timeMode = intent.getIntExtra("timeMode", 0);
        // A missing extra starts from a fresh timer, so later code never checks linkageTimer for
        // null.
        if (linkageTimer == null) {
            linkageTimer = new LinkageTimer();
        }
        timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        setContentView(R.layout.smart_activity_linkage_time_setting);
        setTitle(R.string.smart_time_setting);
        //确认按钮
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
    }

    /**
     * Returns the timer as it stands: each wheel change already ran refreshDate, so its times and
     * dates match the screen and no final read of the wheels is needed.
     */
    private void onConfirm() {
        Intent data = new Intent();
        data.putExtra("linkageTimer", linkageTimer);
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, data);
        finish();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initView() {
        // Option index equals the value (hours 0-23, minutes 0-59), so a wheel's current item
        // doubles as the hour or minute number elsewhere in this class.
        List<String> hourOptions = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hourOptions.add(i + "时");
        }
        List<String> minuteOptions = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minuteOptions.add(i + "分");

        }
        mTvStartDate = (TextView) findViewById(R.id.tv_start_time);
        mTvEndDate = (TextView) findViewById(R.id.tv_end_time);
        mWheelStartHour = (WheelView) findViewById(R.id.wheel_start_hour);
        mWheelStartHour.setAdapter(new ArrayWheelAdapter<>(hourOptions));
        mWheelStartMinute = (WheelView) findViewById(R.id.wheel_start_minute);
        mWheelStartMinute.setAdapter(new ArrayWheelAdapter<>(minuteOptions));

        mWheelEndHour = (WheelView) findViewById(R.id.wheel_end_hour);
        mWheelEndHour.setAdapter(new ArrayWheelAdapter<>(hourOptions));
        mWheelEndMinute = (WheelView) findViewById(R.id.wheel_end_minute);
        mWheelEndMinute.setAdapter(new ArrayWheelAdapter<>(minuteOptions));
        mTvRepeat = (TextView) findViewById(R.id.tv_repeat);
        mIvEditRepeat = (ImageView) findViewById(R.id.iv_edit_repeat);
        //动作的时间设置默认为自定义
        if (timeMode == 0) {
            linkageTimer.setType(1);
            if (linkageTimer.getRepeat() == 0) {
                linkageTimer.setRepeat(127);
            }
        } else {
            if (linkageTimer.getType() == 0) {
                linkageTimer.setType(1);
                linkageTimer.setRepeat(127);
            }
        }

    }

    @Override
    protected void refreshUi() {
        String startTime = linkageTimer.getStartTime();
        // Needs the wheels from initView. Normalizing first guarantees the zero-padded form the
        // index helpers slice, and a null or unparsable time becomes the current time; e.g. "9:30"
        // comes back as "09:30", giving hour item 9 and minute item 30.
        startTime = getCorrectTimeStr(startTime, timeFormat, null);
        linkageTimer.setStartTime(startTime);
        mWheelStartHour.setCurrentItem(getSelectedHourIndex(startTime));
        mWheelStartMinute.setCurrentItem(getSelectedMinuteIndex(startTime));

        String endTime = linkageTimer.getEndTime();
        endTime = getCorrectTimeStr(endTime, timeFormat, null);
        linkageTimer.setEndTime(endTime);
        mWheelEndHour.setCurrentItem(getSelectedHourIndex(endTime));
        mWheelEndMinute.setCurrentItem(getSelectedMinuteIndex(endTime));

        // Called last so the dates are computed from the wheel positions just set.
        refreshDate();
    }

    /**
     * 时间格式化
     *
     * @param defaultDate 默认时间
     */
    private String getCorrectTimeStr(String dateStr, SimpleDateFormat format, String defaultDate) {
        // A string that parses is returned re-formatted in the format's own pattern, and
        // anything else becomes defaultDate, or the current time or date when defaultDate is null.
        if (dateStr != null) {
            try {
                dateStr = format.format(format.parse(dateStr));
            } catch (ParseException e) {
                e.printStackTrace();
                if (defaultDate!=null){
                    dateStr=defaultDate;
                }else {
                    dateStr = format.format(new Date());
                }
            }
        } else {
            if (defaultDate!=null){
                dateStr=defaultDate;
            }else {
                dateStr = format.format(new Date());
            }
        }
        return dateStr;
    }

    /**
     * 刷新时间，日期显示
     */
    private void refreshDate() {
        // Wheel positions are the source of truth: they are written into the timer as "HH:mm"
        // before any date logic, so the stored times always match what the wheels show.
        int type = linkageTimer.getType();
        int startHour = mWheelStartHour.getCurrentItem();
        int startMinute = mWheelStartMinute.getCurrentItem();
        int endHour = mWheelEndHour.getCurrentItem();
        int endMinute = mWheelEndMinute.getCurrentItem();
        String startTime = parseToTimeStr(startHour, startMinute);
        String endTime = parseToTimeStr(endHour, endMinute);
        linkageTimer.setStartTime(startTime);
        linkageTimer.setEndTime(endTime);

        // Type 1 carries no dates, so both are cleared and the date fields emptied.
        if (type == 1) {
            linkageTimer.setStartDate(null);
            linkageTimer.setEndDate(null);
            mTvStartDate.setText("");
            mTvEndDate.setText("");
            mTvRepeat.setText(getRecycleDesc(linkageTimer.getRepeat()));
        } else {
            mTvRepeat.setText(R.string.smart_onece);
            String startDate = linkageTimer.getStartDate();
            // A missing start date defaults to today, and a missing or unparsable end date
            // defaults to the start date, so both sides then hold a valid date.
            startDate = getCorrectTimeStr(startDate, dateFormat, null);
            linkageTimer.setStartDate(startDate);
            String endDate = linkageTimer.getEndDate();
            endDate = getCorrectTimeStr(endDate, dateFormat, startDate);
            Date startDateTime = parseToDate(startDate, startHour, startMinute);
            Date endDateTime = parseToDate(endDate, endHour, endMinute);
            int compareTo = startDateTime.compareTo(endDateTime);
            // An end not strictly after the start moves to the day after the start date. E.g.
            // 22:00 to 06:00 on one date, or equal times, push the end date one day ahead, while
            // 08:00 to 18:00 keeps one date. Only the date string changes; the end wheels keep
            // their time.
            if (compareTo >= 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startDateTime);
                //在开始时间基础上加一天
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                Date date = calendar.getTime();
                String timeStr = dateFormat.format(date);
                endDate = timeStr;
            }
            linkageTimer.setEndDate(endDate);
            mTvStartDate.setText(startDate);
            mTvEndDate.setText(endDate);

        }

    }

    /**
     * Tests bits 0 to 6 of the mask in Sunday-to-Saturday order. E.g. repeat 3 (binary 11) gives
     * the Sunday and Monday characters after the prefix, and 0 gives the prefix alone.
     */
    private String getRecycleDesc(int repeat) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("周 ");
        String binaryString = Integer.toBinaryString(repeat);
        if (checkSelected(binaryString, 0)) {
            stringBuilder.append("日");
        }
        if (checkSelected(binaryString, 1)) {
            stringBuilder.append("一");
        }
        if (checkSelected(binaryString, 2)) {
            stringBuilder.append("二");
        }
        if (checkSelected(binaryString, 3)) {
            stringBuilder.append("三");
        }
        if (checkSelected(binaryString, 4)) {
            stringBuilder.append("四");

        }
        if (checkSelected(binaryString, 5)) {
            stringBuilder.append("五");
        }
        if (checkSelected(binaryString, 6)) {
            stringBuilder.append("六");
        }

        return stringBuilder.toString();
    }

    /**
     * Reads bit i from the right end of the string, since toBinaryString drops leading zeros, so
     * bits beyond its length count as unset. E.g. for "101", i=0 reads index 2 ("1"), i=1 index 1
     * ("0"), i=2 index 0 ("1"), and i=3 is false.
     */
    private boolean checkSelected(String binaryString, int i) {
        int length = binaryString.length();
        if (length > i) {
            int subValue = length - i;
            String value = binaryString.substring(subValue - 1, subValue);
            if (value.equals("1")) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void initListener() {
        // A mask of 0 would open the dialog with nothing ticked, so it opens with all seven days
        // instead. The timer itself changes only if the dialog's selection passes checkAndSetVal.
        mIvEditRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int repeat = linkageTimer.getRepeat();
                if (repeat == 0) {
                    repeat = 0b1111111;
                }
                showRepeatChooseDialog(repeat);
            }
        });
        // Every wheel listener drops both dates before refreshing. For a non-repeating timer the
        // start date therefore returns to today, and the end date is recomputed from it rather
        // than keeping an earlier value.
        mWheelStartHour.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                linkageTimer.setStartDate(null);
                linkageTimer.setEndDate(null);
                refreshDate();
            }
        });
        mWheelStartMinute.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                linkageTimer.setStartDate(null);
                linkageTimer.setEndDate(null);
                refreshDate();
            }
        });
        mWheelEndHour.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                linkageTimer.setStartDate(null);
                linkageTimer.setEndDate(null);
                refreshDate();
            }
        });
        mWheelEndMinute.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                linkageTimer.setStartDate(null);
                linkageTimer.setEndDate(null);
                refreshDate();
            }
        });
    }


    /**
     * Offers two options. The first sets type 0 with an empty mask and refreshes; the second opens
     * the weekday chooser seeded with the current mask, where a mask of 0 shows no days ticked.
     */
    private void showRepeatType() {

        CommonBottomSheetDialog bottomSheetDialog = PopViewHelper.getCommonBottomSheetDialog(this);
        bottomSheetDialog.setOptions(getString(R.string.smart_onece), getString(R.string.smart_custom))
                .setOptionClickListener(new CommonBottomSheetDialog.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(String optionText, int index) {
                        bottomSheetDialog.dismiss();
                        switch (index) {
                            case 0:
                                linkageTimer.setType(0);
                                linkageTimer.setRepeat(0);
                                refreshUi();
                                break;
                            case 1:
                                int repeat = linkageTimer.getRepeat();
                                showRepeatChooseDialog(repeat);
                                break;
                        }
                    }
                });
        bottomSheetDialog.show();
    }

    /**
     * Lists the days Sunday first, so item k reflects bit k of the mask; checkAndSetVal depends on
     * this order to rebuild the mask. The dialog stays open until at least one day is picked, and
     * a successful pick refreshes the screen from the updated timer.
     */
    private void showRepeatChooseDialog(int repeat) {
        String binaryString = Integer.toBinaryString(repeat);
        int length = binaryString.length();
        List<DialogListItem> mlistitem = new ArrayList<>();
        mlistitem.add(new DialogListItem("0", "星期天", checkSelected(binaryString, 0)));
        mlistitem.add(new DialogListItem("0", "星期一", checkSelected(binaryString, 1)));
        mlistitem.add(new DialogListItem("0", "星期二", checkSelected(binaryString, 2)));
        mlistitem.add(new DialogListItem("0", "星期三", checkSelected(binaryString, 3)));
        mlistitem.add(new DialogListItem("0", "星期四", checkSelected(binaryString, 4)));
        mlistitem.add(new DialogListItem("0", "星期五", checkSelected(binaryString, 5)));
        mlistitem.add(new DialogListItem("0", "星期六", checkSelected(binaryString, 6)));

        ListMultiChoiceDialog multiChoiceDialog = PopViewHelper.getMultiChoiceDialog(this);
        multiChoiceDialog.setTitle("自定义").setListData(mlistitem)
                .setSelectBackListener(new ListMultiChoiceDialog.OnSelectBackListener() {
                    @Override
                    public void onSelect(List<DialogListItem> list) {
                        boolean isSuccess = checkAndSetVal(list);
                        if (isSuccess) {
                            multiChoiceDialog.dismiss();
                            refreshUi();
                        }

                    }
                });
        multiChoiceDialog.show();
    }

    /**
     * Inserting each digit at the front makes the first item the lowest bit; e.g. Sunday and
     * Tuesday ticked yields "0000101", which is 5. A selection with no day ticked shows a toast
     * and returns false without touching the timer.
     */
    private boolean checkAndSetVal(List<DialogListItem> list) {
        StringBuilder stringBuilder = new StringBuilder();
        for (DialogListItem item : list) {
            if (item.isSelected()) {
                stringBuilder.insert(0, 1);
            } else {
                stringBuilder.insert(0, 0);
            }
        }
        int val = Integer.parseInt(stringBuilder.toString(), 2);// 二进制转为十进制
        if (val == 0) {
            showToast("请选择周期");
            return false;
        }
        // A valid choice always makes the timer repeating and drops any dates, so refreshDate
        // takes the type-1 branch.
        linkageTimer.setType(1);
        linkageTimer.setStartDate(null);
        linkageTimer.setEndDate(null);
        linkageTimer.setRepeat(val);
        return true;
    }

    /**
     * Reads the first two characters as the hour, so the input must already be zero-padded
     * "HH:mm"; "09:30" gives 9, which is also the wheel index.
     */
    private int getSelectedHourIndex(String time) {
        String substring = time.substring(0, 2);
        return Integer.parseInt(substring);
    }

    /**
     * Everything after the colon at index 2 is the minute; "09:30" gives 30.
     */
    private int getSelectedMinuteIndex(String time) {
        String substring = time.substring(3);
        return Integer.parseInt(substring);
    }

    /**
     * Joins a yyyy-MM-dd date with the wheel hour and minute into one instant for comparison. If
     * the text does not parse, today at that hour and minute is returned instead, so refreshDate
     * always gets a non-null Date.
     */
    private Date parseToDate(String date, int hour, int minute) {
        String dateStr = String.format(Locale.getDefault(), "%s %02d:%02d", date, hour, minute);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        try {
            return dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTime();
        }

    }

    /**
     * Produces the zero-padded form the index helpers expect; e.g. hour 9 and minute 5 give
     * "09:05".
     */
    private String parseToTimeStr(int hour, int minute) {
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }

}
