/*
 * Wraps every layout that subclasses pass to setContentView in a shared parent layout, which has a
 * title bar unless useBaseTitle is overridden to return false. Title text, the back arrow and the
 * extra left or right buttons all attach to that bar, so they only work once setContentView has
 * built it. Subclasses decide whether the bar and its back arrow exist by overriding useBaseTitle
 * and enableTitleBack. Activity launches are also throttled: the same target is not started twice
 * within one second.
 */
package com.fentezo.uilibs.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

import butterknife.Unbinder;

import com.aries.ui.view.title.TitleBarView;
import com.fentezo.uilibs.R;
import com.fentezo.uilibs.utils.FontHelper;

public abstract class BaseTitleActivity extends PermissionActivity {
    /**
     * Assigned only inside setContentView when useBaseTitle is true, so it is null before that
     * call or when the bar is off; each title method checks it and does nothing, or returns null,
     * in that case.
     */
    protected TitleBarView titleBarView;
    private LinearLayout titleLeft;
    private LinearLayout titleRight;
    private ImageView backIcon;
    /**
     * Throttle state for isDoubleClick: the time and target id of the last launch that was let
     * through, read and updated on every launch.
     */
    private long lastJumpTime;
    private String jumpTag = "";
    private Unbinder unbinder = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Defaults to useBaseTitle, so the back arrow appears whenever the bar does unless a subclass
     * overrides this to return false.
     */
    public boolean enableTitleBack(){
        return useBaseTitle();
    }

    /**
     * Both branches inflate the caller's layout into a wrapper root, one with the title bar and
     * one without, so subclasses can call this the same way either way.
     */
    @Override
    public void setContentView(int layoutResId) {
        if (useBaseTitle()) {
            ViewGroup root = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_with_base_title, null);
            titleBarView = root.findViewById(R.id.title_bar);
            titleLeft = titleBarView.getLinearLayout(Gravity.START);
            titleRight = titleBarView.getLinearLayout(Gravity.END);
            // The back arrow must be added before the content layout so it sits first in the bar's
            // start container.
            if (enableTitleBack())
            {
                initTitleLeftBack();
            }
            // With attachToRoot true, LayoutInflater returns the root rather than the child, so
            // view here is the whole wrapper including the title bar.
            View view = LayoutInflater.from(this).inflate(layoutResId, root, true);
            // Passing a View chooses the View overload of setContentView, so this does not call
            // back into this int override.
            setContentView(view);
        } else {
            ViewGroup root = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_without_title, null);
            View view = LayoutInflater.from(this).inflate(layoutResId, root, true);
            setContentView(view);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Before setContentView, or with the bar off, the title is silently dropped instead of
        // being shown later.
        if (titleBarView != null) {
            TextView textView = titleBarView.getTextView(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            titleBarView.setTitleMainText(title);

            // The style and font are applied again on every call, after the text is set; the font
            // is applied last, so it wins over any typeface the style sets.
            TextViewCompat.setTextAppearance(textView, R.style.BwTextStyle_ToolbarTitle);
            FontHelper.setFont(this, textView);

        }
    }

    /**
     * Returns the same centre text view that setTitle writes to, or null while no title bar
     * exists.
     */
    public TextView getTitleTextView(){
        if (titleBarView != null)
            return titleBarView.getTextView(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        return null;
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getText(titleId));
    }

    /**
     * Subclasses return false to get the plain wrapper with no title bar; every add method then
     * returns early or returns null.
     */
    public boolean useBaseTitle() {
        return true;
    }

