/*
 * Binds ISmartBase items, devices or scenes, into rows with a display name, an "ID:" label and a
 * checkbox that mirrors the item's checked flag. A DaoSession for the current user and gateway is
 * opened when the adapter is created, and isShowStatus uses it to look up the device behind a
 * scene.
 */
package com.peldelia.modulesmart.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.smart.ISmartBase;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.modulesmart.R;

import java.text.MessageFormat;
import java.util.List;

public class DeviceChooseListAdapter extends BaseQuickAdapter<ISmartBase, BaseViewHolder> {
    /**
     * Resolved while the adapter is constructed, so Config must already hold a current user and
     * gateway info, whose MAC is read here.
     */
    private final DaoSession daoSession = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(),
            Config.getInstance().getGatewayInfo().getGatewayMac());

    public DeviceChooseListAdapter(Context context, int layoutResId, List<ISmartBase> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder helper, ISmartBase item, int position) {
        TextView tvDeviceName = helper.getView(R.id.tv_device_name);
        tvDeviceName.setText(item.getDisplayName());

        TextView tvDeviceId = helper.getView(R.id.tv_device_id);
        // Devices show their device id and scenes their scene id. MessageFormat groups numbers by
        // locale, so device id 1234 shows as "ID:1,234" in an English locale. Any other ISmartBase
        // type leaves this view's text unchanged.
        if (item instanceof Device) {
            tvDeviceId.setText(MessageFormat.format("ID:{0}", ((Device) item).getDeviceId()));
        } else if (item instanceof Scene) {
            tvDeviceId.setText(MessageFormat.format("ID:{0}", ((Scene) item).getSceneId()));
        }

        CheckBox cbCheck = helper.getView(R.id.cb_check);
        // Sets the checkbox in both branches, so each bind overwrites whatever state the view
        // already had.
        if (item.isChecked()) {
            cbCheck.setChecked(true);
        } else {
            cbCheck.setChecked(false);
        }
    }


    private boolean isShowStatus(ISmartBase item) {
        // True only for a Scene whose scene device id finds a stored device with one of the four
        // listed model strings. Non-scenes, a missing device and an empty model all give false.
        // unique() expects at most one device with that id.
        if (item instanceof Scene) {
            Device device = daoSession.getDeviceDao().queryBuilder().where(DeviceDao.Properties.DeviceId.eq(((Scene) item).getSceneDeviceId())).unique();
            if (device != null) {
                String deviceModel = device.getDeviceModel();
                if (!TextUtils.isEmpty(deviceModel) && (deviceModel.equals("SC343-Z212")
                        || deviceModel.equals("SC344-Z212")
                        || deviceModel.equals("SC345-Z212")
                        || deviceModel.equals("SC346-Z212"))) {
                    return true;
                }
            }
        }
        return false;
    }
}
