// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.command;

import android.content.Context;

import com.evideo.weiju.WeijuBackend;
import com.evideo.weiju.callback.CommandCallback;
import com.evideo.weiju.info.CommandError;

/**
 * A command that answers success or failure through a CommandCallback.
 */
public abstract class ActionCommand extends Command {

    private volatile CommandCallback callback;

    protected ActionCommand(Context context) {
        super(context);
    }

    public void setCallback(CommandCallback callback) {
        this.callback = callback;
    }

    protected abstract void act(WeijuBackend backend) throws WeijuBackend.Failure;

    @Override
    public final Runnable run(WeijuBackend backend) {
        final CommandCallback cb = callback;
        try {
            act(backend);
            return cb == null ? null : (Runnable) cb::onSuccess;
        } catch (WeijuBackend.Failure failure) {
            final CommandError error = failure.error;
            return cb == null ? null : () -> cb.onFailure(error);
        }
    }
}
