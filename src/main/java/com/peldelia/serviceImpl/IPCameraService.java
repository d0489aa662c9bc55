package com.peldelia.serviceImpl;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fentezo.bwcamera.BridgeService;
import com.fentezo.bwcamera.utils.Tools;
import com.peldelia.activity.ipc.IPCamera;
import com.peldelia.activity.ipc.utils.MangerIpc;
import com.peldelia.bean.PresentPosition;
import com.peldelia.dao.IIPCameraDao;
import com.peldelia.daoImpl.IPCameraDao;
import com.peldelia.daoImpl.PresentPositionDao;
import com.peldelia.service.IIPCameraService;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.DbManager;

import vstc2.nativecaller.NativeCaller;

/**
 * The older camera screens' access to the IP cameras: the stored list (IPCameraDao,
 * PresentPositionDao) and the P2P library (vstc2 NativeCaller), whose answers arrive through the
 * one BridgeService (com.fentezo.bwcamera.BridgeService) receivers the screens register.
 * Connects and disconnects run one after another on a worker thread.
 */
public class IPCameraService implements IIPCameraService {

    private static final String P2P_SERVER = "ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL";

    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ipc-service");
        t.setDaemon(true);
        return t;
    });

    private final IIPCameraDao cameraDao = new IPCameraDao();
    private final PresentPositionDao presentPositionDao = new PresentPositionDao();
    private final MangerIpc mangerIpc = new MangerIpc(null);

    // ------------------------------------------------------------------ library and service

    /**
     * Starts the one camera service; when it is created it becomes the library's callback
     * context. If it already runs, the context it set stays.
     */
    public void startBridgeService(Context context) {
        if (context == null) {
            return;
        }
        BridgeService.setServiceCreateListener(service -> NativeCaller.PPPPSetCallbackContext2(service, -1));
        context.startService(new Intent(context, BridgeService.class));
    }

    public void stopBridgeService(Context context) {
        if (context != null) {
            context.stopService(new Intent(context, BridgeService.class));
        }
    }

    public void initOther() {
        NativeCaller.PPPPInitialOther(P2P_SERVER);
    }

    public void init() {
        NativeCaller.Init();
    }

    /** Releases the library state: the receivers of the older screens are dropped. */
    public void free() {
        BridgeService.setCallBackMessage(null);
        BridgeService.setCustomPlayBackInterface(null);
    }

    public void searchCamera() {
        NativeCaller.StartSearch();
    }

    public void stopSearchCamera() {
        NativeCaller.StopSearch();
    }

    public void startPPP(final String uid, final String user, final String pwd) {
        final IPCamera camera = new IPCamera(null, null, uid, user, pwd, -1, null);
        worker.execute(() -> mangerIpc.StartCameraPPPP(camera));
    }

    public void stopPPPAsync(final String uid) {
        worker.execute(() -> NativeCaller.StopPPPP(uid));
    }

    /** Connects every camera of the list (null is ignored). */
    public void connect(List<IPCamera> cameras) {
        if (cameras == null) {
            return;
        }
        for (IPCamera camera : cameras) {
            startPPP(camera.getUID(), camera.getUserName(), camera.getUserPwd());
        }
    }

    /** Disconnects every camera of the list (null is ignored). */
    public void disConnectOnLine(List<IPCamera> cameras) {
        if (cameras == null) {
            return;
        }
        for (IPCamera camera : cameras) {
            stopPPPAsync(camera.getUID());
        }
    }

    /** Asks the camera for its status; the answer comes to BridgeService.CallBackMessageInterface (cmd 24577). */
    public void getDevStatus(String uid) {
        NativeCaller.TransferMessage(uid, "get_status.cgi?", 1);
    }

    /** The recordings of page pageIndex arrive through BridgeService.PlayBackTFInterface. */
    public void getSDCardRecordFileList(String uid, int pageIndex, int pageSize) {
        NativeCaller.PPPPGetSDCardRecordFileList(uid, pageIndex, pageSize);
    }

    public void startPlayBack(String uid, String path, int position, long fileSize) {
        NativeCaller.StartPlayBack(uid, path, position, fileSize, "", Tools.getPhoneSDKIntForPlayBack(),
                Tools.getPhoneMemoryForPlayBack());
    }

    public void stopPlayBack(String uid) {
        NativeCaller.StopPlayBack(uid);
    }

    /**
     * @param play false holds the recording being played, true resumes it
     */
    public void pausePlayBack(String uid, boolean play) {
        NativeCaller.PausePlayBack(uid, play ? 0 : 1);
    }

    // ------------------------------------------------------------------ stored cameras

    @Override
    public void saveIPCamera(DbManager db, IPCamera camera) {
        cameraDao.saveIPCamera(db, camera);
    }

    @Override
    public boolean contain(DbManager db, IPCamera camera) {
        return cameraDao.contain(db, camera);
    }

    @Override
    public boolean containAllAttr(DbManager db, IPCamera camera) {
        return cameraDao.containAllAttr(db, camera);
    }

    @Override
    public void updateStatus(DbManager db, IPCamera camera) {
        cameraDao.updateStatus(db, camera);
    }

    @NonNull
    @Override
    public List<IPCamera> getAllIPCamera(DbManager db, String currentUser, String currentGwId) {
        return cameraDao.getAllIPCamera(db, currentUser, currentGwId);
    }

    @Nullable
    @Override
    public IPCamera getIPCamera(DbManager db, IPCamera oldCamera) {
        return cameraDao.getIPCamera(db, oldCamera);
    }

    @Override
    public void updateIpCamera(DbManager db, IPCamera oldCamera, IPCamera newCamera) {
        cameraDao.updateIpCamera(db, oldCamera, newCamera);
    }

    @Override
    public void delIPCamera(DbManager db, IPCamera camera) {
        cameraDao.delIPCamera(db, camera);
    }

    @Override
    public void updateSnapshot(DbManager db, IPCamera ipCamera, byte[] imgBytes) {
        cameraDao.updateSnapshot(db, ipCamera, imgBytes);
    }

    @Override
    public void savePresentPosition(DbManager db, PresentPosition presentPosition) {
        presentPositionDao.savePresentPosition(db, presentPosition);
    }

    @Override
    public void deletePresentPosition(DbManager db, PresentPosition presentPosition) {
        presentPositionDao.deletePresentPosition(db, presentPosition);
    }

    @Override
    public List<PresentPosition> getAllPresentPosition(DbManager db, String accountId, String gwId) {
        return presentPositionDao.getAllPresentPosition(db, accountId, gwId);
    }

    @Nullable
    @Override
    public PresentPosition getIndexPresentPosition(DbManager db, String accountId, String gwId, int index) {
        return presentPositionDao.getIndexPresentPosition(db, accountId, gwId, index);
    }
}
