/*
 * Lists the rooms kept in the local database and lets the user add a room through a dialog; it
 * also exposes edit and delete entry points. Each change is first sent as a command through
 * IRoomService. The local database is written only when the reply reaches handler with a zero
 * status, after which updateRoomList re-reads every room. The fields read in onCreate (phone
 * number, remote token, gateway serial, database) are shared by every command method. A shared
 * loading dialog is shown before each command and dismissed by the reply or by the timeout message
 * (what 10).
 */
package com.peldelia.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldelia.R;
import com.peldelia.adapter.roomPageAdapter.RoomListAdapter;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.Config;
import com.peldelia.bean.Room;
import com.peldelia.service.IRoomService;
import com.peldelia.serviceImpl.RoomService;
import com.peldelia.utils.CheckInput;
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

@ContentView(R.layout.activity_room_manager)
public class RoomManagerActivity extends BaseActivity {

    @ViewInject(R.id.press_back) private FrameLayout press_back;
    @ViewInject(R.id.btn_add) private FrameLayout btn_add;
    @ViewInject(R.id.theme) private TextView theme;
    @ViewInject(R.id.room_listview) private ListView listView;
    @ViewInject(R.id.ll_no_find) private LinearLayout linearLayout;
    @ViewInject(R.id.txt_no_find) private TextView noFind;
    /**
     * Sends the room commands and reads and writes the local room table; all persistence goes
     * through it.
     */
    private IRoomService service;
    /**
     * One-shot timeout timer; non-null only between addCallTimer and removeCallTimer.
     */
    private Timer mCallTimer;
    private String userTel;
    private String token;
    private int netType;
    private String gwToken;
    private DbManager db;
    private Config config;
    private List<Room> roomList = new ArrayList<>();
    /**
     * True when another screen opened this one to pick a room; it switches the adapter into
     * selection mode.
     */
    private boolean isRoomSelect = false;
    private SharedPreferenceHelper sp;
    /**
     * Loading dialog shown while a command awaits its reply; the local Dialog in showAddRoomDialog
     * shadows this name but is a different object.
     */
    private LoadingDialog dialog;
    private RoomListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @Event handlers; it must run before theme, listView or
        // the other views are touched.
        x.view().inject(this);

        service = new RoomService();

        theme.setText(R.string.room_manage);
        config = Config.getInstance();
        isRoomSelect = getIntent().getBooleanExtra("isRoomSelect", false);
        // Credentials come from the "userInfo" preferences; a missing key leaves the value as
        // whatever getString returns for absent entries.
        sp = SharedPreferenceHelper.getInstance(this, "userInfo");
        userTel = sp.getString("userTel");
        token = sp.getString("remote_token");
        gwToken = sp.getString("gateway_token");
        netType = config.getCurrentNetType();
        // The cast requires the running Application to be MainApplication, whose DaoConfig selects
        // the database used by every service call.
        db = x.getDb(((MainApplication) getApplicationContext()).getDaoConfig());

        dialog = new LoadingDialog(this, R.layout.view_tips_loading,"同步中....");
        dialog.setCanceledOnTouchOutside(false);

        adapter = new RoomListAdapter(this);
        if (isRoomSelect) {
            adapter.setSelected(isRoomSelect);
        }
        listView.setAdapter(adapter);

