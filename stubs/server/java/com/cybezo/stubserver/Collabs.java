// Stand-in for the cloud-drive REST server, used to run and test the app on this machine.
// Folder collaboration inside the enterprise: invitations with a role, the collaborators of a
// folder, role changes, removal and quitting, and accepting an invitation; people outside it invited
// by address. data.json's "collabs" are invitations already sent at the start.
package com.cybezo.stubserver;

import com.cybezo.stubserver.StubServer.ApiError;
import com.cybezo.stubserver.StubServer.Req;
import com.cybezo.stubserver.Store.Item;
import com.cybezo.stubserver.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the stub server's folder collaborations in memory: colleagues invited to a folder with a
 * role, outsiders invited by address, and acceptance of invitations. The constructor loads the
 * starting invitations from the store's collabData and installs s.collaborates, a test that is
 * true when a user has an accepted invitation on an item or on any folder above it. dispatch sends
 * each route to invite, inviteExternal, collaborators, edit, delete or accept, and these check
 * rights through roleOf and rank over ROLES. space lists a user's collaboration folders page by
 * page, and Collab and External rows draw their ids from one counter, nextId.
 */
final class Collabs {
    /** The roles from the fewest rights to the most, as the app orders them. */
    private static final List<String> ROLES = Arrays.asList("previewer", "uploader", "previewer_uploader", "viewer",
            "viewer_uploader", "editor", "coowner", "owner");

    /**
     * One colleague's invitation to one folder; accepted and acceptedAt stay false and 0 until
     * accept. find returns only the first row per folder and user, and invite and edit reuse that
     * row rather than adding a second.
     */
    static final class Collab { long id, folderId, userId, inviterId, createdAt, acceptedAt; String role, message = ""; boolean accepted; }

    private final Store s;
    private final Api api;
    private final Messages messages;
    /**
     * Kept in creation order, which is the order of the rows in collaborators and of the folders
     * in space.
     */
    private final List<Collab> collabs = new ArrayList<>();
    /** People outside the enterprise invited by address (e-mail or phone), listed as not yet accepted. */
    static final class External { long id, folderId; String name, address, role = "editor"; }
    private final List<External> externals = new ArrayList<>();
    /**
     * Shared by Collab and External rows; after loading it is one above the highest loaded id, so
     * new ids never repeat one from data.json.
     */
    private long nextId = 1;

    Collabs(Store s, Api api, Messages messages) {
        this.s = s; this.api = api; this.messages = messages;
        for (JsonElement e : s.collabData) {        // invitations sent before the start; their messages are in data.json's messages
            JsonObject o = e.getAsJsonObject();
            Collab c = new Collab();
            c.id = o.get("id").getAsLong(); c.folderId = o.get("folder_id").getAsLong(); c.userId = o.get("user_id").getAsLong();
            // createdAt is the load time, not a value from data.json, and accepted stays false, so
            // every preloaded invitation still awaits acceptance.
            c.inviterId = o.get("inviter_id").getAsLong(); c.role = o.get("role").getAsString(); c.createdAt = Store.now();
            if (o.has("message")) c.message = o.get("message").getAsString();
            collabs.add(c);
            nextId = Math.max(nextId, c.id + 1);
        }
        s.collaborates = (u, it) -> {
            // Climbs from the item through its parents until parentId is 0 or a parent is missing
            // from s.items. Access on a folder therefore reaches everything inside it: an item 7
            // in folder 5 in folder 2, shared with u, checks 7, then 5, then 2.
            for (Item cur = it; cur != null; cur = cur.parentId == 0 ? null : s.items.get(cur.parentId)) {
                Collab c = find(cur.id, u.id);
                if (c != null && c.accepted) return true;
            }
            return false;
        };
    }

