/*
 * Shows a full-screen splash screen and decides where the app goes next. When started with a
 * "userToken" JSON extra, it shuts down both network clients, resets login state, stores the phone
 * number and token in config, and inserts or updates the matching SzUser row. It then either
 * passes a "restartBundle" straight to LoginActivity or calls enterHome. enterHome opens
 * StartActivity when the app's version code has changed, and otherwise queues a delayed message
 * that MyHandler turns into LoginActivity.
 */
package com.peldelia.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.peldelia.utils.UpdateServer;
import com.peldelia.R;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.SzUser;
import com.peldelia.network.GatewayNettyClient;
import com.peldelia.network.RemoteNettyClient;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GuideActivity extends BaseActivity {

	private ProgressDialog dialog;
	/**
	 * Messages posted here are handled by MyHandler, which opens LoginActivity on message 0.
	 */
	private final Handler mHandler = new MyHandler(this);
	/**
	 * Holds -1 until checkUpdate reads a versionCode from the server; the string fields below are
	 * filled by the same response.
	 */
	private int versionCode = -1;
	private String versionName = null;
	private String apkUrl = null;
	private String md5 = null;
	private String content = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// launched again while the task already exists: just close
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
            return;
		}
		setContentView(R.layout.activity_splush);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏
		String userInfo = getIntent().getStringExtra("userToken");
		if (userInfo != null) {
			// The old sessions are torn down before the new credentials are written, so neither
			// client keeps running on the previous login.
			GatewayNettyClient.getInstance().uninit();
			RemoteNettyClient.getInstance().uninit();
			((MainApplication) getApplicationContext()).resetLogin();
			getStateMap().clear();
			try {
				JSONObject jsonObject = new JSONObject(userInfo);
				String mobilePhoneNumber = jsonObject.getString("moblePhone");
				String token = jsonObject.getString("token");
				config.setMoblePhone(mobilePhoneNumber);
				config.setSzToken(token);
				//更新本地保存的认证信息
				SzUser szUser = db.selector(SzUser.class).where("phoneNum","=",mobilePhoneNumber).findFirst();
				// A missing row, or one with an empty phone number, gets a new row; otherwise only
				// the token column is updated for rows with this phone number.
				if(szUser == null||szUser.getPhoneNum().equals("")){
					SzUser user = new SzUser();
					user.setPhoneNum(mobilePhoneNumber);
					user.setToken(token);
					db.saveBindingId(user);
				}else{
					WhereBuilder builder = WhereBuilder.b();
					builder.and("phoneNum", "=", mobilePhoneNumber);
					db.update(SzUser.class, builder, new KeyValue("token",token));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		// A restart bundle skips the version check and the one-second delay.
		Bundle bundle = getIntent().getBundleExtra("restartBundle");
		if (bundle == null) {
			enterHome();
		} else {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(this, LoginActivity.class));
			intent.putExtra("restartBundle", bundle);
			startActivity(intent);
			this.finish();
		}
	}

	public void checkUpdate(){
		String url = UpdateServer.root() + "peldelia/upgrade/android/version.json";
		RequestParams params = new RequestParams(url);
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					if (result != null) {
						// Each absent or null key falls back to -1 or null, so a response without
						// versionCode yields -1.
						versionCode = result.isNull("versionCode")?-1:result.getInt("versionCode");

						versionName = result.isNull("versionName")?null:result.getString("versionName");

						apkUrl = result.isNull("url")?null:result.getString("url");

						md5 = result.isNull("md5")?null:result.getString("md5");

						content = result.isNull("content")?null:result.getString("content");
						// For example, server 12 against installed 11 sends message 200, carrying
						// the version details, to the handler field after 1500 ms.
						if(versionCode > getCurrentAppVersionCode()){
							Message msg = new Message();
							msg.what = 200;
							Bundle bundle = new Bundle();
							bundle.putString("versionName",versionName);
							bundle.putString("apkUrl",apkUrl);
							bundle.putString("md5",md5);
							bundle.putString("content",content);
							msg.setData(bundle);
							handler.sendMessageDelayed(msg,1500);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Network failures and cancellation are ignored, so no update prompt is shown.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	public void enterHome() {
		// For example, cached 11 and installed 12 stores 12 and opens StartActivity; on the next
		// launch both are 12, so LoginActivity opens after one second.
		int cacheVesionCode = sp.getInt("versionCode");
		if (getCurrentAppVersionCode() != cacheVesionCode) {
			sp.putInt("versionCode", getCurrentAppVersionCode());
			Intent intent = new Intent(this, StartActivity.class);
			startActivity(intent);
			finishActivity();
		} else {
			mHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		// Dropping pending messages stops a queued message 0 from starting LoginActivity after
		// this screen is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		setContentView(R.layout.view_null);
		super.onDestroy();
	}

	/**
	 * Static, with only a weak reference, so queued messages do not hold the activity in memory.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<GuideActivity> mActivity;

		public MyHandler(GuideActivity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 is sent by enterHome after one second.
			case 0:
				Intent startMainIntent = new Intent();
				startMainIntent.setComponent(new ComponentName(mActivity.get(), LoginActivity.class));
				mActivity.get().startActivity(startMainIntent);
				mActivity.get().finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
