/*
 * Lists the peephole devices bound to the current account and lets the user open, delete or pick
 * one. Each onResume shows a loading dialog, starts a 16-second timeout and either requests the
 * device list or logs in first through icvss. Server replies arrive in onMeaasgeResponse and go to
 * mHandler, or to PeepHoleHomeActivity's handler when that screen is current. In mHandler, a login
 * or rmbdy_result reply with code 4000 triggers a new list request, and a bdylist reply rebuilds
 * the adapter. The fromDeviceEdite extra turns the screen into a picker: a row tap or the unbind
 * footer posts a BindPeepHoleBack event and closes instead of opening the device screen.
 */
package com.peldelia.activity.brivaro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.brivaro.icvss.api.ICVSSListener;
import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.adapter.brivaro.BrivaroHomeListAdapter;
import com.peldelia.bean.Config;
import com.peldelia.bean.EventBusModel.BindPeepHoleBack;
import com.peldelia.bean.brivaro.PeepHoleBean;
import com.peldelia.bean.brivaro.PeepHoleListResponse;
import com.peldelia.utils.CommonUtils;
import com.peldelia.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Desc: 设备列表
 */
@ContentView(R.layout.activity_brivaro_peephole_list)
public class BrivaroPeepHoleListActivity extends BaseActivity implements ICVSSListener {

    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.btn_add)
    private FrameLayout btnAdd;
    @ViewInject(R.id.brivaro_home_listview)
    private SwipeMenuListView listView;
    @ViewInject(R.id.no_peephole)
    private LinearLayout no_peephole;
    @ViewInject(R.id.add_notice)
    private TextView add_notice;
    /**
     * Shown in checkOnline and dismissed only by a bdylist reply or by the timeout message 10, so
     * it stays up while any request is unanswered.
     */
    private LoadingDialog dialog;
    private BrivaroHomeListAdapter adapter;
    /**
     * Evaluated once when the class loads; checkOnline reads Config again on every call instead of
     * using this value.
     */
    public static final String USERNAME = Config.getInstance().getCurrentSn();
    /**
     * Holds at most one pending timeout; null whenever none is scheduled.
     */
    private Timer mCallTimer;
    /**
     * Defaults to false when the intent has no extra; it picks which footer is added and what a
     * row tap does.
     */
    private boolean fromDeviceEdite = false;

    /*魔眼服务器地址与appkey*/
    public static final String DISTRIBUTE_URL = "thirdparty.ecamzone.cc:8443";
    public static final String APPKEY = "YOUR_APP_KEY";
    public static final String KEYID = "YOUR_KEY_ID";
    /**
     * What-code for server replies, kept apart from 10, which the timeout uses; replies may also
     * be sent with this code to PeepHoleHomeActivity's handler.
     */
    public static final int HANDLER_WAHT_MSGRESP = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, which dereferences the injected views such as theme and listView.
        x.view().inject(this);
        // Read before init because init chooses footers and tap behaviour from it.
        fromDeviceEdite=getIntent().getBooleanExtra("fromDeviceEdite",false);
        init();
    }

    private void init() {
        theme.setText(R.string.peephole_list);
        dialog = new LoadingDialog(BrivaroPeepHoleListActivity.this, R.layout.view_tips_loading, "登录中....");
        // Keeps a stray tap from closing the dialog while a request is pending.
        dialog.setCanceledOnTouchOutside(false);
        adapter = new BrivaroHomeListAdapter(BrivaroPeepHoleListActivity.this);
        initListView();
        TextView footerHint = new TextView(BrivaroPeepHoleListActivity.this);
        footerHint.setGravity(Gravity.CENTER);
        footerHint.setText(R.string.delete_peephole_prompt);
        footerHint.setTextColor(getResources().getColor(R.color.dark_gray));
        footerHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The two footers are exclusive: the hint only in browse mode, the unbind footer only in
        // picker mode, and both are added before setAdapter below.
        if (!fromDeviceEdite){
            listView.addFooterView(footerHint);
        }
        //解绑按钮
        View footer = LayoutInflater.from(this).inflate(R.layout.footer_remove_bind,null);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike a row tap, this event carries an empty name with the remove-bind label as
                // nick, then the screen closes.
                BindPeepHoleBack back = new BindPeepHoleBack();
                back.setName("");
                back.setNick(getString(R.string.remove_bind));
                EventBus.getDefault().post(back);
                finishActivity();
            }
        });
        if (fromDeviceEdite){
            listView.addFooterView(footer);
        }
        listView.setAdapter(adapter);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // A null item shows no dialog but still reports the click as handled.
                final PeepHoleBean bean = (PeepHoleBean) adapter.getItem(position);
                if (bean == null) {
                    return true;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mCurrentActivity);
                builder.setMessage(R.string.whether_delete_device);
                builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    // Only sends the delete request; the list is reloaded once an rmbdy_result
                    // reply with code 4000 reaches mHandler.
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //删除设备
                        icvss.brivaroDelDevice(bean.getBid());
                    }
                });
                builder.setNegativeButton(R.string.str_cancel, null);
                builder.show();
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads through parent's adapter, which with footer views is a wrapper that maps
                // the tapped position.
                PeepHoleBean bean = (PeepHoleBean) parent.getAdapter().getItem(position);
                if (fromDeviceEdite){
                    BindPeepHoleBack back = new BindPeepHoleBack();
                    back.setName(bean.getName());
                    // An empty nick is sent as the unnamed label, the same substitution the list
                    // reply applies.
                    back.setNick(TextUtils.isEmpty(bean.getNick()) ? getString(R.string.unnamed) : bean.getNick());
                    EventBus.getDefault().post(back);
                    finishActivity();
                }else {
                    Intent intent = new Intent(BrivaroPeepHoleListActivity.this, PeepHoleHomeActivity.class);
                    intent.putExtra("bean", bean);
                    startActivity(intent);
                }
            }
        });
    }

    private void initListView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // One delete item per row, 90 dp wide converted to pixels for this screen.
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set width
                deleteItem.setWidth(com.peldelia.utils.CommonUtils.dip2px(mCurrentActivity, 90));
                // 设置icon
                deleteItem.setIcon(R.mipmap.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        // Only a left swipe opens the delete menu.
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen returns, so the list reloads after adding a device or leaving
        // the device screen.
        checkOnline();
    }

    private void checkOnline() {
        dialog.show();
        // Started before the request so that, with no bdylist reply within 16 seconds, message 10
        // shows the failure notice.
        addCallTimer();
        boolean isLogined = icvss.brivaroIsLogin();
        if (isLogined) {
            icvss.brivaroGetDeviceList();
        } else {
            // Passes this activity as the ICVSSListener; the list is requested later, when the
            // login reply arrives in mHandler.
            icvss.brivaroLogin(this, DISTRIBUTE_URL, Config.getInstance().getCurrentSn(), APPKEY);
        }
    }

    @Override
    public void onDisconnect(int code) {

    }

    @Override
    public void onPingPong(int value) {

    }

    /*云服务器返回*/
    @Override
    public void onMeaasgeResponse(JSONObject jsonObject) {
        // Wraps the reply so handleMessage processes it; when PeepHoleHomeActivity is current, the
        // reply goes to its handler instead of this one.
        Message msg = new Message();
        msg.obj = jsonObject;
        msg.what = HANDLER_WAHT_MSGRESP;
        if (mCurrentActivity instanceof PeepHoleHomeActivity) {
            ((PeepHoleHomeActivity) mCurrentActivity).mHandler.sendMessage(msg);
        } else {
            mHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the timeout and drops queued messages so no reply or timeout is handled after
        // destruction.
        removeCallTimer();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the activity.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_WAHT_MSGRESP:
                    JSONObject json = (JSONObject) msg.obj;
                    String method = json.optString("method");
                    if ("login".equals(method)) {
                        // Any other code requests nothing, so the dialog stays until the timeout
                        // shows the login-failed notice.
                        if (json.optInt("code") == 4000) {
                            //登录成功后获取设备列表
                            icvss.brivaroGetDeviceList();
                        }
                    } else if ("bdylist".equals(method)) {
                        // Ends the wait: the dialog closes and the timer is cancelled so a late
                        // timeout cannot replace the list.
                        dialog.dismiss();
                        removeCallTimer();
                        List<PeepHoleBean> peepHoleBeens = new ArrayList<PeepHoleBean>();
                        peepHoleBeens.clear();
                        // The org.json object is turned back into text and parsed with fastjson
                        // into the typed response.
                        PeepHoleListResponse response = JSON.parseObject(json.toString(), PeepHoleListResponse.class);
                        List<PeepHoleListResponse.bdylistBean> bdylist = response.getBdylist();
                        List<PeepHoleListResponse.OnlinesBean> onlines = response.getOnlines();
                        if (com.peldelia.utils.CommonUtils.isListNotEmpty(bdylist)) {
                            // Each bound device becomes a bean; status, nid, uid and upgrade
                            // fields are copied from the onlines entry with the same bid.
                            for (PeepHoleListResponse.bdylistBean b : bdylist
                            ) {
                                PeepHoleBean peepHoleBean = new PeepHoleBean();
                                peepHoleBean.setBid(b.getBid());
                                peepHoleBean.setName(b.getName());
                                peepHoleBean.setNick(TextUtils.isEmpty(b.getNick()) ? getString(R.string.unnamed) : b.getNick());
                                peepHoleBean.setRole(b.getRole());

                                if (com.peldelia.utils.CommonUtils.isListNotEmpty(onlines)) {
                                    for (PeepHoleListResponse.OnlinesBean bean : onlines
                                    ) {
                                        // Every match is copied in turn, so with two entries for
                                        // bid A the later one wins; a device with no match keeps
                                        // the bean's defaults.
                                        if (b.getBid().equals(bean.getBid())) {
                                            peepHoleBean.setStatus(bean.getStatus());
                                            peepHoleBean.setNid(bean.getNid());
                                            peepHoleBean.setUid(bean.getUid());
                                            peepHoleBean.setLocalupg(bean.getLocalupg());
                                            peepHoleBean.setRemoteupg(bean.getRemoteupg());
                                        }
                                    }
                                }
                                peepHoleBeens.add(peepHoleBean);
                            }
                            // A non-empty list shows the list view; a null or empty one shows the
                            // no-device notice without refreshing the adapter.
                            no_peephole.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter.refresh(peepHoleBeens);
                        } else {
                            listView.setVisibility(View.GONE);
                            no_peephole.setVisibility(View.VISIBLE);
                            add_notice.setText(R.string.no_peephole);
                        }
                    } else if ("rmbdy_result".equals(method)) {
                        if (json.optInt("code") == 4000) {
                            //解绑成功后获取设备列表
                            icvss.brivaroGetDeviceList();
                        }
                    }
                    break;
                // Sent by the timer 16 seconds after checkOnline if no bdylist reply cancelled it;
                // it shows the login-failed notice instead of the list.
                case 10:
                    dialog.dismiss();
                    listView.setVisibility(View.GONE);
                    no_peephole.setVisibility(View.VISIBLE);
                    add_notice.setText(R.string.peephole_login_failed);
                    break;
            }
        }
    };

    /**
     * xUtils routes clicks on both views to this one method, told apart by view id.
     */
    @Event(value = {R.id.btn_add, R.id.press_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                // When this screen resumes after adding, onResume reloads the list.
                Intent intent = new Intent(BrivaroPeepHoleListActivity.this, AddPeepHoleActivity.class);
                startActivity(intent);
                break;
            case R.id.press_back:
                finishActivity();
                break;
        }
    }

    /*超时*/
    private void addCallTimer() {
        // Cancelling first keeps a single pending timeout across repeated resumes.
        removeCallTimer();
        mCallTimer = new Timer();
        // Runs once on the Timer's own thread, so it only posts message 10 and leaves the views to
        // the handler.
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 10;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, 16000);  //设置16秒时长
    }

    /*删除超时*/
    private void removeCallTimer() {
        if (mCallTimer != null) {
            // Cancelling drops the unrun task; nulling makes a second call a no-op.
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }
}
