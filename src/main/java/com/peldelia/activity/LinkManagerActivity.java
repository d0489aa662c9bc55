/*
 * Shows the gateway's linkage rules that are stored in the local database, lets the user open the
 * screen for adding one, and deletes a rule through a gateway command. Both onCreate and onResume
 * call init, which reloads linkList and rebuilds the adapter, so the list is re-read from the
 * database each time the screen returns to the foreground. A delete starts with checkDelLinkage,
 * which shows the loading dialog, starts an 8 second timer and sends the command. mHandler then
 * receives either a what 10 reply, which updates the list and the database, or the what 11 timeout
 * posted by the timer.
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
import com.peldelia.adapter.linkPageAdapter.LinkSetListAdapter;
import com.peldelia.bean.LinkageModel;
import com.peldelia.service.ILinkageService;
import com.peldelia.serviceImpl.LinkageService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_link_manager)
public class LinkManagerActivity extends BaseActivity {
	
	@ViewInject(R.id.press_back) private FrameLayout press_back;
	@ViewInject(R.id.theme) private TextView theme;
	@ViewInject(R.id.link_list) private ListView listView;
	@ViewInject(R.id.ll_no_find) private LinearLayout linearLayout;
   	@ViewInject(R.id.txt_no_find) private TextView noFind;
   	@ViewInject(R.id.btn_add) private FrameLayout btnAdd;
   	
	private LoadingDialog dialog;
	private Timer mCallTimer;
	/**
	 * The list the adapter shows; init replaces it on each call, and the what 10 branch of
	 * mHandler removes deleted entries from it.
	 */
	private List<LinkageModel> linkList = new ArrayList<>();
	private LinkSetListAdapter adapter;
	/**
	 * Reads and deletes linkage rows in db and sends linkage commands to the gateway.
	 */
	private ILinkageService service = new LinkageService();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        init();
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	// init runs here as well as in onCreate, so the first launch loads the list twice and
    	// later returns re-read the database.
    	init();
    	btnAdd.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mCurrentActivity, LinkageInfoActivity.class);
				// add_or_edit 0 opens LinkageInfoActivity for a new linkage, with request code 80.
				intent.putExtra("add_or_edit", 0);
				startActivityForResult(intent, 80);
			}
    	});
    }
    
    /**
     * Each call creates a new adapter and a new LoadingDialog and replaces the fields, so a dialog
     * from an earlier call no longer has a reference here.
     */
    public void init() {
    	theme.setText(R.string.title_linkage_list);
        
    	linkList = service.getAllLinkageInfo(db);
    	adapter = new LinkSetListAdapter(this);
    	
    	listView.setAdapter(adapter);
        
		dialog = new LoadingDialog(this, R.layout.view_tips_loading);
		dialog.setCanceledOnTouchOutside(false);
		
    	// A null or empty result shows the "no linkage" layout instead of the list.
    	if(linkList == null || linkList.size() == 0){
       	 	listView.setVisibility(View.GONE);
       	 	linearLayout.setVisibility(View.VISIBLE);
       	 	noFind.setText(R.string.no_linkage_in_setting);
       	}else{
       		listView.setVisibility(View.VISIBLE);
       	 	linearLayout.setVisibility(View.GONE);
       	 	adapter.clearAndAddAll(linkList);
       		// The adapter now holds a copy of linkList, so the handler must call clearAndAddAll
       		// again after it changes the list.
       		adapter.notifyDataSetInvalidated();
       	}	
    }

    @Event(R.id.press_back)
    private void onClick(View view){
    	switch(view.getId()){
    	case R.id.press_back:   		
            this.finishActivity();
    		break;
    	}
    }
    
    /**
     * Only the id of the chosen linkage is sent, as a one-item list. The reply comes back as
     * message what 10, or as what 11 if no reply arrives within 8 seconds.
     */
    public void checkDelLinkage(LinkageModel mLinkage){
    	dialog.show();
    	addCallTimer();
    	List<Integer> list = new ArrayList<>();
    	list.add(mLinkage.getId());
    	try {
			service.cmd_gateway_linkage_del(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), token, list);
		} catch (JSONException e) {
			// On a JSONException nothing is sent, but the dialog stays up and the timer still
			// fires, so the timeout toast shows after 8 seconds.
			e.printStackTrace();
		}
    }
    
    
    @Override
    protected void onDestroy() {
    	removeCallTimer();
        // Clears queued messages first. Setting the field to null then stops a later timer task
        // from posting, because the task checks for null.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
    
    protected void addCallTimer() {
        // 设置定时器
        mCallTimer = new Timer();
        // One-shot task that posts what 11 after 8000 ms. removeCallTimer cancels it when a delete
        // reply arrives first.
        mCallTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 11;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, 8000);
    }
    
    public void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }
    
    /**
     * Created as a field, so it is bound to the looper of the thread that builds the activity.
     * Timer messages are handled on that thread, not on the timer thread.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	switch (msg.what) {
        	case 10: // delete
        		dialog.dismiss();
        		removeCallTimer();
        		// arg1 0 means the delete succeeded. Any other value only shows a toast and leaves
        		// the list and database unchanged.
        		if(msg.arg1 == 0){
        			List<Integer> mlist = (List<Integer>) msg.obj;
        			for(Integer id : mlist){
        				for(int cond = 0; cond < linkList.size(); cond++){
        					LinkageModel linkageModel = linkList.get(cond);
        					if(linkageModel.getId() == id){
        						linkList.remove(linkageModel);
        						// Steps back after a removal so the element that shifted into this
        						// index is checked too. Example: with ids [3,5,5] and id 5,
        						// removing index 1 moves the second 5 to index 1, and cond goes
        						// back to 0 and then to 1 to reach it.
        						cond -- ;
        					}
        				}
        				// Runs for every id in the reply, even one not found in linkList, and also
        				// removes that linkage's time-setting rows.
        				service.deleteLinkageInfo(db, id);
        				service.delLinkageTimeSettingInfo(db, id);
        			}
        			adapter.clearAndAddAll(linkList);
        			adapter.notifyDataSetInvalidated();
        		}else{
        			showToast(R.string.toast_delete_failed);
        		}
        		break;
            // Timeout: shows the toast and hides the dialog. The list is left as it was.
            case 11: // 回复消息超时
            	showToast(R.string.toast_response_overtime);
                dialog.dismiss();
                break;
            default:
                break;
        	}
            super.handleMessage(msg);
        }

    };
    
}
