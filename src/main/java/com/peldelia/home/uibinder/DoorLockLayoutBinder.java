/*
 * Binds a door-lock row. It shows offline, sleep or lock text from the device status cache, opens
 * the lock's message screen and handles the open button. For models that must be woken, the cached
 * "wake" value must be nonzero before a state "on" command goes to the adapter's listener. Other
 * models go through OpenDoorDialogHandler, whose doOpenReq callback forwards the device id and
 * entered text as a door-open request. A password dialog checks for 6 to 10 characters before
 * sending such a request.
 */
package com.peldelia.home.uibinder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.dialog.OpenDoorInputDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ToastUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.biometric.IOpenDoorListener;
import com.peldelia.biometric.OpenDoorDialogHandler;
import com.peldelia.home.adapter.HomeDeviceListAdapter;
import com.peldelia.message.DoorLockDeviceMsgActivity;
import com.peldelia.product.doorlock.util.DoorLockHelper;

/**
 * 门锁
 */
public class DoorLockLayoutBinder extends HomeDeviceLayoutBinder {

    public DoorLockLayoutBinder(int layoutRes) {
        super(layoutRes);
    }

    /**
     * Listeners are wired before the offline check, so the message and open buttons are attached
     * even on an offline row.
     */
    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, Device device, HomeDeviceListAdapter.OnControlCmdListener listener, int position) {
        ((TextView) holder.getView(R.id.tv_offline_status)).setVisibility(View.GONE);
        DeviceStatusCache deviceStatusCache = DeviceStatusCache.getInstance();
        initListener(context, holder, device, listener);

        TextView tvStatus = holder.getView(R.id.tv_status);
        // 先判断设备是否离线
        if (!deviceStatusCache.deviceIsOnline(device.getDeviceId())) {
            tvStatus.setText(R.string.app_offline);
            tvStatus.setTextColor(context.getResources().getColor(R.color.bw_textColor_sub));
            return;
        }

        tvStatus.setTextColor(Color.BLACK);
        // 判断是否需要唤醒
        if (DoorLockHelper.needWakeToOpen(device.getDeviceModel())) {
            DeviceStatusInfo deviceStatusInfo = deviceStatusCache.getDeviceStatusInfo(device.getDeviceId());
            if (deviceStatusInfo == null) {
                tvStatus.setText("");
                return;
            }
            JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();
            if (deviceStatus == null) {
                tvStatus.setText("");
                return;
            }

            JsonElement wakeJson = deviceStatus.get("wake");
            if (wakeJson == null) {
                tvStatus.setText("");
                parseLockStatus(deviceStatus, tvStatus, "");
            } else {
                int wake = wakeJson.getAsInt();
                if (wake == 0) {
                    tvStatus.setText("已睡眠");
                } else {
                    parseLockStatus(deviceStatus, tvStatus, "已唤醒");
                }
            }
        } else {
            // 不需要唤醒的门锁
            DeviceStatusInfo deviceStatusInfo = deviceStatusCache.getDeviceStatusInfo(device.getDeviceId());
            if (deviceStatusInfo == null) {
                tvStatus.setText("");
                return;
            }
            JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();
            if (deviceStatus == null) {
                tvStatus.setText("");
                return;
            }
            // For locks that need no waking, a missing state clears the text, and any state other
            // than "on", including "off" or an unknown string, shows locked.
            JsonElement state = deviceStatus.get("state");
            if (state == null) {
                tvStatus.setText("");
            } else {
                String mState = state.getAsString();
                if ("on".equals(mState)) {
                    tvStatus.setText("已开锁");
                } else {
                    tvStatus.setText("已上锁");
                }
            }
        }
    }

    /**
     * Only state "on" overrides the fallback text. A missing or other state shows defaultStatus,
     * so an awake lock reporting any non-"on" state reads as awake, not locked.
     */
    private void parseLockStatus(JsonObject deviceStatus, TextView tvStatus, String defaultStatus) {
        JsonElement state = deviceStatus.get("state");
        if (state == null) {
            tvStatus.setText(defaultStatus);
        } else {
            String mState = state.getAsString();
            if ("on".equals(mState)) {
                tvStatus.setText("已开锁");
            } else {
                tvStatus.setText(defaultStatus);
            }
        }
    }

    /**
     * The cached status is read once here, and the open button's wake check uses this bind-time
     * snapshot. A wake reported after the last bind only counts once the row is rebound.
     */
    private void initListener(Context context, BaseViewHolder holder, Device device, HomeDeviceListAdapter.OnControlCmdListener controlCmdListener) {
        ImageView iv_msg = holder.getView(R.id.iv_msg);
        int deviceId = device.getDeviceId();
        String deviceModel = device.getDeviceModel();
        DeviceStatusInfo deviceStatusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId);
        iv_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消息按钮
                toDoorLockMsg(context, deviceId);
            }
        });

        TextView tvOpen = holder.getView(R.id.tv_open);
        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "on" command is built before the branch, but only the wake path below sends
                // it.
                DeviceStatusInfo statusInfo = new DeviceStatusInfo();
                statusInfo.setDeviceId(deviceId);
                JsonObject deviceStatus = new JsonObject();
                deviceStatus.addProperty("state", "on");
                statusInfo.setDeviceStatus(deviceStatus);

                // This path casts the context to AppCompatActivity, so the adapter must bind with
                // an activity of that type or the click throws. It returns whether or not a
                // listener exists.
                if (!DoorLockHelper.needWakeToOpen(deviceModel)) {
                    // 不需要唤醒的门锁直接走开锁流程
                    OpenDoorDialogHandler.handleOpenDoor((AppCompatActivity) context, deviceId, device.getDeviceName(),
                            new IOpenDoorListener() {
                                @Override
                                public void doOpenReq(int deviceId, String editStr) {
                                    if (controlCmdListener != null) {
                                        controlCmdListener.onDoorReqOpen(deviceId, editStr);
                                    }
                                }

                                @Override
                                public void onTipToast(String toastStr) {
                                    showToast(context, toastStr);
                                }
                            });
                    return;
                }

                // Three cases show the same wake-first toast: no cached status, no "wake" key, or
                // wake equal to 0.
                if (deviceStatusInfo == null || deviceStatusInfo.getDeviceStatus() == null) {
                    showToast(context, "请先唤醒门锁再开锁");
                    return;
                }
                JsonObject deviceStatus1 = deviceStatusInfo.getDeviceStatus();
                JsonElement wake = deviceStatus1.get("wake");
                if (wake == null) {
                    showToast(context, "请先唤醒门锁再开锁");
                    return;
                }
                int wakeVal = wake.getAsInt();
                if (wakeVal == 0) {
                    showToast(context, "请先唤醒门锁再开锁");
                    return;
                }

                // The only place a state "on" command goes to the listener.
                if (controlCmdListener != null) {
                    controlCmdListener.onReadyToSendCmd(statusInfo);
                }
            }
        });
    }

    /**
     * A null device gives an empty name in the title. The field is capped at 10 characters and the
     * click handler checks the length again. For example "12345" gets the too-short toast and the
     * dialog is not dismissed here. A valid password dismisses the dialog and sends it with
     * deviceStatusInfo's id, so deviceStatusInfo must be non-null on that path.
     */
    private void showPwdDialog(Context context, Device device, DeviceStatusInfo deviceStatusInfo, HomeDeviceListAdapter.OnControlCmdListener controlCmdListener) {
        String deviceName = device != null ? device.getDeviceName() : "";
        OpenDoorInputDialog editDialog = PopViewHelper.getOpenDoorInputDialog(context);
        editDialog.setTitle(deviceName + "开锁密码");
        editDialog.setTip("请输入开锁密码");
        editDialog.setInputDigit(context.getString(R.string.input_only_number));
        editDialog.setEditHint("密码长度6-10位");
        editDialog.setEditMaxLength(10);
        editDialog.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editDialog.setOnNegativeClick(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        editDialog.setOnPositiveClick(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String editStr = editDialog.getEditStr();
                if (TextUtils.isEmpty(editStr)) {
                    showToast(context, "请输入开锁密码");
                } else if (editStr.length() < 6) {
                    showToast(context, "密码长度不能小于6位");
                } else if (editStr.length() > 10) {
                    showToast(context, "密码长度不能大于10位");
                } else {
                    dialog.dismiss();
                    // 发送开锁请求
                    if (controlCmdListener != null) {
                        controlCmdListener.onDoorReqOpen(deviceStatusInfo.getDeviceId(), editStr);
                    }
                }
            }
        });
        editDialog.show();
    }

    /**
     * A null context skips navigation with no message. Otherwise the message screen is opened with
     * the device id as extra.
     */
    private void toDoorLockMsg(Context context, int deviceId) {
        if (context != null) {
            Intent intent = new Intent(context, DoorLockDeviceMsgActivity.class);
            intent.putExtra("deviceId", deviceId);
            context.startActivity(intent);
        }
    }

    /**
     * Every toast in this binder goes through this helper, with the row's context.
     */
    private void showToast(Context context, String msg) {
        ToastUtil.getInstance().showToast(context, msg);
    }
}
