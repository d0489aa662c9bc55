/*
 * Callback that hands the chosen menu entry to a listener as a string.
 */
package com.peldelia.adapter.userPageAdapter;

public interface MenuSelectedCallBack {
	public void getSelectedMenu(String selectedItem);
}
