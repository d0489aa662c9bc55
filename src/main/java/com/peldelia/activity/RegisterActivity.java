/*
 * Registers an account from a phone number, an SMS code and a password. Tapping get-code records
 * the number, checks its length is 11, starts a 60-second countdown on the code button and asks
 * the service for a code. Handler case 1 stores the returned code and enables the register button.
 * Tapping register runs the checks in a fixed order and toasts only the first failure. It sends
 * the registration only when the typed code and current number match the stored code and the
 * requested number. Handler case 0 saves the returned token and leaves on success.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldelia.R;
import com.peldelia.constants.StatusCode;
import com.peldelia.service.IUserService;
import com.peldelia.serviceImpl.UserService;
import com.peldelia.utils.CheckInput;
import com.peldelia.utils.CodeCount;
import com.peldelia.utils.MsgTool;
import com.peldelia.utils.SharedPreferenceHelper;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 此类用于用户登录账号注册
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

	@ViewInject(R.id.auth_code)
	private EditText authCode;

	@ViewInject(R.id.password)
	private EditText passWord;

	@ViewInject(R.id.confirm_password)
	private EditText confirmPwd;

	@ViewInject(R.id.phone_number)
	private EditText phoneNum;

	@ViewInject(R.id.get_auth_code)
	private TextView getCode;

	@ViewInject(R.id.btn_register)
	private Button btnRegister;

	@ViewInject(R.id.agreement_txt)
	private TextView agreementTxt;

	@ViewInject(R.id.reg_checkbox)
	private TextView agree;

	@ViewInject(R.id.agreement_checkBox1)
	private CheckBox checkBox;


	@ViewInject(R.id.theme)
	private TextView theme;

	@ViewInject(R.id.press_back)
	private FrameLayout press_back;

	private IUserService service;
	private String smsCode = null;
	/**
	 * Preferences named userInfo; a successful registration writes its token here under
	 * remote_token.
	 */
	SharedPreferenceHelper sp = SharedPreferenceHelper.getInstance(this.getBaseContext(), "userInfo");
	/**
	 * Set from the phone field on every get-code tap, even when that text then fails the length
	 * checks.
	 */
	private String tel = "";
	private boolean isHidePwd=true;    //密码是否隐藏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		theme.setText(R.string.register_btn);
		service = new UserService();
		Drawable[] drawables = passWord.getCompoundDrawables();//获取输入框中的图标资源
		// drawables[2] is the right-hand icon, so the layout must give the password field one or
		// this line throws.
		final int eyeWidth=drawables[2].getBounds().width();    //获取眼睛图标的Bounds属性的宽度值

		final Drawable drawableEyeOpen=getResources().getDrawable(R.mipmap.eye_black);    //眼睛打开时的图像源
		// Uses the closed icon's bounds so that swapping icons keeps the same size.
		drawableEyeOpen.setBounds(drawables[2].getBounds());

		passWord.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){   //如果手指离开屏幕时，且离开位置在右边图标中，判断坐标，点击隐藏/显示密码
					// A lift counts as a tap on the eye when x lies between width minus icon width
					// minus right padding and the full width. For example, width 600, icon 48 and
					// padding 12 give 540 to 600.
					float et_pwdMinX=v.getWidth()-eyeWidth-passWord.getPaddingRight();	//密码框右边图片最短距离
					float et_pwdMaxX=v.getWidth();	//密码框右边最远距离
					float et_pwdMinY=0;    //密码框Y方向坐标值（上边）
					float et_pwdMaxY=v.getHeight();    //密码框Y方向坐标值（下边）
					float x=event.getX();
					float y=event.getY();
					if((x<et_pwdMaxX&&x>et_pwdMinX)&&(y>et_pwdMinY&&y<et_pwdMaxY)){
						isHidePwd=!isHidePwd;
						if(isHidePwd){
							passWord.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
							passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
						}	else{
							passWord.setCompoundDrawables(drawables[0], drawables[1], drawableEyeOpen, drawables[3]);
							passWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						}
					}
				}
				// Returns false so the field still handles the touch as usual.
				return false;
			}
		});
	}

	@Event({R.id.get_auth_code, R.id.btn_register, R.id.press_back,R.id.reg_checkbox
	,R.id.agreement_txt})
	private void onClick(View view) throws JSONException {
		switch (view.getId()) {
			case R.id.get_auth_code:
				tel = phoneNum.getText().toString();
				if (tel.length() == 0) {
					Toast.makeText(RegisterActivity.this, getString(R.string.phone_num_notnull), Toast.LENGTH_SHORT).show();
				} else if (tel.length() != 11) {
					Toast.makeText(RegisterActivity.this, getString(R.string.phone_num_err), Toast.LENGTH_SHORT).show();
				} else {
					CodeCount countTime = new CodeCount(RegisterActivity.this, getCode, 60000, 1000);
					countTime.start();
					try {
						service.cmd_remote_sms_code(MsgTool.buildMsgId(), tel, 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.agreement_txt:
				Intent intent=new Intent(this,AgreementActivity.class);
				// Request code 110 is matched in onActivityResult together with result code 111.
				startActivityForResult(intent,110);
				break;

			case R.id.reg_checkbox:
				// Tapping the label toggles the checkbox as well.
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
				}
				else {
					checkBox.setChecked(true);
				}
				break;
			case R.id.btn_register:
				String inputCode = authCode.getText().toString().trim();
				String pwd = passWord.getText().toString().trim();
				String okpwd = confirmPwd.getText().toString().trim();
				String currentTel=phoneNum.getText().toString().trim();
				// Checks run top to bottom and only the first failure reports. An empty tel here
				// means no code was requested, so this reports a code error.
				if (currentTel.length() == 0) {
					Toast.makeText(RegisterActivity.this, getString(R.string.phone_num_notnull), Toast.LENGTH_SHORT).show();
				} else if(currentTel.length()>0 && tel.length()==0){
					Toast.makeText(RegisterActivity.this, getString(R.string.auth_code_err), Toast.LENGTH_SHORT).show();
				}
				else if (tel.length() == 0) {
					Toast.makeText(RegisterActivity.this, getString(R.string.phone_num_notnull), Toast.LENGTH_SHORT).show();
				} else if (tel.length() != 11) {
					Toast.makeText(RegisterActivity.this, getString(R.string.phone_num_err), Toast.LENGTH_SHORT).show();
				}
				else if (!CheckInput.isValidPass(pwd)) {
					showToast(getString(R.string.toast_pwd_only_num_letter));
					passWord.setText("");
					confirmPwd.setText("");
				}
				else if (pwd.length() == 0) {
					Toast.makeText(RegisterActivity.this, getString(R.string.passwd_notnull), Toast.LENGTH_SHORT).show();
				} else if (pwd.length() < 1 || pwd.length() > 16) {
					showToast(getString(R.string.toast_input_pwd_lenght));
				} else if (!pwd.equals(okpwd)) {
					Toast.makeText(RegisterActivity.this, getString(R.string.confirm_passwd_err), Toast.LENGTH_SHORT).show();
				}
				else if (!checkBox.isChecked()) {
					Toast.makeText(RegisterActivity.this, getString(R.string.please_check_agreement), Toast.LENGTH_SHORT).show();
				}
				else if (smsCode == null || !(smsCode+tel).equals(inputCode + phoneNum.getText().toString().trim())) {
					showToast(getString(R.string.toast_identifying_code_failed));
				}
				else {
					service.cmd_remote_user_reg(MsgTool.buildMsgId(), tel, pwd);
				}

				break;
			case R.id.press_back:
				finishActivity();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 111 with isAgree true ticks the box; any other result leaves it unchanged.
		if (requestCode==110&&resultCode==111) {
			boolean isAgree=data.getBooleanExtra("isAgree",false);
			if (isAgree) {
				checkBox.setChecked(true);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

				case 0://注册
					Bundle rb = msg.getData();
					int status = rb.getInt("status");
					if (status == 0) {
						String token = rb.getString("token");
						// The token is saved before going back, so it persists after this screen
						// closes.
						sp.putString("remote_token", token);//将获取的token保存
						showToast(getResources().getString(R.string.toast_regist_success));
						onBackPressed();
					} else if (status == StatusCode.PHONE_IS_REG) {
						showToast(getResources().getString(R.string.toast_tel_registed));
					}else if (status == StatusCode.CODE_NO_USE) {
						showToast(getResources().getString(R.string.toast_identifying_code_invalid));
					} else {
						checkStatus(status);
					}
					break;

				case 1://获取验证
					Bundle hb = msg.getData();
					int sms_status = hb.getInt("status");
					// A non-zero status is ignored here; only a success that carries a code
					// enables registering.
					if (sms_status == 0) {
						String sms_code = hb.getString("code");
						if (sms_code != null) {
							smsCode = sms_code;
							btnRegister.setEnabled(true);
						} else {
							Toast.makeText(RegisterActivity.this,getResources().getString(R.string.toast_identifying_code_get_failed),Toast.LENGTH_SHORT).show();
						}
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// Drops queued replies so none are handled after the views are torn down.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		setContentView(R.layout.view_null);
		super.onDestroy();
	}
}
