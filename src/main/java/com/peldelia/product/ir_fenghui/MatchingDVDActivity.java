/*
 * Walks the user through a brand's remote-control models one at a time until the user confirms
 * that the device responds. It then sends the brand and device to AddIRDeviceActivity. Both
 * objects arrive as JSON extras. The screen opens on a prompt, and tapping tvOn or tvOff there
 * reveals the matching group and sets the test button's icon and question. tvNo, vLast and vNext
 * move matchingModel within 1..brand.brandTypeNum, and tvYes records it as the successful model.
 * When the add screen returns RESULT_OK with data, that data is passed back and this screen
 * finishes.
 */
package com.peldelia.product.ir_fenghui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentezo.baselib.beans.BrandType;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.peldelia.R;

public class MatchingDVDActivity extends BaseMvpActivity {

  @BindView(R.id.tvMatchTitle) TextView tvMatchTitle;
  @BindView(R.id.tvMatchModel) TextView tvMatchModel;
  @BindView(R.id.vLast) ImageView vLast;
  @BindView(R.id.vNext) ImageView vNext;
  @BindView(R.id.tvMatchText) TextView tvMatchText;
  @BindView(R.id.tvResponse) TextView tvResponse;
  @BindView(R.id.group) View group;
  @BindView(R.id.clPrompt) View clPrompt;
  @BindView(R.id.tvPrompt) TextView tvPrompt;
  @BindView(R.id.clResponse) View clResponse;
  @BindView(R.id.vMatchButton) ImageView vMatchButton;

