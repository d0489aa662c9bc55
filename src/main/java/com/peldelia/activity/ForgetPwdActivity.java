/*
 * Resets a forgotten password by means of an SMS code. The get-code click stores the typed number
 * in tel, starts a countdown on the get-code view and asks the user service for a code. The
 * handler's what-1 branch keeps the returned code in smsCode and enables the reset button. The
 * reset click checks the number, both password fields and the typed code against tel and smsCode
 * before it calls the reset service, and the handler's what-0 branch handles that result. The
 * password field also has a tap-to-show toggle on its right-hand drawable.
 */
package com.peldelia.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldelia.R;
import com.peldelia.service.IUserService;
import com.peldelia.serviceImpl.UserService;
import com.peldelia.utils.CheckInput;
import com.peldelia.utils.CodeCount;
import com.peldelia.utils.MsgTool;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 重置密码
 */
@ContentView(R.layout.activity_forget_pwd)
public class ForgetPwdActivity extends BaseActivity {
    @ViewInject(R.id.phone_number)
    private EditText phoneNum;
    @ViewInject(R.id.confirm_password)
    private EditText confirmPwd;
    @ViewInject(R.id.password)
    private EditText password;
    @ViewInject(R.id.auth_code)
    private EditText authCode;
    @ViewInject(R.id.btn_resetpasswd_confirm)
    private Button resetPwd;
    @ViewInject(R.id.get_auth_code)
    private TextView getCode;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;

