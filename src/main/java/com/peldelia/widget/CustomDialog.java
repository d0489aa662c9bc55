/*
 * Static helpers that build and show centred dialogs for picking a repeat rule, choosing weekdays,
 * confirming a created wave and picking a share target. Each method creates a Dialog, shows it,
 * then passes its window to setParams, which sizes and centres the window and sets its layout
 * before any views are looked up in it. Results go back through the small listener interfaces
 * declared here or through plain View.OnClickListener instances, each null-checked before use. The
 * repeat picker hands off to the weekday picker: choosing the custom option dismisses the first
 * dialog and opens the second with the same repeat value.
 */
package com.peldelia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.peldelia.R;
import com.peldelia.utils.CommonUtils;

/**
 * Dialog
 */
public class CustomDialog {

    /**
     * Sizes, centres and fills a dialog window; callers must run it before findViewById on the
     * window, because the views only exist once the layout is set as content here. The width is
     * the default display's width minus 100 pixels, for example 980 on a 1080-pixel-wide screen,
     * and only the width is changed in the attributes.
     */
    private static void setParams(Window window, int layoutResours) {

        WindowManager.LayoutParams params =
                window.getAttributes();
        window.setGravity(Gravity.CENTER);
        WindowManager wm = window.getWindowManager();
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
        params.width = d.getWidth() - 100;

        window.setAttributes(params);
        window.setContentView(layoutResours);

    }

    /**
     * 编辑后的确认回调
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * 选择单次定时时间确定回调
     */
    public interface OnOnceTimeConfirmedListener {
        /**
         * Receives the single-occurrence choice; showSelectRepeatTime only ever passes 0 here.
         */
        void onConfirm(int flag);
    }

    /**
     * 选择自定义重复规律确认回调
     */
    public interface OnCustomTimeConfirmedListener {
        /**
         * Receives the weekday pattern as a seven-character string of '1' and '0' built by
         * showSelectCustomTime, Saturday first and Sunday last.
         */
        void onConfirm(String flag);
    }

