/*
 * Reuses the television edit screen as a control-only screen by returning false from enableEdit
 * and isInStudy.
 */
package com.peldelia.product.ir.control;

import com.peldelia.product.ir.edit.television.IRTelevisionEditActivity;

public class IRTelevisionControlActivity extends IRTelevisionEditActivity {

    @Override
    protected boolean enableEdit() {
        return false;
    }

    @Override
    protected boolean isInStudy() {
        return false;
    }
}
