/*
 * Presenter for a camera settings screen. It reads the current stream parameters and motion-alarm
 * state from CameraModule, sends setting changes back to it, and relays every answer to the view.
 * Each setter first tells the view a change is in progress via onParamSetting, then issues the
 * command, so the view can show a busy state before any reply arrives. Five of the six setters
 * share the single cameraParamControlListener field. setMotionAlarm supplies its own listener with
 * the same success, failure and timeout mapping. All view calls made from listener callbacks are
 * wrapped in notifyUi runnables rather than made directly.
 */
package com.peldelia.product.camera.ptr;

import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraParamControlListener;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraSteamInfoListener;
import com.fentezo.baselib.functionmodule.camera.listener.IMotionAlarmSetListener;
import com.fentezo.baselib.functionmodule.camera.listener.IMotionAlarmStatusListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.camera.contract.CameraSetContract;

public class CameraSetPtr extends BasePresenter<CameraSetContract.View> implements CameraSetContract.Ptr {

    /**
     * Shared by the night vision, definition, flip, brightness and contrast setters, so a reply
     * carries no sign of which setting it answers. The view only learns success, failure or
     * timeout, and the did argument is not used.
     */
    private ICameraParamControlListener cameraParamControlListener = new ICameraParamControlListener() {

        @Override
        public void onControlCallback(String did, boolean isSetSuccess) {
            notifyUi(new Runnable() {
                @Override
                public void run() {
                    // A true result maps to onSettingCallback and false to onParamSetFailed, while
                    // a timeout goes to onRequestTimeout, so the view has three distinct outcomes
                    // to handle.
                    if (isSetSuccess) {
                        getView().onSettingCallback();
                    } else {
                        getView().onParamSetFailed();
                    }
                }
            });
        }

        @Override
        public void onTimeout() {
            notifyUi(new Runnable() {
                @Override
                public void run() {
                    getView().onRequestTimeout();
                }
            });
        }
    };

    public CameraSetPtr(CameraSetContract.View view) {
        super(view);
    }

    @Override
    public void getCameraStreamInfo(String uid) {
        // Unlike the setters, this read makes no progress call first. The five values reported by
        // the module are passed to the view unchanged, together with the device id.
        CameraModule.getInstance().getCameraStreamInfo(uid, new ICameraSteamInfoListener() {
            @Override
            public void onCameraSteamInfo(final String did, final int nightVision, final int resolution,
                                          final int brightness, final int contrast, final int flip) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCameraStreamInfo(did, nightVision, resolution, brightness, contrast, flip);
                    }
                });
            }
        });
    }

    @Override
    public void getAlarmInfo(String uid) {
        // Only the reported on/off state of the motion alarm is forwarded to the view, through
        // onMotionAlarmInfo.
        CameraModule.getInstance().getMotionSetting(uid, new IMotionAlarmStatusListener() {
            @Override
            public void onMotionDetection(final boolean isAlarmOpened) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onMotionAlarmInfo(isAlarmOpened);
                    }
                });
            }

            @Override
            public void onTimeout() {

            }
        });
    }

    @Override
    public void setNightVision(String uid, boolean enable) {
        // onParamSetting is queued before the command is sent, so the view's in-progress state is
        // raised ahead of any reply handled through cameraParamControlListener.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onParamSetting();
            }
        });
        CameraModule.getInstance().setNightVision(uid, enable, cameraParamControlListener);
    }

    @Override
    public void setDefinition(String uid, int definition) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onParamSetting();
            }
        });
        CameraModule.getInstance().setDefinition(uid, definition, cameraParamControlListener);
    }

    @Override
    public void setFlip(String uid, int flip) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onParamSetting();
            }
        });
        CameraModule.getInstance().setFlip(uid, flip, cameraParamControlListener);
    }

    @Override
    public void setBrightness(String uid, int brightness) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onParamSetting();
            }
        });
        CameraModule.getInstance().setBrightness(uid, brightness, cameraParamControlListener);
    }

    @Override
    public void setContrast(String uid, int contrast) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onParamSetting();
            }
        });
        // The module method used for contrast is setContrastRatio, and the value is passed through
        // as given.
        CameraModule.getInstance().setContrastRatio(uid, contrast, cameraParamControlListener);
    }

    @Override
    public void setMotionAlarm(String uid, boolean isEnable) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onParamSetting();
            }
        });
        // Motion alarm uses an IMotionAlarmSetListener rather than the shared field. It still maps
        // success, failure and timeout onto the same three view calls as the other setters.
        CameraModule.getInstance().enableMotionAlarm(uid, isEnable, new IMotionAlarmSetListener() {
            @Override
            public void onSettingCallback(final boolean success) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            getView().onSettingCallback();
                        } else {
                            getView().onParamSetFailed();
                        }
                    }
                });
            }

            @Override
            public void onTimeout() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }
}
