package com.peldelia.product.smart_panel.bean;

/**
 * One relay of a smart panel as shown on the edit screen.
 * <p>
 * id is the relay's zero-based position; type is 0 (unset or driven by a key), 1 (switch) or
 * 2 (curtain, relays paired); linkSwitchId is the position of the paired relay or -1; linkKeyId is
 * the id of the key that drives this relay or -1; enabled is true while the relay is free to be
 * configured; set is true when the relay is configured on its own (not through a key).
 */
public class SwitchBean {

    private int id;
    private int type;
    private String name;
    private int linkSwitchId = -1;
    private int linkKeyId = -1;
    private boolean enabled = true;
    private boolean set;

    /**
     * A relay without pairing and without key, free to be configured.
     */
    public SwitchBean(int id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public SwitchBean(int id, int type, String name, int linkSwitchId, int linkKeyId, boolean enabled) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.linkSwitchId = linkSwitchId;
        this.linkKeyId = linkKeyId;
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

    public int getLinkSwitchId() {
        return linkSwitchId;
    }

    public void setLinkSwitchId(int linkSwitchId) {
        this.linkSwitchId = linkSwitchId;
    }

    public int getLinkKeyId() {
        return linkKeyId;
    }

    public void setLinkKeyId(int linkKeyId) {
        this.linkKeyId = linkKeyId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSet() {
        return set;
    }

    public void setSet(boolean set) {
        this.set = set;
    }
}