    /** The collaboration space: the folders one owns with collaborators, and those one accepted. */
    JsonObject space(Req r, User u) {
        // Each folder is listed once however many invitations it has. "Owned" counts any
        // invitation, even an unaccepted one; "invited" counts only the user's accepted ones;
        // folders that are gone or in the trash are skipped.
        List<Item> owned = new ArrayList<>(), invited = new ArrayList<>();
        for (Collab c : collabs) {
            Item f = s.items.get(c.folderId);
            if (f == null || s.effectivelyInTrash(f)) continue;
            if (f.ownerId == u.id && !owned.contains(f)) owned.add(f);
            if (c.userId == u.id && c.accepted && !invited.contains(f)) invited.add(f);
        }
        JsonArray a = new JsonArray();
        for (Item f : owned) { JsonObject o = api.itemJson(f); o.addProperty("is_owned_collab_folder", true); a.add(o); }
        for (Item f : invited) { JsonObject o = api.itemJson(f); o.addProperty("is_invited_collab_folder", true); a.add(o); }
        int total = a.size();
        // A page_size of 0 or none returns everything, and a page_number below 1 is read as 1.
        // Example: 5 folders, page_size 2, page 3 gives index 4 alone, and page_count is (5+1)/2 =
        // 3.
        long size = r.lng("page_size", 0), page = Math.max(1, r.lng("page_number", 1));
        JsonArray slice = a;
        if (size > 0) {
            slice = new JsonArray();
            for (int i = (int) ((page - 1) * size); i < Math.min(total, (page - 1) * size + size); i++) slice.add(a.get(i));
        }
        JsonObject o = Api.ok();
        o.add("items", slice);
        o.addProperty("children_count", total);
        // At least 1 even when there are no folders.
        o.addProperty("page_count", size > 0 ? Math.max(1, (int) ((total + size - 1) / size)) : 1);
        return o;
    }

    /** Answers a collaboration route, or returns null when the route is not one of these. */
    JsonObject dispatch(Req r, User u, String route, String arg) {
        switch (route) {
            case "collab/invite": return invite(r, u);
            case "collab/invite_external_user": return inviteExternal(r, u);
            case "folder/get_collab_info_on_item": return collaborators(r, u, Api.num(arg, r.lng("item_id", -1)));
            case "collab/edit": return edit(r, u);
            case "collab/delete": return delete(r, u);
            case "collab/accept": return accept(u, Api.num(arg, r.lng("collab_id", -1)));
            default: return null;
        }
    }

    private Collab find(long folderId, long userId) {
        for (Collab c : collabs) if (c.folderId == folderId && c.userId == userId) return c;
        return null;
    }

    /**
     * 404 when the id is missing, not a folder, or in the trash. Any invitation, even an
     * unaccepted one, passes the 403 check, so an invitee can see the collaborators before
     * accepting.
     */
    private Item folder(User u, long id) {
        Item f = s.items.get(id);
        if (f == null || !f.folder || s.effectivelyInTrash(f)) throw new ApiError(404, "item_not_found", "folder " + id + " not found");
        if (!s.canAccess(u, f) && find(f.id, u.id) == null) throw new ApiError(403, "resource_access_denied", "no access to folder_" + id);
        return f;
    }

    /** The viewer's own role on the folder. */
    private String roleOf(User u, Item f) {
        if (f.ownerId == u.id) return "owner";
        Collab c = find(f.id, u.id);
        if (c != null && c.accepted) return c.role;
        return s.canAccess(u, f) ? "editor" : null;
    }

    /**
     * -1 for a name not in ROLES, below every real role.
     */
    private static int rank(String role) { return ROLES.indexOf(role); }

    private static String checkRole(String role) {
        // "owner" can never be granted; ownersRole must already have turned the owner's own
        // "owner" into "coowner".
        if (role == null || rank(role) < 0 || "owner".equals(role)) throw new ApiError(400, "invalid_request_data", "not a role one can be given: " + role);
        return role;
    }

    /** The folder's owner starts an invitee at his own role, "owner": the invitee becomes one of its owners, a co-owner. */
    private static String ownersRole(User u, Item f, String role) {
        // Only the folder's owner gets this conversion; anyone else asking for "owner" fails in
        // checkRole with 400.
        return "owner".equals(role) && f.ownerId == u.id ? "coowner" : role;
    }

