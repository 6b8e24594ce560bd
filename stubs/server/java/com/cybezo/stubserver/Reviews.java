// Stand-in for the cloud-drive REST server, used to run and test the app on this machine.
// Reviews (process type 3): starting a review of files with review steps, the steps' reviewers
// agreeing, rejecting or sending back, resubmitting, closing, visitors and the review's feed;
// the review messages of the reviewers a step invites and of the owner when a step ends, and the
// reviews that data.json starts ("reviews", each at its first review step).
package com.cybezo.stubserver;

import com.cybezo.stubserver.StubServer.ApiError;
import com.cybezo.stubserver.StubServer.Req;
import com.cybezo.stubserver.Store.Item;
import com.cybezo.stubserver.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Reviews {
    /** Longest review name the server takes. */
    static final int MAX_NAME = 100;
    /** Step kinds (ReviewNodeType's codes) and actions (ReviewAction's codes). */
    static final int COMMIT = 1, SINGLE = 2, MULTIPLE = 3;
    static final int UNTREATED = 0, PASS = 1, REJECT = 2, BACK = 3;
    /** Feed actions, as the app's feed rows read them. */
    static final int F_START = 1, F_VISITORS = 2, F_CLOSE = 3, F_RECOMMIT = 4, F_AGREE = 5, F_REJECT = 6, F_BACK = 7;

    static final class Def { long id; int type, sort; List<Long> users = new ArrayList<>(); }
    /** A started step: the reviewers' actions (user id to action, absent while untreated). */
    static final class Node {
        long id; Def def; int action = -1; boolean complete; Node returnTo;
        Map<Long, Integer> acts = new LinkedHashMap<>(); Map<Long, Long> finished = new LinkedHashMap<>();
    }
    static final class FileRef { long reviewItemId, fileId; int version; }
    static final class Feed { long id, userId, at; int action; String comment; Def target; List<Long> added, removed; }
    static final class Remark { long id, userId, at; String text; }
    static final class Review {
        long processId, reviewId, ownerId, created; String name, description; boolean closed;
        List<FileRef> files = new ArrayList<>(), committed = new ArrayList<>(); List<Def> defs = new ArrayList<>(); List<Node> started = new ArrayList<>();
        List<Long> visitors = new ArrayList<>(); List<Feed> feeds = new ArrayList<>(); List<Remark> remarks = new ArrayList<>();
        Node current() { return started.get(started.size() - 1); }
    }

    private final Store s;
    private final Api api;
    private final Messages messages;
    private final List<Review> reviews = new ArrayList<>();
    private long nextId = 5000;

    Reviews(Store s, Api api, Messages messages) {
        this.s = s; this.api = api; this.messages = messages;
        long t = Store.now();
        for (JsonElement e : s.reviewData) {
            JsonObject o = e.getAsJsonObject();
            Review rv = new Review();
            rv.processId = o.get("process_id").getAsLong(); rv.reviewId = o.get("review_id").getAsLong();
            rv.ownerId = o.get("owner_id").getAsLong(); rv.name = o.get("name").getAsString(); rv.description = "";
            rv.created = t - (o.has("age_seconds") ? o.get("age_seconds").getAsLong() : 0);
            for (JsonElement id : o.getAsJsonArray("file_ids")) {
                FileRef ref = new FileRef();
                ref.reviewItemId = nextId++; ref.fileId = id.getAsLong(); ref.version = s.items.get(ref.fileId).current().number;
                rv.files.add(ref);
            }
            rv.committed.addAll(rv.files);
            for (JsonElement step : o.getAsJsonArray("steps")) {
                Def d = new Def();
                d.id = nextId++; d.type = step.getAsJsonObject().get("type").getAsInt();
                for (JsonElement id : step.getAsJsonObject().getAsJsonArray("user_ids")) d.users.add(id.getAsLong());
                rv.defs.add(d);
            }
            begin(rv, user(rv.ownerId));                          // its messages are data.json's
        }
    }

    /** Answers a review route, or returns null when the route is not one of these. */
    JsonObject dispatch(Req r, User u, String route, String arg) {
        switch (route) {
            case "process/get_list": return r.lng("type", 0) == 3 ? list(r, u) : null;
            case "process/get_info": return r.has("review_id") ? info(u, find(r.lng("review_id", -1))) : null;
            case "process/update_actor": return r.lng("source", 0) == 4 ? visitors(r, u) : null;
            case "review/start": return start(r, u);
            case "review/submit": return submit(r, u);
            case "review/close": return close(u, find(r.lng("review_id", -1)));
            case "review/get_feed_list": return feeds(r, u);
            case "review/get_item_list": return items(u, find(r.lng("review_id", -1)));
            case "review/get_item_archived": return archived(u, find(r.lng("review_id", -1)), r.lng("review_item_id", -1));
            case "review/info": return bundle(u, find(Api.num(arg, -1)));
            case "review/comment_list": return comments(u, find(Api.num(arg, -1)));
            case "review_comment/create": return comment(r, u);
            case "review_comment/delete": return deleteComment(u, Api.num(arg, -1));
            default: return null;
        }
    }

    // ---- starting and acting -------------------------------------------------------------------

    private JsonObject start(Req r, User u) {
        Review rv = new Review();
        rv.processId = nextId++; rv.reviewId = nextId++; rv.ownerId = u.id; rv.created = Store.now();
        describe(rv, r, u, true);
        begin(rv, u);
        invited(rv, u);
        return Api.ok();
    }

    /** Puts the owner's commit step before the review's steps, numbers them and starts the review. */
    private void begin(Review rv, User owner) {
        Def commit = new Def();
        commit.id = nextId++; commit.type = COMMIT; commit.users.add(owner.id);
        rv.defs.add(0, commit);
        for (int i = 0; i < rv.defs.size(); i++) rv.defs.get(i).sort = i + 1;
        reviews.add(rv);
        commit(rv, owner, F_START);
    }

    /** Name, description, files, steps and visitors of a new or resubmitted review. */
    private void describe(Review rv, Req r, User u, boolean isNew) {
        String name = r.str("name");
        if (isNew && (name == null || name.trim().isEmpty())) throw new ApiError(400, "user_input_validation_error", "name is empty");
        if (name != null && name.length() > MAX_NAME) throw new ApiError(400, "review_name_too_long", "a review name has at most " + MAX_NAME + " characters");
        if (name != null) rv.name = name;
        if (r.has("description")) rv.description = r.str("description");
        JsonArray versions = array(r, "item_versions");
        if (versions != null) {
            List<FileRef> files = new ArrayList<>();
            for (JsonElement e : versions) {
                JsonObject v = e.getAsJsonObject();
                Item f = api.typed(u, "file_" + v.get("item_id").getAsLong(), false);
                FileRef ref = new FileRef();
                ref.reviewItemId = nextId++; ref.fileId = f.id;
                int wanted = v.has("version") ? v.get("version").getAsInt() : -1;
                ref.version = wanted > 0 && wanted <= f.versions.size() ? wanted : f.current().number;
                files.add(ref);
            }
            rv.files = files;
            rv.committed.addAll(files);
        }
        if (rv.files.isEmpty()) throw new ApiError(400, "user_input_validation_error", "no file to review");
        JsonArray tasks = array(r, "tasks");
        if (tasks != null) {
            List<Def> defs = new ArrayList<>();
            for (JsonElement e : tasks) {
                JsonObject t = e.getAsJsonObject();
                Def d = new Def();
                d.id = nextId++; d.type = t.get("type").getAsInt();
                for (JsonElement id : t.getAsJsonArray("user_ids")) d.users.add(user(id.getAsLong()).id);
                if (d.users.isEmpty() || (d.type != SINGLE && d.type != MULTIPLE)) throw new ApiError(400, "user_input_validation_error", "a review step needs its reviewers");
                defs.add(d);
            }
            if (!rv.defs.isEmpty()) defs.add(0, rv.defs.get(0));
            rv.defs = defs;
        }
        if (rv.defs.size() < (isNew ? 1 : 2)) throw new ApiError(400, "user_input_validation_error", "no review step");
        if (r.has("visitor_ids")) {
            rv.visitors = new ArrayList<>();
            for (String id : r.list("visitor_ids")) rv.visitors.add(user(Long.parseLong(id)).id);
        }
    }

    /** The owner's commit step, done, and the first review step started. */
    private void commit(Review rv, User u, int feedAction) {
        Node c = new Node();
        c.id = nextId++; c.def = rv.defs.get(0); c.action = PASS; c.complete = true;
        c.acts.put(u.id, PASS); c.finished.put(u.id, Store.now());
        rv.started.add(c);
        feed(rv, u, feedAction, null, null);
        startStep(rv, rv.defs.get(1));
    }

    /** The review messages (source 1) of the reviewers of the step that has just started. */
    private void invited(Review rv, User by) {
        for (long x : rv.current().def.users) messages.reviewEvent(x, rv.reviewId, rv.name, rv.ownerId, by, 1);
    }

    /** The owner's review message when a step ends: source 6 passed, 7 not passed, 9 sent back. */
    private void ended(Review rv, User by, int source) {
        messages.reviewEvent(rv.ownerId, rv.reviewId, rv.name, rv.ownerId, by, source);
    }

    private void startStep(Review rv, Def d) {
        Node n = new Node();
        n.id = nextId++; n.def = d;
        rv.started.add(n);
    }

    private JsonObject submit(Req r, User u) {
        long id = r.lng("review_id", -1);
        Review rv = find(id);
        if (rv.closed) throw new ApiError(400, "action_validation_error", "the review is closed");
        Node n = rv.current();
        int action = (int) r.lng("action", -1);
        if (n.def.type == COMMIT || id == rv.reviewId) {          // the owner resubmits after a send-back
            if (rv.ownerId != u.id) throw new ApiError(403, "action_permission_denied", "only the owner resubmits a review");
            if (n.def.type != COMMIT) throw new ApiError(400, "action_validation_error", "the review is not waiting for a resubmission");
            rv.started.remove(n);
            describe(rv, r, u, false);
            commit(rv, u, F_RECOMMIT);
            invited(rv, u);
            return Api.ok();
        }
        if (n.id != id) throw new ApiError(400, "action_validation_error", "this review step is over");
        if (!n.def.users.contains(u.id) || n.acts.containsKey(u.id)) throw new ApiError(403, "action_permission_denied", "not a reviewer of this step");
        n.acts.put(u.id, action); n.finished.put(u.id, Store.now());
        switch (action) {
            case PASS:
                feed(rv, u, F_AGREE, r.str("comment"), null);
                boolean all = true;
                for (long x : n.def.users) all &= Integer.valueOf(PASS).equals(n.acts.get(x));
                if (n.def.type == SINGLE || all) {
                    n.action = PASS; n.complete = true;
                    int next = rv.defs.indexOf(n.def) + 1;
                    if (next < rv.defs.size()) { startStep(rv, rv.defs.get(next)); invited(rv, u); }
                    ended(rv, u, 6);
                }
                break;
            case REJECT:
                feed(rv, u, F_REJECT, r.str("comment"), null);
                n.action = REJECT; n.complete = true;
                ended(rv, u, 7);
                break;
            case BACK:
                Def target = null;
                for (Def d : rv.defs) if (d.id == r.lng("target_definition_id", -1)) target = d;
                if (target == null || rv.defs.indexOf(target) >= rv.defs.indexOf(n.def)) throw new ApiError(400, "action_validation_error", "no earlier step to send the review back to");
                feed(rv, u, F_BACK, r.str("comment"), target);
                n.action = BACK; n.complete = true;
                startStep(rv, target);
                n.returnTo = rv.current();
                if (target.type != COMMIT) invited(rv, u);
                ended(rv, u, 9);
                break;
            default:
                n.acts.remove(u.id); n.finished.remove(u.id);
                throw new ApiError(400, "bad_api_query_param", "unknown review action " + action);
        }
        return Api.ok();
    }

    private JsonObject close(User u, Review rv) {
        if (rv.ownerId != u.id) throw new ApiError(403, "action_permission_denied", "only the owner closes a review");
        if (rv.closed) throw new ApiError(400, "action_validation_error", "the review is closed already");
        rv.closed = true;
        feed(rv, u, F_CLOSE, null, null);
        return Api.ok();
    }

    private JsonObject visitors(Req r, User u) {
        Review rv = find(r.lng("id", -1));
        if (rv.ownerId != u.id) throw new ApiError(403, "action_permission_denied", "only the owner edits the visitors");
        List<Long> now = new ArrayList<>();
        for (String id : r.list("user_ids")) now.add(user(Long.parseLong(id)).id);
        Feed f = feed(rv, u, F_VISITORS, null, null);
        f.added = new ArrayList<>(now); f.added.removeAll(rv.visitors);
        f.removed = new ArrayList<>(rv.visitors); f.removed.removeAll(now);
        rv.visitors = now;
        return Api.ok();
    }

    private Feed feed(Review rv, User u, int action, String comment, Def target) {
        Feed f = new Feed();
        f.id = nextId++; f.userId = u.id; f.at = Store.now(); f.action = action; f.comment = comment; f.target = target;
        rv.feeds.add(f);
        return f;
    }

    // ---- reading ---------------------------------------------------------------------------------

    private JsonObject list(Req r, User u) {
        Item it = api.typed(u, r.str("typed_id"), false);
        List<Review> mine = new ArrayList<>();
        for (Review rv : reviews) {
            if (!sees(rv, u)) continue;
            for (FileRef f : rv.files) if (f.fileId == it.id || (it.folder && s.isAncestorOrSelf(it, s.items.get(f.fileId)))) { mine.add(0, rv); break; }
        }
        JsonObject o = Api.ok();
        JsonArray a = new JsonArray();
        for (Review rv : Api.onePage(r, mine, 20, o)) a.add(processJson(rv));
        o.add("processes", a);
        return o;
    }

    private JsonObject info(User u, Review rv) {
        if (!sees(rv, u)) throw new ApiError(403, "resource_access_denied", "not a member of this review");
        JsonObject o = Api.ok();
        o.add("process", processJson(rv));
        return o;
    }

    private JsonObject feeds(Req r, User u) {
        Review rv = find(r.lng("review_id", -1));
        if (!sees(rv, u)) throw new ApiError(403, "resource_access_denied", "not a member of this review");
        List<Feed> all = new ArrayList<>(rv.feeds);
        java.util.Collections.reverse(all);
        JsonObject page = Api.ok();
        JsonArray a = new JsonArray();
        for (Feed f : Api.onePage(r, all, 20, page)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", f.id); o.addProperty("action", f.action); o.addProperty("created_at", f.at);
            o.add("user", api.userBrief(s.users.get(f.userId)));
            if (f.comment != null) o.addProperty("name", f.comment);
            if (f.action == F_START || f.action == F_RECOMMIT) {
                JsonObject ri = new JsonObject();
                ri.addProperty("name", rv.name); ri.addProperty("description", rv.description);
                ri.add("items", fileList(rv.files)); ri.addProperty("definition_update", f.action == F_RECOMMIT);
                o.add("review_info", ri);
            }
            if (f.target != null) o.add("target_info", defJson(f.target));
            if (f.action == F_VISITORS) {
                JsonObject vi = new JsonObject();
                vi.add("add_visitors", users(f.added)); vi.add("delete_visitors", users(f.removed));
                o.add("visitor_info", vi);
            }
            a.add(o);
        }
        page.add("feeds", a);
        return page;
    }

    private JsonObject items(User u, Review rv) {
        if (!sees(rv, u)) throw new ApiError(403, "resource_access_denied", "not a member of this review");
        JsonObject o = Api.ok();
        o.add("items", fileList(rv.files));
        return o;
    }

    /** Every version committed to the review of the file that a review item holds, newest first. */
    private JsonObject archived(User u, Review rv, long reviewItemId) {
        if (!sees(rv, u)) throw new ApiError(403, "resource_access_denied", "not a member of this review");
        FileRef item = null;
        for (FileRef f : rv.committed) if (f.reviewItemId == reviewItemId) item = f;
        if (item == null) throw new ApiError(404, "resource_not_found", "review item " + reviewItemId + " not found");
        List<FileRef> versions = new ArrayList<>();
        for (FileRef f : rv.committed) if (f.fileId == item.fileId) versions.add(0, f);
        JsonObject o = Api.ok();
        o.add("items", fileList(versions));
        return o;
    }

    // ---- comments on a review ----------------------------------------------------------------------

    private JsonObject comment(Req r, User u) {
        if (r.bool("is_voice") || !r.files.isEmpty()) throw new ApiError(400, "commend_invalid_voice_data", "voice comments are not supported by the stub server");
        Review rv = find(r.lng("review_id", -1));
        if (!sees(rv, u)) throw new ApiError(403, "resource_access_denied", "not a member of this review");
        String text = r.str("content");
        if (text == null || text.trim().isEmpty()) throw new ApiError(400, "user_input_validation_error", "content is empty");
        Remark m = new Remark();
        m.id = nextId++; m.userId = u.id; m.at = Store.now(); m.text = text;
        rv.remarks.add(m);
        JsonObject o = remarkJson(m);
        o.addProperty("success", true);
        o.add("filtered_out_message_receivers", new JsonArray());
        o.add("filtered_out_message_groups", new JsonArray());
        return o;
    }

    private JsonObject comments(User u, Review rv) {
        if (!sees(rv, u)) throw new ApiError(403, "resource_access_denied", "not a member of this review");
        JsonArray a = new JsonArray();
        for (Remark m : rv.remarks) a.add(remarkJson(m));
        JsonObject o = Api.ok();
        o.add("review_comments", a);
        return o;
    }

    private JsonObject deleteComment(User u, long id) {
        for (Review rv : reviews) for (Remark m : rv.remarks) {
            if (m.id != id) continue;
            if (m.userId != u.id) throw new ApiError(403, "action_permission_denied", "only the author can delete a comment");
            rv.remarks.remove(m);
            return Api.ok();
        }
        throw new ApiError(404, "resource_not_found", "comment " + id + " not found");
    }

    /** The review as the older comment screen shows it (ReviewInfoBundle). */
    private JsonObject bundle(User u, Review rv) {
        if (!sees(rv, u)) throw new ApiError(403, "resource_access_denied", "not a member of this review");
        JsonObject o = Api.ok();
        o.addProperty("id", rv.reviewId); o.addProperty("name", rv.name);
        o.add("inviter", api.userBrief(s.users.get(rv.ownerId)));
        List<Long> all = new ArrayList<>();
        for (Def d : rv.defs) if (d.type != COMMIT) for (long x : d.users) if (!all.contains(x)) all.add(x);
        o.add("reviewers", users(all));
        Node cur = rv.current();
        boolean passed = cur.complete && cur.action == PASS && rv.defs.indexOf(cur.def) == rv.defs.size() - 1;
        o.addProperty("is_complete", rv.closed || passed || (cur.complete && cur.action == REJECT));
        o.addProperty("is_expired", false); o.addProperty("due_time", 0);
        return o;
    }

    private JsonObject remarkJson(Remark m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id); o.addProperty("content", m.text); o.addProperty("created_at", m.at);
        o.addProperty("item_type", "review"); o.addProperty("is_voice", false);
        o.add("user", api.userBrief(s.users.get(m.userId)));
        return o;
    }

    // ---- JSON ------------------------------------------------------------------------------------

    private JsonObject processJson(Review rv) {
        JsonObject o = new JsonObject();
        o.addProperty("id", rv.processId); o.addProperty("type", 3);
        o.addProperty("serial_number", String.valueOf(rv.processId));
        o.add("user", api.userBrief(s.users.get(rv.ownerId)));
        o.addProperty("name", rv.name); o.addProperty("description", rv.description);
        o.addProperty("created", rv.created);
        o.addProperty("is_closed", rv.closed); o.addProperty("is_expired", false); o.addProperty("is_valid", true);
        Item first = s.items.get(rv.files.get(0).fileId);
        if (first != null) o.add("item", api.itemJson(first));
        JsonObject review = new JsonObject();
        review.addProperty("id", rv.reviewId);
        JsonArray history = new JsonArray();
        for (Node n : rv.started) history.add(nodeJson(n));
        Node cur = rv.current();
        if (cur.complete && cur.action == PASS) {                 // what has not started yet
            for (int i = rv.defs.indexOf(cur.def) + 1; i < rv.defs.size(); i++) history.add(defJson(rv.defs.get(i)));
        }
        review.add("process_definition_history", history);
        review.add("recent_review_info", nodeJson(cur));
        o.add("review", review);
        o.add("visitors", users(rv.visitors));
        return o;
    }

    private JsonObject defJson(Def d) {
        JsonObject o = new JsonObject();
        o.addProperty("type", d.type); o.addProperty("definition_id", d.id); o.addProperty("definition_sort", d.sort);
        o.add("users", users(d.users));
        return o;
    }

    private JsonObject nodeJson(Node n) {
        JsonObject o = defJson(n.def);
        o.remove("users");
        o.addProperty("id", n.id); o.addProperty("action", n.action); o.addProperty("is_complete", n.complete);
        JsonArray actors = new JsonArray();
        for (long uid : n.def.users) {
            JsonObject a = new JsonObject();
            a.addProperty("id", n.id * 100 + actors.size());
            a.add("user", api.userBrief(s.users.get(uid)));
            Integer act = n.acts.get(uid);
            a.addProperty("action", act == null ? -1 : act);
            a.addProperty("is_complete", act != null);
            a.addProperty("finished", n.finished.containsKey(uid) ? n.finished.get(uid) : 0);
            actors.add(a);
        }
        o.add("review_users", actors);
        if (n.returnTo != null) {
            JsonObject back = defJson(n.returnTo.def);
            back.remove("users");
            back.addProperty("id", n.returnTo.id);
            o.add("return_review_info", back);
        }
        return o;
    }

    private JsonArray fileList(List<FileRef> files) {
        JsonArray a = new JsonArray();
        for (FileRef f : files) {
            Item it = s.items.get(f.fileId);
            if (it == null) continue;
            JsonObject o = api.itemJson(it);
            o.addProperty("id", f.reviewItemId); o.addProperty("source_item_id", f.fileId); o.addProperty("review_item_id", f.reviewItemId);
            o.addProperty("version", f.version);
            Store.Version v = it.versions.get(Math.max(0, Math.min(it.versions.size(), f.version) - 1));
            o.addProperty("file_version_key", v.key); o.addProperty("size", v.size); o.addProperty("version_time", v.modifiedAt);
            a.add(o);
        }
        return a;
    }

    private JsonArray users(List<Long> ids) {
        JsonArray a = new JsonArray();
        if (ids != null) for (long id : ids) if (s.users.containsKey(id)) a.add(api.userBrief(s.users.get(id)));
        return a;
    }

    // ---- lookups -----------------------------------------------------------------------------------

    /** A review by its process id, its review id or the id of one of its started steps. */
    private Review find(long id) {
        for (Review rv : reviews) {
            if (rv.processId == id || rv.reviewId == id) return rv;
            for (Node n : rv.started) if (n.id == id) return rv;
        }
        throw new ApiError(404, "resource_not_found", "review " + id + " not found");
    }

    private boolean sees(Review rv, User u) {
        if (rv.ownerId == u.id || rv.visitors.contains(u.id)) return true;
        for (Def d : rv.defs) if (d.users.contains(u.id)) return true;
        return false;
    }

    private User user(long id) {
        User x = s.users.get(id);
        if (x == null) throw new ApiError(404, "user_not_found", "user " + id + " not found");
        return x;
    }

    private static JsonArray array(Req r, String k) {
        JsonElement e = r.params.get(k);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonArray()) return e.getAsJsonArray();
        return JsonParser.parseString(e.getAsString()).getAsJsonArray();
    }
}
