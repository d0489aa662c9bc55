/*
 * Reuses the warmer edit screen as a control-only screen by returning false from enableEdit and
 * isInStudy.
 */
package com.peldelia.product.ir.control;

import com.peldelia.product.ir.edit.warmer.IRWarmerEditActivity;

public class IRWarmerControlActivity extends IRWarmerEditActivity {
    @Override
    protected boolean enableEdit() {
        return false;
    }

    @Override
    protected boolean isInStudy() {
        return false;
    }
}
