// Stand-in for the XPopup library (com.lxj.xpopup), not served by Maven Central: only the members the app calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * A list of texts shown just below the anchor view (XPopup.Builder.atView). Each row is the
 * item layout with its first TextView set to the text; a tap reports the row and dismisses.
 */
public class AttachListPopupView extends BasePopupView {
    private String[] data = new String[0];
    private int itemLayoutId;
    private OnSelectListener selectListener;

    public AttachListPopupView(Context context) {
        super(context);
    }

    /**
     * This stub ignores iconIds and shows text only, whereas XPopup's list popup puts the given
     * icon beside each row's text.
     */
    public AttachListPopupView setStringData(String[] data, int[] iconIds) {
        this.data = data != null ? data : new String[0];
        return this;
    }

    public AttachListPopupView bindItemLayout(int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
        return this;
    }

    public AttachListPopupView setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    @Override
    protected void onCreate() {
        ScrollView scrollView = new ScrollView(getContext());
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        scrollView.addView(list);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            final String text = data[i];
            View row;
            TextView textView;
            if (itemLayoutId != 0) {
                row = LayoutInflater.from(getContext()).inflate(itemLayoutId, list, false);
                textView = findFirstTextView(row);
            } else {
                textView = new TextView(getContext());
                row = textView;
            }
            if (textView != null) {
                textView.setText(text);
            }
            row.setOnClickListener(v -> {
                if (selectListener != null) {
                    selectListener.onSelect(position, text);
                }
                dismiss();
            });
            list.addView(row);
        }
    }

    @Override
    protected int getWindowGravity() {
        return Gravity.TOP | Gravity.START;
    }

    @Override
    protected void placeWindow(WindowManager.LayoutParams lp) {
        View anchor = popupInfo.atView;
        if (anchor == null) {
            lp.gravity = Gravity.CENTER;
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        lp.x = location[0];
        // The list always opens directly below the anchor, while XPopup's attached popups may open
        // above the anchor when there is more room there.
        lp.y = location[1] + anchor.getHeight();
        if (getPopupWidth() <= 0 && anchor.getWidth() > 0) {
            lp.width = anchor.getWidth();
        }
    }

    private static TextView findFirstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findFirstTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
