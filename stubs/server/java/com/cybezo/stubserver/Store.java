// Stand-in for the cloud-drive REST server, used to run and test the app on this machine.
// In-memory state: users, sessions, enterprise, departments, groups, the folder/file tree with versions, tickets.
package com.cybezo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds all server state in maps that load fills once from a JSON document, reading departments,
 * users, groups and items in that order and giving each file one version made from its content
 * text. Ids for new items continue above the largest loaded id, and each loaded item then takes
 * the department of its top folder. Sessions, tickets and the tree helpers read and change these
 * maps directly.
 */
final class Store {
    static final class User {
        long id; String login, password, name, email, phone, userGroup, picKey; boolean demo, active = true; byte[] pic;
        long spaceTotal = 10L << 30;   // bytes the personal space may hold
        List<Long> departmentIds = new ArrayList<>();
        String identityStatus = "not_verified", identityName, identityNumber; byte[] identityImage;   // see RealName
    }
    static final class Dept { long id, parentId, directorId, groupId; String name; }   // groupId: the department's group, numbered apart from the groups'
    static final class Group { long id, adminId; String name; List<Long> userIds = new ArrayList<>(); }
    static final class Version { long id, size, modifiedAt, updaterId; int number; String key, remark = ""; byte[] data; }
    static final class Item {
        long id, parentId, ownerId, departmentId, createdAt, modifiedAt, deletedAt;
        boolean folder, inTrash; String name, description;
        List<Version> versions = new ArrayList<>();   // files only, oldest first
        List<String> tags = new ArrayList<>();        // labels, set on the web (data.json here)
        Version current() { return versions.get(versions.size() - 1); }
        String typedId() { return (folder ? "folder_" : "file_") + id; }
    }
    static final class Session { String token, refresh; long userId, expiresAt, refreshExpiresAt; }
    static final class Ticket { String kind; long userId, folderId, departmentId, fileId, versionId, expiresAt; }

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Dept> depts = new LinkedHashMap<>();
    final Map<Long, Group> groups = new LinkedHashMap<>();
    final Map<Long, Item> items = new LinkedHashMap<>();
    final Map<String, Session> byToken = new LinkedHashMap<>();
    final Map<String, Session> byRefresh = new LinkedHashMap<>();
    final Map<String, Ticket> tickets = new LinkedHashMap<>();
    // per-user state of the secondary areas (see Extras)
    static final class Bookmark { long id, userId, itemId, createdAt, top; String type; }
    static final class Comment { long id, fileId, userId, createdAt; String content; StubServer.Upload voice; long voiceLength; }
    final List<Bookmark> bookmarks = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final Map<Long, java.util.Set<String>> follows = new LinkedHashMap<>();
    final Map<Long, java.util.Set<Long>> markedUsers = new LinkedHashMap<>();
    final Map<Long, Map<Long, Long>> recent = new LinkedHashMap<>();
    long nextMiscId = 1;
    JsonArray messageData = new JsonArray();   // data.json's "messages" (see Messages)
    JsonArray collectionData = new JsonArray();   // data.json's "collections" (see Collections)
    JsonArray reviewData = new JsonArray();    // data.json's "reviews" (see Reviews)
    JsonArray collabData = new JsonArray();    // data.json's "collabs" (see Collabs)
    JsonObject enterprise;
    JsonObject release;
    long tokenTtl = 3600, refreshTtl = 30L * 24 * 3600, nextId = 1000, nextVersionId = 1;
    private final SecureRandom random = new SecureRandom();

