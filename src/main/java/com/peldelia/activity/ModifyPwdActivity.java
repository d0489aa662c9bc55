/*
 * Password change form. It checks the old, new and confirm fields and, if they pass, returns the
 * new password to the caller in the "pwd" extra with RESULT_CODE_MODIFY_PWD and closes. The old
 * password is only checked for being non-empty and is not returned. Cancel and back close the
 * screen without setting a result.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldelia.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能:修改密码页面
 */
@ContentView(R.layout.activity_modify_windowlock_pwd)
public class ModifyPwdActivity extends BaseActivity {
    public static final int REQUEST_CODE_MODIFY_PWD = 2010;
    public static final int RESULT_CODE_MODIFY_PWD = 2011;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;//返回
    @ViewInject(R.id.btn_confirm)
    private Button btn_confirm;//确认
    @ViewInject(R.id.btn_cancel)
    private Button btn_cancel;//取消
    @ViewInject(R.id.et_enter_pwd)
    private EditText et_enter_pwd;//输入原密码
    @ViewInject(R.id.et_enter_new_pwd)
    private EditText et_enter_new_pwd;//输入新密码
    @ViewInject(R.id.et_confirm_new_pwd)
    private EditText et_confirm_new_pwd;//确定新密码

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        theme.setText(R.string.modify_pwd);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String oldPwd = et_enter_pwd.getText().toString();
                String newPwd = et_enter_new_pwd.getText().toString();
                String confirmPwd = et_confirm_new_pwd.getText().toString();

                // The checks run in a fixed order and stop at the first failure: old or new empty,
                // then confirm empty, then length, then match.
                if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(oldPwd)) {
                    showToast(R.string.pwd_no_empty);
                    return;
                }

                if (TextUtils.isEmpty(confirmPwd)) {
                    showToast( R.string.pwd_confirm_no_empty);
                } else {//新密码和确认密码不能为空，密码必须为4位。
                    // Both values must be exactly 4 characters before they are compared. For
                    // example, new "1234" with confirm "123" gets the length toast, while new
                    // "1234" with confirm "1243" gets the mismatch toast.
                    if (newPwd.length() == 4 && confirmPwd.length() == 4) {
                        if (!newPwd.equals(confirmPwd)) {
                            showToast( R.string.pwd_not_same);
                        } else {
                            Intent intent = new Intent();
                            // Confirm equals the new password at this point, so it is the value
                            // returned.
                            intent.putExtra("pwd", confirmPwd);
                            setResult(RESULT_CODE_MODIFY_PWD, intent);
                            finishActivity();
                        }
                    } else {
                        showToast(R.string.toast_pwd_length_must_be_4);
                    }
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        press_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
    }
}
