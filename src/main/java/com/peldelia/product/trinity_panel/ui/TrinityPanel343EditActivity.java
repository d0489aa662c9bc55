/*
 * Uses its parent's edit page unchanged; it adds no members.
 */
package com.peldelia.product.trinity_panel.ui;

public class TrinityPanel343EditActivity extends TrinityPanel359EditActivity {
}
