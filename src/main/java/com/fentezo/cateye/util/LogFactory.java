/*
 * Hands out one shared CommonLog, created lazily; every call resets its tag, so the latest
 * caller's tag wins.
 */
package com.fentezo.cateye.util;

public class LogFactory {

  private static CommonLog log = null;
  private static final String TAG = "CommonLog";

  public static CommonLog createLog() {
    if (log == null) {
      log = new CommonLog();
    }
    log.setTag(TAG);
    return log;
  }

  public static CommonLog createLog(String tag) {
    if (log == null) {
      log = new CommonLog();
    }
    // A null or empty tag falls back to "CommonLog".
    if (tag != null && tag.length() >= 1) {
      log.setTag(tag);
    }else{
      log.setTag(TAG);

    }
    return log;
  }

}
