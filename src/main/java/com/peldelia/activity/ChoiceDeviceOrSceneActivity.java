/*
 * Lets the user pick devices and scenes, grouped by room, and returns the picked ones to the
 * caller as the activity result. Rooms come from the room service with an extra entry of id -1
 * appended; the first room is loaded at start and each room click reloads the lists. Devices of
 * some attributes and product types are filtered out, and when the isTimer or isLinkage extra is
 * set, devices and scenes already in the timer or linkage list from TimerInfoActivity or
 * LinkageInfoActivity are dropped too. What remains becomes one checkbox list of device entries
 * followed by scene entries.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.timerPageAdapter.DeviceAndSceneListAdapter;
import com.peldelia.adapter.userPageAdapter.RoomListAdapter;
import com.peldelia.bean.DeviceAndSceneModel;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.LinkageModelLink;
import com.peldelia.bean.Room;
import com.peldelia.bean.SceneModel;
import com.peldelia.bean.TimerModelContent;
import com.peldelia.service.IRoomService;
import com.peldelia.serviceImpl.RoomService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_choice_device_or_scene)
public class ChoiceDeviceOrSceneActivity extends BaseActivity {

	@ViewInject(R.id.chk_selectall)
	private CheckBox selectAll;
	@ViewInject(R.id.press_back)
	private FrameLayout press_back;
	@ViewInject(R.id.ll_device)
	private LinearLayout llDevice;
	@ViewInject(R.id.room_list)
	private ListView room_list;
	@ViewInject(R.id.btn_confirm)
	private FrameLayout confirm;
	@ViewInject(R.id.view_home_control)
	private TextView mControlBGView;
	@ViewInject(R.id.multichoiceList)
	private ListView multichoiceList;
	@ViewInject(R.id.theme)
	private TextView theme;

	private DeviceAndSceneListAdapter adapter;
	private RoomListAdapter roomListAdapter;
	/**
	 * Every query on this service passes the db field inherited from BaseActivity.
	 */
	private IRoomService roomService = new RoomService();

	/**
	 * Working list, reloaded for the current room and filtered in place before its entries are
	 * copied into mControlledList.
	 */
	private List<DeviceModel> roomDeviceList;
	/**
	 * Device entries (flag 0) followed by scene entries (flag 1) for the current room; it is
	 * handed to the adapter, and confirm reads items back by adapter position.
	 */
	List<DeviceAndSceneModel> mControlledList = new ArrayList<>();
	private List<SceneModel> mSceneList;
	/**
	 * A new all-false array sized to mControlledList is made each time the list is rebuilt and
	 * passed to the adapter with it.
	 */
	private boolean[] boos;// 用于标记哪一行是被选中状态
	
	/**
	 * The first room at start, then the last clicked one; -1 for the appended extra room.
	 */
	private int clickRoomId; 
	/**
	 * Read only when isTimer is true.
	 */
	private List<TimerModelContent> timerDeviceList ;
	/**
	 * Read only when isLink is true.
	 */
	private List<LinkageModelLink> modelLinks  ;
	private boolean isTimer;
	private boolean isLink;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before theme is used: the injected view fields are null until this runs.
		x.view().inject(this);
		theme.setText(R.string.select_device);
		initData();
	}

	/**
	 * Reads the mode flags and fills the room list. If rooms exist, it wires the room click, loads
	 * the first room directly (no click happens at start), then wires the row and select-all
	 * listeners. With no rooms, or a null list, the device area is hidden and the no_room layout
	 * shown.
	 */
	private void initData() {
		
		isTimer = getIntent().getBooleanExtra("isTimer", false);
		isLink = getIntent().getBooleanExtra("isLinkage", false);
		timerDeviceList = TimerInfoActivity.getTimerDevice();
		modelLinks = LinkageInfoActivity.getLinkageLinkList();
		
		roomListAdapter = new RoomListAdapter(this);

		room_list.setAdapter(roomListAdapter);

		 LinearLayout ILay = (LinearLayout) findViewById(R.id.no_room);
		List<Room> roomList = roomService.getAllRoom(db);
		// A null or empty list leaves clickRoomId at 0 and reaches the else branch below.
		if(roomList != null && roomList.size() > 0){
			clickRoomId = roomList.get(0).getId();
			roomListAdapter.setClickRoomId(clickRoomId);
			llDevice.setVisibility(View.VISIBLE);
			ILay.setVisibility(View.GONE);
		}
		if (roomList != null && !roomList.isEmpty()) {

			// Appended after the first room was chosen, so it is never the initial selection; its
			// id -1 goes to the same device and scene queries as real rooms.
			Room room = new Room();
			room.setName(getString(R.string.other));
			room.setId(-1);
			roomList.add(room);

			roomListAdapter.addAll(roomList);
			roomListAdapter.notifyDataSetInvalidated();

			// The click listener below reuses this one instance, which is set on multichoiceList
			// only after the first room is loaded.
			adapter = new DeviceAndSceneListAdapter(this);

			// Repeats the start-up load for the clicked room, but refills with clearAndAddAll and
			// sets the empty view and list visibility in both cases.
			room_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Room room = roomListAdapter.getItem(position);
					clickRoomId = room.getId();
					roomListAdapter.setClickRoomId(clickRoomId);
					roomListAdapter.notifyDataSetChanged();

					// Cleared first, since device and scene entries are both appended to it below.
					mControlledList.clear();

					roomDeviceList = roomService.getDeviceInfoByRoomId(db, room.getId());
					if(roomDeviceList != null && roomDeviceList.size() >0){
						for (int n = 0; n < roomDeviceList.size(); n++) {
							DeviceModel model = roomDeviceList.get(n);
							// First pass drops Data Transport and IR attributes and Combined
							// Interface and Scene Selector types. remove shifts later items left,
							// so n steps back to recheck the slot: with [A, B] and A removed, n
							// goes 0, -1, 0 and B is checked. equals is called on both fields, so
							// neither may be null.
							if(model.getDevice_attr().equals("Data Transport") ||
									model.getDevice_attr().equals("IR") ||
									model.getProduct_type().equals("Combined Interface") ||
									model.getProduct_type().equals("Scene Selector")	){
								roomDeviceList.remove(model);
								n--;
							}
						}
						
						for (int i = 0; i < roomDeviceList.size(); i++) {
							 DeviceModel d = roomDeviceList.get(i);
							 // Second pass drops more product types and the AirBox attribute, by
							 // index.
							 if(d.getProduct_type().equals("Door Lock") || 
										   d.getProduct_type().equals("Scene Selector")||
										   d.getDevice_attr().equals("AirBox") ||
										   d.getProduct_type().equals("Zigbee IO_I")||
										    d.getProduct_type().equals("Warning Device")||
										    d.getProduct_type().equals("IAS Zone")
										 ){
									   roomDeviceList.remove(i);
									   // Same step-back as above, so the element that moved into
									   // slot i is not skipped. The removed device is not checked
									   // against the timer or linkage.
									   i--;
									   continue;
								   }
							 // A device already in the timer is hidden, unless it is IR, Data
							 // Transport, Background Music or Air Condition. Those types may be
							 // added more than once. Ids of 0 or below never match. The first
							 // matching entry hides it, so a device in several entries is
							 // removed once.
							 if(isTimer){
								 //删掉定时中已经添加过的设备
								for (int j = 0; j < timerDeviceList.size(); j++) {
									TimerModelContent content = timerDeviceList.get(j);
									if(content.getDevice_id() > 0
											&& content.getDevice_id() == d.getDevice_id()
											&&! d.getProduct_type().equals("IR")										
											&& !d.getProduct_type().equals("Data Transport")
											&& !d.getProduct_type().equals("Background Music")
											&& !d.getProduct_type().equals("Air Condition")){
										roomDeviceList.remove(i);
										i--;
										break;
									}
								}
							 }
							 // Same rule as the timer check above, matched against the linkage
							 // links.
							 if(isLink){
								 //删掉联动中已经添加过的设备
								for (int j = 0; j < modelLinks.size(); j++) {
									LinkageModelLink content = modelLinks.get(j);
									if(content.getDevice_id() > 0
											&& content.getDevice_id() == d.getDevice_id()
											&&! d.getProduct_type().equals("IR")										
											&& !d.getProduct_type().equals("Data Transport")
											&& !d.getProduct_type().equals("Background Music")
											&& !d.getProduct_type().equals("Air Condition")){
										roomDeviceList.remove(i);
										i--;
										break;
									}
								}
							 }
						}
					} 
					// The service result is null-checked; an empty list adds no entries.
					if (roomDeviceList != null) {
						for (DeviceModel tDev : roomDeviceList) {
							DeviceAndSceneModel newItem = new DeviceAndSceneModel();
							newItem.mDev = tDev;
							newItem.SceneOrDeviceFlag = 0;// Device
							mControlledList.add(newItem);
						}
					}

					// Scenes are not filtered by type, only by ids already used; scene ids of 0 or
					// below in an entry never match.
					mSceneList = roomService.getSceneInfoByRoomId(db, room.getId());
					if(mSceneList != null && mSceneList.size() > 0){
						for (int i = 0; i < mSceneList.size(); i++) {
							SceneModel s = mSceneList.get(i);
							 if(isTimer){
								 //删掉定时中已经添加过的情景
								for (int j = 0; j < timerDeviceList.size(); j++) {
									TimerModelContent timer = timerDeviceList.get(j);
									if(timer.getScene_id() > 0 && s.getId() ==  timer.getScene_id()){
										mSceneList.remove(i);
										i--;
										break;
									}
								}
							 }
							 if(isLink){
								 //删掉联动中已经添加过的情景
								for (int j = 0; j < modelLinks.size(); j++) {
									LinkageModelLink link  = modelLinks.get(j);
									if(link.getScene_id() > 0 && s.getId() ==  link.getScene_id()){
										mSceneList.remove(i);
										i--;
										break;
									}
								}
							 }
						}
					}
					if (mSceneList != null) {
						for (SceneModel tScene : mSceneList) {
							DeviceAndSceneModel newItem = new DeviceAndSceneModel();
							newItem.mScene = tScene;
							newItem.SceneOrDeviceFlag = 1;// Scene
							mControlledList.add(newItem);
						}
					}

					// If select-all was checked, unchecking it fires its listener, which unchecks
					// the rows still in the adapter from the previous room before the new ones are
					// loaded.
					if (mControlledList != null) {
						selectAll.setChecked(false);
						if(mControlledList.size() != 0){
							mControlBGView.setVisibility(View.GONE);
							multichoiceList.setVisibility(View.VISIBLE);
							boos = new boolean[mControlledList.size()];
							adapter.clearAndAddAll(mControlledList, boos);// 清除list
							adapter.notifyDataSetChanged();
						}else{
							mControlBGView.setVisibility(View.VISIBLE);
							multichoiceList.setVisibility(View.GONE);
						}
						
					} else {
						mControlBGView.setVisibility(View.VISIBLE);
						multichoiceList.setVisibility(View.GONE);
					}
				}
			});

			// Initial load for the preselected room, with the same two device passes and scene
			// checks as the room-click listener.
			roomDeviceList = roomService.getDeviceInfoByRoomId(db, clickRoomId);
			if (roomDeviceList != null && roomDeviceList.size() > 0) {
				for (int n = 0; n < roomDeviceList.size(); n++) {
					DeviceModel model = roomDeviceList.get(n);
					if(model.getDevice_attr().equals("Data Transport") ||
							model.getDevice_attr().equals("IR") ||
							model.getProduct_type().equals("Combined Interface") ||
							model.getProduct_type().equals("Scene Selector")	){
						roomDeviceList.remove(model);
						n--;
					}
				}
				
				for (int i = 0; i < roomDeviceList.size(); i++) {
					DeviceModel d = roomDeviceList.get(i);
					if(d.getProduct_type().equals("Door Lock") || 
								   d.getProduct_type().equals("Scene Selector")||
								   d.getDevice_attr().equals("AirBox") ||
								   d.getProduct_type().equals("Zigbee IO_I")||
								   d.getProduct_type().equals("Warning Device")||
								   d.getProduct_type().equals("IAS Zone")
								 ){
									   roomDeviceList.remove(i);
									   i--;
									   continue;
								   }
					// Same timer rule and exempt product types as in the click handler.
					if(isTimer){
						//删掉定时中已经添加过的设备
						for (int j = 0; j < timerDeviceList.size(); j++) {
							TimerModelContent content = timerDeviceList.get(j);
							if(content.getDevice_id() > 0
									&& content.getDevice_id() == d.getDevice_id()
									&&! d.getProduct_type().equals("IR")										
									&& !d.getProduct_type().equals("Data Transport")
									&& !d.getProduct_type().equals("Background Music")
									&& !d.getProduct_type().equals("Air Condition")){
								roomDeviceList.remove(i);
								i--;
								break;
							}
						}
					}
					if(isLink){
						//删掉联动中已经添加过的设备
						for (int j = 0; j < modelLinks.size(); j++) {
							LinkageModelLink content = modelLinks.get(j);
							if(content.getDevice_id() > 0
									&& content.getDevice_id() == d.getDevice_id()
									&&! d.getProduct_type().equals("IR")										
									&& !d.getProduct_type().equals("Data Transport")
									&& !d.getProduct_type().equals("Background Music")
									&& !d.getProduct_type().equals("Air Condition")){
								roomDeviceList.remove(i);
								i--;
								break;
							}
						}
					}
				}
			}

			// Devices go in before scenes, so device entries always come first in the list.
			if (roomDeviceList != null) {
				for (DeviceModel tDev : roomDeviceList) {
					DeviceAndSceneModel newItem = new DeviceAndSceneModel();
					newItem.mDev = tDev;
					newItem.SceneOrDeviceFlag = 0;// Device
					mControlledList.add(newItem);
				}
			}

			mSceneList = roomService.getSceneInfoByRoomId(db, clickRoomId);
			if(mSceneList != null && mSceneList.size() > 0){
				for (int i = 0; i < mSceneList.size(); i++) {
					SceneModel s = mSceneList.get(i);
					 if(isTimer){
						 //删掉定时中已经添加过的情景
						for (int j = 0; j < timerDeviceList.size(); j++) {
							TimerModelContent timer = timerDeviceList.get(j);
							if(timer.getScene_id() > 0 && s.getId() ==  timer.getScene_id()){
								mSceneList.remove(i);
								i--;
								break;
							}
						}
					 }
					 if(isLink){
						 //删掉联动中已经添加过的情景
						for (int j = 0; j < modelLinks.size(); j++) {
							LinkageModelLink link  = modelLinks.get(j);
							if(link.getScene_id() > 0 && s.getId() ==  link.getScene_id()){
								mSceneList.remove(i);
								i--;
								break;
							}
						}
					 }
				}
			}
			if (mSceneList != null) {
				for (SceneModel tScene : mSceneList) {
					DeviceAndSceneModel newItem = new DeviceAndSceneModel();
					newItem.mScene = tScene;
					newItem.SceneOrDeviceFlag = 1;// Scene
					mControlledList.add(newItem);
				}
			}

			// Nothing in this branch sets the list visible, so when the first room has entries the
			// layout's own visibility for multichoiceList applies.
			if (mControlledList == null) {
				mControlBGView.setVisibility(View.VISIBLE);
				multichoiceList.setVisibility(View.GONE);
			} else {
				if(mControlledList.size() != 0){
					boos = new boolean[mControlledList.size()];
					adapter.addAll(mControlledList, boos);
				}else{
					mControlBGView.setVisibility(View.VISIBLE);
					multichoiceList.setVisibility(View.GONE);
				}
				
			}

			// Set even when empty, so later room clicks can refill the same adapter.
			multichoiceList.setAdapter(adapter);

			multichoiceList.setOnItemClickListener(new OnMultiItemClick());

			// Sets each row's checkbox to the new state through the view the adapter returns for
			// that position with no recycled view, then refreshes the list. Unchecking with zero
			// rows does nothing; checking with zero rows only refreshes.
			selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					int count = multichoiceList.getAdapter().getCount();
					if (isChecked) {
						for (int i = 0; i < count; i++) {
							View view = multichoiceList.getAdapter().getView(i, null, null);
							CheckBox itemCheckBox = (CheckBox) view.findViewById(R.id.chk_selectone);
							itemCheckBox.setChecked(true);
						}
						adapter.notifyDataSetChanged();
					} else {
						if (count > 0) {
							for (int i = 0; i < count; i++) {
								View view = multichoiceList.getAdapter().getView(i, null, null);
								CheckBox itemCheckBox = (CheckBox) view.findViewById(R.id.chk_selectone);
								itemCheckBox.setChecked(false);
							}
							adapter.notifyDataSetChanged();
						}
					}
				}
			});
		}else{
			llDevice.setVisibility(View.GONE);
			ILay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Bound to both buttons by injection. Confirm walks every adapter position, reads the checkbox
	 * in the view getView builds for it, and collects checked items in list order. It returns the
	 * list under selectDev with result code 667, even when empty. Back finishes with no result
	 * set.
	 */
	@Event(value = { R.id.btn_confirm, R.id.press_back })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_confirm:
			List<DeviceAndSceneModel> selectDev= new ArrayList<>();
			// With no entries the adapter is not read, and an empty list is returned.
			if (mControlledList != null && mControlledList.size() > 0) {
				int count = multichoiceList.getAdapter().getCount();
				for (int i = 0; i < count; i++) {
					View view2 = multichoiceList.getAdapter().getView(i, null, null);
					CheckBox itemCheckBox = (CheckBox) view2.findViewById(R.id.chk_selectone);
					if (itemCheckBox.isChecked()) {
						selectDev.add((DeviceAndSceneModel) multichoiceList.getAdapter().getItem(i));	
					}
				}
			}
			
			Intent intent = new Intent();
			// Writing the extra needs each DeviceAndSceneModel in the list to be serializable.
			intent.putExtra("selectDev", (Serializable) selectDev);
			 setResult(667, intent);	
			finishActivity();
			break;
		case R.id.press_back:
			finishActivity();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Swaps in the view_null layout before the base class teardown runs.
		setContentView(R.layout.view_null);
		super.onDestroy();
	}

	/**
	 * A tap anywhere on a row flips that row's checkbox, found in the tapped row view.
	 */
	class OnMultiItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CheckBox box = (CheckBox) (view.findViewById(R.id.chk_selectone));
			if (box.isChecked()) {
				box.setChecked(false);
			} else {
				box.setChecked(true);
			}
		}
	}
}
