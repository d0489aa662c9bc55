/*
 * Binds each row of the linkage management list. It loads the linkage's trigger origins and result
 * links from the local database, then shows the first trigger device and the first result, either
 * a device status or a scene. Edit opens LinkageInfoActivity for this linkage. Delete asks for
 * confirmation and then hands the linkage to the hosting LinkManagerActivity.
 */
package com.peldelia.adapter.linkPageAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.LinkManagerActivity;
import com.peldelia.activity.LinkageInfoActivity;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LinkSetListAdapter extends AbstractAdapter<LinkageModel> {
	private Context mContext;
	private LayoutInflater inflater;
	private ILinkageService service = new LinkageService();
	private ISceneService sceneService = new SceneService();
	private DbManager db;

	public LinkSetListAdapter(Context context) {
		super(context);
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		db = x.getDb(((MainApplication) mContext.getApplicationContext()).getDaoConfig());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LinkageModel link = getItem(position);
		// These empty models are the fallbacks used when the lookups below find nothing, so the
		// later getter calls have an object to work on.
		LinkageModelOrigin origin = new LinkageModelOrigin();
		LinkageModelLink modelLink = new LinkageModelLink();
		DeviceModel originDevice = new DeviceModel();
		DeviceModel resultDevice = new DeviceModel();
		SceneModel resultScene = new SceneModel();

		// All links and origins are fetched on every bind, but only the first of each is
		// displayed.
		List<LinkageModelLink> modelLinks = service.getAllLinkageLinkInfo(db,link.getLinkID());
		List<LinkageModelOrigin> modelOrigins = service.getAllLinkageOrigin(db,link.getOriginID());

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.linkage_set_list_item,
					parent, false);
			holder = new ViewHolder();
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (modelOrigins != null && modelOrigins.size() > 0) {
			origin = modelOrigins.get(0);
			// The lookup may return null; the display code below checks originDevice for that.
			originDevice = sceneService.getDeviceInfo(db,origin.getDevice_id());
		}else {
            // These texts are replaced below by string resources whenever the origin's device id
            // is 0.
            holder.actionName.setText("未添加设备");
            holder.itemOrigin.setText("未添加触发条件");
        }
		if (modelLinks != null && modelLinks.size() > 0) {
			modelLink = modelLinks.get(0);
            // Type 0 resolves a result device and any other type resolves a scene; either lookup
            // may return null, which is checked below.
            if (modelLink.getType() == 0) {
                resultDevice = sceneService.getDeviceInfo(db, modelLink.getDevice_id());
            }else {
                resultScene = sceneService.getSceneInfo(db, modelLink.getScene_id());
            }
		}
		holder.name.setText(link.getName());
		if (origin.getDevice_id()==0){
            holder.actionName.setText(R.string.not_add_device);
			holder.itemOrigin.setText(R.string.no_trigger_condition_was_added);
        }else{
            holder.actionName.setText(originDevice == null ? context.getString(R.string.not_add_device):originDevice.getDevice_name());
			holder.itemOrigin.setText(R.string.action);
        }

		if (modelLinks != null && modelLinks.size() > 0) {
			if (modelLink.getType() == 0) {
				if (resultDevice != null) {
					holder.resultName.setText(resultDevice.getDevice_name());
				} else {
					holder.resultName.setText(R.string.not_add_device);
				}
				String status = modelLink.getDevice_status();
				try {
					JSONObject object = new JSONObject(status);
					if (!object.isNull("state")) {
						String state = object.getString("state");
						if (state.equals("on")) {
							holder.itemResult.setText(R.string.open);
						} else {
							holder.itemResult.setText(R.string.close);
						}
					}
					// The name key is applied after state, so a status carrying both shows the
					// name.
					if (!object.isNull("name")){
						holder.itemResult.setText(object.getString("name"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				if (resultScene != null) {
					holder.resultName
					.setText(resultScene.getName() == null ? context
							.getString(R.string.not_add_device) : resultScene
									.getName());
				}else{
					holder.resultName.setText(R.string.not_add_device);
				}
				holder.itemResult.setText(R.string.exe);
			}
			// Type -1 is checked last so it overrides what the branches above set, marking the
			// result as not added.
			if (modelLink.getType() == -1){
                    holder.resultName.setText(R.string.not_add_device);
                    holder.itemResult.setText(R.string.no_response_results_were_added);
                }
		}else {
            holder.resultName.setText(R.string.not_add_device);
            holder.itemResult.setText(R.string.no_response_results_were_added);
        }

		// Listeners are reattached on every bind, so a recycled row always acts on its current
		// linkage.
		holder.btnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LinkageInfoActivity.class);
				// Passes 1 as add_or_edit together with the linkage.
				intent.putExtra("add_or_edit", 1);
				intent.putExtra("linkage", link);
				mContext.startActivity(intent);
			}
		});

		holder.btnDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDelLinkageDialog(link);
			}
		});
		return convertView;
	}

	/**
	 * xUtils injects these fields from the row layout ids.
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

		@ViewInject(R.id.btn_item_del)
		private ImageButton btnDel;

		@ViewInject(R.id.btn_item_edit)
		private ImageButton btnEdit;
	}

	/**
	 * Needs context to be a LinkManagerActivity. The yes button calls its checkDelLinkage with
	 * this linkage; the no button has no listener, so it only dismisses the dialog.
	 */
	private void showDelLinkageDialog(final LinkageModel model) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(R.string.delete_linkage);
		alert.setMessage(R.string.whether_delete_linkage);
		alert.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						((LinkManagerActivity) context).checkDelLinkage(model);
					}
				});
		alert.setNegativeButton(R.string.no, null);
		AlertDialog dialog = alert.create();
		dialog.show();
	}
}
