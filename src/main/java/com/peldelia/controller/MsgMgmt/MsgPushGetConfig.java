/*
 * Converts a push-config reply into a list of on/off rows for the message-settings screen. On
 * status 0 it builds four MessageSettingBean entries in the fixed order APP, SMS, WeChat, email.
 * Each entry takes its switch value from the matching key of the config object, and the list is
 * handed over as obj. The status always goes in arg1, and the message is dropped unless that
 * screen is the current activity.
 */
package com.peldelia.controller.MsgMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.MessageSettingTypeActivity;
import com.peldelia.bean.EventBusModel.MessageSettingBean;
import com.peldelia.inter.msgmgmt.IMsgPushGetConfig;

import java.util.ArrayList;

import org.json.JSONObject;

public class MsgPushGetConfig implements IMsgPushGetConfig {

	@Override
	public void parseMsgPushGetConfig(JSONObject object) {
		int status = object.optInt("status");
		Message message = new Message();
		message.what = MessageSettingTypeActivity.HANDLER_WHAT_GET_MESSAGE_SETTING;
		if(status == 0){
			// The receiver can rely on list position: index 0 is APP, 1 is SMS, 2 is WeChat and 3
			// is email.
			ArrayList<MessageSettingBean> msgsettingList = new ArrayList<MessageSettingBean>();
			JSONObject configObj = object.optJSONObject("config");
			//APP消息推送
			int app = configObj.optInt("app");
			MessageSettingBean bean = new MessageSettingBean();
			bean.setName("APP");
			bean.setOnOff(app);
			bean.setInfo("");
			msgsettingList.add(bean);
			
			//短信消息推送
			int sms = configObj.optInt("sms");
			MessageSettingBean sBean = new MessageSettingBean();
			sBean.setName("短信");
			sBean.setOnOff(sms);
			sBean.setInfo("");
			msgsettingList.add(sBean);
			
			//微信消息推送
			int wechat = configObj.optInt("wechat");
			MessageSettingBean wBean = new MessageSettingBean();
			wBean.setName("微信");
			wBean.setOnOff(wechat);
			wBean.setInfo("");
			msgsettingList.add(wBean);
			
			//邮件消息推送
			int email = configObj.optInt("email");
			MessageSettingBean eBean = new MessageSettingBean();
			eBean.setName("邮件");
			eBean.setOnOff(email);
			eBean.setInfo("");
			msgsettingList.add(eBean);
			
			message.obj = msgsettingList;
		}
		message.arg1 = status;
		if (BaseActivity.mCurrentActivity instanceof MessageSettingTypeActivity) {
			MessageSettingTypeActivity messageSettingTypeActivity = ((MessageSettingTypeActivity) BaseActivity.mCurrentActivity);
			messageSettingTypeActivity.mHandler.sendMessage(message);
		}
	}

}
