/*
 * Shows one room's devices in two groups: devices in the room, which can be removed and reordered
 * by dragging, and devices outside it, which can be added. Each refresh asks the presenter for
 * both groups. Each answer replaces its own backing list and rebuilds the shown list, which the
 * adapter and the group decoration read through the same reference. Adding or removing a device
 * rewrites its room id and sends it to the presenter, and the completion callback reloads both
 * groups. Releasing a dragged row commits the in-room order, and renaming goes through a separate
 * editor whose result updates the title and header.
 */
package com.peldelia.room.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseMulLayoutAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.adapter.GroupDecoration;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.InputCheck;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;
import com.peldelia.room.adapter.RoomDeviceListAdapter;
import com.peldelia.room.beans.RoomDevice;
import com.peldelia.room.contract.RoomContract;
import com.peldelia.room.ptr.RoomPtr;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomDetailActivity extends BaseMvpActivity<RoomContract.Ptr> implements RoomContract.View {

    private ImageView mIvRoomNameEdit;
    private TextView mTvRoomName;
    private SwipeRecyclerView mSrvDevice;
    private RoomDeviceListAdapter mAdapter;
    /**
     * Id of the room shown, or -1 when the launching intent carried none.
     */
    private int mRoomId;
    private String mRoomName;

    /**
     * The adapter and the decoration hold this same instance, so it is cleared and refilled in
     * place rather than replaced.
     */
    private List<RoomDevice> mRoomDeviceList = new ArrayList<>();
    /**
     * Backing lists for the two groups; after each rebuild the shown list is exactly the in-room
     * list followed by the outside list.
     */
    private final List<RoomDevice> mInRoomDeviceList = new ArrayList<>();
    private final List<RoomDevice> mOutRoomDeviceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mRoomId = intent.getIntExtra("roomId", -1);
        mRoomName = intent.getStringExtra("roomName");

        setContentView(R.layout.app_activity_room_detail);
        // A missing name becomes empty, so the title, the header and the rename editor always get
        // a non-null string.
        if (mRoomName == null) {
            mRoomName = "";
        }
        setTitle(mRoomName);
    }

    @Override
    protected void initView() {
        mTvRoomName = findViewById(R.id.tv_room_name);
        mTvRoomName.setText(mRoomName);
        mIvRoomNameEdit = findViewById(R.id.iv_room_name_edit);
        mSrvDevice = findViewById(R.id.srv_device_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mSrvDevice.setLayoutManager(linearLayoutManager);
        mAdapter = new RoomDeviceListAdapter(this, mRoomDeviceList);
        mSrvDevice.setAdapter(mAdapter);
        // The decoration gets the same list as the adapter, so its group headers follow the rows
        // without extra wiring.
        GroupDecoration groupDecoration = new GroupDecoration(this, mRoomDeviceList);
        groupDecoration.setBgColor(getResources().getColor(R.color.bw_bgColor_content))
                .setGroupNameOffset(getResources().getDimensionPixelOffset(R.dimen.bw_spacing_small));
        mSrvDevice.addItemDecoration(groupDecoration);
    }

    @Override
    protected void refreshUi() {
        // Each query callback replaces its own part, and the shown list is rebuilt as in-room rows
        // followed by outside rows, whatever order the presenter delivers them in.
        mInRoomDeviceList.clear();
        mOutRoomDeviceList.clear();
        mRoomDeviceList.clear();
        // The adapter is notified straight after clearing, so it does not keep drawing stale rows
        // while the two queries are pending.
        mAdapter.notifyDataSetChanged();
        getPresenter().getRoomDeviceList(mRoomId);
        getPresenter().getOutRoomDeviceList(mRoomId);
    }

    @Override
    protected void initListener() {
        mIvRoomNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRoomCreateActivity();
            }
        });

        // layout type 1: device in this room, 2: device outside this room
        mAdapter.addChildClickListener(1, R.id.iv_remove_device,
                new BaseMulLayoutAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseMulLayoutAdapter baseQuickAdapter, BaseViewHolder baseViewHolder, View view, int i) {
                        // Position i indexes the combined list, which matches the adapter rows.
                        // The device object is changed in place before it is sent, and the reload
                        // after completion moves it to the outside group.
                        Device device = mRoomDeviceList.get(i).getOriginData();
                        device.setRoomId(-1);
                        getPresenter().editDevice(device);
                    }
                });
        mAdapter.addChildClickListener(2, R.id.iv_add_device,
                new BaseMulLayoutAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseMulLayoutAdapter baseQuickAdapter, BaseViewHolder baseViewHolder, View view, int i) {
                        // Adding works like removing but assigns this room's id; the device moves
                        // to the in-room group after the reload.
                        Device device = mRoomDeviceList.get(i).getOriginData();
                        device.setRoomId(mRoomId);
                        getPresenter().editDevice(device);
                    }
                });
        mAdapter.addChildTouchListener(1, R.id.iv_drag,
                new BaseMulLayoutAdapter.OnItemTouchListener() {
                    @Override
                    public boolean onItemTouch(BaseMulLayoutAdapter baseQuickAdapter, BaseViewHolder baseViewHolder, View view, MotionEvent motionEvent, int i) {
                        // A drag starts as soon as the handle is pressed, and only in-room rows
                        // have a handle.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            mSrvDevice.startDrag(baseViewHolder);
                        }
                        return true;
                    }
                });

        mSrvDevice.setOnItemMoveListener(new OnItemMoveListener() {

            @Override
            public boolean onItemMove(RecyclerView.ViewHolder viewHolder1, RecyclerView.ViewHolder viewHolder2) {
                int toPos = viewHolder2.getAdapterPosition();
                RoomDevice roomDevice = mRoomDeviceList.get(toPos);
                // The target is checked first, so a row can never be swapped into the outside
                // group. With in-room rows at 0..2 and an outside row at 3, moving row 2 onto 3
                // returns false and nothing changes.
                if (roomDevice.getLayoutType() != 1) {
                    return false;
                }

                int fromPos = viewHolder1.getAdapterPosition();
                Collections.swap(mRoomDeviceList, fromPos, toPos);
                // In-room rows lead the shown list, so the same positions hold in their own part.
                Collections.swap(mInRoomDeviceList, fromPos, toPos);
                mAdapter.notifyItemMoved(fromPos, toPos);
                return true;// 返回true，表示数据交换成功，ItemView可以交换位置。
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {
            }
        });

        mSrvDevice.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {
                // Idle means the dragged row was dropped. The combined list is filtered by room
                // id, so outside rows are left out and only the in-room order, as it now stands,
                // is committed.
                if (i == ItemTouchHelper.ACTION_STATE_IDLE) {
                    List<Device> deviceList = new ArrayList<>();
                    for (RoomDevice bean : mRoomDeviceList) {
                        if (bean.getRoomId() == mRoomId) {
                            deviceList.add(bean.getOriginData());
                        }
                    }
                    getPresenter().commitDeviceSort(mRoomId, deviceList);
                }
            }
        });
    }

    /**
     * The editor gets the current name and id, and its answer returns through onActivityResult
     * under ACTIVITY_ROOM_NAME.
     */
    private void toRoomCreateActivity() {
        Intent intent = new Intent(this, RoomNameEditActivity.class);
        intent.putExtra("roomName", mRoomName);
        intent.putExtra("roomId", mRoomId);
        startActivityForResult(intent, BWRequestCode.ACTIVITY_ROOM_NAME);
    }


    private void showEditDialog() {
        final EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle("请输入房间名")
                .setTip("房间名称长度不超过12")
                .setEditText(mRoomName)
                .setOnNegativeClick(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnPositiveClick(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String editStr = editDialog.getEditStr();
                        // The dialog stays open until the input passes the check, so the user can
                        // correct it.
                        if (checkTextToChangeRoomName(editStr)) {
                            dialog.dismiss();
                        }
                    }
                });

        editDialog.show();
    }

    /**
     * The length is checked on the raw text, and spaces are stripped only from the name that is
     * sent. Empty or over-long input shows a toast and returns false, and true is returned only
     * after editRoomName was called.
     */
    private boolean checkTextToChangeRoomName(String text) {
        InputCheck.InputError error = InputCheck.checkLength(text);
        switch (error) {
            case EMPTY:
                showToast(getString(R.string.app_room_name_not_null));
                return false;
            case OVER_LENGTH:
                showToast(getString(R.string.no_more_than_12));
                return false;
            case NONE:
                getPresenter().editRoomName(mRoomId, text.replace(" ", ""));
                return true;
        }
        // Any error value other than the three handled above counts as invalid.
        return false;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public RoomContract.Ptr bindPresenter() {
        return new RoomPtr(this);
    }

    @Override
    public void onGetInRoomDevice(List<RoomDevice> deviceList) {
        // A null list counts as empty, but the list is still redrawn. Decorations are invalidated
        // so the group headers are recomputed for the new rows.
        mInRoomDeviceList.clear();
        if (deviceList != null) {
            mInRoomDeviceList.addAll(deviceList);
        }
        rebuildDeviceList();
        mAdapter.notifyDataSetChanged();
        mSrvDevice.invalidateItemDecorations();
    }

    /**
     * Both query callbacks call this, so the shown list is right whichever answer arrives first;
     * the group that has not answered contributes its last contents, which are empty after
     * refreshUi.
     */
    private void rebuildDeviceList() {
        mRoomDeviceList.clear();
        mRoomDeviceList.addAll(mInRoomDeviceList);
        mRoomDeviceList.addAll(mOutRoomDeviceList);
    }

    @Override
    public void onGetOutRoomDevice(List<RoomDevice> deviceList) {
        mOutRoomDeviceList.clear();
        if (deviceList != null) {
            mOutRoomDeviceList.addAll(deviceList);
        }
        rebuildDeviceList();
        mAdapter.notifyDataSetChanged();
        mSrvDevice.invalidateItemDecorations();
    }

    /**
     * Starts the progress dialog for a rename; onRoomNameEdit dismisses it.
     */
    @Override
    public void onRoomNameEditRequest() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onRoomNameEdit(int resultCode, final String roomName) {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The new name is applied only once the progress dialog has gone, so the header
                // never changes behind it.
                mRoomName = roomName;
                refreshRoomName(mRoomName);
            }
        });
    }

    private void refreshRoomName(String roomName) {
        setTitle(roomName);
        mTvRoomName.setText(roomName);
    }

    @Override
    public void onDeviceEditRequest() {
        // Starts the progress dialog for a device move; onDeviceEditInRoom dismisses it.
        loadProgress(R.string.executing);
    }

    @Override
    public void onDeviceEditInRoom() {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reloading both groups after the dialog closes puts the moved device into its new
                // group and resets any unsaved drag order.
                refreshUi();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the base class through the super call above.
        if (requestCode == BWRequestCode.ACTIVITY_ROOM_NAME) {
            onEditRoomName(resultCode, data);
        }
    }

    private void onEditRoomName(int resultCode, Intent data) {
        // Keeps the current name when resultDataInValid rejects the result code or data.
        if (resultDataInValid(resultCode, data)) {
            return;
        }
        mRoomName = data.getStringExtra("roomName");
        refreshRoomName(mRoomName);
    }

}
