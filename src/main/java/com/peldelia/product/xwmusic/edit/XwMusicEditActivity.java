/*
 * Device edit screen for the music device, which shows the device model where the base screen
 * shows a version.
 */
package com.peldelia.product.xwmusic.edit;

import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.peldelia.R;
import com.peldelia.product.common.BaseDeviceEditActivity;

public class XwMusicEditActivity extends BaseDeviceEditActivity {


    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_tag_version)).setText(R.string.device_model);
        super.initView();
    }

    @Override
    protected void refreshDeviceVersion(Device device) {
        // R.string.unknown is passed as the alternate text for the model.
        setTextValue(mTvDeviceVersion, device.getDeviceModel(), getString(R.string.unknown));
    }

}
