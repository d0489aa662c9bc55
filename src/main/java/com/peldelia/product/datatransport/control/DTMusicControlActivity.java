/*
 * Reuses the music edit screen for control by turning editing off and waiting for a report on.
 */
package com.peldelia.product.datatransport.control;

import com.peldelia.product.datatransport.edit.music.DTMusicEditActivity;

public class DTMusicControlActivity extends DTMusicEditActivity {

    @Override
    protected boolean enableEdit() {
        return false;
    }

    @Override
    protected boolean waitReport() {
        return true;
    }
}
