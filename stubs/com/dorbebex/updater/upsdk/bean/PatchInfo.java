// Stand-in for the app update SDK (com.dorbebex.updater.upsdk), not served by any registry: only the members the app calls.
package com.dorbebex.updater.upsdk.bean;

/** A patch (difference) package of an update: its size in bytes. */
public class PatchInfo implements Cloneable {
    private long patchSize;

    public void setPatchSize(long patchSize) {
        this.patchSize = patchSize;
    }

    @Override
    public PatchInfo clone() {
        try {
            return (PatchInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
