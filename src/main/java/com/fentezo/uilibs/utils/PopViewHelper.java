/*
 * Builds the app's dialogs and popups. Most methods create a custom popup, configure it through an
 * XPopup.Builder and return it for the caller to fill and show; none of them calls show on it. Tip
 * dialogs use UIAlertDialog and apply shared text styles to the title, message and buttons after
 * creation. Dismiss events from XPopup's SimpleCallback are passed on to either a DialogInterface
 * listener or the local OnDialogDismissListener. showTimeChoose differs: it builds a two-column
 * minute and second picker and shows it at once.
 */
package com.fentezo.uilibs.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.uilibs.CustomPopupWindow;
import com.fentezo.uilibs.PopListItemSelectListener;
import com.fentezo.uilibs.R;
import com.fentezo.uilibs.dialog.BottomDoorLockListDialog;
import com.fentezo.uilibs.dialog.BottomMusicListDialog;
import com.fentezo.uilibs.dialog.BottomSheetDialog;
import com.fentezo.uilibs.dialog.CommonBottomSheetDialog;
import com.fentezo.uilibs.dialog.CommonBottomSheetOptionDialog;
import com.fentezo.uilibs.dialog.CusEditDialog;
import com.fentezo.uilibs.dialog.DoorUserIDEditDialog;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.dialog.HumanExistSensorParamsSetBottomSheetDialog;
import com.fentezo.uilibs.dialog.ListPopView;
import com.fentezo.uilibs.dialog.ListPositionDialog;
import com.fentezo.uilibs.dialog.OpenDoorInputDialog;
import com.fentezo.uilibs.dialog.PermissionRationaleDialog;
import com.fentezo.uilibs.dialog.SceneExeBottomDialog;
import com.fentezo.uilibs.dialog.listdialog.CameraListDialog;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.dialog.listdialog.ListCenterDialog;
import com.fentezo.uilibs.dialog.listdialog.ListMultiChoiceDialog;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

public class PopViewHelper {

    public static EditDialog getEditPopDialog(Context context) {
        // asCustom hands the builder's settings to the given popup and returns that same object,
        // which is why the cast holds. Focus goes to its edit text, the soft keyboard opens and
        // the popup moves up above it.
        return (EditDialog) new XPopup.Builder(context)
                .autoFocusEditText(true).autoOpenSoftInput(true).moveUpToKeyboard(true)
                .asCustom(new EditDialog(context));
    }

    public static OpenDoorInputDialog getOpenDoorInputDialog(Context context) {
        // Same keyboard-focused setup as getEditPopDialog, applied to the door-opening input
        // dialog.
        return (OpenDoorInputDialog) new XPopup.Builder(context)
                .autoFocusEditText(true).autoOpenSoftInput(true).moveUpToKeyboard(true)
                .asCustom(new OpenDoorInputDialog(context));
    }

    public static DoorUserIDEditDialog getDoorUserIDEditDialog(Context context) {
        // Same keyboard setup, but the builder's result is discarded and the instance made here is
        // returned, so no cast is needed.
        DoorUserIDEditDialog enterDoorHomeDialog = new DoorUserIDEditDialog(context);
        new XPopup.Builder(context)
                .autoFocusEditText(true).autoOpenSoftInput(true).moveUpToKeyboard(true)
                .asCustom(enterDoorHomeDialog);
        return enterDoorHomeDialog;
    }

    public static CusEditDialog getCustomEditDialog(Context context) {
        CusEditDialog cusEditDialog = new CusEditDialog(context);
        // Unlike the other edit dialogs, the keyboard is not opened and the popup does not move up
        // with it.
        new XPopup.Builder(context).autoOpenSoftInput(false).moveUpToKeyboard(false).asCustom(cusEditDialog);
        return cusEditDialog;
    }

    /**
     * showTimeChoose calls this with a minute from 0 to 4 and a second from 0 to 59.
     */
    public interface OnTimeSelectedListener {
        void onTimeSelected(int minute, int second);
    }

