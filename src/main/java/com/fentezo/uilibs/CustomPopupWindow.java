/*
 * Popup window built from a layout resource that sizes itself to its content and can be shown
 * centred just above an anchor view.
 */
package com.fentezo.uilibs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class CustomPopupWindow extends PopupWindow {


    private final Context mContext;

    public CustomPopupWindow(Context context, int resId) {

        // Inflates with no parent, so the root's layout params are not applied; the final true
        // makes the popup focusable.
        super(LayoutInflater.from(context).inflate(resId, null, false), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        this.mContext = context;
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    public void showAtLocation(View anchorView) {
        // 显示在锚点控件的正上方，水平居中
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        View view = this.getContentView();
        // Measures the content before it is shown to get its natural size. Example: anchor left
        // 100, width 200, top 500 and content 80 by 40 give x = 100 + 100 - 40 = 160 and y = 460;
        // a negative x is clamped to 0, y is not.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int cw = view.getMeasuredWidth();
        int ch = view.getMeasuredHeight();
        int x = location[0] + anchorView.getWidth() / 2 - cw / 2;
        showAtLocation(anchorView, Gravity.NO_GRAVITY, x < 0 ? 0 : x, location[1] - ch);
    }
}
