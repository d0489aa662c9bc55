/*
 * Shows a phone-and-password login screen, checks the input, sends a remote login command through
 * the user service and waits for the outcome, which arrives as Messages on mHandler. A single-shot
 * 4000 ms Timer posts a what=100 timeout message if no other message arrives first. Every handler
 * branch closes the loading dialog and cancels that timer. On success the typed credentials and
 * returned token go into the "userInfo" preferences and GatewayActivity is opened. onCreate skips
 * the form and goes straight to GatewayActivity when saved login data exists, and on a logout
 * intent it clears saved tokens and the password.
 */
package com.peldelia.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peldelia.R;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.SzUser;
import com.peldelia.constants.StatusCode;
import com.peldelia.network.GatewayNettyClient;
import com.peldelia.network.RemoteNettyClient;
import com.peldelia.service.IUserService;
import com.peldelia.serviceImpl.UserService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.utils.NetworkDetect;
import com.peldelia.utils.SharedPreferenceHelper;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.user_register_btn)
    private TextView user_register_btn;
    @ViewInject(R.id.forget_passwd_btn)
    private TextView  forget_passwd_btn;

    @ViewInject(R.id.phone_number)
    private EditText phoneNum;
    @ViewInject(R.id.password)
    private EditText passWord;
    @ViewInject(R.id.btn_login)
    private Button btnLogin;
    /**
     * Preferences named "userInfo" that keep userTel, userPwd and remote_token across launches;
     * onCreate reads them to auto-forward, and the timeout branch reads them to pick its toast.
     */
    private SharedPreferenceHelper sp;
    private IUserService service = new UserService();
    private LoadingDialog dialog;
    /**
     * Set only after the login click passes validation; the handler saves them on success or
     * timeout and reuses them to log in again on token errors.
     */
    private String userTel;
    private String userPwd;
    /**
     * Row found for the typed phone at click time; updateSzUserInfo updates when it is non-null
     * and inserts when it is null.
     */
    private SzUser szUser;
    /**
     * Pending login timeout, or null when none is scheduled.
     */
    private Timer mTimer;
    /**
     * Created during field setup on the main thread, so handleMessage runs on the UI thread even
     * when the Timer thread posts into it.
     */
    public final Handler mHandler = new MyHandler(this);
    /**
     * Static and holding only a WeakReference, so queued messages do not keep the activity
     * strongly reachable.
     */
    public static class MyHandler extends Handler {
        private final WeakReference<LoginActivity> mActivity;

        public MyHandler(LoginActivity activity) {
            mActivity = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // 1 is a login reply, 100 is the local timeout, 20 goes straight to the gateway, the
            // token codes retry the login, PWD_ERROR shows a toast, and any other code goes to
            // checkStatus.
            switch (msg.what) {
                case 1:       //成功
                    mActivity.get().dialog.dismiss();
                    mActivity.get().removeLocalTimer();
                    Bundle bundle = msg.getData();
                    int status = bundle.getInt("status");
                    // Only a bundle status of 0 counts as success; any other status in a what=1
                    // message just closes the dialog and the timer.
                    if (status == 0) {
                        String channelID = bundle.getString("channelID");
                        // The sz token is stored only for channel "020"; any other channel,
                        // including a missing one, clears both the sz token and the phone in
                        // config.
                        if (channelID != null && channelID.equals("020")) {
                            mActivity.get().updateSzUserInfo(bundle.getString("sz_token"));
                        } else {
                            mActivity.get().config.setSzToken("");
                            mActivity.get().config.setMoblePhone("");
                        }

                        mActivity.get().sp.putString("userTel", mActivity.get().userTel);
                        mActivity.get().sp.putString("userPwd", mActivity.get().userPwd);
                        mActivity.get().sp.putString("remote_token", bundle.getString("token"));
                        mActivity.get().removeLocalTimer();
                        // Navigates only if the login screen is still the current activity, so a
                        // late reply does not open the gateway over another screen.
                        if (mCurrentActivity instanceof LoginActivity) {
                            Intent intent1 = new Intent();
                            intent1.setComponent(new ComponentName(mActivity.get(), GatewayActivity.class));
                            mActivity.get().startActivity(intent1);
                        }
                    }
                    break;
                case 100:
                    mActivity.get().dialog.dismiss();
                    mActivity.get().removeLocalTimer();

                    //既没有登录成功过，也没有自动登录，输入本地密码后，依然登录不上
                    if (mActivity.get().sp.getString("userPwd").equals("") && mActivity.get().sp.getString("remote_token").equals("")) {
                        if (mCurrentActivity instanceof LoginActivity) {
                            mActivity.get().showToast(mActivity.get().getString(R.string.toast_remote_connect_fail));
                            Intent intent1 = new Intent();
                            intent1.setComponent(new ComponentName(mActivity.get(), GatewayActivity.class));
                            // Flags to GatewayActivity that the remote login did not complete in
                            // time; both branches differ only in the toast shown.
                            intent1.putExtra("isOutTime", true);
                            mActivity.get().sp.putString("userTel", mActivity.get().userTel);
                            mActivity.get().sp.putString("userPwd", mActivity.get().userPwd);
                            mActivity.get().startActivity(intent1);
                        }
                    } else {    //曾经登录成功过，但是手动登录时，未能连接到远程， 跳至网关，弹出登录失败提示
                        if (mCurrentActivity instanceof LoginActivity) {
                            mActivity.get().showToast(mActivity.get().getString(R.string.toast_remote_login_fail));
                            Intent intent1 = new Intent();
                            intent1.setComponent(new ComponentName(mActivity.get(), GatewayActivity.class));
                            intent1.putExtra("isOutTime", true);
                            mActivity.get().sp.putString("userTel", mActivity.get().userTel);
                            mActivity.get().sp.putString("userPwd", mActivity.get().userPwd);
                            mActivity.get().startActivity(intent1);
                        }
                    }
                    break;
                case 20:
                    mActivity.get().dialog.dismiss();
                    mActivity.get().removeLocalTimer();

                    if (mCurrentActivity instanceof LoginActivity) {
                        Intent intent1 = new Intent();
                        intent1.setComponent(new ComponentName(mActivity.get(), GatewayActivity.class));
                        mActivity.get().startActivity(intent1);
                    }
                    break;
                // The retry sends the same command with the kept credentials but adds no new
                // timer, so no timeout covers it.
                case StatusCode.TOKEN_OUT_TIME:
                case StatusCode.TOKEN_NO_USE:
                    mActivity.get().dialog.dismiss();
                    mActivity.get().removeLocalTimer();
                    try {
                        // If either credential is null, because no login click has happened in
                        // this instance, nothing is sent.
                        if(mActivity.get().userTel == null ||  mActivity.get().userPwd == null) {
                        } else {
                            mActivity.get().service.cmd_remote_user_login(MsgTool.buildMsgId(), mActivity.get().userTel, mActivity.get().userPwd,
                                    mActivity.get().appID, mActivity.get().channelID);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case StatusCode.PWD_ERROR:
                    mActivity.get().dialog.dismiss();
                    mActivity.get().removeLocalTimer();
                     if(mCurrentActivity instanceof LoginActivity) {
                        Toast.makeText(mCurrentActivity, mActivity.get().getString(R.string.login_err_passwd_error), Toast.LENGTH_SHORT).show();
                    }

                    break;
                default:
                    // checkStatus receives the raw code before the dialog closes and the timer
                    // stops.
                    mActivity.get().checkStatus(msg.what);
                    //todo 根据错误码提示不同的错误信息  比如提示旧密码输入错误
                    mActivity.get().dialog.dismiss();
                    mActivity.get().removeLocalTimer();
                    break;
            }
            super.handleMessage(msg);
        }

    }

    private String appID = "010";      //0x0010:APP
    private String channelID = "030";   //0x0030

    /**
     * Writes the phone and sz token into config, then updates the token column of SzUser rows
     * whose phoneNum matches, or inserts a new row. A DbException is only printed, and config
     * stays updated.
     */
    private void updateSzUserInfo(String sz_token) {
        config.setMoblePhone(userTel);
        config.setSzToken(sz_token);
        try {
            if(szUser != null) {
                WhereBuilder whereBuilder = WhereBuilder.b();
                whereBuilder.and("phoneNum", "=", userTel);
                db.update(SzUser.class, whereBuilder, new KeyValue("token", sz_token));
            } else {
                SzUser user = new SzUser();
                user.setToken(sz_token);
                user.setPhoneNum(userTel);
                db.saveBindingId(user);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    @Override
        protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);//注入控件
        // Logs "===" when the launch intent has an action and an empty string otherwise.
        Log.d("LoginActivity==",getIntent().getAction() == null ? "" : "===");
        sp = SharedPreferenceHelper.getInstance(this, "userInfo");
        // userInfoIsOk is reset to false on create and again on every resume.
        sp.putBoolean("userInfoIsOk", false);
        dialog = new LoadingDialog(this, R.layout.view_tips_loading,"登录中....");
        dialog.setCanceledOnTouchOutside(false);
        // && binds tighter than ||, so this reads (remote_token and userTel both set) or (sz token
        // set). For example, with an empty remote_token and an sz token of "x", it still forwards,
        // but without prefilling the fields or setting isNeedTokenLogin.
        if(!sp.getString("remote_token").equals("") && !sp.getString("userTel").equals("") || !android.text.TextUtils.isEmpty(config.getSzToken())) {
            Intent intent1 = new Intent();
            intent1.setComponent(new ComponentName(this, GatewayActivity.class));
            if(!sp.getString("remote_token").equals("") && !sp.getString("userTel").equals("")) {
                phoneNum.setText(sp.getString("userTel"));
                passWord.setText(sp.getString("userPwd"));
                intent1.putExtra("isNeedTokenLogin", true);
            }
            // Passes the caller's restartBundle on to the gateway unchanged.
            Bundle bundle = getIntent().getBundleExtra("restartBundle");
            if(bundle != null) {
                intent1.putExtra("restartBundle", bundle);
            }
            startActivity(intent1);
            // Returns without calling finish, so this activity stays below the gateway in the back
            // stack.
            return;
        } else {
            // Logout clears the tokens and the password but keeps userTel in preferences.
            boolean isLogout = getIntent().getBooleanExtra("isLogout",false);
            if(isLogout) {
                config.setSzToken("");
                config.setMoblePhone("");
                sp.putString("userPwd", "");
                sp.putString("gateway_token","");
                sp.putString("remote_token","");
                passWord.setText("");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sp.putBoolean("userInfoIsOk", false);
        // Starts a connection whenever the client's state is anything other than 2, so it is ready
        // before the user taps login.
        if(RemoteNettyClient.getInstance().getConnectState() != 2) {
            RemoteNettyClient.getInstance().connect();
        }
    }
    @Event(value = {R.id.btn_login, R.id.user_register_btn, R.id.forget_passwd_btn})
    private void onClick(View view) throws JSONException {
        switch (view.getId()) {
            case R.id.btn_login:

                // Spaces are removed before the checks, so "138 0013 8000" becomes 11 characters
                // and passes; only the length is checked, not whether the characters are digits.
                String tel = phoneNum.getText().toString().replace(" ", "");

                if (tel.length() == 0) {
                    Toast.makeText(this, getString(R.string.phone_num_notnull), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tel.length() != 11) {
                    Toast.makeText(this, getString(R.string.phone_num_err), Toast.LENGTH_SHORT).show();
                    return;
                }
                String pwd = passWord.getText().toString().replace(" ", "");
                if (pwd.length() == 0) {
                    Toast.makeText(this, getString(R.string.passwd_notnull), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog and timer are not running yet at this point, so closing them here is
                // harmless.
                if(NetworkDetect.checkNetworkInfo(this).equals("NO NETWORK")) {
                    dialog.dismiss();
                    removeLocalTimer();
                    Toast toast = Toast.makeText(mCurrentActivity,
                            getString(R.string.toast_net_connect_fail), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                userTel = tel;
                userPwd = pwd;
                try {
                    // On a DbException szUser keeps its earlier value; findFirst returning null
                    // later leads to an insert.
                    szUser = db.selector(SzUser.class).where("phoneNum", "=", userTel).findFirst();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // The dialog and timer start before the connect and send, so either a reply or the
                // 4000 ms timeout closes them.
                dialog.show();
                addLocalTimer();
                if(RemoteNettyClient.getInstance().getConnectState() != 2) {
                    RemoteNettyClient.getInstance().connect();
                }
                if(tel.equals(sp.getString("userTel")) && sp.getString("userPwd").equals(pwd)) {       //判断本地密码是否正确
                    service.cmd_remote_user_login(MsgTool.buildMsgId(), tel, pwd, appID, channelID);
                } else {
                    service.cmd_remote_user_login(MsgTool.buildMsgId(), tel, pwd, appID, channelID);
                }
                break;
            case R.id.user_register_btn:

                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.forget_passwd_btn:

                Intent intent1 = new Intent(this, ForgetPwdActivity.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The timer and queued messages are cleared before super.onDestroy so no timeout message
        // reaches a destroyed activity.
        setContentView(R.layout.view_null);
        removeLocalTimer();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaving the login screen by back shuts down both network clients, marks the registration
        // id to be sent again and exits the app.
        super.onBackPressed();
        RemoteNettyClient.getInstance().uninit();
        GatewayNettyClient.getInstance().uninit();
        config.setNeedSendRegId(true);
        ((MainApplication)getApplicationContext()).exit();

    }

    /**
     * 添加本地定时器
     */
    protected void addLocalTimer() {
        // Each call makes a new Timer whose task runs once after 4000 ms, on the Timer's own
        // thread.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Posts the timeout only while the login screen is current; the Handler moves it
                // to the UI thread.
                if(mCurrentActivity instanceof LoginActivity) {
                    Message msg = new Message();
                    msg.what = 100;
                    if(mHandler != null) {
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }, 4000);
    }

    /**
     * Safe to call repeatedly: cancel drops the pending task and the null check skips later calls.
     */
    protected void removeLocalTimer() {
        if(mTimer != null) {
            Log.d("LoginActivity", "removeLocalTimer---------");
            mTimer.cancel();
            mTimer = null;
        }
    }
}
