/*
 * Shows a communication module passed in the "device" extra, with its version and MAC, and lists
 * the child devices linked to it from the local database. Tapping a child opens a control screen
 * picked from the child's attributes. The module's new flag is cleared on open, the list reloads
 * on every resume, and a device returned from AddNewDeviceActivity is appended. Deleting the
 * module, querying its serial parameters and setting them each show the shared loading dialog,
 * start an 8-second timer and send a gateway command. The timer's what-1 message and the what-2
 * and what-3 replies all meet in mHandler, which uses isEdit and isDelete to decide what a timeout
 * means.
 */
package com.peldelia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.SettingPageAdapter.ChildDeviceListAdapter;
import com.peldelia.adapter.userPageAdapter.MenuSelectedCallBack;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.Config;
import com.peldelia.bean.DeviceModel;
import com.peldelia.service.IDeviceMgmtService;
import com.peldelia.service.IRoomService;
import com.peldelia.serviceImpl.DeviceMgmtService;
import com.peldelia.serviceImpl.RoomService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.utils.SharedPreferenceHelper;
import com.peldelia.widget.PopupMenuUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_irdata_transport)
public class IRDataTransportActivity extends BaseActivity {
	@ViewInject(R.id.press_back)
	private FrameLayout press_back;
	@ViewInject(R.id.theme)
	private TextView theme;
	@ViewInject(R.id.txt_ver_info)
	private TextView txtVerInfo;
	@ViewInject(R.id.txt_mac_info)
	private TextView txtMacInfo;
	@ViewInject(R.id.ll_param)
	private LinearLayout ll_param;
	@ViewInject(R.id.param_setting)
	private TextView paramSet;
	@ViewInject(R.id.ll_no_find)
	private LinearLayout ll_no_find;
	@ViewInject(R.id.txt_delete)
	private TextView txtDelete;
	@ViewInject(R.id.listView)
	private ListView listView;
	@ViewInject(R.id.btn_add)
	private FrameLayout btnAdd;

	private ChildDeviceListAdapter adapter;
	/**
	 * Holds the last list loaded by initListData; the adapter keeps its own copy of the items.
	 */
	private List<DeviceModel> deviceModelList;
	/**
	 * Local database opened from the application's DaoConfig; used to clear the new flag and to
	 * load the child list.
	 */
	private DbManager db;
	private IRoomService service;
	private IDeviceMgmtService deviceService;
	private SharedPreferenceHelper sp;
	private String userTel;
	private Config config = Config.getInstance();
	/**
	 * Gateway token sent with the delete and parameter-query commands; the parameter-set command
	 * sends token instead.
	 */
	private String gwToken;
	private AlertDialog mDialog;

