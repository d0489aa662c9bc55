// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.info;

/**
 * Why a command failed: status is the service's error code (see WeijuManage for the codes the
 * stand-in uses), message a readable text.
 */
public class CommandError extends Info {
    private final int status;
    private final String message;

    public CommandError(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "CommandError{" + status + ", " + message + "}";
    }
}
