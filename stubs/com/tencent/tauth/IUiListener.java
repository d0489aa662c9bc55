// Stand-in for the QQ connect SDK (com.tencent.tauth), not served by Maven Central: only the members the app calls.
package com.tencent.tauth;

/**
 * Answer of a QQ request: onComplete carries an org.json.JSONObject.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
