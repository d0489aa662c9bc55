/*
 * Requests fine location permission through EasyPermissions when the screen opens, if it is not
 * already held. It also shows its own rationale dialog alongside the system request. The system
 * result reaches onRequestPermissionsResult, which forwards it to EasyPermissions. EasyPermissions
 * then calls onPermissionsGranted or onPermissionsDenied, and both close the rationale dialog if
 * it exists. The rationale callbacks only log, and returning from the app settings screen shows a
 * toast.
 */
package com.peldelia.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fentezo.uilibs.dialog.PermissionRationaleDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class TestGatewayListActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    /**
     * Stays null when the permission is already held at startup, which is why the result callbacks
     * check for null before dismissing.
     */
    PermissionRationaleDialog tipDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_gateway_list);

        boolean hasLocationPermission = EasyPermissions.hasPermissions(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (!hasLocationPermission) {
            // Request code 1 comes back as requestCode in each callback; none of the handlers
            // branch on it.
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, 1, Manifest.permission.ACCESS_FINE_LOCATION)
                            .setRationale("为了获取当前城市以及天气，需要访问您的位置权限，您如果拒绝开启，将无法使用此功能！")
                            .setPositiveButtonText("OK")
                            .setNegativeButtonText("取消")
                            .build());

            // This dialog is shown together with the request, not after a denial. It is closed by
            // the grant or deny callback.
            tipDialog =PopViewHelper.getPermissionRationalDialog(this,"开启定位服务，以获取当前城市以及天气，是否开启位置服务？");
            tipDialog.show();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("TAG", "-----------------权限结果");
        // Without this forwarding, EasyPermissions would never call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.e("TAG", "-----------------权限已允许");
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.e("TAG", "-----------------权限被拒绝");
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        Log.d("TAG", "-----------------权限onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d("TAG", "-----------------权限onRationaleDenied:" + requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AppSettingsDialog uses DEFAULT_SETTINGS_REQ_CODE when it opens system settings, so this
        // branch runs on return from there.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            Toast.makeText(this, "设置后返回", Toast.LENGTH_SHORT).show();
        }
    }
}
