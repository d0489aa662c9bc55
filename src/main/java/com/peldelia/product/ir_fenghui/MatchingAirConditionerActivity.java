/*
 * Walks the user through a brand's air-conditioner models, 1 to brand.brandTypeNum, sending a
 * match command for the current model and asking whether the unit responded. Pressing the match
 * button calls the presenter, and a reply with status 0 shows the yes/no panel and locks the
 * arrows. "No" returns to the first command and moves to the next model. "Yes" on the first
 * command switches to a second command, and "yes" on that one opens AddIRDeviceActivity with the
 * matched model, whose OK result is passed back before this screen finishes.
 */
package com.peldelia.product.ir_fenghui;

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
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.ToastUtil;
import com.google.gson.Gson;
import com.peldelia.R;
import com.peldelia.product.ir_fenghui.contract.MatchIRDevContract;
import com.peldelia.product.ir_fenghui.ptr.MatchIRDevPtr;

/*
 * 按品牌匹配空调
 */
public class MatchingAirConditionerActivity extends BaseMvpActivity<MatchIRDevContract.Ptr> implements MatchIRDevContract.View {

    //匹配文案
    @BindView(R.id.tvMatchTitle)
    TextView tvMatchTitle;
    @BindView(R.id.tvMatchModel)
    TextView tvMatchModel;//匹配型号
    @BindView(R.id.tvMatchText)
    TextView tvMatchText;

    //点击匹配按钮，获取反馈，判断是否匹配
    @BindView(R.id.clResponse)
    View clResponse;
    @BindView(R.id.vMatchButton)
    View vMatchButton;
    @BindView(R.id.tvResponse)
    TextView tvResponse;

