/*
 * Edit screen for the two-in-one panel, reusing TrinityPanel359EditActivity unchanged.
 */
package com.peldelia.product.trinity_panel.ui;

public class TwoInOnePanelEditActivity extends TrinityPanel359EditActivity {

}
