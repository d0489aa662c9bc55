/*
 * Response callback extending IRespListener with a no-argument method for a successful room edit.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

import com.fentezo.baselib.message.IRespListener;

public interface ICatEyeRoomEditListener extends IRespListener {
    void onRoomEditSuccess();
}
