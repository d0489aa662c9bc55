/*
 * Gathers the details of a camera and adds it, using the presenter bound in bindPresenter as the
 * data path. Fields can be filled in three ways: from a camera picked in the list the presenter's
 * search fills, from a scanned QR result, or by hand. A room picked on another screen is stored in
 * the shared cameraWaitToAdd. Save validates the fields, copies them into that same object, asks
 * the presenter to connect and starts a 30-second timeout. A connect success hands the camera to
 * the presenter to add, and an add success closes the screen.
 */
package com.peldelia.product.camera.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.activity.ScannerActivity;
import com.fentezo.uilibs.dialog.listdialog.CameraListDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;
import com.peldelia.home.contract.AddCameraContract;
import com.peldelia.home.ptr.AddCameraPtr;
import com.peldelia.room.ui.ChooseRoomActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter callbacks drive the progress dialog's show and dismiss pairs: searching, connecting
 * and adding each open it, and the stop, failure, success or timeout callbacks close it.
 */
public class AddCameraActivity extends BaseMvpActivity<AddCameraContract.Ptr> implements AddCameraContract.View {

    private EditText mEtUid;
    private EditText mEtUsername;
    private EditText mEtUserPwd;
    private EditText mEtDeviceName;
    private ImageView mIvPwdEye;
    private TextView mTvRoomName;
    private ImageView mIvEditRoom;
    private Button mBtnSave;
    private TextView mTvSearch;
    private TextView mTvVoiceNet;
    private TextView tvVoiceNet2;


