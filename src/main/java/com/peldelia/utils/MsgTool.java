package com.peldelia.utils;

import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Message ids for the commands sent to the cloud server and the gateway. A reply carries the
 * msg_id of its request, which is how CommandDecoder finds the waiting ResponseListener, so ids
 * must not repeat while requests are outstanding.
 */
public class MsgTool {

    private static final AtomicInteger COUNTER = new AtomicInteger();

    /**
     * Distinguishes the ids of this process from those of an earlier run (the gateway may still
     * hold replies for them).
     */
    private static final String PREFIX = "APP" + randomLetters(3);

    private MsgTool() {
    }

    /**
     * A new id: a per-process prefix and a counter, e.g. "APPxYz-000042".
     */
    public static String buildMsgId() {
        int n = COUNTER.getAndIncrement() % 1000000;
        if (n < 0) {
            n += 1000000;
        }
        return String.format(Locale.US, "%s-%06d", PREFIX, n);
    }

    private static String randomLetters(int len) {
        String all = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random random = new Random();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(all.charAt(random.nextInt(all.length())));
        }
        return sb.toString();
    }
}
