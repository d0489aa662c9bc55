/*
 * Runs the same model search as the TV screen, but for a TV box and with a two-step check per
 * model. The volume-up command is tried first, then the power command after the user confirms
 * volume. Only a confirmed power test passes the brand and device on to AddIRDeviceActivity. The
 * field tag holds the current step and is shared by the click handler, initViewState and
 * updateViewState; matchingModel holds the 1-based model being tried. A no at either step, or an
 * arrow press, returns to the volume step.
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

public class MatchingTVBoxActivity extends BaseMvpActivity<MatchIRDevContract.Ptr> implements MatchIRDevContract.View {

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
    private BrandType.Brand brand;
    private Device device = null;
    /**
     * 1-based model number, kept within 1..brand.brandTypeNum by setMatchingModelText.
     */
    private int matchingModel = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_matching_tvbox);
    }

    @Override
    public MatchIRDevPtr bindPresenter() {
        return new MatchIRDevPtr(this);
    }

    @Override
    protected void initView() {
        brand = new Gson().fromJson(getIntent().getStringExtra("brand"), BrandType.Brand.class);
        device = new Gson().fromJson(getIntent().getStringExtra("device"), Device.class);

        // The title and prompt use the fixed TV box label rather than the brand's typeName.
        setTitle(getString(R.string.add_ir_device_remote_controller, getString(R.string.app_tv_box)));
        tvMatchTitle.setText(getString(R.string.app_matching_device_prompt, getString(R.string.app_tv_box), getString(R.string.app_tv_box)));
        if (brand != null) {
            tvMatchModel.setText(getString(R.string.try_to_contoll_device_remotely, matchingModel, brand.brandTypeNum));

            if (brand.brandTypeNum == 1) {
                vLast.setVisibility(View.GONE);
                vNext.setVisibility(View.GONE);
            }
        }
        // With tag still 0, this shows the volume-up test and, at model 1, hides vLast. It reads
        // brand.brandTypeNum, so brand must have been parsed.
        initViewState();


    }

    @Override
    protected void initListener() {


    }

    @Override
    protected void refreshUi() {
        // Re-reads the extras only while device is still null, leaving objects parsed in initView
        // in place.
        if (device == null) {
            brand = new Gson().fromJson(getIntent().getStringExtra("brand"), BrandType.Brand.class);
            device = new Gson().fromJson(getIntent().getStringExtra("device"), Device.class);
        }
    }

    @Override
    protected void releaseResources() {

    }

    @OnClick({R.id.tvNo, R.id.tvYes, R.id.vLast, R.id.vMatchButton, R.id.vNext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvNo:
                // Resetting tag first means the end-of-list path below also redraws the volume-up
                // test in initViewState.
                tag = 0;
                clResponse.setVisibility(View.GONE);
                // At the last model the search is over: the test view is reset, a toast says no
                // model matched, and matchingModel stays where it is.
                if (matchingModel == brand.brandTypeNum) {
                    initViewState();
                    ToastUtil.getInstance().showToast(getActivity(), "没有匹配到任何型号");
                    return;
                }
                updateViewState(R.id.tvNo);
                break;
            case R.id.tvYes:
                // updateViewState flips tag before the check below, so the check passes only when
                // the power step was the one confirmed. Confirming volume moves tag from 0 to 1
                // and shows the power test; confirming power moves it from 1 to 0 and opens
                // AddIRDeviceActivity.
                updateViewState(R.id.tvYes);
                clResponse.setVisibility(View.GONE);
                if (tag == 0) {
                    // Stores the model that passed both tests, e.g. 2 after one no at model 1.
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
            case R.id.vMatchButton:
                String cmd = "";
                // tag picks the command for the current step, and matchingModel is sent alongside
                // it.
                if (tag == 0) {//音量加
                    cmd = CmdUtil.cmdVolumeUpOrDown(brand.typeId, true);
                } else if (tag == 1) {//电源开关
                    cmd = CmdUtil.cmdPower(brand.typeId);
                }
                getPresenter().sendMatchCmd(device.getDeviceId(), brand.brandId, brand.typeId, matchingModel, "1", cmd);
                break;
        }
    }

    /**
     * Steps matchingModel but ignores moves below 1 or above brandTypeNum; for example, with
     * brandTypeNum 4, a vNext at 4 stays at 4. It then redraws the counter and shows each arrow
     * only where a further step exists.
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
     * Current test step: 0 for volume up, 1 for power. Only the tvNo branch and updateViewState
     * change it.
     */
    private int tag = 0;

    /**
     * Draws the test for the current tag. The arrows are adjusted only at model 1, as on first
     * display.
     */
    private void initViewState() {
        if (matchingModel == 1) {
            vLast.setVisibility(View.GONE);
            if (brand.brandTypeNum == 1) {//只有一种型号
                vNext.setVisibility(View.GONE);
            } else if (brand.brandTypeNum > 1) {
                //存在两种或两种以上型号,右箭头显示
                vNext.setVisibility(View.VISIBLE);
            }
        }
        if (tag == 0) {
            Glide.with(this).load(R.mipmap.ic_vol_add_white).into(vMatchButton);
            tvMatchText.setText(R.string.app_vol_add);
            tvResponse.setText(R.string.is_the_volume_getting_louder);
        } else if (tag == 1) {
            Glide.with(this).load(R.mipmap.ic_power_white).into(vMatchButton);
            tvMatchText.setText(R.string.app_switch);
            tvResponse.setText(R.string.device_is_on_or_off);
        }
    }

    /**
     * Applies one click to the test state. tvNo and the arrows return to the volume step and move
     * the model through setMatchingModelText, while tvYes toggles between the two steps without
     * changing the model.
     */
    private void updateViewState(int viewId) {

        if (viewId == R.id.tvNo) {
            tag = 0;

            Glide.with(this).load(R.mipmap.ic_vol_add_white).into(vMatchButton);
            tvMatchText.setText(R.string.app_vol_add);
            tvResponse.setText(R.string.is_the_volume_getting_louder);

            setMatchingModelText(viewId);

        } else if (viewId == R.id.tvYes) {
            if (tag == 0) {
                tag = 1;
                Glide.with(this).load(R.mipmap.ic_power_white).into(vMatchButton);
                tvMatchText.setText(R.string.app_switch);
                tvResponse.setText(R.string.device_is_on_or_off);

            } else if (tag == 1) {
                tag = 0;
                Glide.with(this).load(R.mipmap.ic_vol_add_white).into(vMatchButton);
                tvMatchText.setText(R.string.app_vol_add);
                tvResponse.setText(R.string.is_the_volume_getting_louder);

            }
        } else if (viewId == R.id.vLast || viewId == R.id.vNext) {
            tag = 0;
            Glide.with(this).load(R.mipmap.ic_vol_add_white).into(vMatchButton);
            tvMatchText.setText(R.string.app_vol_add);
            tvResponse.setText(R.string.is_the_volume_getting_louder);

            setMatchingModelText(viewId);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result that carries data is passed on to this screen's caller before
        // finishing; other results keep the search open.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == BWRequestCode.REQUEST_CODE_ADD_IR_DEVICE) {

            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onRequest() {
        loadProgress(R.string.app_send_cmd);
    }

    @Override
    public void onSendSuccess(String s) {
        dismissProgress(null);
        BaseMsg msg = new Gson().fromJson(s, BaseMsg.class);
        // Status 0 reveals the yes/no panel for the current step; any other status only clears the
        // progress.
        if (msg.getStatus() == 0) {
            clResponse.setVisibility(View.VISIBLE);
            LogUtils.d("------------------设备类型：" + brand.typeId);
        }
    }
}
