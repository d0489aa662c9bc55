/*
 * Centered message popup with a title, a tip text, a confirm button and an optional cancel button.
 * Values set before creation are stored and applied in onCreate. When the popup already exists,
 * the setters also push values onto the views through the refresh helpers. The cancel button group
 * is shown only when the cancel text is non-null. Neither button dismisses on its own: a press
 * without a listener does nothing, so a listener has to close the popup.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.fentezo.uilibs.R;
import com.lxj.xpopup.core.CenterPopupView;

public class TipDialog extends CenterPopupView implements DialogInterface {
    private TextView tvTitle;
    private TextView tvTip;
    private TextView tvNegative;
    private TextView tvPositive;
    private Group consGpNegative;

    private DialogInterface.OnClickListener positiveClickListener;
    private DialogInterface.OnClickListener negativeClickListener;

    private String title;
    private String tip;
    private String positiveText;
    private String negativeText;

    public TipDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dialog_tip;
    }

    @Override
    protected void onCreate() {
        consGpNegative = findViewById(R.id.layout_negative_btn);
        tvTitle = findViewById(R.id.tv_title);
        tvTip = findViewById(R.id.tv_tip);
        tvNegative = findViewById(R.id.tv_cancel);
        tvPositive = findViewById(R.id.tv_confirm);

        if (title != null) {
            tvTitle.setText(title);
        }

        if (tip != null) {
            tvTip.setText(tip);
        }

        // A null cancel text hides the whole cancel group with GONE, so only the confirm button
        // remains.
        if (negativeText != null) {
            consGpNegative.setVisibility(VISIBLE);
            tvNegative.setText(negativeText);
        } else {
            consGpNegative.setVisibility(GONE);
        }

        if (positiveText != null) {
            tvPositive.setText(positiveText);
        }

        tvNegative.setOnClickListener(new View.OnClickListener() {
            // 取消按钮，没有定义取消监听器时点击不做处理
            @Override
            public void onClick(View v) {
                if (negativeClickListener != null) {
                    negativeClickListener.onClick(TipDialog.this, BUTTON_NEGATIVE);
                }
            }
        });

        tvPositive.setOnClickListener(new View.OnClickListener() {
            // 确定按钮，没有定义确定监听器时点击不做处理
            @Override
            public void onClick(View v) {
                if (positiveClickListener != null) {
                    positiveClickListener.onClick(TipDialog.this, BUTTON_POSITIVE);
                }
            }
        });
    }

    /**
     * 设置取消按钮的文案和点击监听器，文案为null时隐藏取消按钮
     *
     * @param text     按钮文案
     * @param listener 监听事件
     * @return dialog
     */
    public TipDialog setOnNegativeClick(String text, DialogInterface.OnClickListener listener) {
        // The refresh runs before the listener is stored, which does no harm because the click
        // handlers read the listener field at click time.
        negativeText = text;
        refreshNegativeText();
        negativeClickListener = listener;

        return this;
    }

    /**
     * 设置确定按钮的文案和点击监听器
     *
     * @param text     按钮文案
     * @param listener 监听事件
     * @return dialog
     */
    public TipDialog setOnPositiveClick(String text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        refreshPositiveText();
        positiveClickListener = listener;

        return this;
    }

    /**
     * Stores the title and, once the view exists, shows it straight away.
     */
    public TipDialog setTitle(String s) {
        title = s;
        refreshTitle();
        return this;
    }

    public TipDialog setTip(String s) {
        tip = s;
        refreshTip();
        return this;
    }

    /**
     * Unlike onCreate, the refresh helpers also apply null. For example, setTitle(null) after
     * creation clears the title, while before creation it leaves the layout's text.
     */
    private void refreshTitle(){
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    private void refreshTip(){
        if (tvTip != null) {
            tvTip.setText(tip);
        }
    }

    private void refreshPositiveText(){
        if (tvPositive != null) {
            tvPositive.setText(positiveText);
        }
    }

    /**
     * Checks only tvNegative, relying on onCreate having found it and the cancel group together.
     */
    private void refreshNegativeText(){
        if (tvNegative != null) {
            if (negativeText != null) {
                consGpNegative.setVisibility(VISIBLE);
                tvNegative.setText(negativeText);
            } else {
                consGpNegative.setVisibility(GONE);
            }
        }
    }

    /**
     * Cancel just dismisses; there is no separate cancel handling.
     */
    @Override
    public void cancel() {
        dismiss();
    }
}
