/*
 * Screen that reads and writes four protection thresholds of a smart air switch through a
 * presenter. Setup sends a query at once. The presenter then reports loading, success with a JSON
 * string, failure or timeout through the view callbacks, and a success fills the text views from
 * the reply's "cmd_list" array. Each edit icon records which threshold is edited in
 * inputThresholdType and opens a numeric dialog whose tip and range checks depend on that value.
 * Save validates all four texts and sends them together as one set request, whose reply refreshes
 * the fields the same way a query reply does.
 */
package com.peldelia.product.smart_air_switch;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.SmartAirSwitchParameters;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;
import com.peldelia.product.smart_air_switch.contract.DeviceEditSmartAirSwitchParametersContract;
import com.peldelia.product.smart_air_switch.ptr.SmartAirSwitchParametersPtr;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能空开设备参数设置页面
 */
public class EditSmartAirSwitchParametersActivity extends BaseMvpActivity<DeviceEditSmartAirSwitchParametersContract.Ptr>
        implements DeviceEditSmartAirSwitchParametersContract.View {
    /**
     * Values kept in inputThresholdType to choose the tip and the range checks in the edit dialog.
     * Zero, used by the leakage button, matches none of them.
     */
    private static final int InputThresholdType_OverCurrent = 1;
    private static final int InputThresholdType_OverVoltage = 2;
    private static final int InputThresholdType_UnderVoltage = 3;
    private int inputThresholdType = 0;
    /**
     * Public and static, so it is shared by every instance. In this class it is only read, in
     * onRequestTimeout.
     */
    public static int type = SmartAirSwitchParameters.Type_Query;
    /**
     * Built on the first call to toShowCurrentListDialog and reused on later calls.
     */
    private AlertDialog alertDialog;
    private Device device;
    //状态显示
    private TextView tv_leakage_threshold;
    private TextView tv_overcurrent_threshold;
    private TextView tv_overvoltage_threshold;
    private TextView tv_undervoltage_threshold;
    //编辑
    private ImageView iv_eidt_leakage_threshold;
    private ImageView iv_eidt_overcurrent_threshold;
    private ImageView iv_edit_overvoltage_threshold;
    private ImageView iv_edit_undervoltage_threshold;
    //保存
    private Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_edit_smart_air_switch_parameters);
    }

    @Override
    protected void initView() {
        setTitle("\u53c2\u6570\u8bbe\u7f6e");
        // The caller must pass the device as a parcelable extra under "device", because the query
        // below reads its id straight away.
        device = getIntent().getParcelableExtra("device");
        tv_leakage_threshold = findViewById(R.id.tv_leakage_threshold);
        tv_overcurrent_threshold = findViewById(R.id.tv_overcurrent_threshold);
        tv_overvoltage_threshold = findViewById(R.id.tv_overvoltage_threshold);
        tv_undervoltage_threshold = findViewById(R.id.tv_undervoltage_threshold);
        iv_eidt_leakage_threshold = findViewById(R.id.iv_eidt_leakage_threshold);
        iv_eidt_overcurrent_threshold = findViewById(R.id.iv_eidt_overcurrent_threshold);
        iv_edit_overvoltage_threshold = findViewById(R.id.iv_edit_overvoltage_threshold);
        iv_edit_undervoltage_threshold = findViewById(R.id.iv_edit_undervoltage_threshold);
        btnSave = findViewById(R.id.btn_save);

        //参数查询
        getPresenter().queryOrSetSmartAirSwitchParameters(SmartAirSwitchParameters.Type_Query, device.getDeviceId(), null);
    }

    protected void refreshUi() {
    }

    protected void initListener() {
        //漏电阈值编辑按钮
        iv_eidt_leakage_threshold.setOnClickListener(view -> {
            // With zero, the dialog shows no tip and the leakage value gets only the format check,
            // with no range check.
            inputThresholdType = 0;
            toShowEditDialog(tv_leakage_threshold);
        });
        //过流阈值编辑按钮
        iv_eidt_overcurrent_threshold.setOnClickListener(view -> {
            inputThresholdType = InputThresholdType_OverCurrent;
            toShowEditDialog(tv_overcurrent_threshold);
        });
        //过压阈值编辑按钮
        iv_edit_overvoltage_threshold.setOnClickListener(view -> {
            inputThresholdType = InputThresholdType_OverVoltage;
            toShowEditDialog(tv_overvoltage_threshold);
        });
        //欠压阈值编辑按钮
        iv_edit_undervoltage_threshold.setOnClickListener(view -> {
            inputThresholdType = InputThresholdType_UnderVoltage;
            toShowEditDialog(tv_undervoltage_threshold);
        });
        //保存
        btnSave.setOnClickListener(view -> {
            // The four checks run in order, and the first invalid field stops the save with its
            // own message.
            if (isDataFormatInvalid(tv_leakage_threshold.getText().toString())) {
                showToast("\u6570\u636e\u683c\u5f0f\u4e0d\u6b63\u786e");
            } else if (isDataFormatInvalid(tv_overcurrent_threshold.getText().toString())) {
                showToast("\u65e0\u6548\u6570\u636e\uff0c\u8bf7\u91cd\u65b0\u8bbe\u7f6e\u8fc7\u6d41\u9600\u503c");
            } else if (isDataFormatInvalid(tv_overvoltage_threshold.getText().toString())) {
                showToast("\u65e0\u6548\u6570\u636e\uff0c\u8bf7\u91cd\u65b0\u8bbe\u7f6e\u8fc7\u538b\u9600\u503c");
            } else if (isDataFormatInvalid(tv_undervoltage_threshold.getText().toString())) {
                showToast("\u65e0\u6548\u6570\u636e\uff0c\u8bf7\u91cd\u65b0\u8bbe\u7f6e\u6b20\u538b\u9600\u503c");
            } else {
                //点击保存按钮 编辑空开参数
                SmartAirSwitchParameters smartAirSwitchParametersOfLeakageSet = new SmartAirSwitchParameters(SmartAirSwitchParameters.Name_LeakageThrethold, Integer.parseInt(tv_leakage_threshold.getText().toString()));
                SmartAirSwitchParameters smartAirSwitchParametersOfOverCurrentSet = new SmartAirSwitchParameters(SmartAirSwitchParameters.Name_Overcurrent, Integer.parseInt(tv_overcurrent_threshold.getText().toString()));
                SmartAirSwitchParameters smartAirSwitchParametersOfOverVoltageSet = new SmartAirSwitchParameters(SmartAirSwitchParameters.Name_OverVoltage, Integer.parseInt(tv_overvoltage_threshold.getText().toString()));
                // The undervoltage value is sent under Name_Undercurrent, the same name that
                // setTextParametersToView maps back to the undervoltage field.
                SmartAirSwitchParameters smartAirSwitchParametersOfUnderVoltageSet = new SmartAirSwitchParameters(SmartAirSwitchParameters.Name_Undercurrent, Integer.parseInt(tv_undervoltage_threshold.getText().toString()));
                ArrayList<SmartAirSwitchParameters> cmdList = new ArrayList<>();
                cmdList.add(smartAirSwitchParametersOfLeakageSet);
                cmdList.add(smartAirSwitchParametersOfOverCurrentSet);
                cmdList.add(smartAirSwitchParametersOfOverVoltageSet);
                cmdList.add(smartAirSwitchParametersOfUnderVoltageSet);
                // A set request passes the list, while the query in initView passes null in its
                // place.
                getPresenter().queryOrSetSmartAirSwitchParameters(SmartAirSwitchParameters.Type_Set, device.getDeviceId(), cmdList);
            }

        });
    }

    @Override
    protected void releaseResources() {
    }

    /**
     * A null view is ignored. Empty text, or the same fixed marker string this method writes,
     * shows that marker in red. Any other value is shown in black exactly as given, which is the
     * text that Save later validates.
     */
    protected void setTextValue(TextView textView, String value) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(value) || value.equals("\u672a\u77e5")) {
            textView.setTextColor(Color.RED);
            textView.setText("\u672a\u77e5");
        } else {
            textView.setTextColor(Color.BLACK);
            textView.setText(value);
        }
    }

    /**
     * Because the dialog is cached, its item handler keeps writing to the TextView from the first
     * call, even if a later call passes another one. The items come from the app_current string
     * array.
     */
    private void toShowCurrentListDialog(TextView tv) {
        if (alertDialog == null) {
            String[] currentList = getResources().getStringArray(R.array.app_current);

            alertDialog = new AlertDialog.Builder(this)
                    .setTitle("\u8bf7\u9009\u62e9\u5141\u8bb8\u7684\u6700\u5927\u7535\u6d41")
                    .setItems(currentList, (dialog, which) -> {
                        setTextValue(tv, currentList[which]);
                    }).create();
        }
        alertDialog.show();
    }

    private void toShowEditDialog(TextView textView) {
        // A new dialog is built on every call and prefilled with the field's current text.
        EditDialog dialog = PopViewHelper.getEditPopDialog(this);
        dialog.setEditText(textView.getText().toString());
        // The tip depends on inputThresholdType, so callers set that field before calling this
        // method, as every listener in initListener does.
        if (inputThresholdType == InputThresholdType_OverCurrent)
            dialog.setTip("\u8fc7\u6d41\u9600\u503c\u8303\u56f41-63A");
        else if (inputThresholdType == InputThresholdType_OverVoltage)
            dialog.setTip("\u8fc7\u538b\u9600\u503c\u8303\u56f4250-300v");
        else if (inputThresholdType == InputThresholdType_UnderVoltage)
            dialog.setTip("\u6b20\u538b\u9600\u503c\u8303\u56f4150-200v");

        dialog.setTitle("\u8bbe\u7f6e\u9600\u503c")
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setOnNegativeClick(getString(R.string.cancel), (dialog1, which) -> {
                    dialog1.dismiss();
                }).setOnPositiveClick(getString(R.string.confirm), (dialogInterface, i) -> {
            // The confirm handler checks in order: empty text, then format, then the range for the
            // current type. Any failure shows a toast and returns before the dismiss call, so the
            // field keeps its old text.
            String editStr = dialog.getEditStr().trim();
            if (TextUtils.isEmpty(editStr)) {
                showToast(getString(R.string.could_not_empty));
                return;
            }
            if (isDataFormatInvalid(editStr)) {
                showToast("\u6570\u636e\u683c\u5f0f\u4e0d\u6b63\u786e");
                return;
            }
            // Overcurrent has only an upper bound here, together with the format rules. For
            // example, 64 is rejected and 63 is accepted.
            if (inputThresholdType == InputThresholdType_OverCurrent && Integer.parseInt(editStr) > 63) {
                showToast("\u8fc7\u6d41\u9600\u503c\u4e0d\u80fd\u8d85\u8fc763A");
                return;
            }
            if (inputThresholdType == InputThresholdType_OverVoltage) {
                if (Integer.parseInt(editStr) > 300) {
                    showToast("\u8fc7\u538b\u9600\u503c\u4e0d\u80fd\u8d85\u8fc7300v");
                    return;
                } else if (Integer.parseInt(editStr) < 250 && Integer.parseInt(editStr) != 0) {
                    showToast("\u8fc7\u538b\u9600\u503c\u4e0d\u80fd\u4f4e\u4e8e250v");
                    return;
                }
            }
            if (inputThresholdType == InputThresholdType_UnderVoltage) {
                if (Integer.parseInt(editStr) > 200) {
                    showToast("\u6b20\u538b\u9600\u503c\u4e0d\u80fd\u8d85\u8fc7200v");
                    return;
                } else if (Integer.parseInt(editStr) < 150 && Integer.parseInt(editStr) != 0) {
                    showToast("\u6b20\u538b\u9600\u503c\u4e0d\u80fd\u4f4e\u4e8e150v");
                    return;
                }
            }
            // Only input that passed every check gets here. The dialog closes first, then
            // setTextValue shows the trimmed text in black.
            dialogInterface.dismiss();
            setTextValue(textView, editStr);
        });
        dialog.show();
    }

    /**
     * Expects an object with a "cmd_list" array of items, each holding "name" and an int "value".
     * A missing array leaves every field unchanged, and items with other names are skipped. A
     * malformed item, such as one without a name or with a value that is not an int, throws
     * JSONException and ends the loop, so earlier items stay applied and later ones are not.
     */
    private void setTextParametersToView(String data) {
        try {
            JSONObject jo = new JSONObject(data);
            JSONArray ja = jo.optJSONArray("cmd_list");
            if (ja == null) {
                return;
            }
            for (int i = 0; i < ja.length(); i++) {
                if (SmartAirSwitchParameters.Name_LeakageThrethold.equals(ja.getJSONObject(i).getString("name"))) {//名字
                    // The int is shown as decimal text, so a value of 30 becomes "30" and will
                    // pass the Save format check.
                    setTextValue(tv_leakage_threshold, String.valueOf(ja.getJSONObject(i).getInt("value")));
                } else if (SmartAirSwitchParameters.Name_Overcurrent.equals(ja.getJSONObject(i).getString("name"))) {//名字
                    setTextValue(tv_overcurrent_threshold, String.valueOf(ja.getJSONObject(i).getInt("value")));
                } else if (SmartAirSwitchParameters.Name_OverVoltage.equals(ja.getJSONObject(i).getString("name"))) {//名字
                    setTextValue(tv_overvoltage_threshold, String.valueOf(ja.getJSONObject(i).getInt("value")));
                } else if (SmartAirSwitchParameters.Name_Undercurrent.equals(ja.getJSONObject(i).getString("name"))) {//名字
                    setTextValue(tv_undervoltage_threshold, String.valueOf(ja.getJSONObject(i).getInt("value")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DeviceEditSmartAirSwitchParametersContract.Ptr bindPresenter() {
        return new SmartAirSwitchParametersPtr(this);
    }

    @Override
    public void onQuerySmartAirSwitchParametersLoading() {
        loadProgress("\u53c2\u6570\u67e5\u8be2\u4e2d");
    }

    @Override
    public void onQuerySmartAirSwitchParametersSuccess(String data) {
        // The progress shown by the loading callback is hidden before the fields are filled.
        dismissProgress(null);//参数查询成功
        setTextParametersToView(data);
    }

    @Override
    public void onQuerySmartAirSwitchParametersFailure(String errInfo) {
        dismissProgress(null);
        // Only the overcurrent, overvoltage and undervoltage fields are set to the marker; the
        // leakage field keeps its current text.
        setTextValue(tv_overcurrent_threshold, "\u672a\u77e5");
        setTextValue(tv_overvoltage_threshold, "\u672a\u77e5");
        setTextValue(tv_undervoltage_threshold, "\u672a\u77e5");
    }

    @Override
    public void onEditSmartAirSwitchParametersLoading() {
        loadProgress("\u53c2\u6570\u63d0\u4ea4\u4e2d");
    }

    @Override
    public void onEditSmartAirSwitchParametersSuccess(String data) {
        dismissProgress(null);
        // The reply is parsed like a query reply, so the fields show the values the device reports
        // back rather than only what was typed.
        setTextParametersToView(data);
        showToast("\u7f16\u8f91\u6210\u529f");
    }

    @Override
    public void onEditSmartAirSwitchParametersFailure(String errInfo) {
        dismissProgress(null);
        showToast("\u7f16\u8f91\u5931\u8d25");
    }

    @Override
    public void onRequestTimeout() {
        super.onRequestTimeout();
        // After the base handling, the three fields are reset to the marker only while type equals
        // the query type; the leakage field is left as it is.
        if (type == SmartAirSwitchParameters.Type_Query) {
            setTextValue(tv_overcurrent_threshold, "\u672a\u77e5");
            setTextValue(tv_overvoltage_threshold, "\u672a\u77e5");
            setTextValue(tv_undervoltage_threshold, "\u672a\u77e5");
        }
    }

    private boolean isDataFormatInvalid(String s) {
        // Rejects empty text, a leading zero, "0" included, any non-digit, so signs and decimal
        // points fail too, and a value too large for an int. Example: "063" and "6.3" are
        // invalid, while "63" is valid.
        if (TextUtils.isEmpty(s) || s.startsWith("0") || !TextUtils.isDigitsOnly(s)) {
            return true;
        }
        try {
            Integer.parseInt(s);
            return false;
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
