/*
 * Builds the rows of a room's control list from that room's devices and scenes in the local
 * database, and opens a control screen when a row is tapped. setSortList reads both lists through
 * the room service and sorts each entry by its attribute. Lights, curtains, power, door/window
 * devices and scenes go into separate bucket lists, and custom devices and appliances go straight
 * into the shown list. It then puts one group row at the top for each bucket that is not empty.
 * getView binds each row's icon (via getPicId) and label, and attaches a click listener. The
 * listener looks the device up by id and picks an activity: group rows are matched by label and
 * receive their whole bucket, while device rows are routed by attribute and product type. The
 * buckets are filled only by setSortList and read by the click handler, so it must have run before
 * group rows can open anything useful.
 */
package com.peldelia.adapter.roomPageAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.AllSceneControlActivity;
import com.peldelia.activity.BGMusicHomeActivity;
import com.peldelia.activity.CodeLibACDevSetActivity;
import com.peldelia.activity.CodeLibTVDevSetActivity;
import com.peldelia.activity.CurtainControlActivity;
import com.peldelia.activity.CustomDeviceSettingActivity;
import com.peldelia.activity.DataTransportACActivity;
import com.peldelia.activity.DataTransportBGMusicActivity;
import com.peldelia.activity.FloorHeatingActivity;
import com.peldelia.activity.IRACActivity;
import com.peldelia.activity.IRDVDActivity;
import com.peldelia.activity.IRPJActivity;
import com.peldelia.activity.IRTelevisionActivity;
import com.peldelia.activity.LightControlActivity;
import com.peldelia.activity.PowerControlActivity;
import com.peldelia.activity.ThermostatACActivity;
import com.peldelia.activity.WindLockActivity;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.RoomDeviceSort;
import com.peldelia.bean.SceneModel;
import com.peldelia.service.IRoomService;
import com.peldelia.serviceImpl.RoomService;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class RoomControlListAdapter extends BaseAdapter {
  /**
   * Rows in display order: group rows first, then custom and appliance devices in the order the
   * service returned them.
   */
  private List<RoomDeviceSort> mSortList = new ArrayList<RoomDeviceSort>();
  private LayoutInflater inflater;
  private Context context;
  private IRoomService mRoomService = null;
  private DbManager db;
  /**
   * Labels from R.array.control_group; indexes 0, 1, 2, 4 and 5 name the light, curtain, power,
   * scene and door/window group rows, and index 3 is not read here.
   */
  private String[] controlGroup;
  /**
   * Device found by the most recent tap; one field shared by all rows and overwritten on each
   * successful lookup.
   */
  private DeviceModel model;
  /**
   * Bucket lists filled by setSortList; group rows show only a label, and the matching bucket is
   * handed whole to the group's activity.
   */
  private List<RoomDeviceSort> lightSort = new ArrayList<RoomDeviceSort>();
  private List<RoomDeviceSort> curtainSort = new ArrayList<RoomDeviceSort>();
  private List<RoomDeviceSort> powerSort = new ArrayList<RoomDeviceSort>();
  private List<RoomDeviceSort> sceneSort = new ArrayList<RoomDeviceSort>();
  private List<RoomDeviceSort> windLockSort = new ArrayList<RoomDeviceSort>();

  /**
   * The application context must be a MainApplication, because its DAO config opens the database
   * used by the service and the click lookups; control_group must have at least six entries since
   * index 5 is read.
   */
  public RoomControlListAdapter(Context context) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    mRoomService = new RoomService();
    db = x.getDb(((MainApplication) context.getApplicationContext()).getDaoConfig());
    controlGroup = context.getResources().getStringArray(R.array.control_group);
  }

  /**
   * Device rows keep their device's name as label and its attribute as deviceAttr; scene rows keep
   * only name, room and device id, so their attribute stays unset like a group row's.
   */
  public void setSortList(int roomId) {
    List<DeviceModel> list = mRoomService.getDeviceInfoByRoomId(db, roomId);
    List<SceneModel> sceneList = mRoomService.getSceneInfoByRoomId(db, roomId);
    if (sceneList != null && !sceneList.isEmpty()) {
      for (SceneModel s : sceneList) {
        RoomDeviceSort sort = new RoomDeviceSort();
        int room_id = s.getRoom_id();
        int device_id = s.getDevice_id();
        String device_sort = s.getName();
        sort.setDeviceSort(device_sort);
        sort.setRoomId(room_id);
        sort.setDeviceId(device_id);
        sceneSort.add(sort);
      }
    }
    if (list != null && !list.isEmpty()) {
      for (DeviceModel d : list) {
        RoomDeviceSort sort = new RoomDeviceSort();
        int room_id = d.getRoom_id();
        int device_id = d.getDevice_id();
        String device_attr = d.getDevice_attr();
        String pro_type = d.getProduct_type();
        sort.setDeviceId(device_id);
        sort.setDeviceAttr(device_attr);
        sort.setRoomId(room_id);
        // Every device's attribute must be non-null, since equals is called on it directly.
        if (device_attr.equals("Light") || device_attr.equals("DimmableL")) {
          sort.setDeviceSort(d.getDevice_name());
          // Lights never become rows of their own; they are reached only through the light group
          // row.
          lightSort.add(sort);
        } else if (device_attr.equals("SwitchC") || device_attr.equals("LiftC")) {
          sort.setDeviceSort(d.getDevice_name());
          curtainSort.add(sort);
        } else if (device_attr.equals("Power") || pro_type.equals("Zigbee IO_O")) {
          sort.setDeviceSort(d.getDevice_name());
          powerSort.add(sort);
        } else if (device_attr.equals("Door") || device_attr.equals("Window")) {
          sort.setDeviceSort(d.getDevice_name());
          windLockSort.add(sort);
        } else if (device_attr.equals("CustomDev")) {
          sort.setDeviceSort(d.getDevice_name());
          mSortList.add(sort);
        } else if (device_attr.equals("Television") || device_attr.equals("TVBox") || device_attr
            .equals("DVD")
            || device_attr.equals("UnitAC") || device_attr.equals("CentralAC") || device_attr
            .equals("Thermostat")
            || device_attr.equals("BMusic") || device_attr.equals("pj") || device_attr.equals
            ("FloorHeating")
            || device_attr.equals("AirContidion")) {
          sort.setDeviceSort(d.getDevice_name());
          mSortList.add(sort);
        }
      }
    }
    // Group entries are inserted at the top, so the last one added ends up first
    if (sceneSort.size() > 0) {
      RoomDeviceSort sort = new RoomDeviceSort();
      sort.setRoomId(roomId);
      sort.setDeviceSort(controlGroup[4]);
      mSortList.add(0, sort);
    }
    if (windLockSort.size() > 0) {
      RoomDeviceSort sort = new RoomDeviceSort();
      sort.setRoomId(roomId);
      sort.setDeviceSort(controlGroup[5]);
      mSortList.add(0, sort);
    }
    if (powerSort.size() > 0) {
      RoomDeviceSort sort = new RoomDeviceSort();
      sort.setRoomId(roomId);
      sort.setDeviceSort(controlGroup[2]);
      mSortList.add(0, sort);
    }
    if (curtainSort.size() > 0) {
      RoomDeviceSort sort = new RoomDeviceSort();
      sort.setRoomId(roomId);
      sort.setDeviceSort(controlGroup[1]);
      mSortList.add(0, sort);
    }
    if (lightSort.size() > 0) {
      RoomDeviceSort sort = new RoomDeviceSort();
      sort.setRoomId(roomId);
      sort.setDeviceSort(controlGroup[0]);
      mSortList.add(0, sort);
    }
  }

  @Override
  public int getCount() {
    // Returns 0 until setSortList has added anything.
    return mSortList == null ? 0 : mSortList.size();
  }

  @Override
  public RoomDeviceSort getItem(int position) {
    // Position comes from the list view and is within 0..getCount()-1.
    return mSortList.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The row's position doubles as its id; ids are not stable across a rebuild of the list.
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder mViewHolder;
    // New rows are inflated once and their child views cached in the tag; recycled rows reuse the
    // cached holder.
    if (convertView == null) {
      mViewHolder = new ViewHolder();
      convertView = inflater.inflate(R.layout.home_control_item, parent, false);
      mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.drag_handle);
      mViewHolder.mTextView = (TextView) convertView.findViewById(R.id.hc_item_theme);
      mViewHolder.rel_control_item = (RelativeLayout) convertView.findViewById(R.id
          .rel_control_item);
      convertView.setTag(mViewHolder);
    } else {
      mViewHolder = (ViewHolder) convertView.getTag();
    }
    mViewHolder.mImageView.setImageResource(getPicId(getItem(position)));
    mViewHolder.mTextView.setText(getItem(position).getDeviceSort());
    // A fresh listener is set on every bind, so a recycled view opens the row now at this
    // position, not the one it showed before.
    mViewHolder.rel_control_item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          // Looks the device up by the row's device id; findFirst gives null when nothing matches,
          // which the branches below check before reading model, except the BMusic and
          // FloorHeating branches, which pass it on as is.
          model = db.selector(DeviceModel.class).where("device_id", "=", getItem(position)
              .getDeviceId())
              .findFirst();
        } catch (DbException e) {
          e.printStackTrace();
        }
        // An empty attribute marks a group row, so the label decides the target; a label matching
        // no group opens nothing.
        if (TextUtils.isEmpty(getItem(position).getDeviceAttr())) {
          if (controlGroup[0].equals(getItem(position).getDeviceSort())) {
            Intent intent = new Intent(context, LightControlActivity.class);
            int roomId = getItem(position).getRoomId();
            intent.putExtra("roomId", roomId);
            // The bucket is passed whole, so the group activity sees every device of that kind in
            // this room.
            intent.putParcelableArrayListExtra("lightSort", (ArrayList<? extends Parcelable>)
                lightSort);
            context.startActivity(intent);
          } else if (controlGroup[1].equals(getItem(position).getDeviceSort())) {
            Intent intent = new Intent(context, CurtainControlActivity.class);
            int roomId = getItem(position).getRoomId();
            intent.putExtra("roomId", roomId);
            intent.putParcelableArrayListExtra("curtainSort", (ArrayList<? extends Parcelable>)
                curtainSort);
            context.startActivity(intent);
          } else if (controlGroup[2].equals(getItem(position).getDeviceSort())) {
            Intent intent = new Intent(context, PowerControlActivity.class);
            int roomId = getItem(position).getRoomId();
            intent.putExtra("roomId", roomId);
            intent.putParcelableArrayListExtra("powerSort", (ArrayList<? extends Parcelable>)
                powerSort);
            context.startActivity(intent);
          } else if (controlGroup[4].equals(getItem(position).getDeviceSort())) {
            Intent intent = new Intent(context, AllSceneControlActivity.class);
            int roomId = getItem(position).getRoomId();
            intent.putExtra("roomId", roomId);
            intent.putParcelableArrayListExtra("sceneSort", (ArrayList<? extends Parcelable>)
                sceneSort);
            context.startActivity(intent);
          } else if (controlGroup[5].equals(getItem(position).getDeviceSort())) {
            Intent intent = new Intent(context, WindLockActivity.class);
            int roomId = getItem(position).getRoomId();
            intent.putExtra("roomId", roomId);
            intent.putParcelableArrayListExtra("windLockSort", (ArrayList<? extends Parcelable>)
                windLockSort);
            context.startActivity(intent);
          }
        } else {
          // An IR television whose type id is set (not null, empty or the text "null") opens the
          // code-library setup with the device; any other television opens the IR remote screen
          // with this row.
          if ("Television".equals(getItem(position).getDeviceAttr())) {
            if (model != null && model.getProduct_type().equals("IR") && model.getType_id() !=
                null && !model.getType_id()
                .equals("") && !model.getType_id().equals("null")) {
              Intent intent = new Intent(context, CodeLibTVDevSetActivity.class);
              intent.putExtra("device", model);
              context.startActivity(intent);
            } else {
              Intent intent = new Intent(context, IRTelevisionActivity.class);
              intent.putExtra("isControl", true);
              intent.putExtra("deviceSort", getItem(position));
              context.startActivity(intent);
            }
          } else if ("Thermostat".equals(getItem(position).getDeviceAttr())) {
            Intent intent = new Intent(context, IRACActivity.class);
            intent.putExtra("isControl", true);
            intent.putExtra("deviceSort", getItem(position));
            context.startActivity(intent);
          } else if ("pj".equals(getItem(position).getDeviceAttr())) {
            Intent intent = new Intent(context, IRPJActivity.class);
            intent.putExtra("isControl", true);
            intent.putExtra("deviceSort", getItem(position));
            context.startActivity(intent);
          } else if ("DVD".equals(getItem(position).getDeviceAttr())) {
            Intent intent = new Intent(context, IRDVDActivity.class);
            intent.putExtra("isControl", true);
            intent.putExtra("deviceSort", getItem(position));
            context.startActivity(intent);
          } else if ("TVBox".equals(getItem(position).getDeviceAttr())) {
            Intent intent = new Intent(context, IRTelevisionActivity.class);
            intent.putExtra("isControl", true);
            intent.putExtra("deviceSort", getItem(position));
            context.startActivity(intent);
          } else if ("UnitAC".equals(getItem(position).getDeviceAttr())) {
            Intent intent = null;
            if (model != null && model.getProduct_type().equals("Data Transport")) {
              intent = new Intent(context, DataTransportACActivity.class);
              intent.putExtra("device", model);
            } else if (model != null && model.getProduct_type().equals("Thermostat")) {
              intent = new Intent(context, ThermostatACActivity.class);
            } else if (model != null && model.getProduct_type().equals("IR")) {
              if (model.getType_id() == null || model.getType_id().equals("") || model
                  .getType_id().equals("null")) {
                intent = new Intent(context, IRACActivity.class);
              } else {
                Intent intent1 = new Intent(context, CodeLibACDevSetActivity.class);
                intent1.putExtra("device", model);
                context.startActivity(intent1);
                return;
              }
            }
            // A null model or any other product type leaves intent null, so the tap does nothing.
            if (intent == null) return;
            intent.putExtra("isControl", true);
            intent.putExtra("deviceSort", getItem(position));
            context.startActivity(intent);
          } else if ("CentralAC".equals(getItem(position).getDeviceAttr())) {
            Intent intent = null;
            if (model != null && model.getProduct_type().equals("Data Transport")) {
              intent = new Intent(context, DataTransportACActivity.class);
              intent.putExtra("device", model);
            } else if (model != null && model.getProduct_type().equals("Thermostat")) {
              intent = new Intent(context, ThermostatACActivity.class);
              intent.putExtra("device", model);
            } else if (model != null && model.getProduct_type().equals("IR")) {
              if (model.getType_id() == null || model.getType_id().equals("") || model
                  .getType_id().equals("null")) {
                intent = new Intent(context, IRACActivity.class);
              } else {
                Intent intent1 = new Intent(context, CodeLibACDevSetActivity.class);
                intent1.putExtra("device", model);
                context.startActivity(intent1);
                return;
              }
            }
            if (intent == null) return;
            intent.putExtra("isControl", true);
            intent.putExtra("deviceSort", getItem(position));
            context.startActivity(intent);
          } else if ("BMusic".equals(getItem(position).getDeviceAttr())) {
            Intent intent;
            if (model != null && model.getProduct_type().equals("Data Transport")) {
              intent = new Intent(context, DataTransportBGMusicActivity.class);
              intent.putExtra("isControl", true);
              intent.putExtra("device", model);
            } else {
              intent = new Intent(context, BGMusicHomeActivity.class);
              intent.putExtra("device", model);
            }
            // Unlike the other branches, "deviceSort" here carries the int device id rather than
            // the row object.
            intent.putExtra("deviceSort", getItem(position).getDeviceId());
            context.startActivity(intent);
          } else if ("CustomDev".equals(getItem(position).getDeviceAttr())) {
            Intent intent = new Intent(context, CustomDeviceSettingActivity.class);
            intent.putExtra("deviceSort", getItem(position));
            intent.putExtra("isControl", true);
            context.startActivity(intent);
          } else if ("FloorHeating".equals(getItem(position).getDeviceAttr())) {
            Intent intent = new Intent(context, FloorHeatingActivity.class);
            intent.putExtra("device", model);
            context.startActivity(intent);
          } else if ("AirContidion".equals(getItem(position).getDeviceAttr())) {
            if (model != null && model.getType_id() != null && !model.getType_id().equals("") &&
                !model.getType_id().equals("null")) {
              Intent intent = new Intent(context, CodeLibACDevSetActivity.class);
              intent.putExtra("device", model);
              context.startActivity(intent);
            } else {
              Intent intent = new Intent(context, IRACActivity.class);
              intent.putExtra("isControl", true);
              intent.putExtra("deviceSort", getItem(position));
              context.startActivity(intent);
            }
          }
        }
      }
    });
    return convertView;
  }

  /**
   * Group rows are matched by label and device rows by attribute. A null row gives hc_other, and a
   * row matching nothing falls through to hc_custom. Example: a row with attribute "UnitAC"
   * returns air_condition.
   */
  public int getPicId(RoomDeviceSort mSort) {
    // This default is returned only by the air-conditioner branch below.
    int picId = R.mipmap.air_condition;
    if (mSort == null) {
      return R.drawable.hc_other;
    } else {
      String itemSort = mSort.getDeviceSort();
      String itemAttr = mSort.getDeviceAttr();
      if (TextUtils.isEmpty(itemAttr)) {
        if (controlGroup[0].equals(itemSort)) {
          return R.mipmap.hc_light;
        } else if (controlGroup[1].equals(itemSort) || "SwitchC".equals(itemSort)) {
          return R.mipmap.hc_curtain;
        } else if (controlGroup[2].equals(itemSort)) {
          return R.mipmap.hc_smart_plug;
        } else if (controlGroup[4].equals(itemSort)) {
          return R.mipmap.hmi_scenesetting_enter;
        } else if (controlGroup[5].equals(itemSort)) {
          return R.mipmap.wind_lock;
        }
      } else {
        if ("Television".equals(itemAttr)) {
          return R.mipmap.hc_tv;
        } else if ("CentralAC".equals(itemAttr) || "UnitAC".equals(itemAttr) || "AirContidion"
            .equals
                (itemAttr)) {
          return picId;
        } else if ("BMusic".equals(itemAttr)) {
          return R.mipmap.bg_music;
        } else if ("CustomDev".equals(itemAttr)) {
          return R.mipmap.hc_custom;
        } else if ("TVBox".equals(itemAttr)) {
          return R.mipmap.tv_box;
        } else if ("pj".equals(itemAttr)) {
          return R.mipmap.pj;
        } else if ("DVD".equals(itemAttr)) {
          return R.mipmap.hc_dvd;
        } else if ("FloorHeating".equals(itemAttr)) {
          return R.mipmap.floorheating;
        }
      }
      return R.mipmap.hc_custom;
    }
  }

  /**
   * Caches the row's icon, label and clickable container in the view's tag, so findViewById runs
   * only when a row is first inflated.
   */
  public static class ViewHolder {
    ImageView mImageView = null;
    TextView mTextView = null;
    RelativeLayout rel_control_item;
  }
}
