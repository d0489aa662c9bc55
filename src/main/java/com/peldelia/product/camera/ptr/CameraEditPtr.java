/*
 * Presenter behind the camera edit screen: it loads a camera record, connects to the camera, saves
 * edited name, credentials and room, deletes the camera from the gateway, reboots it and gates
 * entry to settings. Commit, reboot and settings first read the cached connection status. When the
 * camera is not connected, they ask the view to connect with an operation code (1, 2 or 3) instead
 * of acting. connectCamera carries that code through the shared listener and hands it back in
 * onConnectSuccess. Each view callback is posted through notifyUi from BasePresenter.
 */
package com.peldelia.product.camera.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.functionmodule.camera.cache.CameraStatusCache;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraConnectListener;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraDelListener;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraEditListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.camera.contract.CameraEditContract;

public class CameraEditPtr extends BasePresenter<CameraEditContract.View> implements CameraEditContract.Ptr {


    /**
     * One listener instance serves every connect call. Its operation field is overwritten by each
     * connectCamera, so a success reports the operation of the most recent call. This same object
     * is what removeCameraConnectListener unregisters.
     */
    private CameraConnectListener cameraConnectListener = new CameraConnectListener();

    public CameraEditPtr(CameraEditContract.View view) {
        super(view);
    }

    @Override
    public Camera queryCamera(String deviceId) {
        return BwSDK.getDeviceModule().queryCameraInfo(deviceId);
    }

    /**
     * Tells the view a connect is under way, then starts it with the camera's uid, account and
     * password; the outcome arrives later in CameraConnectListener.onConnect. The camera must be
     * non-null, since its getters are called without a check.
     */
    @Override
    public void connectCamera(Camera camera, final int operation) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onConnecting(operation);
            }
        });
        String deviceId = camera.getCameraUid();
        String account = camera.getCameraAccount();
        String password = camera.getCameraPassword();
        // Must be set before the connect starts, because onConnect reads it as soon as a status
        // arrives; a call with operation 2 ends in onConnectSuccess(2).
        cameraConnectListener.setOperation(operation);
        CameraModule.getInstance().connectCamera(deviceId, account, password,
                cameraConnectListener);
    }

    /**
     * Unregisters the shared listener for this device. Both notify helpers call it, so the
     * listener is detached once an attempt has a result.
     */
    @Override
    public void removeCameraConnectListener(String deviceId) {
        CameraModule.getInstance().removeCameraConnectListener(deviceId,
                cameraConnectListener);
    }

    class CameraConnectListener implements ICameraConnectListener {

        /**
         * -1 until connectCamera sets a real operation code.
         */
        private int operation = -1;

        public int getOperation() {
            return operation;
        }

        public void setOperation(int operation) {
            this.operation = operation;
        }

        /**
         * Statuses not listed hit the default branch: nothing is reported and the listener stays
         * registered, so it keeps receiving later statuses.
         */
        @Override
        public void onConnect(String deviceId, int status) {
            // 2 means connected, the other handled codes are connection failures
            switch (status) {
                case 2:
                    notifyConnectSuccess(deviceId, operation);
                    break;
                case 3:
                    notifyConnectFailed(deviceId, "连接失败");
                    break;
                case 6:
                    notifyConnectFailed(deviceId, "摄像机不在线");
                    break;
                case 5:
                    notifyConnectFailed(deviceId, "无效的uid");
                    break;
                case 4:
                    notifyConnectFailed(deviceId, "设备断开连接");
                    break;
                case 8:
                    notifyConnectFailed(deviceId, "密码错误");
                    break;
                case 7:
                    notifyConnectFailed(deviceId, "响应超时");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Detaches the listener first, then posts the fixed message text to the view's onErrorMsg.
     */
    private void notifyConnectFailed(String deviceId, final String failedMsg) {
        removeCameraConnectListener(deviceId);
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onErrorMsg(failedMsg);
            }
        });
    }

    private void notifyConnectSuccess(String deviceId, final int operation) {
        removeCameraConnectListener(deviceId);
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onConnectSuccess(operation);
            }
        });
    }


    /**
     * onCommitReq is posted before the status check, so the view sees the request start even when
     * the commit ends at cameraNeedConnect(1). When connected, the uid, account, password, name
     * and room id are sent, and the view then gets either success, a failure message or a timeout.
     */
    @Override
    public void commitCameraInfo(Camera camera) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCommitReq();
            }
        });
        boolean isOnline = checkCameraStatus(camera);
        if (!isOnline) {
            notifyUi(new Runnable() {
                @Override
                public void run() {
                    getView().cameraNeedConnect(1);
                }
            });
            return;
        }

        String deviceId = camera.getCameraUid();
        String account = camera.getCameraAccount();
        String password = camera.getCameraPassword();
        String deviceName = camera.getCameraName();
        int roomId = camera.getRoomId();
        CameraModule.getInstance().editCameraInfo(deviceId, account, password,
                deviceName,roomId, new ICameraEditListener() {
                    @Override
                    public void onEditSuccess() {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onCommitSuccess();
                            }
                        });
                    }

                    @Override
                    public void onFailed(final String failedMsg) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onErrorMsg(failedMsg);
                            }
                        });
                    }

                    @Override
                    public void onTimeout(String s) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onRequestTimeout();
                            }
                        });
                    }
                });
    }


    /**
     * Unlike commit and reboot, there is no connection check: the delete goes to the gateway by
     * uid alone, and its success, failure text or timeout is posted after onDelReq.
     */
    @Override
    public void delCamera(Camera camera) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDelReq();
            }
        });
        String deviceId = camera.getCameraUid();
        CameraModule.getInstance().delCameraFormGw(deviceId, new ICameraDelListener() {
            @Override
            public void onDelSuccess() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDelSuccess();
                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String s) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    /**
     * The only method here that accepts a null camera, returning before the view hears anything.
     * Otherwise onRebootSend is posted before the status check, and a disconnected camera yields
     * cameraNeedConnect(2).
     */
    @Override
    public void rebootCamera(final Camera camera) {
        if (camera == null) {
            return;
        }
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onRebootSend();
            }
        });
        boolean cameraStatus = checkCameraStatus(camera);
        if (!cameraStatus) {
            notifyUi(new Runnable() {
                @Override
                public void run() {
                    getView().cameraNeedConnect(2);
                }
            });
            return;
        }
        String deviceId = camera.getCameraUid();
        // No result callback is passed, so onRebootSendSuccess below only means the command was
        // handed to CameraModule, not that the camera rebooted.
        CameraModule.getInstance().rebootCamera(deviceId);
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onRebootSendSuccess();
            }
        });
    }

    /**
     * Posts no request event. A connected camera goes straight to onConnectSuccess(3), the same
     * callback a finished connect with operation 3 produces, so the view can treat both paths
     * alike.
     */
    @Override
    public void beforeSetting(Camera camera) {
        boolean cameraStatus = checkCameraStatus(camera);
        if (!cameraStatus) {
            notifyUi(new Runnable() {
                @Override
                public void run() {
                    getView().cameraNeedConnect(3);
                }
            });
            return;
        }
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onConnectSuccess(3);
            }
        });
    }

    /**
     * Reads the last status stored in CameraStatusCache rather than querying the camera, so it is
     * only as current as the cache; any value other than 2 counts as not connected.
     */
    private boolean checkCameraStatus(Camera camera) {
        String deviceId = camera.getCameraUid();
        int difDeviceStatus = CameraStatusCache.getInstance().getCameraStatus(deviceId);
        // status 2 means the camera is connected
        boolean online = difDeviceStatus == 2;
        return online;
    }
}
