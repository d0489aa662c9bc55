/*
 * Checks whether a phone number, typed or picked from contacts, belongs to a registered user
 * before adding that user to the current gateway. Next strips spaces, requires 11 characters,
 * shows the dialog, starts an 8-second timer and sends a registration check. The handler then gets
 * either the reply (what 0) or the timeout (what -1). A registered number that is not already in
 * the local BwUser table opens AddUserNextActivity, and its result 306 is passed back to the
 * caller as 305 together with the user.
 */
package com.peldelia.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldelia.R;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.BwUser;
import com.peldelia.bean.Config;
import com.peldelia.service.IUserService;
import com.peldelia.serviceImpl.UserService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.utils.SharedPreferenceHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_add_user)
public class AddUserActivity extends BaseActivity {
	@ViewInject(R.id.number)
	private EditText number;
	@ViewInject(R.id.press_back)
	private FrameLayout press_back;
	@ViewInject(R.id.fl_next)
	private FrameLayout fl_next;
	@ViewInject(R.id.button1)
	private LinearLayout button1;
	@ViewInject(R.id.theme)
	private TextView theme;
	private IUserService service = new UserService();
	private String username;
	private String usernumber;
	private LoadingDialog dialog;
	private DbManager db;
	private SharedPreferenceHelper sp;
	private String userTel;
	private String token;
	private String phoneNum;
	private Timer mTimer;
	private Config config;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		config = Config.getInstance();
		sp = SharedPreferenceHelper.getInstance(this, "userInfo");
		token = sp.getString("remote_token");
		userTel = sp.getString("userTel");
		// Local database from the application's DaoConfig, used for the duplicate-user check.
		db = x.getDb(((MainApplication) getApplicationContext()).getDaoConfig());
		dialog = new LoadingDialog(this,R.layout.view_tips_loading,"加载中....");
		dialog.setCanceledOnTouchOutside(false);
	}
	
	
	@Event({R.id.press_back,R.id.button1,R.id.fl_next})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.press_back:
			finishActivity();
			break;
		case R.id.button1:
			Intent intent = new Intent(Intent.ACTION_PICK,  
					ContactsContract.Contacts.CONTENT_URI);  
			// Request code 0; the picked contact is read in the RESULT_OK branch of
			// onActivityResult.
			startActivityForResult(intent,0);  
			break;
		case R.id.fl_next:
			// Spaces are removed before the length check, so "138 0000 0000" counts as 11
			// characters.
			phoneNum = number.getText().toString().replace(" ","");
			if(phoneNum.length() == 0){
				Toast.makeText(this, getString(R.string.phone_num_notnull), Toast.LENGTH_SHORT).show();
			}else if(phoneNum.length() != 11){
				Toast.makeText(this, getString(R.string.phone_num_err), Toast.LENGTH_SHORT).show();
			}else{
				try {
					dialog.show();
					addLocalTimer();
					service.cmd_remote_user_reg_check(MsgTool.buildMsgId(), userTel, phoneNum, token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the user from AddUserNextActivity to this screen's caller with result 305 and
		// closes.
		if(requestCode == 305 && resultCode == 306){
			BwUser user = (BwUser)data.getSerializableExtra("user");
			Intent intent = new Intent();
			intent.putExtra("user", user);
			setResult(305, intent);
			finish();
		}
		// Contact picker result: reads the chosen contact's name and id, then queries that
		// contact's phone numbers; each number overwrites the field, so the last one returned
		// stays.
		if(resultCode == RESULT_OK){
			ContentResolver reContentResolverol = getContentResolver();
			Uri contactData = data.getData();
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			username = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
			String contactId = cursor.getString(cursor.getColumnIndex(PhoneLookup._ID));
			Cursor phone = reContentResolverol.query(Phone.CONTENT_URI,
					null,
					Phone.CONTACT_ID + " = ?",
					new String[]{contactId},
					null);
			if (phone != null) {
				while (phone.moveToNext()) {
					usernumber = phone.getString(phone.getColumnIndex(Phone.NUMBER)).replace(" ", "");
					number.setText(usernumber.replace(" ", ""));
				}
			}
		}
	}
	
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// arg1 is the request status and arg2 the registration flag, where 0 means the
				// number is not registered.
				int status = msg.arg1;
				if(status == 0){
					dialog.dismiss();
					removeLocalTimer();
					int resp_status = msg.arg2;
					if(resp_status == 0){
						Toast.makeText(AddUserActivity.this, getString(R.string.toast_user_not_registed), Toast.LENGTH_SHORT).show();
					}else{
						try {
							// A row with the same phoneNum means the user is already on this
							// gateway, so no next screen opens.
							long count = db.selector(BwUser.class).where("phoneNum", "=", phoneNum).count();
							if(count > 0){
								Toast.makeText(AddUserActivity.this, getString(R.string.toast_user_in_current_gateway), Toast.LENGTH_SHORT).show();
							}else{
								Intent intent = new Intent(AddUserActivity.this, AddUserNextActivity.class);
								intent.putExtra("phoneNum", phoneNum);
								// Request 305 matches the forwarding branch in onActivityResult.
								startActivityForResult(intent, 305);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}else{
					dialog.dismiss();
					removeLocalTimer();
					checkStatus(status);
				}
				break;
			// Timeout from the 8000 ms timer; the dialog is closed and no retry is made.
			case -1:
				dialog.dismiss();
				showToast(getString(R.string.toast_response_overtime));
				break;
			}
			super.handleMessage(msg);
		};
	};

	// Posts a timeout message if the server does not answer in time
	protected void addLocalTimer() {
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = -1;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}

		}, 8000L);
	}

	protected void removeLocalTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	@Override
	protected void onDestroy() {
		setContentView(R.layout.view_null);
		removeLocalTimer();
		// Queued messages are dropped and the field is nulled, so a timer task that runs
		// afterwards skips sending.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		super.onDestroy();
	}
}
