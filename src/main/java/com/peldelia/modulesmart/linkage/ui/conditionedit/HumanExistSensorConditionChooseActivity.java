/*
 * Lets the user edit two linkage trigger conditions for one presence sensor: whether a person is
 * detected (an on/off status) and an ambient-brightness comparison (id 104 with equal, less or
 * greater). initData parses the incoming JSON array of existing conditions from the intent into
 * fields. setValues copies those fields into the checkboxes, radio buttons and seek bar. The
 * listeners keep status, condition104 and value104 in step with the controls. The confirm icon
 * rebuilds a JSON array holding only the checked conditions, returns it as the activity result and
 * finishes.
 */
package com.peldelia.modulesmart.linkage.ui.conditionedit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.uilibs.activity.BaseActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.modulesmart.R;

import java.text.DecimalFormat;

/**
 * 联动条件检测到人和环境亮度
 */
public class HumanExistSensorConditionChooseActivity extends BaseActivity{

    private CheckBox cbDetectionHuman;
    private RadioGroup rg;
    private RadioButton rbOn;
    private RadioButton rbOff;
    private CheckBox cbIllumination;
    private TextView mTvValue;
    private Button mBtnSub;
    private Button mBtnAdd;
    private SeekBar mSeekBar;
    private RadioButton rbGreater;
    private RadioButton rbEqual;
    private RadioButton rbLess;

    private int minVal = 0;
    /**
     * Upper bound of the brightness value in display units; with minVal 0 the seek bar spans 0 to
     * 420, one step per unit, and a device value is ten times larger, so 420 maps to 4200.
     */
    private int maxVal = 42 * 10;
    int linkageId;
    /**
     * Comparison code written with the presence entry; it is 0 by default and is reset to 0
     * whenever a parsed entry carries a status.
     */
    int conditionStatus = 0;
    /**
     * Presence state, "on" or "off"; setValues turns any other value, including the empty default,
     * into "off".
     */
    String status = "";
    int condition9 = -1;
    int id9 = 104;
    int value9 = -1;
    /**
     * Default 2 selects the less-than button when no brightness entry is parsed.
     */
    int condition104 = 2;//1：等于；2：小于；3：大于
    int id104 = 104;
    /**
     * Brightness threshold in display units, one tenth of the device value: a stored 1230 becomes
     * 123 here and is multiplied back to 1230 on commit.
     */
    private int value104 = 0;

    private int deviceId = -1;
    private String strConditionsJson = "";

    /**
     * Device object of the last parsed entry; both output entries reuse it as their device
     * property.
     */
    JsonObject devJsonObject = null;

    /**
     * These flags only decide the initial checkbox states; onCommit reads the checkboxes, not
     * these fields.
     */
    boolean hasStatus = false;
    boolean hasIllumination = false;
    DecimalFormat decimalFormat = new DecimalFormat("0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Parsing runs first in onCreate so the fields that setValues reads are filled before any
        // view work.
        initData();

        setContentView(R.layout.smart_activity_human_exist_sensor_condition_choose);
        setTitle("人体存在感应器触发条件");

        addTitleConfirmIcon(v -> {
            // Re-reads the bar so the committed value matches its position; setProgress keeps
            // progress between 0 and the maximum, so a parsed value above 420 is committed as 420.
            value104 = mSeekBar.getProgress() + minVal;
            onCommit();
        });
    }

    @Override
    protected void initView() {
        cbDetectionHuman = (CheckBox) findViewById(R.id.cbDetectionHuman);
        rg = (RadioGroup) findViewById(R.id.rg);
        rbOn = (RadioButton) findViewById(R.id.rbOn);
        rbOff = (RadioButton) findViewById(R.id.rbOff);
        cbIllumination = (CheckBox) findViewById(R.id.cbIllumination);
        mTvValue = (TextView) findViewById(R.id.tv_value);
        mBtnSub = (Button) findViewById(R.id.btn_sub);
        mBtnAdd = (Button) findViewById(R.id.btn_add);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        rbGreater = (RadioButton) findViewById(R.id.rbGreater);
        rbEqual = (RadioButton) findViewById(R.id.rbEqual);
        rbLess = (RadioButton) findViewById(R.id.rbLess);

        setValues();
    }

