/*
 * Lists the user's top-level devices, sends each one to the screen that edits it, and refreshes
 * the list when those screens return. The presenter fills the list through onGetSingDevice, which
 * rewrites mData in place; the adapter was built on that same list object, so notifyDataSetChanged
 * is enough to redraw. Tapping a row opens a screen chosen by device type, tapping the MAC copies
 * it to the clipboard, and the title add icon opens the add-device flow. Each launch uses
 * startActivityForResult with its own request code, and onActivityResult maps those codes back to
 * a list reload.
 */
package com.peldelia.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.beans.SingleDevice;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.constants.BwConstants;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.ToastUtil;
import com.peldelia.R;
import com.peldelia.home.DeviceGroupActivity;
import com.peldelia.mine.contract.DeviceManageContract;
import com.peldelia.mine.ptr.DeviceManagerPtr;
import com.peldelia.product.camera.edit.CameraEditActivity;
import com.peldelia.product.cateye.edit.CatEyeEEEditActivity;
import com.peldelia.product.cateye.edit.CatEyeEditActivity;
import com.peldelia.product.xwmusic.edit.XwMusicEditActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有自定义设备列表
 */
public class DeviceManageActivity extends
        BaseMvpActivity<DeviceManageContract.Ptr> implements
        DeviceManageContract.View {

    private RecyclerView mRvDevice;
    /**
     * This list is shared with the adapter and never reassigned; change its contents rather than
     * the reference, or the adapter stops seeing updates.
     */
    private List<SingleDevice> mData = new ArrayList<>();
    private DeviceManageListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_device_manage);
        setTitle(R.string.app_setting_device);
        addTitleAddIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChooseDeviceTypeActivity();
            }
        });
    }

    /**
     * 到添加设备页面
     */
    private void toChooseDeviceTypeActivity() {
        // The request code brings the return to onActivityResult, which reloads the list whatever
        // the add flow's result.
        startActivityForResult(new Intent(this, DeviceGroupActivity.class), BWRequestCode.ACTIVITY_ADD_DEVICE_BY_TYPE);
    }

    @Override
    protected void initView() {
        mRvDevice = findViewById(R.id.rv_device);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvDevice.setLayoutManager(layoutManager);
        mAdapter = new DeviceManageListAdapter(this, R.layout.app_list_item_single_device, mData);
        // The adapter is attached before the device request below, so the presenter's answer
        // always has a list and an adapter to update.
        mRvDevice.setAdapter(mAdapter);
        // 获取设备列表
        getPresenter().getSingleDevice();
    }

    @Override
    protected void refreshUi() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        // 设备item点击项
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View itemView, int position) {
                // position indexes mData directly, which matches the rows because the adapter
                // draws from the same list.
                SingleDevice device = mData.get(position);
                toNextActivity(device);
            }
        });

        // 点击复制mac到剪切板
        mAdapter.addChildClickListener(R.id.tv_device_mac, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View itemView, int position) {
                SingleDevice device = mData.get(position);
                copyTextToClipboard(device.getMac());
            }
        });
    }

    /**
     * 复制内容到剪切板
     *
     * @param text 要复制的内容
     */
    private void copyTextToClipboard(String text) {
        // Access the ClipboardManager
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Create a new ClipData with plain text
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        // Set the clip data to the clipboard
        clipboard.setPrimaryClip(clip);
        // Show a toast to let the user know the text was copied
        ToastUtil.getInstance().showToast(getActivity(), "Mac已复制到剪切板");
    }

    /**
     * 跳转到设备详情界面
     *
     * @param device 点击的设备
     */
    private void toNextActivity(SingleDevice device) {
        // Types without a case fall to the default branch and ignore the tap. The gateway row
        // opens its ZigBee child list with no extras; music and cat eye screens get getDeviceId,
        // while the camera screen gets the MAC as its uid.
        int deviceType = device.getDeviceType();
        switch (deviceType) {
            case BwConstants.DEVICE_TYPE_GATEWAY:
                // 进入子设备列表界面
                startActivityForResult(new Intent(this, ZigBeeDeviceManageActivity.class), BWRequestCode.ACTIVITY_ZIG_BEE_DEV_MANAGE);
                break;
            case BwConstants.DEVICE_TYPE_WIFI:// 音乐设备
                Intent intentXw = new Intent(this, XwMusicEditActivity.class);
                intentXw.putExtra("deviceId", device.getDeviceId());
                startActivityForResult(intentXw, BWRequestCode.ACTIVITY_EDIT_XW_MUSIC);
                break;
            case BwConstants.DEVICE_TYPE_CAMERA:
                Intent intentCamera = new Intent(this, CameraEditActivity.class);
                intentCamera.putExtra("cameraUid", device.getMac());
                startActivityForResult(intentCamera, BWRequestCode.ACTIVITY_EDIT_CAMERA);
                break;
            case BwConstants.DEVICE_TYPE_CAT_EYE:// 猫眼摄像头
                // The cat eye screen is chosen by MAC length: a MAC longer than 20 characters,
                // such as 24, opens CatEyeEEEditActivity, and one of 20 or fewer, such as 12,
                // opens CatEyeEditActivity. Both get the device id as catEyeId.
                Intent intentCatEye = null;
                // 如果是门口机，设备mac长度在20以上。
                if (device.getMac().length() > 20) {
                    LogUtils.d("-------- 进入 CatEyeEEEditActivity --------");
                    intentCatEye = new Intent(this, CatEyeEEEditActivity.class);
                } else {
                    LogUtils.d("-------- 进入 CatEyeEditActivity --------");
                    intentCatEye = new Intent(this, CatEyeEditActivity.class);
                }
                intentCatEye.putExtra("catEyeId", device.getDeviceId());
                startActivityForResult(intentCatEye, BWRequestCode.ACTIVITY_EDIT_CAT_EYE);
                break;
            default:
                break;
        }
    }

    @Override
    public DeviceManageContract.Ptr bindPresenter() {
        return new DeviceManagerPtr(this);
    }

    @Override
    public void onGetSingDeviceRequest() {

    }

    @Override
    public void onGetSingDevice(List<SingleDevice> devices) {
        // Clearing and refilling keeps the same list instance; a null result leaves the list empty
        // rather than showing stale rows.
        mData.clear();
        if (devices != null) {
            mData.addAll(devices);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns from add, ZigBee and cat eye screens reload whatever the result code. Camera and
        // music returns reload only on ACTIVITY_RESULT_OK or ACTIVITY_RESULT_DEL, so a cancelled
        // edit makes no request.
        switch (requestCode) {
            case BWRequestCode.ACTIVITY_EDIT_XW_MUSIC:// 从音乐编辑界面返回
                onXwBgMusicEditBack(resultCode, data);
                break;
            case BWRequestCode.ACTIVITY_EDIT_CAMERA:
                onCameraEditBack(resultCode, data);
                break;
            case BWRequestCode.ACTIVITY_ADD_DEVICE_BY_TYPE:
            case BWRequestCode.ACTIVITY_ZIG_BEE_DEV_MANAGE:
            case BWRequestCode.ACTIVITY_EDIT_CAT_EYE:
                onBackFromAddDevice(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * 从添加设备界面返回
     *
     * @param resultCode 返回码
     * @param data       返回数据
     */
    private void onBackFromAddDevice(int resultCode, Intent data) {
        // The list is fetched again regardless of resultCode and data.
        getPresenter().getSingleDevice();
    }

    /**
     * 从摄像头编辑界面返回
     *
     * @param resultCode 返回码
     * @param data       返回数据
     */
    private void onCameraEditBack(int resultCode, Intent data) {
        if (resultCode == BWRequestCode.ACTIVITY_RESULT_OK || resultCode == BWRequestCode.ACTIVITY_RESULT_DEL) {
            // 从摄像头编辑界面返回后刷新列表
            getPresenter().getSingleDevice();
        }
    }

    /**
     * 从音乐编辑界面返回
     *
     * @param resultCode 返回码
     * @param data       返回数据
     */
    private void onXwBgMusicEditBack(int resultCode, Intent data) {
        if (resultCode == BWRequestCode.ACTIVITY_RESULT_OK
                || resultCode == BWRequestCode.ACTIVITY_RESULT_DEL) {
            // 从音乐编辑界面返回后刷新列表
            getPresenter().getSingleDevice();
        }
    }

    @Override
    protected void releaseResources() {

    }
}
