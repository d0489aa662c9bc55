/*
 * Shows the scenes stored in the local database and lets the user add a scene or have the gateway
 * delete one. init runs on every onResume, so the list, adapter, database handle and loading
 * dialog are rebuilt each time the screen returns from SceneInfoActivity or elsewhere.
 * checkDelScene shows the dialog and sends a delete command. mHandler handles message 10 by
 * dismissing that dialog and, when arg1 is 0, removing each returned id from the shared list and
 * the database before refreshing the adapter.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.scenePageAdapter.SceneListAdapter;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.SceneModel;
import com.peldelia.service.ISceneService;
import com.peldelia.serviceImpl.SceneService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_scene_manager)
public class SceneManagerActivity extends BaseActivity{
	private ISceneService service;
	@ViewInject(R.id.ll_no_find)
	private LinearLayout linearLayout;
	@ViewInject(R.id.txt_no_find)
	private TextView noFind;
	@ViewInject(R.id.scene_listview)
	private ListView listView;
	@ViewInject(R.id.press_back)
	private FrameLayout press_back;
	@ViewInject(R.id.theme)
	private TextView theme;
	@ViewInject(R.id.btn_add)
	private FrameLayout btnAdd;
	private DbManager db;
	private SceneListAdapter adapter;
	private List<SceneModel> list;
	private LoadingDialog dialog;
	private ISceneService sceneService = new SceneService();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		init();
	}
	
	public void init(){
		theme.setText(R.string.title_scene_setting);
		// The database comes from the application's DaoConfig, and the scene list is read from it
		// again on each resume.
		db = x.getDb(((MainApplication)getApplicationContext()).getDaoConfig());
		service = new SceneService();
        list = service.getAllSceneInfo(db);
        adapter = new SceneListAdapter(SceneManagerActivity.this);
        listView.setAdapter(adapter);
        // The dialog is created here rather than in onCreate, so checkDelScene and mHandler depend
        // on init having run first.
        dialog = new LoadingDialog(SceneManagerActivity.this, R.layout.view_tips_loading, "执行中....");
		dialog.setCanceledOnTouchOutside(false);
        // A null or empty result hides the list and shows the placeholder text; otherwise the
        // adapter is refilled from the new list.
        if(list == null || list.size() == 0){
        	listView.setVisibility(View.GONE);
        	linearLayout.setVisibility(View.VISIBLE);
        	noFind.setText(R.string.no_scene_in_setting);
        }else{
        	listView.setVisibility(View.VISIBLE);
        	linearLayout.setVisibility(View.GONE);
        	adapter.clearAndAddAll(list);
            adapter.notifyDataSetInvalidated();
        }
	}
	
	@Event({R.id.press_back,R.id.btn_add})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.press_back:
			finishActivity();
			break;
		case R.id.btn_add:
			Intent intent = new Intent();
        	intent.putExtra("add_or_edit", 0);
			intent.setClass(SceneManagerActivity.this, SceneInfoActivity.class);
			// Request code 80 and extra "add_or_edit" = 0 are passed as-is; any new scene shows up
			// through the reload in onResume.
			startActivityForResult(intent, 80);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Only a scene whose device_id is -1 produces a command; any other scene returns without
	 * effect. The single id goes in a list because mHandler reads a list of ids back. userTel,
	 * token and config are inherited from BaseActivity.
	 */
	public void checkDelScene(SceneModel info){
		if(info.getDevice_id() == -1){
			dialog.show();
            List<Integer> list = new ArrayList<Integer>();
            list.add(info.getId());
            try {
                service.cmd_gateway_scene_del(MsgTool.buildMsgId(), userTel,
                        config.getCurrentSn(), token, list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
	}
	
	@Override
	protected void onDestroy() {
		// Pending messages are cleared so handleMessage cannot run against this activity's views
		// and list after it is destroyed.
		mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        setContentView(R.layout.view_null);
		super.onDestroy();
	}
	
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 10:
	                dialog.dismiss();
	                // arg1 of 0 is success; any other value only shows the delete-failed toast.
	                if (msg.arg1 == 0) {
	                	int id;
	                	@SuppressWarnings("unchecked")
						List<Integer> mlist = (List<Integer>) msg.obj;
	                    for (Integer integer : mlist) {
	                    	id = integer;
	                    	SceneModel mInfo;
	                    	// After a removal j is stepped back, so the element shifted into slot
	                    	// j is still checked. For example, with ids [5,5,7] and id 5, j=0
	                    	// removes one 5, j becomes -1 then 0 again, and the second 5 is
	                    	// removed too.
	                    	for (int j = 0; j <list.size(); j++) {
	                    		mInfo = list.get(j);
								if (mInfo.getId() == id) {
									list.remove(mInfo);
									j--;
                                }
							}
	                    	// The database row is deleted for every returned id, whether or not it
	                    	// was found in the displayed list.
	                    	service.deleteSceneInfo(db,id);
						}
	                    adapter.clearAndAddAll(list);
		                adapter.notifyDataSetInvalidated();
					} else {
						showToast(R.string.toast_delete_failed);
	                }
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};  
	
}
