/*
 * Lets the user change a camera's user name and password. The camera id and current credentials
 * arrive in the launching Intent, and the fields are prefilled from them. Saving validates the
 * input, asks for confirmation, then sends the new credentials through NativeCaller. The activity
 * registers itself with BridgeService to receive the result, and callBackSetSystemParamsResult
 * forwards it to mHandler, which dismisses the progress dialog, shows a toast and, on success,
 * calls PPPPRebootDevice and closes the screen.
 */
package com.peldelia.activity.ipc;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.serviceImpl.IPCameraService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vstc2.nativecaller.NativeCaller;

/**
 * 摄像机用户设置界面
 */

public class SettingUserActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, BridgeService.UserInterface {
  @BindView(R.id.edit_name)
  EditText editName;
  @BindView(R.id.edit_pwd)
  EditText editPwd;
  @BindView(R.id.cbox_show_pwd)
  CheckBox cbxShowPwd;

  private IPCameraService ipCameraService;
  private String adminName;
  private String adminPwd;
  private String strDID;
  private ProgressDialog progressDialog;
  /**
   * These are message codes for mHandler, not the raw result value; the callback maps result 1 to
   * SUCCESS and every other value to FAILED.
   */
  private final int FAILED = 0;
  private final int SUCCESS = 1;
  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case FAILED://用户设置失败
          if (progressDialog.isShowing())
            progressDialog.dismiss();
          showToast(R.string.user_set_failed);
          break;
        case SUCCESS://用户设置成功
          if (progressDialog.isShowing())
            progressDialog.dismiss();
          showToast(R.string.user_set_success);
          NativeCaller.PPPPRebootDevice(strDID);//重启摄像机
          finish();
          break;
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.settinguser);
    // Order matters: views must be bound before initView writes to them, and initData must fill
    // adminName and adminPwd before initView copies them into the fields.
    ButterKnife.bind(this);
    BridgeService.setUserInterface(this);
    initData();
    initView();
  }

  /**
   * 初始化界面
   */
  private void initView() {
    progressDialog = new ProgressDialog(this);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    editName.setText(adminName);
    editPwd.setText(adminPwd);
    cbxShowPwd.setOnCheckedChangeListener(this);
  }

  /**
   * 密码可见选择框
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      editPwd.setTransformationMethod(null);
    } else {
      editPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
    // Changing the transformation method can move the cursor, so it is put back at the end of the
    // text.
    editPwd.setSelection(editPwd.length());
  }

  /**
   * 初始化数据
   */
  private void initData() {
    Intent intent = getIntent();
    // Missing extras leave these values null, and setText then shows an empty field.
    strDID = intent.getStringExtra("cameraid");
    adminName = intent.getStringExtra("camera_user");
    adminPwd = intent.getStringExtra("camera_pwd");
    ipCameraService = new IPCameraService();
  }

  @Override
  protected void onPause() {
    overridePendingTransition(R.anim.out_to_right,
        R.anim.in_from_left);
    super.onPause();
  }

  @OnClick(R.id.press_back)
  public void titleBack() {
    onBackPressed();
  }

  @OnClick(R.id.user_ok)
  public void titleOk() {
    setUser();
  }

  /**
   * 判断输入用户和密码是否合法后保存数据
   */
  private void setUser() {
    // Both values are trimmed before checking, so input made only of spaces counts as empty.
    adminName = editName.getText().toString().trim();
    if (TextUtils.isEmpty(adminName)) {
      showToast(R.string.user_name_no_empty);
    } else {
      adminPwd = editPwd.getText().toString().trim();
      if (TextUtils.isEmpty(adminPwd)) {
        showToast(R.string.pwd_no_empty);
      } else if(isContainChinese(adminPwd)){
        showToast(R.string.pwd_no_chinese);
      } else {

        new AlertView("提醒", "修改用户信息会重启摄像机，是否重启！", "取消", new String[]{"确定"},
            null, SettingUserActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
          public void onItemClick(Object o, int position) {
            // Position -1 is the cancel button and closes the screen without saving; position 0
            // sends the change and shows the spinner until the callback answers.
            switch (position) {
              case -1://关闭
                finish();
                break;
              case 0://确定
                NativeCaller.PPPPUserSetting(strDID, "", "", "", "", adminName, adminPwd);
                progressDialog.show();
                break;
            }
          }
        }).show();
        // Runs as soon as the dialog is shown, before the user picks an option.
        Log.d("info", "adminName:" + adminName);
      }
    }
  }

  /**
   * 查看输入密码中是否含有中文字
   */
  private boolean isContainChinese(String str) {

    // find() succeeds on the first character in this range anywhere in the string, so the single
    // such character in "ab中1" is enough to return true.
    Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
    Matcher m = p.matcher(str);
    if (m.find()) {
      return true;
    }
    return false;
  }

  @Override
  public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
  }

  @Override
  public void callBackSetSystemParamsResult(String did, int paramType, int result) {
    Log.d("info", "callBackSetSystemParamsResult:did:" + did + " paramType:" + paramType + " result:" + result);
    // Only a message is posted here; dismissing the dialog, showing the toast and finishing all
    // happen later in mHandler.
    if (result == 1) {
      mHandler.sendEmptyMessage(SUCCESS);
    } else {
      mHandler.sendEmptyMessage(FAILED);
    }
  }

  @Override
  public void callBackPPPPMsgNotifyData(String did, int type, int param) {
    Log.d("info", "callBackPPPPMsgNotifyData:did:" + did + " type:" + type + " param:" + param);
  }
}
