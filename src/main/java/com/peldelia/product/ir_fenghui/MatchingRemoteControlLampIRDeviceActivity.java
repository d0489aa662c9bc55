/*
 * Lamp variant of the matching screen, with the same taps as the projector screen except one.
 * Pressing the test button shows the response panel and logs the type at once, before the command
 * is sent, instead of waiting for a zero status in onSendSuccess. Answer and arrow taps step
 * through models through the shared base logic. A yes answer opens the add-device screen for a
 * result, with the chosen model stored on brand.
 */
package com.peldelia.product.ir_fenghui;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.utils.CmdUtil;
import com.fentezo.uilibs.utils.ToastUtil;
import com.google.gson.Gson;
import com.peldelia.R;

public class MatchingRemoteControlLampIRDeviceActivity extends MatchingOtherIRDeviceActivity {


    @OnClick({R.id.tvNo, R.id.tvYes, R.id.vLast, R.id.vNext, R.id.vMatchButton})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvNo:
                tag = 0;
                clResponse.setVisibility(View.GONE);
                // No further models remain, so the user is told and the model stays where it is.
                if (matchingModel == brand.brandTypeNum) {
                    ToastUtil.getInstance().showToast(getActivity(), "没有匹配到任何型号");
                    return;
                }
                updateViewState( R.id.tvNo);
                break;

            case R.id.tvYes:
                updateViewState( R.id.tvYes);
                clResponse.setVisibility(View.GONE);
                // The add-device screen is launched only while tag is 0, and a no answer sets tag
                // back to 0.
                if (tag == 0) {
                    brand.matchSuccessModel = matchingModel;
                    Intent addIrDeviceIntent = new Intent(getActivity(), AddIRDeviceActivity.class);
                    addIrDeviceIntent.putExtra("brand", new Gson().toJson(brand));
                    addIrDeviceIntent.putExtra("device", new Gson().toJson(device));
                    addIrDeviceIntent.putExtra("from_where", "MatchingAirConditionerActivity");
                    startActivityForResult(addIrDeviceIntent, BWRequestCode.REQUEST_CODE_ADD_IR_DEVICE);
                }
                break;

            case R.id.vLast:
                updateViewState( R.id.vLast);
                break;

            case R.id.vNext:
                updateViewState( R.id.vNext);
                break;

            case R.id.vMatchButton:
                // Shown here at once; onSendSuccess can show it again when the reply status is
                // zero.
                clResponse.setVisibility(View.VISIBLE);
                LogUtils.d("------------------设备类型：" + brand.typeId);

                // Requires device and brand to be set; sends the on command for the model now
                // shown.
                getPresenter().sendMatchCmd(device.getDeviceId(), brand.brandId, brand.typeId, matchingModel, "1",CmdUtil.cmdOn(brand.typeId));

                break;
        }
    }


}
