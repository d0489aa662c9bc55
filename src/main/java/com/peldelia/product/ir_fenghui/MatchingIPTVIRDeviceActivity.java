/*
 * Matches IPTV remotes through the matching flow it inherits, using a different click handler. The
 * match button asks the presenter to send a power command for the current model to the device, and
 * the same buttons step through the models as in the DVD screen. tvYes opens AddIRDeviceActivity
 * only while tag is still 0 after updateViewState.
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

public class MatchingIPTVIRDeviceActivity extends MatchingOtherIRDeviceActivity {

  @OnClick({
      R.id.tvNo, R.id.tvYes, R.id.vMatchButton, R.id.vLast, R.id.vNext
  }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.vMatchButton:
        clResponse.setVisibility(View.VISIBLE);
        LogUtils.d("------------------设备类型：" + brand.typeId);
        // The command carries the device id, the brand and type ids, the model index under test,
        // "1", and the power code for the type.
        getPresenter().sendMatchCmd(device.getDeviceId(),
            brand.brandId,
            brand.typeId,
            matchingModel,
            "1",
            CmdUtil.cmdPower(brand.typeId));
        break;
      case R.id.tvNo:
        // Resets tag so that a later tvYes can open the add screen.
        tag = 0;
        clResponse.setVisibility(View.GONE);
        if (matchingModel == brand.brandTypeNum) {
          ToastUtil.getInstance().showToast(getActivity(), "没有匹配到任何型号");
          return;
        }
        updateViewState(R.id.tvNo);
        break;
      case R.id.tvYes:
        // Runs before tag is checked, so whatever updateViewState does to tag decides whether the
        // add screen opens.
        updateViewState(R.id.tvYes);
        clResponse.setVisibility(View.GONE);

        if (tag == 0) {
          brand.matchSuccessModel = matchingModel;
          Intent intent = new Intent(getActivity(), AddIRDeviceActivity.class);
          intent.putExtra("brand", new Gson().toJson(brand));
          intent.putExtra("device", new Gson().toJson(device));
          intent.putExtra("from_where", "MatchingAirConditionerActivity");
          startActivityForResult(intent, BWRequestCode.REQUEST_CODE_ADD_IR_DEVICE);
        }
        break;
      case R.id.vLast:
        updateViewState(R.id.vLast);
        break;
      case R.id.vNext:
        updateViewState(R.id.vNext);
        break;
    }
  }
}
