// Stand-in for the VoIP SDK (com.evideo.voip.sdk), not served by any registry: only the members the app calls.
package com.evideo.voip.sdk;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The fragment that shows the remote video of a call (placed in the layout as a fragment). The
 * stand-in has no video: it shows a dark area while a call is connected with video on.
 */
public class EVVideoView extends Fragment {

    private View surface;
    private int visibility = View.VISIBLE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surface = new View(inflater.getContext());
        surface.setBackgroundColor(Color.rgb(0x20, 0x20, 0x20));
        surface.setVisibility(visibility);
        return surface;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
        if (surface != null) {
            surface.setVisibility(visibility);
        }
    }

    public int getVisibility() {
        return visibility;
    }

    @Override
    public void onDestroyView() {
        surface = null;
        super.onDestroyView();
    }
}
