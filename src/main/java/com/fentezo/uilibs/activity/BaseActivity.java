/*
 * Base activity that handles setup common to every screen: restarting the app when the process was
 * killed by the system, registering with the activity manager, binding ButterKnife views, hiding
 * the soft keyboard on outside taps, and input and result checks. Subclasses fill in template
 * hooks: initView and initListener run from setContentView(int), refreshUi from onResume,
 * releaseResources from onDestroy. onlyPortrait and clearFullScreenFlag can be overridden to keep
 * other orientations or the full-screen flag.
 */
package com.fentezo.uilibs.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.R;
import com.fentezo.uilibs.utils.ActivityManager;
import com.fentezo.uilibs.utils.AppKillBySystemHelper;
import com.fentezo.uilibs.utils.InputCheck;
import com.fentezo.uilibs.utils.ToastUtil;

import java.util.List;

/**
 * <p>Description  : Activity基类</p>
 */

public abstract class BaseActivity extends BaseReportActivity {

	private Unbinder unbinder;

	@Override
	public void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.getInstance().showToast(BaseActivity.this, msg);
			}
		});
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the helper reports the app was killed by the system, the rest of setup is skipped:
		// restartApp ends the process, so the activity is never registered with the activity
		// manager.
		if (AppKillBySystemHelper.getInstance().isKillBySystem()) {
			//App被系统回收，需要重新启动
			restartApp();
			return;
		}
		ActivityManager.getInstance().addActivity(this);
		getWindow().getDecorView().setBackgroundColor(Color.WHITE);
		if (clearFullScreenFlag()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (onlyPortrait()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * 从启动页重新启动App，并结束当前进程
	 */
	private void restartApp() {
		LogHelper.d("APP被系统回收，重新启动");
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		ComponentName cn = new ComponentName(getPackageName(), "com.peldelia.SplashActivity");
		intent.setComponent(cn);
		// NEW_TASK with CLEAR_TASK starts the splash activity named here in a fresh task, clearing
		// the old back stack before the current process is killed.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		overridePendingTransition(0, 0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public Activity getActivity() {
		return this;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Binding runs after super.setContentView so the views exist; initView and initListener
		// therefore only run when subclasses use this int overload.
		unbinder = ButterKnife.bind(this);
		//初始化控件
		initView();
		//初始化监听
		initListener();
	}

	//模板方法模式，提供不同的实现方案
	protected abstract void initView();

	protected abstract void initListener();

	@Override
	protected void onResume() {
		super.onResume();
		// While a forced logout is pending, refreshUi is skipped on resume.
		if (Config.getInstance().isForceLogout()) {
			return;
		}
		refreshUi();
	}

	protected abstract void refreshUi();

	@Override
	protected void onDestroy() {
		// Null when setContentView(int) was never called or onCreate returned early.
		if (unbinder != null) {
			unbinder.unbind();
		}
		super.onDestroy();
		releaseResources();
	}

	protected abstract void releaseResources();

	protected boolean onlyPortrait() {
		return true;
	}

	// 输入框输入是否为空或者超过最大长度
	protected boolean checkInputToText(TextView textView, String input) {
		InputCheck.InputError error = InputCheck.checkLength(input);
		switch (error) {
			case EMPTY:
				showToast(getString(R.string.could_not_empty));
				return false;
			case OVER_LENGTH:
				showToast(getString(R.string.no_more_than_12));
				return false;
			case NONE:
				// 去除空白字符
				setTextValue(textView, input.replace(" ", ""));
				return true;
			default:
				return false;
		}
	}

	/**
	 * 检查输入值是否合规
	 */
	protected boolean checkInputAndToast(String input) {
		InputCheck.InputError error = InputCheck.checkLength(input);
		switch (error) {
			case EMPTY:
				showToast(getString(R.string.could_not_empty));
				return false;
			case OVER_LENGTH:
				showToast(getString(R.string.no_more_than_12));
				return false;
			case NONE:
				return true;
			default:
				return false;
		}
	}

	/**
	 * 设置个人信息控件值
	 */
	protected void setTextValue(TextView textView, String value) {
		if (textView == null) {
			return;
		}
		// Null or empty values show the not-set text in red; anything else is shown in black.
		if (TextUtils.isEmpty(value)) {
			textView.setTextColor(Color.RED);
			textView.setText(getString(R.string.no_setting));
		} else {
			textView.setTextColor(Color.BLACK);
			textView.setText(value);
		}
	}

	/**
	 * 设置个人信息控件值
	 */
	protected void setTextValue(TextView textView, String value, String placeholder) {
		if (textView == null) {
			return;
		}
		if (TextUtils.isEmpty(value)) {
			textView.setTextColor(Color.RED);
			textView.setText(placeholder);
		} else {
			textView.setTextColor(Color.BLACK);
			textView.setText(value);
		}
	}

	/**
	 * 检查当前list、index是否合规
	 */
	protected boolean checkIndexValid(List list, int index) {
		if (list == null) {
			return false;
		}
		// Example: for a list of size 3, indexes 0 to 2 pass and 3 or -1 fail.
		return index >= 0 && index < list.size();
	}

	/**
	 * 关闭软键盘
	 */
	protected void hideSoftKeyboard() {
		//关闭软键盘
		View view = getCurrentFocus();
		if (view != null) {
			//获取InputMethodManager、调用hideSoftInputFromWindow方法关闭
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	protected boolean clearFullScreenFlag() {
		return true;
	}

	/**
	 * 当点击边框外的时候,收起软键盘
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the touch down that starts a gesture is checked; the event is always passed on, so
		// taps still reach their targets.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (shouldHideInput(v, ev)) {
				hideSoftKeyboard();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean shouldHideInput(View v, MotionEvent event) {
		if (v instanceof EditText) {
			int[] leftTop = {0, 0};
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Bounds are strict, so a touch exactly on an edge counts as outside. Example: an
			// EditText at left 10 with width 100 has right 110, and a touch at x 110 hides the
			// keyboard; a focused view that is not an EditText never does.
			return !(event.getX() > left) || !(event.getX() < right)
					|| !(event.getY() > top) || !(event.getY() < bottom);
		}
		return false;
	}

	protected boolean resultDataInValid(int resultCode, Intent data) {
		switch (resultCode) {
			// Result code 2000 is invalid only when data is null. Any other result code is
			// always reported invalid.
			case BWRequestCode.ACTIVITY_RESULT_OK:
				return data == null;
			default:
				break;
		}
		return true;
	}
}
