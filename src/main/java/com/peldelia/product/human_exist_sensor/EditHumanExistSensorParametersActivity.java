/*
 * Lets the user view and change the parameters of a human-presence sensor chosen by the deviceId
 * intent extra, talking to the device through a presenter. On start it asks the presenter for the
 * current parameters, and the query callbacks pass the JSON reply to setTextParametersToView,
 * which writes each command id's scaled value into its TextView. Tapping a row records the
 * parameter in operateType and opens a bottom-sheet editor seeded from that TextView. The editor's
 * OK value goes through commitParams, which checks the distance relations and scales the value
 * back to a raw integer, then through commit, which sends one id/value pair. The edit callbacks
 * read operateType again to choose their message and refresh the views, while device state reports
 * separately update the presence and illumination labels.
 */
package com.peldelia.product.human_exist_sensor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.constants.BwConstants;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.device.message.send.HumanExistSensorSendMsg;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.HumanExistSensorParamsSetBottomSheetDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.product.human_exist_sensor.contract.HunmanExistSensorParamsContract;
import com.peldelia.product.human_exist_sensor.ptr.HunmanExistSensorParamsPtr;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑人体传感器参数
 */
public class EditHumanExistSensorParametersActivity extends BaseMvpActivity<HunmanExistSensorParamsContract.Ptr> implements HunmanExistSensorParamsContract.View {

  /**
   * Local codes for the parameter being edited, kept in operateType; they are not device command
   * ids, which commitParams maps them to, for example Sensitivity to id 2 and RestoreParams to id
   * 114.
   */
  public static final int Sensitivity = 1;
  public static final int DepartureDelay = 2;
  public static final int DetectionDistance = 3;
  public static final int EntrySensitivity = 4;
  public static final int EntryFiltrationTime = 5;
  public static final int EntryDistanceIndentation = 6;
  public static final int DetectionShieldingDistance = 7;
  public static final int BlockTime = 8;
  public static final int RestoreParams = 9;
  /**
   * 操作类型，默认是灵敏度
   */
  public int operateType = Sensitivity;
  /**
   * 音效选择 - 107
   */
  @BindView(R.id.rg)
  RadioGroup rg;
  /**
   * Each sound-effect button sends id 107 straight from its click, 0 for this one and 1 for
   * rbLocal, and is checked again from id 107 when parameters load.
   */
  @BindView(R.id.rbStandard)
  RadioButton rbStandard;
  @BindView(R.id.rbLocal)
  RadioButton rbLocal;
  /**
   * 出厂设置
   */
  @BindView(R.id.tv_restore_params)
  TextView tvRestoreParams;
  /**
   * 灵敏度 - 2
   */
  @BindView(R.id.tv_sensitivity)
  TextView tvSensitivity;
  /**
   * 人走后无人延时 - 102
   */
  @BindView(R.id.tv_departure_delay)
  TextView tvDepartureDelay;
  /**
   * 探测距离 2.4m～10m - 4
   */
  @BindView(R.id.tv_detection_distance)
  TextView tvDetectionDistance;
  /**
   * 入场灵敏度 1～7 - 105
   */
  @BindView(R.id.tv_entry_sensitivity)
  TextView tvEntrySensitivity;
  /**
   * 入场过滤时间 - 101
   */
  @BindView(R.id.tv_entry_filtration_time)
  TextView tvEntryFiltrationTime;
  /**
   * 入场缩进距离 - 106
   */
  @BindView(R.id.tv_entry_distance_indentation)
  TextView tvEntryDistanceIndentation;
  /**
   * 探测屏蔽距离 0.3m～10m - 3
   */
  @BindView(R.id.tv_detection_shielding_distance)
  TextView tvDetectionShieldingDistance;
  /**
   * 阻塞时间 1.5s ~ 60.0s - 112
   */
  @BindView(R.id.tv_block_time)
  TextView tvBlockTime;
  /**
   * 传感器状态
   */
  @BindView(R.id.tv_sensor_status)
  TextView tvSensorStatus;