  private String typeName = "";
  private BrandType.Brand brand;
  /**
   * One-based index of the model under test, kept between 1 and brand.brandTypeNum by
   * setMatchingModelText.
   */
  private int matchingModel = 1;
  /**
   * Stays null until parsed; refreshUi parses the extras again only while this is still null.
   */
  private Device device = null;
  /**
   * Decides which test icon and question initClPromptView shows.
   */
  int clickOnOrOff = 0;//0 on, 1 off; 默认是开机

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.app_activity_matching_dvd);
  }

  @Override public IPresenter bindPresenter() {
    return null;
  }

  @Override protected void initListener() {

  }

  @Override protected void initView() {
    // Gson returns null for a null string, so a missing extra leaves brand null; only the block
    // below checks for that, and the click handlers dereference brand directly.
    brand = new Gson().fromJson(getIntent().getStringExtra("brand"), BrandType.Brand.class);
    device = new Gson().fromJson(getIntent().getStringExtra("device"), Device.class);
    if (brand != null) {
      typeName = brand.typeName;
      setTitle(getString(R.string.add_ir_device_remote_controller, typeName));
      // With five models this shows model 1 of 5 at start.
      tvMatchModel.setText(
          getString(R.string.try_to_contoll_device_remotely, matchingModel, brand.brandTypeNum));
      tvMatchTitle.setText(
          getString(R.string.app_matching_device_prompt, typeName, typeName));
      tvPrompt.setText(getString(R.string.device_is_on, typeName));

      // A single model leaves nothing to step to, so both arrows are hidden.
      if (brand.brandTypeNum == 1) {
        vLast.setVisibility(View.GONE);
        vNext.setVisibility(View.GONE);
      }
    }
    tvMatchText.setText(R.string.app_switch);
    // The matching group stays hidden until the user answers the on/off prompt.
    group.setVisibility(View.GONE);
    clPrompt.setVisibility(View.VISIBLE);

  }

  @Override protected void refreshUi() {
    if (device == null) {
      brand = new Gson().fromJson(getIntent().getStringExtra("brand"), BrandType.Brand.class);
      device = new Gson().fromJson(getIntent().getStringExtra("device"), Device.class);
    }

  }

  @Override protected void releaseResources() {

  }

  @OnClick({
      R.id.tvNo, R.id.tvYes, R.id.vMatchButton, R.id.vLast, R.id.vNext, R.id.tvOn,
      R.id.tvOff
  }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.vMatchButton:
        // Shows the panel that asks whether the device reacted.
        clResponse.setVisibility(View.VISIBLE);
        switch (clickOnOrOff) {
          case 0://on
            break;
          case 1://off
            break;
        }
        break;
      case R.id.tvNo:
        clResponse.setVisibility(View.GONE);
        // On the last model there is nothing left to try, so a toast is shown and the index stays
        // unchanged.
        if (matchingModel == brand.brandTypeNum) {
          ToastUtil.getInstance().showToast(getActivity(), "没有匹配到任何型号");
          return;
        }
        setMatchingModelText(R.id.tvNo);
        break;
      case R.id.tvYes:
        clResponse.setVisibility(View.GONE);
        // Stores the accepted index on brand before it is serialized, so AddIRDeviceActivity
        // receives it.
        brand.matchSuccessModel = matchingModel;

        Intent intent = new Intent(getActivity(), AddIRDeviceActivity.class);
        intent.putExtra("brand", new Gson().toJson(brand));
        intent.putExtra("device", new Gson().toJson(device));
        intent.putExtra("from_where", "MatchingAirConditionerActivity");
        // The request code lets onActivityResult recognise the answer from the add screen.
        startActivityForResult(intent, BWRequestCode.REQUEST_CODE_ADD_IR_DEVICE);
        break;
      case R.id.vLast:
        setMatchingModelText(R.id.vLast);
        break;
      case R.id.vNext:
        setMatchingModelText(R.id.vNext);
        break;
      case R.id.tvOn:
        clickOnOrOff = 0;
        initClPromptView();
        break;
      case R.id.tvOff:
        clickOnOrOff = 1;
        initClPromptView();
        break;
    }
  }

  /**
   * Example with brandTypeNum 3 and matchingModel 3: vNext leaves it at 3 and hides vNext; vLast
   * makes it 2 and shows both arrows. tvNo steps forward like vNext, though its caller has already
   * returned on the last model.
   */
  private void setMatchingModelText(int resId) {
    if (resId == R.id.vLast && matchingModel > 1) {
      --matchingModel;
    } else if (resId == R.id.vNext && matchingModel < brand.brandTypeNum) {
      ++matchingModel;
    } else if (resId == R.id.tvNo && matchingModel < brand.brandTypeNum) {
      ++matchingModel;
    }
    tvMatchModel.setText(
        getString(R.string.try_to_contoll_device_remotely, matchingModel, brand.brandTypeNum));
    // Arrows reflect the bounds: vLast is hidden at model 1, vNext is hidden at the last model,
    // and both are hidden when only one model exists.
    if (brand.brandTypeNum == 1) {
      vLast.setVisibility(View.GONE);
      vNext.setVisibility(View.GONE);
    } else {
      if (matchingModel == 1) {
        vLast.setVisibility(View.GONE);
        vNext.setVisibility(View.VISIBLE);
      } else if (matchingModel == brand.brandTypeNum) {
        vLast.setVisibility(View.VISIBLE);
        vNext.setVisibility(View.GONE);
      } else {
        vLast.setVisibility(View.VISIBLE);
        vNext.setVisibility(View.VISIBLE);
      }
    }
  }

  private void initClPromptView() {
    group.setVisibility(View.VISIBLE);
    clPrompt.setVisibility(View.GONE);
    // Arrow state is adjusted only at model 1; at any other index the existing visibility is kept.
    if (matchingModel == 1) {
      vLast.setVisibility(View.GONE);

      if (brand.brandTypeNum == 1) {
        vNext.setVisibility(View.GONE);
      } else if (brand.brandTypeNum > 1) {
        vNext.setVisibility(View.VISIBLE);
      }
    }

    // The on choice tests with the volume-up key and asks about loudness; the off choice tests
    // with the power key.
    if (clickOnOrOff == 0) {
      Glide.with(this).load(R.mipmap.ic_vol_add_white).into(vMatchButton);
      tvMatchText.setText(R.string.app_vol_add);
      tvResponse.setText(R.string.is_the_volume_getting_louder);
    } else if (clickOnOrOff == 1) {
      Glide.with(this).load(R.mipmap.ic_power_white).into(vMatchButton);
      tvMatchText.setText(R.string.app_switch);
      tvResponse.setText(R.string.device_is_on_or_off);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled or empty result leaves this screen open.
    if (resultCode != Activity.RESULT_OK || data == null) {
      return;
    }
    switch (requestCode) {
      case BWRequestCode.REQUEST_CODE_ADD_IR_DEVICE://红外遥控配对成功
        // Passes the add screen's data through unchanged to whoever started this activity.
        setResult(Activity.RESULT_OK, data);
        finish();
        break;
    }
  }
}
