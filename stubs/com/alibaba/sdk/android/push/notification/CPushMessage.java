// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push), not served by Maven Central: only the members the app calls.
package com.alibaba.sdk.android.push.notification;

import java.io.Serializable;

/**
 * A pass-through push message (not shown as a notification).
 */
public class CPushMessage implements Serializable {
    private String messageId;
    private String title;
    private String content;
    private String traceInfo;

    public CPushMessage(String messageId, String title, String content, String traceInfo) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
        this.traceInfo = traceInfo;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTraceInfo() {
        return traceInfo;
    }
}