    /**
     * 选择取消回调
     */
    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * 显示单次周期时间选择的Dialog
     *
     * @param context
     * @param repeat
     * @param onOnceTimeConfirmedListener
     * @param onCustomTimeConfirmedListener
     */
    public static void showSelectRepeatTime(final Context context, final int repeat,
                                            final OnOnceTimeConfirmedListener onOnceTimeConfirmedListener,
                                            final OnCustomTimeConfirmedListener onCustomTimeConfirmedListener) {

        final Dialog dialog = new Dialog(context, R.style.cumstom_dialog);
        dialog.show();

        Window window = dialog.getWindow();
        setParams(window, R.layout.dialog_select_repeat_time);
        View view = window.findViewById(R.id.tv_dialog_cancle_select_repeat_time);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RadioGroup rg = (RadioGroup) window.findViewById(R.id.rg_dialog_select_repeat_time);
        RadioButton rb_once = (RadioButton) rg.findViewById(R.id.rb_once);
        RadioButton rb_custom = (RadioButton) rg.findViewById(R.id.rb_custom);


        // A repeat of 0 preselects the once option, and any other value preselects custom.
        if (repeat == 0) {
            rb_once.setChecked(true);
        } else {
            rb_custom.setChecked(true);
        }

        // Picking once closes the dialog before reporting 0, so the callback runs with the dialog
        // already dismissed.
        rb_once.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (onOnceTimeConfirmedListener != null) {
                    onOnceTimeConfirmedListener.onConfirm(0);
                }
            }
        });

        // Picking custom closes this dialog and opens the weekday dialog with the original repeat
        // value and the custom listener; the once listener plays no further part.
        rb_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showSelectCustomTime(context, repeat, onCustomTimeConfirmedListener);
            }
        });
    }

    /**
     * 显示自定义周期时间选择界面
     *
     * @param context
     * @param repeat
     * @param onCustomTimeConfirmedListener
     */
    public static void showSelectCustomTime(final Context context, int repeat,
                                            final OnCustomTimeConfirmedListener onCustomTimeConfirmedListener) {
        final Dialog dialog = new Dialog(context,
                R.style.cumstom_dialog);
        dialog.show();
        Window window = dialog.getWindow();
        setParams(window, R.layout.dialog_select_custom_time);
        window.findViewById(R.id.tv_dialog_cancle_select_custom_time)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        // The array order, Saturday first through Sunday last, defines what each position means in
        // both the incoming and the outgoing pattern string.
        final CheckBox[] checkBoxes = new CheckBox[]{
                (CheckBox) window.findViewById(R.id.cb_sat),
                (CheckBox) window.findViewById(R.id.cb_fri),
                (CheckBox) window.findViewById(R.id.cb_thu),
                (CheckBox) window.findViewById(R.id.cb_wed),
                (CheckBox) window.findViewById(R.id.cb_tue),
                (CheckBox) window.findViewById(R.id.cb_mon),
                (CheckBox) window.findViewById(R.id.cb_sun)
        };

        // Character i of the converted string sets box i, so a '1' in the first position checks
        // Saturday and a '1' in the last checks Sunday; any other character clears its box.
        String cumstomTimeChar = CommonUtils.repeatToBinary(repeat);

        for (int i = 0; i < cumstomTimeChar.toCharArray().length; i++) {
            if (cumstomTimeChar.toCharArray()[i] == '1') {
                checkBoxes[i].setChecked(true);
            } else {
                checkBoxes[i].setChecked(false);
            }
        }

        window.findViewById(R.id.tv_dialog_confirm_select_custom_time)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Builds one digit per box in array order; for example, with Saturday and
                        // Monday checked the result is "1000010".
                        StringBuffer sb = new StringBuffer();
                        for (CheckBox checkBox : checkBoxes) {
                            if (checkBox.isChecked()) {
                                sb.append("1");
                            } else {
                                sb.append("0");
                            }
                        }
                        // Parsing the digits as a number tests whether any box is checked:
                        // "0000000" parses to 0, which alone shows the toast and keeps the dialog
                        // open, while "1000010" parses to 1000010 and goes on to the listener. The
                        // largest value, 1111111, fits in an int.
                        if (Integer.parseInt(sb.toString()) == 0) {
                            Toast toast = Toast.makeText(context, context.getString(R.string.toast_select_week), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            // The dialog is dismissed after the listener runs, and is dismissed
                            // even when no listener was given.
                            if (onCustomTimeConfirmedListener != null) {
                                onCustomTimeConfirmedListener.onConfirm(sb.toString());
                            }
                            dialog.dismiss();
                        }
                    }
                });

    }

    /**
     * 创建气浪成功的弹出框
     *
     * @param context
     * @param effectuveTime
     * @param onConfirmListener
     */
    public static void showCreateWaveSuccessDialog(final Context context,
                                                   String effectuveTime,
                                                   final OnConfirmListener onConfirmListener,
                                                   final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context,
                R.style.CustomDialog);
        dialog.show();
        Window window = dialog.getWindow();
        // The effective time string is shown exactly as passed in.
        setParams(window, R.layout.dialog_create_wabe_success);
        ((TextView) window.findViewById(R.id.tv_wave_effective_time))
                .setText(effectuveTime);
        window.findViewById(R.id.dialog_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirm dismisses first, then notifies the listener.
        window.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
            }
        });
        // The play area forwards its click to the caller without dismissing, so the dialog stays
        // open after playing.
        window.findViewById(R.id.ll_play_wave).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * 显示微信/QQ分享List
     *
     * @param context
     */
    public static void showShareWaveDialog(Context context, final View.OnClickListener onClickQQListener, final View
            .OnClickListener onClickWechatListener) {
        // Only the cancel entry dismisses this dialog; the QQ and WeChat entries forward their
        // clicks and leave it open.
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.show();
        Window window = dialog.getWindow();
        setParams(window, R.layout.dialog_share_wave);

        window.findViewById(R.id.tv_qq_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickQQListener != null) {
                    onClickQQListener.onClick(v);
                }
            }
        });

        window.findViewById(R.id.tv_wechat_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickWechatListener != null) {
                    onClickWechatListener.onClick(v);
                }
            }
        });

        window.findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
