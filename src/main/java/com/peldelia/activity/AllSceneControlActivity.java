/*
 * Shows scenes as square tiles in a grid and runs a scene when its tile is tapped. The grid holds
 * one room's scenes when a roomId extra is given, or all scenes when it is missing. Tiles are
 * built from the local database through IRoomService and ISceneService; each shows the scene name,
 * its room name and a colour chip that is random but fixed per room for the life of the activity.
 * A tap sends a scene-execute command to the current gateway and opens a popup. mHandler takes
 * replies: what 0 carries a status, what 1 a timeout from addCallTimer, and what 10 a list of
 * scene ids to delete before the grid is rebuilt.
 */
package com.peldelia.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.bean.Room;
import com.peldelia.bean.SceneModel;
import com.peldelia.bean.SceneModelContent;
import com.peldelia.service.IRoomService;
import com.peldelia.service.ISceneService;
import com.peldelia.serviceImpl.RoomService;
import com.peldelia.serviceImpl.SceneService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.widget.SceneExcuteWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_all_scene_control)
public class AllSceneControlActivity extends BaseActivity {
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.grid_layout)
    private GridLayout gridLayout;
    @ViewInject(R.id.ll_no_find)
    private LinearLayout linearLayout;
    @ViewInject(R.id.txt_no_find)
    private TextView noFind;
    @ViewInject(R.id.so)
    private ScrollView so;

    private IRoomService service = new RoomService();
    private ISceneService sceneService = new SceneService();
    private int roomId;
    private Timer mCallTimer;
    /**
     * Maps each room id to one colour, with key -1 for scenes that have no room, so all tiles of a
     * room share a colour.
     */
    private HashMap<Integer, String> colorsMap = new HashMap<>();
    private List<SceneModel> stateList;
    private SceneExcuteWindow mSceneExcuteWindow;
    /**
     * Last scene sent; a what 0 reply is compared against its id.
     */
    private SceneModel model;

    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initData();
    }

    public void initData() {
        // A value of -1 means the extra was absent, and all scenes are shown.
        roomId = getIntent().getIntExtra("roomId", -1);

        dialog = new LoadingDialog(this, R.layout.view_tips_loading, "控制中....");
        dialog.setCanceledOnTouchOutside(false);
        if (roomId != -1) {
            Room room = service.getRoomInfoById(db, roomId);
            String name = room.getName();
            theme.setText(name + getString(R.string.colon_scene));
            stateList = sceneService.getAllSceneInfoByRoomId(db, roomId);
        } else {
            theme.setText(R.string.scene);
            stateList = sceneService.getAllSceneInfo(db);
        }

        // A null or empty list hides the scroll view and shows the no-scene panel instead.
        if (stateList!=null && (stateList.size() !=0)){
            so.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            referenceData(stateList);
        }else {
            so.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            noFind.setText(R.string.no_scene);
        }


    }

    public int getWindowWidth(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();

        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private void referenceData(List<SceneModel> list) {
        // Old tiles are cleared first, so rebuilding after deletions does not add duplicates.
        gridLayout.removeAllViewsInLayout();
        // Three tiles per row: for example, a 1080 px wide screen gives 360 px squares.
        int itemWidth = getWindowWidth(this) / 3;

        for (final SceneModel d : list) {

            LinearLayout lin = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.scene_control_item, null);
            /*--动态改变width,height--*/
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) lin.getLayoutParams();
            // A tile inflated without a parent usually has no layout params, so square ones are
            // created; otherwise the existing ones are resized.
            if (params == null) {
                params = new AbsListView.LayoutParams(itemWidth, itemWidth);
                lin.setLayoutParams(params);
            } else {
                params.height = itemWidth;
                params.width = itemWidth;
            }

            RelativeLayout rel = (RelativeLayout) lin.findViewById(R.id.rel_power);
            TextView name = (TextView) lin.findViewById(R.id.txt_name);
            ImageView info = (ImageView) lin.findViewById(R.id.iv_info);
            TextView roomName = (TextView) lin.findViewById(R.id.txt_room);

            gridLayout.addView(lin);

            rel.setTag(d);
            if (rel.getTag() == d) {

                name.setText(d.getName());

                // A room id of 0 or more looks up the room. A missing room or a negative id falls
                // back to the no-setting label and the shared -1 colour.
                if (d.getRoom_id() > -1) {

                    Room room = service.getRoomInfoById(db, d.getRoom_id());

                    if (room == null) {
                        roomName.setText(R.string.no_setting_data);
                        // A colour is drawn every time, but it is stored only the first time a key
                        // is seen; later tiles reuse the stored one.
                        String color = getRandColorCode();
                        if (!colorsMap.containsKey(-1)) {
                            colorsMap.put(-1, color);
                        } else {
                            color = colorsMap.get(-1);
                        }
                        info.setBackgroundColor(Color.parseColor(color));
                    } else {
                        roomName.setText(room.getName());
                        // Room names longer than five characters get text size 6 so they fit the
                        // tile.
                        if (room.getName().length() > 5) {
                            roomName.setTextSize(6);
                        }

                        String color = getRandColorCode();
                        if (!colorsMap.containsKey(d.getRoom_id())) {
                            colorsMap.put(d.getRoom_id(), color);
                        } else {
                            color = colorsMap.get(d.getRoom_id());
                        }
                        info.setBackgroundColor(Color.parseColor(color));
                    }
                } else {
                    roomName.setText(R.string.no_setting_data);
                    String color = getRandColorCode();
                    if (!colorsMap.containsKey(-1)) {
                        colorsMap.put(-1, color);
                    } else {
                        color = colorsMap.get(-1);
                    }
                    info.setBackgroundColor(Color.parseColor(color));
                }

                // Each listener captures its own scene d, so a tap executes the scene of that
                // tile.
                rel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("AllSceneControlActivity", d.getName());
                        try {
                            sendControlCMD(d);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * When the scene's device id is -1, the scene must have at least one content entry, and no
     * entry's status may be empty. Otherwise a toast is shown and no command is
     * sent. Other device ids skip these checks.
     */
    private void sendControlCMD(final SceneModel d) throws JSONException {
        String state = "";
        //判断场景里面是否有此设备
        List<SceneModelContent> contentList = sceneService.getAllSceneContentInfo(db, d);

        if (d.getDevice_id() == -1) {
            if (contentList == null || contentList.isEmpty()) {
                showToast(getString(R.string.toast_no_execute_device_in_scene));
                return;
            }
            // The loop stops at the first empty status. So state ends empty exactly when some
            // entry has an empty status; otherwise it holds the last entry's status.
            for (SceneModelContent c : contentList) {
                state = c.getDevice_status();
                if ("".equals(state)) {
                    break;
                }
            }
            if (state.equals("")) {
                showToast(getString(R.string.toast_current_device_offline));
                return;
            }
        }
        // The scene is stored before sending so that a later reply can be matched against its id.
        model = d;

        /*发送*/
        sceneService.cmd_gateway_scene_exe(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, d);

        // The popup opens right after sending, without waiting for a reply.
        showExeDialog(d);
    }

    private void showExeDialog(SceneModel scene) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.scene_exe_window, null);

        // Full width and content height, dropped just below the title view.
        int w = FrameLayout.LayoutParams.MATCH_PARENT;
        int h = FrameLayout.LayoutParams.WRAP_CONTENT;
        mSceneExcuteWindow = new SceneExcuteWindow(this, layout, w, h, scene);
        mSceneExcuteWindow.setFocusable(true);
        mSceneExcuteWindow.setOutsideTouchable(true);
        // A background drawable together with outside touch lets a touch outside the popup dismiss
        // it.
        mSceneExcuteWindow.setBackgroundDrawable(new BitmapDrawable());
        mSceneExcuteWindow.showAsDropDown(theme, 0, 0);

    }

    @Event({R.id.press_back})
    private void Click(View view) {
        switch (view.getId()) {

            case R.id.press_back:
                finishActivity();
                break;
        }
    }

    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    int status = msg.arg1;
                    if (status == 0) {
                        if (msg.arg2 == model.getId()) {
                        }
                    } else {
                        // Any non-zero status shows the control-failed toast.
                        showToast(getString(R.string.toast_control_failed));
                    }
                    break;

                case 1:
                    // Timeout posted by addCallTimer: the loading dialog is closed and a toast is
                    // shown.
                    dialog.dismiss();
                    showToast(getString(R.string.toast_response_overtime));
                    break;

                case 10:
                    // arg1 of 0 means success. msg.obj is cast to a list of scene ids; each id is
                    // deleted from the database, then initData reloads the title, the list and the
                    // grid.
                    if (msg.arg1 == 0) {
                        List<Integer> mlist= (List<Integer>) msg.obj;
                        for (Integer id : mlist){
                            //将数据库该删除的数据删除
                            sceneService.deleteSceneInfo(db,id);
                        }

                        initData();
                    }else {
                        checkStatus(msg.arg1);
                    }

            }

            super.handleMessage(msg);
        }

    };

    protected void addCallTimer() {
        // Fires once after 8000 ms and posts what 1; the null check skips posting once onDestroy
        // has cleared mHandler.
        mCallTimer = new Timer();

        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;

                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }

            }
        }, 1000 * 8);
    }
    /**
     *去掉响应超时定时器
     */
    public void removeCallTimer(){

        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled and queued messages are dropped before mHandler is set to null,
        // so late timer tasks find null and post nothing.
        removeCallTimer();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

        setContentView(R.layout.view_null);
        super.onDestroy();
    }

    /**
     * 场景的背景随机色值
     */

    public static String getRandColorCode() {
        // Each channel is 0–255 written in upper-case hex and padded to two digits: for example,
        // 10, 255 and 0 give "#0AFF00".
        String r, g, b;
        Random random = new Random();
        r = Integer.toHexString(random.nextInt(256)).toUpperCase();
        g = Integer.toHexString(random.nextInt(256)).toUpperCase();
        b = Integer.toHexString(random.nextInt(256)).toUpperCase();

        r = r.length() == 1 ? "0" + r : r;
        g = g.length() == 1 ? "0" + g : g;
        b = b.length() == 1 ? "0" + b : b;

        return "#" + r + g + b;
    }
}
