package com.peldelia.product.cateye.pic;

import java.util.ArrayList;

public class StringHandler {
    /**
     * The separator is matched literally, not as a regex. Empty pieces are kept: "a,,b," gives
     * ["a", "", "b", ""]. Returns null for null or empty input or a null separator.
     */
    public static String[] split(String oldstr, String splitstr) {
        if (oldstr == null || oldstr.equals("") || splitstr == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        int index = -1;
        while ((index = oldstr.indexOf(splitstr)) != -1) {
            list.add(oldstr.substring(0, index));
            oldstr = oldstr.substring(index + splitstr.length());
        }
        list.add(oldstr);
        String[] result = new String[list.size()];
        return (String[]) list.toArray(result);
    }

    /**
     * Null arguments are skipped, and no arguments gives "".
     */
    public static String append(String... args) {
        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; i < args.length; i++) {
            if (args[i] != null)
                sBuffer.append(args[i]);
        }
        return sBuffer.toString();

    }
}
