/*
 * Inherits all behaviour of IRCodeLib_SetProjectorActivity unchanged and declares no members.
 */
package com.peldelia.modulesmart.ircodelib.ui.eidt;

import com.peldelia.modulesmart.ircodelib.ui.set_condition.IRCodeLib_SetProjectorActivity;

public class IRCodeLib_ProjectorEditActivity extends IRCodeLib_SetProjectorActivity {
}