    static long now() { return System.currentTimeMillis() / 1000L; }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    static Store load(InputStream in) {
        JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        Store s = new Store();
        long t = now();
        if (root.has("token_ttl_seconds")) s.tokenTtl = root.get("token_ttl_seconds").getAsLong();
        if (root.has("refresh_ttl_seconds")) s.refreshTtl = root.get("refresh_ttl_seconds").getAsLong();
        s.enterprise = root.has("enterprise") ? root.getAsJsonObject("enterprise") : new JsonObject();
        s.release = root.has("android_release") ? root.getAsJsonObject("android_release") : null;
        for (JsonElement e : arr(root, "departments")) {
            JsonObject o = e.getAsJsonObject();
            Dept d = new Dept();
            d.id = o.get("id").getAsLong(); d.name = o.get("name").getAsString();
            d.parentId = o.has("parent_id") ? o.get("parent_id").getAsLong() : 0;
            d.directorId = o.has("director_id") ? o.get("director_id").getAsLong() : 0;
            d.groupId = o.has("group_id") ? o.get("group_id").getAsLong() : 0;
            s.depts.put(d.id, d);
        }
        for (JsonElement e : arr(root, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsLong(); u.login = o.get("login").getAsString();
            u.password = str(o, "password", ""); u.name = str(o, "name", u.login);
            u.email = str(o, "email", u.login.contains("@") ? u.login : "");
            u.phone = str(o, "phone", ""); u.userGroup = str(o, "user_group", "user");
            u.demo = o.has("is_demo_user") && o.get("is_demo_user").getAsBoolean();
            u.active = !o.has("is_active") || o.get("is_active").getAsBoolean();
            if (o.has("space_total")) u.spaceTotal = o.get("space_total").getAsLong();
            for (JsonElement d : arr(o, "department_ids")) u.departmentIds.add(d.getAsLong());
            s.users.put(u.id, u);
        }
        for (JsonElement e : arr(root, "groups")) {
            JsonObject o = e.getAsJsonObject();
            Group g = new Group();
            g.id = o.get("id").getAsLong(); g.name = o.get("name").getAsString();
            g.adminId = o.has("admin_id") ? o.get("admin_id").getAsLong() : 0;
            for (JsonElement id : arr(o, "user_ids")) g.userIds.add(id.getAsLong());
            s.groups.put(g.id, g);
        }
        for (JsonElement e : arr(root, "items")) {
            JsonObject o = e.getAsJsonObject();
            Item it = new Item();
            it.id = o.get("id").getAsLong(); it.name = o.get("name").getAsString();
            it.folder = "folder".equals(str(o, "type", "file"));
            it.parentId = o.has("parent_id") ? o.get("parent_id").getAsLong() : 0;
            it.ownerId = o.get("owner_id").getAsLong();
            it.departmentId = o.has("department_id") ? o.get("department_id").getAsLong() : 0;
            it.description = str(o, "description", "");
            for (JsonElement tag : arr(o, "tags")) it.tags.add(tag.getAsString());
            it.createdAt = it.modifiedAt = o.has("created_at") ? o.get("created_at").getAsLong() : t - 86400;
            if (!it.folder) s.addVersion(it, str(o, "content", "").getBytes(StandardCharsets.UTF_8), it.ownerId, it.modifiedAt);
            s.items.put(it.id, it);
            s.nextId = Math.max(s.nextId, it.id + 1);
        }
        s.messageData = arr(root, "messages");
        s.collectionData = arr(root, "collections");
        s.reviewData = arr(root, "reviews");
        s.collabData = arr(root, "collabs");
        // Space of a nested item is the space of its top folder.
        for (Item it : s.items.values()) it.departmentId = s.spaceOf(it);
        return s;
    }

    private static JsonArray arr(JsonObject o, String k) { return o.has(k) ? o.getAsJsonArray(k) : new JsonArray(); }
    private static String str(JsonObject o, String k, String d) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : d; }

    private long spaceOf(Item it) {
        Item cur = it;
        for (int guard = 0; cur.parentId != 0 && items.containsKey(cur.parentId) && guard < 1000; guard++) cur = items.get(cur.parentId);
        return cur.departmentId;
    }

    Version addVersion(Item file, byte[] data, long updaterId, long when) {
        Version v = new Version();
        v.id = nextVersionId++; v.data = data; v.size = data.length; v.modifiedAt = when; v.updaterId = updaterId;
        v.number = file.versions.size() + 1; v.key = randomHex(16);
        file.versions.add(v);
        file.modifiedAt = when;
        return v;
    }

    // ---- accounts and sessions ----
    User findLogin(String login) {
        if (login == null) return null;
        for (User u : users.values())
            if (login.equalsIgnoreCase(u.login) || login.equalsIgnoreCase(u.email) || (!u.phone.isEmpty() && login.equals(u.phone))) return u;
        return null;
    }

    Session newSession(long userId) {
        Session s = new Session();
        s.token = randomHex(20); s.refresh = randomHex(20); s.userId = userId;
        s.expiresAt = now() + tokenTtl; s.refreshExpiresAt = now() + refreshTtl;
        byToken.put(s.token, s); byRefresh.put(s.refresh, s);
        return s;
    }

    void endSession(Session s) {
        if (s == null) return;
        byToken.remove(s.token); byRefresh.remove(s.refresh);
    }

    String newTicket(Ticket t) {
        String id = randomHex(16);
        t.expiresAt = now() + 3600;
        tickets.put(id, t);
        return id;
    }

    Ticket ticket(String id, String kind) {
        Ticket t = id == null ? null : tickets.get(id);
        if (t == null || !kind.equals(t.kind)) return null;
        if (t.expiresAt < now()) { tickets.remove(id); return null; }
        return t;
    }

