/*
 * Drives the add-camera screen by searching for cameras, opening a connection to a chosen one and
 * registering it with the gateway, all through the camera module singleton. Each request first
 * tells the view it has started, and every result from the module's callbacks is then posted to
 * the view through notifyUi. Connection results arrive at one shared listener that holds the
 * camera being connected. When a state ends the attempt, the helpers detach that listener before
 * the view hears of success or failure.
 */
package com.peldelia.home.ptr;

import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.functionmodule.camera.listener.IAddCameraToGwListener;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraConnectListener;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraSearchListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.home.contract.AddCameraContract;

public class  AddCameraPtr extends BasePresenter<AddCameraContract.View> implements AddCameraContract.Ptr {
    /**
     * One listener object serves every connect call, so removeCameraConnectListener detaches the
     * same object that connectCamera registered. Its camera field holds only the camera from the
     * most recent connectCamera call.
     */
    private CameraConnectListener cameraConnectListener = new CameraConnectListener();

    public AddCameraPtr(AddCameraContract.View view) {
        super(view);
    }

    @Override
    public void searchCamera() {
        // The view is told that searching started before the search call is made, so it can show
        // progress even if results come back at once.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCameraSearching();
            }
        });
        // Each camera found produces its own onSearchedCamera call, so the view may get several
        // onCamera calls for one search, and onCameraStopSearch when the module ends it.
        CameraModule.getInstance().searchCamera(3, new ICameraSearchListener() {
            @Override
            public void onSearchedCamera(final Camera camera) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCamera(camera);
                    }
                });
            }

            @Override
            public void onStopSearch() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCameraStopSearch();
                    }
                });
            }
        });
    }

    @Override
    public void connectCamera(final Camera camera) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCameraConnecting();
            }
        });
        String cameraUid = camera.getCameraUid();
        String cameraAccount = camera.getCameraAccount();
        String cameraPassword = camera.getCameraPassword();
        // The camera must be stored before connecting, because onConnect receives only a uid and a
        // state, and success is reported with this stored camera.
        cameraConnectListener.setCamera(camera);
        CameraModule.getInstance().connectCamera(cameraUid, cameraAccount, cameraPassword, cameraConnectListener);
    }

    @Override
    public void removeCameraConnectListener(String cameraUid) {
        // Detaches by uid using the shared listener. Both notify helpers call this when a
        // connection attempt reaches a final state.
        CameraModule.getInstance().removeCameraConnectListener(cameraUid, cameraConnectListener);
    }

    /**
     * Maps the module's numeric connection states to view callbacks. States 3 to 8 each carry
     * their own fixed message, and any value outside 0 to 8 gets a generic one. For example, state
     * 7 calls notifyConnectFailed with the message for that state, which detaches the listener and
     * then shows that text.
     */
    class CameraConnectListener implements ICameraConnectListener{
        private Camera camera;

        public Camera getCamera() {
            return camera;
        }

        public void setCamera(Camera camera) {
            this.camera = camera;
        }

        @Override
        public void onConnect(String cameraUid, int state) {
            // 0 and 1 are intermediate states, 2 means online, the rest are failures
            switch (state){
                case 0:
                case 1:
                    break;
                case 2:
                    notifyConnectSuccess(camera);
                    break;
                case 3:
                    notifyConnectFailed(cameraUid,"连接失败");
                    break;
                case 4:
                    notifyConnectFailed(cameraUid,"设备断开连接");
                    break;
                case 5:
                    notifyConnectFailed(cameraUid,"无效的uid");
                    break;
                case 6:
                    notifyConnectFailed(cameraUid,"摄像机不在线");
                    break;
                case 7:
                    notifyConnectFailed(cameraUid,"连接超时");
                    break;
                case 8:
                    notifyConnectFailed(cameraUid,"密码错误");
                    break;
                default:
                    notifyConnectFailed(cameraUid,"未知错误");
                    break;
            }
        }
    }

    private void notifyConnectFailed(String cameraUid, final String failedMsg) {
        // The listener is detached before the view update is queued, so the presenter has stopped
        // listening for this uid by the time the failure is shown.
        removeCameraConnectListener(cameraUid);
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCameraConnectFailed(failedMsg);
            }
        });
    }

    private void notifyConnectSuccess(final Camera camera) {
        // The uid used for removal comes from the stored camera, and that same object is the one
        // passed to the view.
        removeCameraConnectListener(camera.getCameraUid());
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCameraConnectSuccess(camera);
            }
        });
    }

    @Override
    public void addCamera(Camera camera) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onAddCameraReq();
            }
        });
        String cameraUid = camera.getCameraUid();
        String cameraAccount = camera.getCameraAccount();
        String cameraPassword = camera.getCameraPassword();
        String cameraName = camera.getCameraName();
        int roomId = camera.getRoomId();
        // Sends the uid, account, password, name and room id to the gateway. On success the view
        // gets only onAddCameraSuccess with no camera, while failure text and timeouts go to the
        // general error and timeout callbacks.
        CameraModule.getInstance().addCameraToGateway(cameraUid, cameraAccount, cameraPassword, cameraName, roomId, new IAddCameraToGwListener() {
            @Override
            public void onAddSuccess() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onAddCameraSuccess();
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
            public void onTimeout(String msg) {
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
