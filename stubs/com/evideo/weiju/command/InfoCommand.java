// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.command;

import android.content.Context;

import com.evideo.weiju.WeijuBackend;
import com.evideo.weiju.callback.InfoCallback;
import com.evideo.weiju.info.CommandError;

/**
 * A command that answers with data of type T through an InfoCallback.
 */
public abstract class InfoCommand<T> extends Command {

    private volatile InfoCallback<T> callback;

    protected InfoCommand(Context context) {
        super(context);
    }

    public void setCallback(InfoCallback<T> callback) {
        this.callback = callback;
    }

    protected abstract T query(WeijuBackend backend) throws WeijuBackend.Failure;

    @Override
    public final Runnable run(WeijuBackend backend) {
        final InfoCallback<T> cb = callback;
        if (cb == null) {
            try {
                query(backend);
            } catch (WeijuBackend.Failure ignored) {
            }
            return null;
        }
        try {
            final T result = query(backend);
            return () -> cb.onSuccess(result);
        } catch (WeijuBackend.Failure failure) {
            final CommandError error = failure.error;
            return () -> cb.onFailure(error);
        }
    }
}
