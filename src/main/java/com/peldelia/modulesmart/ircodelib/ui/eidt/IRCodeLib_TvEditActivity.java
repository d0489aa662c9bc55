/*
 * Inherits all behaviour of IRCodeLib_SetTvActivity and adds no members.
 */
package com.peldelia.modulesmart.ircodelib.ui.eidt;

import com.peldelia.modulesmart.ircodelib.ui.set_condition.IRCodeLib_SetTvActivity;

public class IRCodeLib_TvEditActivity extends IRCodeLib_SetTvActivity {
}
