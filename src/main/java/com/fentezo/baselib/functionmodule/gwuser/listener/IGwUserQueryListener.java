package com.fentezo.baselib.functionmodule.gwuser.listener;

import com.fentezo.baselib.beans.GwUser;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

public interface IGwUserQueryListener extends IRespListener {
    /**
     * Delivers the queried gateway users as a list of GwUser.
     */
    void onGetGwUserList(List<GwUser> gwUserList);
}
