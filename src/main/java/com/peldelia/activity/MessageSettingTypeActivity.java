/*
 * Loads and saves which delivery channels (APP, SMS, WeChat, email) push one category of messages.
 * The category is chosen from the "item" extra and becomes "Alert", "Lock" or "Event". Each
 * settings request shows the loading dialog and starts an 8-second one-shot timer, and mHandler
 * handles the replies by the what codes declared here. A successful settings reply fills the list
 * and the four on/off fields, then starts the SMS balance and bound-email lookups, whose replies
 * write extra info onto the matching rows. Confirm sends the four on/off fields back for the same
 * type.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.messagePageAdapter.MessageTypeListAdapter;
import com.peldelia.bean.EventBusModel.MessageSettingBean;
import com.peldelia.service.IMessageService;
import com.peldelia.serviceImpl.MessageService;
import com.peldelia.utils.CommonUtils;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能:消息推送设置界面(APP，短信，微信，邮件)
 */
@ContentView(R.layout.activity_message_setting_type)
public class MessageSettingTypeActivity extends BaseActivity {
    @ViewInject(R.id.theme)
    private TextView theme;//title
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;//返回
    private IMessageService service = new MessageService();
    /**
     * Rows from the last settings reply. It stays null until that reply succeeds, which is why the
     * balance and email cases check it before use.
     */
    private ArrayList<MessageSettingBean> list;
    @ViewInject(R.id.btn_confirm)
    private FrameLayout confirm;
    private LoadingDialog dialog;
    @ViewInject(R.id.message_type_listView)
    private ListView listView;
    private MessageTypeListAdapter adapter;
    private int smsbalance;
    private Timer mTimer;
    /**
     * Category key sent with both the get and set requests. It stays null when "item" matches none
     * of the three strings.
     */
    private String type;

