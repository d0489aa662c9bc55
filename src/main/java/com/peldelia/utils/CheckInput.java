package com.peldelia.utils;

import java.util.regex.Pattern;

/**
 * Input rules of the account and naming screens.
 */
public class CheckInput {

    /**
     * Letters, digits, Chinese characters, '_', '-' and spaces.
     */
    private static final Pattern VALID_NAME = Pattern.compile("^[a-zA-Z0-9_\\-\\u4e00-\\u9fa5 ]+$");

    /**
     * Letters and digits only.
     */
    private static final Pattern VALID_PASS = Pattern.compile("^[a-zA-Z0-9]+$");

    /**
     * Characters that names of keys and commands must not contain.
     */
    private static final Pattern SPECIAL_CHAR =
            Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"]");

    private CheckInput() {
    }

    /**
     * True when the name is not empty and holds only letters, digits, Chinese characters, '_',
     * '-' and spaces.
     */
    public static boolean isValidName(String name) {
        return name != null && VALID_NAME.matcher(name).matches();
    }

    /**
     * True when the password is not empty and holds only letters and digits.
     */
    public static boolean isValidPass(String pass) {
        return pass != null && VALID_PASS.matcher(pass).matches();
    }

    /**
     * True when the text contains a special character (punctuation or a symbol), i.e. when it must
     * be rejected.
     */
    public static boolean compileExChar(String text) {
        return text != null && SPECIAL_CHAR.matcher(text).find();
    }
}
