/*
 * Shows the extra keys of an IR television remote as a grid and lets the user learn, send, rename,
 * delete or add them. The key list is the object returned by IRTelevisionActivity.getCmdList().
 * Every change here edits that shared list in place and sets IRTelevisionActivity.isEdit.
 * refreshListData rebuilds the grid after each change, and a key press goes through
 * sendStudyOrControlCmd: a learn command when the isStudy extra is true, a control command
 * otherwise. Replies and the 8-second timeout arrive at mHandler, which updates key state and
 * closes the loading dialog.
 */
package com.peldelia.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.DeviceState;
import com.peldelia.dao.IControlMgmtDao;
import com.peldelia.daoImpl.ControlMgmtDao;
import com.peldelia.utils.CheckInput;
import com.peldelia.utils.IRIndexUtil;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_tvmore_key)
public class TVMoreKeyActivity extends BaseActivity {
	
	@ViewInject(R.id.press_back)
	private FrameLayout press_back;
	
	@ViewInject(R.id.theme)
	private TextView theme;

	@ViewInject(R.id.grid_layout)
	private GridLayout gridLayout;

	private IControlMgmtDao controlService = new ControlMgmtDao();
	
	private DeviceModel model;

	/**
	 * The same list object IRTelevisionActivity holds, so additions, removals and renames here are
	 * visible there.
	 */
	private List<DeviceModelCMDList> cmdList;
	
	private Timer mCallTimer;

	private LoadingDialog dialog;

