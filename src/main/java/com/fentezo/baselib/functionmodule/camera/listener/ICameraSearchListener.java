/*
 * Reports each camera found while searching, then onStopSearch once it ends.
 */
package com.fentezo.baselib.functionmodule.camera.listener;

import com.fentezo.baselib.beans.Camera;

public interface ICameraSearchListener {

    void onSearchedCamera(Camera currentCamera);

    void onStopSearch();

}
