package com.peldelia.voice;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Scene;

/**
 * One command parsed from speech: the operation (a SpeechOperate constant), its target value as
 * the server sent it, and the device and/or scene it applies to.
 */
public class SpeechControlCmd {
    private String operate;
    private Object targetVal;
    private Device device;
    private Scene scene;

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public Object getTargetVal() {
        return targetVal;
    }

    public void setTargetVal(Object targetVal) {
        this.targetVal = targetVal;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }
}
