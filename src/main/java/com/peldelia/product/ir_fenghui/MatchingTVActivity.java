/*
 * Walks the user through finding which of a brand's infrared code sets controls their TV. The
 * brand and device arrive as JSON extras. The user picks a test key (volume up or power), sends it
 * through the presenter for the current model number, and answers yes or no once the send reports
 * success. A no steps matchingModel forward until brand.brandTypeNum is reached. A yes stores the
 * model in the brand and passes both objects to AddIRDeviceActivity, whose OK result is handed
 * back before this screen closes. clickOnOrOff is shared by the click handler and initClPromptView
 * and picks the command and labels.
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
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.utils.CmdUtil;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.peldelia.R;
import com.peldelia.product.ir_fenghui.contract.MatchIRDevContract;
import com.peldelia.product.ir_fenghui.ptr.MatchIRDevPtr;

public class MatchingTVActivity extends BaseMvpActivity<MatchIRDevContract.Ptr> implements MatchIRDevContract.View {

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
    @BindView(R.id.group)
    View group;
    @BindView(R.id.clPrompt)
    View clPrompt;
    @BindView(R.id.tvPrompt)
    TextView tvPrompt;
    @BindView(R.id.clResponse)
    View clResponse;
    @BindView(R.id.vMatchButton)
    ImageView vMatchButton;
    /**
     * Parsed from the "brand" extra: brandTypeNum is the number of candidate models, and
     * matchSuccessModel is filled in once the user confirms a match.
     */
    private BrandType.Brand brand;
    private Device device = null;
    private String typeName = "";
    /**
     * 1-based number of the model being tried; setMatchingModelText keeps it within
     * 1..brand.brandTypeNum.
     */
    private int matchingModel = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_matching_tv);
    }

    @Override
    public MatchIRDevPtr bindPresenter() {
        return new MatchIRDevPtr(this);
    }

    @Override
    protected void initView() {
        // Gson returns null for a missing extra, which is why the brand-dependent texts below sit
        // behind a null check.
        brand = new Gson().fromJson(getIntent().getStringExtra("brand"), BrandType.Brand.class);
        device = new Gson().fromJson(getIntent().getStringExtra("device"), Device.class);
        if (brand != null) {
            typeName = brand.typeName;
            setTitle(getString(R.string.add_ir_device_remote_controller, typeName));
            tvMatchModel.setText(getString(R.string.try_to_contoll_device_remotely, matchingModel, brand.brandTypeNum));
            tvMatchTitle.setText(getString(R.string.app_matching_device_prompt, typeName, typeName));
            tvPrompt.setText(getString(R.string.device_is_on, typeName));
            // With a single model there is nothing to page through, so both arrows are hidden from
            // the start.
            if (brand.brandTypeNum == 1) {
                vLast.setVisibility(View.GONE);
                vNext.setVisibility(View.GONE);
            }
        }
        tvMatchText.setText(R.string.app_switch);
        // The screen opens on the prompt panel; the group holding the test button stays hidden
        // until tvOn or tvOff leads to initClPromptView.
        group.setVisibility(View.GONE);
        clPrompt.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void refreshUi() {
        // Re-reads the extras only while device is still null, so objects already parsed in
        // initView, including a brand whose matchSuccessModel was set, are left in place.
        if (device == null) {
            brand = new Gson().fromJson(getIntent().getStringExtra("brand"), BrandType.Brand.class);
            device = new Gson().fromJson(getIntent().getStringExtra("device"), Device.class);
        }
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * One handler for every clickable view, and the id picks the step; all branches except tvOn
     * and tvOff read brand, so it must have been parsed.
     */
    @OnClick({R.id.tvNo, R.id.tvOn, R.id.tvYes, R.id.vLast, R.id.vMatchButton, R.id.vNext, R.id.tvOff})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvNo:
                clResponse.setVisibility(View.GONE);
                // At the last model a no means the list is exhausted: a toast says no model
                // matched and matchingModel stays where it is.
                if (matchingModel == brand.brandTypeNum) {
                    ToastUtil.getInstance().showToast(getActivity(), "没有匹配到任何型号");
                    return;
                }
                setMatchingModelText(R.id.tvNo);
                break;
            case R.id.tvOn:
                // 0 selects the volume-up test and 1 the power test; initClPromptView then swaps
                // the icon and texts to match.
                clickOnOrOff = 0;
                initClPromptView();
                break;
            case R.id.tvOff:
                clickOnOrOff = 1;
                initClPromptView();
                break;
            case R.id.tvYes:
                clResponse.setVisibility(View.GONE);
                // Records the confirmed model before brand is serialized for the next screen, e.g.
                // 3 after two no answers starting from model 1.
                brand.matchSuccessModel = matchingModel;
                Intent intent = new Intent(getActivity(), AddIRDeviceActivity.class);
                intent.putExtra("brand", new Gson().toJson(brand));
                intent.putExtra("device", new Gson().toJson(device));
                intent.putExtra("from_where", "MatchingAirConditionerActivity");
                // The outcome returns through onActivityResult under this same request code.
                startActivityForResult(intent, BWRequestCode.REQUEST_CODE_ADD_IR_DEVICE);
                break;
            case R.id.vLast:
                setMatchingModelText(R.id.vLast);
                break;
            case R.id.vNext:
                setMatchingModelText(R.id.vNext);
                break;
            case R.id.vMatchButton:
                String cmd = "";
                // The command follows the test chosen with tvOn or tvOff, and the current
                // matchingModel is passed alongside it.
                if (clickOnOrOff == 0) {//音量加
                    cmd = CmdUtil.cmdVolumeUpOrDown(brand.typeId, true);
                } else if (clickOnOrOff == 1) {//电源开关
                    cmd = CmdUtil.cmdPower(brand.typeId);
                }
                LogUtils.d("------------------设备类型：" + brand.typeId);

                getPresenter().sendMatchCmd(device.getDeviceId(), brand.brandId, brand.typeId, matchingModel, "1", cmd);
                break;
        }
    }

    /**
     * Moves matchingModel one step and redraws the counter and arrows; a step past either end is
     * ignored. For example, with brandTypeNum 3, a vNext at model 3 leaves it at 3 and vNext stays
     * hidden. tvNo advances the same way as vNext.
     */
    private void setMatchingModelText(int viewId) {

        if (viewId == R.id.vLast && matchingModel > 1) {
            matchingModel--;

        } else if (viewId == R.id.vNext && matchingModel < brand.brandTypeNum) {
            matchingModel++;
        } else if (viewId == R.id.tvNo && matchingModel < brand.brandTypeNum) {
            matchingModel++;
        }
        tvMatchModel.setText(getString(R.string.try_to_contoll_device_remotely, matchingModel, brand.brandTypeNum));

        if (brand.brandTypeNum == 1) {//只有一种型号
            vLast.setVisibility(View.GONE);
            vNext.setVisibility(View.GONE);
        } else if (matchingModel == 1) {//第一种型号，左箭头隐藏，右箭头显示
            vLast.setVisibility(View.GONE);
            vNext.setVisibility(View.VISIBLE);

        } else if (matchingModel == brand.brandTypeNum) {//最后一种型号，左箭头显示，右箭头隐藏

            vLast.setVisibility(View.VISIBLE);
            vNext.setVisibility(View.GONE);

        } else {//显示左右箭头

            vLast.setVisibility(View.VISIBLE);
            vNext.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Selects which test the button sends: 0 for volume up (the default) and 1 for power. Only
     * tvOn and tvOff set it.
     */
    int clickOnOrOff = 0;

    /**
     * Switches from the prompt panel to the test group and loads the chosen key's icon and
     * question. The arrows are reset only at model 1; otherwise they keep the state last set by
     * setMatchingModelText.
     */
    private void initClPromptView() {
        group.setVisibility(View.VISIBLE);
        clPrompt.setVisibility(View.GONE);
        if (matchingModel == 1) {
            vLast.setVisibility(View.GONE);
            if (brand.brandTypeNum == 1) {//只有一种型号
                vNext.setVisibility(View.GONE);
            } else if (brand.brandTypeNum > 1) {
                //存在两种或两种以上型号,右箭头显示
                vNext.setVisibility(View.VISIBLE);
            }
        }

        if (clickOnOrOff == 0) {//开
            Glide.with(this).load(R.mipmap.ic_vol_add_white).into(vMatchButton);
            tvMatchText.setText(R.string.app_vol_add);
            tvResponse.setText(R.string.is_the_volume_getting_louder);
        } else if (clickOnOrOff == 1) {
            Glide.with(this).load(R.mipmap.ic_power_white).into(vMatchButton);
            tvMatchText.setText(R.string.app_switch);
            tvResponse.setText(R.string.device_is_on_or_off);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data is passed on to this screen's caller before
        // finishing; other results keep the matching screen open.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == BWRequestCode.REQUEST_CODE_ADD_IR_DEVICE) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onRequest() {
        // Progress shown while a match command is in flight; onSendSuccess dismisses it.
        loadProgress(R.string.app_send_cmd);
    }

    @Override
    public void onSendSuccess(String s) {
        dismissProgress(null);
        // Status 0 counts as a delivered command and reveals the yes/no panel. Any other status
        // only clears the progress, so the user can press the test button again.
        BaseMsg msg = new Gson().fromJson(s, BaseMsg.class);
        if (msg.getStatus() == 0) {
            clResponse.setVisibility(View.VISIBLE);
            LogUtils.d("------------------设备类型：" + brand.typeId);
        }
    }
}
