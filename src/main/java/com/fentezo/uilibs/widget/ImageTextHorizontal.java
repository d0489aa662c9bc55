/*
 * Builds a horizontal row with an image followed by a label, reading the same img_text_*
 * attributes as the vertical image-text control. The constructor copies drawable, text, colour and
 * spacing into fields and recycles the attributes, then initView builds both children. setSelected
 * pushes selection down to both, so their state-based drawables and colours follow the row.
 */
package com.fentezo.uilibs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.fentezo.uilibs.R;

public class ImageTextHorizontal extends LinearLayout {

    private Drawable imageDrawable;
    /**
     * Default label used when img_text_txt is absent from the XML.
     */
    private String text = "--";
    private int textColor;
    private int margin;
    private ImageView imageView;
    private TextView textView;

    public ImageTextHorizontal(Context context) {
        this(context, null);
    }

    public ImageTextHorizontal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextHorizontal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This reads the ImageTextButton styleable, so XML for this view uses the same img_text_*
        // attribute names.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageTextButton);
        imageDrawable = typedArray.getDrawable(R.styleable.ImageTextButton_img_text_src);
        String txtText = typedArray.getString(R.styleable.ImageTextButton_img_text_txt);
        if (txtText != null) {
            text = txtText;
        }
        textColor = typedArray.getColor(R.styleable.ImageTextButton_img_text_textColor, Color.BLACK);
        margin = typedArray.getDimensionPixelOffset(R.styleable.ImageTextButton_img_text_margin, 0);
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        // Without a drawable, the ImageView is still added but stays empty.
        if (imageDrawable != null) {
            imageView.setImageDrawable(imageDrawable);
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(imageView, layoutParams);
        textView = new TextView(context);
        textView.setText(text);
        // The colour is set before the text appearance, so a textColor defined in the MainText
        // style replaces it. The size is set after, so 16sp holds.
        textView.setTextColor(textColor);
        TextViewCompat.setTextAppearance(textView, R.style.BwTextStyle_MainText);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        LayoutParams paramText = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The margin is applied to the label's left, which places the gap between image and text
        // in this horizontal row.
        paramText.leftMargin = margin;
        addView(textView, paramText);
    }


    @Override
    public void setSelected(boolean selected) {
        // super runs first for this view's own state, then the image and label get the same
        // selected value.
        super.setSelected(selected);
        imageView.setSelected(selected);
        textView.setSelected(selected);
    }

    public void setText(String text) {
        this.text = text;
        textView.setText(text);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textView.setTextColor(textColor);
    }
}