    private IUserService service = new UserService();
    /**
     * Set only by a what-1 reply that carries a code; while it is null, every reset attempt is
     * refused.
     */
    private String smsCode;
    /**
     * Holds the number from the last get-code click; an empty value means no code was requested
     * for a number.
     */
    private String tel = "";
    /**
     * Starts true, so the password starts masked, and flips on each tap on the eye icon.
     */
    private boolean isHidePwd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // drawables[2] is the right-hand drawable, so the layout must give the field one or
        // getBounds throws on null. Its bounds are copied to the open-eye drawable because
        // setCompoundDrawables uses bounds that are already set.
        final Drawable[] drawables = password.getCompoundDrawables();
        int eyeWidth = drawables[2].getBounds().width();
        final Drawable drawableEyeOpen = getResources().getDrawable(R.mipmap.eye_black);
        drawableEyeOpen.setBounds(drawables[2].getBounds());
        password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release counts as an eye tap only inside the strip from the width minus the
                // eye width minus the right padding up to the right edge. For example, width 600,
                // eye 48 and padding 20 accept x between 532 and 600. Returning false lets the
                // EditText still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float et_pwdMinX, et_pwdMaxX, et_pwdMinY, et_pwdMaxY;
                    et_pwdMinX = v.getWidth() - eyeWidth - password.getPaddingRight();
                    et_pwdMaxX = v.getWidth();
                    et_pwdMinY = 0;
                    et_pwdMaxY = v.getHeight();
                    float x = event.getX();
                    float y = event.getY();
                    if (x < et_pwdMaxX && x > et_pwdMinX && y > et_pwdMinY && y < et_pwdMaxY) {
                        isHidePwd = !isHidePwd;
                        if (isHidePwd) {
                            password.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
                            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        } else {
                            password.setCompoundDrawables(drawables[0], drawables[1], drawableEyeOpen, drawables[3]);
                            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        }
                    }
                }
                return false;
            }
        });

        theme.setText(R.string.forget_passwd);

    }

    @Event(value = {R.id.press_back, R.id.btn_resetpasswd_confirm, R.id.get_auth_code})
    private void onClick(View view) throws JSONException {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.get_auth_code:
                // tel is overwritten before validation, so a rejected or empty number still
                // replaces it.
                tel = phoneNum.getText().toString().trim();
                if (tel.length() == 0) {
                    Toast.makeText(this, getString(R.string.phone_num_notnull), Toast.LENGTH_SHORT).show();
                    break;
                }

                // Only the length is checked here; it must be exactly 11 chars, and the digits are
                // not checked.
                if (tel.length() != 11) {
                    Toast.makeText(this, getString(R.string.phone_num_err), Toast.LENGTH_SHORT).show();
                    break;
                }
                // The countdown gets the get-code view, 60000 ms in total and a 1000 ms step, and
                // it starts before the request is sent, whatever the outcome.
                CodeCount codeCount = new CodeCount(ForgetPwdActivity.this, getCode, 60000, 1000);
                codeCount.start();

                try {
                    service.cmd_remote_sms_code(MsgTool.buildMsgId(), tel, 4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btn_resetpasswd_confirm:
                // currentTel is what the field holds now, while tel is what was last submitted for
                // a code. A filled field with an empty tel is reported as a code error.
                String currentTel = phoneNum.getText().toString().trim();
                if (currentTel.length() == 0) {
                    Toast.makeText(this, getString(R.string.phone_num_notnull), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (currentTel.length() > 0) {
                    if(tel.length() == 0){
                        Toast.makeText(this, getString(R.string.auth_code_err), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                if (tel.length() == 0) {
                    Toast.makeText(this, getString(R.string.phone_num_notnull), Toast.LENGTH_SHORT).show();
                    break;
                }

                if (tel.length() != 11) {
                    Toast.makeText(this, getString(R.string.phone_num_err), Toast.LENGTH_SHORT).show();
                    break;
                }

                // Spaces are stripped before any check, so "ab c" and "abc" are the same password.
                // isValidPass runs first and clears both fields on failure; then emptiness, the
                // 1..16 length range and the match between the two fields are checked in turn.
                String pwd = password.getText().toString().replace(" ", "");
                String okpwd = confirmPwd.getText().toString().replace(" ", "");
                if (!CheckInput.isValidPass(pwd)) {
                    showToast(getString(R.string.toast_pwd_only_num_letter));
                    password.setText("");
                    confirmPwd.setText("");
                    break;
                }

                if (pwd.length() == 0) {
                    Toast.makeText(this, getString(R.string.passwd_notnull), Toast.LENGTH_SHORT).show();
                    break;
                }

                if (pwd.length() < 1 || pwd.length() > 16) {
                    showToast(getString(R.string.toast_input_pwd_lenght));
                    break;
                }

                if (!pwd.equals(okpwd)) {
                    Toast.makeText(this, getString(R.string.confirm_passwd_err), Toast.LENGTH_SHORT).show();
                    break;
                }

                String inputCode = authCode.getText().toString().trim();
                // The stored number plus the received code is compared with the current field plus
                // the typed code, so the code is checked together with the number now in the
                // field.
                if (smsCode != null && (tel + smsCode).equals((phoneNum.getText().toString().trim() + inputCode))) {
                    service.cmd_remote_reset_pwd(MsgTool.buildMsgId(), tel, inputCode, pwd);
                } else {
                    showToast(getString(R.string.toast_identifying_code_failed));
                }
                break;
        }
    }

    /**
     * what 0 carries the reset result in arg1, with 0 meaning success. what 1 carries a bundle
     * holding status and code from the code request. Any other non-zero status goes to
     * checkStatus.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int status = msg.arg1;
                    // On success, the saved userTel, userPwd and remote_token entries are removed
                    // from sp before the screen closes.
                    if (msg.arg1 == 0) {
                        // 成功
                        sp.remove("userTel");
                        sp.remove("userPwd");
                        sp.remove("remote_token");
                        showToast(getResources().getString(R.string.toast_pwd_updated_success));
                        finishActivity();
                    } else {
                        checkStatus(status);
                    }
                    break;
                case 1:
                    // 获取验证码返回
                    Bundle bundle1 = msg.getData();
                    int smsStatus = bundle1.getInt("status");
                    // A zero status without a code still shows the get-failed toast; only a
                    // non-null code is kept, and only then is the reset button enabled.
                    if (smsStatus == 0) {
                        String code = bundle1.getString("code");
                        if (code != null) {
                            smsCode = code;

                            resetPwd.setEnabled(true);
                        } else {
                            Toast.makeText(
                                    ForgetPwdActivity.this,
                                    getResources().getString(
                                            R.string.toast_identifying_code_get_failed), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        checkStatus(smsStatus);
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onDestroy() {
        // Swaps the content to the view_null layout before the base teardown runs.
        setContentView(R.layout.view_null);
        super.onDestroy();
    }

}
