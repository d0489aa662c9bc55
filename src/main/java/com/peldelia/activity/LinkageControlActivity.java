/*
 * Lists the stored linkages and lets the user switch one on or off through a gateway command, then
 * reflects the reply in both the database and the list. sendControlLinkageCMD shows the loading
 * dialog, starts an 8 second timer and sends the command. mHandler takes the reply as message what
 * 1. It also handles what 10, which deletes linkages by id and reloads the screen. What 11 is the
 * timeout that the timer posts. linkageList is the state these steps share: init loads it, the
 * what 1 branch edits items in place, and each branch copies it back into the adapter.
 */
package com.peldelia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.linkPageAdapter.LinkageListControlAdapter;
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

@ContentView(R.layout.activity_linkage_control)
public class LinkageControlActivity extends BaseActivity{
	
	@ViewInject(R.id.press_back) private FrameLayout press_back;
    @ViewInject(R.id.theme) private TextView theme;
    @ViewInject(R.id.ll_no_find) private LinearLayout linearLayout;
	@ViewInject(R.id.timer_list) private ListView listView;
	@ViewInject(R.id.txt_no_find) private TextView noFind;
	
	private LoadingDialog dialog;
	private Timer mCallTimer;
	private ILinkageService service = new LinkageService();
	/**
	 * Filled from the database by init and edited in place by the control reply. It is the source
	 * the adapter is refilled from.
	 */
	private List<LinkageModel> linkageList = new ArrayList<>();
	private LinkageListControlAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        init();
    }
    
    
    /**
     * Rebuilds the adapter and the loading dialog and re-reads the database. The what 10 branch
     * calls it again after deleting rows.
     */
    public void init(){
    	theme.setText(R.string.linkage);

		linkageList = service.getAllLinkageInfo(db);
		
		adapter = new LinkageListControlAdapter(this);
    	listView.setAdapter(adapter);
        
		dialog = new LoadingDialog(this, R.layout.view_tips_loading);
		dialog.setCanceledOnTouchOutside(false);
		
		// With no stored linkages the empty-state text replaces the list.
		if(linkageList == null || linkageList.size() == 0){
			listView.setVisibility(View.GONE);
	       	linearLayout.setVisibility(View.VISIBLE);
	       	noFind.setText(R.string.no_linkage);
		}else{
			listView.setVisibility(View.VISIBLE);
       	 	linearLayout.setVisibility(View.GONE);
       	 	adapter.clearAndAddAll(linkageList);
       		adapter.notifyDataSetInvalidated();
		}
    }
    
    /**
     * A null link does nothing: no dialog, no timer and no command. Otherwise the reply or the 8
     * second timeout dismisses the dialog.
     */
    public void sendControlLinkageCMD(LinkageModel link) throws JSONException{
    	if(link != null){
    		dialog.show();
    		addCallTimer();
    		service.cmd_gateway_linkage_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), token, link);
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
  
    protected void addCallTimer() {
        // 设置定时器
        mCallTimer = new Timer();
        // Posts what 11 once, after 8000 ms, unless removeCallTimer cancels it first or onDestroy
        // has already set mHandler to null.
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
    
    @Override
    protected void onDestroy() {
    	removeCallTimer();
        // Drops pending messages before the handler is set to null, so no reply or timeout touches
        // views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
    
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	switch (msg.what) {
        	case 1: // 联动控制
        		// arg1 0 means the gateway accepted the command. msg.obj carries the linkage with
        		// its new state.
        		int status = msg.arg1;
        		dialog.dismiss();
        		removeCallTimer();
        		if(status == 0){
        			LinkageModel linkageModel = (LinkageModel) msg.obj;
        			service.updateLinkage(db, linkageModel);
        			if(linkageModel != null){
        				// Only the state field is copied to each list item with a matching id.
        				// Other fields of the in-memory items stay as init loaded them.
        				for(LinkageModel t : linkageList){
        					if(t.getId() == linkageModel.getId()){
        						t.setState(linkageModel.getState());
        					}
        				}
        			}
        			adapter.clearAndAddAll(linkageList);
    				adapter.notifyDataSetChanged();
        		}else{
        			showToast(R.string.toast_control_failed);
        			// On failure the adapter is refilled with the unchanged list, so the row again
        			// shows the last state the gateway confirmed.
        			adapter.clearAndAddAll(linkageList);
        			adapter.notifyDataSetInvalidated();
        		}
        		break;
        	case 10: // delete
        		// A failed delete (arg1 not 0) changes nothing and shows no message. A successful
        		// one removes each id from db, and init then reloads the whole list.
        		if(msg.arg1 == 0){
        			List<Integer> mlist = (List<Integer>) msg.obj;
        			for(Integer id : mlist){
        				service.deleteLinkageInfo(db, id);
        			}
        			init();
        		}
        		break;
            // Unlike the reply branches, this one does not cancel the timer. The Timer's only task
            // has already run by this point, and the adapter is refilled so the rows show the
            // stored state again.
            case 11: // 回复消息超时
                dialog.dismiss();
                showToast(R.string.toast_response_overtime);
                adapter.clearAndAddAll(linkageList);
				adapter.notifyDataSetInvalidated();
                break;
            default:
                break;
        	}
            super.handleMessage(msg);
        }

    };

}
