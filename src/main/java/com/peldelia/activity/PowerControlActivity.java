/*
 * Shows one room's power outlets and Zigbee output devices as a grid of tiles and lets the user
 * toggle each one. initData reads the room id and a sort list from the intent and titles the
 * screen with the room name. It then draws tiles from the map returned by getStateMap and asks the
 * gateway for the state of any listed device missing from that map. Replies arrive as messages on
 * mHandler. State batches are collected and merged before a redraw, control results close the
 * loading dialog and redraw, and an 8-second timer started with each command reports a timeout.
 * onDestroy cancels the timer and drains the handler.
 */
package com.peldelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceState;
import com.peldelia.bean.PowerModel;
import com.peldelia.bean.Room;
import com.peldelia.bean.RoomDeviceSort;
import com.peldelia.bean.ZigbeeDOModel;
import com.peldelia.service.IControlMgmtService;
import com.peldelia.service.IRoomService;
import com.peldelia.serviceImpl.ControlMgmtService;
import com.peldelia.serviceImpl.RoomService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 电源控制界面：显示房间内的电源设备并控制其开关
 */

@ContentView(R.layout.activity_power_control)
public class PowerControlActivity extends BaseActivity {

	@ViewInject(R.id.press_back)
	private FrameLayout press_back;

	@ViewInject(R.id.theme)
	private TextView theme;
	@ViewInject(R.id.grid_layout)
	private android.widget.GridLayout gridLayout;

