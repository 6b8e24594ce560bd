// Stand-in for the cloud-drive REST server, used to run and test the app on this machine.
// Share links (process type 2): create, update/close, the owner's list and detail, and the
// receiver's view of a link with its access, expiry and password rules, and what the link's token opens.
package com.cybezo.stubserver;

import com.cybezo.stubserver.StubServer.ApiError;
import com.cybezo.stubserver.StubServer.Req;
import com.cybezo.stubserver.Store.Item;
import com.cybezo.stubserver.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps share links in memory, keyed by a random hex token, and answers the share-link routes
 * through dispatch. create and update both pass the request through applySettings. info gives a
 * receiver the link; a refusal comes inside the answer under errors, with the item left out, and a
 * success hands out a verification code. opens later checks that token and code against a
 * request's headers. list and processInfo serve only the owner's links that are not closed, and
 * preview and download counts are always reported as zero.
 */
final class Shares {
    private static final int PAGE_SIZE = 20;

    static final class Link {
        long id, itemId, ownerId, created, modified, dueTime;
        int itemVersion;                       // 0 = follows the current version
        String unique, access, password, description = "", verificationCode;
        boolean passwordProtected, disableDownload, closed;
        int viewCount;
        final Set<Long> userIds = new LinkedHashSet<>();
    }

    private final Store s;
    private final Api api;
    private final Map<String, Link> byUnique = new LinkedHashMap<>();
    private long nextId = 20001;                  // apart from the other process kinds' ids

    Shares(Store s, Api api) { this.s = s; this.api = api; }

    /** Answers a share-link route, or returns null when the route is not one of these. */
    JsonObject dispatch(Req r, User u, String route, String arg) {
        switch (route) {
            case "share_link/create": return create(r, u);
            case "share_link/update": return update(r, u, arg);
            case "share_link/info": return info(r, u, arg);
            case "process/get_list": return r.lng("type", 0) == 2 ? list(r, u) : null;
            case "process/get_info": return processInfo(r, u);
            default: return null;
        }
    }

    private static String access(String a) {
        if (a == null) throw new ApiError(400, "invalid_request_data", "access is missing");
        if ("open".equalsIgnoreCase(a)) a = "public";
        if (!a.equals("public") && !a.equals("company") && !a.equals("collaborators"))
            throw new ApiError(400, "invalid_request_data", "unknown access " + a);
        return a;
    }

    /** Password, download and expiry settings, as create and update both send them. */
    private void applySettings(Req r, Link l) {
        l.access = access(r.str("access"));
        l.disableDownload = r.bool("disable_download");
        l.dueTime = r.lng("due_time", 0);
        l.passwordProtected = r.bool("password_protected");
        if (l.passwordProtected) {
            String pw = r.str("password");
            if (pw == null || pw.isEmpty()) throw new ApiError(400, "user_input_validation_error", "a protected link needs a password");
            if (!pw.equals(l.password)) l.verificationCode = null;      // a new password ends earlier grants
            l.password = pw;
        } else {
            l.password = null;
            l.verificationCode = null;
        }
        Item it = s.items.get(l.itemId);
        l.itemVersion = r.has("current_version") && !r.bool("current_version") && it != null && !it.folder ? it.current().number : 0;
        if (r.has("description")) l.description = r.str("description");
        for (String id : r.list("invited_user_ids")) l.userIds.add(user(id).id);
        for (String id : r.list("add_user_ids")) l.userIds.add(user(id).id);
        for (String id : r.list("delete_user_ids")) l.userIds.remove(Api.num(id, -1));
        l.modified = Store.now();
    }

    private User user(String id) {
        User x = s.users.get(Api.num(id, -1));
        if (x == null) throw new ApiError(404, "user_not_found", "user " + id + " not found");
        return x;
    }

    private JsonObject create(Req r, User u) {
        Item it = api.typed(u, r.str("item_typed_id"), false);
        Link l = new Link();
        l.id = nextId++; l.itemId = it.id; l.ownerId = u.id; l.created = Store.now();
        do { l.unique = s.randomHex(8); } while (byUnique.containsKey(l.unique));
        applySettings(r, l);
        if ("collaborators".equals(l.access) && l.userIds.isEmpty())
            throw new ApiError(400, "invalid_request_data", "a link for colleagues needs at least one of them");
        byUnique.put(l.unique, l);
        JsonObject o = Api.ok();
        o.add("process", processJson(l, u));
        return o;
    }

    private Link owned(User u, String unique) {
        Link l = unique == null ? null : byUnique.get(unique);
        if (l == null || l.closed) throw new ApiError(404, "share_link_not_found", "share link " + unique + " not found");
        if (l.ownerId != u.id) throw new ApiError(403, "share_link_access_denied", "only the link's owner may change it");
        return l;
    }

    private JsonObject update(Req r, User u, String unique) {
        Link l = owned(u, unique);
        if (r.bool("closed")) {
            l.closed = true;
        } else {
            applySettings(r, l);
        }
        JsonObject o = Api.ok();
        o.add("process", processJson(l, u));
        return o;
    }

    /** A due time (seconds) holds through its day, as the app reads it: expired once that day has passed. */
    private boolean expired(Link l) {
        return l.dueTime > 0 && Instant.ofEpochSecond(l.dueTime).atZone(ZoneId.systemDefault()).toLocalDate().isBefore(LocalDate.now());
    }

