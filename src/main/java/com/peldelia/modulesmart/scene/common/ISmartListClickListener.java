/*
 * Callbacks a smart list row uses to report taps on scene or timer entries, delete and delay
 * controls, and switches. Among these binders, only LayoutCmdTypeSwitch calls into it, through
 * onSwitch.
 */
package com.peldelia.modulesmart.scene.common;

import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.baselib.beans.TimerInstruct;
import com.google.gson.JsonObject;

import java.util.List;

public interface ISmartListClickListener {


    void onSceneItemClick(List<SceneInstruct> targetList, int position);

    /**
     * The list is raw, so the same callback can receive either kind of row list along with the
     * tapped position.
     */
    void onDelClick(List targetList, int position);

    void onDelayClick(int position);

    void onSwitch(JsonObject status, boolean on, int adapterPosition);

    void onTimerItemClick(List<TimerInstruct> targetList, int position);
}