	/**
	 * Module being shown; when the extra is absent, the title, version, MAC, adapter and list are
	 * never set up.
	 */
	private DeviceModel model;
	public LoadingDialog dialog;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		init();
	}

	private void init() {
		db = x.getDb(((MainApplication) getApplicationContext()).getDaoConfig());
		service = new RoomService();
		deviceService = new DeviceMgmtService();
		model = (DeviceModel) getIntent().getSerializableExtra("device");
		config = Config.getInstance();
		sp = SharedPreferenceHelper.getInstance(this, "userInfo");
		userTel = sp.getString("userTel");
		token = sp.getString("remote_token");
		gwToken = sp.getString("gateway_token");
		if (model != null) {
			WhereBuilder whereBuilder = WhereBuilder.b();
			whereBuilder.and("device_id", "=", model.getDevice_id());
			try {
				// Clears isNew on every row with this device_id; a database failure is only
				// printed and the screen still loads.
				db.update(DeviceModel.class, whereBuilder,
						new KeyValue("isNew", false));// 更新新设备标志为false
			} catch (DbException e) {
				e.printStackTrace();
			}
			theme.setText(model.getDevice_name() + " " + getString(R.string.title_device_list));
			txtDelete.setText(getString(R.string.delete_this) + " " + model.getDevice_name());
			// Only "IR" hides the parameter entry and only "Data Transport" shows it; any other
			// value leaves the layout's own visibility.
			if (model.getDevice_attr().equals("IR")) {// 需要判断通信模块的子类
				paramSet.setVisibility(View.GONE);
			} else if (model.getDevice_attr().equals("Data Transport")) {
				paramSet.setVisibility(View.VISIBLE);
			}
			String hard = model.getHard_ver();
			String soft = model.getSoft_ver();
			// Missing versions show as "**", so hard "1" with an empty soft version gives "v1.**".
			if (hard == null || hard.equals("")) {
				hard = "**";
			}
			if (soft == null || soft.equals("")) {
				soft = "**";
			}
			String d_model = model.getModel();
			if (TextUtils.isEmpty(d_model)) {// 通信模块型号显示
				// With a model name "M1", hard "2" and soft "3", the line reads "M1  v2.3";
				// without a model name it reads "v2.3".
				txtVerInfo.setText("v" + hard + "." + soft);
			} else {
				txtVerInfo.setText(d_model + "  v" + hard + "." + soft);
			}
			String mac = model.getMac();
			txtMacInfo.setText(TextUtils.isEmpty(mac) ? "" : mac);
			adapter = new ChildDeviceListAdapter(this);
			listView.setAdapter(adapter);
			initListData();
		}
		// One loading dialog is shared by the delete, query and set commands; touches outside it
		// do not close it.
		dialog = new LoadingDialog(this, R.layout.view_tips_loading, "执行中....");
		dialog.setCanceledOnTouchOutside(false);// 禁止用户取消
		// ListView子列表的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DeviceModel deviceModel = adapter.getItem(position);
				if (deviceModel != null) {
					// 在known
					// Provider中选择的，跳到对应的控制页面中
					if (deviceModel.getType_id() != null && !deviceModel.getType_id().equals("")
							&& !deviceModel.getType_id().equals("null")) {
						Intent intent = null;
						if ("UnitAC".equals(deviceModel.getDevice_attr())
								|| "CentralAC".equals(deviceModel.getDevice_attr())) {
							intent = new Intent(mCurrentActivity, CodeLibACDevSetActivity.class);
						} else if ("Television".equals(deviceModel.getDevice_attr())) {
							intent = new Intent(mCurrentActivity, CodeLibTVDevSetActivity.class);
						}
						if (intent != null) {
							intent.putExtra("device", deviceModel);
							intent.putExtra("parent", model);
							startActivity(intent);
						}
					} else {
						// Children without a type_id go by device_attr; an attribute with no case
						// here opens nothing. Every screen started receives the child as "device"
						// and the module as "parent".
						switch (deviceModel.getDevice_attr()) {
						case "Television":
						case "TVBox":
							Intent intent = new Intent(mCurrentActivity, IRTelevisionActivity.class);
							intent.putExtra("device", deviceModel);
							intent.putExtra("parent", model);
							startActivity(intent);
							break;
						case "UnitAC":
						case "CentralAC":
						case "Thermostat":
							Intent intentAC;
							// 判断是IR还是数据透传
							if (deviceModel.getProduct_type().equals("Data Transport")) {
								intentAC = new Intent(mCurrentActivity, DataTransportACActivity.class);
								intentAC.putExtra("device", deviceModel);
								intentAC.putExtra("parent", model);
							} else {
								intentAC = new Intent(mCurrentActivity, IRACActivity.class);
								intentAC.putExtra("device", deviceModel);
								intentAC.putExtra("parent", model);
							}
							startActivity(intentAC);
							break;
						case "pj":
							Intent intent_PJ = new Intent(mCurrentActivity, IRPJActivity.class);
							intent_PJ.putExtra("device", deviceModel);
							intent_PJ.putExtra("parent", model);
							startActivity(intent_PJ);
							break;
						case "DVD":
							Intent intent_DVD = new Intent(mCurrentActivity, IRDVDActivity.class);
							intent_DVD.putExtra("device", deviceModel);
							intent_DVD.putExtra("parent", model);
							startActivity(intent_DVD);
							break;
						case "CustomDev":
							Intent customIntent = new Intent(mCurrentActivity, CustomDeviceSettingActivity.class);
							customIntent.putExtra("device", deviceModel);
							customIntent.putExtra("parent", model);
							startActivity(customIntent);
							break;
						case "BMusic":// 背景音乐
							Intent musicIntent = new Intent(mCurrentActivity, DataTransportBGMusicActivity.class);
							musicIntent.putExtra("device", deviceModel);
							musicIntent.putExtra("parent", model);
							startActivity(musicIntent);
							break;
						}
					}
				}

			}

		});
	}

	private void initListData() {
		deviceModelList = new ArrayList<DeviceModel>();
		// Loads the children of this module by product type; a null or empty result shows the
		// not-found view and clears the adapter.
		deviceModelList = deviceService.getDeviceListByProType(db, model);
		if (deviceModelList != null && deviceModelList.size() > 0) {
			ll_no_find.setVisibility(View.GONE);
			adapter.clearAndAddAll(deviceModelList);
			adapter.notifyDataSetInvalidated();
		} else {
			ll_no_find.setVisibility(View.VISIBLE);
			deviceModelList = new ArrayList<DeviceModel>();
			adapter.clearAndAddAll(deviceModelList);
			adapter.notifyDataSetInvalidated();
		}
	}

	@Override
	protected void onResume() {
		// Reloading before super lets changes made on child screens show when the user comes back.
		initListData();
		super.onResume();
	}

	/**
	 * xUtils binds these four view ids to this method, so a new button needs its id added here as
	 * well as a case below.
	 */
	@Event(value = { R.id.press_back, R.id.btn_add, R.id.param_setting, R.id.txt_delete })
	private void onClick(View v) throws JSONException {
		switch (v.getId()) {
		case R.id.press_back:// 返回
			finishActivity();
			break;
		case R.id.btn_add:// 添加设备
			addNewDevice();
			break;
		case R.id.param_setting:// 数据透传通信模块参数设置
			paramSetting();
			break;
		case R.id.txt_delete:// 删除此设备
			deleteThisDevice();
			break;

		}
	}

	/**
	 * Asks for confirmation first; choosing no only closes the box and sends nothing.
	 */
	private void deleteThisDevice() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.delete_device);
		builder.setMessage(R.string.msg_whether_delete_this_datatransport_device);// 提示信息
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				try {
					// isDelete is set before the timer starts, so a timeout after a delete only
					// shows the overtime toast.
					isDelete = true;
					addCallTimer(); // 开启定时器
					dialog.show();
					deviceService.cmd_gateway_device_del(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken,
							model.getDevice_id());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton(R.string.no, null);
		builder.create().show();
	}

	/**
	 * 通信模块参数设置
	 * 
	 * @throws JSONException
	 */
	private void paramSetting() throws JSONException {
		// 发送获取参数的指令
		dialog.show();
		// Clearing isDelete makes a timeout on this query open the dialog with default values,
		// unless a set has already been sent.
		isDelete = false;
		addCallTimer(); // 开启定时器
		deviceService.cmd_gateway_baud_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken,
				model.getDevice_id());
	}

	private void addNewDevice() {
		Intent intent = new Intent(this, AddNewDeviceActivity.class);
		intent.putExtra("device", model);
		// Request code 335 is matched with result code 336 in onActivityResult.
		startActivityForResult(intent, 335);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Appends the returned device without reloading from the database; the not-found view is
		// left as it was.
		if (requestCode == 335 && resultCode == 336) {
			DeviceModel model = (DeviceModel) data.getSerializableExtra("device");
			if (model != null) {
				adapter.add(model);
				adapter.notifyDataSetInvalidated();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Parity codes 0, 1 and 2 map to none, odd and even; any other code leaves the layout's own
	 * text. Data bits are always shown as 8.
	 */
	private void showBaudSetDialog(String baud, int parity_bit, int stop_bit) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mCurrentActivity);
		View view = LayoutInflater.from(mCurrentActivity).inflate(R.layout.baud_set_dialog_layout, null);
		TextView txt_baud = view.findViewById(R.id.txt_baud);// 波特率
		TextView txt_parity_bit = view.findViewById(R.id.txt_parity_bit);// 校验位
		TextView txt_bit = view.findViewById(R.id.txt_bit);// 数据位
		TextView txt_stop_bit = view.findViewById(R.id.txt_stop_bit);// 停止位
		Button btn_calcel = view.findViewById(R.id.btn_cancel);
		Button btn_confirm = view.findViewById(R.id.btn_confirm);

		txt_baud.setText(baud);
		if (parity_bit == 0) {
			txt_parity_bit.setText(R.string.no_check);
		} else if (parity_bit == 1) {
			txt_parity_bit.setText(R.string.odd_check);
		} else if (parity_bit == 2) {
			txt_parity_bit.setText(R.string.even_check);
		}
		txt_bit.setText("8bit");
		txt_stop_bit.setText(stop_bit + "bit");

		// 波特率选择对话框
		txt_baud.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Picking a value only changes the text; nothing is sent until confirm.
				String baudRoot[] = { "300", "600", "900", "1200", "2400", "4800", "9600", "14400", "19200", "28800",
						"38400", "50000", "57600", "76800", "100000", "115200" };
				selectBaud(txt_baud, baudRoot);
			}
		});

		// 校验位
		txt_parity_bit.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String parityRoot[] = { getString(R.string.no_check), getString(R.string.odd_check),
						getString(R.string.even_check) };
				selectBaud(txt_parity_bit, parityRoot);
			}
		});

		// 停止位
		txt_stop_bit.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String stopBitRoot[] = { "1bit", "2bit" };
				selectBaud(txt_stop_bit, stopBitRoot);
			}
		});

		btn_calcel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		btn_confirm.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Command arguments in order: device id, baud text, parity code and stop bits.
				Object[] objects = new Object[4];
				objects[0] = model.getDevice_id();
				String baud = txt_baud.getText().toString().trim();
				objects[1] = baud;
				String parity = txt_parity_bit.getText().toString().trim();
				int parity_bit = 0;
				// Parity is read back by comparing the label to the same strings used to show it,
				// so "odd" gives 1.
				if (parity.equals(getString(R.string.no_check))) {
					parity_bit = 0;
				} else if (parity.equals(getString(R.string.odd_check))) {
					parity_bit = 1;
				} else if (parity.equals(getString(R.string.even_check))) {
					parity_bit = 2;
				}
				objects[2] = parity_bit;
				// Reads the first character of the stop-bit label, so "2bit" gives 2.
				objects[3] = Integer.parseInt(txt_stop_bit.getText().toString().substring(0, 1));

				dialog.show();
				addCallTimer(); // 开启定时器
				// isEdit is set after the timer is started, and it is never cleared.
				isEdit = true;
				try {
					// 发送设置参数的指令
					deviceService.cmd_gateway_baud_set(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), token,
							objects);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		builder.setCancelable(false);// 触摸屏幕和按返回键对话框都不消失
		builder.setView(view);
		// mDialog is kept so the cancel button and a what-3 reply can close this dialog.
		mDialog = builder.show();
	}

	/**
	 * 选择波特率
	 * 
	 * @param view
	 */
	private void selectBaud(final TextView view, String[] roots) {
		// Serves all three pickers, not just baud; the popup is offset 40 pixels beyond the view's
		// width, and the chosen name replaces the view's text.
		PopupMenuUtil popupMenuUtil = new PopupMenuUtil(roots);
		popupMenuUtil.showRootMenu(view.getWidth() + 40, 0, this, view, new MenuSelectedCallBack() {

			@Override
			public void getSelectedMenu(String name) {
				view.setText(name);
			}
		});
	}

	private boolean isEdit = false;
	private boolean isDelete = false;

	/**
	 * Created on the main thread, so timer messages posted from the background thread are handled
	 * on the UI thread; within this class only what 1 is ever sent.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 定时器
				dialog.dismiss();

				// isEdit is false until a parameter set has been sent. A query timeout before that
				// opens the dialog with defaults (115200, no parity, 1 stop bit); a delete timeout
				// only shows the overtime toast. Once isEdit is true it stays true for this
				// activity, so every later timeout only shows the overtime toast.
				if (!isEdit && !isDelete) {
					showToast(R.string.toast_show_defalut_configure);
					showBaudSetDialog("115200", 0, 1);
				} else {
					showToast(R.string.toast_response_overtime);
				}
				break;
			// Reply to the parameter query: the loading dialog and timer are always stopped, but
			// the dialog opens only when the reply's device_id matches this module.
			case 2:
				dialog.dismiss();
				removeCallTimer();
				int device_id;
				String baud;
				int parity_bit;
				int stop_bit;
				Bundle bundle = msg.getData();
				if (bundle != null) {
					device_id = bundle.getInt("device_id");
					baud = bundle.getString("baud");
					parity_bit = bundle.getInt("parity_bit");
					stop_bit = bundle.getInt("stop_bit");
					// 判断是否是点击的模块
					if (device_id == model.getDevice_id()) {
						showBaudSetDialog(baud, parity_bit, stop_bit);
					}
				}
				break;
			case 3:
				// arg1 of 0 marks a completed set: the loading dialog, timer and parameter dialog
				// all close. Any other value leaves the timer running, so the overtime toast
				// follows after 8 seconds.
				int curent_device_id = msg.arg1;
				if (curent_device_id == 0) {
					dialog.dismiss();
					removeCallTimer();
					mDialog.dismiss();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	private Timer mCallTimer;

	/**
	 * 开启计时器，如果8秒内收不到网关应答，则认为通信超时
	 */
	public void addCallTimer() {
		// A one-shot timer that posts what 1 after 8000 ms unless removeCallTimer cancels it
		// first.
		mCallTimer = new Timer();
		mCallTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				// mHandler is null after onDestroy, so a timer that fires late posts nothing.
				if (mHandler != null){
					mHandler.sendMessage(msg);
				}
			}
		}, 8 * 1000);
	}

	/**
	 * 关闭计时器
	 */
	public void removeCallTimer() {
		// Safe to call when no timer is running; clearing the field keeps a second call from
		// cancelling again.
		if (mCallTimer != null) {
			mCallTimer.cancel();
			mCallTimer = null;
		}
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled and queued messages are dropped before the handler is released,
		// so no timeout reaches a destroyed screen.
		removeCallTimer();
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		setContentView(R.layout.view_null);
		super.onDestroy();
	}
}
