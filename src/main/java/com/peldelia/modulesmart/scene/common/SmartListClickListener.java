/*
 * Abstract adapter that gives empty bodies for five ISmartListClickListener callbacks, so a
 * subclass overrides only the clicks it handles and ignores the others by default.
 */
package com.peldelia.modulesmart.scene.common;

import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.baselib.beans.TimerInstruct;
import com.google.gson.JsonObject;

import java.util.List;

public abstract class SmartListClickListener implements ISmartListClickListener {


    @Override
    public void onTimerItemClick(List<TimerInstruct> timerInstructList, int position) {

    }

    @Override
    public void onSceneItemClick(List<SceneInstruct> sceneInstructList, int position) {

    }

    @Override
    public void onDelayClick(int delay) {

    }

    @Override
    public void onDelClick(List list, int position) {

    }

    /**
     * By default a toggle does nothing; the command content is not changed.
     */
    @Override
    public void onSwitch(JsonObject cmdContent, boolean isOn, int position) {


    }

}
