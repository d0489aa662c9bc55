/*
 * Runs the same add-device screen for the CE200 model with its own tip text; the QR code override
 * makes the same createQRCode call at the same 200 dp size as the base class.
 */
package com.peldelia.product.cateye;

import android.graphics.Bitmap;

import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.utils.SizeUtils;
import com.peldelia.R;

/**
 * 添加猫眼界面
 */
public class AddCatEyeCE200Activity extends AddCatEyeActivity {

    @Override
    protected void generateQrCode(String ssid, String password,String macAddr, int devType) {
        //生成二维码图片
        Bitmap qrCode = CatEyeModule.getInstance().createQRCode(ssid, password, macAddr,SizeUtils.dp2px(this, 200), devType);
        mIvQrCode.setImageBitmap(qrCode);
    }

    /**
     * Read by the base initView to fill the tip TextView.
     */
    @Override
    protected int getAddText() {
        return R.string.app_add_cateye_tip_ce200;
    }
}
