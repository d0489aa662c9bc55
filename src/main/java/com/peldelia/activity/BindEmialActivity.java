/*
 * Lets the user bind an email address, or change the one passed in the "bindEmail" intent extra,
 * by checking it locally and sending it through the message service. Each accepted submit shows
 * the loading dialog and starts an 8 second timer, and the outcome arrives as a message on
 * mHandler. A timeout message only dismisses the dialog with a toast. A reply dismisses it and
 * cancels the timer, then either returns RESPONSE_BIND_EMAI as the activity result and closes the
 * screen, or passes its non-zero status to checkStatus.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.service.IMessageService;
import com.peldelia.serviceImpl.MessageService;
import com.peldelia.utils.MsgTool;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_bind_email)
public class BindEmialActivity extends BaseActivity{
    //回复绑定邮箱
    public static final int RESPONSE_BIND_EMAI=0;
    //绑定邮箱超时
    public final static int HANDLER_WHAT_OVETTIME=0;
    /**
     * Message what value for a bind reply, whose arg1 holds the status; HANDLER_WHAT_OVETTIME and
     * RESPONSE_BIND_EMAI are both 0, but one is matched against what and the other against arg1.
     */
    public final static int HANDLER_WHAT_SET_EMAI=1095;
    private IMessageService service=new MessageService();
    @ViewInject(R.id.tv_confirm_update)private TextView tv_confirm_update;
    @ViewInject(R.id.press_back)private FrameLayout press_back;
    @ViewInject(R.id.tv_bind_emai)private TextView tv_bind_emai;
    @ViewInject(R.id.et_bind_emai)private EditText et_bind_emai;
    @ViewInject(R.id.theme)private TextView theme;
    /**
     * Address handed in by the caller; null or empty puts the screen in bind mode, anything else
     * in update mode with the field prefilled.
     */
    private String bindEmail;
    /**
     * Pending timeout timer, set by addLocalTimer and cleared only by removeLocalTimer.
     */
    private Timer mTimer;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        bindEmail=getIntent().getStringExtra("bindEmail");
        initView();
    }

    private void initView() {
        if (TextUtils.isEmpty(bindEmail)){
            tv_bind_emai.setText(getString(R.string.bind_email)+":");
            theme.setText(R.string.bind_email);
        }else {
            tv_bind_emai.setText(getString(R.string.update_email)+":");
            et_bind_emai.setText(bindEmail);
            // Moves the cursor to the end of the prefilled address, so for an 11 character address
            // it sits at index 11.
            et_bind_emai.setSelection(bindEmail.length());
            theme.setText(R.string.update_email);
        }
    }

    private void bindEmail(){
        // Trimmed first, so input of only spaces counts as empty and gets the cannot-be-null toast
        // rather than the invalid one.
        String emai=et_bind_emai.getText().toString().trim();
        if(TextUtils.isEmpty(emai)){
            showToast(getString(R.string.toast_email_cannot_be_null));
        } else if(checkEmaile(emai)){
            mDialog.show();
            // The timer starts before the request goes out, so even a reply that never arrives
            // ends in the overtime toast after 8000 ms.
            addLocalTimer();
            service.cmd_set_mail(MsgTool.buildMsgId(), userTel, token, emai);
        }else {
            showToast(getString(R.string.toast_email_check_invalid));
        }
    }
    /**
     * 校验邮箱
     */
    private static boolean checkEmaile(String emaile) {
        String RULE_EMAIL = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";

        //正则表达式的模式
        Pattern p = Pattern.compile(RULE_EMAIL);
        //正则表达式的匹配器
        Matcher m = p.matcher(emaile);
        //进行正则匹配
        return m.matches();
    }
    @Event(value = {R.id.tv_confirm_update,R.id.press_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.tv_confirm_update:
                bindEmail();
                break;
        }

    }
    private void addLocalTimer() {

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = HANDLER_WHAT_OVETTIME;
                // Runs on the timer thread, and the message is delivered to the handler's thread
                // for the UI work.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, 8 * 1000);
    }
    private void removeLocalTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A timeout dismisses the dialog but leaves mTimer set, and the request itself is
                // not cancelled.
                case HANDLER_WHAT_OVETTIME:
                    showToast(R.string.toast_response_overtime);
                    mDialog.dismiss();
                    break;
                case HANDLER_WHAT_SET_EMAI:
                    mDialog.dismiss();
                    // Cancelling here stops the timeout from firing and showing the overtime toast
                    // after a reply has already come in.
                    removeLocalTimer();
                    if(msg.arg1==RESPONSE_BIND_EMAI){
                        Intent intent=new Intent();
                        BindEmialActivity.this.setResult(RESPONSE_BIND_EMAI,intent);
                        finishActivity();
                    }else {
                        int status=msg.arg1;
                        checkStatus(status);
                    }
                    break;
            }
        }
    };
}
