/*
 * Builds HTTPS URLs for fetching a device's alarm message list and its visitor message list from a
 * given server. Each public method joins the https scheme, the server address and a path template
 * with %s slots. It then passes that string, together with the caller's values in slot order, to
 * StringHandler.replace and parses the result into a URL. If parsing fails, the stack trace is
 * printed and null is returned, so callers must check for null.
 */
package com.peldelia.product.cateye.utils;

import com.peldelia.product.cateye.pic.StringHandler;

import java.net.MalformedURLException;
import java.net.URL;

public class CatEyeMessageListUtils {

    /**
     * Eight %s slots, in order: api path segment, uid, token, device_id, start_time, end_time,
     * offset, limit; the arguments passed with it must follow this order.
     */
    private static final String CLIENT_GET_MESSAGELIST = "/eques/api/%s?uid=%s&token=%s&device_id=%s&start_time=%s&end_time=%s&offset=%s&limit=%s";
    /**
     * The same eight slots as the alarm template plus op_type as a ninth, so the visitor call
     * supplies nine values.
     */
    private static final String CLIENT_GET_VISITOR_MESSAGELIST = "/eques/api/%s?uid=%s&token=%s&device_id=%s&start_time=%s&end_time=%s&offset=%s&limit=%s&op_type=%s";

    public static URL getAlarmMessageListUrl(String serverAddr,
                                             String api,
                                             String uid,
                                             String token,
                                             String deviceId,
                                             String starttime,
                                             String endtime,
                                             String offset,
                                             String limit) {
        String urlString = StringHandler.replace(setGetMessageList(serverAddr),
                api, uid, token, deviceId, starttime, endtime, offset, limit);

        // Stays null when new URL throws MalformedURLException, since the catch only prints the
        // stack trace.
        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    private static String setGetMessageList(String ip) {
        // The scheme is fixed here, so serverAddr is placed directly between it and the path and
        // is meant to carry only the host part.
        final String http_url = "https://";
        return StringHandler.append(http_url, ip, CLIENT_GET_MESSAGELIST);
    }

    private static String setGetVisitorMessageList(String ip) {
        final String http_url = "https://";
        return StringHandler.append(http_url, ip, CLIENT_GET_VISITOR_MESSAGELIST);
    }

    public static URL getVisitorMessageListUrl(String serverAddr,
                                               String api,
                                               String uid,
                                               String token,
                                               String deviceId,
                                               String starttime,
                                               String endtime,
                                               String offset,
                                               String limit,
                                               String op_type) {
        // The nine values line up one for one with the nine %s slots of the visitor template,
        // op_type last.
        String urlString = StringHandler.replace(setGetVisitorMessageList(serverAddr),
                api, uid, token, deviceId, starttime, endtime, offset, limit, op_type);

        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }
}
