/*
 * Compound radio-style view: the constructors that take attributes read the text attribute from
 * XML, inflate my_radio_button into this layout, and show that text on the inflated
 * CheckedTextView.
 */
package com.peldelia.modulesmart;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class CustomRadio extends ConstraintLayout {
    private CheckedTextView ct;
    private String text;

    public CustomRadio(Context context) {
        super(context);
    }

    public CustomRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs);
        initView(context);
    }

    public CustomRadio(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttrs(context, attrs);
        initView(context);
    }

    /**
     * Must run before initView, which copies the text field into the CheckedTextView; if the
     * attribute is absent, text stays null. The TypedArray is recycled once the string has been
     * read.
     */
    private void getAttrs(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomRadio);
        text = array.getString(R.styleable.CustomRadio_text);
        array.recycle();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.my_radio_button, this);
        ct = findViewById(R.id.ct);
        ct.setText(text);
    }
}