    private void mayInvite(User u, Item f) {
        String role = roleOf(u, f);
        // Roles below "editor" (previewer up to viewer_uploader) and people without a role cannot
        // invite.
        if (role == null || rank(role) < rank("editor")) throw new ApiError(403, "collab_operation_denied", "only editors and above may invite to " + f.name);
    }

    /**
     * invited_users and invited_groups are "<user or group id>:<role>" entries joined with ";"; the
     * members of a group (an enterprise group or a department's group) are invited, each person once.
     */
    private JsonObject invite(Req r, User u) {
        Item f = folder(u, r.lng("folder_id", -1));
        mayInvite(u, f);
        String users = r.str("invited_users");
        if (users == null && !r.has("invited_groups")) throw new ApiError(400, "invalid_request_data", "nobody to invite");
        // Keyed by person, so a later entry replaces an earlier role while keeping its first
        // position. Someone in both a group and invited_users gets the invited_users role and is
        // invited once.
        Map<Long, String> wanted = new LinkedHashMap<>();
        if (r.has("invited_groups")) for (String entry : r.str("invited_groups").split(";")) {
            String[] kv = entry.trim().split(":", 2);
            List<User> members = s.groupMembers(Api.num(kv[0].trim(), -1));
            if (members == null) throw new ApiError(400, "failed_to_process_request", "no such group: " + kv[0]);
            for (User x : members)
                if (x.id != f.ownerId && x.id != u.id && x.active) wanted.put(x.id, checkRole(ownersRole(u, f, kv.length > 1 ? kv[1].trim() : "editor")));
        }
        for (String entry : users == null ? new String[0] : users.split(";")) {
            if (entry.trim().isEmpty()) continue;
            String[] kv = entry.trim().split(":", 2);
            User x = s.users.get(Api.num(kv[0].trim(), -1));
            if (x == null || !x.active) throw new ApiError(400, "failed_to_process_request", "no such colleague: " + kv[0]);
            if (x.id == f.ownerId) throw new ApiError(400, "cannot_invite_item_owner", x.name + " owns " + f.name);
            wanted.put(x.id, checkRole(ownersRole(u, f, kv.length > 1 ? kv[1].trim() : "editor")));
        }
        int invited = 0;
        JsonArray already = new JsonArray();
        for (Map.Entry<Long, String> w : wanted.entrySet()) {
            long id = w.getKey();
            Collab c = find(f.id, id);
            // Accepted collaborators are only reported, not changed. A pending invitation gets a
            // new role, inviter and time and counts as invited again, but only a new row sends a
            // message.
            if (c != null && c.accepted) { already.add(s.users.get(id).name); continue; }
            boolean fresh = c == null;
            if (fresh) { c = new Collab(); c.id = nextId++; c.folderId = f.id; c.userId = id; collabs.add(c); }
            c.role = w.getValue(); c.inviterId = u.id; c.createdAt = Store.now();
            // Without invitation_message, a reused row keeps its earlier message.
            if (r.has("invitation_message")) c.message = r.str("invitation_message");
            if (fresh) messages.collabInvited(c.id, id, f, u, c.message);
            invited++;
        }
        JsonObject o = Api.ok();
        o.addProperty("invited_successed_count", invited);
        o.addProperty("accepted_collaborated_count", already.size());
        o.add("accepted_collaborated_list", already);
        o.add("reduce_coowner_permission_users", new JsonArray());
        return o;
    }

    /** invited_users is "<name>:<address>"; inviting the same address again renews the invitation. */
    private JsonObject inviteExternal(Req r, User u) {
        Item f = folder(u, r.lng("folder_id", -1));
        mayInvite(u, f);
        String entry = r.str("invited_users");
        // The last colon splits the entry, so the name may contain colons: "A:b:c" gives name
        // "A:b" and address "c". With no colon or no entry, the address is empty and the request
        // fails before the name is cut.
        int colon = entry == null ? -1 : entry.lastIndexOf(':');
        String address = colon < 0 ? "" : entry.substring(colon + 1).trim();
        if (address.isEmpty()) throw new ApiError(400, "invalid_request_data", "no address to invite");
        External e = null;
        // Addresses match regardless of case, so a repeat invitation reuses the row and only its
        // name changes.
        for (External x : externals) if (x.folderId == f.id && x.address.equalsIgnoreCase(address)) e = x;
        if (e == null) { e = new External(); e.id = nextId++; e.folderId = f.id; e.address = address; externals.add(e); }
        String name = entry.substring(0, colon).trim();
        e.name = name.isEmpty() ? address : name;
        return Api.ok();
    }

