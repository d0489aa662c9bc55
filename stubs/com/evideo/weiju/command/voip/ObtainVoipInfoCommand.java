// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.command.voip;

import android.content.Context;

import com.evideo.weiju.WeijuBackend;
import com.evideo.weiju.command.InfoCommand;
import com.evideo.weiju.info.voip.VoipInfo;

/**
 * The account's VoIP login.
 */
public class ObtainVoipInfoCommand extends InfoCommand<VoipInfo> {


    public ObtainVoipInfoCommand(Context context) {
        super(context);
    }

    @Override
    protected VoipInfo query(WeijuBackend backend) throws WeijuBackend.Failure {
        return backend.voipInfo();
    }
}
