// Stand-in for the cloud-drive REST server, used to run and test the app on this machine.
// Before a copy or move: whether every item inside the chosen ones grants the asked permissions
// (item/check_children_items_permissions).
package com.cybezo.stubserver;

import com.cybezo.stubserver.StubServer.Req;
import com.cybezo.stubserver.Store.Item;
import com.cybezo.stubserver.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class ItemChecks {

    /** Answers the check, or returns null when the route is not this one. */
    static JsonObject dispatch(Store s, Api api, Req r, User u, String route) {
        if (!"item/check_children_items_permissions".equals(route)) return null;
        boolean all = true;
        for (String typed : r.list("item_typed_ids")) {
            for (Item x : s.subtree(api.typed(u, typed, false))) {
                if (x.inTrash) continue;
                JsonArray granted = s.canAccess(u, x) ? api.itemJson(x).getAsJsonArray("permissions") : new JsonArray();
                for (String p : r.list("permissions")) if (!granted.contains(new JsonPrimitive(p))) all = false;
            }
        }
        JsonObject o = Api.ok();
        o.addProperty("has_permission", all);
        return o;
    }
}
