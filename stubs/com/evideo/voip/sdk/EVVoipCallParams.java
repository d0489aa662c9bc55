// Stand-in for the VoIP SDK (com.evideo.voip.sdk), not served by any registry: only the members the app calls.
package com.evideo.voip.sdk;

/**
 * Options of an outgoing call: the view that shows the remote video.
 */
public class EVVoipCallParams {
    private EVVideoView display;

    public void setDisplay(EVVideoView display) {
        this.display = display;
    }

    public EVVideoView getDisplay() {
        return display;
    }
}
