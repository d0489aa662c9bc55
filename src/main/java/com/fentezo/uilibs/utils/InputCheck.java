package com.fentezo.uilibs.utils;

import com.fentezo.baselib.utils.RegexUtils;

public class InputCheck {
    public enum InputError {
        /**
         * 没有错误
         */
        NONE,
        /**
         * 内容为空
         */
        EMPTY,
        /**
         * 超过长度
         */
        OVER_LENGTH
    }

    /**
     * 检测输入内容是否为16进制字符串
     *
     * @param patternStr
     * @return boolean
     */
    public static boolean isHexStr(String patternStr) {
        return RegexUtils.isHexStr(patternStr);
    }

    /**
     * 检测输入文本长度
     * 默认不能超过12位
     *
     * @param text
     * @return 检测结果
     */
    public static InputError checkLength(String text) {
        return checkLength(text, 12);
    }

    /**
     * 检测输入文本长度 如果为hexStr 需要再调用一次isHexStr进行校验
     *
     * @param text
     * @param maxLength 最大长度
     * @return 检测结果
     */
    public static InputError checkLength(String text, int maxLength) {
        // Length is counted after trimming, so whitespace-only text is EMPTY. maxLength itself is
        // allowed: with 12, a 12-character text is NONE and a 13-character text is OVER_LENGTH.
        if (text == null) {
            return InputError.EMPTY;
        }
        text = text.trim();
        int length = text.length();
        if (length == 0) {
            return InputError.EMPTY;
        }
        if (length > maxLength) {
            return InputError.OVER_LENGTH;
        }
        return InputError.NONE;
    }
}
