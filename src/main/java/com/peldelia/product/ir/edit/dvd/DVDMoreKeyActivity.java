/*
 * Restricts the television more-keys screen to DVD indices: 19 to 23 inclusive are more keys, and
 * any index above 35 is custom.
 */
package com.peldelia.product.ir.edit.dvd;

import com.peldelia.product.ir.edit.television.TVMoreKeyActivity;

public class DVDMoreKeyActivity extends TVMoreKeyActivity {
    @Override
    protected boolean isMoreIndex(int index) {
        return index >= 19 && index <= 23;
    }

    @Override
    protected boolean isCustomIndex(int index) {
        return index > 35;
    }

}
