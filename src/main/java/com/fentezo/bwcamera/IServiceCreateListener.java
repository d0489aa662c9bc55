package com.fentezo.bwcamera;

/**
 * Told when {@link BridgeService} has been created, so the camera library can be given the
 * service as its callback target.
 */
public interface IServiceCreateListener {

    void onCreate(BridgeService bridgeService);
}
