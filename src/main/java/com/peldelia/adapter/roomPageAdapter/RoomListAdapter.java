/*
 * Lists rooms, each row with a name and edit and delete buttons, and sends every edit, delete and
 * pick back to the hosting RoomManagerActivity, which the context must be. Rows are recycled
 * through a ViewHolder that xUtils fills by injection. Editing runs in a custom dialog. It strips
 * spaces from the new name, rejects names already in the adapter's list, renames the Room in place
 * and asks the activity to check it and refresh the list. When the selection flag is set, tapping
 * a row returns that room to the caller instead.
 */
package com.peldelia.adapter.roomPageAdapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldelia.R;
import com.peldelia.activity.RoomManagerActivity;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.bean.Room;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RoomListAdapter extends AbstractAdapter<Room> {

    private LayoutInflater inflater;
    private Context context;

    /**
     * When true the list acts as a picker, so tapping a row hands the room back to the caller; the
     * edit and delete buttons work either way.
     */
    private boolean isSelected = false;//是否是被选择用户视图

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public RoomListAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and injected only when there is no view to recycle; a reused view
        // already carries its ViewHolder as its tag, so only the data is rebound.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.room_setting_item, parent, false);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    private void bindView(ViewHolder holder, int position) {
        final Room room = getItem(position);
        if (room != null) {
            holder.name.setText(room.getName());
        }
        // Listeners are replaced on every bind, so a recycled row's buttons act on the room now at
        // this position and not the one the row showed before.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditRoomDialog(room);
            }
        });
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelRoomDialog(room);
            }
        });

        holder.ll_room_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller receives result code 304 with the room under the "room" extra, so
                // Room has to be a type that Intent extras accept.
                if (isSelected) {
                    Intent intent = new Intent();
                    intent.putExtra("room", room);
                    ((RoomManagerActivity) context).setResult(304, intent);
                    ((RoomManagerActivity) context).finishActivity();

                }
            }
        });
    }


    /**
     * 弹编辑框
     *
     * @param room
     */
    private void showEditRoomDialog(final Room room) {

        // The content view is set and its views are looked up only after show(); the transparent
        // window background leaves only the inflated layout visible.
        final Dialog dialog = new Dialog(context, R.style.MyDialog);//弹出框
        dialog.show();//显示

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_room_edit);//设置布局
        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        txt_title.setText(R.string.room_edit_tile);
        final EditText editName = (EditText) dialog.findViewById(R.id.edit_name);
        editName.setText(room.getName());
        // Places the cursor after the current name so typing continues from its end.
        editName.setSelection(room.getName().length());
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);//获取取消按钮
        Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);//获取确认按钮

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling still has the activity reload the list, so the rows are rebuilt from
                // the activity's data.
                dialog.dismiss();
                ((RoomManagerActivity) context).updateRoomList();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every space is removed, e.g. "Living Room" becomes "LivingRoom", and that
                // stripped form is both compared and saved.
                String newRoomName = editName.getText().toString().replace(" ", "");

                // An unchanged name, or a room with no name, just closes the dialog without
                // involving the activity.
                if (room.getName() == null || room.getName().equals(newRoomName)) {
                    dialog.dismiss();
                } else {
                    // The duplicate check runs over every room in the adapter; the edited room
                    // cannot match itself here because the unchanged-name case was handled above.
                    List<Room> rooms = getAll();
                    for (Room temp : rooms) {
                        if (newRoomName != null && newRoomName.equals(temp.getName())) {
                            Toast.makeText(context, R.string.room_name_isexist, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    // The Room is renamed before the activity checks it, so it keeps the new name
                    // even if the check fails; the dialog stays open on failure, and the list is
                    // refreshed in both cases.
                    room.setName(newRoomName);
                    boolean isOk = ((RoomManagerActivity) context).checkEditRoom(room);
                    if (isOk) {
                        dialog.dismiss();
                    }
                    ((RoomManagerActivity) context).updateRoomList();
                }
            }
        });
    }

    /**
     * 弹出确认或取消
     */
    private void showDelRoomDialog(final Room room) {
        // Deletion reaches the activity only through the positive button; the negative button has
        // no listener and just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.delete_room);
        builder.setMessage(R.string.room_msg_confirm_delete);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((RoomManagerActivity) context).checkDelRoom(room);
            }
        });

        builder.setNegativeButton(R.string.no, null);
        builder.create().show();
    }

    private class ViewHolder {
        @ViewInject(R.id.ll_room_item)
        private LinearLayout ll_room_item;

        @ViewInject(R.id.item_name)
        private TextView name = null;
        @ViewInject(R.id.btn_item_edit)
        private ImageButton edit = null;
        @ViewInject(R.id.btn_item_del)
        private ImageButton del = null;
    }
}
