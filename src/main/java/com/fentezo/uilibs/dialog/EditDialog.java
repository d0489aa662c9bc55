/*
 * A centered popup that asks for one line of text, with an optional title, tip, hint, preset text,
 * allowed characters, input type, masking and length limit. The setters store values that onCreate
 * applies to the views once, so they must be called before the popup is created. The cancel and
 * confirm buttons pass the dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE to the registered
 * listener. When no listener is registered, the button dismisses the dialog. Callers read the
 * result through getEditStr, typically inside the positive listener.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentezo.uilibs.R;
import com.lxj.xpopup.core.CenterPopupView;

public class EditDialog extends CenterPopupView implements DialogInterface {
    private TextView tvTitle;
    private TextView tvTip;
    private EditText etContent;
    private TextView tvNegative;
    private TextView tvPositive;
    private String title;
    private String tip;
    private String negativeText;
    private String positiveText;
    private String inputDigits;
    private String editHint;
    private String editTxt;
    private DialogInterface.OnClickListener negativeClickListener;
    private DialogInterface.OnClickListener positiveClickListener;
    private TransformationMethod transformationMethod;
    /**
     * The default plain text type; callers may pass any InputType flag combination through
     * setInputType.
     */
    private int inputType = InputType.TYPE_CLASS_TEXT;
    /**
     * -1 means no length limit; onCreate installs a filter only for values greater than zero.
     */
    private int maxInputLength = -1;

    public EditDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dialog_edit;
    }

    @Override
    protected void onCreate() {
        tvTitle = findViewById(R.id.tv_title);
        tvTip = findViewById(R.id.tv_tip);
        etContent = findViewById(R.id.et_content);
        tvNegative = findViewById(R.id.tv_cancel);
        tvPositive = findViewById(R.id.tv_confirm);
        // Applied first so that the keyboard type is set even when no digit restriction is
        // configured.
        etContent.setInputType(inputType);
        if (inputDigits != null) {
            etContent.setKeyListener(DigitsKeyListener.getInstance(inputDigits));
            // setKeyListener with a DigitsKeyListener also replaces the field's input type with
            // the listener's own. setRawInputType restores the configured inputType for the soft
            // keyboard without removing the digit restriction.
            etContent.setRawInputType(inputType);
        }
        if (editHint != null) {
            etContent.setHint(editHint);
        }
        if (editTxt != null) {
            etContent.setText(editTxt);
            etContent.setSelection(editTxt.length());
        }
        if (transformationMethod != null) {
            etContent.setTransformationMethod(transformationMethod);
        }
        // Zero or negative values add no filter. setFilters replaces any filters from the layout.
        // Filters act only on later edits, so a preset text of 8 characters with a limit of 6
        // stays at 8, and further typing is rejected until it is shortened.
        if (maxInputLength > 0) {
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInputLength)});
        }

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
        // Without a listener the button just dismisses; with one, the listener decides whether the
        // dialog closes.
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeClickListener != null) {
                    negativeClickListener.onClick(EditDialog.this, BUTTON_NEGATIVE);
                } else {
                    dismiss();
                }
            }
        });
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveClickListener != null) {
                    positiveClickListener.onClick(EditDialog.this, BUTTON_POSITIVE);
                } else {
                    dismiss();
                }
            }
        });
    }

    public EditDialog setOnNegativeClick(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeClickListener = listener;
        return this;
    }

    public EditDialog setOnPositiveClick(String text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveClickListener = listener;
        return this;
    }

    public EditDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public EditDialog setTip(String tip) {
        this.tip = tip;
        return this;
    }

    public EditDialog setInputDigit(String inputDigit) {
        this.inputDigits = inputDigit;
        return this;
    }

    public EditDialog setTransformationMethod(TransformationMethod method) {
        this.transformationMethod = method;
        return this;
    }

    public EditDialog setEditHint(String hint) {
        this.editHint = hint;
        return this;
    }

    public EditDialog setEditText(String text) {
        this.editTxt = text;
        return this;
    }

    public EditDialog setEditMaxLength(int maxLength) {
        this.maxInputLength = maxLength;
        return this;
    }

    /**
     * 设置输入类型
     *
     * @param inputType {@link android.text.InputType}
     */
    public EditDialog setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    /**
     * Returns null before onCreate has bound the field; afterwards it returns the current text.
     */
    public String getEditStr() {
        return etContent == null ? null : etContent.getText().toString();
    }

    public EditText getEditTextView() {
        return etContent;
    }

    /**
     * Maps DialogInterface.cancel to dismiss, so both close the popup the same way.
     */
    @Override
    public void cancel() {
        dismiss();
    }

}
