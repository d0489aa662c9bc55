/*
 * Edit screen for one infrared child device. It rebuilds the Device from a JSON intent extra and
 * shows its name, room and type label. The user can rename it, move it to another room, delete it,
 * save it, or upload and download code-library files. Rename and room changes only alter the
 * in-memory device, and they reach the presenter when Save passes the whole object to saveDevice.
 * Click handlers call the ChildDeviceEditContract presenter, which reports back through the View
 * callbacks at the bottom; those show and dismiss a progress dialog and close the screen after
 * delete or save.
 */
package com.peldelia.product.ir_fenghui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ProductAttrHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.fentezo.uilibs.utils.ToastUtil;
import com.google.gson.Gson;
import com.peldelia.R;
import com.peldelia.product.common.contract.ChildDeviceEditContract;
import com.peldelia.product.common.ptr.ChildDeviceEditPtr;
import com.peldelia.room.ui.ChooseRoomActivity;
import com.peldelia.widgets.BottomIrMaKuFileDialog;

public class EditIRDeviceActivity extends BaseMvpActivity<ChildDeviceEditContract.Ptr> implements ChildDeviceEditContract.View{
    private TextView mTvRemarkName;
    private ImageView mIvEditRemarkName;
    private TextView mTvRoomName;
    private ImageView mIvEditRoom;
    private TextView mTvDeviceType;
    private Button mBtnUpload;
    private Button mBtnDownload;
    private Button mBtnDelDevice;
    private Button mBtnSaveDevice;
    /**
     * Created anew on each upload click and kept so the success callback can dismiss it.
     */
    private BottomIrMaKuFileDialog bottomIrMaKuFileDialog;
    /**
     * Holds UPLOAD, DOWNLOAD or empty; the button handlers set it and the upload/download
     * callbacks read it to pick their message, doing nothing while it is empty.
     */
    private String type = "";
    public static final String UPLOAD = "update";
    public static final String DOWNLOAD = "download";
    private String fromeWhere = "";
  /**
   * Built from the "device" JSON extra; every edit on this screen mutates this instance, and Save
   * sends it as it is.
   */
  protected Device device = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.app_activity_ir_device_edit);

    fromeWhere = getIntent().getStringExtra("from_where");
    device = new Gson().fromJson(getIntent().getStringExtra("device"), Device.class);
    // Upload and download are offered only for the two listed models when irTypeId is "1" and
    // brandId is 0; any other device hides both buttons.
    if ((device.getDeviceModel().equals("IR301-Z212") || device.getDeviceModel().equals("IR321-Z822")) && device.getIrTypeId() != null && device.getIrTypeId().equals("1") && device.getBrandId() == 0) {
      if (mBtnUpload != null && mBtnDownload != null) {
        mBtnUpload.setVisibility(View.VISIBLE);
        mBtnDownload.setVisibility(View.VISIBLE);
      } else {
        mBtnUpload.setVisibility(View.GONE);
        mBtnDownload.setVisibility(View.GONE);
      }
    } else {
      mBtnUpload.setVisibility(View.GONE);
      mBtnDownload.setVisibility(View.GONE);
    }
  }

  @Override
  protected void initView() {
    mTvRemarkName = (TextView) findViewById(R.id.tv_remark_name);
    mTvRoomName = (TextView) findViewById(R.id.tv_room_name);
    mTvDeviceType = (TextView) findViewById(R.id.tv_device_type);
    mIvEditRemarkName = (ImageView) findViewById(R.id.iv_edit_remark_name);
    mIvEditRoom = (ImageView) findViewById(R.id.iv_edit_room);
    mBtnUpload = (Button) findViewById(R.id.btn_upload);
    mBtnDownload = (Button) findViewById(R.id.btn_download);
    mBtnDelDevice = (Button) findViewById(R.id.btn_del_device);
    mBtnSaveDevice = (Button) findViewById(R.id.btn_save_device);
    SelectorUtils.setBwRedBtnSelector(this, mBtnDelDevice);
  }

  @Override
  protected void refreshUi() {
    // Parsed again only if onCreate has not set it, so edits already made to the instance are
    // kept.
    if (device == null) {
      device = new Gson().fromJson(getIntent().getStringExtra("device"), Device.class);
    }
    setTextValue(mTvRemarkName, device.getDeviceName());
    setTextValue(mTvRoomName, device.getRoomName());
    // Local label derived from deviceAttr for display; it is separate from the type field used by
    // upload and download.
    String type = ProductAttrHelper.getDeviceTypeByAttr(device.getDeviceAttr());
    setTextValue(mTvDeviceType, type);
    setTitle(device.getDeviceName());
  }

  @Override
  protected void initListener() {
    mIvEditRemarkName.setOnClickListener(v -> {
        showDeviceEditDialog();
    });

    mIvEditRoom.setOnClickListener(v -> {
        toChooseRoom();
    });

    mBtnUpload.setOnClickListener(v -> {

      // Recorded before the dialog opens so onUploadOrDownloadIrFileLoading shows the upload
      // message.
      type = UPLOAD;

      showUploadDialog();
    });
    mBtnDownload.setOnClickListener(v -> {
        type = DOWNLOAD;
      // Download is handed to IrMakuFileListActivity, which receives the device object itself as
      // the extra rather than JSON.
      Intent intent = new Intent(getActivity(),IrMakuFileListActivity.class);
      intent.putExtra("device",device);
      startActivity(intent);

    });
    mBtnDelDevice.setOnClickListener(v -> {
        showDelTip(device);
    });
    mBtnSaveDevice.setOnClickListener(v -> {
        // Persists the name and room changes made on this screen, which until now live only in the
        // device instance.
        getPresenter().saveDevice(device);
    });
  }

  private void showUploadDialog() {
    bottomIrMaKuFileDialog = new BottomIrMaKuFileDialog(getSelfActivity(),device);
    bottomIrMaKuFileDialog.setCanceledOnTouchOutside(false);
    bottomIrMaKuFileDialog.show();
    // Receives the file name typed in the dialog. An empty name only shows a toast and the dialog
    // stays open. A non-empty one starts the upload, and the dialog is dismissed later in
    // onUploadOrDownloadIrFileSuccess.
    bottomIrMaKuFileDialog.setOnDataBackListener(s -> {
      // 上传
      if(TextUtils.isEmpty(s)) {
        ToastUtil.getInstance().showToast(getApplicationContext(),"码库文件名称不能为空！");
      }else {
        try {
        getPresenter().uploadOrDownloadIrFile(device.getDeviceId(), UPLOAD, s);
        }catch (Exception e){}
      }
    });
  }

  private void showDelTip(final Device device) {
    PopViewHelper.getTipDialog(this, getString(R.string.tip),
        getString(R.string.app_if_to_del_device) + device.getDeviceName(),
        getString(R.string.cancel),
        getString(R.string.confirm),
        (dialog, which) -> {
            dialog.dismiss();
        },
        (dialog, which) -> {
            dialog.dismiss();
            // Deletion goes by device id; the screen closes in onDeviceDel once the presenter
            // reports completion.
            getPresenter().delDevice(device.getDeviceId());
        }).show();
  }

  private void toChooseRoom() {
    Intent intent = new Intent(this, ChooseRoomActivity.class);
    intent.putExtra("selectRoomId", device.getRoomId());
    // The current room id is passed so the chooser can preselect it; the result returns through
    // onActivityResult under the same request code.
    startActivityForResult(intent, BWRequestCode.ACTIVITY_CHOOSE_ROOM);
  }

  private void showDeviceEditDialog() {
    final EditDialog editPopDialog = PopViewHelper.getEditPopDialog(this);
    editPopDialog.setTitle(getString(R.string.remark_name))
        .setTip(getString(R.string.no_more_than_12))
        .setEditText(device.getDeviceName())
        .setOnNegativeClick(getString(R.string.cancel), (dialog, which) -> {
        dialog.dismiss();
    }).setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {
        String editStr = editPopDialog.getEditStr();
        // Only when checkInputToText accepts the text is the trimmed name stored and the dialog
        // closed; otherwise the dialog stays open for correction.
        if (checkInputToText(mTvRemarkName, editStr)) {
            device.setDeviceName(editStr.trim());
            setTextValue(mTvRemarkName, device.getDeviceName());
            dialog.dismiss();
        }
    });
    editPopDialog.show();
  }

  @Override
  public ChildDeviceEditContract.Ptr bindPresenter() {
    return new ChildDeviceEditPtr(this);
  }

  @Override
  protected void releaseResources() {

  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Compares against BWRequestCode.ACTIVITY_RESULT_OK, so the chooser must return that code for
    // the room change to apply.
    if (resultCode == BWRequestCode.ACTIVITY_RESULT_OK && requestCode == BWRequestCode.ACTIVITY_CHOOSE_ROOM) {
      onChooseRoomBack(data);
    }
  }

  private void onChooseRoomBack(Intent data) {
    if (data == null) {
      return;
    }
    // A result without roomId stores -1 as the room id.
    int roomId = data.getIntExtra("roomId", -1);
    String roomName = data.getStringExtra("roomName");

    device.setRoomId(roomId);
    device.setRoomName(roomName);
    setTextValue(mTvRoomName, roomName);
  }

  @Override
  public void onDeviceDelRequest() {
    loadProgress(R.string.in_deling);
  }

  @Override
  public void onDeviceDel() {
    // The screen closes only after the progress dialog has been dismissed.
    dismissProgress(dialog -> {
        finish();
    });
  }

  @Override
  public void onDeviceSaveRequest() {
    loadProgress(R.string.editing);
  }

  @Override
  public void onDeviceSave() {
    dismissProgress(dialog -> {
        finish();
    });
  }

  @Override
  public void onUploadOrDownloadIrFileLoading() {
    // With type still empty neither branch matches and no progress dialog is shown.
    if(type.equals(UPLOAD)) {
      loadProgress("上传中");
    }
    else if(type.equals(DOWNLOAD)) {
      loadProgress("下载中");
    }
  }

  @Override
  public void onUploadOrDownloadIrFileSuccess() {
    dismissProgress(dialog -> {
      // The toast and the dialog dismissal happen only for uploads; a download success just
      // removes the progress dialog.
      if(type.equals(UPLOAD)) {
        ToastUtil.getInstance().showToast(getApplicationContext(),"上传成功");
        bottomIrMaKuFileDialog.dismiss();
      }
    });
  }


  @Override
  public void onUploadOrDownloadIrFileFailure(String error) {
    try {
      dismissProgress(dialog -> {
        // The progress dialog is dismissed in every case, but a tip appears only for a non-empty
        // error message.
        if(!TextUtils.isEmpty(error)) {
          showTipDialog(error);
        }
      });
    }catch (Exception e){}
  }
}
