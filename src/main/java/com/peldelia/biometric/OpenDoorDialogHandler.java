package com.peldelia.biometric;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.ellero.biometricprompt.fingerprint.FingerprintCallback;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.constants.BwSpConstants;
import com.fentezo.baselib.utils.SPUtils;
import com.fentezo.uilibs.dialog.OpenDoorInputDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;

/**
 * Opening a door lock from the phone, by password or by the phone's fingerprint.
 * <p>
 * The password dialog asks for 6 to 10 digits. When the phone can read fingerprints and the lock
 * has no saved password (or another one), the typed password is held in {@link BiometricDealCache}
 * while the open request runs: a successful open ({@link #onDeviceControlSuccess}) saves it for
 * the lock, which enables fingerprint opening; a failed one ({@link #onFailedWhenEnableFinger})
 * drops it. The dialog's fingerprint button verifies a fingerprint and opens with the saved
 * password.
 * <p>
 * Saved passwords live in the private preferences file
 * "bwBiometricSupport_&lt;user&gt;_&lt;gateway MAC&gt;", one key per lock id (the file
 * {@link DoorLockLocalCleaner} prunes).
 */
public class OpenDoorDialogHandler {
    private static final int PWD_MIN_LENGTH = 6;
    private static final int PWD_MAX_LENGTH = 10;

    private OpenDoorDialogHandler() {
    }

    /**
     * Shows the password dialog for the lock; the password to open with goes to
     * {@link IOpenDoorListener#doOpenReq}, tips for the user to {@link IOpenDoorListener#onTipToast}.
     */
    public static void handleOpenDoor(final AppCompatActivity activity, final int deviceId,
                                      final String deviceName, final IOpenDoorListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        final OpenDoorInputDialog dialog = PopViewHelper.getOpenDoorInputDialog(activity);
        dialog.setTitle((deviceName == null ? "" : deviceName) + "开锁密码");
        dialog.setTip("请输入开锁密码");
        dialog.setInputDigit(activity.getString(R.string.input_only_number));
        dialog.setEditHint("密码长度6-10位");
        dialog.setEditMaxLength(PWD_MAX_LENGTH);
        dialog.setTransformationMethod(PasswordTransformationMethod.getInstance());
        dialog.setOnNegativeClick(activity.getString(R.string.cancel), (d, which) -> d.dismiss());
        dialog.setOnPositiveClick(activity.getString(R.string.confirm), (d, which) -> {
            String pwd = dialog.getEditStr();
            if (TextUtils.isEmpty(pwd)) {
                listener.onTipToast("请输入开锁密码");
                return;
            }
            if (pwd.length() < PWD_MIN_LENGTH) {
                listener.onTipToast("密码长度不能小于6位");
                return;
            }
            d.dismiss();
            if (canUseFingerprint(activity) && !pwd.equals(getSavedPwd(deviceId))) {
                // Saved for fingerprint opening once the lock accepts it.
                BiometricDealCache.getInstance().setDealDeviceId(deviceId, pwd);
            } else {
                BiometricDealCache.getInstance().clear();
            }
            listener.doOpenReq(deviceId, pwd);
        });
        dialog.setOnBiometricClick(d -> {
            final String savedPwd = getSavedPwd(deviceId);
            if (TextUtils.isEmpty(savedPwd)) {
                listener.onTipToast("请先用密码开锁一次，开锁成功后即可使用指纹开锁");
                return;
            }
            d.dismiss();
            FingerprintPrompt.show(activity, new FingerprintCallback() {
                @Override
                public void onHwUnavailable() {
                    listener.onTipToast("手机不支持指纹识别");
                }

                @Override
                public void onNoneEnrolled() {
                    listener.onTipToast("手机未录入指纹，请先在系统设置中录入指纹");
                }

                @Override
                public void onErrorLockOut(int errorCode, String errString) {
                    listener.onTipToast(errString);
                }

                @Override
                public void onSucceeded() {
                    BiometricDealCache.getInstance().clear();
                    listener.doOpenReq(deviceId, savedPwd);
                }

                @Override
                public void onFailed() {
                    listener.onTipToast("指纹验证失败，请重试");
                }

                @Override
                public void onUsePwd() {
                    handleOpenDoor(activity, deviceId, deviceName, listener);
                }

                @Override
                public void onCancel() {
                    // nothing to do: the user closed the prompt
                }
            });
        });
        dialog.show();
    }

