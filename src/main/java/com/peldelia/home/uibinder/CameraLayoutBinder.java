/*
 * Binds a camera row in the home device list. It hides the shared offline label and wires two
 * storage icons to media screens for this camera. It then shows a connection-status text read from
 * the camera status cache, keyed by the device MAC. The cover overlay stays visible for every
 * status except 2, so only an online camera appears uncovered.
 */
package com.peldelia.home.uibinder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.camera.cache.CameraStatusCache;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.ToastUtil;
import com.peldelia.R;
import com.peldelia.home.adapter.HomeDeviceListAdapter;
import com.peldelia.product.camera.cache.LocalMediaActivity;
import com.peldelia.product.camera.cache.SDCardMediaActivity;

public class CameraLayoutBinder extends HomeDeviceLayoutBinder {

    public CameraLayoutBinder(int layoutRes) {
        super(layoutRes);
    }

    /**
     * Listeners are replaced on every bind, and their closures capture the current context and
     * device. A recycled holder therefore always acts on the device it now shows.
     */
    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, Device device, HomeDeviceListAdapter.OnControlCmdListener listener, int position) {
        ((TextView) holder.getView(R.id.tv_offline_status)).setVisibility(View.GONE);
        TextView textView = (TextView) holder.getView(R.id.tv_cover);
        ImageView imgCloud = holder.getView(R.id.iv_storage_cloud);
        imgCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloudClick(context, device);
            }
        });

        ImageView imageView = (ImageView) holder.getView(R.id.iv_storage_local);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLocalClick(context, device);
            }
        });

        // The status is read once per bind, so the text changes only when the adapter rebinds the
        // row. Codes 8, 9 and 10 share the password-error text. Any code outside 0 to 10, for
        // example 12, falls to the unknown-status text.
        int status = CameraStatusCache.getInstance().getCameraStatus(device.getDeviceMac());
        TextView statusTv = (TextView) holder.getView(R.id.tv_camera_status);
        // The cover is made visible before the switch because a recycled row may still have it
        // hidden from an earlier online device; only case 2 hides it again.
        textView.setVisibility(View.VISIBLE);
        switch (status) {
            case 0:
                statusTv.setText("正在连接");
                break;
            case 1:
                statusTv.setText("正在初始化");
                break;
            case 2:
                statusTv.setText("在线");
                textView.setVisibility(View.GONE);
                break;
            case 3:
                statusTv.setText("连接失败");
                break;
            case 4:
                statusTv.setText("连接断开");
                break;
            case 5:
                statusTv.setText("无效的uid");
                break;
            case 6:
                statusTv.setText("离线");
                break;
            case 7:
                statusTv.setText("连接超时");
                break;
            case 8:
            case 9:
            case 10:
                statusTv.setText("密码错误");
                break;
            default:
                statusTv.setText("未知状态");
                break;
        }
    }

    /**
     * Reads the status again at click time instead of using the bind-time value, so a camera that
     * dropped after the row was drawn gets the not-connected toast. Only status 2 opens the SD
     * card media screen, passing the MAC as the camera uid together with the device name.
     */
    private void onCloudClick(Context context, Device device) {
        String cameraUid = device.getDeviceMac();
        int status = CameraStatusCache.getInstance().getCameraStatus(cameraUid);
        // 2 = online
        if (status != 2) {
            ToastUtil.getInstance().showToast(context, "摄像机未连接！");
            return;
        }

        Intent intent = new Intent(context, SDCardMediaActivity.class);
        intent.putExtra("cameraUid", device.getDeviceMac());
        intent.putExtra("cameraName", device.getDeviceName());
        context.startActivity(intent);
    }

    /**
     * Opens the local media screen with no status check, passing the same uid and name extras as
     * the SD card path.
     */
    private void onLocalClick(Context context, Device device) {
        Intent intent = new Intent(context, LocalMediaActivity.class);
        intent.putExtra("cameraUid", device.getDeviceMac());
        intent.putExtra("cameraName", device.getDeviceName());
        context.startActivity(intent);
    }
}
