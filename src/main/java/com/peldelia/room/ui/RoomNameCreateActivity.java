/*
 * Lets the user type a room name or pick one from a fixed list of suggestions, checks it, and asks
 * the presenter to create the room. When the presenter reports success, the name goes back to the
 * caller as the activity result. The title-bar confirm icon calls checkToCommit. It rejects empty
 * or too-long names and names matching a stored room, then calls doCommit. initData loads the
 * stored rooms from the presenter and fills the suggestion list shown by the adapter. Subclasses
 * change the behaviour through initIntentData and doCommit.
 */
package com.peldelia.room.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.InputCheck;
import com.fentezo.uilibs.widget.FlowLayoutManager;
import com.peldelia.R;
import com.peldelia.room.adapter.RoomTagListAdapter;
import com.peldelia.room.contract.RoomNameContract;
import com.peldelia.room.ptr.RoomNamePtr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoomNameCreateActivity extends BaseMvpActivity<RoomNameContract.Ptr> implements RoomNameContract.View {

    protected EditText mEtName;
    private RecyclerView mRecyclerView;
    private RoomTagListAdapter mAdapter;
    /**
     * Suggested room names shown as tags; filled in initData and read back by position when a tag
     * is tapped.
     */
    private List<String> mData = new ArrayList<>();
    /**
     * Rooms already stored, loaded once in initData and used only for the duplicate-name check.
     */
    private List<Room> exitRooms = new ArrayList<>();
    private TextView mTvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that values a subclass reads from the intent are set
        // before any setup the base class does in onCreate.
        initIntentData();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_room_create);
        setTitle("房间名称");
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //较验
                String roomName = mEtName.getText().toString().trim();
                checkToCommit(roomName);
            }
        });
        initData();
    }

    private void checkToCommit(String roomName) {
        boolean check = checkInputToCreateRoom(roomName);
        if (!check) {
            return;
        }
        // The match is exact and case-sensitive against the trimmed input, so " 客厅 " collides with
        // "客厅". In the edit subclass the room's own current name is in this list too, so
        // submitting it unchanged is rejected here.
        for (Room room : exitRooms) {
            if (room.getRoomName().equals(roomName)) {
                showToast("房间已存在，请重新输入！");
                return;
            }
        }
        doCommit(roomName);
    }

    /**
     * Overridable hook: this class creates a new room, and a subclass may send the name elsewhere.
     */
    protected void doCommit(final String roomName) {
        getPresenter().createNewRoom(roomName);
    }

    /**
     * Only NONE passes. EMPTY and OVER_LENGTH show their own message, and any other result fails
     * without a message.
     */
    private boolean checkInputToCreateRoom(String roomName) {
        switch (InputCheck.checkLength(roomName)) {
            case EMPTY:
                showToast(getString(R.string.app_room_name_not_null));
                return false;
            case OVER_LENGTH:
                showToast(getString(R.string.no_more_than_12));
                return false;
            case NONE:
                return true;
            default:
                return false;
        }
    }

    private void initData() {
        // 房间名列表
        exitRooms.clear();
        List<Room> tempRooms = getPresenter().queryAllRoom();
        // A null result from the presenter is treated as no existing rooms, so no name counts as a
        // duplicate.
        if (tempRooms != null) {
            exitRooms.addAll(tempRooms);
        }

        mData.clear();
        final List<String> l = Arrays.asList(
                "客厅",
                "主卧",
                "次卧",
                "餐厅",
                "厨房",
                "书房",
                "玄关",
                "阳台",
                "儿童房",
                "衣帽间");
        mData.addAll(l);
        // mAdapter is created in initView, so that must have run before this point or the call
        // fails.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        mEtName = findViewById(R.id.et_name);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_tag);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        mRecyclerView.setLayoutManager(flowLayoutManager);
        // Built over mData, which initData fills and then refreshes with notifyDataSetChanged.
        mAdapter = new RoomTagListAdapter(RoomNameCreateActivity.this, R.layout.layout_list_item_name_tag, mData);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(
                    BaseQuickAdapter baseQuickAdapter, BaseViewHolder holder, View view, int position) {
                // The position indexes mData directly, so it must match the order in which the
                // adapter shows the tags.
                final String tag = mData.get(position);
                onTagNameClick(tag);
            }
        });

    }

    /**
     * Fills the field and puts the cursor at the end. Nothing is submitted until the confirm icon
     * is tapped.
     */
    private void onTagNameClick(final String name) {
        mEtName.setText(name);
        mEtName.setSelection(name.length());
    }

    /**
     * Empty here; subclasses read their extras from the intent.
     */
    protected void initIntentData() {
    }

    @Override
    protected void refreshUi() {
    }

    @Override
    public RoomNameContract.Ptr bindPresenter() {
        return new RoomNamePtr(this);
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public void onRoomNameCommitRequest() {
        // Shows a progress dialog while the presenter's request runs. onRoomNameCommit dismisses
        // it.
        loadProgress(R.string.executing);
    }


    @Override
    public void onRoomNameCommit(final String roomName) {
        // The result is set and the screen finished only once the progress dialog has closed. The
        // name is returned under the "roomName" extra with ACTIVITY_RESULT_OK.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent intent = new Intent();
                intent.putExtra("roomName", roomName);
                setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
                finish();
            }
        });
    }


}
