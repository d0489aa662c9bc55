// Stand-in for the QQ connect SDK (com.tencent.tauth), not served by Maven Central: only the members the app calls.
package com.tencent.tauth;

public class UiError {
    public String errorDetail;

    public UiError(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
