// Stand-in for Android-PickerView (com.bigkoo.pickerview, com.contrarywind), not served by Maven Central: only the members the app calls.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/** A scrolling wheel over the adapter's items (a NumberPicker showing their texts). */
public class WheelView extends NumberPicker {
    private String label;
    private WheelAdapter<?> adapter;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            Object item = adapter.getItem(i);
            texts[i] = (item == null ? "" : item.toString()) + (label == null ? "" : label);
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    /** Text shown after each item; takes effect on the next setAdapter. */
    public void setLabel(String label) {
        this.label = label;
    }

    public int getCurrentItem() {
        return getValue() - getMinValue();
    }

    public void setCurrentItem(int index) {
        setValue(getMinValue() + index);
    }

    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        setOnValueChangedListener(listener == null ? null
                : (picker, oldVal, newVal) -> listener.onItemSelected(newVal - getMinValue()));
    }
}
