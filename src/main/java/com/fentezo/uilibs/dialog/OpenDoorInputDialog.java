/*
 * Centered input popup with a text field, a title, a tip line, cancel and confirm buttons, and a
 * fingerprint button. The chainable setters only store text, listeners and input rules in fields.
 * onCreate later copies each non-null value onto the views and wires the click handlers, so those
 * setters must be called before the popup is built for their values to show. Each button dismisses
 * the popup when no listener is set. When a listener is set, the handler does not dismiss, so the
 * listener has to close the popup itself if needed.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.fentezo.uilibs.R;
import com.lxj.xpopup.core.CenterPopupView;

public class OpenDoorInputDialog extends CenterPopupView implements DialogInterface {
    private TextView tvTitle;
    private TextView tvTip;
    private EditText etContent;
    private TextView tvNegative;
    private TextView tvPositive;
    private TextView tvBiometric;

    private OnBiometricClickListener biometricClickListener;

    private DialogInterface.OnClickListener positiveClickListener;
    private DialogInterface.OnClickListener negativeClickListener;

    private String title;
    private String tip;
    private String inputDigits;
    private TransformationMethod transformationMethod;
    private String editHint;
    private String editTxt;
    /**
     * -1 means no length limit. onCreate adds a filter only when the value is above zero, so 0
     * also leaves input unlimited.
     */
    private int maxInputLength = -1;
    private String positiveText;
    private String negativeText;

    public OpenDoorInputDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dialog_open_door;
    }

    @Override
    protected void onCreate() {
        tvTitle = findViewById(R.id.tv_title);
        tvTip = findViewById(R.id.tv_tip);
        etContent = findViewById(R.id.et_content);
        tvNegative = findViewById(R.id.tv_cancel);
        tvPositive = findViewById(R.id.tv_confirm);
        tvBiometric = findViewById(R.id.tv_biometric);

        // Replaces the field's key listener so only characters in the given string are accepted;
        // for example, "0123456789" limits typing to digits.
        if (inputDigits != null) {
            etContent.setKeyListener(DigitsKeyListener.getInstance(inputDigits));
        }

        if (editHint != null) {
            etContent.setHint(editHint);
        }

        if (editTxt != null) {
            etContent.setText(editTxt);
            // Puts the cursor after the preset text so typing appends; for example, "1234" gives
            // selection index 4.
            etContent.setSelection(editTxt.length());
        }

        if (transformationMethod != null) {
            etContent.setTransformationMethod(transformationMethod);
        }

        if (maxInputLength > 0) {
            // setFilters replaces the field's whole filter array, so any filter declared in the
            // layout is dropped in favour of this single length cap.
            InputFilter[] filters = {new InputFilter.LengthFilter(maxInputLength)};
            etContent.setFilters(filters);
        }

        // A null field leaves the layout's own text in place rather than clearing it.
        if (title != null) {
            tvTitle.setText(title);
        }

        if (tip != null) {
            tvTip.setText(tip);
        }

        if (negativeText != null) {
            tvNegative.setText(negativeText);
        }

        if (positiveText != null) {
            tvPositive.setText(positiveText);
        }

        // The anonymous handlers read the listener fields at click time, so a listener set after
        // creation is still used.
        tvNegative.setOnClickListener(new View.OnClickListener() {
            // 取消按钮，如果没有定义取消监听器，则点击默认只dismiss
            @Override
            public void onClick(View v) {
                if (negativeClickListener != null) {
                    negativeClickListener.onClick(OpenDoorInputDialog.this, BUTTON_NEGATIVE);
                } else {
                    dismiss();
                }
            }
        });

        tvPositive.setOnClickListener(new View.OnClickListener() {
            // 确定按钮，如果没有定义确定监听器，则点击默认只dismiss
            @Override
            public void onClick(View v) {
                if (positiveClickListener != null) {
                    positiveClickListener.onClick(OpenDoorInputDialog.this, BUTTON_POSITIVE);
                } else {
                    dismiss();
                }
            }
        });

        // Whether the fingerprint button shows depends only on whether hardware is detected at
        // creation. Otherwise it is set to GONE so it takes no space.
        FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(getContext());
        if (fingerprintManagerCompat.isHardwareDetected()) {
            tvBiometric.setVisibility(View.VISIBLE);
            tvBiometric.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (biometricClickListener != null) {
                        biometricClickListener.onBiometricClick(OpenDoorInputDialog.this);
                    } else {
                        dismiss();
                    }
                }
            });
        } else {
            tvBiometric.setVisibility(View.GONE);
        }
    }

    /**
     * 设置取消按钮的文案和点击监听器，未设置监听器时点击只dismiss弹窗
     *
     * @param text     按钮文案
     * @param listener 监听事件
     * @return dialog
     */
    public OpenDoorInputDialog setOnNegativeClick(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeClickListener = listener;

        return this;
    }

    /**
     * 设置确定按钮的文案和点击监听器，未设置监听器时点击只dismiss弹窗
     *
     * @param text     按钮文案
     * @param listener 监听事件
     * @return dialog
     */
    public OpenDoorInputDialog setOnPositiveClick(String text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveClickListener = listener;

        return this;
    }

    /**
     * 设置生物识别按钮的点击监听器，未设置监听器时点击只dismiss弹窗
     *
     * @param listener 监听事件
     * @return dialog
     */
    public OpenDoorInputDialog setOnBiometricClick(OnBiometricClickListener listener) {
        biometricClickListener = listener;

        return this;
    }

    /**
     * Like the other setters here, this only stores the value and has no effect on a popup that is
     * already created.
     */
    public OpenDoorInputDialog setTitle(String s) {
        title = s;
        return this;
    }

    public OpenDoorInputDialog setTip(String s) {
        tip = s;
        return this;
    }

    public OpenDoorInputDialog setInputDigit(String digit) {
        inputDigits = digit;
        return this;
    }

    public OpenDoorInputDialog setTransformationMethod(TransformationMethod method) {
        transformationMethod = method;
        return this;
    }

    public OpenDoorInputDialog setEditHint(String s) {
        editHint = s;
        return this;
    }

    public OpenDoorInputDialog setEditText(String s) {
        editTxt = s;
        return this;
    }

    public OpenDoorInputDialog setEditMaxLength(int len) {
        maxInputLength = len;
        return this;
    }

    /**
     * Returns null before onCreate has found the field, and the current text after that.
     */
    public String getEditStr() {
        return etContent == null ? null : etContent.getText().toString();
    }

    public EditText getEditTextView() {
        return etContent;
    }

    /**
     * Cancel has no separate path: it dismisses exactly like a button press without a listener.
     */
    @Override
    public void cancel() {
        dismiss();
    }

    /**
     * Callback for the fingerprint button, which receives this popup as a DialogInterface so the
     * handler can dismiss it.
     */
    public interface OnBiometricClickListener {
        void onBiometricClick(DialogInterface dialog);
    }
}
