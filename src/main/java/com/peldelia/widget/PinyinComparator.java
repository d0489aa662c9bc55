/*
 * Orders SortModel entries by their sort-letter string, placing "#" entries last and treating two
 * "#" entries as equal.
 */
package com.peldelia.widget;

import com.peldelia.bean.SortModel;

import java.util.Comparator;

/**
 * 用于对汉字进行比较排序
 */
public class PinyinComparator implements Comparator<SortModel> {

   @Override
   public int compare(SortModel o1, SortModel o2) {
      // entries under "#" sort after all letters
      if (o1.getSortLetters().equals("#") && o2.getSortLetters().equals("#")) {
         return 0;
      } else if (o2.getSortLetters().equals("#")) {
         return -1;
      } else if (o1.getSortLetters().equals("#")) {
         return 1;
      } else {
         // Plain String.compareTo, so the order is by UTF-16 code units and is case-sensitive.
         return o1.getSortLetters().compareTo(o2.getSortLetters());
      }
   }
}
