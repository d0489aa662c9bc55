/*
 * Edits what another user may do on the current gateway: the lock user ID they map to, whether
 * their device permission is on, and which devices it covers. onCreate reads the target BwUser
 * from the intent, then loads stored tokens and services in init. It then sends a permission-get
 * command under a loading dialog, and the reply arrives at handler as what 0 to fill the ID text
 * and the switch. Confirm builds a Permission from the switch, the static deviceList and the
 * chosen ID and sends a permission-set command, whose what 1 success closes the page. Each command
 * starts an 8-second Timer that posts what 11 to handler as a timeout.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.userPageAdapter.MenuSelectedCallBack;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.BwUser;
import com.peldelia.bean.Config;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.Permission;
import com.peldelia.service.IUserService;
import com.peldelia.serviceImpl.UserService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.utils.ScreenUtils;
import com.peldelia.utils.SharedPreferenceHelper;
import com.peldelia.widget.PopupMenuUtil;
import com.peldelia.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 分享设备页面
 */
@ContentView(R.layout.activity_share_my_device)
public class ShareMyDeviceActivity extends BaseActivity {

	@ViewInject(R.id.press_back)
	private FrameLayout press_back;

	@ViewInject(R.id.theme)
	private TextView theme;

	@ViewInject(R.id.btn_confirm)
	private FrameLayout confirm;

	@ViewInject(R.id.btn_switch)
	private SwitchButton btnSwitch;

	@ViewInject(R.id.txt_userId)
	private TextView userId;				//-----用户Id

	@ViewInject(R.id.btn_add_device)
	private Button btn_add_device;			//-----添加按钮

	/**
	 * Static so it is reachable through getDeviceList. onCreate resets it on each opening, a
	 * successful get reply replaces it with the gateway's list, and saveInfo sends it when the
	 * switch is on.
	 */
	private static List<Integer> deviceList = new ArrayList<Integer>();			//-----设备列表


	private LoadingDialog dialog;
	private BwUser user;					//-----接收对方用户信息
	private Config config;
	private String token;
	private String userTel;
	private SharedPreferenceHelper sp;
	private IUserService service;
	private int type;
	/**
	 * Index 0 holds the "not set" text and indexes 1 to 70 hold "0" to "69", so the wheel offers
	 * no ID or IDs 0 to 69.
	 */
	private String[] roots;					//-----用户ID滚轮数据
	/**
	 * Collects device IDs returned from ChoiceDeviceActivity; each returned batch is appended
	 * without removing repeats.
	 */
	private List<Integer> permissionList = new ArrayList<Integer>();	//---设备列表

	private Timer mCallTimer;

	/**
	 * Flipped on each btn_switch click to decide whether the switch and btn_add_device are turned
	 * on or off.
	 */
	private boolean isOpen = false;				//-----权限默认是不打开的
	private String gwToken;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		theme.setText(R.string.title_user_info_edit);
		user = (BwUser) getIntent().getSerializableExtra("user");

		// A privilege of 0 leaves the permission switch disabled and any other value enables it;
		// with no user in the intent the switch keeps its layout state.
		if(user!=null){
			/**------------------根据权限-启用用户选择权限开关------------------**/
			int permission = user.getPrivilege();
			if(permission==0){
				btnSwitch.setEnabled(false);
			}else{
				btnSwitch.setEnabled(true);
			}
		}

