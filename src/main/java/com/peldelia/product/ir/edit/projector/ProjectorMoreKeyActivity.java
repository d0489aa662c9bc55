/*
 * Projector variant of the more-keys list: indices 17 to 30 are fixed extra keys, and any index
 * above 30 is an editable custom key.
 */
package com.peldelia.product.ir.edit.projector;

import com.peldelia.product.ir.edit.television.TVMoreKeyActivity;

public class ProjectorMoreKeyActivity extends TVMoreKeyActivity {

    @Override
    protected boolean isMoreIndex(int cmdIndex) {
        return cmdIndex >= 17 && cmdIndex <= 30;
    }

    @Override
    protected boolean isCustomIndex(int cmdIndex) {
        return cmdIndex > 30;
    }

}
