/*
 * Adds to ISmartBase a check for whether the device supports linkage results.
 */
package com.fentezo.baselib.smart;

public interface ILinResultSupport extends ISmartBase {
    boolean isSupportLinkageResult();
}
