// Stand-in for Android-PickerView (com.bigkoo.pickerview, com.contrarywind), not served by Maven Central: only the members the app calls.
package com.bigkoo.pickerview.adapter;

import com.contrarywind.adapter.WheelAdapter;

import java.util.List;

/** Wheel items taken from a list; each shows its toString(). */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int index) {
        return items != null && index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
