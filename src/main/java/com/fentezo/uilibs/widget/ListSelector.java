/*
 * Shows a list of ListSelectorBean items in a focusable PopupWindow, either as a drop-down below
 * an anchor or placed just above it. Each getInstance call builds a new selector by inflating the
 * layout and wiring a RecyclerView to a ListSelectorAdapter. Callers chain setItems and
 * setListener before showTop or showDown. Tapping a row reports its position to the listener and
 * then dismisses the popup.
 */
package com.fentezo.uilibs.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.uilibs.ListSelectorBean;
import com.fentezo.uilibs.R;
import com.fentezo.uilibs.adapter.ListSelectorAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

public class ListSelector {
    /**
     * getInstance sets this just before the constructor reads it and clears it once the
     * constructor returns.
     */
    private static Context context;
    private View view;
    private PopupWindow popupWindow;
    private ItemSelectedListener listener;
    private ListSelectorAdapter adapter;
    /**
     * This inflates with the static context, so it only works while getInstance has that field
     * set.
     */
    private ListSelector() {
        view = LayoutInflater.from(context).inflate(R.layout.layout_list_selector, null);
        RecyclerView selectorRecycler = view.findViewById(R.id.selectorRecycler);
        selectorRecycler.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ListSelectorAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // With no listener set, a tap neither reports a position nor dismisses the popup.
                if (listener != null) {
                    listener.onItemSelected(position);
                    popupWindow.dismiss();
                }
            }
        });
        selectorRecycler.setAdapter(adapter);

        popupWindow = new PopupWindow(view);
        // A focusable popup takes key input, such as the back key, away from the window
        // underneath.
        popupWindow.setFocusable(true);
    }

    public static ListSelector getInstance(Context ct) {
        context = ct;
        ListSelector selector = new ListSelector();
        context = null;
        return selector;
    }

    public ListSelector setItems(List<ListSelectorBean> items) {
        // setNewInstance replaces the adapter's whole list with this one.
        adapter.setNewInstance(items);
        return this;
    }

    public ListSelector setListener(ItemSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public void showTop(View anchorView) {
        // Measuring with UNSPECIFIED gives natural sizes even before layout; the popup width is
        // then set to the anchor's natural width.
        anchorView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        int anchorWidth = anchorView.getMeasuredWidth();
        int anchorHeight = anchorView.getMeasuredHeight();
        view.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        int listWidth = view.getMeasuredWidth();
        int listHeight = view.getMeasuredHeight();
        popupWindow.setWidth(anchorWidth);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] pos = new int[2];
        // These are the window coordinates of the anchor's top-left corner. The popup's top is
        // placed listHeight above it: an anchor top at y=800 with a 300px list gives y=500, so the
        // list ends at the anchor's top edge.
        anchorView.getLocationInWindow(pos);
        // 弹窗显示在锚点视图上方
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, pos[0], pos[1] - listHeight);
    }

    public void showDown(View anchorView) {
        // Both sizes wrap the content, so here the width follows the list rather than the anchor
        // as it does in showTop.
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(anchorView);
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface ItemSelectedListener {
        void onItemSelected(int position);
    }
}
