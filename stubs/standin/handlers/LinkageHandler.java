// Part of the stand-in for the home gateway: linkage_mgmt (linkages with their conditions, results and time window).
package standin.handlers;

/** linkage_mgmt: linkage_query, linkage_add, linkage_edit (also id + state only: enable/disable), linkage_del. */
public class LinkageHandler extends SmartHandler {
    public LinkageHandler() {
        super("linkage");
    }
}