		// Starts each visit with an empty list, so devices from an earlier visit are not sent
		// again.
		deviceList = new ArrayList<Integer>();
		init();
		// Must run after init, which creates the dialog, service, config and gwToken that the
		// command uses.
		try {
            /**------------------进入页面从网关获取权限------------------**/
			sendCheckPermissionCMD();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static List<Integer> getDeviceList(){
		if(deviceList==null){
			deviceList = new ArrayList<Integer>();
		}
		return deviceList;
	}

	private void init(){
		config = Config.getInstance();
		type = config.getCurrentNetType();
		sp = SharedPreferenceHelper.getInstance(this, "userInfo");
		token = sp.getString("remote_token");
		gwToken = sp.getString("gateway_token");
		userTel = sp.getString("userTel");
		db = x.getDb(((MainApplication) getApplicationContext()).getDaoConfig());
		dialog = new LoadingDialog(ShareMyDeviceActivity.this, R.layout.view_tips_loading, "加载中....");
		dialog.setCanceledOnTouchOutside(false);
		service = new UserService();
		// 71 slots: one for the "not set" entry plus 70 numeric IDs.
		roots = new String[71];

		for (int i = 1; i < 71; i++) {
			// Offset by one because slot 0 is reserved; for example, i = 1 gives "0" and i = 70
			// gives "69".
			roots[i] = "" + (i - 1);
		}
		roots[0] = getString(R.string.no_setting_data);
        /**------------------弹出用户ID选择滚轮------------------**/
		userId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenuUtil util = new PopupMenuUtil(roots);
				// The popup is as wide as the ID text and a third of the screen tall; the chosen
				// string goes straight into userId, which saveInfo later parses.
				util.showRootMenu(userId.getWidth(), ScreenUtils.getScreenHeight(BaseActivity.mCurrentActivity)/3, BaseActivity.mCurrentActivity, userId, new MenuSelectedCallBack() {
					@Override
					public void getSelectedMenu(String item) {
						userId.setText(item);
					}
				});
			}
		});
	}

    /**------------------发送获取权限指令------------------**/
	private void sendCheckPermissionCMD() throws JSONException {
		dialog.show();
		addCallTimer();
		// The target user's phone number selects whose permission to fetch; the reply comes back
		// to handler as what 0.
		service.cmd_gateway_user_permission_get(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, user.getPhoneNum());
	}

	@Event({R.id.press_back,R.id.btn_confirm,R.id.btn_add_device,R.id.btn_switch})
	private void onClick(View view) throws JSONException{
		switch (view.getId()) {
			case R.id.btn_add_device:
				addDeviceToUser();
				break;
			case R.id.press_back:
				finishActivity();
				break;
			case R.id.btn_confirm:
				saveInfo();
				break;
			case R.id.btn_switch:
				// Turning the switch off also disables btn_add_device, so devices can be added
				// only while permission is on.
				if(isOpen){
					isOpen = false;
					btnSwitch.setOn(false);
					btn_add_device.setEnabled(false);
				}else{
					isOpen = true;
					btnSwitch.setOn(true);
					btn_add_device.setEnabled(true);
				}
				break;
			default:
				break;
		}
	}


    /**------------------添加设备------------------**/
	private void addDeviceToUser() {
		Intent intent = new Intent(this,ChoiceDeviceActivity.class);
		// Request code 333 is matched in onActivityResult together with result code 334.
		startActivityForResult(intent, 333);
	}

    /**------------------发送分享指令------------------**/
	private void saveInfo() throws JSONException {
		Permission p = new Permission();
		p.setPhoneNum(user.getPhoneNum());
		/**------------------权限打开时附带设备列表------------------**/
		if(btnSwitch.isOn()){
			p.setPermission(1);
			p.setDeviceList(deviceList);
		}else{
			p.setPermission(0);
		}

		String id = userId.getText().toString().trim();
		// The "not set" entry maps to lock user ID -1; any other wheel entry is one of "0" to
		// "69", so "12" becomes 12.
		if(id.equals(getString(R.string.no_setting_data))){
			p.setLock_user_id(-1);
		}else{
			p.setLock_user_id(Integer.parseInt(id));
		}
		dialog.show();
		addCallTimer();
		// Success arrives at handler as what 1 and closes the page.
		service.cmd_gateway_user_permission_set(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, p);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must match; any other result, such as a cancelled pick, leaves permissionList
		// unchanged.
		if(requestCode==333&&resultCode==334){
			List<DeviceModel> list = (List<DeviceModel>) data.getSerializableExtra("selectDev");
			if(list!=null&&!list.isEmpty()){
				for (DeviceModel model : list) {
					permissionList.add(model.getDevice_id());
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**------------------接收到响应------------------**/
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				/**------------------获取权限的响应------------------**/
				case 0:
					// arg1 carries the status, where 0 means success, and obj carries the
					// Permission payload.
					int status = msg.arg1;
					dialog.dismiss();
					removeCallTimer();
					if(status==0){
						Permission permission = (Permission) msg.obj;
						if(permission!=null){
							 /**------------------根据指令返回的消息------------------**/
							String phoneNum = permission.getPhoneNum();
							int lock_user_id = permission.getLock_user_id();
							int power = permission.getPermission();
							deviceList = permission.getDeviceList();
							/**------------------将响应数据放入界面------------------**/
							if(phoneNum.equals(user.getPhoneNum())){
								// -1 is the "not set" value, the same mapping saveInfo uses in
								// reverse.
								if(lock_user_id==-1){
									userId.setText(getString(R.string.no_setting_data));
								}else{
									userId.setText(lock_user_id+"");
								}

								// Power values other than 0 or 1 leave the switch and the add
								// button as they were.
								if(power==0){
									btnSwitch.setOn(false);
									btn_add_device.setEnabled(false);
								}else if(power==1){
									btnSwitch.setOn(true);
									btn_add_device.setEnabled(true);
								}
							}
						}
					}

					break;

				/**------------------成功后关闭页面------------------**/
				case 1:
					int state = msg.arg1;
					// A nonzero state keeps the loading dialog up until the timeout message
					// dismisses it.
					if(state==0){
						dialog.dismiss();
						finishActivity();
					}
					break;

				/**------------------响应超时------------------**/
				case 11:
					// Posted by the timer from addCallTimer once 8 seconds have passed.
					showToast(R.string.toast_response_overtime);
					dialog.dismiss();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	protected void addCallTimer() {
		// The task runs on the Timer's own thread and only posts a message. The UI work then
		// happens in handler, which was created with the activity on the main thread.
		mCallTimer = new Timer();
		mCallTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 11;
				// handler is nulled in onDestroy, so a timer firing after that sends nothing.
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		}, 8 * 1000);
	}

	public void removeCallTimer() {
		if (mCallTimer != null) {
			mCallTimer.cancel();
			mCallTimer = null;
		}
	}




	@Override
	protected void onDestroy() {
		removeCallTimer();
		// Drops queued replies and timeouts so none reaches the views after destruction, then
		// nulls handler for the check in the timer task.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		setContentView(R.layout.view_null);
		super.onDestroy();
	}
}
