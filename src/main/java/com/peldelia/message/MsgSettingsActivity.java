package com.peldelia.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.functionmodule.msg.messagebean.MsgConfig;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.peldelia.R;
import com.peldelia.message.contract.MsgSettingContract;
import com.peldelia.message.ptr.MsgSettingPtr;

public class MsgSettingsActivity extends BaseMvpActivity<MsgSettingContract.Ptr> implements MsgSettingContract.View {

    private ImageView mIvAlertAppPush;
    private ImageView mIvAlertSmsPush;
    private ImageView mIvLockAppPush;
    private ImageView mIvLockSmsPush;
    private ImageView mIvEventAppPush;
    private ImageView mIvEventSmsPush;
    private TextView mTvSmsBalance;

    private MsgConfig alertMsgConfig;
    private MsgConfig lockMsgConfig;
    private MsgConfig EventMsgConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_msg_settings);

        setTitle("消息推送设置");

        alertMsgConfig = new MsgConfig();
        lockMsgConfig = new MsgConfig();
        EventMsgConfig = new MsgConfig();
    }

    @Override
    protected void initView() {
        mIvAlertAppPush = findViewById(R.id.iv_alert_app_push);
        mIvAlertSmsPush = findViewById(R.id.iv_alert_sms_push);
        mIvLockAppPush = findViewById(R.id.iv_lock_app_push);
        mIvLockSmsPush = findViewById(R.id.iv_lock_sms_push);
        mIvEventAppPush = findViewById(R.id.iv_event_app_push);
        mIvEventSmsPush = findViewById(R.id.iv_event_sms_push);
        mTvSmsBalance = findViewById(R.id.tv_sms_balance);

        getPresenter().getAlertMsgSettings();
        getPresenter().getLockMsgSettings();
        getPresenter().getEventMsgSettings();
        getPresenter().getSmsBalance();
    }

    @Override
    protected void initListener() {
        mIvAlertAppPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int isEnable = alertMsgConfig.getApp();
                alertMsgConfig.setApp((isEnable + 1) % 2);
                getPresenter().setAlertPushConfig(alertMsgConfig);
            }
        });
        mIvAlertSmsPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int isEnable = alertMsgConfig.getSms();
                alertMsgConfig.setSms((isEnable + 1) % 2);
                getPresenter().setAlertPushConfig(alertMsgConfig);
            }
        });

        mIvLockAppPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int isEnable = lockMsgConfig.getApp();
                lockMsgConfig.setApp((isEnable + 1) % 2);
                getPresenter().setLockPushConfig(lockMsgConfig);
            }
        });
        mIvLockSmsPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int isEnable = lockMsgConfig.getSms();
                lockMsgConfig.setSms((isEnable + 1) % 2);
                getPresenter().setLockPushConfig(lockMsgConfig);
            }
        });

        mIvEventAppPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int isEnable = EventMsgConfig.getApp();
                EventMsgConfig.setApp((isEnable + 1) % 2);
                getPresenter().setEventPushConfig(EventMsgConfig);
            }
        });
        mIvEventSmsPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int isEnable = EventMsgConfig.getSms();
                EventMsgConfig.setSms((isEnable + 1) % 2);
                getPresenter().setEventPushConfig(EventMsgConfig);
            }
        });
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public MsgSettingContract.Ptr bindPresenter() {
        return new MsgSettingPtr(this);
    }

    @Override
    public void onAlertMsgConfigInfo(MsgConfig msgConfig) {
        this.alertMsgConfig = msgConfig;
        mIvAlertAppPush.setSelected(msgConfig.getApp() == 1);
        mIvAlertSmsPush.setSelected(msgConfig.getSms() == 1);
    }

    @Override
    public void onLockMsgConfigInfo(MsgConfig msgConfig) {
        this.lockMsgConfig = msgConfig;
        mIvLockAppPush.setSelected(msgConfig.getApp() == 1);
        mIvLockSmsPush.setSelected(msgConfig.getSms() == 1);
    }

    @Override
    public void onEventMsgConfigInfo(MsgConfig config) {
        this.EventMsgConfig = config;
        mIvEventAppPush.setSelected(config.getApp() == 1);
        mIvEventSmsPush.setSelected(config.getSms() == 1);
    }

    @Override
    public void onSmsBalance(int balance) {
        mTvSmsBalance.setText(balance + "条");
    }

    @Override
    public void onSettingReq() {
        loadProgress(R.string.app_in_setting);
    }

    @Override
    public void onAlertSettingSuccess(MsgConfig msgConfig) {
        dismissProgress(null);
        mIvAlertAppPush.setSelected(msgConfig.getApp() == 1);
        mIvAlertSmsPush.setSelected(msgConfig.getSms() == 1);
    }

    @Override
    public void onLockSettingSuccess(MsgConfig msgConfig) {
        dismissProgress(null);
        mIvLockAppPush.setSelected(msgConfig.getApp() == 1);
        mIvLockSmsPush.setSelected(msgConfig.getSms() == 1);
    }

    @Override
    public void onEventSettingSuccess(MsgConfig msgConfig) {
        dismissProgress(null);
        mIvEventAppPush.setSelected(msgConfig.getApp() == 1);
        mIvEventSmsPush.setSelected(msgConfig.getSms() == 1);
    }

    @Override
    public void onQuery() {

    }
}
