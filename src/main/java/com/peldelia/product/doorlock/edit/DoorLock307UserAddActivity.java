/*
 * Narrows the user-add screen to an exact 8-character password: both password fields get an
 * 8-character length cap and an 8-digit hint, and pwdLengthValid rejects any other length with a
 * toast.
 */
package com.peldelia.product.doorlock.edit;

import android.text.InputFilter;

public class DoorLock307UserAddActivity extends DoorLockUserAddActivity {

  @Override
  protected void initView() {
    super.initView();
    // The length filter only caps input at 8, so the lower bound comes from pwdLengthValid: a
    // 7-character entry can be typed but fails validation.
    int pwdLen = 8;
    mEtPwd.setFilters(new InputFilter[] {new InputFilter.LengthFilter(pwdLen)});
    mEtPwd.setHint("请输入8位数字");
    mEtConfirmPwd.setFilters(new InputFilter[] {new InputFilter.LengthFilter(pwdLen)});
    mEtConfirmPwd.setHint("请输入8位数字");
  }

  @Override
  protected boolean pwdLengthValid(String pwd) {
    if (pwd.length() != 8) {
      showToast("密码长度不正确");
      return false;
    }
    return true;
  }
}
