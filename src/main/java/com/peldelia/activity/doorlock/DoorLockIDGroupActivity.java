/*
 * Shows a door lock's user IDs as a swipe-to-delete list split into password, fingerprint and card
 * sections, each headed by a synthetic group row. On creation it reads the device from the intent,
 * shows a loading dialog, starts an 8-second timeout timer and sends an ID query through the
 * service. Results arrive on the main thread through EventBus in pages, which are gathered in list
 * until a page with end set to 1 arrives; they are then sorted, grouped and handed to the adapter.
 * Deletions and re-queries reuse the same dialog-plus-timer pattern, and the handlers that end a
 * request dismiss the dialog and cancel the timer.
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
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.adapter.doorLockAdapter.DoorLockIDGroupAdapter;
import com.peldelia.adapter.userPageAdapter.MenuSelectedCallBack;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DoorLockID;
import com.peldelia.bean.EventBusModel.DoorLockQuery;
import com.peldelia.service.IDoorLockService;
import com.peldelia.serviceImpl.DoorLockService;
import com.peldelia.utils.CommonUtils;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.utils.ScreenUtils;
import com.peldelia.widget.PopupMenuUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 门锁用户ID列表，按密码、指纹、卡分组显示，可编辑、删除和添加
 */
@ContentView(R.layout.activity_door_lock_id_group)
public class DoorLockIDGroupActivity extends BaseActivity {

    /**
     * Request code for AddDoorLockUserActivity; when it comes back with its add-success result,
     * onActivityResult re-queries the whole ID list.
     */
    public static final int REQUEST_ADD_LOCK_USER = 16;

    @ViewInject(R.id.theme)
    private TextView theme;

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;

    @ViewInject(R.id.listView)
    private SwipeMenuListView listView;

    /**
     * Bound to the add button; hidden for every device model except SL302.
     */
    @ViewInject(R.id.btn_add)
    private FrameLayout btn_confirm;

    private LoadingDialog dialog;

    /**
     * Accumulates query pages across several DoorLockIDQueryBack events and is cleared once the
     * last page has been processed.
     */
    private List<DoorLockID> list = new ArrayList<>();

    private DeviceModel device;

    private DoorLockIDGroupAdapter adapter;

    /**
     * Timeout timer for the request in flight; set by addCallTimer and cancelled and nulled by
     * removeCallTimer.
     */
    private Timer mCallTimer;

    private IDoorLockService service;

    /**
     * Flattened rows handed to the adapter: for each non-empty type, a group header followed by
     * that type's IDs sorted by dl_id.
     */
    private ArrayList<DoorLockID> doorLockIDs;
    /**
     * Per-type buckets rebuilt on every completed query, holding type 1, type 2 and type 4 IDs
     * respectively.
     */
    private ArrayList<DoorLockID> pwdLockIDs;
    private ArrayList<DoorLockID> fingerLockIDs;
    private ArrayList<DoorLockID> icLockIDs;