	/**
	 * Read from the "isStudy" extra in init; true makes key presses send learn commands instead of
	 * control commands.
	 */
	private boolean isStudy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		init();
	}
	
	private void init(){
		model = (DeviceModel) getIntent().getSerializableExtra("device");
		isStudy = getIntent().getBooleanExtra("isStudy", false);
		cmdList = IRTelevisionActivity.getCmdList();
		// Without a command list, the title and grid stay empty.
		if(cmdList!=null){
			theme.setText(model.getDevice_name());
			refreshListData(cmdList);
		}
	}

	private void refreshListData(List<DeviceModelCMDList> cmdList) {
		// Cleared first because every change rebuilds all keys from cmdList.
		gridLayout.removeAllViewsInLayout();
		for (final DeviceModelCMDList d : cmdList) {
			// First pass: keys with index 17 to 23, styled by learned state, where each press
			// sends that key's command.
			if(d.getCmdIndex()>16&&d.getCmdIndex()<24){
				LinearLayout lin = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.grid_layout_key_item, null);
				final Button item = (Button) lin.findViewById(R.id.btn_key);
				item.setTag(d);
				setItemBgInfo(item);
				gridLayout.addView(lin);
				/**------------------点击事件------------------**/
				if(item.getTag().equals(d)){
					item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sendStudyOrControlCmd(d);
						}
					});
				}
			}
		}

		for (final DeviceModelCMDList d : cmdList) {
			// The second pass skips indexes 1 to 35, so it shows index 0 and everything above 35.
			// For example, index 36 appears here, index 20 appears only in the first pass, and
			// index 30 appears in neither.
			if(d.getCmdIndex()!=0&&d.getCmdIndex()<=35){
				continue;
			}
			LinearLayout lin = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.grid_layout_key_item, null);
			final Button item = (Button) lin.findViewById(R.id.btn_key);
			item.setTag(d);
			item.setText(d.getName());
			// The "+" entry is always drawn green as the add button.
			if(d.getName().equals("+")){
				item.setBackgroundResource(R.mipmap.btn_key);
				item.setTextColor(getResources().getColor(R.color.app_green));
			} else{
				item.setTextColor(getResources().getColor(R.color.divider));
			}

			gridLayout.addView(lin);
			/**------------------点击事件------------------**/
			if(item.getTag().equals(d)){
				final String name = d.getName();
				if(!d.getName().equals("+")){
					// Other keys are drawn green once learned (isstudy 1) and grey otherwise.
					if(d.getIsstudy()==1){
						item.setBackgroundResource(R.mipmap.btn_key);
						item.setTextColor(getResources().getColor(R.color.app_green));
					}else{
						item.setBackgroundResource(R.mipmap.btn_key_no);
						item.setTextColor(getResources().getColor(R.color.divider));
					}
				}
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(name.equals("+")){
							showAddDeviceKeyDialog();
						}else{
							// Reads the key from the tag, which holds the same object as d.
							sendStudyOrControlCmd((DeviceModelCMDList) item.getTag());
						}
					}
				});
				item.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Returning false for "+" leaves the long press unconsumed.
						if(name.equals("+")){
							return false;
						}else{
							// Editing opens only while IRTelevisionActivity.isControl is false;
							// the press is consumed either way, so no click follows it.
							if(!IRTelevisionActivity.isControl){
								showEditDeviceKeyDialog(d);
								return true;
							}else{
								return true;
							}
						}
		            }
				});
			}
		}
	}

	private void setItemBgInfo(Button item) {
		DeviceModelCMDList cmd = (DeviceModelCMDList) item.getTag();
		String name = cmd.getName();
		// Only isstudy 0 counts as unlearned; any other value is drawn as learned.
		if(cmd.getIsstudy()==0){
			item.setBackgroundResource(R.mipmap.btn_key_no);
			item.setTextColor(getResources().getColor(R.color.divider));
		}else{
			item.setBackgroundResource(R.mipmap.btn_key);
			item.setTextColor(getResources().getColor(R.color.app_green));
		}
		item.setText(name);
	}


	private void showEditDeviceKeyDialog(final DeviceModelCMDList cmd) {
		final Dialog dialog = new Dialog(TVMoreKeyActivity.this);
		dialog.show();
		// Transparent window background, so only the dialog layout's own shape shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		dialog.setContentView(R.layout.edit_ir_key_dialog);
		final EditText editName = (EditText) dialog.findViewById(R.id.edit_name);
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
		Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
		ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btn_close);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel button deletes the key from cmdList rather than only closing the
				// dialog, then rebuilds the grid and marks the list edited.
				cmdList.remove(cmd);
				dialog.dismiss();
				refreshListData(cmdList);
				IRTelevisionActivity.isEdit = true;
			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = editName.getText().toString();
				if(name.equals("")){
					showToast(R.string.toast_name_cannot_null);
				}else if(name.length()>6) {
					showToast(R.string.toast_length_cannot_over_6);
				}else{
					// compileExChar returning true sends the name to the special-character toast,
					// so this branch is the accepted case.
					if(!CheckInput.compileExChar(name)){
						for (DeviceModelCMDList d : cmdList) {
//								点击的不是同样的按键名选不能同名
							if(!d.getCmdIndex().equals(cmd.getCmdIndex())&&d.getName().equals(name)){
								showToast(R.string.toast_button_exist);
								dialog.dismiss();
								return;
							}
						}
						for (DeviceModelCMDList d : cmdList) {
							// Renames every entry sharing that index, not just the tapped object.
							if(d.getCmdIndex().equals(cmd.getCmdIndex())){
								d.setName(name);
							}
						}
						dialog.dismiss();
						refreshListData(cmdList);
						IRTelevisionActivity.isEdit = true;
					}else{
						showToast(R.string.toast_name_cannot_special_char);
						dialog.dismiss();
					}
				}
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void showAddDeviceKeyDialog() {
		final Dialog dialog = new Dialog(TVMoreKeyActivity.this);
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		dialog.setContentView(R.layout.dialog_device_key_edit);
		TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
		txt_title.setText(R.string.add_cmd_buttom);
		final EditText editName = (EditText) dialog.findViewById(R.id.edit_name);
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
		Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = editName.getText().toString().trim();
				checkAndAddDeviceKey(name,dialog);
			}
		});
	}
	/**--------------------检查键命名唯一性--------------------**/
	private void checkAndAddDeviceKey(String name,Dialog dialog) {
		// Same rules as renaming, except the name is trimmed first and checked against every key,
		// since the new key has no index yet.
		if(name.equals("")){
			showToast(R.string.toast_name_cannot_null);
		}else if(name.length()>6) {
			showToast(R.string.toast_length_cannot_over_6);
		}else{
			if(!CheckInput.compileExChar(name)){
				for (DeviceModelCMDList d : cmdList) {
					if(d.getName().equals(name)){
						showToast(R.string.toast_button_exist);
						dialog.dismiss();
						return;
					}
				}
				DeviceModelCMDList cmd = new DeviceModelCMDList();
				cmd.setName(name);
				cmd.setDeviceId(model.getDevice_id());
				// Only IR products get an index from IRIndexUtil and an unlearned state; other
				// types keep the entry's defaults.
				if(model.getProduct_type().equals("IR")){
					cmd.setIsstudy(0);
					cmd.setCmdIndex(IRIndexUtil.getIRIndex(cmdList));
				}
				// Inserts before the last entry: with 5 entries the new key goes to position 4 and
				// the old last entry moves to 5. cmdList must not be empty, since adding at -1
				// throws.
				cmdList.add(cmdList.size()-1,cmd);
				dialog.dismiss();
				refreshListData(cmdList);
				IRTelevisionActivity.isEdit = true;
			}else{
				showToast(R.string.toast_name_cannot_special_char);
				dialog.dismiss();
			}
		}
	}

	/**------------------发送命令，学习或者控制------------------**/
	private void sendStudyOrControlCmd(DeviceModelCMDList cmd){
		try {
			// Learn mode sends cmd_ir_learn for any key, learned or not; the reply comes to
			// mHandler as what 2.
			if(isStudy){ //处于学习状态下
				addCallTimer();
				dialog = new LoadingDialog(TVMoreKeyActivity.this, R.layout.view_tips_loading);
				dialog.setMessage("学习中...");
				dialog.show();
				controlService.cmd_ir_learn(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), token, cmd);

			}else{  //处于控制状态
				// Control mode sends only learned keys; isstudy values other than 0 or 1 do
				// nothing.
				if(cmd.getIsstudy()==0){
					showToast(R.string.toast_button_no_study);
				}else if(cmd.getIsstudy()==1){

					// The payload names the key and its index; for a key "A" at index 36 it is
					// {"name":"A","index":36}.
					JSONObject json = new JSONObject();
					json.put("name",cmd.getName());
					json.put("index",cmd.getCmdIndex());
					DeviceState state = new DeviceState();
					state.setDeviceStatus(json);
					state.setDeviceId(cmd.getDeviceId());
					dialog = new LoadingDialog(TVMoreKeyActivity.this, R.layout.view_tips_loading);
					dialog.setMessage("控制中...");
					dialog.show();
					addCallTimer();
					// The reply arrives at mHandler as what 200.
					controlService.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), token, state);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Event(R.id.press_back)
	private void click(View view){
		switch (view.getId()) {
		case R.id.press_back:
			finishActivity();
			break;
		default:
			break;
		}
	}


	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				/**--------------------部分小按键学习命令--------------------**/
				case 2:
					if(msg.arg1==0){
						DeviceModelCMDList modelCMDList = (DeviceModelCMDList) msg.obj;
						if(modelCMDList!=null){
							for (DeviceModelCMDList d : cmdList) {
								// Matches on both device ID and index, so a reply for another
								// device changes nothing; the success toast shows once per
								// matching entry.
								if(modelCMDList.getDeviceId().equals(d.getDeviceId())&&modelCMDList.getCmdIndex().equals(d.getCmdIndex())){
									d.setIsstudy(1);
									showToast(R.string.toast_study_success);
								}
							}
							IRTelevisionActivity.isEdit = true;
							refreshListData(cmdList);
						}
					}else{
						showToast(R.string.toast_study_failed);
					}
					// Runs on success and failure alike, ending the timeout and closing the
					// loading dialog.
					removeCallTimer();
					dialog.dismiss();
					break;

				/**--------------------控制命令响应--------------------**/
				case 200:
					int s = msg.arg1;
					// Both outcomes stop the timer and close the dialog; only a nonzero status
					// adds a failure toast.
					if(s==0){
						removeCallTimer();
						dialog.dismiss();
					}else{
						removeCallTimer();
						dialog.dismiss();
						showToast(R.string.toast_control_failed);
					}
					break;

				/**--------------------操作超时--------------------**/
				case 1:
					// Posted by the timer in addCallTimer after 8 seconds.
					showToast(R.string.toast_operat_overtime);
					dialog.dismiss();
					break;

				default:
					break;
			}
			super.handleMessage(msg);
		}
	};


	public void addCallTimer() {
		// Cancels any pending timer first, so only one timeout is live at a time.
		removeCallTimer();
		mCallTimer = new Timer();
		mCallTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				// mHandler becomes null in onDestroy, so a late timer sends nothing.
				if (mHandler != null) {
					mHandler.sendMessage(msg);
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
		// Drops queued replies and timeouts before nulling mHandler, so none touches the views
		// afterwards.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		setContentView(R.layout.view_null);
		super.onDestroy();
	}
}
