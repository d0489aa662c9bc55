// Part of the stand-in for the home gateway: linkage_mgmt (linkages with their conditions, results and time window).
package standin.handlers;

/** linkage_mgmt: linkage_query, linkage_add, linkage_edit (also id + state only: enable/disable), linkage_del. */
public class LinkageHandler extends SmartHandler {
    public LinkageHandler() {
        super("linkage");
    }

    /** The older app requires a "timer" object in every linkage (LinkageQuery): {} when the linkage has none. */
    @Override
    com.google.gson.JsonObject listed(com.google.gson.JsonObject item) {
        if (!item.has("timer") || !item.get("timer").isJsonObject()) {
            item.add("timer", new com.google.gson.JsonObject());
        }
        return item;
    }
}
