// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.command;

import android.content.Context;

import com.evideo.weiju.WeijuBackend;

/**
 * A request to the intercom service, run by WeijuManage.execute.
 */
public abstract class Command {

    protected final Context context;

    protected Command(Context context) {
        this.context = context;
    }

    /**
     * Runs the request on the worker thread and returns what is to be called on the main thread
     * (the callback with the answer), or null when there is nothing to call.
     */
    public abstract Runnable run(WeijuBackend backend);
}