    public static final int HANDLER_WHAT_OVETTIME = 0;
    public static final int HANDLER_WHAT_GET_MESSAGE_SETTING = 1090;
    public static final int HANDLER_WHAT_SET_MESSAGE_SETTING = 1091;
    public static final int HANDLER_WHAT_GET_SMS_BALANCE = 1092;
    public static final int HANDLER_WHAT_GET_EMAI = 1093;
    public static final int HANDLER_WHAT_SET_EMAI = 1094;
    /**
     * Request code for the email binding screen, matched again in onActivityResult.
     */
    public static final int REQUEST_BIND_EMAI = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initView();
        // The displayed item text is compared with localized strings, so the type only resolves
        // when the caller passes one of those exact strings.
        String item = getIntent().getStringExtra("item");
        if(getString(R.string.news_alarm).equals(item)){
            type = "Alert";
        }else if(getString(R.string.news_doorlock).equals(item)) {
            type = "Lock";
        }else if(getString(R.string.news_event).equals(item)) {
            type = "Event";
        }
        theme.setText(item+getString(R.string.title_msg_push_setting));
        // The dialog and timer start before the request so that the timeout message can dismiss
        // the dialog if no reply arrives within 8 seconds.
        dialog.show();
        addLocalTimer();
        service.cmd_msgpush_getconfig(MsgTool.buildMsgId(),userTel,"",token,type);
    }
    private void initView() {
        dialog = new LoadingDialog(this, R.layout.view_tips_loading, "查询中....");
        dialog.setCanceledOnTouchOutside(false);
        adapter = new MessageTypeListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Only the email row reacts to taps. It opens the binding screen with the current
                // bound address, which is still null if the email reply has not come in yet.
                MessageSettingBean bean= adapter.getItem(position);
                if(getString(R.string.email).equals(bean.getName())){
                    Intent intent = new Intent(MessageSettingTypeActivity.this,BindEmialActivity.class);
                    intent.putExtra("bindEmail",bindEmail);
                    startActivityForResult(intent,REQUEST_BIND_EMAI);
                }
            }
        });
    }
    @SuppressWarnings("all")
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by the timer from addLocalTimer. This case hides the dialog and shows a toast.
                case HANDLER_WHAT_OVETTIME:// 响应超时
                    dialog.dismiss();
                    showToast( R.string.toast_response_overtime);
                    break;
                case HANDLER_WHAT_GET_MESSAGE_SETTING:
                    // Dismissing and cancelling the timer first means a later timeout cannot toast
                    // over a reply that has already arrived.
                    dialog.dismiss();
                    removeLocalTimer();
                    if(msg.arg1 == 0){
                        list = (ArrayList<MessageSettingBean>) msg.obj;
                        // Server row names arrive in Chinese. Renaming the SMS, WeChat and email
                        // rows to localized strings here is required, because the balance and
                        // email cases find their rows by those localized names. The APP row keeps
                        // its name. Each row's on/off value is copied into the field that
                        // setMessageSetting sends.
                        for(MessageSettingBean bean:list){
                            if("APP".equals(bean.getName())){
                                app = bean.getOnOff();
                            }else if("短信".equals(bean.getName())){
                                bean.setName(getString(R.string.sms));
                                sms = bean.getOnOff();
                            }else if("微信".equals(bean.getName())){
                                bean.setName(getString(R.string.wechat));
                                wechat = bean.getOnOff();
                            }else if("邮件".equals(bean.getName())){
                                bean.setName(getString(R.string.email));
                                email = bean.getOnOff();
                            }
                        }
                        adapter.clearAndAddAll(list);
                        adapter.notifyDataSetChanged();
                        // These two lookups run without the dialog or the timer, and a failed
                        // reply is only passed to checkStatus.
                        service.cmd_msgpush_getsmsbalance(MsgTool.buildMsgId(),userTel,token,config.getCurrentSn());
                        service.cmd_get_email(MsgTool.buildMsgId(),userTel,token);
                    }else{
                        checkStatus(msg.arg1);
                    }
                    break;
                case HANDLER_WHAT_SET_MESSAGE_SETTING:
                    dialog.dismiss();
                    removeLocalTimer();
                    if(msg.arg1 == 0){
                        finishActivity();
                    }else{
                        checkStatus(msg.arg1);
                    }
                    break;
                case HANDLER_WHAT_GET_SMS_BALANCE:
                    // Unlike the other replies, the status is in arg2 here and the balance is in
                    // arg1. For example, a balance of 37 sets the SMS row info to the
                    // remaining-number label followed by 37.
                    int result = msg.arg2;
                    if(result == 0){
                        smsbalance = msg.arg1;

                        if (CommonUtils.isListNotEmpty(list)) {
                            for(MessageSettingBean bean:list){
                                if(getString(R.string.sms).equals(bean.getName())){
                                    bean.setInfo(getString(R.string.remaining_number)+smsbalance);
                                    break;
                                }
                            }
                            adapter.clearAndAddAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        checkStatus(result);
                    }
                    break;
                case HANDLER_WHAT_GET_EMAI:
                    int status = msg.arg1;
                    if (status == 0) {
                        // An empty or null address shows the not-bound label instead of an
                        // address.
                        bindEmail = (String)msg.obj;
                        if (CommonUtils.isListNotEmpty(list)) {
                            for(MessageSettingBean bean:list){
                                if(getString(R.string.email).equals(bean.getName())){
                                    bean.setInfo(TextUtils.isEmpty(bindEmail)?getString(R.string.not_bind_email):bindEmail);
                                    break;
                                }
                            }

                            // The whole list is pushed to the adapter again so that it redraws the
                            // updated info text.
                            adapter.clearAndAddAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        checkStatus(status);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Event(value = {R.id.btn_confirm,R.id.press_back})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.btn_confirm:
                setMessageSetting();
                break;
            case R.id.press_back:
                finishActivity();
                break;
        }
    }
    /**
     * On/off values per channel, filled from the settings reply and sent as they are by
     * setMessageSetting. A field stays 0 if its channel row is absent from the reply.
     */
    public int app = 0;
    public int sms = 0;
    public int wechat = 0;
    public int email = 0;
    private String bindEmail;
    /**
     * Uses the same dialog and timer pattern as onCreate. On success the set-setting case closes
     * the screen, and on failure it calls checkStatus.
     */
    public void setMessageSetting(){
        dialog.show();
        addLocalTimer();
        service.cmd_msgpush_setconfig(MsgTool.buildMsgId(),userTel,"",token,type,app,sms,wechat,email);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The email is fetched again only when the binding screen returns RESULT_CANCELED with a
        // non-null intent. Any other outcome leaves the shown address unchanged.
        if(data!=null){
		    if (requestCode == REQUEST_BIND_EMAI&&resultCode==RESULT_CANCELED) {
			    service.cmd_get_email(MsgTool.buildMsgId(), userTel, token);
         }
	}

    }

    /**
     * Schedules one timeout 8000 ms ahead. The TimerTask runs on the timer's own thread, so it
     * only sends a message and leaves the UI work to mHandler.
     */
    protected void addLocalTimer() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = HANDLER_WHAT_OVETTIME;
                mHandler.sendMessage(msg);
            }
        }, 8000);
    }

    /**
     * Clearing the reference makes repeated calls do nothing.
     */
    protected void removeLocalTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }


}
