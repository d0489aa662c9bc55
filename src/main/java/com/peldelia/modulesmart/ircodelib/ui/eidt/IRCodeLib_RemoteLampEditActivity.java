/*
 * Inherits all behaviour of IRCodeLib_SetRemoteLampActivity unchanged and declares no members.
 */
package com.peldelia.modulesmart.ircodelib.ui.eidt;

import com.peldelia.modulesmart.ircodelib.ui.set_condition.IRCodeLib_SetRemoteLampActivity;

public class IRCodeLib_RemoteLampEditActivity extends IRCodeLib_SetRemoteLampActivity {
}
