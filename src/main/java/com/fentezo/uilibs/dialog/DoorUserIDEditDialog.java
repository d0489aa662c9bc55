/*
 * A centered popup for editing a door user ID, with a title, a tip line, an info line, one text
 * field and cancel and confirm buttons. The setters only store values in fields and return the
 * dialog for chaining. onCreate reads those fields once to fill the views, so values set after the
 * popup is created do not reach the screen. A button press calls the matching DialogInterface
 * listener with BUTTON_NEGATIVE or BUTTON_POSITIVE. If no listener is registered, the press
 * dismisses the dialog; if one is registered, the dialog stays open unless the listener closes it.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.method.DigitsKeyListener;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentezo.uilibs.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Implements DialogInterface so that it can be passed as the dialog argument of
 * OnClickListener.onClick, letting the listener call dismiss or cancel on it.
 */
public class DoorUserIDEditDialog extends CenterPopupView implements DialogInterface {
    private TextView tvTitle;
    private TextView tvTip;
    private TextView tvDoorInfo;
    private EditText etContent;
    private TextView tvNegative;
    private TextView tvPositive;

    private String title;
    private String tip;
    private String info;
    private String negativeText;
    private String positiveText;
    /**
     * Characters the field accepts, handed to DigitsKeyListener; null keeps the key listener
     * defined by the layout.
     */
    private String inputDigits;
    private String editHint;
    private String editTxt;
    private DialogInterface.OnClickListener negativeClickListener;
    private DialogInterface.OnClickListener positiveClickListener;
    /**
     * Optional display transformation, such as PasswordTransformationMethod for masked input; null
     * leaves the field's default.
     */
    private TransformationMethod transformationMethod;


    public DoorUserIDEditDialog(Context context) {
        super(context);
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dialog_edit_door_id;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvTitle = findViewById(R.id.tv_title);
        tvTip = findViewById(R.id.tv_tip);
        tvDoorInfo = findViewById(R.id.tv_door_id_info);
        etContent = findViewById(R.id.et_content);

        tvNegative = findViewById(R.id.tv_cancel);
        tvPositive = findViewById(R.id.tv_confirm);

        // DigitsKeyListener rejects typed characters missing from the string, so "0123456789"
        // allows only decimal digits.
        if (inputDigits != null) {
            etContent.setKeyListener(DigitsKeyListener.getInstance(inputDigits));
        }
        if (editHint != null) {
            etContent.setHint(editHint);
        }
        // The cursor is moved to the end of the preset text so that typing appends to it;
        // editTxt.length() is a valid index because the text was set to exactly that string.
        if (editTxt != null) {
            etContent.setText(editTxt);
            etContent.setSelection(editTxt.length());
        }
        if (transformationMethod != null) {
            etContent.setTransformationMethod(transformationMethod);
        }
        // Each label is overwritten only when a value was supplied; otherwise the text from the
        // layout remains.
        if (title != null) {
            tvTitle.setText(title);
        }
        if (tip != null) {
            tvTip.setText(tip);
        }
        if (info != null) {
            tvDoorInfo.setText(info);
        }
        if (negativeText != null) {
            tvNegative.setText(negativeText);
        }
        if (positiveText != null) {
            tvPositive.setText(positiveText);
        }

        // With a listener, closing the dialog is the listener's job; the fallback dismiss covers
        // callers that register no listener.
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeClickListener != null) {
                    negativeClickListener.onClick(DoorUserIDEditDialog.this, BUTTON_NEGATIVE);
                } else {
                    dismiss();
                }
            }
        });

        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveClickListener != null) {
                    positiveClickListener.onClick(DoorUserIDEditDialog.this, BUTTON_POSITIVE);
                } else {
                    dismiss();
                }
            }
        });
    }


    public DoorUserIDEditDialog setOnNegativeClick(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeClickListener = listener;
        return this;
    }

    public DoorUserIDEditDialog setOnPositiveClick(String text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveClickListener = listener;
        return this;
    }

    public DoorUserIDEditDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public DoorUserIDEditDialog setTip(String tip) {
        this.tip = tip;
        return this;
    }

    public DoorUserIDEditDialog setInfo(String info) {
        this.info = info;
        return this;
    }

    public DoorUserIDEditDialog setInputDigit(String inputDigit) {
        this.inputDigits = inputDigit;
        return this;
    }

    public DoorUserIDEditDialog setTransformationMethod(TransformationMethod method) {
        this.transformationMethod = method;
        return this;
    }

    public DoorUserIDEditDialog setEditHint(String hint) {
        this.editHint = hint;
        return this;
    }

    public DoorUserIDEditDialog setEditText(String text) {
        this.editTxt = text;
        return this;
    }

    /**
     * Returns null before onCreate has bound the field; afterwards it returns the text as
     * currently typed.
     */
    public String getEditStr() {
        return etContent == null ? null : etContent.getText().toString();
    }

    public EditText getEditTextView() {
        return etContent;
    }

    /**
     * cancel from DialogInterface is mapped to dismiss, so the two behave the same for listeners.
     */
    @Override
    public void cancel() {
        dismiss();
    }
}
