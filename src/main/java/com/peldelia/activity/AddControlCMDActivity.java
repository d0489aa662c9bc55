/*
 * Screen for creating or editing one command entry: a name, control, query and feedback hex codes,
 * and a delay. It hands the result back to the caller through a result code. The entry comes from
 * the "deviceCmd" extra; a name of "+" means a new entry, and any other name opens edit mode with
 * the fields filled and delete shown. Confirm validates the input and returns 507 for a new entry
 * or 508 for an edited one. Delete, after a dialog, returns 506 with the entry unchanged. The
 * "cmdList" extra is read only to reject duplicate names.
 */
package com.peldelia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.peldelia.R;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.utils.CheckInput;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.Event;
import org.xutils.x;

public class AddControlCMDActivity extends BaseActivity {
    private FrameLayout press_back;
    private TextView theme;
    private FrameLayout confirm;
    private EditText keyName;
    private EditText keyControl;
    private EditText keyQuery;
    private EditText keyBack;
    private Button keyDelete;
    private TextView keyDelay;

    private DeviceModelCMDList cmd; // 状态量对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_control_cmd);
        // Binds the @Event handler below to the back, confirm and delete views; without it those
        // clicks reach nothing.
        x.view().inject(this);
        initView();
        init();
    }

    private void initView() {
        press_back = (FrameLayout) findViewById(R.id.press_back);
        theme = (TextView) findViewById(R.id.theme);
        confirm = (FrameLayout) findViewById(R.id.btn_confirm);
        keyName = (EditText) findViewById(R.id.edit_name); // 选择的按键名称
        keyControl = (EditText) findViewById(R.id.edit_control);// 选择的按键ON/OFF码
        keyQuery = (EditText) findViewById(R.id.edit_query); // 选择的按键状态码
        keyBack = (EditText) findViewById(R.id.edit_back);// 选择的按键反馈码
        keyDelete = (Button) findViewById(R.id.btn_delete); // 删除
        keyDelay = (TextView) findViewById(R.id.edit_delay); // 延时
    }

    private void init() {
        theme.setText(getString(R.string.add_cmd));
        keyDelete.setVisibility(View.GONE);
        cmd = (DeviceModelCMDList) getIntent().getSerializableExtra("deviceCmd");
        // A null entry or one named "+" keeps the add title with delete hidden.
        if (cmd != null && !cmd.getName().equals("+")) {
            theme.setText(getString(R.string.edit_cmd));
            keyName.setText(cmd.getName());
            keyControl.setText(cmd.getControl());
            keyQuery.setText(cmd.getQuery());
            keyBack.setText(cmd.getBack());

            if (cmd.getDelay() != null) {
                // The delay is shown with the R.string.m_s unit appended; saveCMDInfo strips that
                // unit again before parsing.
                keyDelay.setText(cmd.getDelay() + getString(R.string.m_s));
            }
            keyDelete.setVisibility(View.VISIBLE);
        }

        keyDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog();
            }
        });
    }


    @Event({R.id.press_back, R.id.btn_confirm, R.id.btn_delete})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity(); // 返回
                break;
            case R.id.btn_confirm:
                saveCMDInfo(); // 调用更新
                break;
            case R.id.btn_delete:
                // 删除
                deleteKeyInfo();
                break;
            default:
                break;
        }
    }

    //选择延时时间
    private void showTimeDialog() {
        // Builds 100 choices in steps of 100: index 0 is "0", index 5 is "500" and index 99 is
        // "9900".
        String[] items = new String[100];
        for (int i = 0; i < 100; i++) {
            items[i] = (i * 100) + "";
        }
        OptionPicker picker = new OptionPicker(this, items);
        //设置显示item个数
        picker.setOffset(2);
        //设置默认选中位置
        picker.setSelectedIndex(1);
        //设置item文字大小
        picker.setTextSize(11);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                keyDelay.setText(item + AddControlCMDActivity.this.getString(R.string.m_s));
            }
        });
        picker.show();
    }

    // 删除
    private void deleteKeyInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.del);
        builder.setMessage(R.string.whether_delete_cmd);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.del, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("deviceCmd", cmd);
                // Returns the entry unchanged so the caller can tell which one to delete.
                setResult(506, intent);
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    // 修改状态码信息
    private void saveCMDInfo() {
        String name = keyName.getText().toString().trim();
        String control = keyControl.getText().toString().trim();
        String query = keyQuery.getText().toString().trim();
        String back = keyBack.getText().toString().trim();
        String delay = keyDelay.getText().toString().trim();
        // Every occurrence of the unit text is removed. Example: "300" plus the unit becomes "300"
        // and then 300. The field must hold digits plus the unit, as set by init or the picker,
        // for parseInt to succeed.
        String transform_delay = delay.replace(getString(R.string.m_s), "");
        int delayInt = Integer.parseInt(transform_delay);
        //输入合法性检测
        if (name.equals("")) {
            showToast(getString(R.string.toast_input_name));
        } else if (name.length() > 10) { //长度不能超过10个字符
            showToast(getString(R.string.toast_length_cannot_over_ten));
        } else if (!CheckInput.isValidName(name)) { // 格式不对
            showToast(getString(R.string.toast_name_cannot_special_char));
        } else if (compileExChar(name) || compileExChar(control) || compileExChar(query) ||
                compileExChar(back)) {
            showToast(getString(R.string.toast_name_cannot_special_char));
        } else {
            List<DeviceModelCMDList> list = (List) getIntent().getSerializableExtra("cmdList");
            if (list != null) {
                for (DeviceModelCMDList model : list) {
                    // Entries sharing the edited entry's current name are skipped, so saving
                    // without a rename passes. Any other entry that already has the new name
                    // blocks saving.
                    if (!model.getName().equals(cmd.getName())) {
                        if (model.getName().equals(name)) {
                            showToast(getString(R.string.toast_name_exist));
                            return;
                        }
                    }
                }
            }
            // An empty code is allowed. A non-empty one must be hex with even length: "A1B2"
            // passes, "A1B" fails on length and "G1" fails on hex.
            if (!control.equals("")) {
                if (!isTrueDigit(control)) {
                    showToast(getString(R.string.toast_input_hex));
                    // Only the hex failure clears the field; a length failure keeps the text for
                    // correction.
                    keyControl.setText("");
                    return;
                }
                if (!(control.length() % 2 == 0)) {
                    showToast(getString(R.string.toast_cmd_must_be_even_number));
                    return;
                }
            }
            if (!query.equals("")) {
                if (!isTrueDigit(query)) {
                    showToast(getString(R.string.toast_input_hex));
                    keyQuery.setText("");
                    return;
                }
                if (!(query.length() % 2 == 0)) {
                    showToast(getString(R.string.toast_cmd_must_be_even_number));
                    return;
                }
            }
            if (!back.equals("")) {
                if (!isTrueDigit(back)) {
                    showToast(getString(R.string.toast_input_hex));
                    keyBack.setText("");
                    return;
                }
                if (!(back.length() % 2 == 0)) {
                    showToast(getString(R.string.toast_cmd_must_be_even_number));
                    return;
                }
            }

            //修改标志回传
            Intent intent = new Intent();
            // For a new entry, a fresh object is built that copies only the device id from the "+"
            // placeholder.
            if (cmd.getName().equals("+")) {
                DeviceModelCMDList model = new DeviceModelCMDList();
                model.setDeviceId(cmd.getDeviceId());
                model.setName(name);
                model.setQuery(query);
                model.setControl(control);
                model.setBack(back);
                model.setDelay(delayInt);
                intent.putExtra("deviceCmd", model);
                setResult(507, intent);
            } else {
                // In edit mode the entry from the intent is changed in place and returned with
                // 508.
                cmd.setName(name);
                cmd.setQuery(query);
                cmd.setControl(control);
                cmd.setBack(back);
                cmd.setDelay(delayInt);
                intent.putExtra("deviceCmd", cmd);
                setResult(508, intent);
            }
            finish();
        }
    }

    private boolean compileExChar(String str) {
        // Covers ASCII and full-width punctuation. Hyphen, underscore and space are not in the
        // set. find() fails the text on any single match.
        String limitEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern pattern = Pattern.compile(limitEx);
        Matcher m = pattern.matcher(str);

        return m.find();
    }

    @Override
    protected void onDestroy() {
        setContentView(R.layout.view_null);
        super.onDestroy();
    }

    /** 判断字符串是否由0~9,a~f,A~F组成 */
    public boolean isTrueDigit(String str) {
        // An empty string returns true because the loop never runs; callers skip empty codes
        // before calling this.
        char[] chars = str.toCharArray();
        for (char c : chars) {
            if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F'))) {
                return false;
            }
        }
        return true;
    }
}
