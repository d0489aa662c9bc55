/*
 * Declares the contract for pan/tilt touring: the presenter saves and deletes preset positions,
 * starts and stops continuous vertical or horizontal sweeps, and runs or stops a timed tour.
 */
package com.peldelia.product.camera.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface CameraTourContract {
    interface View extends IView {

        void onPresetDel();
    }

    interface Ptr extends IPresenter {
        void delPreset(String cameraMac, int position);

        void preset(String cameraMac, int position);

        void startPTZVertical(String cameraMac);

        void stopPTZVertical(String cameraMac);

        void startPTZHorizontal(String cameraMac);

        void stopPTZHorizontal(String cameraMac);

        void tour(String cameraMac, int duration);

        void stopTour(String cameraMac);
    }
}
