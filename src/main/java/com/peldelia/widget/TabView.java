/*
 * A LinearLayout tab that inflates an image and a label into itself and styles them from the
 * tabView attributes. Only the two-argument constructor reads the attributes and inflates the
 * layout. After the one-argument constructor, imageView and textView are null, so setDrawable and
 * setTextColor throw NullPointerException.
 */
package com.peldelia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.R;

public class TabView extends LinearLayout {
    private int textColor;
    private CharSequence text;
    private float textSize;
    private Drawable drawable;//传递进来的图片。
    private ImageView imageView;
    private TextView textView;

    public TabView(Context context) {
        super(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //从构造方法中获取自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.tabView);
        //获得颜色
        textColor = a.getColor(2, Color.parseColor("#ffffff"));
        //获得文字
        text = a.getText(1);
        // Attributes are read by index: 0 image, 1 text, 2 colour defaulting to white, 3 size
        // defaulting to 14sp in pixels. Missing text becomes empty.
        if (text == null) {
            text = "";
        }
        //获得尺寸
        textSize = a.getDimension(3, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        //获得图像
        Drawable d = a.getDrawable(0);
        // The image is required, and construction fails with RuntimeException without it.
        if (d == null) {
            throw new RuntimeException("图像资源为空");
        } else {
            drawable = d;
        }
        //将自定义视图和xml关联起来。
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout's views as children of this tab, so the findViewById calls below can
        // find them.
        layoutInflater.inflate(R.layout.tabview_coustom, this);
        //初始化好一些控件
        imageView = (ImageView) findViewById(R.id.img);
        imageView.setImageDrawable(drawable);
        textView = (TextView) findViewById(R.id.tv_info);
        textView.setText(text);
        // text is never null at this point, so a tab with no text shows only its image.
        if (text.equals("") || text == null) {
            textView.setVisibility(View.GONE);
        }
        textView.setTextColor(textColor);
        // The pixel unit matches getDimension, which already converts to pixels; at a scale of 2.0
        // the 14sp default becomes 28 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    //设置父控件中的图
    public void setDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    /**
     * This and setTextSize only store the field, so the label keeps the text and size set in the
     * constructor.
     */
    public void setText(CharSequence text) {
        this.text = text;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        textView.setTextColor(textColor);
    }
}
