/*
 * Wraps EasyPermissions for runtime permission requests. requestPermission shows a rationale
 * dialog and starts the system request; the result comes back through onRequestPermissionsResult
 * into the granted or denied callback, and both callbacks dismiss the dialog. Subclasses react
 * through afterPermissionGranted, afterPermissionDenied and afterAppSetting. Permissions denied
 * for good lead to a dialog that sends the user to the app settings screen instead.
 */
package com.fentezo.uilibs.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fentezo.uilibs.R;
import com.fentezo.uilibs.dialog.PermissionRationaleDialog;
import com.fentezo.uilibs.utils.PopViewHelper;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class PermissionActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    public static final String TAG = "PermissionActivity";
    /**
     * Holds the rationale dialog from the most recent request; a new request replaces it, and only
     * that latest dialog gets dismissed.
     */
    private PermissionRationaleDialog tipDialog;
    /**
     * 判断是否有权限申请
     */
    protected boolean hasPermission(String... perms) {
        return EasyPermissions.hasPermissions(this, perms);
    }

    /**
     * From API 30 (R) this checks all-files access through Environment.isExternalStorageManager
     * instead of the WRITE_EXTERNAL_STORAGE runtime permission.
     */
    protected boolean hasStoragePermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            return Environment.isExternalStorageManager();
        }else {
            return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * On API 30 and up this only opens the system all-files access screen; requsetCode and tip go
     * unused, and none of this class's permission callbacks run, so the grant shows only through a
     * later hasStoragePermission check.
     */
    protected void requestStoragePermission(int requsetCode,String tip){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            startActivity(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
        }else {
            requestPermission(requsetCode, tip, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * 权限申请
     *
     * @param requestCode 请求码
     * @param rationale   申请权限的说明
     * @param perms       要申请的权限
     */
    protected void requestPermission(int requestCode, String rationale, String... perms) {
        // The dialog is shown before the system prompt and stays open until onPermissionsGranted
        // or onPermissionsDenied dismisses it.
        tipDialog = PopViewHelper.getPermissionRationalDialog(this,rationale);
        tipDialog.show();
        EasyPermissions.requestPermissions(this, rationale, requestCode, perms);
        Log.e("TAG", "-----------------权限请求");
    }

    /**
     * 权限申请成功回调
     *
     * @param requestCode 请求码
     * @param perms       成功申请的权限
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The subclass hook runs before the dialog is dismissed.
        afterPermissionGranted(requestCode, perms);
        if (tipDialog != null)
            tipDialog.dismiss();
    }

    protected void afterPermissionGranted(int requestCode, @NonNull List<String> perms) {
        Log.i(TAG, "权限" + perms.get(0) + "授权成功");

    }

    /**
     * 权限申请失败回调
     *
     * @param requestCode 请求码
     * @param perms       失败的权限
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Codes above 65535 keep only their upper 16 bits; for example 6553600 >> 16 = 100.
        if (requestCode > 65535)
            requestCode >>= 16;
        // The rationale names only the first permission in perms. The settings dialog carries
        // requestCode, and the return from it arrives in onActivityResult.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {//用户拒绝并且点击了“不再提醒”
            new AppSettingsDialog
                    .Builder(this)
                    .setNegativeButton("取消")
                    .setPositiveButton("去设置")
                    .setTitle("权限申请")
                    .setRequestCode(requestCode)
                    .setRationale(String.format("在设置-应用-%1$s-权限中开启%2$s，以正常使用APP的功能。", getString(R.string.app_name), getPermissionName(perms.get(0))))
                    .build()
                    .show();
        } else {
            afterPermissionDenied(requestCode, perms);
        }
        if (tipDialog != null)
            tipDialog.dismiss();
    }

    protected void afterPermissionDenied(int requestCode, @NonNull List<String> perms) {
        Log.e(TAG, "权限" + perms.get(0) + "已被拒绝");
    }

    /**
     * The super call comes first; EasyPermissions then sorts the results and calls
     * onPermissionsGranted or onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every activity result, whatever started it, so overrides must filter by
        // requestCode.
        afterAppSetting(requestCode);
    }

    protected void afterAppSetting(int requestCode) {

    }

    /**
     * Maps a permission to the Chinese label used in the settings rationale. Read and write
     * variants, and coarse and fine location, share one label, and any permission not listed gets
     * the generic fallback label.
     */
    private String getPermissionName(String perm) {
        String title;
        switch (perm) {
            case Manifest.permission.CAMERA:
                title = "摄像头权限";
                break;
            case Manifest.permission.GET_ACCOUNTS:
                title = "访问账户列表权限";
                break;
            case Manifest.permission.RECORD_AUDIO:
                title = "麦克风权限";
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                title = "定位权限";
                break;
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
                title = "读取联系人权限";
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                title = "存储空间权限";
                break;
            case Manifest.permission.READ_PHONE_STATE:
                title = "读取电话状态权限";
                break;
            default:
                title = "其他";
                break;
        }
        return title;
    }
}
