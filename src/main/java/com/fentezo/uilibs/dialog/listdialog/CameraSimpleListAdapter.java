/*
 * Shows one camera per row, putting its name in tv_camera_name and its uid in tv_camera_id.
 */
package com.fentezo.uilibs.dialog.listdialog;

import android.content.Context;

import com.fentezo.baselib.beans.Camera;
import com.fentezo.uilibs.R;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;

import java.util.List;

public class CameraSimpleListAdapter extends BaseQuickAdapter<Camera, BaseViewHolder> {

    public CameraSimpleListAdapter(Context context, int layoutId, List<Camera> objects) {
        super(context, layoutId, objects);
    }

    @Override
    protected void refreshUi(BaseViewHolder viewHolder, Camera camera, int position) {
        viewHolder.setText(R.id.tv_camera_name, camera.getCameraName());
        viewHolder.setText(R.id.tv_camera_id, camera.getCameraUid());
    }
}
