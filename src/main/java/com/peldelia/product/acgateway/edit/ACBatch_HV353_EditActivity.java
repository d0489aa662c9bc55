/*
 * Reuses the trinity-panel 359 edit screen unchanged under this name.
 */
package com.peldelia.product.acgateway.edit;

import com.peldelia.product.trinity_panel.ui.TrinityPanel359EditActivity;

public class ACBatch_HV353_EditActivity extends TrinityPanel359EditActivity{

}