    public DoorLockIDGroupActivity() {
        this.service = new DoorLockService();
        this.doorLockIDs = new ArrayList<>();
        this.pwdLockIDs = new ArrayList<>();
        this.fingerLockIDs = new ArrayList<>();
        this.icLockIDs = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Registration happens before intiView sends the first query, so its responses reach the
        // subscriber methods below.
        EventBus.getDefault().register(this);
        intiView();
        press_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void intiView() {
        device = (DeviceModel) getIntent().getSerializableExtra("device");
        dialog = new LoadingDialog(this, R.layout.view_tips_loading, "编辑中....");
        dialog.setCanceledOnTouchOutside(false);
        // Creating the adapter, the list setup and the first query all depend on the device extra
        // and are skipped when it is missing.
        if (device != null) {
            if (!"SL302".equals(device.getModel())) {
                btn_confirm.setVisibility(View.GONE);
            }
            theme.setText(R.string.title_doorlock_user_manager_list);
            adapter = new DoorLockIDGroupAdapter(this, device);
            initListView();
            listView.setAdapter(adapter);
            // The dialog and timer start before the query, so either the final query page, a
            // status event or the 8-second timeout event closes the dialog.
            dialog.show();
            addCallTimer();
            service.cmd_gateway_dl_id_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, device.getDevice_id());
        }
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                final DoorLockID item = adapter.getItem(position);
                if (item != null) {
                    // A group header row deletes all IDs of its type; any other row deletes one
                    // ID; both go through a confirmation dialog first.
                    if (item.isGroup()) {
                        //删除组
                        showDelDialog(item, true);
                    } else {
                        //删除一项
                        showDelDialog(item, false);
                    }

                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DoorLockID lockID = adapter.getItem(position);
                if (lockID != null) {
                    // Header rows are not editable; single IDs open the edit screen with request
                    // code 523, and a 524 result carries the edited ID back.
                    if (!lockID.isGroup()) {
                        Intent intent = new Intent(mCurrentActivity, DoorLockIDEditActivity.class);
                        intent.putExtra("unlock", lockID);
                        // Type 1 IDs whose style string from CommonUtils matches the temporary
                        // label also get the isTemporary extra.
                        if (lockID.getType() == 1 &&
                                CommonUtils.getDlStyle(DoorLockIDGroupActivity.this
                                        , lockID.getDL_id()).equals(getString(R.string.temporary))) {
                            intent.putExtra("isTemporary", true);
                        }
                        startActivityForResult(intent, 523);
                    }

                }
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] roots = {getString(R.string.temp_pwd)
                        , getString(R.string.manage_pwd)
                        , getString(R.string.general_pwd)
                        , getString(R.string.anti_holding_password)};
                PopupMenuUtil util = new PopupMenuUtil(roots);
                // The menu is anchored to the add button and shifted by two fifths of the screen
                // width, for example 1080 / 5 * 2 = 432 px on a 1080 px wide screen.
                util.showRootMenu(ScreenUtils.getScreenWidth(DoorLockIDGroupActivity.this) / 5 * 2, 0, DoorLockIDGroupActivity.this,
                        btn_confirm, new MenuSelectedCallBack() {
                            @Override
                            public void getSelectedMenu(String item) {
                                // Maps the chosen label to the value passed as "permipermi":
                                // temporary 12, general 4, anti-holding 8, management 0; a label
                                // matching none of them also gives 0.
                                int permipermi = 0;
                                if (getString(R.string.temp_pwd).equals(item)) {
                                    permipermi = 12;
                                } else if (getString(R.string.general_pwd).equals(item)) {
                                    permipermi = 4;
                                } else if (getString(R.string.anti_holding_password).equals(item)) {
                                    permipermi = 8;
                                } else if (getString(R.string.manage_pwd).equals(item)) {
                                    permipermi = 0;
                                }
                                Intent intent = new Intent(DoorLockIDGroupActivity.this, AddDoorLockUserActivity.class);
                                intent.putExtra("device", device);
                                intent.putExtra("permipermi", permipermi);
                                startActivityForResult(intent, REQUEST_ADD_LOCK_USER);
                            }
                        });
            }
        });
    }

    private void showDelDialog(final DoorLockID item, final boolean isGroup) {
        // A null item shows nothing.
        if (item != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(R.string.hint);
            if (isGroup) {
                builder.setMessage(R.string.whether_delete_group_doorlock_id);
            } else {
                builder.setMessage(R.string.msg_whether_delete_doorlock_id);
            }
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    builder.create().dismiss();
                    // Dialog and timer are started before the service call so the delete response
                    // or the timeout can close them.
                    dialog.show();
                    addCallTimer();
                    if (isGroup) {
                        // Group deletion sends the header row, which carries only the type, the
                        // device id and a dl_id of -1.
                        service.cmd_gateway_dl_id_del_for_group(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, item, null);
                    } else {
                        service.cmd_gateway_dl_id_del(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, item);
                    }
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
        // An edited ID is updated in the adapter in place, with no new query.
        if ((requestCode == 523) && (resultCode == 524)) {
            DoorLockID lockID = (DoorLockID) data.getSerializableExtra("unlock");
            if (lockID != null) {
                adapter.updateItem(lockID);
            }
        } else if (requestCode == REQUEST_ADD_LOCK_USER && resultCode == AddDoorLockUserActivity.RESULT_ADD_LOCK_USER) {
            // 添加成功后重新查询数据
            queryDLId();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Repeats the initial query sequence (dialog, timer, request); the pages come back through
     * DoorLockIDQueryBack.
     */
    public void queryDLId() {
        dialog.show();
        addCallTimer();
        service.cmd_gateway_dl_id_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, device.getDevice_id());
    }

    private void initListView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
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
        // set creator
        listView.setMenuCreator(creator);
        // Left swipe reveals the single red delete item, 90 dp wide, built by the creator above.
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }

    private int dp2px(int dp) {
        // For example, 90 dp at a density of 3.0 gives 270 px; the float result is truncated to
        // int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }


    /**
     * Runs once per page; every page is appended to list, but grouping only happens when end is 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DoorLockIDQueryBack(DoorLockQuery query) {
        int end = query.getEnd();
        list.addAll(query.getList());
        if (end == 1) {
            removeCallTimer();
            if (dialog != null) {
                dialog.dismiss();
            }
            if (list != null && list.size() > 0) {
                //数据复位 重新赋值
                doorLockIDs.clear();
                pwdLockIDs.clear();
                fingerLockIDs.clear();
                icLockIDs.clear();
                // Three passes split list by type; IDs of any other type are dropped. Each kept
                // row gets group set to false so it is never taken for a header.
                for (DoorLockID lockID : list) {
                    if (lockID.getType() == 1) {
                        lockID.setGroup(false);
                        pwdLockIDs.add(lockID);
                    }
                }
                for (DoorLockID lockID : list) {
                    if (lockID.getType() == 2) {
                        lockID.setGroup(false);
                        fingerLockIDs.add(lockID);
                    }
                }
                for (DoorLockID lockID : list) {
                    if (lockID.getType() == 4) {
                        lockID.setGroup(false);
                        icLockIDs.add(lockID);
                    }
                }
                // A header row is built only when its type has IDs: group true, dl_id -1, same
                // type and device id. For example, IDs of type 2 (dl 5) and type 1 (dl 3, dl 1)
                // become [header 1, 1, 3, header 2, 5].
                if (CommonUtils.isListNotEmpty(pwdLockIDs)) {
                    DoorLockID lockID = new DoorLockID();
                    lockID.setType(1);
                    lockID.setGroup(true);
                    lockID.setDL_id(-1);
                    lockID.setDevice_id(device.getDevice_id());
                    //按照门锁dl_id排序
                    Collections.sort(pwdLockIDs, new DoorLockIDComparator());
                    doorLockIDs.add(lockID);
                    doorLockIDs.addAll(pwdLockIDs);
                }
                if (CommonUtils.isListNotEmpty(fingerLockIDs)) {
                    DoorLockID lockID = new DoorLockID();
                    lockID.setType(2);
                    lockID.setGroup(true);
                    lockID.setDL_id(-1);
                    lockID.setDevice_id(device.getDevice_id());
                    //按照门锁dl_id排序
                    Collections.sort(fingerLockIDs, new DoorLockIDComparator());
                    doorLockIDs.add(lockID);
                    doorLockIDs.addAll(fingerLockIDs);

                }
                if (CommonUtils.isListNotEmpty(icLockIDs)) {
                    DoorLockID lockID = new DoorLockID();
                    lockID.setType(4);
                    lockID.setGroup(true);
                    lockID.setDL_id(-1);
                    lockID.setDevice_id(device.getDevice_id());
                    //按照门锁dl_id排序
                    Collections.sort(icLockIDs, new DoorLockIDComparator());
                    doorLockIDs.add(lockID);
                    doorLockIDs.addAll(icLockIDs);
                }
                // clearAndAddAll replaces the adapter contents, so rows from an earlier query do
                // not stay.
                adapter.clearAndAddAll(doorLockIDs);
                adapter.notifyDataSetChanged();
            } else {
                // An empty result still clears the adapter, so deleting the last ID empties the
                // list.
                doorLockIDs.clear();
                adapter.clearAndAddAll(doorLockIDs);
                adapter.notifyDataSetChanged();
            }
            // Reset so the next query's pages start from an empty accumulator.
            list.clear();
        }

    }

    /**
     * 对doorlock按照dl_id排序
     */
    class DoorLockIDComparator implements Comparator<DoorLockID> {


        @Override
        public int compare(DoorLockID o1, DoorLockID o2) {
            // Orders ascending by dl_id through the sign of the difference.
            return o1.getDL_id() - o2.getDL_id();
        }
    }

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
        // For a "response" message whose device row in the local database has model SL302, the
        // handler returns without closing the dialog, cancelling the timer or re-querying, so the
        // dialog stays up until another event such as the timeout closes it. A DbException is only
        // printed and falls through to the normal path.
        if ("response".equals(lockID.getMsgType())) {
            try {
                DeviceModel deviceModel = db.selector(
                        DeviceModel.class).where("device_id", "=", lockID.getDevice_id()).findFirst();
                if (deviceModel.getModel().equals("SL302")) {
                    return;
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        dialog.dismiss();
        removeCallTimer();
        if (lockID != null) {
            // Re-queries right after a deletion without starting a new dialog or timer; the pages
            // are handled by DoorLockIDQueryBack.
            service.cmd_gateway_dl_id_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, device.getDevice_id());
            showToast(R.string.toast_delete_success);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void TimerOutBack(String s) {
        if (s.equals("***")) {
            dialog.dismiss();
            removeCallTimer();
            showToast(R.string.toast_response_overtime);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Posts the marker after 8000 ms from the Timer's own thread; the MAIN thread mode of
     * TimerOutBack moves the handling onto the UI thread.
     */
    protected void addCallTimer() {
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                EventBus.getDefault().post("***");
            }
        }, 8000);
    }

    protected void removeCallTimer() {
        // Cancelling stops the pending timeout post; the null check makes repeated calls harmless.
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    /**
     * 根据dl_id转换成对应的编号
     *
     * @param dl_id dl_id
     * @return 对应的编号
     */
    public static int getDlIdNo(int dl_id) {
        // Maps dl_id into one of four 16384-wide ranges (0x0000, 0x4000, 0x8000, 0xC000) and
        // subtracts the range start, e.g. 0x4005 = 16389 gives 5 and 0xC00A = 49162 gives 10.
        // Values below 0 or above 0xFFFF are returned unchanged.
        int no = dl_id;
        int idHex_2 = Integer.parseInt("4000", 16);
        int idHex_2_E = Integer.parseInt("7FFF", 16);

        int idHex_3 = Integer.parseInt("8000", 16);
        int idHex_3_E = Integer.parseInt("BFFF", 16);

        int idHex_4 = Integer.parseInt("C000", 16);
        int idHex_4_E = Integer.parseInt("FFFF", 16);

        int idHex_1 = Integer.parseInt("0000", 16);
        int idHex_1_E = Integer.parseInt("3FFF", 16);
        if (no >= idHex_1 && no <= idHex_1_E) {
            no = no;
        } else if (no >= idHex_2 && no <= idHex_2_E) {
            no = no - 16384;
        } else if (no >= idHex_3 && no <= idHex_3_E) {
            no = no - 32768;
        } else if (no >= idHex_4 && no <= idHex_4_E) {
            no = no - 49152;
        }
        return no;
    }
}
