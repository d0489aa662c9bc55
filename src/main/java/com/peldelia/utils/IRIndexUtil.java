/*
 * Returns one more than the largest command index in the list, giving the next index for a new
 * entry.
 */
package com.peldelia.utils;

import android.util.Log;

import com.peldelia.bean.DeviceModelCMDList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 寻找下一个红外组件的索引
 */
public class IRIndexUtil {
    public static Integer getIRIndex(List<DeviceModelCMDList> list) {
        List<Integer> indexs = new ArrayList<>();
        for (DeviceModelCMDList cmd : list) {
            int index = cmd.getCmdIndex();
            indexs.add(index);
        }
        // The list must not be empty: with no entries, the lookup of the last element throws.
        Collections.sort(indexs);
        Log.d("IRIndexUtil", "indexs.get(indexs.size()-1):" + String.valueOf(indexs.get(indexs.size() - 1)));
        return indexs.get(indexs.size() - 1) + 1;
    }
}