    /**
     * The members of the group with this id: an enterprise group's, or else those of the department
     * whose group it is and of the departments below it; null when no group has this id.
     */
    List<User> groupMembers(long groupId) {
        List<User> out = new ArrayList<>();
        Group g = groups.get(groupId);
        if (g != null) {
            for (long id : g.userIds) if (users.containsKey(id)) out.add(users.get(id));
            return out;
        }
        java.util.Set<Long> in = new java.util.HashSet<>();
        for (Dept d : depts.values()) if (groupId > 0 && d.groupId == groupId) in.add(d.id);
        if (in.isEmpty()) return null;
        for (boolean grew = true; grew; ) {
            grew = false;
            for (Dept d : depts.values()) if (in.contains(d.parentId) && in.add(d.id)) grew = true;
        }
        for (User u : users.values()) for (long id : u.departmentIds) if (in.contains(id)) { out.add(u); break; }
        return out;
    }

    // ---- tree ----
    List<Item> children(long parentId, long departmentId, long ownerId) {
        List<Item> out = new ArrayList<>();
        for (Item it : items.values()) {
            if (it.inTrash || it.parentId != parentId) continue;
            if (parentId == 0 && (it.departmentId != departmentId || (departmentId == 0 && it.ownerId != ownerId))) continue;
            out.add(it);
        }
        return out;
    }

    /** Deleted itself or below a deleted folder. */
    boolean effectivelyInTrash(Item it) {
        for (Item cur = it; cur != null; cur = cur.parentId == 0 ? null : items.get(cur.parentId))
            if (cur.inTrash) return true;
        return false;
    }

    /** Whether u reaches the item as a collaborator (Collabs sets it). */
    java.util.function.BiPredicate<User, Item> collaborates = (u, it) -> false;

    boolean canAccess(User u, Item it) {
        if (collaborates.test(u, it)) return true;
        if (it.departmentId == 0) return it.ownerId == u.id;
        return u.departmentIds.contains(it.departmentId) || "admin".equals(u.userGroup);
    }

    boolean isAncestorOrSelf(Item candidate, Item of) {
        for (Item cur = of; cur != null; cur = cur.parentId == 0 ? null : items.get(cur.parentId))
            if (cur == candidate) return true;
        return false;
    }

    List<Item> ancestors(Item it) {
        List<Item> out = new ArrayList<>();
        for (Item cur = it.parentId == 0 ? null : items.get(it.parentId); cur != null; cur = cur.parentId == 0 ? null : items.get(cur.parentId))
            out.add(0, cur);
        return out;
    }

    Item sibling(long parentId, long departmentId, long ownerId, String name, Item except) {
        for (Item it : children(parentId, departmentId, ownerId))
            if (it != except && it.name.equalsIgnoreCase(name)) return it;
        return null;
    }

    String freeName(long parentId, long departmentId, long ownerId, String name) {
        if (sibling(parentId, departmentId, ownerId, name, null) == null) return name;
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name, ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; ; i++) {
            String n = base + "(" + i + ")" + ext;
            if (sibling(parentId, departmentId, ownerId, n, null) == null) return n;
        }
    }

    Item create(boolean folder, String name, long parentId, long departmentId, long ownerId) {
        Item it = new Item();
        it.id = nextId++; it.folder = folder; it.name = name; it.parentId = parentId;
        it.departmentId = departmentId; it.ownerId = ownerId; it.description = "";
        it.createdAt = it.modifiedAt = now();
        items.put(it.id, it);
        return it;
    }

    List<Item> subtree(Item root) {
        List<Item> out = new ArrayList<>();
        out.add(root);
        for (int i = 0; i < out.size(); i++) {
            Item cur = out.get(i);
            if (!cur.folder) continue;
            for (Item it : items.values()) if (it.parentId == cur.id && it.id != cur.id) out.add(it);
        }
        return out;
    }

    Item copyTree(Item src, long parentId, long departmentId, long ownerId, String name) {
        Item c = create(src.folder, name, parentId, departmentId, ownerId);
        c.description = src.description;
        if (!src.folder) addVersion(c, src.current().data.clone(), ownerId, now());
        if (src.folder)
            for (Item child : new ArrayList<>(items.values()))
                if (child.parentId == src.id && !child.inTrash && child != c) copyTree(child, c.id, departmentId, ownerId, child.name);
        return c;
    }

    void moveTree(Item it, long parentId, long departmentId) {
        it.parentId = parentId;
        it.modifiedAt = now();
        for (Item x : subtree(it)) x.departmentId = departmentId;
    }

    void purge(Item it) {
        for (Item x : subtree(it)) items.remove(x.id);
    }
}
