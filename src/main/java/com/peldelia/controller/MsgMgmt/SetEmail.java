/*
 * Forwards the status of a bind-email reply, in arg1, to the handler of BindEmialActivity, and
 * drops it when that activity is not current. A missing status reads as 0 through optInt.
 */
package com.peldelia.controller.MsgMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.BindEmialActivity;
import com.peldelia.inter.msgmgmt.ISetEmail;

import org.json.JSONObject;

public class SetEmail implements ISetEmail {

	@Override
	public void parseSetEmail(JSONObject json) {
		Message message = new Message();
		message.what = BindEmialActivity.HANDLER_WHAT_SET_EMAI;
		int status = json.optInt("status");
		message.arg1 = status;
		if (BaseActivity.mCurrentActivity instanceof BindEmialActivity) {
			BindEmialActivity bindEmialActivity = ((BindEmialActivity) BaseActivity.mCurrentActivity);
			bindEmialActivity.mHandler.sendMessage(message);
		}
	}

}
