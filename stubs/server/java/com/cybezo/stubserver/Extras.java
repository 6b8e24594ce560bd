// Stand-in for the cloud-drive REST server, used to run and test the app on this machine.
// Secondary areas: departments, contacts, groups, marked users, bookmarks, follows, recent items, search, comments; then Shares and Collabs.
package com.cybezo.stubserver;

import com.cybezo.stubserver.StubServer.ApiError;
import com.cybezo.stubserver.StubServer.Req;
import com.cybezo.stubserver.Store.Bookmark;
import com.cybezo.stubserver.Store.Comment;
import com.cybezo.stubserver.Store.Dept;
import com.cybezo.stubserver.Store.Item;
import com.cybezo.stubserver.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Extras {
    private final Store s;
    private final Api api;
    final Messages messages;
    private final Invites invites = new Invites();

    final Shares shares;
    private final Collabs collabs;
    private final Reviews reviews;
    private final Collections collections;
    final Feeds feeds;

    Extras(Store s, Api api) {
        this.s = s; this.api = api; this.shares = new Shares(s, api); this.messages = new Messages(s, api); this.collabs = new Collabs(s, api, messages);
        reviews = new Reviews(s, api, messages); collections = new Collections(s, api, messages); feeds = new Feeds(s, api);
    }

    /** Answers a secondary route, or returns null when the route is not one of these. */
    JsonObject dispatch(Req r, User u, String route, String arg) {
        switch (route) {
            case "department/get_user_departments": return userDepartments(u);
            case "department/info": return deptInfo(r, u);
            case "department/user_list": return deptUsers(r, u);
            case "department/find_user_in_departments_tree": return rootTree(u);
            case "department/search": return deptSearch(r);
            case "department/get_departments_item_count": return itemCounts(r, u);
            case "user/contacts": return contacts(r, u);
            case "user/detail": return userDetail(r, u);
            case "group/group_list": { JsonObject o = Api.ok(); o.add("groups", groups(null)); o.addProperty("has_more", false); return o; }
            case "group/user_list": return groupUsers(r);
            case "bookmark_user/get_list": return markedUsers(u);
            case "bookmark_user/add": return markUser(r, u, true);
            case "bookmark_user/delete": return markUser(r, u, false);
            case "bookmark/get_list": return bookmarks(u);
            case "bookmark/add": return addBookmark(r, u);
            case "bookmark/delete": return deleteBookmark(r, u);
            case "bookmark/top": return topBookmark(r, u);
            case "bookmark/get_space_info": return spaceInfo(u);
            case "follow/add": return follow(r, u, true);
            case "follow/delete": return follow(r, u, false);
            case "recent_item/get_list": return recentList(r, u);
            case "recent_item/mark_as_used": markUsed(u, api.typed(u, r.str("item_type") + "_" + r.lng("item_id", -1), false)); return Api.ok();
            case "recent_item/clear": s.recent.remove(u.id); return Api.ok();
            case "item/search": return search(r, u);
            case "folder/file_list_for_collabs": return collabs.space(r, u);
            case "file/comments": return comments(u, arg);
            case "comment/create": return createComment(r, u);
            case "comment/delete": return deleteComment(u, arg);
            default:
                JsonObject more = shares.dispatch(r, u, route, arg);
                if (more == null) more = collabs.dispatch(r, u, route, arg);
                if (more == null) more = reviews.dispatch(r, u, route, arg);
                if (more == null) more = collections.dispatch(r, u, route, arg);
                if (more == null) more = invites.dispatch(r, u, route);
                if (more == null) more = Profile.dispatch(r, u, route);
                if (more == null) more = RealName.dispatch(r, u, route);
                if (more == null) more = messages.dispatch(r, u, route);
                if (more == null) more = ItemChecks.dispatch(s, api, r, u, route);
                return more != null ? more : feeds.dispatch(r, u, route, arg);
        }
    }

    // ---- departments and people --------------------------------------------------------

    private List<User> members(Dept d, boolean recursive) {
        Set<Long> ids = new LinkedHashSet<>();
        ids.add(d.id);
        if (recursive) for (boolean grew = true; grew; ) {
            grew = false;
            for (Dept x : s.depts.values()) if (ids.contains(x.parentId) && ids.add(x.id)) grew = true;
        }
        List<User> out = new ArrayList<>();
        for (User u : s.users.values()) for (long id : u.departmentIds) if (ids.contains(id)) { out.add(u); break; }
        return out;
    }

    private JsonObject deptJson(Dept d, boolean tree) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("name", d.name);
        o.addProperty("parent_id", d.parentId);
        o.addProperty("group_id", d.groupId);
        o.addProperty("enterprise_id", api.enterpriseId());
        o.addProperty("user_count", members(d, true).size());
        User dir = s.users.get(d.directorId);
        if (dir != null) o.add("director", api.userBrief(dir));
        int items = 0;
        for (Item it : s.items.values()) if (it.parentId == 0 && it.departmentId == d.id && !it.inTrash) items++;
        o.addProperty("direct_item_count", items);
        JsonArray kids = new JsonArray();
        for (Dept x : s.depts.values()) if (x.parentId == d.id && x.id != d.id) kids.add(deptJson(x, tree));
        o.addProperty("has_children_departments", kids.size() > 0);
        o.addProperty("children_departments_count", kids.size());
        if (tree) o.add("children", kids);
        // path: the names from the root down to this one, joined by "/"; path_departments: the
        // departments from the root down to the parent
        JsonArray path = new JsonArray();
        String names = d.name;
        for (Dept p = s.depts.get(d.parentId); p != null && path.size() < 50 && p.id != d.id; p = s.depts.get(p.parentId)) {
            JsonObject po = new JsonObject(); po.addProperty("id", p.id); po.addProperty("name", p.name); path.add(po);
            names = p.name + "/" + names;
        }
        JsonArray rootFirst = new JsonArray();
        for (int i = path.size() - 1; i >= 0; i--) rootFirst.add(path.get(i));
        o.addProperty("path", names);
        o.add("path_departments", rootFirst);
        return o;
    }

    private Dept dept(long id) {
        Dept d = s.depts.get(id);
        if (d == null && id <= 0) for (Dept x : s.depts.values()) if (x.parentId == 0) return x;   // 0 = the root
        if (d == null) throw new ApiError(404, "department_not_found", "department " + id + " not found");
        return d;
    }

    private JsonObject userDepartments(User u) {
        JsonArray a = new JsonArray();
        for (long id : u.departmentIds) if (s.depts.containsKey(id)) a.add(deptJson(s.depts.get(id), false));
        JsonObject o = Api.ok();
        o.add("departments", a);
        return o;
    }

    private JsonObject deptInfo(Req r, User u) {
        Dept d = dept(r.lng("department_id", 0));
        JsonObject o = Api.ok();
        o.add("department", deptJson(d, true));
        return o;
    }

    private JsonObject deptUsers(Req r, User u) {
        Dept d = dept(r.lng("department_id", 0));
        List<User> list = filter(members(d, !r.bool("direct")), r.str("search_string"));
        JsonObject o = Api.ok();
        o.add("users", pageUsers(r, list, o, r.bool("no_pagination")));
        o.add("department", deptJson(d, false));
        return o;
    }

    private JsonObject rootTree(User u) {
        Dept root = dept(0);
        JsonObject o = Api.ok();
        o.add("departments", deptJson(root, true));
        o.add("department", deptJson(root, false));
        return o;
    }

    private JsonObject deptSearch(Req r) {
        String k = r.has("keywords") ? r.str("keywords").toLowerCase(Locale.ROOT) : "";
        JsonArray a = new JsonArray();
        for (Dept d : s.depts.values())
            if (d.name.toLowerCase(Locale.ROOT).contains(k)) { JsonObject o = deptJson(d, false); o.addProperty("highlighted_name", d.name); a.add(o); }
        JsonObject o = Api.ok();
        o.add("departments", a);
        return o;
    }

    private static List<User> filter(List<User> in, String q) {
        if (q == null || q.isEmpty()) return in;
        String k = q.toLowerCase(Locale.ROOT);
        List<User> out = new ArrayList<>();
        for (User u : in)
            if (u.name.toLowerCase(Locale.ROOT).contains(k) || u.login.toLowerCase(Locale.ROOT).contains(k) || u.phone.contains(k)) out.add(u);
        return out;
    }

    /** 1-based page_number, 50 a page, unless no_pagination. Adds has_more/page_count/page_number to o. */
    private JsonArray pageUsers(Req r, List<User> list, JsonObject o, boolean all) {
        int size = all ? Math.max(1, list.size()) : 50;
        long page = Math.max(1, r.lng("page_number", 1));
        int from = (int) Math.min(list.size(), (page - 1) * size), to = Math.min(list.size(), from + size);
        JsonArray a = new JsonArray();
        for (User x : list.subList(from, to)) a.add(contact(x));
        o.addProperty("has_more", to < list.size());
        o.addProperty("page_count", Math.max(1, (list.size() + size - 1) / size));
        o.addProperty("page_number", page);
        return a;
    }

    private JsonObject contact(User x) {
        JsonObject c = api.userBrief(x);
        c.addProperty("is_group", false);
        c.addProperty("is_phone_public", true);
        c.addProperty("full_name_pinyin", x.name.toLowerCase(Locale.ROOT));
        Set<Long> marked = s.markedUsers.get(api.viewer.id);
        c.addProperty("is_frequently_used_user", marked != null && marked.contains(x.id));
        return c;
    }

    private JsonObject contacts(Req r, User u) {
        List<User> list = new ArrayList<>();
        for (User x : s.users.values()) {
            if (r.bool("exclude_self") && x.id == u.id) continue;
            if (r.bool("exclude_inactive") && !x.active) continue;
            list.add(x);
        }
        list = filter(list, r.str("search_string"));
        JsonObject o = Api.ok();
        o.add("contacts", r.params.containsKey("include_users") && !r.bool("include_users") ? new JsonArray() : pageUsers(r, list, o, false));
        o.addProperty("contacts_count", list.size());
        JsonArray ds = new JsonArray();
        if (r.bool("include_departments")) for (Dept d : s.depts.values()) ds.add(deptJson(d, false));
        o.add("departments", ds);
        o.add("groups", r.bool("include_groups") ? groups(r.str("search_string")) : new JsonArray());
        return o;
    }

    /** The enterprise's groups whose name holds q (all when q is empty). */
    private JsonArray groups(String q) {
        JsonArray a = new JsonArray();
        for (Store.Group g : s.groups.values()) {
            if (q != null && !g.name.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id); o.addProperty("name", g.name); o.addProperty("enterprise_id", api.enterpriseId());
            o.addProperty("is_group", true); o.addProperty("is_active", true);
            o.addProperty("name_first_letter", g.name.substring(0, 1).toUpperCase(Locale.ROOT));
            o.addProperty("user_count", g.userIds.size());
            o.addProperty("current_user", g.userIds.contains(api.viewer.id));
            if (s.users.containsKey(g.adminId)) o.add("admin_user", api.userBrief(s.users.get(g.adminId)));
            a.add(o);
        }
        return a;
    }

    private JsonObject groupUsers(Req r) {
        Store.Group g = s.groups.get(r.lng("group_id", -1));
        if (g == null) throw new ApiError(404, "resource_not_found", "group " + r.str("group_id") + " not found");
        List<User> members = new ArrayList<>();
        for (long id : g.userIds) if (s.users.containsKey(id)) members.add(s.users.get(id));
        JsonArray a = new JsonArray();
        for (User x : filter(members, r.str("search_string"))) { JsonObject c = contact(x); c.addProperty("is_group_admin", x.id == g.adminId); a.add(c); }
        JsonObject o = Api.ok();
        o.add("users", a);
        o.addProperty("has_more", false);
        return o;
    }

    private JsonObject userDetail(Req r, User u) {
        User x = s.users.get(r.lng("user_id", -1));
        if (x == null) throw new ApiError(404, "user_not_found", "user " + r.str("user_id") + " not found");
        JsonObject c = contact(x);
        JsonArray ds = new JsonArray();
        for (long id : x.departmentIds) if (s.depts.containsKey(id)) ds.add(deptJson(s.depts.get(id), false));
        c.add("departments", ds);
        c.addProperty("user_group", x.userGroup);
        c.add("department_visible", s.enterprise.get("department_visible"));
        c.add("root_department", deptJson(dept(0), false));
        JsonObject o = Api.ok();
        o.add("user", c);
        return o;
    }

    private JsonObject markedUsers(User u) {
        JsonArray a = new JsonArray();
        Set<Long> marked = s.markedUsers.get(u.id);
        if (marked != null) for (long id : marked) if (s.users.containsKey(id)) a.add(contact(s.users.get(id)));
        JsonObject o = Api.ok();
        o.add("users", a);
        return o;
    }

    private JsonObject markUser(Req r, User u, boolean add) {
        long id = r.lng("user_id", -1);
        if (!s.users.containsKey(id)) throw new ApiError(404, "user_not_found", "user " + id + " not found");
        Set<Long> set = s.markedUsers.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
        if (add) set.add(id); else set.remove(id);
        return Api.ok();
    }

    // ---- bookmarks, follows, recent ----------------------------------------------------

    private JsonObject bookmarkJson(Bookmark b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id); o.addProperty("created_at", b.createdAt); o.addProperty("top", b.top);
        o.addProperty("item_id", b.itemId); o.addProperty("item_type", b.type);
        Item it = s.items.get(b.itemId);
        if (("file".equals(b.type) || "folder".equals(b.type)) && it != null) { o.addProperty("item_name", it.name); o.add("item", api.itemJson(it)); }
        else if ("user".equals(b.type) && s.users.containsKey(b.itemId)) { o.addProperty("item_name", s.users.get(b.itemId).name); o.add("user", api.userBrief(s.users.get(b.itemId))); }
        else if ("department".equals(b.type) && s.depts.containsKey(b.itemId)) { o.addProperty("item_name", s.depts.get(b.itemId).name); o.add("department", deptJson(s.depts.get(b.itemId), false)); }
        else if ("own".equals(b.type) || "collab".equals(b.type)) { JsonObject d = new JsonObject(); d.addProperty("item_count", spaceCount(s.users.get(b.userId), b.type.equals("own") ? 0 : -1)); o.add(b.type, d); }
        return o;
    }

    private boolean live(Bookmark b, User u) {
        if (!"file".equals(b.type) && !"folder".equals(b.type)) return true;
        Item it = s.items.get(b.itemId);
        return it != null && !s.effectivelyInTrash(it) && s.canAccess(u, it);
    }

    private JsonObject bookmarks(User u) {
        List<Bookmark> list = new ArrayList<>();
        for (Bookmark b : s.bookmarks) if (b.userId == u.id && live(b, u)) list.add(b);
        list.sort((a, b) -> a.top != b.top ? Long.compare(b.top, a.top) : Long.compare(b.createdAt, a.createdAt));
        JsonArray a = new JsonArray();
        for (Bookmark b : list) a.add(bookmarkJson(b));
        JsonObject o = Api.ok();
        o.add("frequent_used_items", a);
        return o;
    }

    private JsonObject addBookmark(Req r, User u) {
        String typed = r.str("typed_id");
        int us = typed == null ? -1 : typed.lastIndexOf('_');
        if (us < 0) throw new ApiError(400, "invalid_request_data", "bad typed_id " + typed);
        String type = typed.substring(0, us);
        long id;
        try { id = Long.parseLong(typed.substring(us + 1)); } catch (NumberFormatException e) { throw new ApiError(400, "invalid_request_data", "bad typed_id " + typed); }
        if ("file".equals(type) || "folder".equals(type)) api.typed(u, typed, false);
        else if ("user".equals(type) ? !s.users.containsKey(id) : "department".equals(type) ? !s.depts.containsKey(id)
                : !("own".equals(type) || "collab".equals(type)) || id != 0)
            throw new ApiError(404, "resource_not_found", "nothing to bookmark at " + typed);
        for (Bookmark b : s.bookmarks) if (b.userId == u.id && b.itemId == id && b.type.equals(type)) throw new ApiError(409, "item_name_conflicted", typed + " is already bookmarked");
        Bookmark b = new Bookmark();
        b.id = s.nextMiscId++; b.userId = u.id; b.itemId = id; b.type = type; b.createdAt = Store.now();
        s.bookmarks.add(b);
        JsonObject o = Api.ok();
        o.add("new_frequently_used_item", bookmarkJson(b));
        return o;
    }

    private Bookmark findBookmark(User u, String typed, long id) {
        for (Bookmark b : s.bookmarks)
            if (b.userId == u.id && (id > 0 ? b.id == id : (b.type + "_" + b.itemId).equals(typed))) return b;
        throw new ApiError(404, "resource_not_found", "no such bookmark");
    }

    private JsonObject deleteBookmark(Req r, User u) { s.bookmarks.remove(findBookmark(u, r.str("typed_id"), -1)); return Api.ok(); }

    private JsonObject topBookmark(Req r, User u) {
        findBookmark(u, null, r.lng("frequently_used_item_id", -1)).top = r.bool("top") ? Store.now() : 0;
        return Api.ok();
    }

    /** Whether the user bookmarked the personal ("own") or the collaboration ("collab") space. */
    private JsonObject spaceInfo(User u) {
        boolean own = false, collab = false;
        for (Bookmark b : s.bookmarks) if (b.userId == u.id) { own |= "own".equals(b.type); collab |= "collab".equals(b.type); }
        JsonObject o = Api.ok();
        o.addProperty("has_own", own);
        o.addProperty("has_collab", collab);
        return o;
    }

    /** The items at a space's root: 0 the personal space, -1 the collaboration space's folders, else a department's. */
    private int spaceCount(User u, long id) {
        if (id == -1) return collabs.space(new Req(), u).get("children_count").getAsInt();
        return s.children(0, Math.max(0, id), u.id).size();
    }

    private JsonObject itemCounts(Req r, User u) {
        JsonObject counts = new JsonObject();
        for (String id : r.list("department_ids")) {
            long d = Api.num(id, -2);
            if (d == 0 || d == -1 || s.depts.containsKey(d)) counts.addProperty(String.valueOf(d), spaceCount(u, d));
        }
        JsonObject o = Api.ok();
        o.add("item_counts", counts);
        return o;
    }

    private JsonObject follow(Req r, User u, boolean add) {
        Item it = api.typed(u, r.str("typed_id"), false);
        Set<String> set = s.follows.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
        if (add) set.add(it.typedId()); else set.remove(it.typedId());
        return Api.ok();
    }

    void markUsed(User u, Item it) { s.recent.computeIfAbsent(u.id, k -> new LinkedHashMap<>()).put(it.id, Store.now()); }

    private JsonObject recentList(Req r, User u) {
        List<Map.Entry<Long, Long>> list = new ArrayList<>();
        Map<Long, Long> m = s.recent.get(u.id);
        if (m != null) list.addAll(m.entrySet());
        list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        long limit = r.lng("limit", 50);
        JsonArray a = new JsonArray();
        for (Map.Entry<Long, Long> e : list) {
            Item it = s.items.get(e.getKey());
            if (it == null || it.folder || s.effectivelyInTrash(it) || !s.canAccess(u, it)) continue;
            if (a.size() >= limit) break;
            JsonObject o = api.itemJson(it);
            o.addProperty("last_used", e.getValue());
            a.add(o);
        }
        JsonObject o = Api.ok();
        o.add("items", a);
        return o;
    }

    // ---- search, collab space, comments --------------------------------------------------

    private JsonObject search(Req r, User u) {
        String k = r.has("keywords") ? r.str("keywords").toLowerCase(Locale.ROOT) : "";
        if (k.isEmpty()) throw new ApiError(400, "user_input_validation_error", "keywords is empty");
        Item in = r.lng("search_in_folder", 0) > 0 ? api.typed(u, "folder_" + r.lng("search_in_folder", 0), false) : null;
        List<Item> hits = new ArrayList<>();
        for (Item it : s.items.values()) {
            if (!s.canAccess(u, it) || s.effectivelyInTrash(it) || (in != null && (it == in || !s.isAncestorOrSelf(in, it)))) continue;
            boolean content = !it.folder && Api.isText(it.name) && new String(it.current().data, java.nio.charset.StandardCharsets.UTF_8).toLowerCase(Locale.ROOT).contains(k);
            if (it.name.toLowerCase(Locale.ROOT).contains(k) || content) hits.add(it);
        }
        int size = 20;
        long page = Math.max(1, r.lng("page_number", 1));
        int from = (int) Math.min(hits.size(), (page - 1) * size), to = Math.min(hits.size(), from + size);
        JsonArray a = new JsonArray();
        for (Item it : hits.subList(from, to)) {
            JsonObject o = api.itemJson(it);
            int at = it.name.toLowerCase(Locale.ROOT).indexOf(k);
            o.addProperty("highlighted_name", at < 0 ? it.name : it.name.substring(0, at) + "<em>" + it.name.substring(at, at + k.length()) + "</em>" + it.name.substring(at + k.length()));
            o.addProperty("hit_word", k);
            a.add(o);
        }
        JsonObject o = Api.ok();
        o.add("items", a);
        o.addProperty("total_count", hits.size());
        o.addProperty("page_count", Math.max(1, (hits.size() + size - 1) / size));
        o.addProperty("page_number", page);
        o.addProperty("has_more", to < hits.size());
        return o;
    }

    private JsonObject commentJson(Comment c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id); o.addProperty("content", c.content); o.addProperty("created_at", c.createdAt);
        o.addProperty("item_id", c.fileId); o.addProperty("item_type", "file"); o.addProperty("is_voice", c.voice != null);
        if (c.voice != null) { o.addProperty("voice_length", c.voiceLength); o.addProperty("voice_storage_path_ogg", "comment_voice/" + c.id + "/" + c.voice.name); }
        User w = s.users.get(c.userId);
        if (w != null) o.add("user", api.userBrief(w));
        return o;
    }

    private JsonObject comments(User u, String arg) {
        Item f = api.typed(u, "file_" + arg, true);
        JsonArray a = new JsonArray();
        for (Comment c : s.comments) if (c.fileId == f.id) a.add(commentJson(c));
        JsonObject o = Api.ok();
        o.add("comments", a);
        o.addProperty("total_count", a.size());
        return o;
    }

    private JsonObject createComment(Req r, User u) {
        // A voice comment (is_voice=1) carries its recording as the file part voice_data, kept as it came.
        StubServer.Upload voice = r.bool("is_voice") ? r.files.get("voice_data") : null;
        if (r.bool("is_voice") && (voice == null || voice.data.length == 0)) throw new ApiError(400, "commend_invalid_voice_data", "no voice_data");
        Item f = api.typed(u, r.has("item_type") ? r.str("item_type") + "_" + r.lng("item_id", -1) : "file_" + r.lng("item_id", -1), false);
        String text = voice != null ? "" : r.str("content");
        if (voice == null && (text == null || text.trim().isEmpty())) throw new ApiError(400, "user_input_validation_error", "content is empty");
        Comment c = new Comment();
        c.id = s.nextMiscId++; c.fileId = f.id; c.userId = u.id; c.content = text; c.createdAt = Store.now();
        c.voice = voice; c.voiceLength = r.lng("voice_length", 0);
        s.comments.add(c);
        JsonObject o = commentJson(c);
        o.addProperty("success", true);
        o.add("filtered_out_message_receivers", messages.commented(c, f, u));
        o.add("filtered_out_message_groups", new JsonArray());
        return o;
    }

    /** GET comment/voice_download/{id}: the voice comment's recording, to those who can see its file. */
    Api.Bytes voiceDownload(User u, String arg) {
        for (Comment c : s.comments) {
            if (c.id != Api.num(arg, -1) || c.voice == null) continue;
            api.typed(u, "file_" + c.fileId, true);
            Api.Bytes b = new Api.Bytes();
            b.name = c.voice.name; b.type = c.voice.contentType; b.data = c.voice.data;
            return b;
        }
        throw new ApiError(404, "resource_not_found", "voice comment " + arg + " not found");
    }

    private JsonObject deleteComment(User u, String arg) {
        long id = Api.num(arg, -1);
        for (Comment c : s.comments) {
            if (c.id != id) continue;
            if (c.userId != u.id) throw new ApiError(403, "action_permission_denied", "only the author can delete a comment");
            s.comments.remove(c);
            return Api.ok();
        }
        throw new ApiError(404, "resource_not_found", "comment " + arg + " not found");
    }
}