    /**
     * The guards repeat the checks made in setContentView, so a call without a title bar, or with
     * the back arrow turned off, adds nothing.
     */
    private void initTitleLeftBack() {
        if (!useBaseTitle())
            return;
        if (!enableTitleBack())
            return;
        if (titleLeft == null)
            return;
        backIcon = new ImageView(this);
        backIcon.setImageResource(R.drawable.icon_back);
        backIcon.setBackgroundResource(R.drawable.common_ripple);
        backIcon.setClickable(true);
        backIcon.setPadding(getResources().getDimensionPixelSize(R.dimen.bw_spacing_small), getResources().getDimensionPixelSize(R.dimen.bw_spacing_small)
                , getResources().getDimensionPixelSize(R.dimen.bw_spacing_small), getResources().getDimensionPixelSize(R.dimen.bw_spacing_small));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLeft.addView(backIcon, layoutParams);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the arrow behaves like the system back button, so overrides of
                // onBackPressed also apply here.
                onBackPressed();
            }
        });
    }

    /**
     * Only replaces the image of an arrow that already exists; called before setContentView, or
     * with the arrow off, it does nothing.
     */
    public void setBackIcon(int resId) {
        if (!useBaseTitle())
            return;
        if (!enableTitleBack())
            return;
        if (titleLeft == null)
            return;
        if (backIcon == null)
            return;
        backIcon.setImageResource(resId);
    }

    public void addTitleConfirmIcon(@NonNull View.OnClickListener mClickListener) {
        addRightIcon(R.drawable.icon_confirm, mClickListener);
    }

    public void addTitleAddIcon(@NonNull View.OnClickListener mClickListener) {
        addRightIcon(R.drawable.icon_round_add, mClickListener);
    }

    /**
     * Each call appends one more icon to the end container, so repeated calls stack icons side by
     * side and nothing removes them.
     */
    public void addRightIcon(@DrawableRes int rightIconResId, @NonNull View.OnClickListener mClickListener) {
        if (!useBaseTitle())
            return;
        if (titleRight == null)
            return;
        ImageView iconView;
        iconView = new ImageView(this);
        iconView.setImageResource(rightIconResId);
        iconView.setClickable(true);
        iconView.setBackgroundResource(R.drawable.common_ripple);
        iconView.setPadding(getResources().getDimensionPixelSize(R.dimen.bw_spacing_small), getResources().getDimensionPixelSize(R.dimen.bw_spacing_small)
                , getResources().getDimensionPixelSize(R.dimen.bw_spacing_small), getResources().getDimensionPixelSize(R.dimen.bw_spacing_small));
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The start margin places the space on the side facing the title, which separates this
        // icon from the one before it.
        layoutParams.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.bw_margin_start_title_sub_text));
        titleRight.addView(iconView, layoutParams);
        iconView.setOnClickListener(mClickListener);
    }


    /**
     * Uses the title sub-text dimension in raw pixels and ViewCompat.MEASURED_STATE_MASK, which is
     * 0xff000000, so the text comes out opaque black.
     */
    public TextView addRightText(String text, @NonNull View.OnClickListener mClickListener) {
        return addRightText(text, getResources().getDimensionPixelOffset(R.dimen.bw_text_size_title_sub), TypedValue.COMPLEX_UNIT_PX, ViewCompat.MEASURED_STATE_MASK, mClickListener);
    }

    /**
     * In this overload textSize is read as sp, while the shorter overload passes pixels.
     */
    public TextView addRightText(String text, int textSize, @ColorInt int textColor, @NonNull View.OnClickListener mClickListener) {
        return addRightText(text, textSize, TypedValue.COMPLEX_UNIT_SP, textColor, mClickListener);
    }

    /**
     * Returns the new view so callers can change it later, or null when there is no title bar.
     */
    public TextView addRightText(String text, int textSize, int unit, @ColorInt int textColor, @NonNull View.OnClickListener mClickListener) {
        if (!useBaseTitle())
            return null;
        if (titleRight == null)
            return null;
        TextView titleText;
        titleText = new TextView(this);
        titleText.setText(text);
        titleText.setTextSize(unit, textSize);
        titleText.setTextColor(textColor);
        titleText.setGravity(Gravity.CENTER);
        titleText.setClickable(true);
        titleText.setBackgroundResource(R.drawable.common_ripple);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.bw_margin_start_title_sub_text));
        titleRight.addView(titleText, layoutParams);
        titleText.setOnClickListener(mClickListener);
        return titleText;
    }

    /**
     * Mirror of addRightText for the start container, with the same size and colour defaults.
     */
    public TextView addLeftText(String text, @NonNull View.OnClickListener mClickListener) {
        return addLeftText(text, getResources().getDimensionPixelOffset(R.dimen.bw_text_size_title_sub), TypedValue.COMPLEX_UNIT_PX, ViewCompat.MEASURED_STATE_MASK, mClickListener);
    }

    public TextView addLeftText(String text, int textSize, @ColorInt int textColor, @NonNull View.OnClickListener mClickListener) {
        return addLeftText(text, textSize, TypedValue.COMPLEX_UNIT_SP, textColor, mClickListener);
    }

    public TextView addLeftText(String text, int textSize, int unit, @ColorInt int textColor, @NonNull View.OnClickListener mClickListener) {
        if (!useBaseTitle())
            return null;
        if (titleLeft == null)
            return null;
        TextView titleText;
        titleText = new TextView(this);
        titleText.setText(text);
        titleText.setTextSize(unit, textSize);
        titleText.setTextColor(textColor);
        titleText.setGravity(Gravity.CENTER);
        titleText.setClickable(true);
        titleText.setBackgroundResource(R.drawable.common_ripple);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Left items use an end margin instead, so the space again falls on the side facing the
        // title.
        layoutParams.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.bw_margin_start_title_sub_text));
        titleLeft.addView(titleText, layoutParams);
        titleText.setOnClickListener(mClickListener);
        return titleText;
    }

    /**
     * Launches made through this overload are dropped whenever isDoubleClick reports a repeat.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (!isDoubleClick(intent)) super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Identifies the target by component class name, or by action when there is no component, and
     * reports true for the same target within 1000 ms of the last launch it allowed. Example: a
     * launch at 5000 ms is allowed, a repeat at 5600 ms is dropped, and one at 6100 ms is allowed
     * because 6100 − 5000 = 1100.
     */
    private boolean isDoubleClick(Intent intent) {
        String itemId;
        ComponentName cmp = intent.getComponent();
        if (cmp != null) {
            itemId = cmp.getClassName();
        } else {
            itemId = intent.getAction();
            // An intent with neither a component nor an action cannot be matched, so it is never
            // throttled and the stored state stays unchanged.
            if (itemId == null) {
                return false;
            }
        }
        // A dropped launch does not reset the timestamp, so the one-second window counts from the
        // last launch that was let through, not from the latest tap.
        if (jumpTag.equals(itemId) && SystemClock.uptimeMillis() - lastJumpTime < 1000) {
            return true;
        } else {
            jumpTag = itemId;
            lastJumpTime = SystemClock.uptimeMillis();
        }
        return false;
    }

}
