/*
 * Base screen for matching an infrared remote code set to a device. It reads the brand and device
 * as JSON from the launching intent, lets the user step through the brand's numbered models, and
 * shows the prompts for the current one. Subclasses handle the taps and call updateViewState to
 * move between models. The presenter built in bindPresenter sends the test command and reports
 * back through onRequest and onSendSuccess. A confirmed match is handed to another screen for a
 * result, and a successful result from it is passed back to this screen's caller before this
 * screen finishes.
 */
package com.peldelia.product.ir_fenghui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.fentezo.baselib.beans.BrandType;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.peldelia.R;
import com.peldelia.product.ir_fenghui.contract.MatchIRDevContract;
import com.peldelia.product.ir_fenghui.ptr.MatchIRDevPtr;

public class MatchingOtherIRDeviceActivity extends BaseMvpActivity<MatchIRDevContract.Ptr> implements MatchIRDevContract.View{

    /**
     * Each field is bound to the view with the same id in the matching layout by the companion
     * binding class.
     */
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
    ImageView vMatchButton;


    /**
     * Kept between 1 and brand.brandTypeNum by setMatchingModelText, and starts at 1 so the first
     * prompt reads model 1 of N.
     */
    protected int matchingModel = 1;// 当前窄面电器匹配到的型号

    protected int tag = 0;// 是否点击为匹配


    /**
     * Both are parsed from JSON intent extras, and Gson gives null for a missing extra, so either
     * can be null.
     */
    protected Device device = null;
    protected BrandType.Brand brand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_matching_other_device);
    }

    @Override
    public MatchIRDevPtr bindPresenter() {
        return new MatchIRDevPtr(this);
    }

    @Override
    protected void initView() {


        // Parsed here and again in refreshUi and onNewIntent; the prompt views below are filled
        // only when brand parsed.
        brand = new Gson().fromJson(getIntent().getStringExtra("brand"), BrandType.Brand.class);
        device = new Gson().fromJson(getIntent().getStringExtra("device"), Device.class);

        if (brand != null) {
            setTitle(getString(R.string.add_ir_device_remote_controller, brand.typeName));
            tvMatchTitle.setText(getString(R.string.app_matching_device_prompt, brand.typeName, brand.typeName));
            tvMatchModel.setText(getString(R.string.try_to_contoll_device_remotely, matchingModel, brand.brandTypeNum));
            // With a single model there is nothing to step through, so both arrows are hidden.
            if (brand.brandTypeNum == 1) {
                vLast.setVisibility(View.GONE);
                vNext.setVisibility(View.GONE);
            }
        }
        initViewState();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void refreshUi() {
        // Restores both objects from the current intent only when device is missing; a non-null
        // device leaves brand as it was.
        if (device == null) {
            brand = new Gson().fromJson(getIntent().getStringExtra("brand"), BrandType.Brand.class);
            device = new Gson().fromJson(getIntent().getStringExtra("device"), Device.class);
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the one in refreshUi, see the new extras;
        // only device is re-read here, and brand keeps its earlier value.
        setIntent(intent);
        device = new Gson().fromJson(intent.getStringExtra("device"), Device.class);
    }


    /**
     * Reads brand.brandTypeNum, so brand must be set before any call. vLast steps back to no lower
     * than 1; vNext and tvNo step forward to no higher than brandTypeNum; any other id keeps the
     * model and only redraws. Example: with 3 models at model 2, vNext gives 3, so vLast shows and
     * vNext hides.
     */
    private void setMatchingModelText( int matchId) {

        if (matchId == R.id.vLast) {
            if (matchingModel > 1) {
                matchingModel--;

            }
        } else if (matchId == R.id.vNext) {
            if (matchingModel < brand.brandTypeNum) {
                matchingModel++;
            }
        }else if (matchId == R.id.tvNo) {
            if (matchingModel < brand.brandTypeNum) {
                matchingModel++;
            }
        }
        tvMatchModel.setText(getString(R.string.try_to_contoll_device_remotely, matchingModel, brand.brandTypeNum));
        if (brand.brandTypeNum == 1) {
            vLast.setVisibility(View.GONE);
            vNext.setVisibility(View.GONE);
        } else{
            // The first model offers only the forward arrow, the last only the back arrow, and any
            // model in between offers both.
            if (matchingModel == 1) {
                vLast.setVisibility(View.GONE);
                vNext.setVisibility(View.VISIBLE);
            } else if(matchingModel == brand.brandTypeNum) {
                vLast.setVisibility(View.VISIBLE);
                vNext.setVisibility(View.GONE);
            }else {
                vLast.setVisibility(View.VISIBLE);
                vNext.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initViewState() {
        // Resets the test button to the power icon, with its on label and the question whether the
        // device turned on or off.
        Glide.with(this).load(R.mipmap.ic_power_white).into(vMatchButton);
        tvMatchText.setText(R.string.on);
        tvResponse.setText(R.string.device_is_on_or_off);
    }

    protected void updateViewState( int matchId) {

        setMatchingModelText(matchId);

        // Only a confirming tap resets the prompt views; the model step above has already run for
        // every id.
        if (matchId == R.id.tvYes) {
            Glide.with(this).load(R.mipmap.ic_power_white).into(vMatchButton);
            tvMatchText.setText(R.string.on);
            tvResponse.setText(R.string.device_is_on_or_off);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data from the add-device request is forwarded, and
        // this screen then closes so its caller receives that data.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case BWRequestCode.REQUEST_CODE_ADD_IR_DEVICE:
                        setResult(RESULT_OK, data);
                        finish();
                        break;
                }
            }
        }
    }


    @Override
    public void onRequest() {
        loadProgress(R.string.app_send_cmd);
    }

    @Override
    public void onSendSuccess(String response) {
        dismissProgress(null);
        BaseMsg baseMsg = new Gson().fromJson(response, BaseMsg.class);
        // A zero status shows the response panel that asks whether the device reacted; any other
        // status leaves the panel as it was.
        if (baseMsg.getStatus() == 0) {

            clResponse.setVisibility(View.VISIBLE);
            LogUtils.d("------------------设备类型：" + brand.typeId);
        }
    }
}
