/*
 * Turns the room management list into a room picker. Drag sorting, the "all devices" entry and the
 * tip are switched off, and check marks are shown with the caller's current room marked. Tapping a
 * room hands its id and name back to the caller and closes the screen.
 */
package com.peldelia.room.ui;

import android.content.Intent;

import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.constants.BWRequestCode;
import com.peldelia.R;

import java.util.List;

public class ChooseRoomActivity extends RoomManageActivity {

    @Override
    public void setTitle(int resId) {
        // Every setTitle(int) call, including the one the parent makes in onCreate, is replaced by
        // the chooser title; this calls the CharSequence overload, so it does not call itself.
        setTitle(getString(R.string.choose_room));
    }

    @Override
    protected void initView() {
        int roomId = getIntent().getIntExtra("selectRoomId", -1);
        super.initView();
        // The adapter is only built inside super.initView, so the selection can be set only after
        // it.
        mAdapter.setSelectRoomId(roomId);
    }

    @Override
    protected void sortListener() {
    }

    @Override
    protected boolean needShowDrag() {
        return false;
    }

    @Override
    protected boolean needShowDel() {
        return true;
    }

    @Override
    protected boolean needShowCheck() {
        return true;
    }

    @Override
    protected boolean needShowAllDeviceRoom() {
        return false;
    }

    @Override
    protected boolean needShowTip(List<Room> rooms) {
        return false;
    }

    @Override
    protected void onRoomClick(Room room) {
        Intent intent = new Intent();
        intent.putExtra("roomId", room.getRoomId());
        intent.putExtra("roomName", room.getRoomName());
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
        finish();
    }

}
