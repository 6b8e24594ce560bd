// Stand-in for the cloud-drive REST server, used to run and test the app on this machine.
// Items' feeds: what was done to files and folders (create, upload, update, rename, copy, move,
// delete, comment), by whom and where, listed per item (v2 item/get_feeds_list). The items of
// data.json start with their create/upload entry; later entries are noted after each successful call.
package com.cybezo.stubserver;

import com.cybezo.stubserver.StubServer.Req;
import com.cybezo.stubserver.Store.Item;
import com.cybezo.stubserver.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Feeds {
    static final int PAGE = 20;

    /** targets: the items acted on; where: the folder it happened in (0: a space's root). */
    static final class Entry { long id, at, actorId, where, versionId; String action; List<Long> targets = new ArrayList<>(); }

    private final Store s;
    private final Api api;
    private final List<Entry> log = new ArrayList<>();

    Feeds(Store s, Api api) {
        this.s = s; this.api = api;
        List<Item> seeded = new ArrayList<>(s.items.values());
        seeded.sort((a, b) -> Long.compare(a.createdAt, b.createdAt));
        for (Item it : seeded) add(it.folder ? "create" : "upload", it.ownerId, it.parentId, it.createdAt, 0, it.id);
    }

    private Entry add(String action, long actorId, long where, long at, long versionId, long... targets) {
        Entry e = new Entry();
        e.id = log.size() + 1; e.action = action; e.actorId = actorId; e.where = where; e.at = at; e.versionId = versionId;
        for (long t : targets) e.targets.add(t);
        log.add(e);
        return e;
    }

    /** Notes what a call that succeeded did to items; rest is the path after /api/vN. */
    void record(Req r, String rest, Object out) {
        if (!(out instanceof JsonObject) || api.viewer == null) return;
        JsonObject o = (JsonObject) out;
        String[] seg = rest.replaceAll("^/+|/+$", "").split("/");
        String route = seg.length >= 2 ? seg[0] + "/" + seg[1] : seg[0];
        long actor = api.viewer.id, now = Store.now();
        switch (route) {
            case "folder/create": note("create", actor, now, 0, id(o)); break;
            case "file/upload": {
                Item f = s.items.get(id(o));
                if (f != null) note(f.versions.size() > 1 ? "update" : "upload", actor, now, f.current().id, f.id);
                break;
            }
            case "file/update": case "folder/update": if (r.has("name")) note("rename", actor, now, 0, id(o)); break;
            case "item/copy": case "item/move": {
                List<Long> ids = new ArrayList<>();
                for (JsonElement e : o.getAsJsonArray("files_and_folders")) ids.add(e.getAsJsonObject().get("id").getAsLong());
                Entry e = add(route.substring(5), actor, id(o.getAsJsonObject("new_parent")), now, 0);
                e.targets.addAll(ids);
                break;
            }
            case "item/delete": {
                Entry e = null;
                for (String t : r.list("items")) {
                    Item it = s.items.get(Api.num(t.substring(t.lastIndexOf('_') + 1), -1));
                    if (it == null) continue;
                    if (e == null) e = add("delete", actor, it.parentId, now, 0);
                    e.targets.add(it.id);
                }
                break;
            }
            case "comment/create": if (o.has("item_id")) note("comment", actor, now, 0, o.get("item_id").getAsLong()); break;
            default: break;
        }
    }

    private void note(String action, long actor, long at, long versionId, long itemId) {
        Item it = s.items.get(itemId);
        if (it != null) add(action, actor, it.parentId, at, versionId, itemId);
    }

    private static long id(JsonObject o) { return o != null && o.has("id") ? o.get("id").getAsLong() : 0; }

    JsonObject dispatch(Req r, User u, String route, String arg) {
        if (!"item/get_feeds_list".equals(route)) return null;
        Item item = api.typed(u, r.str("type_id"), false);
        List<String> actions = r.list("actions");
        long before = r.lng("time_start", 0);
        JsonArray feeds = new JsonArray();
        long cursor = 0;
        for (int i = log.size() - 1; i >= 0 && feeds.size() < PAGE; i--) {
            Entry e = log.get(i);
            if ((before > 0 && e.id >= before) || (!actions.isEmpty() && !actions.contains(e.action))) continue;
            if (!e.targets.contains(item.id) && !(item.folder && e.where == item.id)) continue;
            JsonObject f = json(e);
            if (f == null) continue;
            feeds.add(f);
            cursor = e.id;
        }
        JsonObject o = Api.ok();
        o.add("feeds", feeds);
        o.addProperty("time_start", cursor);   // the next page's cursor: the last entry's id
        return o;
    }

    private JsonObject json(Entry e) {
        JsonArray targets = new JsonArray();
        for (long id : e.targets) {
            Item it = s.items.get(id);
            if (it == null) continue;
            JsonObject t = new JsonObject();
            t.add("item", api.itemJson(it));
            if (e.versionId > 0) t.addProperty("new_version_id", e.versionId);
            targets.add(t);
        }
        if (targets.size() == 0) return null;
        JsonObject f = new JsonObject();
        f.addProperty("id", e.id);
        f.addProperty("action", e.action);
        f.addProperty("created_at", e.at);
        JsonArray actors = new JsonArray();
        User actor = s.users.get(e.actorId);
        if (actor != null) actors.add(api.userBrief(actor));
        f.add("actors", actors);
        f.add("targets", targets);
        JsonArray objects = new JsonArray();
        Item where = s.items.get(e.where);
        if (where != null) { JsonObject w = new JsonObject(); w.add("item", api.itemJson(where)); objects.add(w); }
        f.add("objects", objects);
        return f;
    }
}
