/*
 * Reuses the DVD edit screen as a control-only screen by returning false from enableEdit and
 * isInStudy.
 */
package com.peldelia.product.ir.control;

import com.peldelia.product.ir.edit.dvd.IRDvdEditActivity;

public class IRDVDControlActivity extends IRDvdEditActivity {

    @Override
    protected boolean enableEdit() {
        return false;
    }

    @Override
    protected boolean isInStudy() {
        return false;
    }
}