    @Override
    protected void initListener() {
        // Keeps status in step with the on/off pair; any id other than rbOn counts as off.
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbOn) {
                status = "on";
            } else {
                status = "off";
            }
        });

        RadioGroup rgIlluminationCondition = (RadioGroup) findViewById(R.id.rgIlluminationCondition);
        // Maps the chosen comparison button to its condition code; an unmatched id leaves
        // condition104 unchanged.
        rgIlluminationCondition.setOnCheckedChangeListener((group, checkedId) -> {
                    if(checkedId == R.id.rbLess){
                        condition104 = 2;
                    }else if(checkedId == R.id.rbEqual){
                        condition104 = 1;
                    }else if(checkedId == R.id.rbGreater){
                        condition104 = 3;
                    }

                }
        );

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtils.d("当前进度：" + progress);

                // With minVal 0 the value equals the progress, e.g. progress 150 gives 150, shown
                // as "150".
                value104 = minVal + progress;

                mTvValue.setText(getRealValueStr(value104));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Steps the bar one unit down or up within 0 and its maximum; setProgress fires
        // onProgressChanged, which updates value104 and the label.
        mBtnSub.setOnClickListener(v -> {
            int progress = mSeekBar.getProgress();
            if (progress > 0) {
                mSeekBar.setProgress(--progress);
            }
        });
        mBtnAdd.setOnClickListener(v -> {
            int progress = mSeekBar.getProgress();
            if (progress < mSeekBar.getMax())
                mSeekBar.setProgress(++progress);
        });
    }

    private void initData() {
        // A missing deviceId extra becomes 0.
        deviceId = getIntent().getIntExtra("deviceId", 0);
        strConditionsJson = getIntent().getStringExtra("conditionList");

        JsonElement conditionJson = JsonParser.parseString(strConditionsJson);
        // Non-array input or an empty array leaves every field at its default, so the screen opens
        // with both boxes cleared.
        if(conditionJson == null || !conditionJson.isJsonArray()){
            return;
        }
        JsonArray conditionArray = conditionJson.getAsJsonArray();
        if(conditionArray.size() == 0){
            return;
        }

        // Each entry overwrites devJsonObject and linkageId, so with several entries the last
        // one's device and linkage id are kept.
        for (int i = 0; i < conditionArray.size(); i++) {
            JsonObject condition = conditionArray.get(i).getAsJsonObject();
            devJsonObject = condition.getAsJsonObject("device");
            linkageId = condition.get("linkageId").getAsInt();

            // An entry may carry both a status and an id; the two checks are independent.
            if (condition.has("device_status")) {
                JsonObject deviceStatus = condition.getAsJsonObject("device_status");

                if (deviceStatus.has("status")) {
                    status = deviceStatus.get("status").getAsString();
                    conditionStatus = 0;
                    hasStatus = true;
                }

                if (deviceStatus.has("id")) {
                    int id = deviceStatus.get("id").getAsInt();
                    // Ids other than 104 and 9 are skipped.
                    switch (id) {
                        case 104:
                            hasIllumination = true;
                            condition104 = condition.get("condition").getAsInt();
                            // Integer division drops the last digit: 1237 gives 123.
                            value104 = deviceStatus.get("value").getAsInt() / 10;
                            break;
                        case 9:
                            condition9 = condition.get("condition").getAsInt();
                            value9 = deviceStatus.get("value").getAsInt();
                            break;
                    }
                }
            }
        }
    }

    private void setValues() {

        // Bar positions are offsets from minVal; value 123 gives progress 123 out of a maximum of
        // 420.
        mSeekBar.setMax(maxVal - minVal);
        mSeekBar.setProgress(value104 - minVal);
        mTvValue.setText(getRealValueStr(value104));

        if (status.equals("on")) {
            rbOn.setChecked(true);
            rbOff.setChecked(false);
        } else {
            // Normalizing here means status is never empty at commit, even when the user leaves
            // the on/off pair untouched.
            status = "off";
            rbOn.setChecked(false);
            rbOff.setChecked(true);
        }

        if (hasStatus) {
            cbDetectionHuman.setChecked(true);
        } else {
            cbDetectionHuman.setChecked(false);
        }

        if(hasIllumination){
            cbIllumination.setChecked(true);
        }else {
            cbIllumination.setChecked(false);
        }

        // A code outside 1 to 3 checks no comparison button, but condition104 keeps that code for
        // commit.
        switch (condition104){
            case 1://等于
                rbEqual.setChecked(true);
                break;
            case 2://小于
                rbLess.setChecked(true);
                break;
            case 3://大于
                rbGreater.setChecked(true);
                break;
        }

    }

    /**
     * Builds one entry per checked box, each with device_id, condition, device_status, device and
     * linkageId; with neither box checked the result is an empty array "[]".
     */
    protected void onCommit() {
        JsonArray array = new JsonArray();
        //只有勾选的条件才添加到json数组中
        if (cbDetectionHuman.isChecked()) {
            JsonObject conditionObj = new JsonObject();
            conditionObj.addProperty("device_id", deviceId);
            conditionObj.addProperty("condition", conditionStatus);
            //直接获取传进来的那个json对象
            JsonObject deviceStatus = new JsonObject();
            deviceStatus.addProperty("status", status);
            conditionObj.add("device_status", deviceStatus);
            conditionObj.add("device", devJsonObject);

            conditionObj.addProperty("linkageId", linkageId);
            array.add(conditionObj);
        }

        if (cbIllumination.isChecked()) {
            JsonObject conditionObj = new JsonObject();
            conditionObj.addProperty("device_id", deviceId);
            conditionObj.addProperty("condition", condition104);
            //直接获取传进来的那个json对象
            JsonObject deviceStatus = new JsonObject();
            deviceStatus.addProperty("id", id104);
            // Scales back to device units: 123 becomes 1230.
            deviceStatus.addProperty("value", value104 * 10);

            conditionObj.add("device_status", deviceStatus);
            conditionObj.add("device", devJsonObject);

            conditionObj.addProperty("linkageId", linkageId);
            array.add(conditionObj);
        }

        Intent intent = new Intent();
        // The caller receives the conditions as a JSON string under the key jsonArray.
        intent.putExtra("jsonArray", array.toString());

        LogUtils.d("人体传感器选中的触发条件：" + array.toString());
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
        finish();
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Pattern "0" prints a whole number with no grouping or decimals, e.g. 123 as "123" and -5 as
     * "-5".
     */
    private String getRealValueStr(int value){
        return decimalFormat.format(value);
    }
}
