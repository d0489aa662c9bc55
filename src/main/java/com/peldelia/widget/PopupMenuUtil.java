/*
 * Shows a list of root strings in a PopupWindow below an anchor view, dims the host activity while
 * it is open, and passes the tapped string to a callback. showRootMenu builds a new view, adapter
 * and window on each call. An item click highlights the row, calls back and dismisses the popup,
 * and the dismiss listener restores full opacity.
 */
package com.peldelia.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.peldelia.R;
import com.peldelia.adapter.userPageAdapter.MenuSelectedCallBack;
import com.peldelia.adapter.userPageAdapter.RootListViewAdapter;

public class PopupMenuUtil {

    private String[] roots;
    private Activity context;
    private LinearLayout popupLayout;
    private ListView rootListView;
    private int selectedPosition;
    private PopupWindow mPopupWindow;

    public PopupMenuUtil(String[] roots) {
        this.roots = roots;
    }

    /**
     * 显示根目录菜单栏
     */
    public void showRootMenu(int screenWidth, int screenHeight, Context context, View view, final MenuSelectedCallBack callBack) {
        // The cast throws ClassCastException unless the context is an Activity; backgroundAlpha
        // needs that activity's window.
        this.context = (Activity) context;
        popupLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_menu_root, null, false);
        rootListView = (ListView) popupLayout.findViewById(R.id.root_listview);
        final RootListViewAdapter adapter = new RootListViewAdapter(context);
        adapter.setItems(roots);
        rootListView.setAdapter(adapter);
        // A screenHeight of 0 means the height wraps the content; any other value is used as the
        // height. The width is 40 pixels less than screenWidth, so 1080 gives 1040.
        if (screenHeight == 0) {
            mPopupWindow = new PopupWindow(popupLayout, screenWidth - 40, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            mPopupWindow = new PopupWindow(popupLayout, screenWidth - 40, screenHeight, true);
        }
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Dims the activity to 70% opacity. The dismiss listener below sets it back to 1 however
        // the popup is closed.
        backgroundAlpha(0.7f);
        mPopupWindow.showAsDropDown(view, 0, 5);
        mPopupWindow.update();

        rootListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetInvalidated();
                selectedPosition = position;
                // position indexes the same roots array that was given to the adapter.
                callBack.getSelectedMenu(roots[selectedPosition]);
                popupLayout.setVisibility(View.GONE);
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Does nothing until showRootMenu has stored an activity.
        if (context != null) {
            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            lp.alpha = bgAlpha; //0.0-1.0
            context.getWindow().setAttributes(lp);
        }
    }
}
