/*
 * Binds each linkage result row in a list. For a device result it looks up the device in the local
 * xUtils database and parses the stored JSON device status. The device's attribute and product
 * type then decide whether the row shows an on/off switch or a text summary. For a scene result it
 * shows only the scene name. Tapping the summary opens a status-picking activity, chosen from the
 * same device fields and started for a result through the hosting LinkageInfoActivity. Tapping the
 * switch rewrites the row's status JSON in place.
 */
package com.peldelia.adapter.linkPageAdapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.CodeLibAcCmdActivity;
import com.peldelia.activity.DimmableLightActivity;
import com.peldelia.activity.FloorHeatingStatusSelectActivity;
import com.peldelia.activity.InstructSelectedActivity;
import com.peldelia.activity.LinkageInfoActivity;
import com.peldelia.activity.ThermostatStatusSelectActivity;
import com.peldelia.activity.WindLockStatusSelectActivity;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.LinkageModelLink;
import com.peldelia.bean.SceneModel;
import com.peldelia.service.ISceneService;
import com.peldelia.serviceImpl.SceneService;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Each getView call queries the database for that row's device and scene, so lookups are not
 * cached between rows.
 */
public class LinkResultListAdapter extends AbstractAdapter<LinkageModelLink> {
	private Context mContext;
	private LayoutInflater inflater;
    private ISceneService sceneService = new SceneService();
	private DbManager db;
	public LinkResultListAdapter(Context context) {
		super(context);
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		// The application context must be a MainApplication, because its DAO config opens the
		// database that every lookup in getView uses.
		db = x.getDb(((MainApplication)mContext.getApplicationContext()).getDaoConfig());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        final DeviceModel model;
        final SceneModel scene;
		final LinkageModelLink link = getItem(position);
        // An unknown device id is replaced by an empty DeviceModel, so the getters below and the
        // click listener run without null checks. The scene, by contrast, may stay null and is
        // checked where it is used.
        if (sceneService.getDeviceInfo(db,link.getDevice_id()) == null){
            model = new DeviceModel();
        }else {
            model = sceneService.getDeviceInfo(db,link.getDevice_id());
        }
        scene = sceneService.getSceneInfo(db,link.getScene_id());

		ViewHolder holder;
		// Standard view recycling: a row is inflated and injected into a ViewHolder once, and
		// later binds reuse the holder stored as the view tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.link_result_list_item, parent, false);
			holder = new ViewHolder();
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (link.getType() == 0){ //如果是设备
            holder.deviceName.setText(model.getDevice_name());

            // Parsed up front for the Thermostat and air-conditioner checks; it stays null when
            // the status is empty or is not valid JSON.
            JSONObject jsonObject = null;
            try {
                if (!TextUtils.isEmpty(link.getDevice_status()))
                    jsonObject = new JSONObject(link.getDevice_status());
            } catch (JSONException e) {
                e.printStackTrace();
            }

			// Branch order matters: a device whose attribute is in the switch list gets the switch
			// even if its product type matches a later branch.
			if (!TextUtils.isEmpty(model.getDevice_attr())) {
                if (model.getDevice_attr().equals("Light") || model.getDevice_attr().equals("LiftC") ||
                        model.getDevice_attr().equals("SwitchC")
                        || model.getDevice_attr().equals("Power")
                       ) {
                    //灯类型，显示开/关
                    holder.switchOnOff.setVisibility(View.VISIBLE);
                    holder.instructInfo.setVisibility(View.INVISIBLE);
                    try {
                        // A missing status is parsed as empty text, which throws JSONException and
                        // is only logged, so the switch state is not set on this pass.
                        JSONObject object = new JSONObject(link.getDevice_status() == null ? "" : link.getDevice_status());
                        // Only the exact value "on" checks the switch; any other value unchecks
                        // it, and a missing "state" key throws and is logged.
                        String state = object.getString("state");
                        if (state.equals("on")) {
                            holder.switchOnOff.setChecked(true);
                        }else {
                            holder.switchOnOff.setChecked(false);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if ("Thermostat".equals(model.getProduct_type())){
                    holder.switchOnOff.setVisibility(View.INVISIBLE);
                    holder.instructInfo.setVisibility(View.VISIBLE);
                    // No status means nothing has been configured yet, shown in red; a saved
                    // status is summarized in green.
                    if (link.getDevice_status()==null||link.getDevice_status().equals("")){
                        holder.instructInfo.setText(R.string.no_setting_data);
                        holder.instructInfo.setTextColor(mContext.getResources().getColor(R.color.red));
                    }else{
                        // The summary reads off only when sys_mode is present and equal to "off";
                        // a missing sys_mode or any other mode shows the on text with an ellipsis.
                        if (!jsonObject.isNull("sys_mode")&&jsonObject.optString("sys_mode").equals("off")) {
                            holder.instructInfo.setText(context.getString(R.string.off));
                        } else {
                            holder.instructInfo.setText(context.getString(R.string.on)+"...");
                        }
                        holder.instructInfo.setTextColor(mContext.getResources().getColor(R.color.app_green));
                    }
                }else if ("IR".equals(model.getProduct_type())&&(("CentralAC".equals(model.getDevice_attr())||"UnitAC".equals(model.getDevice_attr()))&&!TextUtils.isEmpty(model.getType_id())&&!model.getType_id().equals("null"))||"Air Condition".equals(model.getProduct_type())&&!TextUtils.isEmpty(model.getType_id())&&!model.getType_id().equals("null")||"Air Condition".equals(model.getProduct_type())&&(TextUtils.isEmpty(model.getType_id())||model.getType_id().equals("null"))&&jsonObject!=null&&!jsonObject.isNull("inst")){
                    //自定义空调已选择指令集
                    holder.switchOnOff.setVisibility(View.INVISIBLE);
                    // Because && binds tighter than ||, this is reached in three cases: an IR
                    // device with attribute CentralAC or UnitAC and a usable type_id, an Air
                    // Condition device with a usable type_id, or an Air Condition device without
                    // one whose parsed status has an "inst" key. A type_id that is empty or the
                    // text "null" counts as unusable.
                    holder.instructInfo.setVisibility(View.VISIBLE);
                    if (link.getDevice_status()==null||link.getDevice_status().equals("")){
                        holder.instructInfo.setText(R.string.no_setting_data);
                        holder.instructInfo.setTextColor(mContext.getResources().getColor(R.color.red));
                    }else{
                        try {
                            JSONObject object = new JSONObject(link.getDevice_status());
                            // A status with a name but no inst shows the name. An inst of exactly
                            // six characters is summarized by its first character: '1' gives on,
                            // anything else gives off.
                            if (object.isNull("inst")&&!object.isNull("name")){
                                holder.instructInfo.setText(object.getString("name"));
                            }else if (object.optString("inst").length()==6){
                                if (object.optString("inst").charAt(0) == '1') {
                                    holder.instructInfo.setText(context.getString(R.string.on)+"...");
                                } else {
                                    holder.instructInfo.setText(context.getString(R.string.off));
                                }
                            }
                            holder.instructInfo.setTextColor(mContext.getResources().getColor(R.color.app_green));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    //显示结果
                    holder.switchOnOff.setVisibility(View.INVISIBLE);
                    holder.instructInfo.setVisibility(View.VISIBLE);
                    try {
                        if (link.getDevice_status()==null||link.getDevice_status().equals("")){
                            holder.instructInfo.setText(R.string.no_setting_data);
                            holder.instructInfo.setTextColor(mContext.getResources().getColor(R.color.red));
                        }else{
                            JSONObject object = new JSONObject(link.getDevice_status());
                            // A level key takes priority over state. When neither key is present
                            // the name is shown, and a missing name throws and is logged.
                            if (!object.isNull("level")) {
                                int level = object.getInt("level");
                                if (model.getDevice_attr().equals("DimmableL")) {
                                    //如果是调光灯，显示亮度百分比
                                    if (level > 0) {
                                        // Scales level to a percentage with integer division:
                                        // level 254 gives 255*100/255 = 100%, and level 127 gives
                                        // 12800/255 = 50%. Level 0 leaves the text unchanged.
                                        holder.instructInfo.setText(context.getString(R.string.brightness)+":" + (level+1) * 100 / 255 + "%");
                                    }
                                }else if ("Window Lock".equals(model.getProduct_type())){
                                    holder.instructInfo.setText(context.getString(R.string.progress)+":" + level + "%");
                                }
                            }else if (!object.isNull("state")&&object.isNull("level")){
                                if (object.getString("state").equals("on")){
                                    holder.instructInfo.setText(R.string.open);
                                }else {
                                    holder.instructInfo.setText(R.string.close);
                                }
                            }else {
                                String instructName=object.getString("name");
                                holder.instructInfo.setText(instructName);
                            }
                            holder.instructInfo.setTextColor(mContext.getResources().getColor(R.color.app_green));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
		}else { //如果是场景
			holder.deviceName.setText(scene==null ? "":scene.getName());
            holder.instructInfo.setVisibility(View.INVISIBLE);
            holder.switchOnOff.setVisibility(View.INVISIBLE);
		}
		// Listeners are reattached on every bind, so a recycled view always acts on the current
		// row's link, model and position.
		holder.instructInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The first matching test wins, so a DimmableL attribute opens the dimmer screen
                // whatever the product type. The request code tells the hosting activity which
                // screen returned.
                if ("DimmableL".equals(model.getDevice_attr())){
                    // Every branch casts context to LinkageInfoActivity, so this adapter must be
                    // hosted by that activity or a tap throws ClassCastException.
                    Intent intent = new Intent(context,
                            DimmableLightActivity.class);
                    intent.putExtra("linkContent", link);
                    intent.putExtra("deviceModel", model);
                    ((LinkageInfoActivity)context).startActivityForResult(intent,27);
                }else if ("Thermostat".equals(model.getProduct_type())&&"CentralAC".equals(model.getDevice_attr())){
					Intent intent = new Intent(context,
                            ThermostatStatusSelectActivity.class);
                    intent.putExtra("linkContent", link);
                    intent.putExtra("deviceModel", model);
					intent.putExtra("pos", position);
                    ((LinkageInfoActivity)context).startActivityForResult(intent,1040);
				}else if ("Thermostat".equals(model.getProduct_type())&&"FloorHeating".equals(model.getDevice_attr())){
					Intent intent = new Intent(context,
							FloorHeatingStatusSelectActivity.class);
					intent.putExtra("linkContent", link);
					intent.putExtra("deviceModel", model);
					intent.putExtra("pos", position);
					((LinkageInfoActivity)context).startActivityForResult(intent,1050);
                }else if ("Window Lock".equals(model.getProduct_type())){
                    Intent intent = new Intent(context,
                            WindLockStatusSelectActivity.class);
                    intent.putExtra("linkContent", link);
                    intent.putExtra("deviceModel", model);
                    intent.putExtra("pos", position);
                    ((LinkageInfoActivity)context).startActivityForResult(intent,WindLockStatusSelectActivity.REQUEST_CODE_STATUS_SELECT);
                }else if ("IR".equals(model.getProduct_type())&&(("CentralAC".equals(model.getDevice_attr())||"UnitAC".equals(model.getDevice_attr()))&&!TextUtils.isEmpty(model.getType_id())&&!model.getType_id().equals("null"))||"Air Condition".equals(model.getProduct_type())&&!TextUtils.isEmpty(model.getType_id())&&!model.getType_id().equals("null")){
                    // This is the same device test as the summary branch above without its third
                    // case. An Air Condition device without a usable type_id therefore falls
                    // through to the generic instruction picker.
                    Intent intent = new Intent(context,
                            CodeLibAcCmdActivity.class);
                    intent.putExtra("linkContent", link);
                    intent.putExtra("deviceModel", model);
                    intent.putExtra("pos", position);
                    ((LinkageInfoActivity)context).startActivityForResult(intent,CodeLibAcCmdActivity.REQUEST_CODE_CMD_SELECT);
                }else {
                    Intent intent = new Intent(context,
                            InstructSelectedActivity.class);
                    intent.putExtra("linkContent", link);
                    intent.putExtra("deviceModel", model);
                    intent.putExtra("pos", position);
                    ((LinkageInfoActivity)context).startActivityForResult(intent,77);
                }
			}
		});
        // Final copy of the holder for the anonymous listener below to capture.
        final ViewHolder clickHolder = holder;
        holder.switchOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the switch and replaces the whole status with a single state key,
                // dropping any other keys. The change lives only in this LinkageModelLink object;
                // nothing here writes it to the database.
                if (clickHolder.switchOnOff.isChecked()) {
                    clickHolder.switchOnOff.setChecked(false);
                    link.setDevice_status("{\"state\":\"off\"}");
                }else {
                    clickHolder.switchOnOff.setChecked(true);
                    link.setDevice_status("{\"state\":\"on\"}");
                }
                Log.d("LinkResultListAdapter",link.getDevice_status());
            }
        });

		return convertView;
	}

	/**
	 * xUtils fills each annotated field from the matching view id when getView calls inject.
	 */
	private class ViewHolder {
		@ViewInject(R.id.txt_device_name)
		private TextView deviceName;

        @ViewInject(R.id.txt_instruct)
		private TextView instructInfo;

        @ViewInject(R.id.checked_onoff)
        private CheckedTextView switchOnOff;
	}
}