  /**
   * Filled by parseDeviceStatus from command id 104 of a state report as a lux reading, and
   * cleared when that id is not found.
   */
  @BindView(R.id.tv_Illumination)
  TextView tvIllumination;

  /**
   * 状态视图
   */
  @BindView(R.id.llStatus)
  LinearLayout llStatus;

  /**
   * 设备id
   */
  private int deviceId;
  /**
   * 提示弹窗
   */
  private UIAlertDialog tipDialog = null;

  // 步进值
  int stepSize = 1;
  /**
   * One list reused for every send; commit clears it and adds exactly one entry before each
   * request, so a request never carries more than one id/value pair.
   */
  ArrayList<HumanExistSensorSendMsg.Params> list = new ArrayList<>();

  /**
   * ButterKnife.bind has to follow setContentView so the annotated fields can find their views in
   * the inflated layout.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.app_activity_edit_human_exist_sensor_parameters);
    ButterKnife.bind(this);
  }

  @Override
  protected void initView() {
    setTitle("参数设置");
    // A missing extra gives device id 0, which is still passed on to the presenter and later
    // calls.
    deviceId = getIntent().getIntExtra("deviceId", 0);
    // The reply comes back through the onQueryHumanExistSensorParams callbacks; a failure or
    // timeout there closes the screen.
    getPresenter().queryHumanExistSensorParams(deviceId, null);
  }

  @Override
  protected void initListener() {

  }

  @Override
  protected void refreshUi() {

  }

  @Override
  protected void releaseResources() {

  }


  @Override
  public HunmanExistSensorParamsContract.Ptr bindPresenter() {
    return new HunmanExistSensorParamsPtr(this);
  }

  /**
   * The radio buttons and the restore link return early because they do not open the editor; each
   * row case only sets operateType and reaches showEditDialog after the switch. Radio clicks leave
   * operateType as it was, so the edit callbacks word their toast by the last row or restore
   * chosen.
   */
  @OnClick({R.id.ll_sensitivity, R.id.ll_departure_delay, R.id.ll_detection_distance,
      R.id.ll_entry_sensitivity, R.id.ll_entry_filtration_time, R.id.ll_entry_distance_indentation,
      R.id.ll_detection_shielding_distance, R.id.ll_block_time, R.id.rbStandard, R.id.rbLocal,
      R.id.tv_restore_params})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.rbStandard:
        commit(107, 0, list, deviceId);
        return;
      case R.id.rbLocal:
        commit(107, 1, list, deviceId);
        return;
      case R.id.tv_restore_params:
        operateType = RestoreParams;
        // operateType is set before the dialog so that confirming, which calls commitParams with
        // "0", takes the RestoreParams branch; that branch ignores the value and sends id 114 with
        // 0.
        tipDialog = PopViewHelper.getTipDialog(this, getString(R.string.tip), "恢复出厂设置后，参数会恢复至出厂参数，确定要恢复出厂设置吗？",
          getString(R.string.cancel), getString(R.string.confirm), (dialog, which) -> {
            dialog.dismiss();
          }, (dialog, which) -> {
            commitParams("0");
          });
        tipDialog.show();
        return;
      case R.id.ll_sensitivity:
        operateType = Sensitivity;
        break;
      case R.id.ll_departure_delay:
        operateType = DepartureDelay;
        break;
      case R.id.ll_detection_distance:
        operateType = DetectionDistance;
        break;
      case R.id.ll_entry_sensitivity:
        operateType = EntrySensitivity;
        break;
      case R.id.ll_entry_filtration_time:
        operateType = EntryFiltrationTime;
        break;
      case R.id.ll_entry_distance_indentation:
        operateType = EntryDistanceIndentation;
        break;
      case R.id.ll_detection_shielding_distance:
        operateType = DetectionShieldingDistance;
        break;
      case R.id.ll_block_time:
        operateType = BlockTime;
        break;
    }

    showEditDialog();
  }

  /**
   * Builds a fresh sheet for the current operateType; each case passes it three fixed numbers, the
   * value now shown multiplied by that parameter's rate constant, the rate itself and the operate
   * code, then a title and a hint.
   */
  private void showEditDialog() {
    HumanExistSensorParamsSetBottomSheetDialog humanExistSensorParmasSetBottomSheetDialog = PopViewHelper.getHumanExistSensorParmasSetBottomSheetDialog(this);
    switch (operateType) {
      case Sensitivity:
        stepSize = 1;
        // Sensitivity, departure delay and entry sensitivity are parsed as integers because
        // setTextParametersToView writes them without a float cast; the distance and time rows are
        // parsed as floats and truncated to int after scaling.
        humanExistSensorParmasSetBottomSheetDialog.init(0, 9, 1,
          Integer.parseInt(tvSensitivity.getText().toString()) * BwConstants.Rate_Sensitivity, BwConstants.Rate_Sensitivity, 1);
        humanExistSensorParmasSetBottomSheetDialog.setTitle(getString(R.string.human_exist_sensor_sensitivity));
        humanExistSensorParmasSetBottomSheetDialog.setTips("0为关闭传感器检测，值越大越灵敏，6以内的灵敏度只能做到运动检测，7-9可做到呼吸检测");
        break;
      case DepartureDelay:
        stepSize = 1;
        humanExistSensorParmasSetBottomSheetDialog.init(5, 1500, 1,
          Integer.parseInt(tvDepartureDelay.getText().toString()) * BwConstants.Rate_DepartureDelay, BwConstants.Rate_DepartureDelay, 2);
        humanExistSensorParmasSetBottomSheetDialog.setTitle(getString(R.string.human_exist_sensor_departure_delay));
        humanExistSensorParmasSetBottomSheetDialog.setTips("延时越长，传感器漏报概率越小，呼吸检测延时不小于60s，建议不要小于20s，过小容易漏报");
        break;
      case DetectionDistance:
        stepSize = 10;
        humanExistSensorParmasSetBottomSheetDialog.init(240, 1000, 10,
          (int) (Float.parseFloat(tvDetectionDistance.getText().toString()) * BwConstants.Rate_DetectionDistance), BwConstants.Rate_DetectionDistance, 3);
        humanExistSensorParmasSetBottomSheetDialog.setTitle(getString(R.string.human_exist_sensor_detection_distance));
        humanExistSensorParmasSetBottomSheetDialog.setTips("能检测到运动、微动、呼吸目标的直线最远距离，位置±1m区间触发都属于正常\n探测距离 >= 探测屏蔽距离 + 入场缩进距离");
        break;
      case EntrySensitivity:
        stepSize = 1;
        humanExistSensorParmasSetBottomSheetDialog.init(1, 7, 1,
          Integer.parseInt(tvEntrySensitivity.getText().toString()) * BwConstants.Rate_EntrySensitivity, BwConstants.Rate_EntrySensitivity, 4);
        humanExistSensorParmasSetBottomSheetDialog.setTitle(getString(R.string.human_exist_sensor_entry_sensitivity));
        humanExistSensorParmasSetBottomSheetDialog.setTips("目标刚进入探测范围时触发传感器的容易程度；值越小越不容易误触发，值越大越容易触发");
        break;
      case EntryFiltrationTime:
        stepSize = 1;
        humanExistSensorParmasSetBottomSheetDialog.init(0, 50, 1,
          (int) (Float.parseFloat(tvEntryFiltrationTime.getText().toString()) * BwConstants.Rate_EntryFiltrationTime), BwConstants.Rate_EntryFiltrationTime, 5);
        humanExistSensorParmasSetBottomSheetDialog.setTitle(getString(R.string.human_exist_sensor_entry_filtration_time));
        humanExistSensorParmasSetBottomSheetDialog.setTips("设置时间越长，传感器反应越慢，更不容易误触发；时间设置短反应快，但误差概率增加。建议设置不要大于0.25s，大于0.25s为慢反应");
        break;
      case EntryDistanceIndentation:
        stepSize = 10;
        humanExistSensorParmasSetBottomSheetDialog.init(0, 1000, 10,
          (int) (Float.parseFloat(tvEntryDistanceIndentation.getText().toString()) * BwConstants.Rate_EntryDistanceIndentation), BwConstants.Rate_EntryDistanceIndentation, 6);
        humanExistSensorParmasSetBottomSheetDialog.setTitle(getString(R.string.human_exist_sensor_entry_distance_indentation));
        humanExistSensorParmasSetBottomSheetDialog.setTips("在探测距离的基础上，进行往内缩进的距离，主要避免因距离边沿干扰导致的误触发；例如：探测距离5米，缩进0.5米，则初次触发距离为4.5米\n探测屏蔽距离 <= 探测距离 - 入场缩进距离");
        break;
      case DetectionShieldingDistance:
        stepSize = 10;
        humanExistSensorParmasSetBottomSheetDialog.init(30, 1000, 10,
          (int) (Float.parseFloat(tvDetectionShieldingDistance.getText().toString()) * BwConstants.Rate_DetectionShieldingDistance), BwConstants.Rate_DetectionShieldingDistance, 7);
        humanExistSensorParmasSetBottomSheetDialog.setTitle(getString(R.string.human_exist_sensor_detection_shielding_distance));
        humanExistSensorParmasSetBottomSheetDialog.setTips("设备工作时检测的最近距离\n探测屏蔽距离 <= 探测距离 - 入场缩进距离");
        break;
      case BlockTime:
        stepSize = 1;
        humanExistSensorParmasSetBottomSheetDialog.init(15, 600, 1,
          (int) (Float.parseFloat(tvBlockTime.getText().toString()) * BwConstants.Rate_BlockTime), BwConstants.Rate_BlockTime, 8);
        humanExistSensorParmasSetBottomSheetDialog.setTitle(getString(R.string.human_exist_sensor_block_time));
        humanExistSensorParmasSetBottomSheetDialog.setTips("指传感器有人变无人后，间隔多长时间再允许进行下次检测，主要解决因控制外部设备引起的电源纹波、辐射产生等情况对设备的干扰");
        break;
      // Reached only for a code with no editor; RestoreParams never gets here because
      // onViewClicked returns before calling this method.
      default:
        throw new IllegalStateException("Unexpected value: " + operateType);
    }

    humanExistSensorParmasSetBottomSheetDialog.setOnOkClickListener(new HumanExistSensorParamsSetBottomSheetDialog.OnOkClickListener() {
      @Override
      public void onOkClick(String curValue) {
        // operateType is read when OK is pressed, not when the sheet was built, so the value is
        // committed for whichever parameter is current at that moment.
        LogUtils.d("===== 当前操作类型：" + operateType + "========= 确定返回值：curValue = " + curValue);
        commitParams(curValue);
      }
    });

    humanExistSensorParmasSetBottomSheetDialog.show();

  }

  @Override
  public void onQueryHumanExistSensorParamsLoading() {
    loadProgress("参数查询中");
  }

  @Override
  public void onQueryHumanExistSensorParamsSuccess(String response) {
    // The progress indicator is dismissed before parsing so it closes even if the reply cannot be
    // parsed.
    dismissProgress(null);
    LogUtils.d("查询成功 ============== " + response);

    setTextParametersToView(response);

  }

  @Override
  public void onQueryHumanExistSensorParamsFailure(String response) {
    LogUtils.d("查询失败 ============== " + response);
    dismissProgress(null);
    // Without current values there is nothing to edit, so a failed query shows a toast and closes
    // the activity.
    ToastUtil.getInstance().showToast(getActivity(), "查询失败");
    finish();
  }

  @Override
  public void onQueryHumanExistSensorParamsTimeOut(String response) {
    dismissProgress(null);
    ToastUtil.getInstance().showToast(getActivity(), "查询超时");
    finish();
  }

  @Override
  public void onEditHumanExistSensorParamsLoading() {
    loadProgress("请稍后");
  }

  @Override
  public void onEditHumanExistSensorParamsSuccess(String response) {
    LogUtils.d("编辑成功 ============== " + response);

    dismissProgress(null);
    // 判断是否是恢复出厂设置
    if (operateType == RestoreParams) {
      if (tipDialog != null) {
        tipDialog.dismiss();
      }
      showToast("已恢复出厂设置");
      getPresenter().queryHumanExistSensorParams(deviceId, null);
    } else {
      showToast("设置成功");
      // 更新界面数据
      setTextParametersToView(response);
    }
  }

  @Override
  public void onEditHumanExistSensorParamsFailure(String response) {
    LogUtils.d("编辑失败 ============== " + response);
    dismissProgress(null);
    // The failure message is chosen by operateType, so a failed radio click is reported under
    // whatever type was last set.
    if (operateType == RestoreParams) {
      showToast("恢复出厂设置失败");
    } else {
      showToast("设置失败");
    }

  }


  /**
   * Working copies of the displayed distances; commitParams reloads them from the TextViews on
   * each check rather than keeping them in step with replies.
   */
  float detectionDistance;
  float detectionShieldingDistance;
  float entryDistanceIndentation;


  /**
   * Walks device.cmd_list and writes each known id's raw value divided by its rate into the
   * matching view; unknown ids are skipped, and a JSONException stops the loop, leaving earlier
   * views updated and later ones unchanged, and is only printed.
   */
  private void setTextParametersToView(String response) {
    try {
      JSONObject jsonObject = new JSONObject(response);
      JSONObject device = jsonObject.getJSONObject("device");
      if (device != null) {
        JSONArray cmd_list = device.getJSONArray("cmd_list");
        if (cmd_list == null) {
          ToastUtil.getInstance().showToast(getSelfActivity(), "参数异常");
          finish();
          return;
        }
        for (int i = 0; i < cmd_list.length(); i++) {
          JSONObject object = (JSONObject) cmd_list.get(i);
          int id = object.getInt("id");
          int value = object.getInt("value");
          switch (id) {
            case 2:
              // No float cast here, so the result keeps the type of the rate constant; the cast
              // cases below keep decimals, so were a rate 100, a raw 450 would show as 4.5.
              tvSensitivity.setText(String.valueOf(value / BwConstants.Rate_Sensitivity));
              break;
            case 3:
              tvDetectionShieldingDistance.setText(String.valueOf(value / (float) BwConstants.Rate_DetectionShieldingDistance));
              break;
            case 4:
              tvDetectionDistance.setText(String.valueOf(value / (float) BwConstants.Rate_DetectionDistance));
              break;
            case 101:
              tvEntryFiltrationTime.setText(String.valueOf(value / (float) BwConstants.Rate_EntryFiltrationTime));
              break;
            case 102:
              tvDepartureDelay.setText(String.valueOf(value / BwConstants.Rate_DepartureDelay));
              break;
            case 105:
              tvEntrySensitivity.setText(String.valueOf(value / BwConstants.Rate_EntrySensitivity));
              break;
            case 106:
              tvEntryDistanceIndentation.setText(String.valueOf(value / (float) BwConstants.Rate_EntryDistanceIndentation));
              break;
            case 107: //音效 0或1
              // setChecked does not fire the click handler, so loading does not send id 107 back;
              // values other than 0 or 1 leave both buttons as they were.
              if (value == 0) {
                rbStandard.setChecked(true);
              } else if (value == 1) {
                rbLocal.setChecked(true);
              }
              break;
            case 112:
              tvBlockTime.setText(String.valueOf(value / (float) BwConstants.Rate_BlockTime));
              break;
          }
        }

      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


  /**
   * Turns the OK value back into raw units by multiplying by the rate and truncating to int, then
   * sends it under the device id for the current operateType; the three distance cases first test
   * the new value against the other two distances as currently shown.
   */
  private void commitParams(String curValue) {
    list.clear();
    switch (operateType) {
      case Sensitivity: //灵敏度
        commit(2, (int) (Float.parseFloat(curValue) * BwConstants.Rate_Sensitivity), list, deviceId);
        break;
      case DepartureDelay: //人走后无人延时
        commit(102, (int) (Float.parseFloat(curValue) * BwConstants.Rate_DepartureDelay), list, deviceId);
        break;
      case DetectionDistance: //探测距离
        detectionShieldingDistance = Float.parseFloat(tvDetectionShieldingDistance.getText().toString());
        entryDistanceIndentation = Float.parseFloat(tvEntryDistanceIndentation.getText().toString());
        // Example: shielding 0.3 plus indentation 0.5 gives 0.8, so a detection distance of 0.7
        // opens a tip dialog and nothing is sent.
        if (Float.parseFloat(curValue) < detectionShieldingDistance + entryDistanceIndentation) {
          showTipDialog("当前参数无效，探测距离 >= 探测屏蔽距离 + 入场缩进距离\n" +
            "正确值应该 > " + (detectionShieldingDistance + entryDistanceIndentation));
          return;
        }
        // The int cast drops any fraction left after scaling, so a float product just below a
        // whole number ends one unit lower.
        commit(4, (int) (Float.parseFloat(curValue) * BwConstants.Rate_DetectionDistance), list, deviceId);
        break;
      case EntrySensitivity: //入场灵敏度
        commit(105, (int) (Float.parseFloat(curValue) * BwConstants.Rate_EntrySensitivity), list, deviceId);
        break;
      case EntryFiltrationTime: //入场过滤时间
        commit(101, (int) (Float.parseFloat(curValue) * BwConstants.Rate_EntryFiltrationTime), list, deviceId);
        break;
      case EntryDistanceIndentation: //入场缩进距离
        detectionDistance = Float.parseFloat(tvDetectionDistance.getText().toString());
        detectionShieldingDistance = Float.parseFloat(tvDetectionShieldingDistance.getText().toString());
        // Example: detection 5.0 minus shielding 0.3 allows at most 4.7, so an indentation of 4.8
        // is rejected.
        if (Float.parseFloat(curValue) > detectionDistance - detectionShieldingDistance) {
          showTipDialog("当前参数无效，入场缩进距离 <= 探测距离 - 探测屏蔽距离\n" +
            "正确值应该 <= " + (detectionDistance - detectionShieldingDistance));
          return;
        }
        commit(106, (int) (Float.parseFloat(curValue) * BwConstants.Rate_EntryDistanceIndentation), list, deviceId);
        break;
      case DetectionShieldingDistance: //探测屏蔽距离
        detectionDistance = Float.parseFloat(tvDetectionDistance.getText().toString());
        entryDistanceIndentation = Float.parseFloat(tvEntryDistanceIndentation.getText().toString());
        // Example: detection 5.0 minus indentation 0.5 allows at most 4.5, so a shielding distance
        // of 4.6 is rejected.
        if (Float.parseFloat(curValue) > detectionDistance - entryDistanceIndentation) {
          showTipDialog("当前参数无效，探测屏蔽距离 <= 探测距离 - 入场缩进距离\n" +
            "正确值应该 <= " + (detectionDistance - entryDistanceIndentation));
          return;
        }
        commit(3, (int) (Float.parseFloat(curValue) * BwConstants.Rate_DetectionShieldingDistance), list, deviceId);
        break;
      case BlockTime: //阻塞时间
        commit(112, (int) (Float.parseFloat(curValue) * BwConstants.Rate_BlockTime), list, deviceId);
        break;
      case RestoreParams: //恢复出厂设置
        // The incoming value is not used; a restore always sends id 114 with 0.
        commit(114, 0, list, deviceId);
        break;
    }
  }

  /**
   * 统一的指令入口
   */
  private void commit(int id, int value, ArrayList<HumanExistSensorSendMsg.Params> list, int deviceId) {
    // Works on the list it is given, which every caller here passes as the shared field, so
    // earlier contents are dropped before the single new entry is added.
    if (list == null) {
      return;
    }
    list.clear();
    HumanExistSensorSendMsg.Params params = new HumanExistSensorSendMsg.Params();
    params.setId(id);
    params.setValue(value);
    list.add(params);
    // Progress and the outcome come back through the onEditHumanExistSensorParams callbacks.
    getPresenter().setHumanExistSensorParams(deviceId, list);
  }


  /**
   * 处理设备此时的状态信息
   */
  private void parseDeviceStatus() {
    // Posted with runOnUiThread because it changes views; the cached state for deviceId is read
    // when the runnable runs, not when the report arrives.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        //获取缓存中设备的状态
        DeviceStatusInfo deviceStatusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId);
        LogHelper.d("在HumanExistSensorSensorLayoutBinder中获取缓存设备的状态：" + new Gson().toJson(deviceStatusInfo));
        // A missing status object or missing state hides the whole status area and skips the
        // illumination label.
        JsonObject status = deviceStatusInfo.getDeviceStatus();
        if (status == null) {
          llStatus.setVisibility(View.GONE);
          return;
        }

        JsonElement state = status.get("state");
        if (state == null) {
          llStatus.setVisibility(View.GONE);
          return;
        }

        //判定在线离线状态
        String deviceOnOff = state.getAsString();
        //判断状态
        if ("offline".equals(deviceOnOff)) {
          tvSensorStatus.setVisibility(View.GONE);
        } else {
          tvSensorStatus.setVisibility(View.VISIBLE);
          JsonElement status1 = status.get("status");

          if (status1 == null) {
            return;
          }
          String statusStr = status1.getAsString();
          // A status other than on or off, with id1 absent or nonzero, leaves the presence text
          // and colour unchanged.
          if ("on".equals(statusStr)) {
            tvSensorStatus.setTextColor(Color.RED);
            tvSensorStatus.setText("有人");
          } else if ("off".equals(statusStr) ||
            (status.has("id1") && status.get("id1").getAsInt() == 0)) {
            tvSensorStatus.setTextColor(Color.BLACK);
            tvSensorStatus.setText("无人");
          }

          JsonArray heSensor_cmd_list = status.getAsJsonArray("heSensor_cmd_list");
          if(heSensor_cmd_list != null && heSensor_cmd_list.size() > 0){
            // Scans in order and returns at the first id 104; entries before it clear the label,
            // so only the found value stays, and if none is found the label ends empty.
            for(int i=0; i< heSensor_cmd_list.size(); i++){
              JsonObject jsonObject = heSensor_cmd_list.get(i).getAsJsonObject();

              if(jsonObject.has("id")){
                int id = jsonObject.get("id").getAsInt();
                if(id == 104){ //光照
                  int value = jsonObject.get("value").getAsInt();
                  // The raw value is divided by the illumination rate before being formatted with
                  // %d and the Lux suffix.
                  tvIllumination.setText("光照:" + String.format("%dLux", value/BwConstants.Rate_Illumination));
                  return;
                }else{
                  tvIllumination.setText("");
                }
              }else{
                tvIllumination.setText("");
              }
            }
          }else{
            tvIllumination.setText("");
          }


        }
      }
    });
  }

  @Override
  protected void onMsgReport(String id, String type, int operateId, String betweenCommunicate) {
    super.onMsgReport(id, type, operateId, betweenCommunicate);
    // Only device state reports refresh the status area; other report types get just the base
    // class handling.
    if (type.equals("device_state_report")) { //设备状态上报
      parseDeviceStatus();
    }
  }
}
