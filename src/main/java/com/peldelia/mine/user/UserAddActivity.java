/*
 * Reuses the user edit screen to add a new user, with permission editing and edit mode switched
 * off. Without a QrBean extra it adds a user and commits through checkValidToCommit. With a
 * QrBean, the bean's action decides several things: which field fills the device id, whether the
 * code is checked for expiry, and which presenter call onCommit makes. initIntentData creates
 * gwUser with privilege 1 and prefills it from the QR data. initView then shows that value in a
 * locked phone field.
 */
package com.peldelia.mine.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fentezo.baselib.beans.GwUser;
import com.fentezo.uilibs.utils.ProductAttrHelper;
import com.peldelia.R;
import com.peldelia.home.beans.QrBean;

public class UserAddActivity extends UserEditActivity {

    /**
     * Null when the screen was opened without the "QrBean" extra. The title, the confirm handling
     * and the commit path all branch on this.
     */
    QrBean qrBean;

    @Override
    protected int getTitleName() {
        // Reads qrBean, so it gives the gateway-user title until initIntentData has set the bean.
        if (qrBean == null) {
            return R.string.app_add_gw_user;
        }
        return R.string.app_add_device_user;
    }

    @Override
    protected boolean showPermissionEdit() {
        return false;
    }

    @Override
    protected boolean inEditMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        addTitleConfirmIcon(v -> {
            if (qrBean == null) {
                checkValidToCommit();
            } else {
                // For actions 2, 3 and 5 the code counts as expired once more than 120*1000 ms
                // (two minutes) have passed. For example, qrTime 10000 and curTime 140001 differ
                // by 130001, which exceeds 120000, so only a toast appears. A qrTime of 0 skips
                // the check. Action 4 never checks, and any other action does nothing at all.
                long curTime = System.currentTimeMillis();
                long qrTime = qrBean.getCurrentTime();
                int action = qrBean.getAction();
                switch (action) {
                    case 2:
                        if (qrTime != 0 && (curTime - qrTime) > 120*1000) {
                            showToast("二维码已过期，请返回重新扫码");
                        } else {
                            checkValidToCommit2();
                        }
                        break;
                    case 3://关联设备用户
                        if (qrTime != 0 && (curTime - qrTime) > 120*1000) {
                            showToast("二维码已过期，请返回重新扫码");
                        } else {
                            checkValidToCommit2();
                        }
                        break;
                    case 4:
                        checkValidToCommit2();
                        break;
                    case 5:
                        if (qrTime != 0 && (curTime - qrTime) > 120*1000) {
                            showToast("二维码已过期，请返回重新扫码");
                        } else {
                            checkValidToCommit2();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onCommit() {
        // Chooses the presenter call: addUser without a QR code, and for actions 3, 4 and 5 the
        // calls below.
        if (qrBean == null) {
            getPresenter().addUser(gwUser);
        } else {
            if (qrBean.getAction() == 3) {
                getPresenter().addDeviceUser(gwUser, qrBean.getAction());
            } else if (qrBean.getAction() == 4) {
                // Without a serial number, action 4 returns without sending any request.
                if(TextUtils.isEmpty(qrBean.getSn())){
                    return;
                }
                String model = "";
                // When the QR data carries no model, it is taken from the serial number's prefix.
                // For example, a serial starting with "SBK" gives "SC307", and an unmatched prefix
                // gives "".
                if (TextUtils.isEmpty(qrBean.getModel())) {
                    if (qrBean.getSn().startsWith("ZKSW")) {
                        model = "SC308";
                    } else if (qrBean.getSn().startsWith("SBK")) {
                        model = "SC307";
                    } else if (qrBean.getSn().startsWith("NR")) {
                        model = "NR";
                    } else if (qrBean.getSn().startsWith("BWS")) {
                        model = "SC308";
                    } else {
                        model = "";
                    }
                } else {
                    model = qrBean.getModel();
                }
                // Passes each of the two devices' attributes both raw and mapped through
                // ProductAttrHelper, plus each device's type.
                getPresenter().addZKSWDeviceUser(gwUser, qrBean.getAction(), model, 2, ProductAttrHelper.getDeviceTypeByAttr(qrBean.getDevice1().getDeviceAttr()), ProductAttrHelper.getDeviceTypeByAttr(qrBean.getDevice2().getDeviceAttr())
                        , qrBean.getDevice1().getDeviceType(), qrBean.getDevice2().getDeviceType()
                        , qrBean.getDevice1().getDeviceAttr(), qrBean.getDevice2().getDeviceAttr());
            } else if (qrBean.getAction() == 5) {
                getPresenter().addUser(gwUser);
            }
        }
    }

    @Override
    protected void initIntentData() {
        qrBean = getIntent().getParcelableExtra("QrBean");
        // Created fresh on every launch, so each add starts from an empty user apart from the
        // fields set here.
        gwUser = new GwUser();
        gwUser.setPrivilege(1);

        if (qrBean != null) {
            // Actions 3 and 5 take the device id from the QR user name, and action 4 takes it from
            // the serial number. Action 5 also uses that user name as the phone.
            if (qrBean.getAction() == 3) {
                gwUser.setDeviceId(qrBean.getUserName());
            } else if (qrBean.getAction() == 4) {
                gwUser.setDeviceId(qrBean.getSn());
            } else if (qrBean.getAction() == 5) {
                gwUser.setDeviceId(qrBean.getUserName());
                gwUser.setUserPhone(qrBean.getUserName());
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();

        if (qrBean != null) {
            // Runs after super.initView, so these changes override the parent's setup. The phone
            // field shows the same value chosen as the device id, and it cannot be edited.
            tv_tag_phone.setText("设备号");
            if (qrBean.getAction() == 4) {
                mEtPhone.setText(qrBean.getSn());
            }else{
                mEtPhone.setText(qrBean.getUserName());
            }
            mEtPhone.setEnabled(false);
            mTvContactPhone.setVisibility(View.GONE);
        }
    }
}
