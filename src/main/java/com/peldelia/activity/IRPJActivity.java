/*
 * Runs a remote-control screen for one infrared device, with fixed keys for power, OK, arrows,
 * volume, page, zoom, back and menu, in one of two modes. Control mode only sends commands; edit
 * mode can also learn keys and save them. Startup reads the intent, starts an 8-second timeout and
 * asks the gateway for the device's command list; replies and the timeout arrive as messages on
 * mHandler, keyed by what. The handler merges the reply with the built-in key set in the static
 * cmdList, and refreshGridLayout puts each command in a button's tag. Button clicks read that tag
 * back to learn or send the command; confirm saves learned keys when isEdit is set.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.DeviceState;
import com.peldelia.bean.RoomDeviceSort;
import com.peldelia.constants.BwIRKeyData;
import com.peldelia.dao.IControlMgmtDao;
import com.peldelia.daoImpl.ControlMgmtDao;
import com.peldelia.serviceImpl.DeviceMgmtService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_irpj)
public class IRPJActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.theme)
	private TextView theme;
	@ViewInject(R.id.start_study)
	private Button startStudy;
	@ViewInject(R.id.stop_study)
	private Button stopStudy;

	@ViewInject(R.id.turn_on)
	private ImageButton btnOn;
	@ViewInject(R.id.turn_off)
	private ImageButton btnOff;
	@ViewInject(R.id.btn_ok)
	private ImageButton btnOk;
	@ViewInject(R.id.btn_up)
	private ImageButton btnUp;
	@ViewInject(R.id.btn_down)
	private ImageButton btnDown;
	@ViewInject(R.id.btn_left)
	private ImageButton btnLeft;
	@ViewInject(R.id.btn_right)
	private ImageButton btnRight;
	@ViewInject(R.id.btn_up_page)
	private Button btnUpPage;
	@ViewInject(R.id.btn_next_page)
	private Button btnDownPage;
	@ViewInject(R.id.btn_to_max)
	private ImageButton btnToMax;
	@ViewInject(R.id.btn_to_min)
	private ImageButton btnToMin;
	@ViewInject(R.id.btn_sound_up)
	private ImageButton btnSoundUp;
	@ViewInject(R.id.btn_sound_down)
	private ImageButton btnSoundDown;
	@ViewInject(R.id.btn_more)
	private ImageButton btnMore;
	@ViewInject(R.id.btn_back)
	private ImageButton btnBack;
	@ViewInject(R.id.btn_menu)
	private ImageButton btnMenu;
	@ViewInject(R.id.btn_no_sound)
	private ImageButton btnNoSound;

	@ViewInject(R.id.btn_confirm)
	private FrameLayout confirm;
	@ViewInject(R.id.press_back)
	private FrameLayout press_back;
	@ViewInject(R.id.ll_study)
	private LinearLayout llStudy;

	/**
	 * Sends the learn and control requests; their replies come back to mHandler as what 2 and 200.
	 */
	private IControlMgmtDao controlService = new ControlMgmtDao();
	/**
	 * True while the learn toggle is on; it makes key presses learn instead of sending.
	 */
	private boolean isStudy = false;
	/**
	 * Static, so other screens can reach the list through getCmdList; onCreate clears it, and the
	 * handler later replaces it with a new list object.
	 */
	private static List<DeviceModelCMDList> cmdList = new ArrayList<>();
	/**
	 * Set once any key is learned; saveDeviceKeyInfo uploads only when it is true. onCreate does
	 * not reset it.
	 */
	public static boolean isEdit = false;
	/**
	 * Taken from the intent extra; in control mode the learn row and confirm button are hidden,
	 * and no "+" placeholder entry is added to the list.
	 */
	public static boolean isControl = false;
	/**
	 * One pending timeout at a time; addCallTimer replaces it and removeCallTimer cancels it.
	 */
	private Timer mCallTimer;
	private LoadingDialog dialog;
	/**
	 * Set when the first query finishes, by its last page or by the timeout, so the default keys
	 * are applied only once.
	 */
	private boolean cmdQueryDone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must be injected before initView, because it reads and changes the annotated
		// fields.
		x.view().inject(this);
		cmdList.clear();
		try {
			initView();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called only after the first command list has been handled, so no key works until then. Keys
	 * without a tag do nothing in onClick.
	 */
	private void addClickListener() {
		btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mCurrentActivity, PJMoreKeyActivity.class);
				// Passes the shared list, the device and the current learn flag to the extra-keys
				// screen, with request code 706.
				intent.putExtra("cmdList", (Serializable) cmdList);
				intent.putExtra("device", model);
				intent.putExtra("isStudy", isStudy);
				startActivityForResult(intent, 706);
			}
		});
		startStudy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The learn toggle works only for "IR" products; for other types this click does
				// nothing. The label turns red while learning.
				if (parent.getProduct_type().equals("IR")) {
					if(isStudy){
						startStudy.setText(R.string.ir_learn);
						startStudy.setTextColor(getResources().getColor(R.color.white));
						isStudy = false;
					}else{
						startStudy.setText(R.string.ir_learning);
						startStudy.setTextColor(getResources().getColor(R.color.red));
						isStudy = true;
					}

				}
			}
		});
		stopStudy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forces learning off for "IR" products, whatever the toggle showed.
				if (parent.getProduct_type().equals("IR")) {
					startStudy.setText(R.string.ir_learn);
					startStudy.setTextColor(getResources().getColor(R.color.white));
					isStudy = false;
				}
			}
		});
		btnOn.setOnClickListener(this);
		btnOff.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnUp.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnDownPage.setOnClickListener(this);
		btnDown.setOnClickListener(this);
		btnUpPage.setOnClickListener(this);
		btnToMin.setOnClickListener(this);
		btnToMax.setOnClickListener(this);
		btnSoundDown.setOnClickListener(this);
		btnSoundUp.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnMenu.setOnClickListener(this);
		btnNoSound.setOnClickListener(this);
	}

	/**
	 * Recreates the list only if it is null; otherwise it returns the live static list itself, not
	 * a copy.
	 */
	public static List<DeviceModelCMDList> getCmdList() {
		if (cmdList == null) {
			cmdList = new ArrayList<>();
		}
		return cmdList;
	}

	private DeviceMgmtService service;
	private DeviceModel model;
	/**
	 * Owning product; its product type decides the learn-row labels and whether the learn buttons
	 * respond.
	 */
	private DeviceModel parent;
	/**
	 * In control mode the device comes from the RoomDeviceSort extra, and only its id and name are
	 * copied into a new DeviceModel. In edit mode the "device" extra is used as it is.
	 */
	private void initView() throws JSONException {
		isControl = getIntent().getBooleanExtra("isControl",false);
		model = (DeviceModel)getIntent().getSerializableExtra("device");
		parent = (DeviceModel)getIntent().getSerializableExtra("parent");
		if(isControl){
			llStudy.setVisibility(View.GONE);
			RoomDeviceSort sort = (RoomDeviceSort) getIntent().getParcelableExtra("deviceSort");
			theme.setText(sort.getDeviceSort());
			model = new DeviceModel();
			model.setDevice_id(sort.getDeviceId());
			model.setDevice_name(sort.getDeviceSort());
			confirm.setVisibility(View.GONE);
		}else{
			// Product types other than "IR" and "Data Transport" keep the layout's default labels.
			if(parent.getProduct_type().equals("IR")){
				startStudy.setText(R.string.ir_learn);
				stopStudy.setText(R.string.stop_ir_learn);
			}else if(parent.getProduct_type().equals("Data Transport")){
				startStudy.setText(R.string.clear_cmd);
				stopStudy.setText(R.string.import_cmd);
			}
			theme.setText(model.getDevice_name());
		}
		service = new DeviceMgmtService();
		dialog = new LoadingDialog(this,R.layout.view_tips_loading);
		dialog.setCanceledOnTouchOutside(false);
		// The timer starts before the query, so if no last page arrives within 8 seconds, what 1
		// loads the default keys.
		addCallTimer();
		dialog.show();
		// Replies arrive as one or more what 0 messages, and arg2 == 1 marks the last one.
		service.cmd_gateway_device_cmd_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), token,
				model.getDevice_id());
	}

	/**
	 * Only indexes 1..30 reach setButtonData, and it maps just 1..16, so other entries stay in the
	 * list but get no button.
	 */
	private void refreshGridLayout(List<DeviceModelCMDList> cmdList) {
		for(DeviceModelCMDList d : cmdList){
			// The "+" placeholder is forced to index 0 so the range check below skips it.
			if(d.getName().equals("+")){
				d.setCmdIndex(0);
			}
			if(d.getCmdIndex() <= 30 && d.getCmdIndex() > 0){
				setButtonData(d);
			}
		}
	}

	/**
	 * In learn mode the key is sent for learning whether or not it was learned before. Otherwise
	 * it is sent only if learned (isstudy 1); isstudy 0 shows a toast, and any other value does
	 * nothing.
	 */
	private void sendStudyOrControlCmd(DeviceModelCMDList cmd){
		try{
			if(isStudy){
				dialog = new LoadingDialog(this,R.layout.view_tips_loading);
				dialog.setMessage("学习中...");
				dialog.show();
				controlService.cmd_ir_learn(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), token, cmd);
			}else{
				if(cmd.getIsstudy() == 0){
					showToast(R.string.toast_button_no_study);
				}else if(cmd.getIsstudy() == 1){
					// The control payload names the key by name and index, e.g. {"name": ...,
					// "index": 4} for the up key, wrapped in a DeviceState with the command's
					// device id.
					JSONObject json = new JSONObject();
					json.put("name", cmd.getName());
					json.put("index",cmd.getCmdIndex());
					DeviceState state = new DeviceState();
					state.setDeviceStatus(json);
					state.setDeviceId(cmd.getDeviceId());
					dialog = new LoadingDialog(this, R.layout.view_tips_loading);
					dialog.setMessage("控制中...");
					dialog.show();
					// Only control requests start a timeout here; learn requests do not.
					addCallTimer();
					controlService.cmd_device_control(
							MsgTool.buildMsgId(),userTel, config.getCurrentSn(), token, state);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The tag links the button to its command for onClick. The background shows learned (isstudy
	 * 1) or not-learned art; page buttons use colours instead of icons.
	 */
	private void setButtonData(DeviceModelCMDList d) {
		switch (d.getCmdIndex()){
			case 1:
				btnOn.setTag(d);
				if(d.getIsstudy() == 1){
					btnOn.setBackgroundResource(R.drawable.on_selector);
				}else{
					btnOn.setBackgroundResource(R.drawable.on_no_selector);
				}
				break;
			case 2:
				btnOff.setTag(d);
				if(d.getIsstudy() == 1){
					btnOff.setBackgroundResource(R.drawable.off_selector);
				}else{
					btnOff.setBackgroundResource(R.drawable.off_no_selector);
				}
				break;
			case 3:
				btnOk.setTag(d);
				if(d.getIsstudy() == 1){
					btnOk.setBackgroundResource(R.drawable.ok_selector);
				}else{
					btnOk.setBackgroundResource(R.drawable.ok_no_selector);
				}
				break;
			case 4:
				btnUp.setTag(d);
				if(d.getIsstudy() == 1){
					btnUp.setBackgroundResource(R.drawable.up_selector);
				}else{
					btnUp.setBackgroundResource(R.drawable.up_no_selector);
				}
				break;
			case 5:
				btnDown.setTag(d);
				if(d.getIsstudy() == 1){
					btnDown.setBackgroundResource(R.drawable.down_selector);
				}else{
					btnDown.setBackgroundResource(R.drawable.down_no_selector);
				}
				break;
			case 6:
				btnLeft.setTag(d);
				if(d.getIsstudy() == 1){
					btnLeft.setBackgroundResource(R.drawable.left_selector);
				}else{
					btnLeft.setBackgroundResource(R.drawable.left_no_selector);
				}
				break;
			case 7:
				btnRight.setTag(d);
				if(d.getIsstudy() == 1){
					btnRight.setBackgroundResource(R.drawable.right_selector);
				}else{
					btnRight.setBackgroundResource(R.drawable.right_no_selector);
				}
				break;
			case 8:
				btnUpPage.setTag(d);
				if(d.getIsstudy() == 1){
					btnUpPage.setBackgroundResource(R.drawable.slc_btn_green_white);
					btnUpPage.setTextColor(getResources().getColor(R.color.btn_text_color));
				}else{
					btnUpPage.setBackgroundResource(R.drawable.slc_btn_green_gray);
					btnUpPage.setTextColor(getResources().getColor(R.color.btn_text_color_gray_white));
				}
				break;
			case 9:
				btnToMax.setTag(d);
				if(d.getIsstudy() == 1){
					btnToMax.setBackgroundResource(R.drawable.max_selector);
				}else{
					btnToMax.setBackgroundResource(R.drawable.max_no_selector);
				}
				break;
			case 10:
				btnDownPage.setTag(d);
				if(d.getIsstudy() == 1){
					btnDownPage.setBackgroundResource(R.drawable.slc_btn_green_white);
					btnDownPage.setTextColor(getResources().getColor(R.color.btn_text_color));
				}else{
					btnDownPage.setBackgroundResource(R.drawable.slc_btn_green_gray);
					btnDownPage.setTextColor(getResources().getColor(R.color.btn_text_color_gray_white));
				}
				break;
			case 11:
				btnToMin.setTag(d);
				if(d.getIsstudy() == 1){
					btnToMin.setBackgroundResource(R.drawable.min_selector);
				}else{
					btnToMin.setBackgroundResource(R.drawable.min_no_selector);
				}
				break;
			case 12:
				btnSoundUp.setTag(d);
				if(d.getIsstudy() == 1){
					btnSoundUp.setBackgroundResource(R.drawable.sound_up_selector);
				}else{
					btnSoundUp.setBackgroundResource(R.drawable.sound_up_no_selector);
				}
				break;
			case 13:
				btnSoundDown.setTag(d);
				if(d.getIsstudy() == 1){
					btnSoundDown.setBackgroundResource(R.drawable.sound_down_selector);
				}else{
					btnSoundDown.setBackgroundResource(R.drawable.sound_down_no_selector);
				}
				break;
			case 14:
				btnBack.setTag(d);
				if(d.getIsstudy() == 1){
					btnBack.setBackgroundResource(R.drawable.back_selector);
				}else{
					btnBack.setBackgroundResource(R.drawable.back_no_selector);
				}
				break;
			case 15:
				btnNoSound.setTag(d);
				if(d.getIsstudy() == 1){
					btnNoSound.setBackgroundResource(R.drawable.no_sound_selector);
				}else{
					btnNoSound.setBackgroundResource(R.drawable.no_sound_no_selector);
				}
				break;
			case 16:
				btnMenu.setTag(d);
				if(d.getIsstudy() == 1){
					btnMenu.setBackgroundResource(R.drawable.menu_selector);
				}else{
					btnMenu.setBackgroundResource(R.drawable.menu_no_selector);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Bound by xUtils to the confirm and back views, not through setOnClickListener.
	 */
	@Event({R.id.btn_confirm,R.id.press_back})
	private void click(View view) throws JSONException {
		switch (view.getId()) {
			case R.id.btn_confirm:
				saveDeviceKeyInfo();
				break;
			case R.id.press_back:
				finishActivity();
				break;
		}
	}

	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				// Query reply: arg1 is the status (0 for success), arg2 is 1 on the last page, and
				// obj is a page of commands.
				case 0:
					int status = msg.arg1;
					int end = msg.arg2;
					if (status == 0) {
						List<DeviceModelCMDList> list = (List<DeviceModelCMDList>) msg.obj;
						for(DeviceModelCMDList d : list){
							// Pages may hold other devices' commands, so only entries whose id
							// matches this device are added.
							if(d.getDeviceId().intValue() == model.getDevice_id()){
								cmdList.add(d);
							}
						}
						if (end == 1) {
							cmdQueryDone = true;
							dialog.dismiss();
							removeCallTimer();
							// The stored rows are the server's filtered list, before any defaults
							// or placeholder are added.
							service.insertDeviceCmdInfo(db, cmdList);
							// An empty reply falls back to the built-in key set, stamped with this
							// device's id.
							if(cmdList == null || cmdList.size() == 0){
								cmdList = BwIRKeyData.getIRPJKeyData();
								for(DeviceModelCMDList d : cmdList){
									d.setDeviceId(model.getDevice_id());
								}
								if(!isControl){
									DeviceModelCMDList cmd = new DeviceModelCMDList();
									cmd.setDeviceId(model.getDevice_id());
									cmd.setName("+");
									cmd.setCmdIndex(0);
									cmdList.add(cmd);
								}
								refreshGridLayout(cmdList);
								addClickListener();
							}else{
                                // If the last entry is already "+", the list is used unchanged and
                                // only the listeners are attached.
                                if(!cmdList.get(cmdList.size() -1).getName().equals("+")) {
                                    List<DeviceModelCMDList> cmdLists = BwIRKeyData.getIRPJKeyData();
                                    //对比cmdList和cmdLists,找出非01-30范围的添加到list，再覆盖cmdList
                                    for (int i = 0; i < cmdList.size(); i++) {
                                        DeviceModelCMDList ok = cmdList.get(i);
                                        // Example: server entries index 3 (isstudy 1) and index 40
                                        // mark default key 3 as learned and append the index-40
                                        // entry to the defaults. Default entries get this device
                                        // id only inside this loop.
                                        if (ok.getCmdIndex() <= 30 && ok.getCmdIndex() > 0) {
                                            for (int j = 0; j < cmdLists.size(); j++) {
                                                DeviceModelCMDList d = cmdLists.get(j);
                                                d.setDeviceId(model.getDevice_id());
                                                if (ok.getCmdIndex().equals(d.getCmdIndex())) {
                                                    d.setIsstudy(ok.getIsstudy());
                                                }
                                            }
                                        } else {
                                            cmdLists.add(ok);
                                        }
                                    }
                                    // The merged defaults become the shared list, so the default
                                    // key order comes first.
                                    cmdList = cmdLists;
                                    if (!isControl) {
                                        DeviceModelCMDList cmd = new DeviceModelCMDList();
                                        cmd.setDeviceId(model.getDevice_id());
                                        cmd.setName("+");
                                        cmd.setCmdIndex(0);
                                        cmdList.add(cmd);
                                    }
                                    refreshGridLayout(cmdList);
                                }
                                addClickListener();
							}
						}
					}
					break;
				// Save reply: on success the returned commands, if any, are stored and the screen
				// closes; on failure it stays open with a toast.
				case 3:
					if (msg.arg1 == 0) {
						List<DeviceModelCMDList> list = (List<DeviceModelCMDList>) msg.obj;
						if (list != null && list.size() > 0) {
							service.insertDeviceCmdInfo(db, list);
						}
						removeCallTimer();
						dialog.dismiss();
						finishActivity();
					}else{
						removeCallTimer();
						showToast(R.string.toast_save_failed);
					}
					break;
				// Timeout from addCallTimer: if the initial query has not finished, the list is
				// replaced by the default keys for this device, with "+" in edit mode.
				case 1:
					showToast(R.string.toast_operat_overtime);
					dialog.dismiss();
					// After a normal query this flag is already set, so timeouts from control or
					// save requests only show the toast and close the dialog.
					if (!cmdQueryDone) {
						cmdQueryDone = true;
						cmdList = BwIRKeyData.getIRPJKeyData();
						for(DeviceModelCMDList d : cmdList){
							d.setDeviceId(model.getDevice_id());
						}
						if(!isControl){
							DeviceModelCMDList cmd = new DeviceModelCMDList();
							cmd.setDeviceId(model.getDevice_id());
							cmd.setName("+");
							cmd.setCmdIndex(0);
							cmdList.add(cmd);
						}
						refreshGridLayout(cmdList);
						addClickListener();
					}
					break;
				// Control reply: arg1 0 is success; either way the timeout stops and the dialog
				// closes.
				case 200:
					int s = msg.arg1;
					if(s == 0){
						removeCallTimer();
						dialog.dismiss();
					}else{
						removeCallTimer();
						dialog.dismiss();
						showToast(R.string.toast_control_failed);
					}
					break;
				case 2:
					if (msg.arg1 == 0) {
						DeviceModelCMDList modelCMDList = (DeviceModelCMDList) msg.obj;
						if(modelCMDList != null){
							for(DeviceModelCMDList d : cmdList){
								// A learned key is matched by both device id and index; every
								// match is marked learned and shows a toast.
								if(modelCMDList.getDeviceId().equals(d.getDeviceId()) &&
										modelCMDList.getCmdIndex().equals(d.getCmdIndex())){
									d.setIsstudy(1);
									showToast(R.string.toast_study_success);
								}
							}
							// Any successful learn reply enables saving on confirm, and the redraw
							// shows the learned art.
							isEdit = true;
							refreshGridLayout(cmdList);
						}
					}else{
						showToast(R.string.toast_study_failed);
					}
					removeCallTimer();
					dialog.dismiss();
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Shared by the 16 key buttons; the tag set by setButtonData supplies the command.
	 */
	@Override
	public void onClick(View v) {
		DeviceModelCMDList cmd = (DeviceModelCMDList) v.getTag();
		if(cmd != null){
			sendStudyOrControlCmd(cmd);
		}
	}

	/**
	 * Changes the shared list in place by removing "+" and index-0 entries. It uploads the
	 * out-of-range entries and the learned in-range ones. Example: [1 learned, 2 not learned, 40,
	 * "+"] uploads [1, 40] and leaves [1, 2, 40]. Without edits it just closes.
	 */
	private void saveDeviceKeyInfo() throws JSONException {
		List<DeviceModelCMDList> list = new ArrayList<>();
		if(isEdit) {
			for (int i = 0; i < cmdList.size(); i++) {
				DeviceModelCMDList cmd = cmdList.get(i);
				if(cmd.getName().equals("+") || cmd.getCmdIndex() == 0){
					cmdList.remove(cmd);
					// Steps back because the removal shifts the next entry into slot i.
					i -- ;
				}else if(cmd.getCmdIndex() > 30 || cmd.getCmdIndex() <= 0){
					list.add(cmd);
				}else if(cmd.getIsstudy() == 1){
					list.add(cmd);
				}
			}
			dialog = new LoadingDialog(this,R.layout.view_tips_loading);
			// The save reply is what 3; if none comes within 8 seconds, what 1 shows the timeout
			// toast.
			addCallTimer();
			service.cmd_gateway_device_edit_ir_data_transport(
					MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken,
					model, list);
		}else{
			finishActivity();
		}
	}

	/**
	 * Cancels any earlier timer first, then posts what 1 from the timer thread after 8000 ms;
	 * mHandler runs it on the thread it was created on.
	 */
	public void addCallTimer(){
		removeCallTimer();
		mCallTimer = new Timer();
		mCallTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				// onDestroy sets mHandler to null, so a task that is already running skips the
				// send.
				if (mHandler != null){
					mHandler.sendMessage(msg);
				}
			}
		}, 8000);
	}

	/**
	 * Setting the field to null makes repeated calls do nothing.
	 */
	public void removeCallTimer(){
		if (mCallTimer != null){
			mCallTimer.cancel();
			mCallTimer = null;
		}
	}

	/**
	 * The timer is cancelled and queued messages are dropped before mHandler is cleared, so no
	 * timeout reaches this closed screen.
	 */
	@Override
	protected void onDestroy() {
		removeCallTimer();
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		setContentView(R.layout.view_null);
		super.onDestroy();
	}
}
