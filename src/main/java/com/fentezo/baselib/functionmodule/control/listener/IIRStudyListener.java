/*
 * Response callback for infrared learning, giving an id, a code key and a count.
 */
package com.fentezo.baselib.functionmodule.control.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IIRStudyListener extends IRespListener {
    void onSuccess(int id, String codekey, int predictCount);
}
