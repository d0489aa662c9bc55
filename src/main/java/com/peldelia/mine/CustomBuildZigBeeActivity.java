/*
 * Lets the user rebuild the gateway's ZigBee network, either on a channel chosen automatically or
 * on a typed channel from 11 to 26. The radio group shows or hides the channel field, a text
 * watcher marks bad entries while typing, and the button validates the current choice, asks for
 * confirmation and then hands the channel to the presenter. The presenter reports back through
 * onBuildZigBeeNetReq, which shows a progress dialog, and onBuildZigBeeNetRespSuccess, which
 * closes the screen once that dialog is dismissed.
 */
package com.peldelia.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.peldelia.R;
import com.peldelia.mine.contract.BuildZigBeeContract;
import com.peldelia.mine.ptr.BuildZigBeePtr;

public class CustomBuildZigBeeActivity extends
        BaseMvpActivity<BuildZigBeeContract.Ptr> implements
        BuildZigBeeContract.View {

    private RadioGroup mRadioGroup;
    private TextInputLayout mInputChannel;
    private TextInputEditText mEtChannel;
    private Button mBtnBuildZigBee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_custom_build_zig_bee);
        setTitle("组建ZigBee网络");
    }

    @Override
    protected void initView() {
        mRadioGroup = findViewById(R.id.option_group);
        mInputChannel = findViewById(R.id.input_channel);
        mEtChannel = findViewById(R.id.et_channel);
        mBtnBuildZigBee = findViewById(R.id.btn_build_zigbee);
    }

    @Override
    protected void initListener() {
        // Only the custom option shows the channel field; any other checked id hides it and clears
        // its text.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.option_custom) {
                    showInput();
                } else {
                    hideInput();
                }
            }
        });

        mEtChannel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This is live feedback only, since the button path parses and checks the text
                // again. Empty text or non-digits fail the parse and get the same range message as
                // an out-of-range number such as 10 or 27.
                String channelText = s.toString();
                try {
                    int channel = Integer.parseInt(channelText);
                    if (channel < 11 || channel > 26) {
                        mInputChannel.setError("只能输入11~26的数字");
                    } else {
                        // For a value such as 15, setErrorEnabled(false) removes the message that
                        // an earlier setError put up.
                        mInputChannel.setErrorEnabled(false);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mInputChannel.setError("只能输入11~26的数字");
                }
            }
        });

        mBtnBuildZigBee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkParamToCommit();
            }
        });
    }

    /**
     * 校验参数并发起组网
     */
    private void checkParamToCommit() {
        // getCheckedRadioButtonId returns -1 when no option is selected, which falls to the tip
        // dialog asking the user to pick a channel mode.
        int checkedRadioId = mRadioGroup.getCheckedRadioButtonId();
        if (checkedRadioId == R.id.option_auto) {
            // -1 tells the presenter to pick the channel itself, as the buildZigBeeNet parameter
            // doc describes.
            buildZigBeeNet(-1);
        } else if (checkedRadioId == R.id.option_custom) {
            checkCustomChannelToBuild();
        } else {
            showTipDialog("请选择ZigBee网络构建通道");
        }
    }

    /**
     * 检测指定组网通道
     */
    private void checkCustomChannelToBuild() {
        String channelStr = mEtChannel.getText().toString();
        try {
            // 指定组网通道
            int channel = Integer.parseInt(channelStr);
            // Bounds are inclusive: 11 and 26 pass, while 10 and 27 show the toast and send
            // nothing.
            if (channel < 11 | channel > 26) {
                showToast("指定的通道无效，请重新输入");
                return;
            }
            buildZigBeeNet(channel);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showToast("指定的通道无效，请重新输入");
        }
    }

    /**
     * 开始组网
     *
     * @param channel 组网通道，-1 表示自动
     */
    private void buildZigBeeNet(final int channel) {
        // The presenter is called only after the user accepts the warning that existing ZigBee
        // devices will go offline; cancel just closes the dialog. The channel is final so the
        // confirm listener can capture it.
        PopViewHelper.getTipDialog(this, getString(R.string.tip),
                "ZigBee重新组建网络后，网关下原有ZigBee设备将会永久离线，所有ZigBee设备需要重新进行组网才能使用！！！是否继续？",
                getString(R.string.cancel), getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getPresenter().buildZigBeeNet(channel);
                    }
                }).show();
    }

    /**
     * 展示通道输入框
     */
    private void showInput() {
        mInputChannel.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏输入框
     */
    private void hideInput() {
        // Clearing the text keeps an old custom channel from lingering after the user switches
        // modes; setting the text also runs the text watcher with an empty string.
        mEtChannel.setText("");
        mInputChannel.setVisibility(View.GONE);
    }

    @Override
    public BuildZigBeeContract.Ptr bindPresenter() {
        return new BuildZigBeePtr(this);
    }

    @Override
    public void onBuildZigBeeNetReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onBuildZigBeeNetRespSuccess() {
        // finish runs in the dismiss callback, so the screen closes only after the progress dialog
        // is gone.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }
}