	private IRoomService service = new RoomService();
	/**
	 * Devices of this room that are PowerModel or ZigbeeDOModel, refilled by updateUI and handed
	 * to referenceData.
	 */
	private List<DeviceModel> list = new ArrayList<>();
	/**
	 * Collects DeviceState entries across case-100 batches until the last batch arrives; entries
	 * are only ever added here.
	 */
	private List<DeviceState> stateList = new ArrayList<>();
	/**
	 * Device id to model, re-read from getStateMap at start and before each redraw from cached
	 * state.
	 */
	private ArrayMap<Integer, DeviceModel> stateMap;
	private IControlMgmtService mservice = new ControlMgmtService();
	private DbManager db;
	private List<RoomDeviceSort> powerSort = new ArrayList<>();
	private int roomId;
	/**
	 * Pending reply timeout, non-null only between addCallTimer and removeCallTimer.
	 */
	private Timer mCallTimer;
	/**
	 * Loading dialog shown while a control command waits for its reply; it cannot be dismissed by
	 * tapping outside.
	 */
	private LoadingDialog dialog ;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		initData();
	}

	public void initData() {
		db = x.getDb(((MainApplication) getApplicationContext()).getDaoConfig());
		// -1 marks a missing extra; the title then keeps whatever the layout sets.
		roomId = getIntent().getIntExtra("roomId", -1);
		dialog = new LoadingDialog(this, R.layout.view_tips_loading, "控制中....");
		dialog.setCanceledOnTouchOutside(false);
		if (roomId != -1) {
			Room r = service.getRoomInfoById(db, roomId);
			if (r != null) {
				String name = r.getName();
				theme.setText(name + ":" + getString(R.string.power_supply));
			} else {
				theme.setText(R.string.power_supply);
			}
		}
		stateMap = getStateMap();
		// The intent must carry powerSort, because the loop below iterates it without a null
		// check.
		powerSort = getIntent().getParcelableArrayListExtra("powerSort");
		// Ids from the sort list with no entry in stateMap. For example, sort ids [3, 5, 8] with 3
		// and 8 cached give [5], and only 5 is queried.
		List<Integer> needGetStateDevList = new ArrayList<>();
        for (RoomDeviceSort r:powerSort
				) {
			int deviceId = r.getDeviceId();
			if (stateMap.get(deviceId) == null) {
				needGetStateDevList.add(deviceId);
			}
		}
		// Tiles are drawn from cached states first, so known devices appear before any gateway
		// reply.
		updateUI();
		if (needGetStateDevList.size() > 0) {
			try {
				mservice.cmd_gateway_device_state_get_Id(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, needGetStateDevList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
    private void updateUI() {
    	// Re-reads the map so that states merged by addStateInfoToMap are seen; an empty map
    	// leaves the grid untouched.
    	stateMap = getStateMap();
		if (stateMap != null && stateMap.size() > 0) {
			list.clear();
			//将电源设备筛选出来
			for (int i = 0; i < stateMap.size(); i++) {
				DeviceModel mlist = stateMap.valueAt(i);
				// Only models whose room id equals roomId and that are PowerModel or ZigbeeDOModel
				// are kept; other device types in the room are skipped.
				if (mlist.getRoom_id() == roomId) {
					if (mlist instanceof  PowerModel ) {
						list.add(mlist);
					}
					else if (mlist instanceof ZigbeeDOModel) {
						list.add(mlist);
					}
				}
			}
			referenceData(list);
		}

	}

	/**
	 * 获取屏幕宽度
	 * @param activity
	 * @return
	 */
	public int getWindowWidth(Activity activity){
		// Reads the default display's pixel width, which referenceData divides by three for tile
		// size.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;//宽度
		return mScreenWidth ;
	}

	private void referenceData(final List<DeviceModel> list) {
		// Removes the old tiles, so every call rebuilds the whole grid from the given list.
		gridLayout.removeAllViewsInLayout();
		// Square tiles three across. For example, a 1080-pixel-wide screen gives 360x360 tiles.
		int itemWidth=getWindowWidth(this)/3;
		for(final DeviceModel d:list) {
			// Inflated with a null parent, so getLayoutParams is normally null and the square
			// params below get created.
			LinearLayout lin = (LinearLayout) LayoutInflater.from(this).
					inflate(R.layout.power_control_item, null);
			AbsListView.LayoutParams params= (AbsListView.LayoutParams) lin.getLayoutParams();
			if(params==null){
				params=new AbsListView.LayoutParams(itemWidth,itemWidth);
				lin.setLayoutParams(params);
			}else{
				params.height=itemWidth;
				params.width=itemWidth;
			}
			RelativeLayout layout= (RelativeLayout) lin.findViewById(R.id.rel_power);
			ImageView state = (ImageView) lin.findViewById(R.id.iv_state);
			TextView name = (TextView) lin.findViewById(R.id.txt_name);
			TextView powerCount = (TextView) lin.findViewById(R.id.power_count);
			ImageView powerInfo= (ImageView) lin.findViewById(R.id.iv_info);
			state.setTag(d);
			gridLayout.addView(lin);
			if (state.getTag().equals(d)) {
				name.setText(d.getDevice_name());
				String status = "";
				if (d instanceof PowerModel) {
					PowerModel p = (PowerModel) d;
					status = p.getState();
					// An offline PowerModel shows 0kW. Otherwise its power value is divided by
					// 1000 with a kW suffix, e.g. 1500 gives "1.5kW". A null power leaves the text
					// unchanged.
					if (!status.equals("offline")) {
						Integer datapoints = ((PowerModel) d).getPower();
						if (datapoints != null) {
							Double count = datapoints.doubleValue();
							powerCount.setText(count / 1000 + "kW");
						}
					}else {
						powerCount.setText("0kW");
					}
				}else if (d instanceof ZigbeeDOModel) {
					 status = ((ZigbeeDOModel) d).getState();
					powerCount.setText("");
				}
				// Any state other than "on", including "offline" and the empty string, draws the
				// off icon.
				if (status.equals("on")) {
					state.setBackgroundResource(R.mipmap.power_ton);
				} else {
					state.setBackgroundResource(R.mipmap.power_off);
				}
				// Only the product type "Mains Power Outlet" reveals the info icon and power text;
				// other types keep the layout's visibility.
				if ( d.getProduct_type().equals("Mains Power Outlet")) {
					powerInfo.setVisibility(View.VISIBLE);
					powerCount.setVisibility(View.VISIBLE);
				}
				state.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							sendControlCMD(d);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				powerInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The info icon opens ElectricQuantityActivity with the device model as
						// the "power" extra.
						Intent intent = new Intent(mCurrentActivity, ElectricQuantityActivity.class);
						intent.putExtra("power",d );
						startActivity(intent);
					}
				});
			}
		}
	}

	/**
	 * Sends the opposite state. "on" becomes off, and "off" or any other non-offline value, such
	 * as the empty string left for other model types, becomes on. An offline device only gets a
	 * toast and no command.
	 */
	private void sendControlCMD(DeviceModel d) throws JSONException {
		String state="";
		if (d instanceof PowerModel ) {
			 state = ((PowerModel) d).getState();
		}
		else if (d instanceof ZigbeeDOModel) {
			 state = ((ZigbeeDOModel) d).getState();
		}
		if (state.equals("offline")) {
			showToast(R.string.toast_device_offline);
		} else {
			JSONObject sub = new JSONObject();
			if (state.equals("on")) {
				sub.put("state", "off");
			} else if(state.equals("off")){
				sub.put("state", "on");
			}
			else {
				sub.put("state", "on");
			}
			// The dialog and timeout start before the command goes out. Handler cases 1000 and 501
			// dismiss the dialog and cancel the timer; otherwise the timer ends the wait after 8
			// seconds.
			dialog.show();
			addCallTimer();
			DeviceState s = new DeviceState();
			s.setDeviceId(d.getDevice_id());
			s.setDeviceStatus(sub);
			mservice.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), token, s);
		}
	}

	@Event({R.id.press_back})
	private void Click(View view) {
		switch (view.getId()) {
			case R.id.press_back:
				finishActivity();
				break;
			default:
				break;
		}
	}

	/** 添加调用延时，超过时间结束等待进度条，展示无反应 */
	protected void addCallTimer(){
		// Runs once on the timer thread after 8000 ms and posts what=1, so the dialog is dismissed
		// on the handler's thread. mHandler is null after onDestroy, which is why it is checked.
		mCallTimer = new Timer();
		mCallTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg=new Message();
				msg.what=1;
				if (mHandler != null) {
					mHandler.sendMessage(msg);
				}
			}
		},8000);
	}

	/** 移除调用延时定时器*/
	public void removeCallTimer() {
		if (mCallTimer != null) {
			mCallTimer.cancel();
			mCallTimer = null;
		}
	}

	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				// Timeout: the toast only shows while mCurrentActivity is this screen.
				case 1:{
					dialog.dismiss();
					if (mCurrentActivity instanceof PowerControlActivity) {
						showToast(R.string.toast_response_overtime);
					}
				}break;
				// State batches: arg2 == 1 marks the last one, and earlier batches are only
				// collected. For example, replies with arg2 0 and then 1 add both lists to
				// stateList, then merge into the map and redraw once.
				case 100: {
					int end=msg.arg2;
					List<DeviceState> mlist = (List<DeviceState>) msg.obj;
					for (DeviceState state : mlist) {
						stateList.add(state);
					}
					if (end == 1) {
						addStateInfoToMap(getStateMap(), stateList);
						updateUI();
					}
				}
				break;

				// Control response. 501 means the device is offline and ends the wait, and any
				// other non-zero code goes to checkStatus. 0 does nothing here, so the dialog
				// stays up until case 1000 or the timeout.
				case 200:
					if (msg.arg1 == 501) {//收到的响应狀態（501--设备不在线）
						showToast(R.string.toast_device_offline);
						dialog.dismiss();
						removeCallTimer();
					} else {
						if (msg.arg1 != 0) {
							checkStatus(msg.arg1);
						}
					}
					break;

				// A device map after control ends the wait and redraws with this room's power and
				// Zigbee output models from msg.obj, without updating stateMap or the field list.
				case 1000:
					int deviceId=msg.arg1;
					dialog.dismiss();
					removeCallTimer();
					ArrayMap<Integer, DeviceModel> deviceMap= (ArrayMap<Integer, DeviceModel>) msg.obj;
					List<DeviceModel> list = new ArrayList<>();
					for (int i=0;i<deviceMap.size();i++) {
						DeviceModel model = deviceMap.valueAt(i);
						if(model.getRoom_id()==roomId){
							if(model  instanceof PowerModel){
								list.add(model);
							}
							else if (model instanceof ZigbeeDOModel) {
								list.add(model);
							}
						}
					}
					referenceData(list);
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// The timer is cancelled before the handler is nulled, and queued messages are dropped so
		// no redraw runs after destroy.
		removeCallTimer();
		mHandler.removeCallbacksAndMessages(null);
		mHandler=null;
		setContentView(R.layout.view_null);
		super.onDestroy();
	}
}
