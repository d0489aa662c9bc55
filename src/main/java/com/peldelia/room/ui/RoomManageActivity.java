/*
 * Lists rooms for sorting and, for gateway admins, also for adding, deleting and opening rooms.
 * Each refresh asks the presenter for the sorted rooms. The answer refills the list shared with
 * the adapter and, when enabled, inserts an "all devices" pseudo-room at its stored position
 * before redrawing. Protected needShow hooks and overridable listener methods let subclasses
 * change which icons and actions appear. Create and delete requests show a progress dialog, and
 * dismissing it on completion reloads the list.
 */
package com.peldelia.room.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Room;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.InputCheck;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;
import com.peldelia.room.adapter.RoomManageListAdapter;
import com.peldelia.room.contract.RoomManageContract;
import com.peldelia.room.ptr.RoomManagePtr;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomManageActivity extends BaseMvpActivity<RoomManageContract.Ptr> implements RoomManageContract.View {

    /**
     * Protected so subclasses can reach it after initView, for example to set a selected room.
     */
    protected RoomManageListAdapter mAdapter;
    private SwipeRecyclerView mSrvRoomList;
    /**
     * Shared with the adapter by reference, so listener positions index it directly; it is
     * refilled in place and never replaced.
     */
    private List<Room> mData = new ArrayList<>();
    private TextView mTvTip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_activity_room_manage);
        // Non-admins get a sort-only title and no add button, and initListener also withholds the
        // click and delete handlers from them.
        if (Config.getInstance().isGatewayAdmin()) {
            setTitle(R.string.room_manage);
            addTitleAddIcon(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toRoomCreateActivity();
                }
            });
        } else {
            setTitle(R.string.room_sort);
        }
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Hook read once, when the adapter is built in initView; overriding it changes which icons
     * rows show.
     */
    protected boolean needShowDrag() {
        return true;
    }

    /**
     * By default the delete icon is shown only to gateway admins, matching the condition under
     * which the delete handler is registered.
     */
    protected boolean needShowDel() {
        return Config.getInstance().isGatewayAdmin();
    }

    protected boolean needShowCheck() {
        return false;
    }

    /**
     * When true, onGetAllRoomSorted inserts the all-devices pseudo-room into the list.
     */
    protected boolean needShowAllDeviceRoom() {
        return true;
    }

    private void toRoomCreateActivity() {
        // Creation is handed to a separate screen, with no result expected here.
        Intent intent = new Intent(this, RoomNameCreateActivity.class);
        startActivity(intent);
    }

    private void showEditDialog() {
        final EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle("添加房间")
                .setTip("请输入房间名称（不超过12个字符）")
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
                        // Dismissing and sending only after validation keeps the dialog open on
                        // bad input. The name is sent with spaces removed, but its length was
                        // checked with them.
                        if (checkInputToCreateRoom(editStr)) {
                            dialog.dismiss();
                            getPresenter().createNewRoom(editStr.replace(" ", ""));
                        }
                    }
                });

        editDialog.show();
    }

    /**
     * Only validates and toasts the reason on failure; the caller sends the request.
     */
    private boolean checkInputToCreateRoom(String text) {
        InputCheck.InputError error = InputCheck.checkLength(text);
        switch (error) {
            case EMPTY:
                showToast(getString(R.string.app_room_name_not_null));
                return false;
            case OVER_LENGTH:
                showToast(getString(R.string.no_more_than_12));
                return false;
            case NONE:
                return true;
        }
        return false;
    }

    @Override
    protected void initView() {
        mTvTip = findViewById(R.id.tv_tip);
        mSrvRoomList = findViewById(R.id.srv_room_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mSrvRoomList.setLayoutManager(layoutManager);//一定要设置，否则不显示List
        // The hook values are fixed here, so changing a hook's answer later does not update the
        // icons.
        mAdapter = new RoomManageListAdapter(this, R.layout.app_list_item_room_manage,
                mData).setShowDragIcon(needShowDrag())
                .setShowCheck(needShowCheck())
                .setShowDelIcon(needShowDel());
        mSrvRoomList.setAdapter(mAdapter);
    }

    @Override
    protected void refreshUi() {
        // The answer arrives in onGetAllRoomSorted.
        getPresenter().queryAllRoomSorted();
    }

    @Override
    protected void initListener() {

        // Sorting is wired for every user, while row clicks and deletion are wired only for
        // gateway admins.
        sortListener();

        if (Config.getInstance().isGatewayAdmin()) {
            clickListener();
            roomDelListener();
        }
    }

    protected void roomDelListener() {
        mAdapter.addChildClickListener(R.id.iv_del_room, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, BaseViewHolder baseViewHolder, View view, int i) {
                // 删除房间
                final Room room = mData.get(i);
                // The all-devices entry cannot be deleted; tapping its icon does nothing.
                if (room.getRoomId() == -1) {
                    return;
                }
                showDelTip(room);

            }
        });
    }

    /**
     * Asks for confirmation with the room name appended to the prompt. Only the confirm button
     * sends the delete, and its completion arrives in onDeleteRoom.
     */
    private void showDelTip(final Room room) {
        PopViewHelper.getTipDialog(RoomManageActivity.this, getString(R.string.tip),
                getString(R.string.app_if_to_del_room) + room.getRoomName(), getString(R.string.cancel),
                getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getPresenter().deleteRoom(room.getRoomId());
                    }
                })
                .show();
    }

    protected void clickListener() {
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter,
                                    BaseViewHolder baseViewHolder, View view, int i) {
                Room room = mData.get(i);
                onRoomClick(room);
            }
        });
    }

    protected void sortListener() {
        mSrvRoomList.setOnItemMoveListener(new OnItemMoveListener() {

            @Override
            public boolean onItemMove(RecyclerView.ViewHolder viewHolder1, RecyclerView.ViewHolder viewHolder2) {
                // Adapter positions equal mData indices because the adapter reads this same list.
                int fromPos = viewHolder1.getAdapterPosition();
                int toPos = viewHolder2.getAdapterPosition();
                Collections.swap(mData, fromPos, toPos);
                mAdapter.notifyItemMoved(fromPos, toPos);
                return true;// 返回true，表示数据交换成功，ItemView可以交换位置。
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {
            }
        });

        mSrvRoomList.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {
                if (i == ItemTouchHelper.ACTION_STATE_IDLE) {
                    // Each return to idle commits the whole list as shown, including the
                    // all-devices entry when it is present.
                    getPresenter().commitSort(mData);
                }
            }
        });

        mAdapter.addChildTouchListener(R.id.iv_drag, new BaseQuickAdapter.OnItemTouchListener() {
            @Override
            public boolean onItemTouch(BaseQuickAdapter baseQuickAdapter, BaseViewHolder baseViewHolder, View view, MotionEvent motionEvent, int i) {
                // A drag starts as soon as the handle is pressed.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mSrvRoomList.startDrag(baseViewHolder);
                }
                return true;
            }
        });
    }

    /**
     * Default action, which subclasses override. The all-devices entry gets a tip instead of a
     * detail screen, and real rooms open their detail screen with id and name.
     */
    protected void onRoomClick(Room room) {
        if (room.getRoomId() == -1) {
            showTipDialog("所有设备不可编辑");
            return;
        }
        Intent intent = new Intent(this, RoomDetailActivity.class);
        intent.putExtra("roomId", room.getRoomId());
        intent.putExtra("roomName", room.getRoomName());
        startActivity(intent);
    }

    @Override
    public RoomManageContract.Ptr bindPresenter() {
        return new RoomManagePtr(this);
    }

    @Override
    public void onGetAllRoomSorted(List<Room> roomList) {
        mData.clear();
        if (roomList != null) {
            mData.addAll(roomList);
        }
        if (needShowAllDeviceRoom()) {
            // room id -1 stands for the "all devices" entry
            int sortId = getPresenter().queryRoomSortId(-1);
            if (sortId == -1) {
                sortId = 0;
            }
            if (sortId > mData.size()) {
                sortId = mData.size();
            }
            Room room = new Room();
            room.setRoomId(-1);
            room.setRoomName(getString(R.string.app_all_devices));
            // The entry's sortId holds the value of queryAllDeviceCount, not its list position.
            room.setSortId(getPresenter().queryAllDeviceCount());
            mData.add(sortId, room);
        }

        // The tip is decided after the insertion, so with the all-devices entry added it shows
        // even when no real rooms exist.
        mTvTip.setVisibility(needShowTip(mData) ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    protected boolean needShowTip(List<Room> rooms) {
        // By default the tip shows for any non-empty list and hides for a null or empty one.
        return rooms != null && rooms.size() > 0;
    }

    @Override
    public void onCreateRoomRequest() {
        // Starts the progress dialog for room creation; onCreateRoom dismisses it.
        loadProgress(R.string.executing);
    }

    @Override
    public void onCreateRoom() {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The list reloads only after the progress dialog has closed.
                refreshUi();
            }
        });
    }

    @Override
    public void onDeleteRoomRequest() {
        // Starts the progress dialog for a deletion; onDeleteRoom dismisses it.
        loadProgress(R.string.executing);
    }

    @Override
    public void onDeleteRoom() {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reloading after the dialog closes drops the deleted room and rebuilds the
                // all-devices entry.
                refreshUi();
            }
        });
    }
}
