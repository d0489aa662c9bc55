/*
 * Shows the door-lock user IDs of the device passed in the "device" extra, sorted by ID, and lets
 * the user open an ID for editing or swipe left to delete it. Requests go out through
 * IDoorLockService, and replies come back as EventBus events whose type picks the handler. A
 * DoorLockQuery refills the list, an Integer carries a status code, a DoorLockID confirms a
 * deletion, and the String "***" signals a timeout. Before a tracked request the loading dialog is
 * shown and an 8-second timer is armed; each reply handler dismisses the dialog and cancels the
 * timer, so whichever comes first ends the wait. Edits made in DoorLockIDEditActivity come back
 * through onActivityResult and update the row in place.
 */
package com.peldelia.activity.doorlock;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.adapter.doorLockAdapter.DoorLockIDAdapter;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DoorLockID;
import com.peldelia.bean.EventBusModel.DoorLockQuery;
import com.peldelia.service.IDoorLockService;
import com.peldelia.serviceImpl.DoorLockService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * desc : 门锁id列表
 */

@ContentView(R.layout.activity_door_lock_id)
public class DoorLockIDActivity extends BaseActivity {
    @ViewInject(R.id.iv_title_right)
    private ImageView iv_add;
    @ViewInject(R.id.listView)
    private SwipeMenuListView listView;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    private IDoorLockService service = new DoorLockService();
    /**
     * Set from the "device" extra in intiView; when it is absent, no adapter is built and no query
     * is sent, here or in onResume.
     */
    private DeviceModel device;
    @ViewInject(R.id.btn_confirm)
    private FrameLayout btn_confirm;
    private LoadingDialog dialog;
    private DoorLockIDAdapter adapter;
    /**
     * Pending timeout timer, or null when none is armed; addCallTimer replaces it and
     * removeCallTimer cancels and clears it.
     */
    private Timer mCallTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Registering before intiView sends the first query ensures the activity is already
        // subscribed when that reply is posted; onDestroy undoes it.
        EventBus.getDefault().register(this);
        intiView();
        press_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries each time the screen comes back to the foreground, so changes made on other
        // screens show up; this query shows no dialog and arms no timer. On first start it runs
        // right after the query sent by intiView.
        if (device != null) {
            service.cmd_gateway_dl_id_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, device.getDevice_id());
        }
    }

    private void intiView() {
        // The confirm button is hidden here, so its listener below only takes effect if the button
        // is made visible again.
        btn_confirm.setVisibility(View.GONE);
        device = (DeviceModel) getIntent().getSerializableExtra("device");
        dialog = new LoadingDialog(this, R.layout.view_tips_loading, "编辑中....");
        dialog.setCanceledOnTouchOutside(false);
        if (device != null) {
            theme.setText(R.string.title_doorlock_user_manager_list);
            adapter = new DoorLockIDAdapter(this);
            initListView();
            listView.setAdapter(adapter);
            // Dialog and timer start before the query is sent, so the 8-second wait covers the
            // whole round trip.
            dialog.show();
            addCallTimer();
            service.cmd_gateway_dl_id_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, device.getDevice_id());

        }
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The swipe menu holds a single delete item, so index is not checked; a tap on it
                // only asks for confirmation, and deleting waits for the dialog.
                DoorLockID lockID = adapter.getItem(position);
                if (lockID != null) {
                    showDelDialog(lockID);
                }
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DoorLockID lockID = adapter.getItem(i);
                if (lockID != null) {
                    // Request code 523 pairs with result code 524, which DoorLockIDEditActivity
                    // sets; onActivityResult checks both codes.
                    Intent intent = new Intent(mCurrentActivity, DoorLockIDEditActivity.class);
                    intent.putExtra("unlock", lockID);
                    startActivityForResult(intent, 523);
                }
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DoorLockIDActivity.this, AddDoorLockUserActivity.class);
                startActivity(intent);
            }
        });

    }

    private void showDelDialog(final DoorLockID lockID) {
        if (lockID != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(R.string.hint);
            builder.setMessage(R.string.msg_whether_delete_doorlock_id);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    builder.create().dismiss();
                    dialog.show();
                    addCallTimer();
                    // The reply arrives in DoorLockDelBack, which re-queries the list instead of
                    // removing the row locally.
                    service.cmd_gateway_dl_id_del(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, lockID);
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    builder.create().dismiss();
                }
            });
            builder.create().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a 524 result carries the edited DoorLockID under "unlock"; any other result leaves
        // the list unchanged.
        if (requestCode == 523 && resultCode == 524) {
            DoorLockID lockID = (DoorLockID) data.getSerializableExtra("unlock");
            if (lockID != null) {
                // updateItem changes the row locally, without a new gateway query.
                adapter.updateItem(lockID);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initListView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.mipmap.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        // A left swipe reveals the 90dp delete item built by creator.
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

    }

    /**
     * Converts dp to pixels with the screen density and truncates the result; at density 2.0, 90dp
     * gives 180px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }


    /**
     * The id query reply, posted by DoorLockIDQuery as a DoorLockQuery. An empty reply is passed
     * to the adapter as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DoorLockIDQueryBack(DoorLockQuery query) {
        List<DoorLockID> lockIDs = query.getList();
        // A reply ends the wait, so the pending timeout is cancelled before the list is touched.
        removeCallTimer();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (lockIDs != null && lockIDs.size() > 0) {
            // Sorts in place by DL_id ascending, so IDs 7, 2, 5 are displayed as 2, 5, 7.
            Collections.sort(lockIDs, new Comparator<DoorLockID>() {
                @Override
                public int compare(DoorLockID doorLockID, DoorLockID t1) {
                    return ((Integer) doorLockID.getDL_id()).compareTo(((Integer) t1.getDL_id()));
                }
            });
            adapter.clearAndAddAll(lockIDs);
            adapter.notifyDataSetChanged();
        } else {
            adapter.clearAndAddAll(lockIDs);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * EventBus delivers by type, so this receives every Integer posted while the activity is
     * registered. A 0 status is passed over, and any other code goes to checkStatus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DoorLockIDQueryStatus(Integer status) {
        removeCallTimer();
        dialog.dismiss();
        if (status != 0) {
            checkStatus(status);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DoorLockDelBack(DoorLockID lockID) {
        dialog.dismiss();
        removeCallTimer();
        // A non-null reply confirms the deletion; the follow-up query runs after the dialog and
        // timer are already cleared, so it waits without either.
        if (lockID != null) {
            service.cmd_gateway_dl_id_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, device.getDevice_id());
            showToast(R.string.toast_delete_success);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void TimerOutBack(String s) {
        // Only the marker posted by addCallTimer counts. Because delivery is by type, a "***" from
        // DoorLockIDEditActivity's timer also arrives here while both activities are registered.
        if (s.equals("***")) {
            dialog.dismiss();
            removeCallTimer();
            showToast(R.string.toast_response_overtime);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops bus events from reaching the activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void addCallTimer() {
        // java.util.Timer runs the task on its own background thread; subscribers still get the
        // marker on the main thread because they use ThreadMode.MAIN. Each call creates a fresh
        // Timer and stores it in the field.
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                EventBus.getDefault().post("***");
            }
        }, 8000);
    }

    protected void removeCallTimer() {
        if (mCallTimer != null) {
            // cancel stops the task if it has not run yet; clearing the field makes a later call
            // here a no-op.
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }
}
