/*
 * Shows a one-line message at the top of an activity in a PopupWindow holding a TopRelativeLayout.
 * The layout's slide distance is set to the status bar height before its animation starts. A
 * single shared instance keeps only the latest popup, which dismissTop closes.
 */
package com.peldelia.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldelia.R;

public class TopUtil {
    private static TopUtil top =null;
    private PopupWindow reportVideoPopwindow;

    private TopUtil() {
    }

    public static TopUtil getTopUtil(){
        if (top==null) top=new TopUtil();
        return top;
    }
    public void showTips(Activity activity,String sTitle){
        // 52 dp in pixels: at density 3.0 that is 156.5, truncated to 156, and the popup is twice
        // that tall.
        int translateHeight=(int) dip2px(activity,52);
        // The first child of the activity's content view serves as the anchor the popup is shown
        // against.
        View parent = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
        View popView = LayoutInflater.from(activity).inflate(
                R.layout.top_msg_show, null);
        TextView title = (TextView) popView.findViewById(R.id.tv_video_title);
        title.setText(sTitle);

        int statusBar = getStatusBarHeight(activity);
        try {
            reportVideoPopwindow = new PopupWindow(popView,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    translateHeight*2);
            // Shown against the top edge, 50 px down from it.
            reportVideoPopwindow.showAtLocation(
                    parent, Gravity.TOP, 0, 50);
            // 需要动态设置高度
            TopRelativeLayout tvTips = (TopRelativeLayout) popView
                    .findViewById(R.id.rl_tips);
            tvTips.setTitleHeight(statusBar);
            tvTips.showTips();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public int getStatusBarHeight(Context context) {
        // 48 px is used when the system has no status_bar_height dimension.
        int result = 48;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private float dip2px(Context context, float dpValue){
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest whole pixel once the caller truncates to int.
        return dpValue * scale + 0.5f;
    }

    public void dismissTop() {
        try {
            // Each showTips replaces this field, so only the latest popup is closed here.
            if (null != reportVideoPopwindow) {
                reportVideoPopwindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
