// Stand-in for Android-PickerView (com.bigkoo.pickerview, com.contrarywind), not served by Maven Central: only the members the app calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.view.WheelView;

import java.util.List;

/** Up to three independent option wheels; Confirm reports the selected index of each (0 for a missing one). */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final String[] labels;
    private final int[] selected;
    private final WheelView[] columns = new WheelView[3];

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, String[] labels,
                             int[] selected, int cancelColor, int submitColor) {
        super(context);
        this.listener = listener;
        this.labels = labels;
        this.selected = selected;
        applyBar(title, cancelColor, submitColor);
    }

    /** Each non-null list becomes a wheel, in order. */
    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        wheels.removeAllViews();
        List<?>[] lists = {options1, options2, options3};
        for (int i = 0; i < 3; i++) {
            columns[i] = null;
            if (lists[i] != null) {
                WheelView wheel = addWheel();
                wheel.setLabel(labels[i]);
                wheel.setAdapter(new ArrayWheelAdapter<>(lists[i]));
                if (selected[i] >= 0 && selected[i] < lists[i].size()) {
                    wheel.setCurrentItem(selected[i]);
                }
                columns[i] = wheel;
            }
        }
    }

    @Override
    protected void onSubmit(View v) {
        if (listener != null) {
            listener.onOptionsSelect(index(0), index(1), index(2), v);
        }
    }

    private int index(int column) {
        return columns[column] == null ? 0 : columns[column].getCurrentItem();
    }
}
