/*
 * Defines the view and presenter pair for push-notification settings, split into alert, lock and
 * event categories plus an SMS balance. Each category has a read callback and a save-success
 * callback on the view.
 */
package com.peldelia.message.contract;

import com.fentezo.baselib.functionmodule.msg.messagebean.MsgConfig;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface MsgSettingContract {
    interface View extends IView{
        void onAlertMsgConfigInfo(MsgConfig config);
        void onLockMsgConfigInfo(MsgConfig config);
        void onEventMsgConfigInfo(MsgConfig config);
        void onQuery();
        void onSmsBalance(int count);

        /**
         * Sent when a save request is about to be issued, before any success or error callback for
         * it.
         */
        void onSettingReq();
        void onAlertSettingSuccess(MsgConfig config);
        void onLockSettingSuccess(MsgConfig config);
        void onEventSettingSuccess(MsgConfig config);

    }

    interface Ptr extends IPresenter{
        void getAlertMsgSettings();
        void getLockMsgSettings();
        void getEventMsgSettings();
        void getSmsBalance();

        void setAlertPushConfig(MsgConfig config);
        void setLockPushConfig(MsgConfig config);
        void setEventPushConfig(MsgConfig config);
    }

}
