/*
 * Pairs a gateway version with a coordinator version; each stays null until its setter is called.
 * IHardVersionListener hands an instance of this holder to its callback.
 */
package com.fentezo.baselib.functionmodule.version.beans;

public class HardVersion {
    private GwVersion gwVersion;
    private CoordinatorVersion coordinatorVersion;

    public GwVersion getGwVersion() {
        return gwVersion;
    }

    public void setGwVersion(GwVersion gwVersion) {
        this.gwVersion = gwVersion;
    }

    public CoordinatorVersion getCoordinatorVersion() {
        return coordinatorVersion;
    }

    public void setCoordinatorVersion(CoordinatorVersion coordinatorVersion) {
        this.coordinatorVersion = coordinatorVersion;
    }
}
