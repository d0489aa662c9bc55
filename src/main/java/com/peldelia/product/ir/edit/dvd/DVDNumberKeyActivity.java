/*
 * Restricts the television number-key screen to DVD indices 24 to 35 inclusive, which is twelve
 * keys.
 */
package com.peldelia.product.ir.edit.dvd;

import com.peldelia.product.ir.edit.television.TVNumberKeyActivity;

public class DVDNumberKeyActivity extends TVNumberKeyActivity {
    @Override
    protected boolean isNumberIndex(int index) {
        return index>=24&&index<=35;
    }

}
