/*
 * Collects a name, room and device type for a new device under the product passed in the "device"
 * extra, then asks the gateway to add it and waits for the answer. The room comes back from
 * RoomManagerActivity through request 345 and result 304. The type comes either through request
 * 346 with result 347 or from EventBus posts, which set typeStr and typeID. Confirm validates the
 * inputs, shows the loading dialog, starts a 40-second timer and sends the add command, and
 * mHandler then receives either the timeout (what 1) or the reply (what 110). On success the
 * returned product id is mapped through the local database, the device is stored and returned with
 * result 336.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.Room;
import com.peldelia.service.IDeviceMgmtService;
import com.peldelia.serviceImpl.DeviceMgmtService;
import com.peldelia.utils.CheckInput;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.utils.SharedPreferenceHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_add_new_device)
public class AddNewDeviceActivity extends BaseActivity {
@ViewInject(R.id.btn_confirm)
	private FrameLayout confirm;
	@ViewInject(R.id.press_back)
	private FrameLayout press_back;
	@ViewInject(R.id.edit_name)
	private EditText deviceName;
	@ViewInject(R.id.txt_room)
	private TextView roomName;
	@ViewInject(R.id.txt_type)
	private TextView deviceType;
	@ViewInject(R.id.theme)
	private TextView theme;
	private DeviceModel model;
	private LoadingDialog dialog;
	private SharedPreferenceHelper sp;
	private String userTel;
	private String token;
	private String gwToken;
	private IDeviceMgmtService service;
	private int roomId;
	private String typeStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before init, because init sets text and listeners on the injected
		// views.
		x.view().inject(this);
		// Registered before any picker opens, so type posts reach backEventBus and
		// codeLibBackEventBus; the registration is undone in onDestroy.
		EventBus.getDefault().register(this);
		init();
	}

	private void init(){
		theme.setText(R.string.title_add_gateway);
		service = new DeviceMgmtService();
		// The parent product: its product type picks which type screen opens, and its device id
		// becomes the new device's product_id.
		model = (DeviceModel) getIntent().getSerializableExtra("device");
		sp = SharedPreferenceHelper.getInstance(this, "userInfo");
		userTel = sp.getString("userTel");
		token = sp.getString("remote_token");
		gwToken = sp.getString("gateway_token");
		// Both labels start as the placeholder resource, and addNewDevice compares against the
		// same resource to tell whether a room and a type were chosen.
		roomName.setText(R.string.no_setting_data);
		deviceType.setText(R.string.no_setting_data);
		roomName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(mCurrentActivity,RoomManagerActivity.class);
				in.putExtra("isRoomSelect",true);
				startActivityForResult(in, 345);
			}
		});
		deviceType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = null;
				if(model != null){
					// "Data Transport" opens DeviceTypeActivity and "IR" opens
					// CodeLibDevTypeActivity; with any other product type, or no model, in stays
					// null and nothing opens.
					if(model.getProduct_type().equals("Data Transport")){
						in = new Intent(mCurrentActivity, DeviceTypeActivity.class); 
						in.putExtra("device",model);
					}else if(model.getProduct_type().equals("IR")){
						in = new Intent(mCurrentActivity,CodeLibDevTypeActivity.class);
						in.putExtra("device",model);
					}
				}
				if(in != null){
					startActivityForResult(in, 346);
				}
			}
		});
		dialog = new LoadingDialog(this, R.layout.view_tips_loading,"同步中....");
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Code library id of the chosen type: string posts reset it to empty, array posts set it, and
	 * onActivityResult leaves it as it was.
	 */
	private String typeID;
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void backEventBus(String info) {
		// An empty post is ignored, so the previous choice stays.
		if(!info.equals("")){
			setDeviceTypeTxt(info);
			this.typeStr = info;
			this.typeID = "";
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void codeLibBackEventBus(String[] infos) {
		if(infos.length > 0){
			// Element 0 is the type key and element 1 the code library id.
			String info = infos[0];
			setDeviceTypeTxt(info);
			this.typeStr = info;
			this.typeID = infos[1];
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Type picker result; a null or empty type keeps the current choice.
		if(requestCode == 346 && resultCode == 347){
			String type = data.getStringExtra("deviceType");
			if(type != null && !type.equals("")){
				setDeviceTypeTxt(type);
				this.typeStr = type;
			}

		}
		// Room picker result; roomId stays 0 until a room comes back here.
		if(requestCode == 345 && resultCode == 304){
			Room room = (Room)data.getSerializableExtra("room");
			if(room != null){
				roomName.setText(room.getName());
				roomId = room.getId();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Unknown keys leave the label unchanged: a key with no case still sets typeStr, but the label
	 * keeps the placeholder, so confirm stops with the choose-attribute toast.
	 */
	private void setDeviceTypeTxt( String type) {
		switch (type) {
			case "CentralAC":
				deviceType.setText(R.string.central_air_condition);
				break;
			case "CustomDev":
				deviceType.setText(R.string.custom);
				break;
			case "DVD":
				deviceType.setText(R.string.dvd);
				break;
			case "pj":
				deviceType.setText(R.string.projector);
				break;
			case "Television":
				deviceType.setText(R.string.tv);
				break;
			case "Thermostat":
				deviceType.setText(R.string.thermostat);
				break;
			case "TVBox":
				deviceType.setText(R.string.tv_box);
				break;
			case "UnitAC":
				deviceType.setText(R.string.monomer_air_conditioning);
				break;
			case "BMusic":
				deviceType.setText(R.string.bg_music);
				break;
			default:
				break;
		}
	}

	@Event({R.id.press_back,R.id.btn_confirm})
	private void onClick(View view) throws JSONException{
		switch (view.getId()) {
		case R.id.press_back:
			finishActivity();
			break;
		case R.id.btn_confirm:
			addNewDevice();
			break;
		}
	}
	
	
	
	private void addNewDevice() throws JSONException {
		String roomStr = roomName.getText().toString().trim();
		String type = deviceType.getText().toString().trim();
		String name = deviceName.getText().toString().trim();
		// Checks run in order and the first failure shows its toast and stops, so a 31-character
		// name is rejected by length before the character check runs.
		if(name.equals("")){
			showToast(getString(R.string.toast_notename_cannot_be_null));
		}else if(name.length() > 30){
			showToast(getString(R.string.toast_notename__length_cannot_over_ten));
		}else if(!CheckInput.isValidName(name)){
			showToast(getString(R.string.toast_name_cannot_special_char));
		}else if(roomStr.equals(getString(R.string.no_setting_data))){
			showToast(getString(R.string.toast_choose_room));
		}else if(type.equals(getString(R.string.no_setting_data))){
			showToast(getString(R.string.toast_choose_device_attr));
		}else{
			DeviceModel device = new DeviceModel();
			device.setDevice_name(name);
			// The stored attribute is the type key held in typeStr, not the translated label text.
			device.setDevice_attr(typeStr);
			device.setProduct_type(model.getProduct_type());
			device.setProduct_id(model.getDevice_id());
			device.setRoom_id(roomId);
			// typeID is null when no type post ever arrived, and an empty string is sent in that
			// case.
			if(typeID != null){
				device.setType_id(typeID);
			}else{
				device.setType_id("");
			}
			// The dialog and the 40000 ms timer start before the command is sent, so a reply that
			// never comes still ends in the timeout toast.
			dialog.show();
			addCallTimer();
			service.cmd_gateway_device_add(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, device);
		}
	}
	
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog.dismiss();
				showToast(getString(R.string.toast_edit_overtime));
				break;
			case 110:
				int status = msg.arg1;
				dialog.dismiss();
				removeCallTimer();
				// Status 0 means the add succeeded; the reply's product id is the gateway's, and
				// getProductId maps it to the local one, where -1 leaves the screen open with the
				// dialog dismissed and no toast.
				if(status == 0){
					DeviceModel dev = (DeviceModel)msg.obj;
					if(dev != null){
						int parentId = dev.getProduct_id();
						int id = service.getProductId(db, parentId);
						if(id != -1){
							dev.setProduct_id(id);
							dev.setProduct_name(model.getProduct_name());
							service.insertDeviceInfo(db, dev);
							Intent intent = new Intent();
							intent.putExtra("device", dev);
							setResult(336, intent);
							finish();
						}
					}
				}else{
					// Non-zero statuses are handled by BaseActivity's checkStatus.
					checkStatus(status);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	
	@Override
	protected void onDestroy() {
		setContentView(R.layout.view_null);
		removeCallTimer();
		EventBus.getDefault().unregister(this);
		// Pending messages are dropped and the field is nulled, so a timer task that runs
		// afterwards finds null and sends nothing.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		super.onDestroy();
	}

	private Timer mCallTimer;

	// Posts a timeout message if the gateway does not answer in time
	protected void addCallTimer() {
		mCallTimer = new Timer();
		mCallTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				if (mHandler != null) {
					mHandler.sendMessage(msg);
				}
			}

		}, 40000L);
	}

	/**
	 * Called both on a reply and on destroy; the null check makes a second call do nothing.
	 */
	protected void removeCallTimer() {
		if (mCallTimer != null) {
			mCallTimer.cancel();
			mCallTimer = null;
		}
	}
}