        roomList = service.getAllRoom(db);
        // A null or empty result shows the "no room" panel instead of the list, so the two views
        // are never visible together.
        if (roomList != null && roomList.size() != 0) {
            listView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            adapter.clearAndAddAll(roomList);
            adapter.notifyDataSetInvalidated();
        } else {
            listView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            noFind.setText(R.string.no_room_in_setting);
        }

    }

    @Event(value = {R.id.press_back, R.id.btn_add})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.press_back:finishActivity();break;
            case R.id.btn_add: showAddRoomDialog();break;
        }
    }

    /**
     * Re-reads the whole table instead of patching the adapter, so the list always mirrors the
     * database after an add, edit or delete.
     */
    public void updateRoomList() {
        roomList = service.getAllRoom(db);
        if (roomList != null && roomList.size() != 0) {
            listView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            adapter.clearAndAddAll(roomList);
            adapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            noFind.setText(R.string.no_room_in_setting);
        }
    }

    /**
     * The dialog is shown before setContentView, and the views are looked up only after the layout
     * is set, so the lookups succeed.
     */
    private void showAddRoomDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.show();
        dialog.setContentView(R.layout.dialog_room_edit);
        TextView title = (TextView)dialog.findViewById(R.id.txt_title);
        title.setText(R.string.room_add_title);
        final EditText editName = (EditText) dialog.findViewById(R.id.edit_name);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editName.getText().toString();
                // The text is read before dismissing so the value survives the dialog closing.
                dialog.dismiss();
                checkAddRoom(name);
            }
        });
    }

    private void checkAddRoom(String roomName) {
        // All spaces are removed before validating, so "Living Room 1" becomes "LivingRoom1" (11
        // characters) and is rejected by the length rule.
        final String txtName = roomName.replace(" ", "");
        if (txtName.length() == 0) {
            showToast(R.string.room_name_notnull);
        }else if (txtName.length() > 10) {
            showToast(R.string.toast_length_cannot_over_ten);
        }else if (!CheckInput.isValidName(txtName)) {
            showToast(R.string.toast_name_cannot_special_char);
        }else {
            List<Room> mRoomList = service.getAllRoom(db);
            // A null list is treated as empty, so the first room can be added when the table has
            // no rows.
            for (Room room : mRoomList != null ? mRoomList : new ArrayList<Room>()) {
                // The duplicate check compares stored names with the space-stripped text, while
                // the Room sent below carries the text as typed.
                if (room.getName().equals(txtName)) {
                    showToast(R.string.room_name_isexist);
                    return;
                }
            }
            final Room addRoom = new Room();
            addRoom.setName(roomName);
            // This is the field loading dialog; it stays up until handler gets the add reply.
            dialog.show();
            try {
                service.cmd_room_add(MsgTool.buildMsgId(), userTel, config.getCurrentSn(),
                        token, addRoom);
            } catch (JSONException e) {
                // A JSONException while building the command is only logged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only after validation passes and the edit command is sent. An unchanged name
     * equals the room's own stored name, so it is reported as existing and false is returned.
     */
    public boolean checkEditRoom(Room editRoom) {
        boolean flag = false;
        final String txtName = editRoom.getName().replace(" ", "");
        if (txtName.length() == 0) {
            Toast.makeText(this, getString(R.string.room_name_notnull), Toast.LENGTH_SHORT).show();
        }else if (txtName.length() > 10) {
            showToast(R.string.toast_length_cannot_over_ten);
        }else if (!CheckInput.isValidName(txtName)) {
            showToast(R.string.toast_name_cannot_special_char);
        }else {
            List<Room> mRoomList = service.getAllRoom(db);
            for (Room room : mRoomList) {
                if (room.getName().equals(txtName)) {
                    showToast(R.string.room_name_isexist);
                    return flag;
                }
            }
            flag = true;
            dialog.show();

            try {
                service.cmd_room_edit(MsgTool.buildMsgId(), userTel, config.getCurrentSn(),
                        token, editRoom);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
      return flag;
    }

    /**
     * Sends the delete command with no local checks; the rooms are removed only when the reply
     * lists them.
     */
    public void checkDelRoom(final Room delRoom) {
        dialog.show();
        try {
            service.cmd_room_del(MsgTool.buildMsgId(), userTel, config.getCurrentSn(),
                    token, delRoom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The timeout is ignored unless this screen is still the current one, so a toast
                // never appears over another screen.
                case 10://接口超时未响应
                    if (mCurrentActivity instanceof RoomManagerActivity) {
                        dialog.dismiss();
                        showToast(R.string.toast_response_overtime);
                    }
                    break;
                case 0://添加返回
                    // arg1 carries the reply status; zero is success and anything else only shows
                    // a failure toast.
                    int status = msg.arg1;
                    if (status == 0) {
                        Room modelReceive = (Room) msg.obj;
                        service.AddNewRoom(db, modelReceive);
                        linearLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                        updateRoomList();
                    } else {
                        dialog.dismiss();
                        showToast(R.string.toast_operation_failed);
                    }
                    break;
                case 1://编辑返回
                    int status1 = msg.arg1;
                    if (status1 == 0) {
                        Room editRoom = (Room) msg.obj;
                        service.updateRoom(db, editRoom);
                        dialog.dismiss();
                        updateRoomList();
                    } else {
                        dialog.dismiss();
                        showToast(R.string.toast_operation_failed);
                    }
                    break;
                case 2:
                    int status2 = msg.arg1;
                    if (status2 == 0) {
                        // The reply may name several rooms, and each one is removed from the
                        // database before the list is rebuilt.
                        List<Room> delRoomList = (List<Room>) msg.obj;
                        if (delRoomList != null && !delRoomList.isEmpty()) {
                            for (Room delRoom : delRoomList) {
                                service.deleteRoom(db, delRoom);
                            }
                        }
                        dialog.dismiss();
                        updateRoomList();
                    } else {
                        dialog.dismiss();
                        showToast(R.string.toast_operation_failed);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Posts message 10 once after 8 seconds from the timer thread; the null check covers a handler
     * already cleared by onDestroy.
     */
    protected void addCallTimer() {
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 10;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        }, 8000L);
    }

    public void removeCallTimer() {
        if (mCallTimer != null) {
            // Nulling the timer after cancel makes repeated calls harmless.
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first, then queued messages are dropped, then the handler is
        // cleared so a timer task already running skips its send.
        removeCallTimer();
        handler.removeCallbacksAndMessages(null);
        handler = null;
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