    //上一条、下一条，
    @BindView(R.id.vLast)
    ImageView vLast;
    @BindView(R.id.vNext)
    ImageView vNext;
    private BrandType.Brand brand;//品牌数据
    private Device device = null;
    /**
     * 1-based model index, kept within 1..brand.brandTypeNum by setMatchingModelText.
     */
    private int matchingModel = 1;//匹配型号
    /**
     * Selects the current test command: 0 sends the first payload and 1 the second. Each "yes"
     * toggles it, and "no" resets it to 0.
     */
    private int tag = 0;//发送控制值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_matching_airconditioner);
    }

    @Override
    public MatchIRDevPtr bindPresenter() {
        return new MatchIRDevPtr(this);
    }


    @Override
    protected void initView() {
        String dataJson = getIntent().getStringExtra("brand");
        // If an extra is missing, Gson returns null, so brand or device stays null.
        brand = new Gson().fromJson(dataJson, BrandType.Brand.class);
        String deviceJson = getIntent().getStringExtra("device");
        device = new Gson().fromJson(deviceJson, Device.class);
        setTitle(getString(R.string.add_ir_device_remote_controller, getString(R.string.app_air_conditioner)));
        if (null != brand) {
            // Shows text such as model 1 of 5; with a single model, both arrows are hidden because
            // there is nothing to step to.
            tvMatchModel.setText(getString(R.string.try_to_contoll_device_remotely, matchingModel, brand.brandTypeNum));
            if (brand.brandTypeNum == 1){
                vLast.setVisibility(View.GONE);
                vNext.setVisibility(View.GONE);
            }
        }
        tvMatchText.setText(R.string.add_air_conditioner_remote_controller_default);
    }


    @Override
    protected void refreshUi() {
        // Re-reads both extras only while device is still null, and brand is overwritten from the
        // intent as well.
        if (null == device) {
            String brandJson = getIntent().getStringExtra("brand");
            brand = new Gson().fromJson(brandJson, BrandType.Brand.class);
            String deviceJson = getIntent().getStringExtra("device");
            device = new Gson().fromJson(deviceJson, Device.class);
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initListener() {

    }

    @OnClick({R.id.tvNo, R.id.vNext, R.id.vLast, R.id.vMatchButton, R.id.tvYes})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvNo: //收不到红外信号
                // The panel is reset and tag set to 0 before the last-model check, so even the "no
                // match" case returns to the first command.
                setMatchButtonState(R.id.tvNo);
                // With brandTypeNum 3 and model 3 there is no model left, so a toast is shown and
                // the model stays at 3.
                if (matchingModel == brand.brandTypeNum) {
                    ToastUtil.getInstance().showToast(getActivity(), "没有匹配到任何型号");
                    return;
                }
                setMatchingModelText(R.id.tvNo);
                break;
            case R.id.tvYes://可以收到信号,添加设备
                // setMatchButtonState toggles tag first, so the check below sees the new value.
                // From 0 it becomes 1 and nothing launches; from 1 it becomes 0 and
                // AddIRDeviceActivity starts, so two confirmations are needed.
                setMatchButtonState(R.id.tvYes);
                if (tag == 0) {
                    brand.matchSuccessModel = matchingModel;
                    Intent intent = new Intent(getActivity(), AddIRDeviceActivity.class);
                    intent.putExtra("brand", new Gson().toJson(brand));
                    intent.putExtra("device", new Gson().toJson(device));
                    intent.putExtra("from_where", "MatchingAirConditionerActivity");
                    startActivityForResult(intent, BWRequestCode.REQUEST_CODE_ADD_IR_DEVICE);
                }
                break;
            case R.id.vLast://上一条
                setMatchingModelText(R.id.vLast);
                break;
            case R.id.vNext://下一条
                setMatchingModelText(R.id.vNext);
                break;
            case R.id.vMatchButton:
                String matchContent = "";
                // The payload is chosen by tag; for tag 0, none is set unless brand.typeId is 1.
                if (tag == 0) {
                    if (brand.typeId == 1) {
                        matchContent = "00030000011900000000";
                    }
                } else if (tag == 1) {
                    matchContent = "00030000001900000000";
                }
                // The response panel appears only later, in onSendSuccess, after a status-0 reply.
                getPresenter().sendMatchCmd(device.getDeviceId(), brand.brandId, brand.typeId, matchingModel, "1", matchContent);
                break;
        }
    }

    private void setMatchingModelText(int id) {
        // Steps are clamped: vLast stops at 1, while vNext and tvNo stop at brandTypeNum.
        if (id == R.id.vLast && matchingModel > 1) {
            matchingModel = matchingModel - 1;
        } else if (id == R.id.vNext && matchingModel < brand.brandTypeNum) {
            matchingModel = matchingModel + 1;
        } else if (id == R.id.tvNo && matchingModel < brand.brandTypeNum) {
            matchingModel = matchingModel + 1;
        }

        tvMatchModel.setText(getString(R.string.try_to_contoll_device_remotely, matchingModel, brand.brandTypeNum));

        // Arrow visibility with 3 models: model 1 shows only vNext, model 2 shows both, and model
        // 3 shows only vLast.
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

    private void setMatchButtonState(int id) {
        if (id == R.id.vMatchButton) {
            // Shows the panel and disables the arrows so the model cannot change while the answer
            // is pending.
            if (tag == 0 || tag == 1) {
                clResponse.setVisibility(View.VISIBLE);
                vLast.setEnabled(false);
                vNext.setEnabled(false);
            }
        } else if (id == R.id.tvNo) {
            tag = 0;
            clResponse.setVisibility(View.GONE);
            vLast.setEnabled(true);
            vNext.setEnabled(true);
            tvMatchText.setText(R.string.add_air_conditioner_remote_controller_default);
        } else if (id == R.id.tvYes) {
            clResponse.setVisibility(View.GONE);
            vLast.setEnabled(true);
            vNext.setEnabled(true);
            if (tag == 0) {//本来是0，现在设置1
                tag = 1;
                tvMatchText.setText(R.string.close);
            } else if (tag == 1) {//本来是1，现在设置0
                tag = 0;
                tvMatchText.setText(R.string.add_air_conditioner_remote_controller_default);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying data is forwarded to the caller; any other result keeps this
        // screen open for more matching.
        if (resultCode == RESULT_OK && null != data) {
            switch (requestCode) {
                case BWRequestCode.REQUEST_CODE_ADD_IR_DEVICE:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }

    //-----------------------------发送空调匹配命令----------------------------

    @Override
    public void onRequest() {
        loadProgress("正在发送指令");
    }

    @Override
    public void onSendSuccess(String content) {
        dismissProgress(null);
        Gson gson = new Gson();
        BaseMsg baseMsg = gson.fromJson(content, BaseMsg.class);
        // Any non-zero status leaves the response panel hidden and the arrows enabled.
        if (baseMsg.getStatus() == 0) {
            setMatchButtonState(R.id.vMatchButton);
        }
    }

}