    /**
     * Anchors a popup listing the strings to attachView with no dimmed background; each row uses
     * layout_item_pop_list_item.
     */
    public static ListPopView getListAttachView(Context context, View attachView, String[] list, PopListItemSelectListener listener) {
        ListPopView listPopView = new ListPopView(context);
        listPopView.setStringData(list, null)
                .bindItemLayout(R.layout.layout_item_pop_list_item);
        if (listener != null) {
            // Forwards the position and text unchanged to the library-independent
            // PopListItemSelectListener; with a null listener no select listener is set and taps
            // report nothing.
            listPopView.setOnSelectListener(new OnSelectListener() {
                @Override
                public void onSelect(int position, String text) {
                    listener.onSelect(position, text);
                }
            });
        }
        new XPopup.Builder(context).atView(attachView).hasShadowBg(false).asCustom(listPopView);
        return listPopView;
    }


    /**
     * Single-button tip that neither the back key nor an outside touch can dismiss.
     */
    public static UIAlertDialog getTipDialog(Context context, CharSequence title, CharSequence message) {
        return getTipDialog(context, title, message, false);
    }

    /**
     * canButtonOutSideAble controls both the back-key cancel and the outside-touch cancel. The
     * confirm button has a null listener. Styles are applied only after create, and each getter's
     * result is null-checked before styling.
     */
    public static UIAlertDialog getTipDialog(Context context, CharSequence title, CharSequence message, boolean canButtonOutSideAble) {
        UIAlertDialog afterVerifyWaterDialog = new UIAlertDialog.DividerIOSBuilder(context)
                .setTitle(title)
                .setMessage(message).setMessageTextGravity(Gravity.CENTER)
                .setPositiveButton(context.getString(R.string.confirm), null)
                .setCancelable(canButtonOutSideAble)
                .setCanceledOnTouchOutside(canButtonOutSideAble)
                .create();

        TextView textView = afterVerifyWaterDialog.getTitle();
        if (textView != null) {
            TextViewCompat.setTextAppearance(textView, R.style.BwTextStyle_MainText);
            // The two-argument FontHelper.setFont does nothing, so only the text appearance
            // changes on these views.
            FontHelper.setFont(context, textView);
        }
        textView = afterVerifyWaterDialog.getMessage();
        if (textView != null) {
            TextViewCompat.setTextAppearance(textView, R.style.BwTextStyle_MainText_GravityCenter);
            FontHelper.setFont(context, textView);
        }
        // Only a positive button is set in this variant, so no negative button is styled.
        Button button = afterVerifyWaterDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            TextViewCompat.setTextAppearance(button, R.style.BwTextStyle_MainText);
            FontHelper.setFont(context, button);
        }
        return afterVerifyWaterDialog;
    }

    /**
     * Two-button tip that can't be cancelled; leftBtn becomes the negative button and rightBtn the
     * positive one.
     */
    public static UIAlertDialog getTipDialog(Context context, String title, String message, String leftBtn, String rightBtn, DialogInterface.OnClickListener listenerLeft, DialogInterface.OnClickListener listenerRight) {
        return getTipDialog(context, false, title, message, leftBtn, rightBtn, listenerLeft, listenerRight);
    }

    public static UIAlertDialog getTipDialog(Context context, boolean canButtonOutSideAble, String title, String message, String leftBtn, String rightBtn, DialogInterface.OnClickListener listenerLeft, DialogInterface.OnClickListener listenerRight) {
        UIAlertDialog afterVerifyWaterDialog = new UIAlertDialog.DividerIOSBuilder(context)
                .setTitle(title)
                .setMessage(message).setMessageTextGravity(Gravity.CENTER)
                .setNegativeButton(leftBtn, listenerLeft)
                .setPositiveButton(rightBtn, listenerRight)
                .setCancelable(canButtonOutSideAble)
                .setCanceledOnTouchOutside(canButtonOutSideAble)
                .create();
        TextView textView = afterVerifyWaterDialog.getTitle();
        if (textView != null) {
            TextViewCompat.setTextAppearance(textView, R.style.BwTextStyle_MainText);
            FontHelper.setFont(context, textView);
        }
        textView = afterVerifyWaterDialog.getMessage();
        if (textView != null) {
            TextViewCompat.setTextAppearance(textView, R.style.BwTextStyle_MainText_GravityCenter);
            FontHelper.setFont(context, textView);
        }
        Button button = afterVerifyWaterDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            TextViewCompat.setTextAppearance(button, R.style.BwTextStyle_MainText);
            FontHelper.setFont(context, button);
        }
        // The negative, left button gets the same text style as the positive one.
        button = afterVerifyWaterDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (button != null) {
            TextViewCompat.setTextAppearance(button, R.style.BwTextStyle_MainText);
            FontHelper.setFont(context, button);
        }
        return afterVerifyWaterDialog;
    }

    public static ListPositionDialog getTopListDialog(Context context, List<Gateway> list) {
        // The default bounds are a third of the window height and the full window width, for
        // example 640 px tall on a 1920 px window.
        return getTopListDialog(context, list, XPopupUtils.getWindowHeight(context) / 3, XPopupUtils.getWindowWidth(context));
    }

    public static ListPositionDialog getTopListDialog(Context context, List<Gateway> list, int maxHeight, int maxWidth) {
        ListPositionDialog listPositionDialog = new ListPositionDialog(context);
        listPositionDialog.setData(list);
        // The list slides in from the top and is capped at maxWidth by maxHeight.
        new XPopup.Builder(context)
                .maxWidth(maxWidth)
                .maxHeight(maxHeight)
                .popupAnimation(PopupAnimation.TranslateFromTop)
                .asCustom(listPositionDialog);
        return listPositionDialog;
    }


    public static PermissionRationaleDialog getPermissionRationalDialog(Context context, String text) {
        PermissionRationaleDialog permissionRationaleDialog = new PermissionRationaleDialog(context);
        permissionRationaleDialog.setText(text);
        // Full window width, sliding in from the top like the gateway list.
        new XPopup.Builder(context)
                .maxWidth(XPopupUtils.getWindowWidth(context))
                .popupAnimation(PopupAnimation.TranslateFromTop)
                .asCustom(permissionRationaleDialog);
        return permissionRationaleDialog;
    }

    /**
     * 列表选择弹出框
     **/
    public static ListCenterDialog getListDialog(Context context, String title, List<DialogListItem> list) {
        ListCenterDialog listCenterDialog = new ListCenterDialog(context);
        listCenterDialog.setTitle(title).setListData(list);
        new XPopup.Builder(context).asCustom(listCenterDialog);
        return listCenterDialog;
    }

    /**
     * Same as the other getListDialog, but also sets a hint.
     */
    public static ListCenterDialog getListDialog(Context context, String title, String hint, List<DialogListItem> list) {
        ListCenterDialog listCenterDialog = new ListCenterDialog(context);
        listCenterDialog.setTitle(title).setHint(hint).setListData(list);
        new XPopup.Builder(context).asCustom(listCenterDialog);
        return listCenterDialog;
    }

    public static CustomPopupWindow getPopWindow(Context context, int layoutId) {
        // Returns a plain CustomPopupWindow with no XPopup settings applied.
        return new CustomPopupWindow(context, layoutId);
    }

    public static BottomSheetDialog getBottomSheetDialog(Context context) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        // Default XPopup settings; the same pattern repeats for the sensor, common, option, door
        // lock, camera and multi-choice dialogs below.
        new XPopup.Builder(context).asCustom(bottomSheetDialog);
        return bottomSheetDialog;
    }

    public static HumanExistSensorParamsSetBottomSheetDialog getHumanExistSensorParmasSetBottomSheetDialog(Context context) {
        HumanExistSensorParamsSetBottomSheetDialog bottomSheetDialog = new HumanExistSensorParamsSetBottomSheetDialog(context);
        new XPopup.Builder(context).asCustom(bottomSheetDialog);
        return bottomSheetDialog;
    }

    public static CommonBottomSheetDialog getCommonBottomSheetDialog(Context context) {
        CommonBottomSheetDialog bottomSheetDialog = new CommonBottomSheetDialog(context);
        new XPopup.Builder(context).asCustom(bottomSheetDialog);
        return bottomSheetDialog;
    }

    public static CommonBottomSheetOptionDialog getBottomSheetOptionDialog(Context context) {
        CommonBottomSheetOptionDialog bottomSheetDialog = new CommonBottomSheetOptionDialog(context);
        new XPopup.Builder(context).asCustom(bottomSheetDialog);
        return bottomSheetDialog;
    }

    public static BottomMusicListDialog getBottomMusicListDialog(Context context, DialogInterface.OnDismissListener dismissListener) {
        BottomMusicListDialog bottomMusicListDialog = new BottomMusicListDialog(context);
        new XPopup.Builder(context)
                .setPopupCallback(new SimpleCallback() {//设置弹窗的生命周期监听
                    @Override
                    public void onDismiss() {
                        if (dismissListener != null) {
                            dismissListener.onDismiss(bottomMusicListDialog);
                        }
                    }
                }).asCustom(bottomMusicListDialog);
        return bottomMusicListDialog;
    }

    public static BottomDoorLockListDialog getBottomDoorLockListDialog(Context context) {
        BottomDoorLockListDialog bottomSheetDialog = new BottomDoorLockListDialog(context);
        new XPopup.Builder(context).asCustom(bottomSheetDialog);
        return bottomSheetDialog;
    }

    public static CameraListDialog getCameraListDialog(Context context) {
        CameraListDialog bottomSheetDialog = new CameraListDialog(context);
        new XPopup.Builder(context).asCustom(bottomSheetDialog);
        return bottomSheetDialog;
    }

    public static SceneExeBottomDialog getSceneExeDialog(Context context, int mode, OnDialogDismissListener dismissListener) {
        // mode goes straight to the SceneExeBottomDialog constructor, and dismissal is reported
        // through OnDialogDismissListener with no arguments.
        SceneExeBottomDialog bottomMusicListDialog = new SceneExeBottomDialog(context, mode);
        new XPopup.Builder(context)
                .setPopupCallback(new SimpleCallback() {//设置弹窗的生命周期监听

                    @Override
                    public void onDismiss() {
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                }).asCustom(bottomMusicListDialog);
        return bottomMusicListDialog;
    }

    public static ListMultiChoiceDialog getMultiChoiceDialog(Context context) {
        ListMultiChoiceDialog multiChoiceDialog = new ListMultiChoiceDialog(context);
        new XPopup.Builder(context).asCustom(multiChoiceDialog);
        return multiChoiceDialog;
    }

    /**
     * 选择时间
     */
    public static void showTimeChoose(Context context, final OnTimeSelectedListener timeSelectedListener) {
        //选项一
        List<Integer> minutes = new ArrayList<>();
        // The minute column holds 0 to 4, so the longest delay that can be picked is 4 min 59 s.
        for (int i = 0; i < 5; i++) {
            minutes.add(i);
        }
        //选项二
        List<Integer> seconds = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            seconds.add(i);
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                int minute = minutes.get(options1);
                // Both lists start at zero, so each selected index equals its value; indices 2 and
                // 30 report 2 min 30 s.
                int second = seconds.get(options2);
                if (timeSelectedListener != null) {
                    timeSelectedListener.onTimeSelected(minute, second);
                }
            }
        })
                .setTitleText("延时时间")
                .setLabels("分", "秒", "")
                .setCancelColor(context.getResources().getColor(R.color.app_themeColor))
                .setSubmitColor(context.getResources().getColor(R.color.app_themeColor))
                .build();

        // The third column is null, so only the minute and second wheels carry data.
        pvOptions.setNPicker(minutes, seconds, null);
        // Unlike the XPopup builders above, this picker is shown immediately.
        pvOptions.show();
    }

    /**
     * getSceneExeDialog uses this to report that its dialog was dismissed.
     */
    public interface OnDialogDismissListener {
        void onDismiss();
    }
}
