// Stand-in for the Huawei HMS update SDK (com.huawei.hms.update.ui), not served by Maven Central: only the members the app calls.
package com.huawei.hms.update.ui;

/**
 * Describes an available app update. The app only names the type, it reads no member.
 */
public class UpdateBean {
}
