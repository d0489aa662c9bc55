/*
 * Shows the gateway's user list and lets the current user open, add or edit entries. On create it
 * reads the phone number and tokens from the userInfo preferences and opens the local database.
 * When the stored isAdmin flag is 0, it shows a loading dialog, arms an 8-second timer and sends a
 * remote user-list request. The reply arrives on the handler as message 0 and the timeout as
 * message 101; both paths fill the adapter from the database. Results from the edit and add
 * screens update the database and adapter, keyed by request codes 202 and 300.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.userPageAdapter.UserManagerSettingAdapter;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.BwUser;
import com.peldelia.bean.Config;
import com.peldelia.service.IUserService;
import com.peldelia.serviceImpl.UserService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.utils.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_user_manager)
public class UserManagerActivity extends BaseActivity {

    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.btn_add)
    private FrameLayout btn_add;
    @ViewInject(R.id.user_listview)
    private ListView listView;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;

    private UserManagerSettingAdapter adapter;

    private Config config;

    /**
     * Read from preferences in initData; 0 is the only value that allows loading the list and
     * adding users.
     */
    private int isAdmin;
    private int netType;

    private String userTel;
    private String token;
    private String gwToken;

    private IUserService service = new UserService();

    /**
     * Last list loaded from the database or the reply; the delete branch of onActivityResult
     * removes entries from it and repaints the adapter with what is left.
     */
    private List<BwUser> list = new ArrayList<BwUser>();

    /**
     * Gates both the remote request in initData and the database refresh in onResume; it is reset
     * to false on every create.
     */
    private boolean userIsOk;

    private DbManager db;

    private SharedPreferenceHelper sp;

    private LoadingDialog dialog;

    /**
     * Timeout for the user-list request; removeCallTimer cancels it when a reply or onDestroy
     * comes first.
     */
    private Timer mCallTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        theme.setText(R.string.user_man);
        adapter = new UserManagerSettingAdapter(this);
        listView.setAdapter(adapter);
        config = Config.getInstance();


        sp = SharedPreferenceHelper.getInstance(this, "userInfo");
        userTel = sp.getString("userTel");
        token = sp.getString("remote_token");
        gwToken = sp.getString("gateway_token");
        //获得连接数据库的对象
        db = x.getDb(((MainApplication) getApplicationContext()).getDaoConfig());

        userIsOk = false;

        netType = config.getCurrentNetType();

        dialog = new LoadingDialog(UserManagerActivity.this, R.layout.view_tips_loading, "加载中....");
        dialog.setCanceledOnTouchOutside(false);

        // If building the request throws, the dialog already shown and the timer already armed
        // remain, so the 101 timeout later closes the dialog and loads the stored users.
        try {
            initData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // The adapter is repainted from the database each time the screen returns, but an empty
        // stored list leaves the current rows in place.
        if (userIsOk) {
            List<BwUser> list = service.getAllGwUser(db);
            if (list != null && !list.isEmpty()) {
                adapter.clearAndAddAll(list);
                adapter.notifyDataSetInvalidated();
            }
        }
        super.onResume();
    }

    //请求用户列表
    private void initData() throws JSONException {
        isAdmin = sp.getInt("isAdmin");
        if (isAdmin == 0) {
            // Dialog and timer start before the request so that message 101 can close the dialog
            // if no reply arrives.
            if (!userIsOk) {
                dialog.show();
                addCallTimer();
                // Arguments are a fresh message id, the stored phone number, an empty string, the
                // remote token and the value of config.getCurrentSn().
                service.cmd_remote_gw_userlist(MsgTool.buildMsgId(), userTel, "", token, config.getCurrentSn());
            }
        } else {
            showToast(R.string.toast_not_admin);
            finishActivity();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped user goes to the edit screen under request code 202; onActivityResult
                // handles its 203 (delete) and 204 (edit) results.
                BwUser user = adapter.getItem(position);
                Intent intent = new Intent(UserManagerActivity.this, EditUserInfoActivity.class);
                intent.putExtra("userInfo", user);
                startActivityForResult(intent, 202);
            }
        });
    }

    protected void addCallTimer() {
        mCallTimer = new Timer();
        // Fires once after 8000 ms on the timer's own thread; it posts message 101 rather than
        // touching views, and the null check skips it after onDestroy has cleared the handler.
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 101;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        }, 8000L);
    }

    protected void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    /**
     * Bound to the looper of the thread that builds the activity, so both cases can touch the
     * dialog and adapter directly.
     */
    public Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // arg1 carries the status and obj the user list; a status other than 0, or an
                // empty list, only closes the dialog and cancels the timeout.
                case 0://请求用户列表返回结果
                    int u_status = msg.arg1;
                    dialog.dismiss();
                    removeCallTimer();
                    if (u_status == 0) {
                        list = (List<BwUser>) msg.obj;
                        if (null != list && !list.isEmpty()) {
                            // The reply is merged into the database and read back, so the adapter
                            // shows every stored user, not only the received ones; the
                            // userInfoIsOk preference then records a successful load.
                            service.addGwUserList(db, list);
                            list = service.getAllGwUser(db);
                            adapter.clearAndAddAll(list);
                            adapter.notifyDataSetInvalidated();
                            sp.putBoolean("userInfoIsOk", true);
                        }
                    }
                    break;
                // Timeout: the stored users are shown instead, when there are any.
                case 101:
                    dialog.dismiss();
                    showToast(R.string.toast_response_overtime);
                    List<BwUser> list1 = service.getAllGwUser(db);
                    if (null != list1 && !list1.isEmpty()) {
                        adapter.clearAndAddAll(list1);
                        adapter.notifyDataSetInvalidated();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Event(value = {R.id.btn_add, R.id.press_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                //跳转添加用户界面
                if (isAdmin == 0) {
                    Intent intent = new Intent();
                    intent.setClass(mCurrentActivity, AddUserActivity.class);
                    startActivityForResult(intent, 300);
                } else {
                    showToast(R.string.toast_not_admin_only);
                }
                break;
            case R.id.press_back:
                finishActivity();
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // The add screen returns the new user as a serializable extra; it is appended to the
        // adapter only, without touching the database or list.
        if (requestCode == 300 && resultCode == 305) {//添加用户返回结果
            final BwUser user = (BwUser) data.getSerializableExtra("user");
            if (user != null) {
                adapter.add(user);
                adapter.notifyDataSetInvalidated();
            }
        }

        if (requestCode == 202 && resultCode == 203) {//删除用户界面返回结果
            String tel = data.getStringExtra("userInfo");
            if (tel != null) {
                service.deleteUserInfo(db, tel);
                if (null != list && !list.isEmpty()) {
                    // Stepping i back after a removal stops the next element from being skipped:
                    // for [A, B, B] and tel B, i=1 removes to [A, B], i returns to 1 and removes
                    // again, leaving [A].
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getPhoneNum().equals(tel)) {
                            list.remove(i);
                            i--;
                        }
                    }
                    adapter.clearAndAddAll(list);
                    adapter.notifyDataSetInvalidated();
                }
            }
        }

        // After the edit is saved, list and adapter are both rebuilt from the database so they
        // agree.
        if (requestCode == 202 && resultCode == 204) {//编辑用户界面返回结果
            BwUser user = (BwUser) data.getSerializableExtra("user");
            if (user != null) {
                service.updateUserInfo(db, user);
                list = service.getAllGwUser(db);
                adapter.clearAndAddAll(list);
                adapter.notifyDataSetInvalidated();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages and nulling the handler makes a late timer tick do nothing; the
        // timer is then cancelled.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        removeCallTimer();
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
