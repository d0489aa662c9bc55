package com.peldelia.modulesmart.scene.beans;

/**
 * One choice in the scene icon list: the icon id stored with the scene (its pictureId) and the
 * drawable shown for it.
 */
public class SceneIcon {

    private int iconId;
    private int drawableId;

    public SceneIcon(int iconId, int drawableId) {
        this.iconId = iconId;
        this.drawableId = drawableId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
