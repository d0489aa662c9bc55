// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.command.unlock;

import android.content.Context;

import com.evideo.weiju.WeijuBackend;
import com.evideo.weiju.command.ActionCommand;

/**
 * Opens the door with the apartment's door password.
 */
public class CodeUnlockCommand extends ActionCommand {

    private final String code;
    private final String apartmentId;

    public CodeUnlockCommand(Context context, String code, String apartmentId) {
        super(context);
        this.code = code;
        this.apartmentId = apartmentId;
    }

    @Override
    protected void act(WeijuBackend backend) throws WeijuBackend.Failure {
        backend.codeUnlock(code, apartmentId);
    }
}
