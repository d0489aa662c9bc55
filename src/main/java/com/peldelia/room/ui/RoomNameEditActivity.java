/*
 * Reuses the create screen to rename an existing room. It reads the room id and current name from
 * the intent, pre-fills the field with that name, and sends the new name to the presenter's edit
 * call instead of creating a room.
 */
package com.peldelia.room.ui;

import android.text.TextUtils;

public class RoomNameEditActivity extends RoomNameCreateActivity {
    private int roomId;
    private String mRoomName;

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // Falls back to -1 when the intent has no "roomId", and that value is passed to
        // editRoomName as it is.
        roomId = getIntent().getIntExtra("roomId", -1);
        mRoomName = getIntent().getStringExtra("roomName");
    }

    @Override
    protected void initView() {
        super.initView();
        if (!TextUtils.isEmpty(mRoomName)) {
            mEtName.setText(mRoomName);
            mEtName.setSelection(mRoomName.length());
        }
    }

    @Override
    protected void doCommit(String roomName) {
        getPresenter().editRoomName(roomId, roomName);
    }
}
