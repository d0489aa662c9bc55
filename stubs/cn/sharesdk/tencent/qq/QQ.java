// Stand-in for the share SDK (cn.sharesdk, com.mob), not served by Maven Central: only the members the app calls.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME, "com.tencent.mobileqq");
    }
}
