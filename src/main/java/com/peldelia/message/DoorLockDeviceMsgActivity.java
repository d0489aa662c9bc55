/*
 * Door-lock message screen for one device: it reads deviceId from the intent (-1 if the extra is
 * absent) and pages only that device's messages instead of all door-lock messages.
 */
package com.peldelia.message;

public class DoorLockDeviceMsgActivity extends DoorLockMsgDetailActivity {
    private int deviceId;

    @Override
    protected void initIntentData() {
        deviceId = getIntent().getIntExtra("deviceId", -1);
    }

    @Override
    protected void queryMsg(int offset) {
        getPresenter().queryDoorLockMsgById(deviceId, offset, perCount);
    }
}
