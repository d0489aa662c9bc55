/*
 * Character checks for names: whether each character is a CJK unified ideograph, an ASCII word
 * character, or either.
 */
package com.fentezo.uilibs.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
            return true;
        }
        return false;
    }

    /**
     * Without the UNICODE_CHARACTER_CLASS flag, \w matches only ASCII, so accented letters return
     * false.
     */
    public static boolean isWordOrNum(char letter) {
        String regex = "[\\w]";//字母、数字、下划线
        return Pattern.compile(regex).matcher(letter + "").matches();
    }

    /**
     * Returns true only if every character is a CJK ideograph. An empty string returns true
     * because the loop never runs, and a null string throws NullPointerException.
     */
    public static boolean checkStringChese(String name) {
        char[] ch = name.toCharArray();
        for (int i = 0; i < name.length(); i++) {
            char c = ch[i];
            if (!isChinese(c)) {
                return false;
            }
        }
        return true;
    }

    public static boolean matchStrNonSpeChar(String str) {
        // Unlike the loop-based checks, the + quantifier rejects an empty string. The ideograph
        // span here is a fixed sub-range, not the whole block that isChinese tests.
        String regEx="^[\\u4e00-\\u9fa5_a-zA-Z0-9]+$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        if(m.matches()){
            return true;
        }else {
            return false;
        }
    }

    public static boolean checkStringProducer(String name) {
        char[] ch = name.toCharArray();
        for (int i = 0; i < name.length(); i++) {
            char c = ch[i];
            if (!isChinese(c) && !isWordOrNum(c)) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkStringEn(String name) {
        char[] ch = name.toCharArray();
        for (int i = 0; i < name.length(); i++) {
            char c = ch[i];
            if (!isWordOrNum(c)) {
                return false;
            }
        }
        return true;
    }

}