    /** An outside invitee's row: no colleague's account, outside the owner's enterprise, not editable here. */
    private JsonObject externalJson(User viewer, Item f, External e) {
        // A throwaway User with id 0, never stored; an "@" in the address makes it an e-mail,
        // anything else a phone.
        User x = new User();
        x.id = 0; x.name = e.name; x.login = e.address; x.active = false;
        if (e.address.contains("@")) { x.email = e.address; x.phone = ""; } else { x.email = ""; x.phone = e.address; }
        JsonObject o = collaberJson(viewer, f, e.id, x, e.role, false, 0);
        o.getAsJsonObject("user").addProperty("enterprise_id", 0);
        o.addProperty("same_enterprise_with_owner", false);
        o.addProperty("is_editable", false);
        return o;
    }

    private JsonObject collaberJson(User viewer, Item f, long collabId, User member, String role, boolean accepted, long acceptedAt) {
        String mine = roleOf(viewer, f);
        // Only owners (rank 7) and co-owners (rank 6) manage collaborators.
        boolean manager = mine != null && rank(mine) >= rank("coowner");
        boolean isOwner = member.id == f.ownerId;
        JsonObject o = new JsonObject();
        o.addProperty("collab_id", collabId);
        o.add("user", api.userBrief(member));
        o.addProperty("current_user", member.id == viewer.id);
        o.addProperty("direct_role", true);
        o.addProperty("accepted", accepted);
        o.addProperty("final_role", role);
        o.addProperty("final_real_role", role);
        if (!accepted) o.addProperty("unaccepted_role", role);
        // Neither the owner's row nor the viewer's own row can be edited, and only the owner may
        // edit a co-owner. manager is checked first, so mine is not null when equals runs.
        o.addProperty("is_editable", manager && !isOwner && member.id != viewer.id && (mine.equals("owner") || !"coowner".equals(role)));
        o.addProperty("is_group", false);
        o.addProperty("is_system_created", false);
        o.addProperty("quit_collab_allowed", member.id == viewer.id && !isOwner);
        o.addProperty("same_enterprise_with_owner", true);
        o.addProperty("accepted_at", acceptedAt);
        // The same threshold as mayInvite.
        o.addProperty("able_to_invite", rank(role) >= rank("editor"));
        return o;
    }

    private JsonObject collaborators(Req r, User u, long folderId) {
        Item f = folder(u, folderId);
        // The search is a case-insensitive substring of the name and filters the owner row too.
        String search = r.has("search_string") ? r.str("search_string").toLowerCase(Locale.ROOT) : null;
        JsonArray accepted = new JsonArray(), unaccepted = new JsonArray();
        User owner = s.users.get(f.ownerId);
        if (owner != null && (search == null || owner.name.toLowerCase(Locale.ROOT).contains(search)))
            accepted.add(collaberJson(u, f, 0, owner, "owner", true, f.createdAt));
        for (Collab c : collabs) {
            User m = s.users.get(c.userId);
            // Invitations whose user is no longer in s.users are left out.
            if (c.folderId != f.id || m == null || (search != null && !m.name.toLowerCase(Locale.ROOT).contains(search))) continue;
            (c.accepted ? accepted : unaccepted).add(collaberJson(u, f, c.id, m, c.role, c.accepted, c.acceptedAt));
        }
        for (External e : externals)
            if (e.folderId == f.id && (search == null || e.name.toLowerCase(Locale.ROOT).contains(search))) unaccepted.add(externalJson(u, f, e));
        JsonObject o = Api.ok();
        String mine = roleOf(u, f);
        // Left out when the viewer has no role, for example an invitee who has not accepted yet.
        if (mine != null) o.addProperty("final_role", mine);
        o.add("accepted_collabs", accepted);
        o.add("unaccepted_collabs", unaccepted);
        return o;
    }

