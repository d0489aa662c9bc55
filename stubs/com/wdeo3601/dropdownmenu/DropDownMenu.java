// Stand-in for the DropDownMenu library (com.wdeo3601.dropdownmenu), not served by Maven Central: only the members the app calls.
package com.wdeo3601.dropdownmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical layout with a row of tabs on top; a tap on tab i shows popup view i under the tabs (a
 * second tap, or {@link #closeMenu()}, hides it). Children declared in XML stay below.
 */
public class DropDownMenu extends LinearLayout {

    public interface OnMenuStateChangeListener {
        void onMenuShow(int currentTab);

        void onMenuClose();
    }

    private LinearLayout tabBar;
    private FrameLayout popupContainer;
    private final List<TextView> tabViews = new ArrayList<>();
    private final List<View> popupViews = new ArrayList<>();
    private int currentTab = -1;
    private OnMenuStateChangeListener listener;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        this.listener = listener;
    }

    /** Builds one tab per title and attaches the popup view of the same index to it. */
    public void setupDropDownMenu(List<String> tabTexts, List<View> popups) {
        if (tabBar != null) {
            removeView(tabBar);
            removeView(popupContainer);
        }
        tabViews.clear();
        popupViews.clear();
        currentTab = -1;
        tabBar = new LinearLayout(getContext());
        tabBar.setOrientation(HORIZONTAL);
        popupContainer = new FrameLayout(getContext());
        popupContainer.setVisibility(GONE);
        for (int i = 0; i < tabTexts.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(tabTexts.get(i));
            tab.setOnClickListener(v -> switchMenu(index));
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            tabViews.add(tab);
        }
        if (popups != null) {
            for (View popup : popups) {
                popup.setVisibility(GONE);
                if (popup.getParent() instanceof ViewGroup) {
                    ((ViewGroup) popup.getParent()).removeView(popup);
                }
                popupContainer.addView(popup, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                popupViews.add(popup);
            }
        }
        addView(tabBar, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(popupContainer, 1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Sets tab i's title to texts[i], for as many tabs as there are texts. */
    public void setTabText(List<String> texts) {
        if (texts == null) {
            return;
        }
        for (int i = 0; i < texts.size() && i < tabViews.size(); i++) {
            tabViews.get(i).setText(texts.get(i));
        }
    }

    public void closeMenu() {
        if (currentTab < 0) {
            return;
        }
        if (currentTab < popupViews.size()) {
            popupViews.get(currentTab).setVisibility(GONE);
        }
        popupContainer.setVisibility(GONE);
        currentTab = -1;
        if (listener != null) {
            listener.onMenuClose();
        }
    }

    private void switchMenu(int index) {
        if (index == currentTab) {
            closeMenu();
            return;
        }
        for (int i = 0; i < popupViews.size(); i++) {
            popupViews.get(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        popupContainer.setVisibility(index < popupViews.size() ? VISIBLE : GONE);
        currentTab = index;
        if (listener != null) {
            listener.onMenuShow(index);
        }
    }
}