    /**
     * Called when the lock reports a successful open. If that open carried a password waiting to
     * be saved, it is saved for the lock and the callback is told.
     */
    public static void onDeviceControlSuccess(int deviceId, IPwdSaveSuccessCallback callback) {
        BiometricDealCache cache = BiometricDealCache.getInstance();
        if (cache.getDealDeviceId() == -1 || cache.getDealDeviceId() != deviceId) {
            return;
        }
        String pwd = cache.getCacheDoorLockPwd();
        cache.clear();
        if (TextUtils.isEmpty(pwd)) {
            return;
        }
        SharedPreferences sp = getSp();
        sp.edit().putString(String.valueOf(deviceId), pwd).apply();
        if (callback != null) {
            callback.onSaveSuccess();
        }
    }

    /**
     * Called when opening the lock failed or timed out.
     *
     * @return true if that open was enabling fingerprint opening: the password is dropped and the
     * callback has the message; false if the caller has to show the message itself
     */
    public static boolean onFailedWhenEnableFinger(int deviceId, String msg, IPwdSaveFailedCallback callback) {
        BiometricDealCache cache = BiometricDealCache.getInstance();
        if (cache.getDealDeviceId() == -1 || cache.getDealDeviceId() != deviceId) {
            return false;
        }
        cache.clear();
        if (callback != null) {
            callback.onOpenDoorFailed((msg == null ? "开锁失败" : msg) + "，手机指纹开锁未启用");
        }
        return true;
    }

    private static boolean canUseFingerprint(AppCompatActivity activity) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(activity);
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    private static String getSavedPwd(int deviceId) {
        return getSp().getString(String.valueOf(deviceId), null);
    }

    private static SharedPreferences getSp() {
        Config config = Config.getInstance();
        Config.GatewayInfo gatewayInfo = config.getGatewayInfo();
        String name = BwSpConstants.SP_BIOMETRIC_SUPPORT + "_" + config.getCurrentUser() + "_"
                + (gatewayInfo != null ? gatewayInfo.getGatewayMac() : "");
        return SPUtils.getSp(name);
    }

    /**
     * A small dialog that waits for a fingerprint and reports through {@link FingerprintCallback}.
     */
    private static class FingerprintPrompt {
        static void show(AppCompatActivity activity, final FingerprintCallback callback) {
            FingerprintManagerCompat manager = FingerprintManagerCompat.from(activity);
            if (!manager.isHardwareDetected()) {
                callback.onHwUnavailable();
                return;
            }
            if (!manager.hasEnrolledFingerprints()) {
                callback.onNoneEnrolled();
                return;
            }
            final CancellationSignal signal = new CancellationSignal();
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle("指纹开锁")
                    .setMessage("请验证手机指纹")
                    .setCancelable(false)
                    .setNegativeButton(activity.getString(R.string.cancel), (d, which) -> {
                        signal.cancel();
                        callback.onCancel();
                    })
                    .setNeutralButton("使用密码", (d, which) -> {
                        signal.cancel();
                        callback.onUsePwd();
                    })
                    .create();
            manager.authenticate(null, 0, signal, new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    dialog.dismiss();
                    callback.onSucceeded();
                }

                @Override
                public void onAuthenticationFailed() {
                    dialog.setMessage("指纹不匹配，请重试");
                    callback.onFailed();
                }

                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    if (signal.isCanceled()) {
                        return;
                    }
                    dialog.dismiss();
                    callback.onErrorLockOut(errMsgId, errString == null ? "指纹识别出错" : errString.toString());
                }
            }, null);
            dialog.show();
        }
    }
}
