/*
 * Checks strings against fixed regular expressions: digits only, hex digits, letters and digits,
 * letters and digits that must include both kinds, and a mobile number pattern. The first four
 * checks each pass one pattern constant to isMatch, which rejects null and empty input before
 * matching the whole string. isMoblie trims its input and checks the length before matching.
 */
package com.fentezo.baselib.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {
    public static final String NUMBER = "^[0-9]+$";

    public static final String HEX_STR = "^[0-9a-fA-F]+$";

    public static final String NUMBER_LETTER = "^[A-Za-z0-9]+$";

    /**
     * The two negative lookaheads reject strings made only of digits or only of letters, so "abc1"
     * passes while "1234" and "abcd" fail.
     */
    public static final String MUST_NUM_AND_LETTER = "^(?![0-9]+$)(?![A-Za-z]+$)[A-Za-z0-9]+$";
    //手机号
    public static final String PHONE = "^(1[3-9]([0-9]{9}))$";

    /**
     * 字母数字
     *
     * @param mStr
     * @return
     */
    public static boolean isNumberAndLetter(String mStr) {
        return isMatch(NUMBER_LETTER, mStr);
    }

    /**
     * 必须包含数字和英文
     * @param mStr
     * @return
     */
    public static boolean isOnlyContainNumAndLetter(String mStr) {
        return isMatch(MUST_NUM_AND_LETTER, mStr);
    }

    /**
     * 纯数字
     * @param mStr
     * @return
     */
    public static boolean isOnlyContainNumber(String mStr) {
        return isMatch(NUMBER, mStr);
    }

    public static boolean isHexStr(String mStr) {
        return isMatch(HEX_STR, mStr);
    }

    /**
     * 匹配规则
     *
     * @param regex
     * @param str
     * @return
     */
    private static boolean isMatch(String regex, String str) {
        // Pattern.matches must fit the entire string, not a part of it, and the null and length
        // checks run first so null or "" returns false without reaching the regex.
        return str != null && str.length() > 0 && Pattern.matches(regex, str);
    }

    public static final boolean isMoblie(String str) {
        // The trimmed length must be exactly 11, then the pattern needs a 1, a digit from 3 to 9
        // and nine more digits, so " 13812345678 " passes after trimming.
        if ((str == null) || (str.trim().equals(""))
                || (str.trim().length() != 11))
            return false;
        Pattern pattern = Pattern.compile(PHONE);
        Matcher m = pattern.matcher(str.trim());
        return m.matches();
    }

}
