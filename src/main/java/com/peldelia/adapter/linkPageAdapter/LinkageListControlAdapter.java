/*
 * Shows each linkage rule as a list row. On every bind it queries the local database for the
 * rule's response links and trigger origins and uses only the first of each. It then looks up the
 * trigger device and the response device or scene, and fills the row with their names and a status
 * text. A switch writes "on" or "off" into the rule and asks the hosting LinkageControlActivity to
 * send it. The constructor opens the database from the MainApplication's DaoConfig, and every
 * query in getView shares that handle.
 */
package com.peldelia.adapter.linkPageAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.LinkageControlActivity;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.LinkageModel;
import com.peldelia.bean.LinkageModelLink;
import com.peldelia.bean.LinkageModelOrigin;
import com.peldelia.bean.SceneModel;
import com.peldelia.service.ILinkageService;
import com.peldelia.service.ISceneService;
import com.peldelia.serviceImpl.LinkageService;
import com.peldelia.serviceImpl.SceneService;
import com.peldelia.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LinkageListControlAdapter extends AbstractAdapter<LinkageModel> {
    private DbManager db;
    private Context mContext;
    private LayoutInflater inflater;
    private ILinkageService service = new LinkageService();
    private ISceneService sceneService = new SceneService();
    /**
     * Both lists are reassigned on every getView call, so they only hold the results for the row
     * bound most recently.
     */
    List<LinkageModelLink> modelLinks = new ArrayList<LinkageModelLink>();
    List<LinkageModelOrigin> originList = new ArrayList<LinkageModelOrigin>();

    public LinkageListControlAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        db = x.getDb(((MainApplication) mContext.getApplicationContext()).getDaoConfig());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Empty models are created up front so the display checks below still have an object to
        // read when no matching record or device is found.
        final LinkageModel link = getItem(position);
        LinkageModelOrigin origin = new LinkageModelOrigin();
        LinkageModelLink modelLink = new LinkageModelLink();
        DeviceModel device1 = new DeviceModel();
        DeviceModel device2 = new DeviceModel();
        SceneModel scene = new SceneModel();
        // Two database queries run on every bind, keyed by the row's link ID and origin ID.
        modelLinks = service.getAllLinkageLinkInfo(db, link.getLinkID());
        originList = service.getAllLinkageOrigin(db, link.getOriginID());
        ViewHolder holder;
        // A new row view is inflated and its holder injected only when there is no recycled view;
        // otherwise the holder is taken from the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.linkage_control_list_item, parent, false);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first origin record is used, and any further origins are ignored for display.
        if (originList != null && originList.size() > 0) {
            origin = originList.get(0);
            // If no device row matches the origin's device ID, device1 keeps an empty DeviceModel
            // instead of null.
            if (sceneService.getDeviceInfo(db, origin.getDevice_id()) == null) {
                device1 = new DeviceModel();
            } else {
                device1 = sceneService.getDeviceInfo(db, origin.getDevice_id());
            }
        } else {
            holder.actionName.setText(R.string.not_add_device);
            holder.itemOrigin.setText(R.string.no_trigger_condition_was_added);
        }

        if (modelLinks != null && modelLinks.size() > 0) {
            modelLink = modelLinks.get(0);
            // A link type of 0 means the response targets a device; any other type is looked up as
            // a scene by scene_id.
            if (modelLink.getType() == 0) {
                if (sceneService.getDeviceInfo(db, modelLink.getDevice_id()) == null) {
                    device2 = new DeviceModel();
                } else {
                    device2 = sceneService.getDeviceInfo(db, modelLink.getDevice_id());
                }
            } else {
                scene = sceneService.getSceneInfo(db, modelLink.getScene_id());
            }
        } else {
            holder.resultName.setText(R.string.not_add_device);
            holder.itemResult.setText(R.string.no_response_results_were_added);

        }

        holder.name.setText(link.getName());
        // A trigger device ID of 0 is shown as "no trigger condition".
        if (origin.getDevice_id() == 0) {
            holder.actionName.setText(R.string.not_add_device);
            holder.itemOrigin.setText(R.string.no_trigger_condition_was_added);
        } else {
            holder.actionName.setText(device1.getDevice_name());
            holder.itemOrigin.setText(R.string.action);
        }
        // The device status is a JSON string, and a present "name" overrides the open/close text.
        // For example {"state":"on","name":"Scene A"} first sets "open" and then shows "Scene A".
        if (modelLink.getType() == 0) {

            if (device2 != null) {
                holder.resultName.setText(device2.getDevice_name());
            } else {
                holder.resultName.setText(R.string.not_add_device);
            }
            String status = modelLink.getDevice_status();
            try {
                JSONObject json = new JSONObject(status);
                if (!json.isNull("state")) {
                    if (json.getString("state").equals("on")) {
                        holder.itemResult.setText(R.string.open);
                    } else {
                        holder.itemResult.setText(R.string.close);
                    }
                }
                if (!json.isNull("name")) {
                    holder.itemResult.setText(json.getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            if (scene != null) {
                holder.resultName.setText(scene.getName());
            } else {
                holder.resultName.setText(R.string.not_add_device);
            }
            holder.itemResult.setText(R.string.exe);
        }
        // Type -1 falls into the scene branch above, so these texts overwrite what that branch
        // just set.
        if (modelLink.getType() == -1) {
            holder.resultName.setText(R.string.not_add_device);
            holder.itemResult.setText(R.string.no_response_results_were_added);
        }
        //state 为 on 表示打开
        String state = link.getState();
        // Any state other than "on" shows the switch as off.
        holder.btnSwitch.setOn(state.equals("on") ? true : false);
        // The listener is set again on each bind, so a recycled row acts on its current rule
        // rather than an earlier one.
        holder.btnSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SwitchButton sbtn = (SwitchButton) v;
                // The switch's on/off is copied into the rule's state before the rule is passed to
                // the activity.
                link.setState(sbtn.isOn() ? "on" : "off");

                try {
                    ((LinkageControlActivity) mContext).sendControlLinkageCMD(link);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        return convertView;
    }

    /**
     * xUtils fills these fields by view ID when it injects into the inflated row.
     */
    private class ViewHolder {
        @ViewInject(R.id.link_name)
        private TextView name;
        @ViewInject(R.id.action_name)
        private TextView actionName;
        @ViewInject(R.id.item_action)
        private TextView itemOrigin;
        @ViewInject(R.id.result_name)
        private TextView resultName;
        @ViewInject(R.id.txt_result)
        private TextView itemResult;
        @ViewInject(R.id.btn_switch)
        private SwitchButton btnSwitch;
    }
}
