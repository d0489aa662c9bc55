/*
 * Steps through the numbered remote-control models of a brand to find one that works, using
 * previous/next arrows, a match button and Yes/No answers. The brand arrives as a Serializable
 * extra. matchingModel runs from 1 to brand.brandTypeNum, and tag toggles between 0 and 1 as Yes
 * is pressed. Views and clicks are wired by the ButterKnife binding class, and no presenter is
 * used.
 */
package com.peldelia.product.ir_fenghui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentezo.baselib.beans.BrandType;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.ToastUtil;
import com.peldelia.R;

public class EditRemoteControllerActivity extends BaseMvpActivity {
  @BindView(R.id.tvMatchTitle)
  TextView tvMatchTitle;
  @BindView(R.id.tvMatchModel)
  TextView tvMatchModel;
  @BindView(R.id.vLast)
  ImageView vLast;
  @BindView(R.id.vNext)
  ImageView vNext;
  @BindView(R.id.tvMatchText)
  TextView tvMatchText;
  @BindView(R.id.tvResponse)
  TextView tvResponse;
  @BindView(R.id.clResponse)
  View clResponse;
  @BindView(R.id.vMatchButton)
  View vMatchButton;
  private BrandType.Brand brand;
  /**
   * 1-based index of the model being tried, kept within 1..brand.brandTypeNum by
   * setMatchingModelText.
   */
  private int matchingModel = 1;
  /**
   * Takes only 0 or 1; each Yes flips it and sets the match text to match the new value.
   */
  private int tag = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.app_activity_matching_airconditioner);
  }

  @Override
  protected void initView() {
    setTitle(R.string.edit_ir_device_remote_controller);

    brand = (BrandType.Brand) getIntent().getSerializableExtra("brand");
    if(brand != null) {
      //设置对频次数
      tvMatchModel.setText(getString(R.string.try_to_contoll_device_remotely, matchingModel, brand.brandTypeNum));
    }

    tvMatchText.setText(R.string.add_air_conditioner_remote_controller_default);
  }

  @Override
  protected void initListener() {

  }

  @Override
  protected void releaseResources() {

  }

  @Override
  protected void refreshUi() {

  }

  @Override
  public IPresenter bindPresenter() {
    return null;
  }


  @OnClick({R.id.tvNo, R.id.tvYes, R.id.vLast, R.id.vMatchButton, R.id.vNext})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tvNo:
        // On the last model a No also shows a toast, after which setMatchingModelText leaves the
        // index unchanged and the match state is reset.
        if(matchingModel == brand.brandTypeNum) {
          ToastUtil.getInstance().showToast(getActivity(),"暂不做任何处理");
        }
        setMatchingModelText(R.id.tvNo);
        setMatchButtonState(view.getId());
        break;
      case R.id.tvYes:
        setMatchButtonState(view.getId());
        // Checked after setMatchButtonState has flipped tag, so the toast appears on the second
        // Yes (tag 1 to 0), not on the first (tag 0 to 1).
        if(tag==0) {
          ToastUtil.getInstance().showToast(getActivity(),"跳转到遥控器保存界面");
        }
        break;

      case R.id.vLast:
        setMatchingModelText(R.id.vLast);
        break;

      case R.id.vMatchButton:
        setMatchButtonState(view.getId());
        break;
      case R.id.vNext:
        setMatchingModelText(R.id.vNext);
        break;
    }
  }

  /**
   * No and next advance the index and last moves it back, each only inside the range; with
   * brandTypeNum 3 and matchingModel 3, next leaves it at 3 and hides vNext. The counter text and
   * arrow visibility are refreshed on every call, even when the index did not move.
   */
  private void setMatchingModelText(int id) {
    if (id == R.id.vLast && matchingModel > 1) {
      matchingModel--;
    } else if (id == R.id.vNext &&
        matchingModel < brand.brandTypeNum) {
      matchingModel++;
    }else if (id == R.id.tvNo &&
        matchingModel < brand.brandTypeNum) {
      matchingModel++;
    }

    tvMatchModel.setText(getString(R.string.try_to_contoll_device_remotely, matchingModel, brand.brandTypeNum));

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

  private void setMatchButtonState(int id) {
    // Since tag only takes 0 or 1, the match button always shows the response panel and locks
    // itself and both arrows until Yes or No is pressed.
    if(id == R.id.vMatchButton && (tag == 0 || tag == 1)) {
      clResponse.setVisibility(View.VISIBLE);
      vMatchButton.setEnabled(false);
      vLast.setEnabled(false);
      vNext.setEnabled(false);
    }
    else if(id == R.id.tvNo) {
      tag = 0;
      clResponse.setVisibility(View.GONE);
      vMatchButton.setEnabled(true);
      vLast.setEnabled(true);
      vNext.setEnabled(true);
      tvMatchText.setText(R.string.add_air_conditioner_remote_controller_default);
    }
    else if(id == R.id.tvYes) {
      clResponse.setVisibility(View.GONE);
      vMatchButton.setEnabled(true);
      vLast.setEnabled(true);
      vNext.setEnabled(true);
      if(tag == 0 ) {
        tag = 1;
        tvMatchText.setText(R.string.close);
      }
      else if(tag==1) {
        tag = 0;
        tvMatchText.setText(R.string.add_air_conditioner_remote_controller_default);
      }
    }
  }
}
