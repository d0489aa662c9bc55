/*
 * Builds two kinds of popup: a light-themed ProgressDialog returned unshown for the caller to
 * show, and a list dialog that works as a drop-down. The list dialog reports the tapped row
 * through selectLisener and then closes itself. When itemGravity is true, the first row ignores
 * taps and the dialog stays open.
 */
package com.peldelia.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldelia.R;
import com.peldelia.adapter.SpinnerAdapter;

/**
 * 制作下拉列表用的工具类.
 */
public class SpinnerDialogUtil {
    /**
     * 定义接口对向外暴露被点击项的位置
     */
    public interface selectLisener {
        void select(int position);
    }
    /**
     * 自定义一个显示形式为progressdialog的一个loading提示
     *
     * @param context 显示环境
     * @param message 显示的信息
     * @return
     */
    public static ProgressDialog progressBarLight(Context context, String message) {
        ProgressDialog bar = new ProgressDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        bar.setMessage(message);
        return bar;
    }

    /**
     * 制作显示下拉列表弹窗
     *
     * @param context      显示的环境
     * @param itemGravity  为true时第一项不可点击
     * @param data         需要显示的列表内容
     * @param listener     点击事件的监听器
     */
    public static void spinner(final Context context,final boolean itemGravity, String[] data, final selectLisener listener) {

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        // show() runs before the window is adjusted; the layout set on the window below then
        // replaces the dialog's content.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.myalertdialog, null);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Integer arithmetic divides first and then doubles: a width of 1080 gives 720, and 1000
        // gives 666.
        wl.width = ScreenUtils.getScreenWidth(context) / 3 * 2;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
        window.setContentView(view);
        // Looked up through the window, because the view was installed with window.setContentView.
        final ListView list = (ListView) window.findViewById(R.id.list);
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(context, R.layout.spinner_item_style, data);
        spinnerAdapter.setSetGravity(itemGravity);
        list.setAdapter(spinnerAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (itemGravity && position == 0) {
                    return;
                }
                // The position counts the first row, so with itemGravity true the listener only
                // receives positions from 1 upwards.
                listener.select(position);
                dialog.dismiss();
            }
        });
    }
}
