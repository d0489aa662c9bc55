/*
 * Bind callback receiving a type String, a name String and an int tag.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface ICatEyeBindAcceptListener {
    void onBind(String type, String name, int tag);
}
