/*
 * Holds one scene's sort position: a scene id paired with a sortId, plus an autoId, with no logic
 * beyond getters and setters.
 */
package com.fentezo.baselib.beans;

/**自定义场景id,排序id的实体*/
public class SceneSort {
    /**
     * Boxed Long so it can be null when no value has been assigned.
     */
    private  Long autoId;
    private int sceneId;
    private int sortId;

    public SceneSort(Long autoId, int sceneId, int sortId) {
        this.autoId = autoId;
        this.sceneId = sceneId;
        this.sortId = sortId;
    }

    public SceneSort() {
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }
}
