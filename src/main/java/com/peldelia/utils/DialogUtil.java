/*
 * Shows a dialog with two looping wheels, one offering 0 to 4 and the other 0 to 59, and hands the
 * chosen pair to an OnCallBackSelect when the confirm text is tapped. The shown dialog is kept in
 * one static field, which both the confirm handler and dismissDialog close. Only the most recently
 * shown dialog can therefore be closed through this class.
 */
package com.peldelia.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.peldelia.R;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class DialogUtil {
    /**
     * Holds the last dialog returned by showDelayChoiceDialog; it is null until the first call.
     */
    private static Dialog dialog = null;

    public static void showDelayChoiceDialog(Context context, final OnCallBackSelect select) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.load_dialog_layout, null);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        final WheelView minute = (WheelView) view.findViewById(R.id.minute);
        final WheelView second = (WheelView) view.findViewById(R.id.second);
        minute.setWheelAdapter(new ArrayWheelAdapter(context)); // 文本数据源
        minute.setSkin(WheelView.Skin.Holo); // Holo皮肤
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            list.add("" + i);
        }
        minute.setLoop(true);
        minute.setWheelSize(3);
        minute.setWheelData(list); // 数据集合
        second.setWheelAdapter(new ArrayWheelAdapter(context)); // 文本数据源
        second.setSkin(WheelView.Skin.Holo); // Holo皮肤
        List<String> list1 = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            list1.add("" + i);
        }
        second.setLoop(true);
        second.setWheelSize(3);
        second.setWheelData(list1); // 数据集合
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel items are the decimal strings built above, so selecting 3 and 45
                // passes the integers 3 and 45.
                String item1 = (String) minute.getSelectionItem();
                String item2 = (String) second.getSelectionItem();
                Integer m = Integer.parseInt(item1);
                Integer s = Integer.parseInt(item2);
                select.getSelect(m, s);
                // Reads the static field at tap time, so it closes whichever dialog was shown
                // last.
                dialog.dismiss();
            }
        });
        builder.setView(view);
        // The field is assigned right after show(), before any tap can reach the confirm handler.
        dialog = builder.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface OnCallBackSelect {
        void getSelect(Integer minute, Integer second);
    }
}
