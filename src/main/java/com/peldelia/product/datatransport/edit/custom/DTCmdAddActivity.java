/*
 * Edits one DeviceControlCmd taken from the launching intent and hands it back as the activity
 * result. The intent supplies the command being edited and the list of existing commands, which is
 * used only to reject a duplicate name. Each edit icon opens a dialog: a free-text name dialog, a
 * shared hex dialog for the control, query and feedback values, and a picker for the delay. Each
 * accepted value is written straight into cmd and shown in its label. The confirm icon in the
 * title bar returns cmd with ACTIVITY_RESULT_OK once it has a name.
 */
package com.peldelia.product.datatransport.edit.custom;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.InputCheck;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.peldelia.R;

import java.util.ArrayList;
import java.util.List;

public class DTCmdAddActivity extends BaseActivity {

    /**
     * Value labels for the five command fields; each is paired with the edit icon declared below
     * it, which opens that field's dialog.
     */
    private TextView mTvCmdName;
    private TextView mTvCmdControl;
    private TextView mTvCmdQuery;
    private TextView mTvCmdFeedback;
    private TextView mTvCmdDelay;

    private ImageView mIvEditName;
    private ImageView mIvEditControl;
    private ImageView mIvEditQuery;
    private ImageView mIvEditFeedback;
    private ImageView mIvEditDelay;

