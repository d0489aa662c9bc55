/*
 * Projector variant of the matching screen. It routes taps on the answer buttons, the arrows and
 * the test button to the shared model-stepping logic, and sends the on command for the current
 * model. On a confirmed match it opens the add-device screen for a result.
 */
package com.peldelia.product.ir_fenghui;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.utils.CmdUtil;
import com.fentezo.uilibs.utils.ToastUtil;
import com.google.gson.Gson;
import com.peldelia.R;

public class MatchingProjectorIRDeviceActivity extends MatchingOtherIRDeviceActivity {


    @OnClick({R.id.tvNo, R.id.tvYes, R.id.vLast, R.id.vNext, R.id.vMatchButton})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // At the last model a no answer shows a toast and returns, so the model stays the
            // same; otherwise it advances one model.
            case R.id.tvNo:
                tag = 0;
                clResponse.setVisibility(View.GONE);
                if (matchingModel == brand.brandTypeNum) {
                    ToastUtil.getInstance().showToast(getActivity(), "没有匹配到任何型号");
                    return;
                }
                updateViewState(R.id.tvNo);
                break;

            case R.id.tvYes:
                // A yes tap keeps the model and only redraws its text and resets the prompt views.
                // The chosen model is stored on brand before brand and device are sent on as JSON,
                // and the inherited onActivityResult handles the answer.
                updateViewState(R.id.tvYes);
                clResponse.setVisibility(View.GONE);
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
                updateViewState(R.id.vLast);
                break;

            case R.id.vNext:
                updateViewState(R.id.vNext);
                break;

            case R.id.vMatchButton:
                // Requires device and brand to be set. The response panel is shown later, in
                // onSendSuccess, once the reply status is zero.
                getPresenter().sendMatchCmd(device.getDeviceId(), brand.brandId, brand.typeId, matchingModel, "1", CmdUtil.cmdOn(brand.typeId));
                break;
        }
    }


}