    /**
     * Built once in initView and bound to the cameras list, so the list and dialog must change
     * together and the dialog must be notified after changes.
     */
    private CameraListDialog cameraListDialog;
    /**
     * Search results, kept free of duplicates by onCamera, and read by position when a dialog item
     * is tapped.
     */
    List<Camera> cameras = new ArrayList<>();
    /**
     * Created in onCreate before any room pick or save, because toChooseRoomActivity reads its
     * room id and onChooseRoomBack writes into it.
     */
    private Camera cameraWaitToAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_activity_add_camera);
        setTitle("添加摄像头");

        cameraWaitToAdd = new Camera();

        addRightIcon(R.drawable.app_icon_scan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toScanQrActivity();
            }
        });

        // A search starts as soon as the screen opens, so the results dialog can appear without
        // the search button being tapped.
        getPresenter().searchCamera();
    }

    private static final int SCAN_CODE_REQ_CODE = 1001;

    private void toScanQrActivity() {
        Intent intent = new Intent(this, ScannerActivity.class);
        startActivityForResult(intent, SCAN_CODE_REQ_CODE);
    }

    @Override
    protected void initView() {
        mTvSearch = findViewById(R.id.tv_search);
        mTvVoiceNet = findViewById(R.id.tv_voice);
        tvVoiceNet2 = findViewById(R.id.tv_voice2);
        mEtUid = findViewById(R.id.et_device_id);
        mEtUsername = findViewById(R.id.et_user_name);
        mEtUserPwd = findViewById(R.id.et_user_pwd);
        mEtDeviceName = findViewById(R.id.et_device_name);
        mIvPwdEye = findViewById(R.id.iv_pwd_eye);
        mTvRoomName = findViewById(R.id.tv_room_name);
        mIvEditRoom = findViewById(R.id.iv_edit_room);
        mBtnSave = findViewById(R.id.btn_save);


        // The click handler indexes cameras by the tapped position, which only holds while the
        // dialog shows this same list unchanged.
        cameraListDialog = PopViewHelper.getCameraListDialog(this);
        cameraListDialog
                .setTitle("搜索到的摄像机")
                .setListData(cameras)
                .setOnItemClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Camera camera = cameras.get(which);
                        onChooseCamera(camera);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Fills only the ID and name fields, and leaves the username and password for the user to
     * type.
     */
    private void onChooseCamera(Camera camera) {
        String cameraUid = camera.getCameraUid();
        mEtUid.setText(cameraUid);
        String cameraName = camera.getCameraName();
        mEtDeviceName.setText(cameraName);
    }

    @Override
    protected void releaseResources() {
        // Dismissed on release so the dialog does not outlive the activity's window.
        if (cameraListDialog != null)
            cameraListDialog.dismiss();
    }

    @Override
    protected void initListener() {
        mIvPwdEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor position is read before the input type changes, so it can be put back
                // after the change.
                int inputType = mEtUserPwd.getInputType();
                int selectionStart = mEtUserPwd.getSelectionStart();
                // 129 is the same flag combination the else branch sets, so each tap flips the
                // field between hidden and visible text.
                if (inputType == 129) {
                    mEtUserPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mIvPwdEye.setImageResource(R.drawable.app_login_eye);
                } else {
                    mEtUserPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    mIvPwdEye.setImageResource(R.drawable.app_login_eye_close);
                }
                // The text style is applied again after each change of input type, so the field
                // looks the same in both modes.
                TextViewCompat.setTextAppearance(mEtUserPwd, R.style.BwTextStyle_MainText);
                mEtUserPwd.setSelection(selectionStart);
            }
        });

        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Old results are cleared and the dialog is told before a new search, so stale
                // cameras do not appear next to new ones.
                cameras.clear();
                cameraListDialog.notifyDataSetChanged();
                getPresenter().searchCamera();
            }
        });

        mIvEditRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChooseRoomActivity();
            }
        });

        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkParamToCommit();
            }
        });

        mTvVoiceNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopViewHelper.getTipDialog(AddCameraActivity.this, getString(R.string.tip),
                        "使用声波和SmartLink技术，配置摄像机的WiFi",
                        getString(R.string.cancel), getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                toVoiceNetIn();
                            }
                        }).show();
            }
        });

        tvVoiceNet2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopViewHelper.getTipDialog(AddCameraActivity.this, getString(R.string.tip),
                        "新一代的声波入网技术，新一代摄像机使用该方式入网",
                        getString(R.string.cancel), getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                toVoiceNetIn2();
                            }
                        }).show();
            }
        });
    }

    private void toVoiceNetIn(){
        Intent intent = new Intent(this, VoiceSetWifiActivity.class);
        startActivity(intent);
    }

    private void toVoiceNetIn2(){
        Intent intent = new Intent(this, VoiceSetWifi2Activity.class);
        startActivity(intent);
    }

    /**
     * Request codes 1000 and 1001 keep the room and scan results apart in onActivityResult.
     */
    private static final int CHOOSE_ROOM_REQ_CODE = 1000;

    private void toChooseRoomActivity() {
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        // Passes the current room id, so the room screen can mark the present choice.
        intent.putExtra("selectRoomId", cameraWaitToAdd.getRoomId());
        startActivityForResult(intent, CHOOSE_ROOM_REQ_CODE);
    }

    /**
     * Reads all four fields raw, without trimming, so a value made only of spaces passes the empty
     * checks.
     */
    private void checkParamToCommit() {
        String uid = mEtUid.getText().toString();
        String username = mEtUsername.getText().toString();
        String password = mEtUserPwd.getText().toString();
        String deviceName = mEtDeviceName.getText().toString();

        boolean inputParams = checkInputParams(uid, username, password, deviceName);
        if (!inputParams)
            return;

        // The entered values go into the object that already holds the room, so a room picked
        // earlier is kept.
        cameraWaitToAdd.setCameraName(deviceName);
        cameraWaitToAdd.setCameraUid(uid);
        cameraWaitToAdd.setCameraAccount(username);
        cameraWaitToAdd.setCameraPassword(password);

        // Connection progress and its outcome come back through onCameraConnecting,
        // onCameraConnectSuccess and onCameraConnectFailed.
        getPresenter().connectCamera(cameraWaitToAdd);

        // 1000 * 30 gives 30000 ms. Both connect outcomes remove this timer, so it only fires when
        // neither comes back in time.
        addTimer(1000 * 30, cameraConnectTimeout);
    }

    /**
     * Checks stop at the first empty value in the order ID, username, password, name, so only one
     * toast shows at a time.
     */
    private boolean checkInputParams(String uid, String username, String password, String deviceName){
        if (TextUtils.isEmpty(uid)){
            showToast("设备ID不能为空!");
            return false;
        }

        if (TextUtils.isEmpty(username)){
            showToast("用户名不能为空!");
            return false;
        }

        if (TextUtils.isEmpty(password)){
            showToast("密码不能为空!");
            return false;
        }


        if (TextUtils.isEmpty(deviceName)){
            showToast("设备名不能为空!");
            return false;
        }

        return true;
    }

    /**
     * A single instance is needed so removeTimer can cancel exactly the runnable that addTimer
     * scheduled.
     */
    private Runnable cameraConnectTimeout = new Runnable() {
        @Override
        public void run() {
            dismissProgress(null);
            showToast("响应超时");

            // The presenter's listener for this camera's ID is removed so a late connect reply is
            // not handled after the timeout message.
            if (AddCameraActivity.this.cameraWaitToAdd != null)
                getPresenter().removeCameraConnectListener(cameraWaitToAdd.getCameraUid());
        }
    };

    @Override
    public AddCameraContract.Ptr bindPresenter() {
        return new AddCameraPtr(this);
    }

    @Override
    public void onCameraSearching() {
        loadProgress(R.string.searching_tip);
    }

    @Override
    public void onCamera(Camera camera) {
        // Duplicates are judged by Camera's equals, because a search may report the same camera
        // more than once.
        if (cameras.contains(camera))
            return;
        cameras.add(camera);
    }

    @Override
    public void onCameraStopSearch() {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The list dialog opens only after the progress dialog has closed, and an empty
                // search shows a toast instead.
                if (cameras == null || cameras.size() == 0) {
                    showToast("未搜索到摄像机");
                    return;
                }

                cameraListDialog.show();
            }
        });
    }

    @Override
    public void onCameraConnecting() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onCameraConnectSuccess(Camera camera) {
        // The timer is cleared before adding, so the timeout cannot fire while the add request is
        // running.
        removeTimer(cameraConnectTimeout);
        // The camera the presenter passes back is the one added, not cameraWaitToAdd.
        getPresenter().addCamera(camera);
    }

    @Override
    public void onCameraConnectFailed(final String msg) {
        // The failure message is shown only once the progress dialog is gone, so the dialog does
        // not hide it.
        removeTimer(cameraConnectTimeout);
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showToast(msg);
            }
        });
    }

    @Override
    public void onAddCameraReq() {
        loadProgress("添加中···");
    }

    @Override
    public void onAddCameraSuccess() {
        // The screen finishes only after the dismiss finishes, so the dialog is not left attached
        // to a closed activity.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored.
        switch (requestCode) {
            case CHOOSE_ROOM_REQ_CODE:
                onChooseRoomBack(resultCode, data);
                break;
            case SCAN_CODE_REQ_CODE:
                onScanCodeBack(resultCode, data);
                break;
        }

    }

    private void onChooseRoomBack(int resultCode, Intent data) {
        if (resultDataInValid(resultCode, data))
            return;

        // A missing roomId extra becomes -1 and is stored as is.
        int roomId = data.getIntExtra("roomId", -1);
        String roomName = data.getStringExtra("roomName");


        // Both the id and the name are stored so a later save sends the room, and the name is
        // shown on screen.
        cameraWaitToAdd.setRoomId(roomId);
        cameraWaitToAdd.setRoomName(roomName);
        mTvRoomName.setText(roomName);
    }

    private void onScanCodeBack(int resultCode, Intent data) {
        // the scanner reports a successful scan with result code 2000
        if (resultCode != BWRequestCode.ACTIVITY_RESULT_OK)
            return;

        // A null intent shows the parse-failure toast, while an empty result string is skipped
        // without any message.
        if (data != null) {
            String result = data.getStringExtra("result");
            if (!TextUtils.isEmpty(result)) {
                // A JSON result gives its "ID" value, or an empty string if that key is missing.
                // Anything else is treated as the raw ID with hyphens removed, so "AB-12-CD"
                // becomes "AB12CD".
                try {
                    JSONObject resultJson = new JSONObject(result);
                    result = resultJson.optString("ID");
                } catch (JSONException e) {
                    result = result.replace("-", "");
                }
                mEtUid.setText(result);
                // The cursor moves to the end of the new text so further typing appends to it.
                mEtUid.setSelection(result.length());
            }
        } else {
            showToast("解析失败");
        }
    }
}
