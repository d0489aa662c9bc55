/*
 * Inherits every behaviour of IRCodeLib_SetAirConditionerActivity unchanged and declares no
 * members.
 */
package com.peldelia.modulesmart.ircodelib.ui.eidt;

import com.peldelia.modulesmart.ircodelib.ui.set_condition.IRCodeLib_SetAirConditionerActivity;

public class IRCodeLib_AirConditionerEditActivity extends IRCodeLib_SetAirConditionerActivity {
}
