package com.peldelia.activity.ipc.utils;

/**
 * Reads values out of the camera's CGI answers, which are "var name=value;" lines, e.g.
 * spitValue("var record_sd_status=2;\r\n", "record_sd_status") gives "2" (quotes removed).
 */
public class MyStringUtils {

    /**
     * @return the value of name, or "-1" when the text has no such entry
     */
    public static String spitValue(String text, String name) {
        if (text == null || name == null) {
            return "-1";
        }
        for (String part : text.split(";")) {
            String line = part.trim();
            if (line.startsWith("var ")) {
                line = line.substring(4).trim();
            }
            int eq = line.indexOf('=');
            if (eq > 0 && line.substring(0, eq).trim().equals(name)) {
                String value = line.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return "-1";
    }
}
