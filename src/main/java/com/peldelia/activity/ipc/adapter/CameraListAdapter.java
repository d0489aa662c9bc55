/*
 * Fills each row of a camera list with the camera's name, UID, decoded snapshot and a status text
 * chosen from its numeric status, reusing row views through a holder kept in the view's tag.
 * Tapping the snapshot or the info area opens PlayActivity with the camera as the Serializable
 * extra "camera", but only when the status is 2; any other status shows a wait toast instead. The
 * settings button opens SettingMainActivity for a result through BaseActivity.mCurrentActivity, so
 * the result reaches that activity rather than the adapter.
 */
package com.peldelia.activity.ipc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.ipc.IPCamera;
import com.peldelia.activity.ipc.PlayActivity;
import com.peldelia.activity.ipc.SettingMainActivity;
import com.peldelia.utils.SharedPreferenceHelper;
import com.peldelia.utils.ToastUtils;

import vstc2.nativecaller.NativeCaller;

public class CameraListAdapter extends AbstractAdapter<IPCamera> {

    private SharedPreferenceHelper sp;
    private Context mContext;

    public CameraListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parents) {
        final IPCamera camera = getItem(position);
        TagHolder holder = null;
        // A new row is inflated against the parent without being attached, and its child views are
        // looked up once and cached in a TagHolder; recycled rows skip both steps.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_camera, parents, false);
            holder = new TagHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txtStatus = (TextView) convertView
                    .findViewById(R.id.txt_status);
            holder.txtUid = (TextView) convertView.findViewById(R.id.txt_udid);
            holder.imgage = (ImageView) convertView
                    .findViewById(R.id.img_snapshot);
            holder.btnSetting = (ImageButton) convertView.findViewById(R.id.btn_setting);
            holder.layoutInfo = (LinearLayout) convertView
                    .findViewById(R.id.layout_info);
            convertView.setTag(holder);
        } else {
            holder = (TagHolder) convertView.getTag();
        }
        holder.txtName.setText(camera.getName());
        // The snapshot bytes are decoded again on every bind; a null array, or bytes BitmapFactory
        // cannot decode, leave the image view as it was.
        if (camera.getSnapshot() != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(
                    camera.getSnapshot(), 0, camera.getSnapshot().length);
            if (bitmap != null) {
                holder.imgage.setImageBitmap(bitmap);
            }
        }
        Log.d("CameraListAdapter", "camera.getStatus():" + camera.getStatus());
        // Statuses 2, 0, 1, 8 and 5 each get their own text; every other value, including 3, 4, 6
        // and 7, falls through to the offline text.
        if (camera.getStatus() == 2) {
            holder.txtStatus.setText("在线");
        } else if (camera.getStatus() == 0) {
            holder.txtStatus.setText("正在连接");
        } else if (camera.getStatus() == 1) {
            holder.txtStatus.setText("已连接，正在初始化");
        } else if (camera.getStatus() == 8) {
            holder.txtStatus.setText("连接错误");
            // Because getView runs on every redraw of the row, this native stop call for the
            // camera's UID repeats each time a row with status 8 is bound.
            NativeCaller.StopPPPP(camera.getUID());
        } else if (camera.getStatus() == 5) {
            holder.txtStatus.setText("ID号无效");
        } else {
            holder.txtStatus.setText("离线");
        }
        holder.txtUid.setText(camera.getUID());
        // Listeners are set anew on each bind so they capture this position's camera rather than
        // the one a recycled view last showed.
        holder.imgage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("camera", camera);
                intent.putExtras(bundle);
                // The status is read at tap time, not bind time, so a camera that came online
                // after the row was drawn can still be opened.
                if (camera.getStatus() == 2) {
                    context.startActivity(intent);
                } else {
                    ToastUtils.showText(mContext, "正在连接设备，请稍后");
                }
            }
        });
        holder.layoutInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("camera", camera);
                intent.putExtras(bundle);
                if (camera.getStatus() == 2) {
                    context.startActivity(intent);
                } else {
                    ToastUtils.showText(mContext, "正在连接设备，请稍后");
                }
            }
        });
        holder.btnSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        context,
                        SettingMainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("camera",
                        camera);
                intent.putExtras(bundle);
                // Request code 0xc9 (201) is what the current activity receives in
                // onActivityResult when the settings screen returns.
                BaseActivity.mCurrentActivity.startActivityForResult(
                        intent, 0xc9);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class TagHolder {
        private TextView txtName;
        private TextView txtUid;
        private ImageView imgage;
        private TextView txtStatus;
        private ImageButton btnSetting;
        private LinearLayout layoutInfo;
    }


}
