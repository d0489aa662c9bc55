/*
 * Builds a vertically stacked, centred placeholder made of a title, a tip line and a round add
 * button that starts hidden. The constructor reads the optional empty_title and empty_tip
 * attributes over built-in defaults, then initView creates the three children once. After that,
 * the setters and showButton only change those children and return this view, so calls can be
 * chained.
 */
package com.fentezo.uilibs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.fentezo.uilibs.R;

public class EmptyView extends LinearLayout {

    /**
     * These defaults are used only at construction, when the XML leaves the attribute out; the
     * later setters write straight to the TextViews and never update these fields.
     */
    private String title = "提示";
    private String tip = "没有数据";

    private TextView tvTitle;
    private TextView tvTip;
    private Button button;


    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes are read without defStyleAttr, so a theme style passed through that
        // parameter does not supply empty_title or empty_tip.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
        String txtTitle = typedArray.getString(R.styleable.EmptyView_empty_title);
        if (txtTitle != null) {
            title = txtTitle;
        }
        String txtTip = typedArray.getString(R.styleable.EmptyView_empty_tip);
        if (txtTip != null) {
            tip = txtTip;
        }
        // The TypedArray is recycled before initView runs, which is fine because initView uses
        // only the strings already copied into fields.
        typedArray.recycle();
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tvTitle = new TextView(getContext());
        tvTitle.setText(title);
        // The text appearance is applied before setTextSize, so 16sp overrides any size the style
        // sets. The tip uses the reverse order, so a size defined in its style wins over 12sp.
        TextViewCompat.setTextAppearance(tvTitle, R.style.BwTextStyle_MainText);
        tvTitle.setTextSize(16);
        tvTitle.setGravity(Gravity.CENTER);
        LayoutParams paramTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(tvTitle, paramTitle);
        tvTip = new TextView(getContext());
        tvTip.setText(tip);
        tvTip.setTextSize(12);
        tvTip.setGravity(Gravity.CENTER);
        TextViewCompat.setTextAppearance(tvTip, R.style.BwTextStyle_SubText);
        LayoutParams paramTip = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(tvTip, paramTip);
        button = new Button(getContext());
        button.setBackgroundResource(R.drawable.icon_round_add);
        // Width and height both come from icon_common_size, which gives a square button sized in
        // pixels from the dimension resource.
        LinearLayout.LayoutParams btnParam = new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.icon_common_size), getResources().getDimensionPixelOffset(R.dimen.icon_common_size));
        btnParam.topMargin = getResources().getDimensionPixelOffset(R.dimen.bw_spacing_small);
        addView(button, btnParam);
        // GONE means the button takes no space until showButton(true, ...) is called.
        button.setVisibility(GONE);
    }


    public EmptyView setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    /**
     * textSize is in sp, the unit TextView.setTextSize(float) uses.
     */
    public EmptyView setTitle(String title, int textSize) {
        tvTitle.setText(title);
        tvTitle.setTextSize(textSize);
        return this;
    }

    public EmptyView setTip(String tip) {
        tvTip.setText(tip);
        return this;
    }

    public EmptyView setTip(String tip, int textSize) {
        tvTip.setText(tip);
        tvTip.setTextSize(textSize);
        return this;
    }

    /**
     * The click listener is replaced on every call, even when show is false. The wrapper checks
     * for null, so passing a null listener makes taps do nothing.
     */
    public EmptyView showButton(boolean show, final OnClickListener onClickListener) {
        button.setVisibility(show ? VISIBLE : GONE);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        return this;
    }
}