    private Collab collab(long id) {
        for (Collab c : collabs) if (c.id == id) return c;
        throw new ApiError(404, "resource_not_found", "collaboration " + id + " not found");
    }

    /** Role changes of direct collaborators; a co-owner cannot lower another co-owner. */
    private JsonObject edit(Req r, User u) {
        Item f = folder(u, r.lng("item_id", -1));
        String mine = roleOf(u, f);
        if (mine == null || rank(mine) < rank("coowner")) throw new ApiError(403, "collab_operation_denied", "only owners and co-owners change roles");
        JsonArray kept = new JsonArray();
        JsonElement edits = r.params.get("edit_collabs_roles");
        // Role edits run before new invitations. Entries are applied one by one, so a failing
        // entry leaves the earlier ones in place.
        if (edits != null && edits.isJsonArray()) for (JsonElement e : edits.getAsJsonArray()) {
            JsonObject x = e.getAsJsonObject();
            Collab c = collab(x.get("collab_id").getAsLong());
            if (c.folderId != f.id) throw new ApiError(400, "invalid_request_data", "collaboration " + c.id + " is on another folder");
            String role = checkRole(x.get("role").getAsString());
            // A co-owner lowering another co-owner below rank 6 is skipped, and that person is
            // reported in reduce_coowner_permission_users; the other entries go on.
            if (!"owner".equals(mine) && "coowner".equals(c.role) && rank(role) < rank("coowner")) { kept.add(api.userBrief(s.users.get(c.userId))); continue; }
            c.role = role;
        }
        JsonElement invites = r.params.get("invite_user_collabs_roles");
        if (invites != null && invites.isJsonArray()) for (JsonElement e : invites.getAsJsonArray()) {
            JsonObject x = e.getAsJsonObject();
            long uid = x.get("user_id").getAsLong();
            if (uid == f.ownerId) throw new ApiError(400, "cannot_invite_item_owner", "the owner cannot be invited");
            if (!s.users.containsKey(uid)) throw new ApiError(400, "failed_to_process_request", "no such colleague: " + uid);
            Collab c = find(f.id, uid);
            // Unlike invite, this sends no message and does not check that the colleague is
            // active. An existing row of any state, accepted ones included, just takes the new
            // role.
            if (c == null) { c = new Collab(); c.id = nextId++; c.folderId = f.id; c.userId = uid; c.inviterId = u.id; c.createdAt = Store.now(); collabs.add(c); }
            c.role = checkRole(x.get("role").getAsString());
        }
        JsonObject o = Api.ok();
        o.add("reduce_coowner_permission_users", kept);
        return o;
    }

    /** Owners and co-owners remove others; anyone but the owner may quit. */
    private JsonObject delete(Req r, User u) {
        // Ids are handled in order; a refusal stops the request, and removals already made stay.
        for (String id : r.list("collab_ids")) {
            Collab c = collab(Api.num(id, -1));
            Item f = s.items.get(c.folderId);
            String mine = f == null ? null : roleOf(u, f);
            boolean self = c.userId == u.id;
            // The same co-owner rule as is_editable. When the folder is gone, mine is null and
            // only the invitee may remove the row. The owner has no row, so anyone else can quit.
            boolean manager = mine != null && rank(mine) >= rank("coowner") && ("owner".equals(mine) || !"coowner".equals(c.role));
            if (!self && !manager) throw new ApiError(403, "collab_operation_denied", "not allowed to remove this collaborator");
            collabs.remove(c);
        }
        return Api.ok();
    }

    private JsonObject accept(User u, long id) {
        Collab c = collab(id);
        if (c.userId != u.id) throw new ApiError(403, "collab_operation_denied", "the invitation is someone else's");
        // An invitation can be accepted only once; the folder's state is not checked here.
        if (c.accepted) throw new ApiError(400, "collab_invitation_already_answered", "already accepted");
        c.accepted = true;
        c.acceptedAt = Store.now();
        messages.collabAccepted(c.id);
        return Api.ok();
    }
}
