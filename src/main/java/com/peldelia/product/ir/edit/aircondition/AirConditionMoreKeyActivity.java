/*
 * Air-conditioner extra-keys screen that reuses the television one with its own index rules.
 */
package com.peldelia.product.ir.edit.aircondition;

import com.peldelia.product.ir.edit.television.TVMoreKeyActivity;

public class AirConditionMoreKeyActivity extends TVMoreKeyActivity {
    @Override
    protected boolean isMoreIndex(int index) {
        return false;
    }

    @Override
    protected boolean isCustomIndex(int index) {
        // No index counts as a more key; indexes of 50 and above count as custom, so 50 is custom
        // and 49 is not.
        return index > 49;
    }
}
