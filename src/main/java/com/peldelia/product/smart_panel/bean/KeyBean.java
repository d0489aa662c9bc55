package com.peldelia.product.smart_panel.bean;

/**
 * One key of a smart panel as shown on the edit screen.
 * <p>
 * id is the key's zero-based position; type is the key function (0 unset, 1 light, 2 light
 * remote, 3 scene, 4 curtain, 5 curtain remote); linkKeyId is the position of the paired key
 * (curtain keys come in pairs) or -1; switchId is the position of the relay the key drives or -1;
 * enabled is true while the key is still free to be configured.
 */
public class KeyBean {

    private int id;
    private int type;
    private String name;
    private int linkKeyId = -1;
    private int switchId = -1;
    private boolean enabled = true;

    /**
     * A key without pairing and without relay, free to be configured.
     */
    public KeyBean(int id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public KeyBean(int id, int type, String name, int linkKeyId, int switchId, boolean enabled) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.linkKeyId = linkKeyId;
        this.switchId = switchId;
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLinkKeyId() {
        return linkKeyId;
    }

    public void setLinkKeyId(int linkKeyId) {
        this.linkKeyId = linkKeyId;
    }

    public int getSwitchId() {
        return switchId;
    }

    public void setSwitchId(int switchId) {
        this.switchId = switchId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