    private JsonObject processJson(Link l, User viewer) {
        Item it = s.items.get(l.itemId);
        boolean owner = viewer != null && viewer.id == l.ownerId;
        JsonObject link = new JsonObject();
        link.addProperty("id", l.id);
        link.addProperty("created_at", l.created);
        link.addProperty("modified_at", l.modified);
        User o = s.users.get(l.ownerId);
        if (o != null) link.add("owner", api.userBrief(o));
        link.addProperty("unique_name", l.unique);
        link.addProperty("access", l.access);
        link.addProperty("disable_download", l.disableDownload);
        link.addProperty("due_time", l.dueTime);
        link.addProperty("password_protected", l.passwordProtected);
        if (owner && l.password != null) { link.addProperty("password", l.password); link.addProperty("password_is_plaintext", true); }
        link.addProperty("item_version", l.itemVersion);
        link.addProperty("view_count", l.viewCount);
        link.addProperty("preview_count", 0);
        link.addProperty("download_count_total", 0);
        if (it != null) link.add("item", api.itemJson(it));
        JsonObject p = new JsonObject();
        p.addProperty("id", l.id);
        p.addProperty("type", 2);
        p.addProperty("serial_number", String.format("S%06d", l.id));
        p.addProperty("created", l.created);
        if (o != null) p.add("user", api.userBrief(o));
        if (it != null) { p.add("item", api.itemJson(it)); p.addProperty("name", it.name); }
        p.addProperty("description", l.description);
        p.addProperty("expired", l.dueTime);
        p.addProperty("is_closed", l.closed);
        p.addProperty("is_expired", expired(l));
        p.addProperty("is_valid", !l.closed && !expired(l) && it != null && !s.effectivelyInTrash(it));
        p.add("share_link", link);
        return p;
    }

    /** The receiver's view; refusals that the screen shows come in-band, as the app reads them. */
    private JsonObject info(Req r, User u, String unique) {
        Link l = unique == null ? null : byUnique.get(unique);
        if (l == null) throw new ApiError(404, "share_link_not_found", "share link " + unique + " not found");
        JsonObject o = Api.ok();
        JsonObject p = processJson(l, u);
        boolean owner = u.id == l.ownerId;
        String error = null;
        if (l.closed || !p.get("is_valid").getAsBoolean() && !expired(l)) error = "share_link_not_found_or_deleted";
        else if (expired(l)) error = "share_link_expired";
        else if (!owner && "collaborators".equals(l.access) && !l.userIds.contains(u.id)) error = "share_link_access_denied";
        else if (!owner && l.passwordProtected) {
            String pw = r.str("password");
            if (pw == null) error = "share_link_password_required";
            else if (!pw.equals(l.password)) error = "share_link_invalid_password";
        }
        if (error != null) {
            // A refused receiver learns who shared, not what.
            p.remove("item"); p.remove("name"); p.getAsJsonObject("share_link").remove("item");
            JsonObject e = new JsonObject();
            e.addProperty("error", error);
            e.addProperty("message", error.replace('_', ' '));
            o.add("errors", e);
            o.add("process", p);
            return o;
        }
        Item it = s.items.get(l.itemId);
        if (!owner) l.viewCount++;
        // The code proves that this link's rules were passed; the app sends it back with the token.
        if (l.verificationCode == null) l.verificationCode = s.randomHex(8);
        p.getAsJsonObject("share_link").addProperty("share_link_verification_code", l.verificationCode);
        p.getAsJsonObject("share_link").addProperty("view_count", l.viewCount);
        o.add("process", p);
        o.addProperty("can_save", !owner && !l.disableDownload);
        o.addProperty("item_is_accessible_without_shared", s.canAccess(u, it));
        return o;
    }

    /**
     * Whether the request's Share-Link-Token and Share-Link-Verification-Code (as share_link/info
     * handed it out) open the item, the link's item or one below it, to u; save asks to copy it.
     */
    boolean opens(Req r, User u, Item it, boolean save) {
        Link l = byUnique.get(String.valueOf(r.header("Share-Link-Token")));
        Item shared = l == null ? null : s.items.get(l.itemId);
        if (shared == null || l.closed || expired(l) || s.effectivelyInTrash(it) || !s.isAncestorOrSelf(shared, it)) return false;
        if (l.verificationCode == null || !l.verificationCode.equals(r.header("Share-Link-Verification-Code"))) return false;
        if ("collaborators".equals(l.access) && !l.userIds.contains(u.id)) return false;
        return !save || !l.disableDownload;
    }

    private JsonObject list(Req r, User u) {
        Item it = r.has("typed_id") ? api.typed(u, r.str("typed_id"), false) : null;
        List<Link> mine = new ArrayList<>();
        for (Link l : byUnique.values())
            if (l.ownerId == u.id && !l.closed && (it == null || l.itemId == it.id)) mine.add(0, l);   // newest first
        int pages = Math.max(1, (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = (int) Math.max(1, r.lng("page_number", 1));
        int from = Math.min(mine.size(), (page - 1) * PAGE_SIZE);
        JsonArray a = new JsonArray();
        for (Link l : mine.subList(from, Math.min(mine.size(), from + PAGE_SIZE))) a.add(processJson(l, u));
        JsonObject o = Api.ok();
        o.add("processes", a);
        o.addProperty("page_count", pages);
        o.addProperty("page_number", page);
        return o;
    }

    /** A share process of the viewer's by id; other ids are left to the other process kinds. */
    private JsonObject processInfo(Req r, User u) {
        long id = r.lng("id", -1);
        for (Link l : byUnique.values()) {
            if (l.id != id || l.closed) continue;
            if (l.ownerId != u.id) throw new ApiError(403, "share_link_access_denied", "not the owner of share " + id);
            JsonObject o = Api.ok();
            o.add("process", processJson(l, u));
            return o;
        }
        return null;
    }
}
