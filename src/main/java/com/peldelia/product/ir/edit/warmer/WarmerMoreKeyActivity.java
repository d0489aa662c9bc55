/*
 * TV more-key screen for the warmer: no index is a more index, and indices 18 and up are custom.
 */
package com.peldelia.product.ir.edit.warmer;

import com.peldelia.product.ir.edit.television.TVMoreKeyActivity;

public class WarmerMoreKeyActivity extends TVMoreKeyActivity {
    @Override
    protected boolean isMoreIndex(int index) {
        return false;
    }

    @Override
    protected boolean isCustomIndex(int index) {
        return index > 17;
    }
}
