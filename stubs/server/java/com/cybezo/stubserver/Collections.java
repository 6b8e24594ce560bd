// Stand-in for the cloud-drive REST server, used to run and test the app on this machine.
// Collections (process type 1): collecting files from colleagues into a folder until a deadline.
// Participants upload into the folder through the collection (presign with from_process_id),
// then submit the uploaded files; the folder's owner sees who submitted what. Each participant named
// gets a collection message; data.json's "collections" are there from the start.
package com.cybezo.stubserver;

import com.cybezo.stubserver.StubServer.ApiError;
import com.cybezo.stubserver.StubServer.Req;
import com.cybezo.stubserver.Store.Item;
import com.cybezo.stubserver.Store.Ticket;
import com.cybezo.stubserver.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class Collections {
    static final int MAX_NAME = 100;

    static final class Submission { long id, fileId, at; }
    static final class Actor { long id, userId; List<Submission> items = new ArrayList<>(); List<Long> uploaded = new ArrayList<>(); }
    static final class Collection {
        long id, ownerId, folderId, created, expired; String code, name, description = ""; boolean anonymous, closed;
        List<Actor> actors = new ArrayList<>();
        boolean expired() { return expired > 0 && expired <= Store.now(); }
    }

    private final Store s;
    private final Api api;
    private final Messages messages;
    private final List<Collection> list = new ArrayList<>();
    private long nextId = 8000;

    Collections(Store s, Api api, Messages messages) {
        this.s = s; this.api = api; this.messages = messages;
        for (JsonElement e : s.collectionData) {
            JsonObject o = e.getAsJsonObject();
            Collection c = new Collection();
            c.id = o.get("id").getAsLong(); c.ownerId = o.get("owner_id").getAsLong(); c.folderId = o.get("folder_id").getAsLong();
            c.name = o.get("name").getAsString(); c.created = Store.now(); c.code = s.randomHex(6);
            for (JsonElement id : o.getAsJsonArray("participant_ids")) addActor(c, id.getAsLong());
            list.add(c);
        }
    }

    /** Answers a collection route, or returns null when the route is not one of these. */
    JsonObject dispatch(Req r, User u, String route, String arg) {
        switch (route) {
            case "process/get_list": return r.lng("type", 0) == 1 ? list(r, u) : null;
            case "process/get_info": return info(u, find(r.lng("id", -1)));
            case "process/add": return add(r, u);
            case "process/update": return update(r, u);
            case "process/get_actor_list": return actors(u, find(r.lng("process_id", -1)));
            case "process/get_actor_item_list": return actorItems(r, u);
            case "process/delete_actor": return deleteActors(r, u);
            case "process/presign_upload": return presign(r, u);
            case "process/collection_upload": return upload(r, u, arg);
            case "process/collection_submit": return submit(r, u);
            default: return null;
        }
    }

    // ---- the originator ------------------------------------------------------------------------

    private JsonObject add(Req r, User u) {
        if (r.lng("type", 1) != 1) throw new ApiError(400, "bad_api_query_param", "only collections (type 1) are served");
        Item folder = api.typed(u, r.str("typed_id"), false);
        if (!folder.folder) throw new ApiError(400, "user_input_validation_error", "files are collected into a folder");
        Collection c = new Collection();
        c.id = nextId++; c.ownerId = u.id; c.folderId = folder.id; c.created = Store.now(); c.code = s.randomHex(6);
        c.anonymous = r.bool("is_anonymous");
        settle(c, r, true);
        if (!c.anonymous) {
            for (long id : ids(r, "invited_user_ids")) addActor(c, user(id).id);
            for (long id : ids(r, "group_ids")) for (User x : groupMembers(id)) addActor(c, x.id);
            if (c.actors.isEmpty()) throw new ApiError(400, "user_input_validation_error", "a collection from named colleagues needs at least one of them");
        }
        list.add(c);
        for (Actor a : c.actors) invited(c, a);
        JsonObject o = Api.ok();
        o.add("process", json(c));
        return o;
    }

    /** Name, description and deadline, checked. */
    private void settle(Collection c, Req r, boolean isNew) {
        String name = r.str("name");
        if (isNew && (name == null || name.trim().isEmpty())) throw new ApiError(400, "user_input_validation_error", "name is empty");
        if (name != null && name.trim().length() > MAX_NAME) throw new ApiError(400, "user_input_validation_error", "a collection name has at most " + MAX_NAME + " characters");
        if (name != null) c.name = name.trim();
        if (r.params.containsKey("description")) c.description = r.has("description") ? r.str("description") : "";
        if (r.params.containsKey("expired")) {
            long expired = r.lng("expired", 0);
            if (expired > 0 && expired <= Store.now()) throw new ApiError(400, "action_validation_error", "the deadline has passed already");
            c.expired = Math.max(0, expired);
        }
    }

    private JsonObject update(Req r, User u) {
        Collection c = find(r.lng("id", -1));
        if (c.ownerId != u.id) throw new ApiError(403, "action_permission_denied", "only the originator changes a collection");
        JsonObject o = Api.ok();
        if (r.bool("closed") && r.params.size() <= 2) {     // closing only
            c.closed = true;
            return o;
        }
        settle(c, r, false);
        if (r.params.containsKey("closed")) c.closed = r.bool("closed");
        JsonArray added = new JsonArray(), removed = new JsonArray();
        for (long id : ids(r, "added_user_ids")) { Actor a = addActor(c, user(id).id); if (a != null) added.add(invited(c, a)); }
        for (long id : ids(r, "added_group_ids")) for (User x : groupMembers(id)) { Actor a = addActor(c, x.id); if (a != null) added.add(invited(c, a)); }
        for (long id : ids(r, "deleted_user_ids")) {
            Actor a = actorOf(c, id);
            if (a != null) { c.actors.remove(a); removed.add(actorJson(a)); }
        }
        o.add("process", json(c));
        o.add("add_actors", added);
        o.add("delete_actors", removed);
        return o;
    }

    private JsonObject deleteActors(Req r, User u) {
        Collection c = find(r.lng("process_id", -1));
        List<Long> ids = ids(r, "process_actor_ids");
        for (Actor a : new ArrayList<>(c.actors)) {
            if (!ids.contains(a.id)) continue;
            if (c.ownerId != u.id && a.userId != u.id) throw new ApiError(403, "action_permission_denied", "only the originator removes others");
            c.actors.remove(a);
        }
        return Api.ok();
    }

    // ---- reading ---------------------------------------------------------------------------------

    private JsonObject list(Req r, User u) {
        Item folder = api.typed(u, r.str("typed_id"), false);
        List<Collection> mine = new ArrayList<>();
        for (Collection c : list) if (c.folderId == folder.id) mine.add(0, c);
        JsonObject o = Api.ok();
        JsonArray a = new JsonArray();
        for (Collection c : Api.onePage(r, mine, 20, o)) a.add(json(c));
        o.add("processes", a);
        return o;
    }

    private JsonObject info(User u, Collection c) {
        checkSees(c, u);
        JsonObject o = Api.ok();
        o.add("process", json(c));
        return o;
    }

    private JsonObject actors(User u, Collection c) {
        checkSees(c, u);
        JsonArray done = new JsonArray(), waiting = new JsonArray();
        for (Actor a : c.actors) (a.items.isEmpty() ? waiting : done).add(actorJson(a));
        JsonObject o = Api.ok();
        o.add("process_actors_finished", done);
        o.add("process_actors_unfinished", waiting);
        return o;
    }

    /** The originator gets the actors asked for (all without ids); a participant gets their own entry. */
    private JsonObject actorItems(Req r, User u) {
        Collection c = find(r.lng("process_id", -1));
        checkSees(c, u);
        List<Actor> out = new ArrayList<>();
        if (c.ownerId == u.id) {
            List<Long> ids = ids(r, "process_actor_ids");
            for (Actor a : c.actors) if (ids.isEmpty() || ids.contains(a.id)) out.add(a);
        } else {
            out.add(c.anonymous ? addOrGet(c, u.id) : actorOf(c, u.id));
        }
        JsonArray a = new JsonArray();
        for (Actor x : out) {
            JsonObject o = actorJson(x);
            JsonArray items = new JsonArray();
            for (Submission sub : x.items) {
                Item f = s.items.get(sub.fileId);
                if (f == null) continue;
                JsonObject i = new JsonObject();
                i.addProperty("id", sub.id); i.addProperty("created_at", sub.at);
                i.addProperty("item_id", f.id); i.addProperty("item_type", "file");
                i.add("item", fileJson(f));
                items.add(i);
            }
            o.add("process_items", items);
            a.add(o);
        }
        JsonObject o = Api.ok();
        o.add("process_actors", a);
        return o;
    }

    // ---- a participant's upload and submission ---------------------------------------------------

    private Collection open(long id, User u) {
        Collection c = find(id);
        checkSees(c, u);
        if (c.closed) throw new ApiError(400, "process_is_stopped", "The collection \"" + c.name + "\" has been closed by its originator");
        if (c.expired()) throw new ApiError(400, "process_is_stopped", "The collection \"" + c.name + "\" ended on "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(c.expired * 1000)) + "; it takes no more files");
        Item folder = s.items.get(c.folderId);
        if (folder == null || s.effectivelyInTrash(folder)) throw new ApiError(404, "process_invalid", "the folder of the collection is gone");
        return c;
    }

    private JsonObject presign(Req r, User u) {
        Collection c = open(r.lng("from_process_id", -1), u);
        Ticket t = new Ticket();
        t.kind = "collection"; t.userId = u.id; t.folderId = c.folderId; t.fileId = c.id;
        JsonObject o = Api.ok();
        o.addProperty("upload_url", r.base + "/api/v1/process/collection_upload/" + s.newTicket(t));
        return o;
    }

    /** The file goes into the collection's folder, owned like the folder; the participant is its updater. */
    private JsonObject upload(Req r, User u, String ticketId) {
        Ticket t = s.ticket(ticketId, "collection");
        if (t == null || t.userId != u.id) throw new ApiError(403, "exception_upload_access_denied", "unknown or expired upload url");
        Collection c = open(t.fileId, u);
        StubServer.Upload part = r.files.get("file");
        if (part == null && !r.files.isEmpty()) part = r.files.values().iterator().next();
        if (part == null) throw new ApiError(400, "upload_file_has_error", "no multipart part named file");
        String name = part.name.replace('\\', '/');
        name = name.substring(name.lastIndexOf('/') + 1).trim();
        if (name.isEmpty() || name.length() > 222 || name.matches(".*[/\\\\:*?\"<>|].*")) throw new ApiError(400, "user_input_validation_error", "invalid name " + name);
        Item folder = s.items.get(c.folderId);
        name = s.freeName(folder.id, folder.departmentId, folder.ownerId, name);
        Item f = s.create(false, name, folder.id, folder.departmentId, folder.ownerId);
        s.addVersion(f, part.data, u.id, Store.now());
        folder.modifiedAt = Store.now();
        s.tickets.remove(ticketId);
        addOrGet(c, u.id).uploaded.add(f.id);
        JsonObject o = fileJson(f);
        o.addProperty("success", true);
        return o;
    }

    private JsonObject submit(Req r, User u) {
        Collection c = open(r.lng("id", -1), u);
        Actor a = c.anonymous ? addOrGet(c, u.id) : actorOf(c, u.id);
        if (a == null) throw new ApiError(403, "action_permission_denied", "not a participant of this collection");
        List<Long> fileIds = ids(r, "file_ids");
        if (fileIds.isEmpty()) throw new ApiError(400, "user_input_validation_error", "no file to submit");
        for (long id : fileIds) if (!a.uploaded.contains(id)) throw new ApiError(404, "item_not_found", "file " + id + " was not uploaded to this collection");
        JsonArray items = new JsonArray();
        for (long id : fileIds) {
            a.uploaded.remove(id);
            Submission sub = new Submission();
            sub.id = nextId++; sub.fileId = id; sub.at = Store.now();
            a.items.add(sub);
            JsonObject i = new JsonObject();
            i.addProperty("id", sub.id); i.addProperty("created_at", sub.at);
            i.addProperty("item_id", id); i.addProperty("item_type", "file");
            i.add("item", fileJson(s.items.get(id)));
            items.add(i);
        }
        JsonObject o = Api.ok();
        o.add("process_items", items);
        return o;
    }

    // ---- JSON and lookups --------------------------------------------------------------------------

    private JsonObject json(Collection c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id); o.addProperty("type", 1); o.addProperty("code", c.code);
        o.addProperty("serial_number", String.valueOf(c.id));
        o.add("user", api.userBrief(s.users.get(c.ownerId)));
        o.addProperty("name", c.name); o.addProperty("description", c.description);
        o.addProperty("created", c.created); o.addProperty("expired", c.expired);
        o.addProperty("is_anonymous", c.anonymous); o.addProperty("is_closed", c.closed);
        o.addProperty("is_expired", c.expired());
        Item folder = s.items.get(c.folderId);
        o.addProperty("is_valid", folder != null && !s.effectivelyInTrash(folder));
        if (folder != null) o.add("item", api.itemJson(folder));
        JsonObject p = new JsonObject();
        int done = 0;
        for (Actor a : c.actors) if (!a.items.isEmpty()) done++;
        p.addProperty("finished_count", done); p.addProperty("total_count", c.actors.size());
        o.add("progress", p);
        return o;
    }

    /** Posts the participant's collection message (an invitation, which opens their page of it); the actor's JSON. */
    private JsonObject invited(Collection c, Actor a) {
        messages.collectionInvited(c.id, a.userId, c.name, s.users.get(c.ownerId));
        return actorJson(a);
    }

    private JsonObject actorJson(Actor a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.add("actor", api.userBrief(s.users.get(a.userId)));
        return o;
    }

    private JsonObject fileJson(Item f) {
        JsonObject o = api.itemJson(f);
        o.addProperty("type", "file");
        o.addProperty("is_deleted", s.effectivelyInTrash(f));
        return o;
    }

    private Actor actorOf(Collection c, long userId) {
        for (Actor a : c.actors) if (a.userId == userId) return a;
        return null;
    }

    /** Adds the user as a participant; null when they are one already. */
    private Actor addActor(Collection c, long userId) {
        if (userId == c.ownerId || actorOf(c, userId) != null) return null;
        Actor a = new Actor();
        a.id = nextId++; a.userId = userId;
        c.actors.add(a);
        return a;
    }

    private Actor addOrGet(Collection c, long userId) {
        Actor a = actorOf(c, userId);
        if (a != null) return a;
        a = new Actor();
        a.id = nextId++; a.userId = userId;
        c.actors.add(a);
        return a;
    }

    private void checkSees(Collection c, User u) {
        if (c.ownerId != u.id && !c.anonymous && actorOf(c, u.id) == null)
            throw new ApiError(403, "process_review_access_deny", "not a participant of this collection");
    }

    private Collection find(long id) {
        for (Collection c : list) if (c.id == id) return c;
        throw new ApiError(404, "process_invalid", "collection " + id + " not found");
    }

    private User user(long id) {
        User x = s.users.get(id);
        if (x == null) throw new ApiError(404, "user_not_found", "user " + id + " not found");
        return x;
    }

    /** An enterprise group's or a department's group's members (Store.groupMembers). */
    private List<User> groupMembers(long groupId) {
        List<User> out = s.groupMembers(groupId);
        if (out == null) throw new ApiError(404, "resource_not_found", "group " + groupId + " not found");
        return out;
    }

    private static List<Long> ids(Req r, String k) {
        List<Long> out = new ArrayList<>();
        for (String x : r.list(k)) {
            try { out.add((long) Double.parseDouble(x)); } catch (NumberFormatException e) { throw new ApiError(400, "bad_api_query_param", "not an id in " + k + ": " + x); }
        }
        return out;
    }
}
