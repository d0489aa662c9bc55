/*
 * Shows a non-cancellable bottom sheet where the user either picks an existing room or types a new
 * room name, and reports the choice through OnRoomListener. The constructor inflates the layout
 * and wires two flow-laid-out tag lists, then fills their backing lists with rooms from the local
 * database and a fixed set of suggested names. Tapping an existing room fires onSaveRoomClick at
 * once, while tapping a suggestion only fills the name field. The save button validates and
 * de-duplicates the typed name before firing onCreateRoomClick. The dialog does not dismiss itself
 * on either event; the listener is handed the dialog so it can do so.
 */
package com.peldelia.product.acgateway.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Room;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.InputCheck;
import com.fentezo.uilibs.utils.ToastUtil;
import com.fentezo.uilibs.widget.FlowLayoutManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.peldelia.R;
import com.peldelia.product.acgateway.adapter.RoomExitListAdapter;
import com.peldelia.room.adapter.RoomTagListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BottomDialogRoomSetting extends BottomSheetDialog {

    /**
     * Backing list of the suggestion adapter; initData clears and refills it in place after the
     * adapter has been built from it.
     */
    private List<String> mData = new ArrayList<>();
    private OnRoomListener onRoomListener;
    private RecyclerView mRvRecommendedRoom, mRvExistRoom;
    private EditText mEtName;
    private RoomTagListAdapter mRecommendedRoomsAdapter;
    private RoomExitListAdapter mExistRoomsAdapter;
    /**
     * Rooms loaded from the database; shown in the existing-room list and also used by
     * checkToCommit to reject duplicate names.
     */
    private List<Room> exitRooms = new ArrayList<>();
    private Activity context;

    public BottomDialogRoomSetting(Activity context) {
        super(context);
        this.context = context;
        // Back press and outside touches cannot close the sheet, so the close view or the listener
        // are the only ways out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // initView must run first because initData calls notifyDataSetChanged on adapters that
        // initView creates.
        initView();
        initData();
    }

    private void initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.app_dialog_room_create, null));
        mEtName = findViewById(R.id.et_name);
        // The name is trimmed before validation, so input of only spaces reaches the length check
        // as empty.
        findViewById(R.id.btnSave).setOnClickListener(v ->
                checkToCommit(mEtName.getText().toString().trim()));
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        mRvExistRoom = findViewById(R.id.rv_exit_rooms);
        FlowLayoutManager mFlowLayoutManager = new FlowLayoutManager();
        mRvExistRoom.setLayoutManager(mFlowLayoutManager);
        mExistRoomsAdapter = new RoomExitListAdapter(context, R.layout.layout_list_item_name_tag, exitRooms);
        mRvExistRoom.setAdapter(mExistRoomsAdapter);
        mExistRoomsAdapter.setItemClickListener((adapter, holder, view, position) -> {
            if (onRoomListener != null) {
                onRoomListener.onSaveRoomClick(BottomDialogRoomSetting.this, mExistRoomsAdapter.getData().get(position));
            }
        });

        mRvRecommendedRoom = findViewById(R.id.rv_recommended_rooms);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        mRvRecommendedRoom.setLayoutManager(flowLayoutManager);
        mRecommendedRoomsAdapter = new RoomTagListAdapter(context, R.layout.layout_list_item_name_tag, mData);
        mRvRecommendedRoom.setAdapter(mRecommendedRoomsAdapter);
        mRecommendedRoomsAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                // A suggestion only prefills the field and puts the cursor at its end; for
                // example, a three-character name sets selection 3. Nothing is created until save
                // is pressed.
                String name = mData.get(position);
                mEtName.setText(name);
                mEtName.setSelection(name.length());
            }
        });
    }

    private void initData() {
        exitRooms.clear();
        // A null result leaves the existing-room list empty rather than failing.
        List<Room> rooms = BwSDK.getRoomModule().queryAllRoomFromDb(false);
        if (rooms != null) {
            exitRooms.addAll(rooms);
            mExistRoomsAdapter.notifyDataSetChanged();
        }
        // Clearing first keeps repeated loads from duplicating the ten hard-coded suggestions.
        mData.clear();
        List<String> names = Arrays.asList("客厅", "主卧", "次卧", "餐厅", "厨房", "书房", "玄关", "阳台", "儿童房", "衣帽间");
        mData.addAll(names);
        mRecommendedRoomsAdapter.notifyDataSetChanged();
    }

    /**
     * Runs the length check first, then compares the name with each loaded room by exact,
     * case-sensitive equals; any match shows a toast and stops before the listener is called.
     */
    private void checkToCommit(String name) {
        if (checkInputToCreateRoom(name)) {
            for (Room room : exitRooms) {
                if (room.getRoomName().equals(name)) {
                    ToastUtil.getInstance().showToast(context, "房间已存在，请重新输入！");
                    return;
                }
            }
            if (onRoomListener != null) {
                onRoomListener.onCreateRoomClick(BottomDialogRoomSetting.this, name);
            }
        }
    }

    /**
     * Maps the InputCheck result to a pass or fail: EMPTY and OVER_LENGTH each show their own
     * message, NONE passes, and any other value fails without a message.
     */
    private boolean checkInputToCreateRoom(String input) {
        InputCheck.InputError inputError = InputCheck.checkLength(input);
        boolean rst = true;
        switch (inputError) {
            case EMPTY:
                ToastUtil.getInstance().showToast(context, context.getString(R.string.app_room_name_not_null));
                rst = false;
                break;
            case OVER_LENGTH:
                ToastUtil.getInstance().showToast(context, context.getString(R.string.no_more_than_12));
                rst = false;
                break;
            case NONE:
                break;
            default:
                rst = false;
                break;
        }
        return rst;
    }

    /**
     * The listener is optional; without one, room taps and a valid save do nothing.
     */
    public void setOnRoomListener(OnRoomListener onRoomListener) {
        this.onRoomListener = onRoomListener;
    }

    public interface OnRoomListener {
        void onSaveRoomClick(BottomDialogRoomSetting dialog, Room room);

        void onCreateRoomClick(BottomDialogRoomSetting dialog, String roomName);
    }
}
