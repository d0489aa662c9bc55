/*
 * Shows a camera's current Wi-Fi settings, scans nearby networks and switches the camera to the
 * one the user picks. On start it requests the current configuration and then a nearby scan; the
 * search icon clears the list and scans again. Scan results arrive one per callback and are
 * appended to mData, the same list the adapter renders. The adapter is refreshed only after the
 * last result arrives and progress is dismissed. Tapping a network asks for a password unless the
 * network is open, then calls configWifiInfo; on success the camera is told to reboot and a notice
 * leads back to CameraEditActivity.
 */
package com.peldelia.product.camera.edit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.functionmodule.camera.messagebeans.WifiInfo;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.ActivityManager;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;
import com.peldelia.product.camera.adapter.CameraWifiListAdapter;
import com.peldelia.product.camera.contract.CameraWifiContract;
import com.peldelia.product.camera.ptr.CameraWifiPtr;

import java.util.ArrayList;
import java.util.List;

public class CameraSettingWifiActivity extends BaseMvpActivity<CameraWifiContract.Ptr>
        implements CameraWifiContract.View {

    private Camera camera;
    /**
     * The adapter was built on this same list instance, so clearing or appending here changes what
     * the list shows once the adapter is notified.
     */
    private List<WifiInfo> mData = new ArrayList<>();
    private TextView mTvWifiName;
    private TextView mTvWifiPwd;
    private RecyclerView mRecyclerView;
    private CameraWifiListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate; every presenter call in this class reads
        // camera.getCameraUid().
        camera = getIntent().getParcelableExtra("camera");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_camera_seting_wifi);
        setTitle("WiFi设置");
        addRightIcon(R.drawable.icon_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing and notifying first empties the visible list at once, so old entries
                // don't mix with the new scan's results.
                mData.clear();
                mAdapter.notifyDataSetChanged();
                getPresenter().getCameraNearbyWifi(camera.getCameraUid());
            }
        });
    }

    @Override
    public CameraWifiContract.Ptr bindPresenter() {
        return new CameraWifiPtr(this);
    }


    @Override
    protected void initView() {
        mTvWifiName = findViewById(R.id.tv_wifi_name);
        mTvWifiPwd = findViewById(R.id.tv_wifi_pwd);
        mRecyclerView = findViewById(R.id.rv_wifi);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new CameraWifiListAdapter(this, R.layout.app_list_item_camera_wifi, mData);
        mRecyclerView.setAdapter(mAdapter);
        // The current config and the nearby scan are requested back to back; clearing mData before
        // the scan keeps results from being appended to earlier entries.
        getPresenter().getWifiConfig(camera.getCameraUid());
        mData.clear();
        getPresenter().getCameraNearbyWifi(camera.getCameraUid());
    }

    @Override
    protected void initListener() {
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder viewHolder, View view, int position) {
                // position indexes mData directly, which holds because the adapter displays that
                // very list.
                WifiInfo wifiInfo = mData.get(position);
                onWifiClick(wifiInfo);
            }
        });
    }

    private void onWifiClick(WifiInfo wifiInfo) {
        //authType为0表示wifi无密码
        if (wifiInfo.getAuthType() == 0) {
            showTipWithoutPwd(wifiInfo);
        } else {
            showTipWithPwd(wifiInfo);
        }
    }


    /**
     * An empty entry toasts and returns before dismiss, so the dialog stays open for another try.
     * The typed password is stored on the tapped WifiInfo itself, which is also the list entry.
     */
    private void showTipWithPwd(final WifiInfo wifiInfo) {
        final EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle(getString(R.string.tip))
                .setTip("请输入wifi密码")
                .setOnNegativeClick(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnPositiveClick(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String wifiPwd = editDialog.getEditStr();
                        if (TextUtils.isEmpty(wifiPwd)) {
                            showToast("请输入密码");
                            return;
                        }
                        dialog.dismiss();
                        wifiInfo.setPassword(wifiPwd);
                        getPresenter().configWifiInfo(camera.getCameraUid(), wifiInfo);
                    }
                });

        editDialog.show();
    }

    /**
     * Open networks need no input; confirm sends the entry as it was scanned.
     */
    private void showTipWithoutPwd(final WifiInfo wifiInfo) {
        PopViewHelper.getTipDialog(this,
                getString(R.string.tip),
                "是否要切换到wifi:" + wifiInfo.getSsid() + "?",
                getString(R.string.cancel),
                getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getPresenter().configWifiInfo(camera.getCameraUid(), wifiInfo);
                    }
                }).show();
    }

    @Override
    public void onGetWifiConfigReq() {

    }

    @Override
    public void onWifiConfigInfo(boolean isSuccess, WifiInfo wifiInfo) {
        // An empty SSID counts as no connection: a placeholder name is shown and the password text
        // is cleared.
        if (TextUtils.isEmpty(wifiInfo.getSsid())) {
            mTvWifiName.setText("未连接WiFi");
            mTvWifiPwd.setText("");
        } else {
            mTvWifiName.setText(wifiInfo.getSsid());
            mTvWifiPwd.setText(wifiInfo.getPassword());
        }

    }

    @Override
    public void onRequestNearbyWifi() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onGetNearbyWif(WifiInfo wifiInfo, boolean isEnd) {
        mData.add(wifiInfo);
        if (isEnd) {
            dismissProgress(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void onWifiConfig() {
        loadProgress(R.string.app_in_setting);
    }

    @Override
    public void wifiConfigCallback(boolean isSuccess) {
        // The outcome is handled only after progress is gone, so the toast or tip never sits under
        // the progress dialog.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isSuccess) {
                    onWifiConfigSuccess();
                } else {
                    onWifiConfigFailed();
                }
            }
        });

    }

    private void onWifiConfigFailed() {
        showToast("配置失败！");
    }

    private void onWifiConfigSuccess() {
        // The reboot is requested before the notice is shown, so it goes ahead whether or not the
        // user taps confirm.
        getPresenter().rebootCamera(camera.getCameraUid());
        showTipDialog(getString(R.string.tip), "WIFI信息配置成功，摄像机会在稍后进行重启，请耐心等待。", getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                backToEditActivity();
            }
        });
    }

    private void backToEditActivity() {
        // Starts a new CameraEditActivity only when none is found to return to; an existing one is
        // not given the camera here.
        Activity activity = ActivityManager.getInstance().backToActivity(CameraEditActivity.class);
        if (activity == null) {
            Intent intent = new Intent(this, CameraEditActivity.class);
            intent.putExtra("cameraUid", camera.getCameraUid());
            startActivity(intent);
        }
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }
}
