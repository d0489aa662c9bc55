/*
 * Inherits all behaviour of IRCodeLib_SetIPTVActivity and adds no members.
 */
package com.peldelia.modulesmart.ircodelib.ui.eidt;

import com.peldelia.modulesmart.ircodelib.ui.set_condition.IRCodeLib_SetIPTVActivity;

public class IRCodeLib_IPTVEditActivity extends IRCodeLib_SetIPTVActivity {
}