    /**
     * Command that every dialog changes in place; this same object is put into the result intent.
     * It is protected so the edit subclass can return it on delete.
     */
    protected DeviceControlCmd cmd;
    /**
     * Commands that already exist, consulted only by the duplicate-name check in the name dialog.
     */
    protected List<DeviceControlCmd> cmdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the extras before the layout is set, so cmd and cmdList are filled in before
        // anything later in the lifecycle uses them.
        initParams();
        setContentView(R.layout.app_activity_dtcmd_add);
    }

    /**
     * Takes "cmd" and "cmdList" from the launching intent; a caller that leaves out either extra
     * leaves that field null.
     */
    protected void initParams() {
        Intent intent = getIntent();
        cmdList = intent.getParcelableArrayListExtra("cmdList");
        cmd = intent.getParcelableExtra("cmd");
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initView() {
        mTvCmdName = (TextView) findViewById(R.id.tv_cmd_name);
        mTvCmdControl = (TextView) findViewById(R.id.tv_cmd_control);
        mTvCmdQuery = (TextView) findViewById(R.id.tv_cmd_query);
        mTvCmdFeedback = (TextView) findViewById(R.id.tv_cmd_feedback);
        mTvCmdDelay = (TextView) findViewById(R.id.tv_cmd_delay);

        mIvEditName = (ImageView)findViewById(R.id.iv_edit_name);
        mIvEditControl = (ImageView)findViewById(R.id.iv_edit_control);
        mIvEditQuery = (ImageView)findViewById(R.id.iv_edit_query);
        mIvEditFeedback = (ImageView)findViewById(R.id.iv_edit_feedback);
        mIvEditDelay = (ImageView)findViewById(R.id.iv_edit_delay);

        setTitle(R.string.add_cmd);
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDataValid(cmd);
            }
        });
    }

    /**
     * The name is the only required field: a null name shows a toast and keeps the screen open.
     * Otherwise cmd goes back under the key "cmd" with ACTIVITY_RESULT_OK and the activity closes,
     * even when the hex fields are still unset.
     */
    private void checkDataValid(DeviceControlCmd cmd) {
        if (cmd.getCmdName() == null) {
            showToast(getString(R.string.please_input_cmd_name));
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("cmd", cmd);
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
        finish();
    }


    /**
     * Fills every label from cmd. The text fields go through setTextValue, so an unset value shows
     * the red placeholder, while the delay is always shown as a number followed by the ms unit;
     * for example, 0 shows as "0" plus the unit.
     */
    @Override
    protected void refreshUi() {
        String cmdName = cmd.getCmdName();
        setTextValue(mTvCmdName, cmdName);

        String cmdControl = cmd.getCmdControl();
        setTextValue(mTvCmdControl, cmdControl);

        String cmdQuery = cmd.getCmdQuery();
        setTextValue(mTvCmdQuery, cmdQuery);

        String cmdBack = cmd.getCmdBack();
        setTextValue(mTvCmdFeedback, cmdBack);

        int cmdDelay = cmd.getCmdDelay();
        mTvCmdDelay.setText(cmdDelay + getString(R.string.unit_ms));
    }

    @Override
    protected void initListener() {
        mIvEditName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCmdNameEditDialog();
            }
        });

        mIvEditControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCmdControlEditDialog();
            }
        });

        mIvEditQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCmdQueryEditDialog();
            }
        });

        mIvEditFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCmdFeedbackEditDialog();
            }
        });

        mIvEditDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelayChooseDialog();
            }
        });
    }

    /**
     * Builds 100 choices from 0 to 9900 in steps of 100. Picking index 25 gives "2500", which is
     * parsed back to 2500 and stored as the delay in milliseconds.
     */
    private void showDelayChooseDialog() {
        List<String> delayArray = new ArrayList<>();
        for (int i=0; i < 100; i++) {
            delayArray.add(i*100+"");
        }
        OptionsPickerView mDelayPickerView = new OptionsPickerBuilder(DTCmdAddActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Only the first column index is used, and it maps directly into delayArray.
                String delay =   delayArray.get(options1);
                cmd.setCmdDelay(Integer.parseInt(delay));
                mTvCmdDelay.setText(delay + getString(R.string.unit_ms));
            }
        }).setTitleText(getString(R.string.tag_delay)).setCancelColor(getResources().getColor(R.color.app_themeColor))
                .setSubmitColor(getResources().getColor(R.color.app_themeColor))
                .setLabels(getString(R.string.unit_ms), null, null).build();
        // Single-column picker: the second and third option lists are null.
        mDelayPickerView.setNPicker(delayArray, null,  null);
        mDelayPickerView.show();
    }

    /**
     * The feedback, query and control dialogs differ only in title, tip, initial text and which
     * setter receives the validated string.
     */
    private void showCmdFeedbackEditDialog() {
        showCmdEditDialog(R.string.tag_feedback, R.string.please_input_cmd_feedback, cmd.getCmdBack(), new OnValueListener() {
            @Override
            public void onValueValid(String value) {
                setTextValue(mTvCmdFeedback, value);
                cmd.setCmdBack(value);
            }
        });

    }

    private void showCmdQueryEditDialog() {
        showCmdEditDialog(R.string.tag_query, R.string.please_input_cmd_query, cmd.getCmdQuery(), new OnValueListener() {
            @Override
            public void onValueValid(String value) {
                setTextValue(mTvCmdQuery, value);
                cmd.setCmdQuery(value);
            }
        });

    }

    private void showCmdControlEditDialog() {
        showCmdEditDialog(R.string.tag_control, R.string.please_input_cmd_control, cmd.getCmdControl(), new OnValueListener() {
            @Override
            public void onValueValid(String value) {
                setTextValue(mTvCmdControl, value);
                cmd.setCmdControl(value);
            }
        });

    }

    /**
     * Spaces are removed before validation, so "Power On" becomes "PowerOn". checkInputAndToast
     * must pass, and no command in cmdList may already have that name; otherwise a toast is shown
     * and the dialog stays open.
     */
    private void showCmdNameEditDialog() {
        final EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle(getString(R.string.tag_name))
                .setTip(getString(R.string.please_input_cmd_name))
                .setEditText(cmd.getCmdName())
                .setOnNegativeClick(getString(R.string.cancel), null)
                .setOnPositiveClick(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String cmdName = editDialog.getEditStr().replace(" ", "");
                        if (checkInputAndToast(cmdName)) {
                            // This loop variable shadows the field, so the setter after the loop
                            // writes to the field cmd, not to a list entry.
                            for (DeviceControlCmd cmd : cmdList) {
                                if (cmdName.equals(cmd.getCmdName())) {
                                    showToast(getString(R.string.cmd_name_exist));
                                    return;
                                }
                            }
                            setTextValue(mTvCmdName, cmdName);
                            cmd.setCmdName(cmdName);
                            dialog.dismiss();
                        }
                    }
                });
        editDialog.show();
    }

    /**
     * Typed characters are limited by setInputDigit to the set given by input_only_hex. Spaces are
     * stripped, then the text must pass InputCheck.isHexStr and have an even length so it splits
     * into whole bytes: "0A 1B" becomes "0A1B" and is accepted, while "0A1B2" is rejected. Only
     * then is the listener called and the dialog dismissed.
     */
    private void showCmdEditDialog(int titleRes,int tipRes, String text, final OnValueListener valueListener) {
        final EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle(getString(titleRes))
                .setInputDigit(getString(R.string.input_only_hex))
                .setTip(getString(tipRes))
                .setEditText(text)
                .setOnNegativeClick(getString(R.string.cancel), null)
                .setOnPositiveClick(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String cmdStr = editDialog.getEditStr().replace(" ", "");
                        if (!InputCheck.isHexStr(cmdStr)) {
                            showToast(getString(R.string.please_input_hex_str));
                            return;
                        }
                        if (cmdStr.length() % 2 != 0) {
                            showToast(getString(R.string.please_input_even_cmd));
                            return;
                        }
                        if (valueListener != null) {
                            valueListener.onValueValid(cmdStr);
                        }
                        dialog.dismiss();
                    }
                });
        editDialog.show();
    }

    /**
     * Null or empty text shows the no_setting string in red; any other text goes through the base
     * implementation and is shown in black. The colour is set on both paths because a label can
     * switch between the two states.
     */
    @Override
    protected void setTextValue(TextView textView, String text) {
        if (text == null || "".equals(text)) {
            textNoValue(textView);
        } else {
            super.setTextValue(textView, text);
            textView.setTextColor(Color.BLACK);
        }
    }

    private void textNoValue(TextView textview) {
        textview.setText(R.string.no_setting);
        textview.setTextColor(Color.RED);
    }

    /**
     * Receives a value only after it has passed the hex and even-length checks.
     */
    public interface OnValueListener {
        void onValueValid(String value);
    }
}
