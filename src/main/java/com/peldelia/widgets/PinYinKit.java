/*
 * Sorts brand lists by the pinyin of their names and marks where each letter group begins.
 * filledData converts each brandName with getPingYin, takes its first letter as sortLetters or "#"
 * when that is not A to Z, sorts with PinyinComparatorAdmin, then initLetter sets isLetter on the
 * first item of each group using getPositionForSection.
 */
package com.peldelia.widgets;

import android.text.TextUtils;

import com.fentezo.baselib.beans.BrandType;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinKit {

    // 根据品牌名拼音首字母设置排序字母并排序
    public static List<BrandType.Brand> filledData(List<BrandType.Brand> brandList) {
        for (int i = 0; i < brandList.size(); i++) {
            String pinyin = PinYinKit.getPingYin(brandList.get(i).brandName);
            String sortString = "";
            if (!TextUtils.isEmpty(pinyin)) {
                // For "红色" the pinyin is "hongse", giving "H"; a name starting with a digit keeps
                // the digit, fails the test below and is grouped under "#".
                sortString = pinyin.substring(0, 1).toUpperCase();
            }
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                // 将内容与首字母对应
                brandList.get(i).sortLetters = sortString.toUpperCase();
            } else {
                brandList.get(i).sortLetters = "#";
            }
        }
        Collections.sort(brandList, new PinyinComparatorAdmin());
        initLetter(brandList);
        return brandList;
    }

    // 标记每个首字母第一次出现的位置
    public static void initLetter(List<BrandType.Brand> sortSourceGoodlist) {
        for (int i = 0; i < sortSourceGoodlist.size(); i++) {
            // Each item rescans the list from the start, so the cost grows with the square of the
            // list size; sortLetters must be non-empty, which filledData ensures.
            if (i == getPositionForSection(sortSourceGoodlist, sortSourceGoodlist.get(i).sortLetters.charAt(0))) {
                sortSourceGoodlist.get(i).isLetter = true;
            } else sortSourceGoodlist.get(i).isLetter = false;
        }
    }

    /**
     * 返回首字母为 section 的第一项位置，找不到时返回 -1
     */
    public static int getPositionForSection(List<BrandType.Brand> sortList, int section) {
        for (int i = 0; i < sortList.size(); i++) {
            String sortStr = sortList.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 汉字转拼音
     */
    public static String getPingYin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // inputString must be non-null, since it is trimmed without a check.
        char[] input = inputString.trim().toCharArray();
        String output = "";

        try {
            for (char curchar : input) {
                // Only characters in the basic CJK range are converted, taking the first reading
                // of each; all else is lowercased and kept, so "ab中" gives "abzhong".
                if (java.lang.Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                    output += temp[0];
                } else
                    output += java.lang.Character.toString(curchar).toLowerCase();
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return output;
    }

    public static class PinyinComparatorAdmin implements Comparator<BrandType.Brand> {

        @Override
        public int compare(BrandType.Brand oInner_Bean, BrandType.Brand oInner_Bean1) {
            // "#" sorts after every other value and "@" before; two distinct letters fall back to
            // string order, so "A" precedes "B" and the "#" group ends up last.
            if (oInner_Bean.sortLetters.equals(oInner_Bean1.sortLetters)) {
                return 0;
            } else if (oInner_Bean.sortLetters.equals("@") || oInner_Bean1.sortLetters.equals("#")) {
                return -1;
            } else if (oInner_Bean.sortLetters.equals("#") || oInner_Bean1.sortLetters.equals("@")) {
                return 1;
            } else {
                return oInner_Bean.sortLetters.compareTo(oInner_Bean1.sortLetters);
            }
        }
    }
}
