// Part of the stand-in for the cloud server and home gateway: what one module's handler implements.
package standin.handlers;

import standin.Request;

/** Serves one msg_class. Runs while holding the State lock. */
public interface Handler {
    /**
     * Answers r (r.ok / r.fail / r.okPart ...). Returns false when msg_name is not known, so the
     * server gives its default answer (status 0 + end 1 for *_query, otherwise "unsupported").
     */
    boolean handle(Request r);
}
