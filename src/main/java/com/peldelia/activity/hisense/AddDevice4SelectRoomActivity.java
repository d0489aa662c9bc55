/*
 * First step of adding an air conditioner: the user picks a room and types a device name. The
 * title comes from the "name" extra that the type screen sends. Tapping the room line opens the
 * room manager in selection mode (request 303). A result of 304 fills in the room. "Next step"
 * then forwards roomId and the trimmed device name.
 */
package com.peldelia.activity.hisense;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.RoomManagerActivity;
import com.peldelia.bean.Room;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_add_hisense_device_4_select_room)
public class AddDevice4SelectRoomActivity extends BaseActivity{

    @ViewInject(R.id.theme)
    private TextView theme;

    @ViewInject(R.id.txt_device_room)
    private TextView txt_device_room;

    @ViewInject(R.id.edit_device_name)
    private EditText edit_device_name;

    @ViewInject(R.id.btn_next_step)
    private Button btn_next_step;

    /**
     * Stays 0 if no room was picked before "Next step", so 0 is what gets forwarded in that case.
     */
    private int roomId;//房间ID

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        theme.setText(name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; any other result, such as a cancelled pick, leaves the earlier
        // room and label unchanged. The branch reads data without a null check, so a 304 result
        // must carry a "room" extra.
        if (requestCode == 303&&resultCode== 304){
            //房间选择返回code
            Room room = (Room) data.getSerializableExtra("room");
            txt_device_room.setText(room.getName());
            roomId=room.getRoomId();
        }
    }

    @Event({R.id.press_back,R.id.txt_device_room,R.id.btn_next_step})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.txt_device_room:
                Intent intent = new Intent(this, RoomManagerActivity.class);
                // Tells the room manager to return the tapped room as a result, instead of acting
                // as an ordinary list click.
                intent.putExtra("isRoomSelect", true);//区别列表点击
                startActivityForResult(intent, 303);
                break;
            case R.id.btn_next_step:
                //下一步需要把roomId和deviceName给带走
                String deviceName = edit_device_name.getText().toString().trim();
                Intent next_intent=new Intent(this, AddDevice4OperateDescriptionActivity.class);
                next_intent.putExtra("roomId",roomId);
                next_intent.putExtra("deviceName",deviceName);

                startActivity(next_intent);

                break;
        }
    }
}
