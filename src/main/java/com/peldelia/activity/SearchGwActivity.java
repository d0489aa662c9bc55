/*
 * Searches the local network for gateways over WiFi, lists each distinct serial found, and either
 * returns a gateway the user already has or offers to bind a new one remotely. The search callback
 * merges results into list, de-duplicated by serial, and posts them to handler as message 0. A
 * confirmed bind sets currentInfo and sends a command. Message 10 then carries the status, and on
 * success handler saves currentInfo, sets isBindGw and returns it with result 212. mInfo holds the
 * user's gateways, loaded once in onCreate, and decides which branch a tap takes.
 */
package com.peldelia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.gatewayPageAdapter.SearchGwAdapter;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.GatewayInfo;
import com.peldelia.constants.StatusCode;
import com.peldelia.network.SearchGateway;
import com.peldelia.service.IGwService;
import com.peldelia.serviceImpl.GwService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.utils.NetworkDetect;
import com.peldelia.utils.SharedPreferenceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_search_gw)
public class SearchGwActivity extends BaseActivity{
    @ViewInject(R.id.searchlist)
    private ListView listView;
    @ViewInject(R.id.notice)
    private TextView notice;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.searching)
    private FrameLayout searching;
    private SharedPreferenceHelper sp;
    private DbManager db;
    private SearchGateway search;
    private SearchGwAdapter adapter;
    private LoadingDialog dialog;
    private String netState;
    // 存储网关信息列表
    private List<GatewayInfo> list = new ArrayList<GatewayInfo>();
    private List<GatewayInfo> mInfo = new ArrayList<GatewayInfo>();
    private GatewayInfo currentInfo;
    private IGwService service;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		dialog = new LoadingDialog(SearchGwActivity.this, R.layout.view_tips_loading, "搜索中....");
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before any search starts and is dismissed by handler or by
        // searchGateway when there is no WiFi.
        dialog.show();
        sp = SharedPreferenceHelper.getInstance(this, "userInfo");
        db = x.getDb(((MainApplication)getApplicationContext()).getDaoConfig());
        service = new GwService();
        // The query result replaces the empty initial list and may be null, which the item click
        // checks.
        mInfo = service
        		.queryAllGwTable(db,userTel);
        // 获取网络状态
        netState = NetworkDetect.checkNetworkInfo(SearchGwActivity.this);
        adapter = new SearchGwAdapter(SearchGwActivity.this);
        listView.setAdapter(adapter);
        // 开始搜索网关
        searchGateway();
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final GatewayInfo info = adapter.getItem(position);
				Intent intent = new Intent();
				// With no gateways saved for this user, every tapped gateway leads to the bind
				// prompt.
				if(mInfo == null || mInfo.isEmpty()){
					AlertDialog.Builder builder = new AlertDialog.Builder(
							SearchGwActivity.this);
					builder.setTitle(R.string.hint);
					builder.setMessage(R.string.msg_whether_bind_this_gateway);
					builder.setNegativeButton(R.string.no, null);
					builder.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										// currentInfo is recorded before the command goes out
										// because handler's message 10 saves and returns
										// currentInfo, not the tapped row.
										currentInfo = info;
										service.cmd_remote_bind_gw(MsgTool.buildMsgId(), sp
												.getString("userTel"), sp
												.getString("remote_token"), info
												.getSn());
										// The qualified name is needed because the listener's
										// parameter named dialog hides the field.
										SearchGwActivity.this.dialog.show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
					builder.create().show();
				}else{
					int flag = -1;
					// The loop has no break, so flag ends as the last index whose serial matches
					// the tapped gateway.
					for (int i = 0; i < mInfo.size(); i++) {
						GatewayInfo item = mInfo.get(i);
						if (item.getSn().equals(info.getSn())) {
							flag = i;
						}
					}
					if(flag > -1){
						// A gateway already bound is returned straight away with result 211,
						// without any bind command.
						intent.putExtra("search_back", info);
						setResult(211, intent);
						finishActivity();
					}else if(flag == -1){
						// An unknown serial gets the same bind prompt as the no-saved-gateways
						// case.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								SearchGwActivity.this);
						builder.setTitle(R.string.hint);
						builder.setMessage(R.string.msg_whether_bind_this_gateway);
						builder.setNegativeButton(R.string.no, null);
						builder.setPositiveButton(R.string.yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										try {
											currentInfo = info;
											service.cmd_remote_bind_gw(MsgTool.buildMsgId(), sp
													.getString("userTel"), sp
													.getString("remote_token"), info
													.getSn());
											SearchGwActivity.this.dialog.show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
						builder.create().show();
					}
				}
			}
        });
	}
	
	@Event({R.id.press_back,R.id.searching})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.press_back:
			dialog.dismiss();
			finishActivity();
			break;
		case R.id.searching:
			searchGateway();
			break;

		default:
			break;
		}
	}
	
	private void searchGateway(){
		// The "not found" notice is hidden at the start of each search and shown again only if
		// handler finds the adapter empty.
		notice.setVisibility(View.GONE);
		dialog.show();
		// Only this exact status string starts a search; otherwise the dialog is dismissed and the
		// list is left as it was.
		if ("WIFI: CONNECTED".equals(netState)) {
			search = new SearchGateway(false);
			// 注册网络回调
			search.registerNetworkCallback(new SearchGateway.NetworkInfoCallback() {
				@Override
				public void findIpAndPortSocketTimeOut(IOException e) {
				}
				
				@Override
				public void receiveData(String rec) {
				}
				
				@Override
				public void addressInfoCallback(final List<GatewayInfo> gateways) {
					// list is never cleared, so a second search keeps earlier finds and adds only
					// new serials. Entries with an empty serial are skipped.
					if (gateways != null && !gateways.isEmpty()) {
						for (GatewayInfo gatewayInfo : gateways) {
							if (gatewayInfo != null && !TextUtils.isEmpty(gatewayInfo.getSn())) {
								// 判断列表中是否已经存在搜索到的网关，不重复添加
								if(!isExist(list, gatewayInfo))
									list.add(gatewayInfo);
							}
							if (gatewayInfo != null) {
								System.out.println("GatewayActivity"
										+ gatewayInfo.getAlias());
							}
						}
					}
					// The message is sent even when nothing was found, so handler still dismisses
					// the dialog and shows the notice.
					Message msg = new Message();
					msg.obj = list;
					msg.what = 0;
					handler.sendMessage(msg);
				}
			});
			search.start();
		} else {
			dialog.dismiss();
		}
	}
	
	/**
	 * A linear scan by serial in which an entry with a null or empty serial on either side never
	 * matches. For example, with list serials ["A","B"], "B" returns true, and an info with an
	 * empty serial returns false.
	 */
	public boolean isExist(List<GatewayInfo> list, GatewayInfo info) {
		boolean isSame = false;
		for (GatewayInfo gatewayInfo : list) {
			if(gatewayInfo != null && !TextUtils.isEmpty(gatewayInfo.getSn()) 
					&& info != null && !TextUtils.isEmpty(info.getSn())){
				if(gatewayInfo.getSn().equals(info.getSn())){
					isSame = true;
					break;
				}
			}
		}
		return isSame;
	}

	public Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// obj is the same list the callback filled, so this assignment keeps the field
				// pointing at the accumulated list.
				list = (List<GatewayInfo>)msg.obj;
				adapter.clearAndAddAll(list);
				adapter.notifyDataSetInvalidated();
				if (adapter.isEmpty()) {
					notice.setVisibility(View.VISIBLE);
					dialog.dismiss();
				} else {
					notice.setVisibility(View.GONE);
					dialog.dismiss();
				}
				break;
			case 10:
				// obj holds the status as an Integer, and 0 means the bind succeeded.
				final int status = (Integer) msg.obj;
				if (status == 0) {
					dialog.dismiss();
					showToast(R.string.toast_bind_success);
					try {
						currentInfo.setUserTel(userTel);
						// A DbException is only printed, and the gateway is still returned with
						// result 212 and isBindGw set.
						db.saveBindingId(currentInfo);
					} catch (DbException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent();
					intent.putExtra("search_back", currentInfo);
					sp.putBoolean("isBindGw", true);
					setResult(212, intent);
					finishActivity();
				} else if (status == StatusCode.GW_IS_BIND){
                	showToast(R.string.toast_bind_fail);
                	dialog.dismiss();
                }
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onDestroy() {
		// Queued search or bind messages are dropped so they are not handled after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
		setContentView(R.layout.view_null);
		super.onDestroy();
	}
}
