/*
 * Screen for adding one IP camera: the user types its ID, login, password and a display name, or
 * runs a network search and picks a result. The search runs for a fixed time. Replies arrive
 * through callBackSearchResultData and go into listAdapter. A delayed handler message then calls
 * stopSearch, which shows either the result dialog or a toast. On save the input is checked, a
 * duplicate is refused, and the camera is stored and started. It is then handed back to the caller
 * with result code 102 under the extra "addCam".
 */
package com.peldelia.activity.ipc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.ipc.adapter.SearchListAdapter;
import com.peldelia.serviceImpl.IPCameraService;

import java.util.Map;

public class AddCameraActivity extends BaseActivity implements BridgeService.AddCameraInterface {

    private static final String TAG = "AddCameraActivity";

    private AlertDialog mDialog;

    @BindView(R.id.editUser)
    EditText userEdit = null;
    @BindView(R.id.editDID)
    EditText didEdit = null;
    @BindView(R.id.editPwd)
    EditText pwdEdit = null;
    @BindView(R.id.edit_dev_name)
    EditText mtxtDevName = null;
    private SearchListAdapter listAdapter;

    private ProgressDialog progressdlg;
    /**
     * Message id used both to post and to cancel the delayed end of a search.
     */
    private static final int STOP_SEARCH_FLAG = 100;
    /**
     * Search window in milliseconds: stopSearch runs 3000 ms after the most recent startSearch.
     */
    private static final long SEARCH_TIME = 3000;
    private Handler updateListHandler;

    private IPCameraService ipcService;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_camera);
        ButterKnife.bind(this);
        // initView must run before initData: it creates listAdapter and the dialogs. initData then
        // registers this activity with BridgeService, so a search reply cannot reach a null
        // adapter.
        initView();
        initData();
    }

    @SuppressLint("HandlerLeak")
    private void initData() {
        ipcService = new IPCameraService();//初始化摄像头服务
        BridgeService.setAddCameraInterface(AddCameraActivity.this);
        // A Handler built without a Looper binds to the creating thread, here the main thread, so
        // stopSearch and its dialog calls run on the UI thread.
        updateListHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case STOP_SEARCH_FLAG:
                        stopSearch();
                        break;
                }
            }
        };
    }

    private void initView() {
        progressdlg = new ProgressDialog(this);
        progressdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressdlg.setMessage(getString(R.string.searching_tip));

        listAdapter = new SearchListAdapter(this);

        // Built once and reused for every search. Its rows come straight from listAdapter, so
        // stopSearch must refresh the adapter before showing it.
        mDialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.add_search_result))
                .setPositiveButton(getResources().getString(R.string.refresh), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSearch();
                        mDialog.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                })
                .setAdapter(listAdapter, new DialogInterface.OnClickListener() {
                    // which is the tapped row index. Only the ID and a default user of "admin" are
                    // filled in, and the password field is emptied. checkParams will then reject
                    // saving until a password is typed.
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, Object> map = listAdapter.getItemContent(which);
                        if (map != null) {
                            String strName = (String) map.get("camera_name");
                            String strDID = (String) map.get("cameraid");
                            String strUser = "admin";
                            String strPwd = "";

                            userEdit.setText(strUser);
                            pwdEdit.setText(strPwd);
                            didEdit.setText(strDID);

                            mDialog.dismiss();
                        }

                    }
                })
                .create();
    }


    @OnClick(R.id.add_camera_serarch)
    public void search() {
        startSearch();
    }

    @OnClick(R.id.press_back)
    public void titleBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // While the result dialog is open, Back stops the search and closes the dialog instead of
        // leaving the screen.
        if (mDialog != null && mDialog.isShowing()) {
            stopSearch();
            mDialog.dismiss();
        } else
            super.onBackPressed();
    }

    /**
     * Old results are cleared first, so a refresh lists only new replies. Each call replaces any
     * pending stop message with its own.
     */
    private void startSearch() {
        listAdapter.ClearAll();
        progressdlg.setMessage(getString(R.string.searching_tip));
        progressdlg.show();
        ipcService.searchCamera();
        updateListHandler.removeMessages(STOP_SEARCH_FLAG);
        updateListHandler.sendEmptyMessageDelayed(STOP_SEARCH_FLAG, SEARCH_TIME);
    }

    private void stopSearch() {
        // Runs after the delayed message or from Back. The progress spinner is closed and the
        // adapter refreshed before isEmpty decides between the toast and the dialog.
        ipcService.stopSearchCamera();
        progressdlg.dismiss();
        listAdapter.notifyDataSetChanged();
        if (listAdapter.isEmpty()) {
            showToast(getResources().getString(R.string.add_search_no));
        } else {
            mDialog.show();
        }
    }

    @OnClick(R.id.press_ok)
    public void save() {
        // Hyphens are removed before the checks, so "ABCD-123456-ABCDE" becomes a 15-character ID
        // and passes the length rule.
        String uid = didEdit.getText().toString().replace("-", "");
        String user = userEdit.getText().toString();
        String pwd = pwdEdit.getText().toString();
        String devName = mtxtDevName.getText().toString();
        // Serial of the currently selected device. It is stored with the camera, and the list
        // screen later filters by it.
        String sn = config.getCurrentSn();
        if (checkParams(uid, user, pwd, devName)) {
            String loginUserName = this.userTel;
            IPCamera ipCamera = new IPCamera(loginUserName, devName, uid, user, pwd, -1, sn);
            //检查有没有重复添加
            if (ipcService.contain(db, ipCamera)) {
                showToast("该摄像机已被添加到了列表中");
            } else {
                ipcService.saveIPCamera(db, ipCamera);
                ipcService.startPPP(uid, user, pwd);
                Intent intent = new Intent();
                intent.putExtra("addCam", ipCamera);
                // 102 is the code CameraListFragment waits for on its request 101 to append the
                // new camera.
                setResult(102, intent);
                finish();
            }
        }
    }


    @Override
    public void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr, int port) {
        Log.d(TAG, "search result:" + strName + " " + strDeviceID);
        // The result of AddCamera is not acted on. A reply that is not added to the list simply
        // does not appear.
        if (!listAdapter.AddCamera(strMac, strName, strDeviceID)) {

        }
    }

    /**
     * Checks run in order and stop at the first failure, which gets its own toast. The ID must be
     * exactly 15 characters after hyphens are removed.
     */
    private boolean checkParams(String uid, String user, String pwd, String devName) {
        boolean result = false;
        if (TextUtils.isEmpty(uid)) {
            showToast("设备ID不能为空!");
        } else if (TextUtils.isEmpty(user)) {
            showToast("用户名不能为空!");
        } else if (TextUtils.isEmpty(pwd)) {
            showToast("密码不能为空!");
        } else if (TextUtils.isEmpty(devName)) {
            showToast("设备名不能为空!");
        } else if (uid.length() != 15) {
            showToast("设备ID长度必须为15位!");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is dereferenced without a null check when the result is RESULT_OK. With no extras
        // the ID field is set to an empty string.
        if (resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            String scanResult = "";
            if (b != null) {
                scanResult = b.getString("result");
            }
            didEdit.setText(scanResult);
        }
    }

    @Override
    protected void onDestroy() {
        if (updateListHandler != null) {
            // Drops a pending stop message so stopSearch cannot run against a destroyed activity.
            updateListHandler.removeMessages(STOP_SEARCH_FLAG);
        }
        super.onDestroy();
    }
}
