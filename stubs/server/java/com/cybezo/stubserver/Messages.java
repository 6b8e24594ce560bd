// Stand-in for the cloud-drive REST server, used to run and test the app on this machine.
// The message centre: each user's messages (comment, share_link, collab, review, follow,
// process_collection), seeded from data.json's "messages"; listing by type, unread counts, marking
// read, deleting, a collab message's invitation and a follow message's item (child_messages_list; Collabs
// adds the invitee's message on invite), review messages (Reviews adds them), and the message search, whose hits
// wrap the matched words in <matchedKeywords>.
package com.cybezo.stubserver;

import com.cybezo.stubserver.StubServer.Req;
import com.cybezo.stubserver.Store.Item;
import com.cybezo.stubserver.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class Messages {
    static final class Msg {
        long id, userId, modifiedAt; int unread; boolean includeCurrentUser;
        String type, typedId, content; JsonObject recent, additional;
    }

    private static final String TAG = "<matchedKeywords>", END = "</matchedKeywords>";

    private final Store s;
    private final Api api;
    final List<Msg> list = new ArrayList<>();

    Messages(Store s, Api api) {
        this.s = s; this.api = api;
        long t = Store.now();
        for (JsonElement e : s.messageData) {
            JsonObject o = e.getAsJsonObject();
            Msg m = new Msg();
            m.id = o.get("id").getAsLong(); m.userId = o.get("user_id").getAsLong(); m.type = o.get("type").getAsString();
            m.typedId = o.has("object_typed_id") ? o.get("object_typed_id").getAsString() : null;
            m.unread = o.has("unread_count") ? o.get("unread_count").getAsInt() : 0;
            m.modifiedAt = t - (o.has("age_seconds") ? o.get("age_seconds").getAsLong() : 0);
            m.content = o.has("message_content") ? o.get("message_content").getAsString() : "";
            m.includeCurrentUser = o.has("include_current_user") && o.get("include_current_user").getAsBoolean();
            m.recent = o.has("most_recent_message") ? o.getAsJsonObject("most_recent_message") : new JsonObject();
            String at = "collab".equals(m.type) ? "created" : "follow".equals(m.type) ? "last_feed_created" : null;   // the invitation's or last feed's time
            if (at != null && !m.recent.has(at)) m.recent.addProperty(at, m.modifiedAt);
            m.additional = o.has("additional_info") ? o.getAsJsonObject("additional_info") : null;
            list.add(m);
            s.nextMiscId = Math.max(s.nextMiscId, m.id + 1);
        }
    }

    /** Answers a message route, or returns null when the route is not one of these. */
    JsonObject dispatch(Req r, User u, String route) {
        switch (route) {
            case "message/get_list": return list(r, u);
            case "message/mark_read": return markRead(r, u);
            case "message/child_messages_mark_read": return markRead(r, u);
            case "message/delete": return delete(r, u);
            case "message/search": return search(r, u);
            case "message/child_messages_list": return children(r, u);
            default: return null;
        }
    }

    /** The invitee's collab message for a new invitation, of the seeded collab messages' shape. */
    void collabInvited(long collabId, long userId, Item f, User inviter, String note) {
        Msg m = new Msg();
        m.id = s.nextMiscId++; m.userId = userId; m.type = "collab"; m.typedId = "collab_" + collabId; m.unread = 1;
        m.modifiedAt = Store.now(); m.content = inviter.name + " invited you to collaborate on " + f.name;
        m.recent = new JsonObject();
        m.recent.addProperty("id", s.nextMiscId++);
        m.recent.addProperty("accepted", 0);
        m.recent.addProperty("has_read", 0);
        m.recent.addProperty("item_typed_id", "folder_" + f.id);
        m.recent.addProperty("item_name", f.name);
        m.recent.addProperty("is_external_folder", false);
        m.recent.addProperty("collab_type", "user");
        m.recent.addProperty("sender_name", inviter.name);
        m.recent.addProperty("invitation_message", note);
        m.recent.addProperty("created", m.modifiedAt);
        list.add(m);
    }

    /**
     * A new comment's messages: to the file's owner and to each user @mentioned by name, but not to
     * its author; one comment message per file and user, whose latest comment is the new one.
     * Returns the mentioned users who can't see the file, who are told nothing.
     */
    JsonArray commented(Store.Comment c, Item f, User author) {
        Set<User> to = new LinkedHashSet<>();
        JsonArray filtered = new JsonArray();
        User owner = s.users.get(f.ownerId);
        if (owner != null) to.add(owner);
        for (User x : s.users.values()) {
            if (c.content == null || !c.content.contains("@" + x.name)) continue;
            if (s.canAccess(x, f)) to.add(x); else filtered.add(api.userBrief(x));
        }
        to.remove(author);
        for (User x : to) {
            Msg m = messageOf(x.id, "comment", f.typedId());
            m.unread++; m.modifiedAt = Store.now(); m.content = author.name + " commented on " + f.name;
            m.recent = new JsonObject();
            m.recent.addProperty("id", c.id);
            m.recent.addProperty("item_name", f.name);
            m.recent.addProperty("user_full_name", author.name);
            m.recent.addProperty("content", c.content);
            m.recent.addProperty("is_voice", c.voice != null);
        }
        return filtered;
    }

    /**
     * A user's message of a review (one a review, review_<id>), of the seeded review message's
     * shape; its latest child is the newest event: source 1 invited, 6 passed, 7 not passed, 9
     * sent back, by the user who acted.
     */
    void reviewEvent(long userId, long reviewId, String name, long ownerId, User by, int source) {
        Msg m = messageOf(userId, "review", "review_" + reviewId);
        m.unread++;
        m.modifiedAt = Store.now();
        m.content = source == 1 ? by.name + " invited you to review " + name : source == 6 ? by.name + " approved " + name
                : source == 7 ? by.name + " did not approve " + name : by.name + " returned " + name;
        m.additional = new JsonObject();
        m.additional.addProperty("review_owner_id", ownerId);
        m.recent = new JsonObject();
        m.recent.addProperty("id", s.nextMiscId++);
        m.recent.addProperty("review_id", reviewId);
        m.recent.addProperty("review_name", name);
        m.recent.addProperty("source", source);
        m.recent.addProperty("reviewer_full_name", by.name);
        m.recent.addProperty("content", "");
        m.recent.addProperty("is_voice", false);
    }

    /** The user's message of this type about this thing, a new one when there is none yet. */
    private Msg messageOf(long userId, String type, String typedId) {
        for (Msg m : list) if (m.userId == userId && type.equals(m.type) && typedId.equals(m.typedId)) return m;
        Msg m = new Msg();
        m.id = s.nextMiscId++; m.userId = userId; m.type = type; m.typedId = typedId;
        list.add(m);
        return m;
    }

    void collabAccepted(long collabId) {
        for (Msg m : list) if ("collab".equals(m.type) && ("collab_" + collabId).equals(m.typedId)) m.recent.addProperty("accepted", 1);
    }

    /** A participant's message for a collection they are asked to upload to (source 1), of the seeded one's shape. */
    void collectionInvited(long processId, long userId, String processName, User originator) {
        Msg m = new Msg();
        m.id = s.nextMiscId++; m.userId = userId; m.type = "process_collection"; m.typedId = "process_collection_" + processId; m.unread = 1;
        m.modifiedAt = Store.now(); m.content = originator.name + " invited you to the collection " + processName;
        m.recent = new JsonObject();
        m.recent.addProperty("id", s.nextMiscId++);
        m.recent.addProperty("source", 1);
        m.recent.addProperty("process_name", processName);
        m.recent.addProperty("process_user_name", originator.name);
        m.recent.addProperty("actor_name", originator.name);
        list.add(m);
    }

    /** A collab message's invitations or a follow message's item: the stub keeps one, its latest. */
    private JsonObject children(Req r, User u) {
        long id = r.lng("message_id", -1);
        for (Msg m : list) if (m.userId == u.id && m.id == id && ("collab".equals(m.type) || "follow".equals(m.type) && followed(m) != null)) {
            JsonObject o = Api.ok();
            o.add("message", messageJson(m));
            JsonArray a = new JsonArray();
            a.add(recent(m));
            o.add("child_messages", a);
            o.addProperty("page_count", 1);
            o.addProperty("page_number", 1);
            o.addProperty("total_message_count", 1);
            return o;
        }
        throw new StubServer.ApiError(404, "message_not_found", "no collab or follow message " + id);
    }

    /** The total of the user's unread counts (the account's unread_message_count). */
    int unread(User u) {
        int n = 0;
        for (Msg m : list) if (m.userId == u.id) n += m.unread;
        return n;
    }

    private List<Msg> mine(User u, Set<String> types) {
        List<Msg> out = new ArrayList<>();
        for (Msg m : list) if (m.userId == u.id && (types.isEmpty() || types.contains(m.type)
                || ("process_collection".equals(m.type) || "process_collection_notice".equals(m.type)) && types.contains("process_collection"))) out.add(m);
        out.sort((a, b) -> Long.compare(b.modifiedAt, a.modifiedAt));
        return out;
    }

    private static Set<String> types(Req r, String key) { return new HashSet<>(r.list(key)); }

    private JsonObject messageJson(Msg m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("type", m.type);
        if (m.typedId != null) o.addProperty("object_typed_id", m.typedId);
        o.addProperty("unread_count", m.unread);
        o.addProperty("modified_at", m.modifiedAt);
        o.addProperty("message_content", m.content);
        o.addProperty("include_current_user", m.includeCurrentUser);
        if (m.additional != null) o.add("additional_info", m.additional);
        o.add("most_recent_message", recent(m));
        return o;
    }

    /** The latest child; a follow message carries its item as the server holds it now. */
    private JsonObject recent(Msg m) {
        JsonObject o = m.recent.deepCopy();
        if ("follow".equals(m.type) && m.typedId != null) {
            Item it = followed(m);
            if (it != null) o.add("item", api.itemJson(it));
        }
        return o;
    }

    private Item followed(Msg m) {
        int us = m.typedId.lastIndexOf('_');
        Item it = us < 0 ? null : s.items.get(Api.num(m.typedId.substring(us + 1), -1));
        User u = s.users.get(m.userId);
        return it != null && u != null && s.canAccess(u, it) && !s.effectivelyInTrash(it) ? it : null;
    }

    private JsonObject list(Req r, User u) {
        List<Msg> all = mine(u, types(r, "types"));
        all.removeIf(m -> "follow".equals(m.type) && followed(m) == null);
        int size = (int) Math.max(1, r.lng("messages_per_page", 50));
        long page = Math.max(1, r.lng("page_number", 1));
        int from = (int) Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
        JsonArray a = new JsonArray();
        for (Msg m : all.subList(from, to)) a.add(messageJson(m));
        JsonObject o = Api.ok();
        o.add("messages", a);
        o.addProperty("total_count", all.size());
        o.addProperty("page_number", page);
        o.addProperty("page_count", Math.max(1, (all.size() + size - 1) / size));
        o.addProperty("has_more", to < all.size());
        return o;
    }

    /**
     * messages:[ids] (or message_id) of this user, or mark_all_read, or child_message_ids:[ids] of
     * one type (a message's latest child, which the stub keeps as its only one); other users' ids
     * are left alone.
     */
    private JsonObject markRead(Req r, User u) {
        boolean all = r.bool("mark_all_read");
        Set<Long> ids = ids(r, "messages"), children = ids(r, "child_message_ids");
        if (r.has("message_id")) ids.add(r.lng("message_id", -1));
        for (Msg m : list) {
            boolean child = m.type.equals(r.str("type")) && m.recent.has("id") && children.contains(m.recent.get("id").getAsLong());
            if (m.userId != u.id || !(all || ids.contains(m.id) || child)) continue;
            m.unread = 0;
            if ("collab".equals(m.type)) m.recent.addProperty("has_read", 1);
        }
        return Api.ok();
    }

    private JsonObject delete(Req r, User u) {
        Set<Long> ids = ids(r, "messages");
        list.removeIf(m -> m.userId == u.id && ids.contains(m.id));
        return Api.ok();
    }

    private static Set<Long> ids(Req r, String key) {
        Set<Long> ids = new HashSet<>();
        for (String x : r.list(key)) {
            try { ids.add((long) Double.parseDouble(x)); } catch (NumberFormatException e) { throw new StubServer.ApiError(400, "invalid_request_data", "bad message id " + x); }
        }
        return ids;
    }

    // ---- search ----------------------------------------------------------------------------

    /** The text with the first case-insensitive hit of k wrapped in the match tags, or null when none. */
    private static String mark(String text, String k) {
        if (text == null || k.isEmpty()) return null;
        int at = text.toLowerCase(Locale.ROOT).indexOf(k);
        return at < 0 ? null : text.substring(0, at) + TAG + text.substring(at, at + k.length()) + END + text.substring(at + k.length());
    }

    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null; }

    /** Puts the marked text under key when it holds k, or the plain text when plain is set. */
    private static boolean put(JsonObject o, String key, String text, String k, boolean plain) {
        String m = mark(text, k);
        if (m != null) o.addProperty(key, m);
        else if (plain && text != null) o.addProperty(key, text);
        return m != null;
    }

    private JsonObject hit(Msg m, String k) {
        JsonObject rec = recent(m), o = new JsonObject();
        o.addProperty("type", m.type);
        o.addProperty("unread_count", m.unread);
        o.addProperty("modified_at", m.modifiedAt);
        o.add("most_recent_message", rec);
        boolean found;
        switch (m.type) {
            case "comment": {
                o.addProperty("id", m.id);
                o.addProperty("typed_item_id", m.typedId);
                found = put(o, "item_name", str(rec, "item_name"), k, true);
                String content = mark(str(rec, "content"), k), user = mark(str(rec, "user_full_name"), k);
                if (content != null || user != null) {
                    JsonObject reply = new JsonObject();
                    reply.addProperty("message_comment_content", content != null ? content : str(rec, "content"));
                    if (user != null) reply.addProperty("message_comment_user_public_name", user);
                    reply.addProperty("user_full_name", str(rec, "user_full_name"));
                    JsonArray replies = new JsonArray();
                    replies.add(reply);
                    o.add("message_comments", replies);
                    found = true;
                }
                return found ? o : null;
            }
            case "share_link":
                o.addProperty("message_id", m.id);
                o.addProperty("message_share_link_id", rec.has("id") ? rec.get("id").getAsLong() : 0);
                o.addProperty("message_share_link_typed_item_id", str(rec, "item_type") + "_" + (rec.has("item_id") ? rec.get("item_id").getAsLong() : 0));
                found = put(o, "message_share_link_item_name", str(rec, "item_name"), k, true);
                found |= put(o, "message_share_link_sender_name", str(rec, "sender_full_name"), k, true);
                found |= put(o, "message_share_link_description", m.content, k, true);
                return found ? o : null;
            case "collab":
                o.addProperty("message_id", m.id);
                o.addProperty("message_collab_id", m.typedId == null ? 0 : Api.num(m.typedId.substring(m.typedId.lastIndexOf('_') + 1), 0));
                o.addProperty("message_collab_index", rec.has("id") ? rec.get("id").getAsLong() : 0);
                found = put(o, "message_collab_item_name", str(rec, "item_name"), k, true);
                found |= put(o, "message_collab_sender_name", str(rec, "sender_name"), k, true);
                found |= put(o, "message_collab_group_name", str(rec, "group_name"), k, true);
                found |= put(o, "message_collab_invitation_message", str(rec, "invitation_message"), k, true);
                return found ? o : null;
            case "process_collection":
            case "process_collection_notice": {
                o.addProperty("id", m.id);
                JsonObject hint = new JsonObject();
                found = put(hint, "message_process_name_ik", str(rec, "process_name"), k, false);
                found |= put(hint, "message_process_user_name_ik", str(rec, "process_user_name"), k, false);
                o.add("message_process_collection", hint);
                return found ? o : null;
            }
            case "review": {
                o.addProperty("id", m.id);
                o.addProperty("review_id", rec.has("review_id") ? rec.get("review_id").getAsLong() : 0);
                JsonObject hint = new JsonObject();
                found = put(hint, "review_info_name", str(rec, "review_name"), k, false);
                found |= put(hint, "review_info_user_name_ik", str(rec, "reviewer_full_name"), k, false);
                o.add("message_review", hint);
                return found ? o : null;
            }
            default:
                return null;                                          // follow messages are not searchable
        }
    }

    private JsonObject search(Req r, User u) {
        String k = r.has("query_words") ? r.str("query_words").trim().toLowerCase(Locale.ROOT) : "";
        if (k.isEmpty()) throw new StubServer.ApiError(400, "user_input_validation_error", "query_words is empty");
        Set<String> types = types(r, "doc_search_types");
        types.retainAll(Arrays.asList("comment", "share_link", "collab", "review", "process_collection"));
        List<JsonObject> hits = new ArrayList<>();
        for (Msg m : mine(u, types)) { JsonObject h = hit(m, k); if (h != null) hits.add(h); }
        int size = 20;
        long page = Math.max(1, r.lng("page_number", 1));
        int from = (int) Math.min(hits.size(), (page - 1) * size), to = Math.min(hits.size(), from + size);
        JsonArray a = new JsonArray();
        for (JsonObject h : hits.subList(from, to)) a.add(h);
        JsonObject o = Api.ok();
        o.add("messages", a);
        o.addProperty("total_count", hits.size());
        o.addProperty("page_number", page);
        o.addProperty("has_more", to < hits.size());
        return o;
    }
}
