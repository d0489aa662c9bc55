/*
 * Static string helpers with no shared state: literal-separator splitting, null-skipping
 * concatenation, an empty check, and in-order filling of "%s" placeholders.
 */
package com.peldelia.product.cateye.pic;

import java.util.ArrayList;

public class StringHandler {
    public static String[] split(String oldstr, String splitstr) {
        // Null or empty input, or a null separator, yields null rather than an array.
        if (oldstr == null || oldstr.equals("") || splitstr == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        int index = -1;
        // The separator is matched literally, not as a regex, and an empty separator skips the
        // loop and returns the whole string; split("a,,b", ",") gives ["a", "", "b"].
        while (splitstr.length() > 0 && (index = oldstr.indexOf(splitstr)) != -1) {
            list.add(oldstr.substring(0, index));
            oldstr = oldstr.substring(index + splitstr.length());
        }
        // The remaining tail is always added, so a trailing separator produces a final "".
        list.add(oldstr);
        String[] result = new String[list.size()];
        return list.toArray(result);
    }

    public static String append(String... args) {
        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; i < args.length; i++) {
            // Null arguments are skipped, and calling with no arguments returns "".
            if (args[i] != null)
                sBuffer.append(args[i]);
        }
        return sBuffer.toString();

    }

    /**
     * True for null or "".
     */
    public static boolean strIsEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Fills the "%s" placeholders of template in order with args; a null arg becomes "". Extra
     * placeholders stay as they are and extra args are ignored. Returns null for a null template.
     */
    public static String replace(String template, String... args) {
        if (template == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        int from = 0;
        int argIndex = 0;
        int index;
        // The loop stops when either the args or the placeholders run out, and a null args array
        // returns the template unchanged.
        while (args != null && argIndex < args.length && (index = template.indexOf("%s", from)) != -1) {
            result.append(template, from, index);
            String arg = args[argIndex++];
            if (arg != null) {
                result.append(arg);
            }
            // This skips the two characters of "%s"; for example, replace("%s-%s", "a") gives
            // "a-%s".
            from = index + 2;
        }
        result.append(template.substring(from));
        return result.toString();
    }
}
