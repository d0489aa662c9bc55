/*
 * Wraps EasyPermissions: requestPermission shows a rationale dialog from PopViewHelper and starts
 * the system request. The framework result is forwarded to EasyPermissions, which calls back the
 * granted or denied handler, and both handlers dismiss the rationale dialog. When a denied
 * permission is permanently denied, an app-settings dialog is shown instead of calling
 * afterPermissionDenied. The return from settings arrives through onActivityResult as
 * afterAppSetting. Subclasses override the after hooks to react to each outcome.
 */
package com.fentezo.uilibs.fragment;

import android.Manifest;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.fentezo.uilibs.R;
import com.fentezo.uilibs.dialog.PermissionRationaleDialog;
import com.fentezo.uilibs.utils.PopViewHelper;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PermissionFragment extends Fragment implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    public static final String TAG = "PermissionFragment";
    /**
     * Holds the rationale dialog from the latest request so the result callbacks can close it;
     * each new request replaces it.
     */
    private PermissionRationaleDialog tipDialog;

    protected boolean hasPermission(String... perms) {
        return EasyPermissions.hasPermissions(getContext(), perms);
    }

    protected void requestPermission(int requestCode, String rationale, String... perms) {
        // The custom rationale dialog is shown alongside the request; the same rationale text is
        // also passed to EasyPermissions for its own prompt.
        tipDialog = PopViewHelper.getPermissionRationalDialog(getActivity(), rationale);
        tipDialog.show();
        EasyPermissions.requestPermissions(this, rationale, requestCode, perms);
        Log.e("TAG", "-----------------权限请求");

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The subclass hook runs before the rationale dialog is dismissed.
        afterPermissionGranted(requestCode, perms);
        if(tipDialog != null){
            tipDialog.dismiss();
        }
    }

    protected void afterPermissionGranted(int requestCode, @NonNull List<String> perms) {
        // Logs only the first permission of the granted list.
        Log.i(TAG, "权限"+perms.get(0)+"授权成功");
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A permanent denial means the system will no longer prompt, so the user is sent to app
        // settings with a message naming the app and the first denied permission.
        if(EasyPermissions.somePermissionPermanentlyDenied(this, perms)){
            new AppSettingsDialog.Builder(this)
                    .setNegativeButton("取消")
                    .setPositiveButton("去设置")
                    .setTitle("权限申请")
                    .setRequestCode(requestCode)
                    .setRationale(String.format("在设置-应用-%1$s-权限中开启%2$s，以正常使用APP的功能。",getString(R.string.app_name),getPermissionName(perms.get(0))))
                    .build()
                    .show();
        }else {
            afterPermissionDenied(requestCode, perms);
        }
        if(tipDialog != null){
            tipDialog.dismiss();
        }
    }

    protected void afterPermissionDenied(int requestCode, @NonNull List<String> perms) {
        Log.e(TAG, "权限"+perms.get(0)+"已被拒绝");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding here is what makes EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called for every activity result delivered to this fragment, not only the return from
        // settings; the request code lets subclasses tell them apart.
        afterAppSetting(requestCode);

    }

    protected void afterAppSetting(int requestCode) {

    }

    /**
     * Maps a permission constant to a Chinese display name for the settings message; the location,
     * contacts and storage pairs each share one name, and any unlisted permission gets a generic
     * "other" label.
     */
    private String getPermissionName(String permission) {
        String permissionName = "其他";
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                permissionName = "定位权限";
                break;
            case Manifest.permission.READ_PHONE_STATE:
                permissionName = "读取电话状态权限";
                break;
            case Manifest.permission.CAMERA:
                permissionName = "摄像头权限";
                break;
            case Manifest.permission.GET_ACCOUNTS:
                permissionName = "访问账户列表权限";
                break;
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.READ_CONTACTS:
                permissionName = "读取联系人权限";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                permissionName = "存储空间权限";
                break;
            case Manifest.permission.RECORD_AUDIO:
                permissionName = "麦克风权限";
        }
        return permissionName;
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {
        // Only logs the request code.
        Log.e(TAG, "onRationaleDenied: " + requestCode);

    }
}
