/*
 * Adapts a list of IPCamera objects to a RecyclerView through the project's BaseAdapter, binding
 * each row's name, UID, snapshot and a localized status string picked from the numeric status. Row
 * views are bound by ButterKnife in Holder, which also registers whole-row clicks with the adapter
 * and forwards taps on two child views, together with the adapter position, to optional listeners
 * set through the chainable setters.
 */
package com.peldelia.activity.ipc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldelia.R;
import com.peldelia.activity.ipc.IPCamera;
import com.peldelia.recyclerViewComponent.BaseAdapter;
import com.peldelia.recyclerViewComponent.BaseViewHolder;

import java.util.ArrayList;

public class ListCameraAdapter extends BaseAdapter<IPCamera, ListCameraAdapter.Holder> {

    private OnItemEditListen itemEditListen;
    private OnItemCloudVideoListen cloudVideoListen;

    public ListCameraAdapter(Context context, ArrayList<IPCamera> data) {
        super(context, data);
    }

    /**
     * Inflates without a parent, so the row layout's root layout parameters are not applied and
     * the RecyclerView supplies its defaults.
     */
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.list_camera_item, null, false);
        return new Holder(inflate);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {

        IPCamera iPCamera = getData(position);
        holder.name.setText(iPCamera.getName());
        holder.uid.setText(iPCamera.getUID());
        // Both a missing snapshot and undecodable bytes set the default camera drawable, so a
        // recycled holder never keeps another camera's image.
        if (iPCamera.getSnapshot() != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(
                    iPCamera.getSnapshot(), 0, iPCamera.getSnapshot().length);
            if (bitmap != null) {
                holder.icon.setImageBitmap(bitmap);
            } else {
                holder.icon.setImageResource(R.drawable.list_camera_camera);
            }
        } else {
            holder.icon.setImageResource(R.drawable.list_camera_camera);
        }

        int status = iPCamera.getStatus();
        int stringRes;
        // Statuses 0 through 8 each map to their own string and any other value shows the
        // unknown-status string; for example status 7 shows IPC_STATUS_TIMEOUT.
        switch (status) {
            case 0:
                stringRes = R.string.IPC_STATUS_CONNECTING;
                break;
            case 1:
                stringRes = R.string.IPC_STATUS_INITIALING;
                break;
            case 2:
                stringRes = R.string.IPC_STATUS_ONLINE;
                break;
            case 3:
                stringRes = R.string.IPC_STATUS_FAILED;
                break;
            case 4:
                stringRes = R.string.IPC_STATUS_DISCONNECT;
                break;
            case 5:
                stringRes = R.string.IPC_STATUS_INVALID_ID;
                break;
            case 6:
                stringRes = R.string.IPC_STATUS_ON_LINE;
                break;
            case 7:
                stringRes = R.string.IPC_STATUS_TIMEOUT;
                break;
            case 8:
                stringRes = R.string.IPC_STATUS_ERROR;
                break;
            default:
                stringRes = R.string.IPC_STATUS_UNKNOW;
                break;
        }
        holder.status.setText(stringRes);
    }

    public class Holder extends BaseViewHolder {
        @BindView(R.id.list_camera_name)
        TextView name;
        @BindView(R.id.list_camera_status)
        TextView status;
        @BindView(R.id.list_camera_uid)
        TextView uid;
        @BindView(R.id.list_camera_icon)
        ImageView icon;

        public Holder(View itemView) {
            super(itemView);
            // The holder's view fields stay null until this bind fills them, so it must run before
            // onBindViewHolder touches them.
            ButterKnife.bind(this, itemView);
            setItemClickListen(itemView, ListCameraAdapter.this);
        }

        /**
         * Bound to the list_camera_edit view and reports to the edit listener; the position may be
         * RecyclerView.NO_POSITION (-1) when the holder is no longer bound to an item.
         */
        @OnClick(R.id.list_camera_edit)
        public void cameraListCloudVideo(
                View view) {
            if (itemEditListen != null) {
                itemEditListen.onEditListen(view, getAdapterPosition());
            }
        }

        /**
         * Bound to the list_camera_cloud_video view; taps are ignored while no cloud video
         * listener is set.
         */
        @OnClick(R.id.list_camera_cloud_video)
        public void cameraListEdit(View view) {
            if (cloudVideoListen != null) {
                cloudVideoListen.onCloudVideoListen(view, getAdapterPosition());
            }
        }
    }

    /**
     * Returns this so both listeners can be set in one chained expression; passing null turns the
     * edit callback off.
     */
    public ListCameraAdapter setItemEditListen(OnItemEditListen itemEditListen) {
        this.itemEditListen = itemEditListen;
        return this;
    }

    public ListCameraAdapter setCloudVideoListen(OnItemCloudVideoListen cloudVideoListen) {
        this.cloudVideoListen = cloudVideoListen;
        return this;
    }

    public interface OnItemEditListen {
        void onEditListen(View view, int position);
    }

    public interface OnItemCloudVideoListen {
        void onCloudVideoListen(View view, int position);
    }
}
