/*
 * Lists the account's gateways: the locally stored list is shown at once, then replaced by the
 * cloud's list when a query (sometimes preceded by a token login) answers on the handler. While
 * the screen is resumed, a LAN search records the gateways that answer nearby in lanGateways. That
 * map decides both the LAN label on a row and whether a tap connects directly with
 * GatewayNettyClient or sends a cloud login. loginGateway sets loggingIn and a delayed timeout
 * message, and either the login reply or the timeout clears them, so a reply arriving after the
 * timeout is ignored. Unbinding or leaving reports back through EventBus and reloads the list.
 */
package com.peldelia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.bean.EventBusModel.UnBindGw;
import com.peldelia.bean.EventBusModel.UserQuit;
import com.peldelia.bean.GatewayInfo;
import com.peldelia.network.GatewayNettyClient;
import com.peldelia.network.NetworkManager;
import com.peldelia.network.SearchGateway;
import com.peldelia.service.IGwService;
import com.peldelia.service.IUserService;
import com.peldelia.serviceImpl.GwService;
import com.peldelia.serviceImpl.UserService;
import com.peldelia.utils.MsgTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.xutils.ex.DbException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The gateways of the account (older version): read from the cloud (after a token login when the
 * login screen asks for it, "isNeedTokenLogin"), or from the local database when the cloud could
 * not be reached ("isOutTime"). Search and bind go through SearchGwActivity. Tapping a gateway logs
 * in to it, on the LAN when the gateway answered the LAN search, else through the cloud, and opens
 * MainActivity. A long tap unbinds the gateway (administrator) or leaves it.
 * <p>
 * Replies arrive on {@link #handler}: 0 and 1 the gateway list, 3 the gateway login, 10 a bind,
 * 20 a token login, 22 a third-party token login; a failed token login arrives with its status as
 * what.
 */
public class GatewayActivity extends BaseActivity {

    /**
     * Request code for SearchGwActivity; onActivityResult ignores results carrying any other code.
     */
    private static final int REQUEST_SEARCH = 210;
    /**
     * Self-sent message that ends a login that got no reply. It has its own case, so it never
     * reaches the default branch and is never read as a failed status.
     */
    private static final int WHAT_LOGIN_TIMEOUT = 99;
    /**
     * 15 seconds from the tap until the login is given up.
     */
    private static final long LOGIN_TIMEOUT_MILLIS = 15000;

    private ListView listView;
    private TextView emptyView;
    private GatewayAdapter adapter;

    /**
     * Requests are sent through these services, and replies come back as messages on handler.
     */
    private final IGwService gwService = new GwService();
    private final IUserService userService = new UserService();

    /**
     * Backing list of the adapter; it is final and only cleared and refilled by setGateways, so
     * list positions always index the rows shown.
     */
    private final List<GatewayInfo> gateways = new ArrayList<>();

    /**
     * Gateways that answered the LAN search, by sn (their ip and port).
     */
    private final Map<String, GatewayInfo> lanGateways = new HashMap<>();

    /**
     * The running LAN search, or null while the screen is paused; startLanSearch stops any earlier
     * search first, so at most one runs.
     */
    private SearchGateway search;
    /**
     * True from a gateway tap until the login reply or the timeout. onGatewayLogin drops replies
     * while it is false, so a reply that arrives after the timeout does not open MainActivity.
     */
    private boolean loggingIn;

    /**
     * Bound to the main looper, so the list, dialog and field changes made below all run on the UI
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Replies that arrive while the activity is finishing are dropped.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                case 1:
                    // Only what 0 carries a renewed cloud token. It is saved in the field, the
                    // preferences and config, so the requests that follow use it.
                    if (msg.what == 0) {
                        String newToken = msg.getData().getString("token");
                        if (!TextUtils.isEmpty(newToken)) {
                            token = newToken;
                            sp.putString("remote_token", newToken);
                            config.setRemoteToken(newToken);
                        }
                    }
                    mDialog.dismiss();
                    // The cast is guarded, so a reply without a list only dismisses the dialog and
                    // leaves the shown gateways as they are.
                    if (msg.obj instanceof List) {
                        onGatewayList((List<GatewayInfo>) msg.obj);
                    }
                    break;
                case 3:
                    onGatewayLogin(msg.getData());
                    break;
                case 10:
                    // The bind status comes as an Integer obj; anything else counts as -1 and is
                    // passed to checkStatus like any other failure.
                    int bindStatus = msg.obj instanceof Integer ? (Integer) msg.obj : -1;
                    mDialog.dismiss();
                    // A successful bind reloads the list from the cloud, which also rewrites the
                    // stored rows.
                    if (bindStatus == 0) {
                        queryGatewayList();
                    } else {
                        checkStatus(bindStatus);
                    }
                    break;
                case 20:
                    // A successful token login goes straight on to the gateway query; the dialog
                    // shown in onCreate stays up until that query answers.
                    queryGatewayList();
                    break;
                case 22:
                    // arg1 holds the third-party login status. On 0, the token in the data
                    // replaces the current one before the list is queried.
                    if (msg.arg1 == 0) {
                        String szToken = msg.getData().getString("token");
                        if (!TextUtils.isEmpty(szToken)) {
                            token = szToken;
                            sp.putString("remote_token", szToken);
                        }
                        queryGatewayList();
                    } else {
                        mDialog.dismiss();
                        checkStatus(msg.arg1);
                    }
                    break;
                case WHAT_LOGIN_TIMEOUT:
                    // The timeout acts only while a login is still pending; onGatewayLogin also
                    // removes the message, so this covers a timeout that was already queued.
                    if (loggingIn) {
                        loggingIn = false;
                        mDialog.dismiss();
                        showToast(R.string.old_core_login_timeout);
                    }
                    break;
                default:
                    // A failed token login: its status (a positive code) is the what. Other
                    // messages (e.g. -101, link state, handled by the base) are not for this list.
                    if (msg.what > 0) {
                        mDialog.dismiss();
                        checkStatus(msg.what);
                        showLocalGateways();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_activity_gateway);
        listView = (ListView) findViewById(R.id.old_gw_list);
        emptyView = (TextView) findViewById(R.id.old_gw_empty);
        adapter = new GatewayAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes gateways, the list that backs the adapter.
                loginGateway(gateways.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmLeave(gateways.get(position));
                // Returning true consumes the long tap, so no click follows it.
                return true;
            }
        });
        findViewById(R.id.old_gw_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(GatewayActivity.this, SearchGwActivity.class), REQUEST_SEARCH);
            }
        });
        findViewById(R.id.old_gw_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Registered for the unbind and quit events until onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // The stored list is shown first; the cloud reply later replaces it through onGatewayList.
        showLocalGateways();
        // With "isOutTime" no request is sent and no dialog is shown; loginGateway may then fall
        // back to a stored ip and port.
        if (getIntent().getBooleanExtra("isOutTime", false)) {
            // The cloud could not be reached: only the gateways stored here, on the LAN.
            return;
        }
        // Dismissed by whichever handler case answers, or below when the request cannot be built.
        mDialog.show();
        try {
            // The choice is made in order: a forced token login first, then a partner token found
            // in config, otherwise a plain list query with the current token.
            if (getIntent().getBooleanExtra("isNeedTokenLogin", false)) {
                userService.cmd_remote_user_login_token(MsgTool.buildMsgId(), userTel, token);
            } else if (!TextUtils.isEmpty(config.getSzToken())) {
                // a partner app's login (GuideActivity "userToken"): answered as what 22
                userService.cmd_remote_sz_token_login(MsgTool.buildMsgId(), config.getMoblePhone(), config.getSzToken());
            } else {
                gwService.cmd_remote_query_gw_list(MsgTool.buildMsgId(), userTel, token);
            }
        } catch (JSONException e) {
            mDialog.dismiss();
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The LAN search runs only while the screen is resumed; gateways already found stay in
        // lanGateways after a pause.
        startLanSearch();
    }

    @Override
    protected void onPause() {
        // Stops the search that onResume started.
        stopLanSearch();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removes any pending login timeout and queued replies, so none of them runs after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The same query as the last branch of onCreate, used after a token login, a bind, an unbind
     * or a quit succeeds.
     */
    private void queryGatewayList() {
        mDialog.show();
        try {
            gwService.cmd_remote_query_gw_list(MsgTool.buildMsgId(), userTel, token);
        } catch (JSONException e) {
            mDialog.dismiss();
            e.printStackTrace();
        }
    }

    private void showLocalGateways() {
        List<GatewayInfo> local = null;
        // Without a user phone there is nothing stored to read, and setGateways(null) shows the
        // empty view.
        if (!TextUtils.isEmpty(userTel)) {
            local = gwService.queryAllGwTable(db, userTel);
        }
        setGateways(local);
    }

    /**
     * The cloud's list replaces the stored one.
     */
    private void onGatewayList(List<GatewayInfo> list) {
        // Each entry is tagged with the current user, so the rows can later be deleted and read
        // back by userTel.
        List<GatewayInfo> fresh = new ArrayList<>();
        if (list != null) {
            for (GatewayInfo info : list) {
                info.setUserTel(userTel);
                fresh.add(info);
            }
        }
        try {
            // All of this user's rows are deleted before the insert, so gateways removed in the
            // cloud also disappear locally. A failed delete is only logged, and the insert still
            // runs.
            db.delete(GatewayInfo.class, org.xutils.db.sqlite.WhereBuilder.b("userTel", "=", userTel));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // An empty answer leaves no rows for this user and shows the empty view.
        if (!fresh.isEmpty()) {
            gwService.insertGwTable(db, fresh);
        }
        setGateways(fresh);
    }

    private void setGateways(List<GatewayInfo> list) {
        // The list is cleared and refilled in place because the adapter holds this same list
        // object.
        gateways.clear();
        if (list != null) {
            gateways.addAll(list);
        }
        adapter.notifyDataSetChanged();
        // The empty view is visible exactly when no gateway is listed.
        emptyView.setVisibility(gateways.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void startLanSearch() {
        // Stopping any earlier search first keeps a single search running even if onResume runs
        // twice without a pause in between.
        stopLanSearch();
        search = new SearchGateway(false);
        search.registerNetworkCallback(new SearchGateway.NetworkInfoCallback() {
            @Override
            public void addressInfoCallback(final List<GatewayInfo> found) {
                if (found == null) {
                    return;
                }
                // Results are applied on the main looper through the handler, where lanGateways is
                // also read by the adapter and by loginGateway.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (GatewayInfo info : found) {
                            if (info != null && !TextUtils.isEmpty(info.getSn())) {
                                // Keyed by sn, so a later answer from the same gateway replaces
                                // its ip and port; entries without an sn are skipped.
                                lanGateways.put(info.getSn(), info);
                            }
                        }
                        // Redraws the rows so the gateways just found get the LAN mark.
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void findIpAndPortSocketTimeOut(IOException e) {
            }

            @Override
            public void receiveData(String data) {
            }
        });
        search.start();
    }

    private void stopLanSearch() {
        if (search != null) {
            search.stopProcess();
            search = null;
        }
    }

    /**
     * Logs in to the gateway: on the LAN when it answered the search (GatewayNettyClient sends the
     * login once connected), else through the cloud. The reply is what 3.
     */
    private void loginGateway(GatewayInfo info) {
        // A gateway without an sn cannot be matched or logged in, so the tap is ignored.
        if (info == null || TextUtils.isEmpty(info.getSn())) {
            return;
        }
        String pwd = sp.getString("userPwd");
        // The current gateway, its name, the credentials and a not-logged-in state are stored in
        // config before either login path starts.
        config.setCurrentSn(info.getSn());
        config.setCurrentGwName(info.getAlias());
        sp.putString("gatewayName", info.getAlias());
        config.setUserName(userTel);
        config.setPassWord(pwd);
        config.setGwToken(gwToken);
        config.setGwLogined(false);
        loggingIn = true;
        mDialog.setMessage(getString(R.string.old_core_logging_in));
        mDialog.show();
        // Any timeout left from an earlier tap is removed first, so it cannot end this login
        // early. The timeout is set before anything is sent, so a fast reply still finds loggingIn
        // true.
        handler.removeMessages(WHAT_LOGIN_TIMEOUT);
        handler.sendEmptyMessageDelayed(WHAT_LOGIN_TIMEOUT, LOGIN_TIMEOUT_MILLIS);

        // Three cases. A gateway seen by the LAN search uses the ip and port that were found. In
        // "isOutTime" mode, a gateway that was not seen but has a stored ip and a port above 0
        // still goes over the LAN. Any other gateway uses the cloud login.
        GatewayInfo lan = lanGateways.get(info.getSn());
        if (lan == null && getIntent().getBooleanExtra("isOutTime", false)
                && !TextUtils.isEmpty(info.getIp()) && info.getPort() > 0) {
            lan = info;
        }
        // Any earlier client connection is shut down before the new LAN connection or the cloud
        // login.
        GatewayNettyClient.getInstance().uninit();
        if (lan != null) {
            config.setCurrentNetType(NetworkManager.NET_TYPE_LAN);
            config.setLanNetChanged(false);
            config.setGatewayIP(lan.getIp());
            config.setGatewayPort(lan.getPort());
            GatewayNettyClient client = GatewayNettyClient.getInstance();
            client.setFlag(true);
            client.connect();
        } else {
            // The cloud path sets net type 1 and sends the login with the gateway token and the
            // saved password.
            config.setCurrentNetType(1);
            try {
                gwService.cmd_gateway_login(MsgTool.buildMsgId(), userTel, info.getSn(), gwToken, pwd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void onGatewayLogin(Bundle data) {
        // Ignores a reply when no login is pending, for example one that arrives after the
        // timeout.
        if (!loggingIn) {
            return;
        }
        loggingIn = false;
        handler.removeMessages(WHAT_LOGIN_TIMEOUT);
        mDialog.dismiss();
        // A missing status counts as -1 and is reported as a failure.
        int status = data.getInt("status", -1);
        if (status != 0) {
            checkStatus(status);
            return;
        }
        // A new gateway token, when one is given, replaces the one used for this login in the
        // field, config and preferences.
        String newGwToken = data.getString("gwToken");
        if (!TextUtils.isEmpty(newGwToken)) {
            gwToken = newGwToken;
            config.setGwToken(newGwToken);
            sp.putString("gateway_token", newGwToken);
        }
        config.setGwLogined(true);
        config.setConnected(true);
        sp.putInt("isAdmin", data.getInt("type", 1)); // user type: 0 = the gateway's administrator (mine tab, users)
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("need_sync_time", data.getInt("need_sync_time", 0));
        // The restart bundle, when present, is passed on to MainActivity unchanged.
        Bundle restart = getIntent().getBundleExtra("restartBundle");
        if (restart != null) {
            intent.putExtra("restartBundle", restart);
        }
        startActivity(intent);
    }

    /**
     * Administrators (privilege 0) unbind the gateway, other users leave it.
     */
    private void confirmLeave(final GatewayInfo info) {
        // Privilege 0 selects both the dialog text and which request is sent.
        final boolean admin = info.getPrivilege() == 0;
        new AlertDialog.Builder(this)
                .setTitle(info.getAlias())
                .setMessage(admin ? R.string.old_core_unbind_gateway : R.string.old_core_quit_gateway)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.show();
                        try {
                            if (admin) {
                                gwService.cmd_remote_unbind_gw(MsgTool.buildMsgId(), userTel, token, info.getSn());
                            } else {
                                gwService.cmd_remote_gw_user_quit(MsgTool.buildMsgId(), userTel, token, info.getSn());
                            }
                        } catch (JSONException e) {
                            mDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                })
                .show();
    }

    /**
     * Unbind and quit answers arrive through EventBus on the main thread rather than through the
     * handler; both go to onLeft.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnBindGw(UnBindGw event) {
        onLeft(event.getStatus());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserQuit(UserQuit event) {
        onLeft(event.getStatus());
    }

    private void onLeft(int status) {
        mDialog.dismiss();
        if (status == 0) {
            // On success the list is queried again, so the removed gateway disappears.
            queryGatewayList();
        } else {
            checkStatus(status);
        }
    }

    /**
     * SearchGwActivity returns the gateway found on the LAN (211, already bound; 212, just bound):
     * it is logged in to at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the search request with data and one of the two success codes are
        // handled; cancels and other codes do nothing.
        if (requestCode != REQUEST_SEARCH || data == null || (resultCode != 211 && resultCode != 212)) {
            return;
        }
        GatewayInfo info = (GatewayInfo) data.getSerializableExtra("search_back");
        if (info == null) {
            return;
        }
        // A found gateway with an ip is marked as being on the LAN, so loginGateway below connects
        // to it directly.
        if (!TextUtils.isEmpty(info.getIp())) {
            lanGateways.put(info.getSn(), info);
        }
        // A gateway that was just bound (212) is not in the list yet, so the cloud list is
        // reloaded alongside the login.
        if (resultCode == 212) {
            queryGatewayList();
        }
        loginGateway(info);
    }

    /**
     * Two-line rows drawn from the same gateways list.
     */
    private class GatewayAdapter extends ArrayAdapter<GatewayInfo> {
        GatewayAdapter() {
            super(GatewayActivity.this, android.R.layout.simple_list_item_2, android.R.id.text1, gateways);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super builds the row and fills text1; text1 is then overwritten with the alias.
            View view = super.getView(position, convertView, parent);
            GatewayInfo info = getItem(position);
            TextView name = (TextView) view.findViewById(android.R.id.text1);
            TextView detail = (TextView) view.findViewById(android.R.id.text2);
            // When the alias is empty, the sn is shown as the name.
            name.setText(TextUtils.isEmpty(info.getAlias()) ? info.getSn() : info.getAlias());
            StringBuilder sb = new StringBuilder(info.getSn() == null ? "" : info.getSn());
            // The detail line reads the sn, then online (online == 1) or offline, then the LAN
            // mark when that sn answered the search.
            sb.append("  ").append(getString(info.getOnline() == 1 ? R.string.old_core_online : R.string.old_core_offline));
            if (lanGateways.containsKey(info.getSn())) {
                sb.append("  ").append(getString(R.string.old_core_lan));
            }
            detail.setText(sb.toString());
            return view;
        }
    }
}
