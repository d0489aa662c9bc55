package com.peldelia.activity.ipc;

/**
 * The old name of the one camera service, com.fentezo.bwcamera.BridgeService: the old screens
 * reach its receiver interfaces and static setters through this name. It is never started itself
 * (utils.MangerIpc and serviceImpl.IPCameraService start the one service).
 */
public abstract class BridgeService extends com.fentezo.bwcamera.BridgeService {
}
