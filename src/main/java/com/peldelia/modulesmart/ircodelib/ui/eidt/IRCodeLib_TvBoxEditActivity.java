/*
 * Inherits all behaviour of IRCodeLib_SetTvBoxActivity and declares no members.
 */
package com.peldelia.modulesmart.ircodelib.ui.eidt;

import com.peldelia.modulesmart.ircodelib.ui.set_condition.IRCodeLib_SetTvBoxActivity;

public class IRCodeLib_TvBoxEditActivity extends IRCodeLib_SetTvBoxActivity {
}
