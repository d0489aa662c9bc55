/*
 * Hands the admin privilege to another gateway user. The list shows users read from db, minus
 * those with privilege 0 or a phone number longer than 11 characters, and tapping a user with
 * privilege 1 opens a password prompt. When the entered password equals the one saved under
 * "userPwd", the transfer command is sent and an 8 second timer is started. Results come back
 * through EventBus as an Integer status from the reply or as the marker string posted by the
 * timer, both delivered on the main thread.
 */
package com.peldelia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.userPageAdapter.UserPowerTransferAdapter;
import com.peldelia.bean.BwUser;
import com.peldelia.service.IGwService;
import com.peldelia.service.IUserService;
import com.peldelia.serviceImpl.GwService;
import com.peldelia.serviceImpl.UserService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_transfer_authority)
public class TransferAuthorityActivity extends BaseActivity {

    private IUserService service = new UserService();
    /**
     * Sends the transfer command; service is used only to read the user list.
     */
    private IGwService gwService = new GwService();
    private UserPowerTransferAdapter adapter;
    private LoadingDialog dialog;
    /**
     * Pending timeout for the transfer command; null when none is running.
     */
    private Timer mTimer;

    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Registered here and unregistered in onDestroy, so events are received for the activity's
        // whole lifetime, including while it is paused.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        theme.setText(R.string.title_transfer_of_admin_permission);
        dialog = new LoadingDialog(this, R.layout.view_tips_loading);
        dialog.setCanceledOnTouchOutside(false);

        press_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        adapter = new UserPowerTransferAdapter(this);
        listView.setAdapter(adapter);

        // Loaded once here, so changes made in db while the screen is open are not shown.
        List<BwUser> list = service.getAllGwUser(db);
        if (list != null) {
            // drop users with privilege 0 and phone numbers longer than 11 digits
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getPrivilege() == 0 || list.get(i).getPhoneNum().length() > 11) {
                    list.remove(i);
                    i--;
                }
            }
        }
        // When the filtered list is empty, the adapter is left without items.
        if (list != null && !list.isEmpty()) {

            adapter.clearAndAddAll(list);
            adapter.notifyDataSetInvalidated();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BwUser user = adapter.getItem(position);
                if (user != null) {
                    // Only users with privilege 1 react to a tap; taps on any other user are
                    // ignored.
                    if (user.getPrivilege() == 1) {//管理员
                        showToastDialog(user);
                    }
                }
            }
        });
    }

    /**
     * Builds the password prompt; its buttons use canCloseDialog so that a wrong or empty password
     * keeps the prompt open for another try. The entered text is checked against the saved
     * password before anything is sent.
     */
    private void showToastDialog(final BwUser info) {
        final String pwd = sp.getString("userPwd");
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.hint);
        if (info.getPrivilege() == 1) { //管理员
            builder.setMessage(R.string.msg_input_pwd_transfer_permission);
        }
        final EditText et = new EditText(this);
        et.setHint(R.string.input_pwd);
        et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        builder.setView(et);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String pw = et.getText().toString();
                // An empty entry keeps the prompt open and shows a toast.
                if (pw == null || pw.equals("") || pw.length() == 0) {
                    showToast(R.string.pwd_no_empty);
                    canCloseDialog(dialog, false);
                } else {
                    // Plain string comparison with the locally saved password; on a mismatch the
                    // prompt stays open.
                    if (!pw.equals(pwd)) {
                        canCloseDialog(dialog, false);
                        showToast(R.string.pppp_status_pwd_error);
                    } else {
                        // The prompt is allowed to close before the command is sent, so it goes
                        // away while the loading dialog shows.
                        canCloseDialog(dialog, true);
                        try {
                            sendCmd(info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                canCloseDialog(dialog, true);
                builder.create().dismiss();
            }
        });
        // Back presses and outside touches cannot dismiss the prompt; only its buttons can.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Shows the loading dialog and starts the timeout before the command goes out, so either a
     * reply or the timeout can close it. The target user is identified by phone number.
     */
    private void sendCmd(BwUser info) throws JSONException {
        dialog.show();
        addLocalTimer();
        gwService.cmd_remote_gw_set2admin(MsgTool.buildMsgId(), userTel, token,
                config.getCurrentSn(), info.getPhoneNum());
    }

    /**
     * 反射控制dialog关闭与否,Dialog默认自动关闭，反射成功配置才能关闭Dialog
     *
     * @param dialog
     * @param close  true 关闭  false 不关闭
     */
    private void canCloseDialog(DialogInterface dialog, boolean close) {
        // Uses reflection to set the mShowing field declared on the dialog class's superclass to
        // the value of close. A button click makes the dialog dismiss itself; with mShowing false
        // that dismiss treats the dialog as already hidden and it stays on screen, while true lets
        // it close. If the field cannot be found, the error is logged and the default closing
        // applies.
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField(
                    "mShowing");
            field.setAccessible(true);
            field.set(dialog, close);
        } catch (Exception e) {
            Log.e("==============", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Receives Integer events on the main thread. The loading dialog and timer are cleared first;
     * status 0 then opens warning dialog 105 and any other value goes to checkStatus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PowerTransferBackEvent(Integer status) {
        dialog.dismiss();
        removeLocalTimer();
        if (status == 0) {
            showWarringDialog(105);
        } else {
            checkStatus(status);
        }
    }

    /**
     * Receives String events; only the exact marker posted by addLocalTimer closes the loading
     * dialog, with no message shown, and other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void TimerOutEvent(String status) {
        if (status.equals("***")) {
            dialog.dismiss();
        }
    }

    /**
     * One-shot 8000 ms timer whose task runs on the Timer thread; EventBus hands the marker to
     * TimerOutEvent on the main thread. Each call replaces mTimer.
     */
    protected void addLocalTimer() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                EventBus.getDefault().post("***");
            }
        }, 8000);
    }

    /**
     * Cancels and clears the timer, so a reply that arrived in time is not followed by the timeout
     * event.
     */
    protected void removeLocalTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
