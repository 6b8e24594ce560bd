// Stand-in for the cloud-drive REST server, used to run and test the app on this machine.
// Endpoint handlers: accounts and tokens, the folder/file tree, trash, upload, representation and download.
package com.cybezo.stubserver;

import com.cybezo.stubserver.StubServer.ApiError;
import com.cybezo.stubserver.StubServer.Req;
import com.cybezo.stubserver.Store.Item;
import com.cybezo.stubserver.Store.Session;
import com.cybezo.stubserver.Store.Ticket;
import com.cybezo.stubserver.Store.User;
import com.cybezo.stubserver.Store.Version;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

final class Api {
    /** A binary answer (downloads). */
    static final class Bytes { String name, type; byte[] data; }

    private static final String[] PERMISSIONS = {"create", "item_preview", "item_download", "item_upload", "item_delete", "item_share",
            "item_restore", "item_create_comment", "item_create_collab", "edit_properties"};
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    private static final List<String> VIDEO = Arrays.asList("mp4", "mov", "avi", "mkv", "3gp", "wmv", "flv", "webm");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "aac", "m4a", "ogg", "flac", "amr");
    private static final List<String> TEXT = Arrays.asList("txt", "md", "csv", "log", "json", "xml", "html", "htm", "java",
            "js", "css", "ini", "yaml", "yml", "properties");
    private static final List<String> OFFICE = Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "rtf", "odt", "wps");

    private final Store s;
    final Extras extras;
    /** The user the current request acts for (requests are served one at a time). */
    User viewer;

    Api(Store s) { this.s = s; this.extras = new Extras(s, this); }

    Object dispatch(Req r, int version, String rest) {
        String[] seg = rest.replaceAll("^/+|/+$", "").split("/");
        String route = seg.length >= 2 ? seg[0] + "/" + seg[1] : seg[0];
        String arg = seg.length >= 3 ? seg[2] : null;
        switch (route) {                                     // no Auth-Token needed
            case "user/auth": return login(r);
            case "user/refresh_auth_token": return refresh(r);
            case "user/fetch_unused_demo_user": return demoUser();
            case "file/upload": return upload(r, arg);
            case "file/download": return download(r, arg);
            default: { Object update = new Update(s).dispatch(r, route, arg); if (update != null) return update; } break;
        }
        User u = auth(r);
        viewer = u;
        switch (route) {
            case "user/account_info": return userInfo(u);
            case "user/logout": s.endSession(s.byToken.get(r.header("Auth-Token"))); return ok();
            case "folder/file_list": return fileList(r, u, num(arg, 0));
            case "folder/info": return info(r, u, arg, true);
            case "file/info": return info(r, u, arg, false);
            case "folder/create": return createFolder(r, u);
            case "folder/update": return rename(r, u, arg, true);
            case "file/update": return rename(r, u, arg, false);
            case "item/copy": return copyMove(r, u, true);
            case "item/move": return copyMove(r, u, false);
            case "item/delete": return delete(r, u);
            case "item/trash_list": return trashList(r, u);
            case "item/restore_from_trash": return restore(r, u);
            case "item/delete_from_trash": return purge(r, u);
            case "file/presign_upload": return presign(r, u);
            case "file/representation_info": return representation(r, u, arg);
            case "file/versions": return versions(u, arg);
            case "file/get_preview_status": return previewStatus(u, arg);
            case "comment/voice_download": return extras.voiceDownload(u, arg);
            case "user/pic_download": return Profile.picDownload(s, num(arg, r.lng("user_id", -1)));
            default:
                JsonObject more = extras.dispatch(r, u, route, arg);
                // Routes that none of this dispatch, Update or Extras serves end here with a 404
                // bad_api_resource error, whose text marks them as routes the stub server does not
                // implement.
                if (more == null) throw new ApiError(404, "bad_api_resource", "not implemented by the stub server: /api/v" + version + rest);
                return more;
        }
    }

    // ---- accounts --------------------------------------------------------------------------

    private User auth(Req r) {
        String token = r.header("Auth-Token");
        Session ses = token == null ? null : s.byToken.get(token);
        if (ses == null) throw new ApiError(401, "authentication_failed", "missing or unknown Auth-Token");
        if (ses.expiresAt <= Store.now()) throw new ApiError(401, "auth_token_expired", "auth token expired");
        User u = s.users.get(ses.userId);
        if (u == null || !u.active) throw new ApiError(401, "authentication_failed", "user not active");
        return u;
    }

    private JsonObject login(Req r) {
        User u = checkLogin(r.str("login"), r.str("password"), r.bool("is_from_demo_login"));
        Session ses = s.newSession(u.id);
        JsonObject o = tokens(ses);
        o.add("user", userInfo(u));
        return o;
    }

    private User checkLogin(String login, String password, boolean demo) {
        User u = s.findLogin(login);
        if (demo && (password == null || password.isEmpty())) {
            if (u == null || !u.demo) throw new ApiError(401, "invalid_demo_account", "not a demo account");
        } else if (u == null || password == null || !password.equals(u.password)) {
            throw new ApiError(401, "invalid_login_info", "wrong login or password");
        }
        if (!u.active) throw new ApiError(403, "user_not_active", "account disabled");
        return u;
    }

    private JsonObject refresh(Req r) {
        Session old = s.byRefresh.get(r.str("refresh_token"));
        if (old == null || old.refreshExpiresAt <= Store.now()) throw new ApiError(401, "invalid_refresh_token", "unknown or expired refresh token");
        s.endSession(old);
        return tokens(s.newSession(old.userId));
    }

    private JsonObject tokens(Session ses) {
        JsonObject o = ok();
        o.addProperty("auth_token", ses.token);
        o.addProperty("refresh_token", ses.refresh);
        o.addProperty("expires_at", ses.expiresAt);
        return o;
    }

    private JsonObject demoUser() {
        for (User u : s.users.values())
            if (u.demo && u.active) { JsonObject o = ok(); o.add("user", userBrief(u)); return o; }
        throw new ApiError(404, "failed_to_fetch_unused_demo_user", "no demo user in the data");
    }

    long enterpriseId() { return s.enterprise.has("id") ? s.enterprise.get("id").getAsLong() : 0; }

    JsonObject userBrief(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("enterprise_id", enterpriseId());
        o.addProperty("name", u.name);
        o.addProperty("login", u.login);
        o.addProperty("login_type", u.login.contains("@") ? "email" : "phone");
        if (!u.email.isEmpty()) o.addProperty("email", u.email);
        if (!u.phone.isEmpty()) o.addProperty("phone", u.phone);
        o.addProperty("name_first_letter", u.name.isEmpty() ? "#" : u.name.substring(0, 1).toUpperCase(Locale.ROOT));
        o.addProperty("is_active", u.active);
        if (u.picKey != null) o.addProperty("profile_pic_key", u.picKey);
        return o;
    }

    private JsonObject userInfo(User u) {
        JsonObject o = userBrief(u);
        o.addProperty("success", true);
        o.addProperty("user_group", u.userGroup);
        o.addProperty("is_demo_user", u.demo);
        o.addProperty("current_user_type", "enterprise_user");
        o.addProperty("unread_message_count", extras.messages.unread(u));
        o.addProperty("can_invite", "admin".equals(u.userGroup));
        o.addProperty("has_department", !u.departmentIds.isEmpty());
        o.addProperty("is_personal_space_closed", false);
        o.addProperty("is_email_verified", !u.email.isEmpty());
        o.addProperty("is_phone_verified", !u.phone.isEmpty());
        long used = 0;
        for (Item it : s.items.values()) if (!it.folder && it.departmentId == 0 && it.ownerId == u.id) used += it.current().size;
        o.addProperty("space_used", String.valueOf(used));
        o.addProperty("space_total", String.valueOf(u.spaceTotal));
        JsonObject e = s.enterprise.deepCopy();
        if (u.demo) e.addProperty("plan_id", 1);           // a demo account tries the product on the experience plan
        for (Store.Dept d : s.depts.values())
            if (d.parentId == 0) { JsonObject rd = new JsonObject(); rd.addProperty("id", d.id); rd.addProperty("name", d.name); e.add("root_department", rd); break; }
        o.add("enterprise", e);
        o.addProperty("company_name", e.get("name").getAsString());
        RealName.addStatus(o, u);
        return o;
    }

    // ---- tree ------------------------------------------------------------------------------

    static long num(String s, long d) {
        if (s == null || s.isEmpty()) return d;
        try { return Long.parseLong(s); } catch (NumberFormatException e) { throw new ApiError(404, "bad_resource_id", "bad id " + s); }
    }

    private Item item(User u, long id, Boolean folder, boolean allowTrash) {
        Item it = s.items.get(id);
        if (it == null || (folder != null && it.folder != folder)) throw new ApiError(404, "item_not_found", (folder == null ? "item " : folder ? "folder " : "file ") + id + " not found");
        if (!s.canAccess(u, it)) throw new ApiError(403, "resource_access_denied", "no access to " + it.typedId());
        if (!allowTrash && s.effectivelyInTrash(it)) throw new ApiError(404, "item_not_found", it.typedId() + " is in the trash");
        return it;
    }

    Item typed(User u, String typedId, boolean allowTrash) {
        int us = typedId == null ? -1 : typedId.lastIndexOf('_');
        if (us < 0) throw new ApiError(400, "invalid_request_data", "bad typed id " + typedId);
        String type = typedId.substring(0, us);
        if (!"file".equals(type) && !"folder".equals(type)) throw new ApiError(400, "invalid_request_data", "bad typed id " + typedId);
        return item(u, num(typedId.substring(us + 1), -1), "folder".equals(type), allowTrash);
    }

    /** typed(), or else an item that the share link sent with the request opens to u (save: to copy it). */
    private Item typedOrShared(Req r, User u, String typedId, boolean save) {
        try {
            return typed(u, typedId, false);
        } catch (ApiError e) {
            Item it = s.items.get(num(typedId.substring(typedId.lastIndexOf('_') + 1), -1));
            if (e.status != 403 || !extras.shares.opens(r, u, it, save)) throw e;
            return it;
        }
    }

    private void checkDept(User u, long dept) {
        if (dept <= 0) return;
        if (!s.depts.containsKey(dept)) throw new ApiError(404, "department_not_found", "department " + dept + " not found");
        if (!u.departmentIds.contains(dept) && !"admin".equals(u.userGroup)) throw new ApiError(403, "resource_access_denied", "not a member of department " + dept);
    }

    private static String checkName(String name) {
        if (name == null || name.trim().isEmpty()) throw new ApiError(400, "user_input_validation_error", "name is empty");
        name = name.trim();
        if (name.length() > 222 || name.matches(".*[/\\\\:*?\"<>|].*")) throw new ApiError(400, "user_input_validation_error", "invalid name " + name);
        return name;
    }

    static String ext(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    static boolean isText(String name) { return TEXT.contains(ext(name)); }

    /** Web pages are previewed in a web view, from the address that the representation names (embedded_url). */
    static boolean isWebPage(String name) { return "html".equals(ext(name)) || "htm".equals(ext(name)); }

    static String category(String name) {
        String e = ext(name);
        return IMAGE.contains(e) ? "image" : VIDEO.contains(e) ? "video" : AUDIO.contains(e) ? "audio"
                : TEXT.contains(e) || OFFICE.contains(e) ? "pdf" : "other";
    }

    private JsonObject rootJson(long dept) {
        JsonObject o = new JsonObject();
        o.addProperty("id", 0); o.addProperty("type", "folder"); o.addProperty("name", "");
        o.addProperty("parent_folder_id", 0); o.addProperty("department_id", dept);
        o.addProperty("folder_type", dept > 0 ? "department" : "personal");
        o.add("permissions", perms());
        o.add("path", new JsonArray());
        return o;
    }

    private static JsonArray perms() {
        JsonArray a = new JsonArray();
        for (String p : PERMISSIONS) a.add(p);
        return a;
    }

    JsonObject itemJson(Item it) {
        JsonObject o = new JsonObject();
        o.addProperty("id", it.id);
        o.addProperty("type", it.folder ? "folder" : "file");
        o.addProperty("name", it.name);
        o.addProperty("parent_folder_id", it.parentId);
        long size = 0;
        for (Item x : s.subtree(it)) if (!x.folder && !(x != it && x.inTrash)) size += x.current().size;
        o.addProperty("size", size);
        o.addProperty("created_at", it.createdAt);
        o.addProperty("modified_at", it.modifiedAt);
        if (!it.description.isEmpty()) o.addProperty("description", it.description);
        o.addProperty("user_id", it.ownerId);
        User owner = s.users.get(it.ownerId);
        if (owner != null) o.add("owned_by", userBrief(owner));
        o.add("permissions", perms());
        JsonArray tags = new JsonArray();
        for (String name : it.tags) { JsonObject tag = new JsonObject(); tag.addProperty("id", name.hashCode() & 0x7fffffff); tag.addProperty("name", name); tags.add(tag); }
        o.add("tags", tags);
        o.addProperty("in_trash", s.effectivelyInTrash(it));
        o.addProperty("deleted_at", it.deletedAt);
        o.addProperty("shared", false);
        boolean marked = false;
        for (Store.Bookmark b : s.bookmarks) if (viewer != null && b.userId == viewer.id && b.itemId == it.id && b.type.equals(it.folder ? "folder" : "file")) marked = true;
        o.addProperty("is_frequently_used", marked);
        o.addProperty("is_follow", viewer != null && s.follows.containsKey(viewer.id) && s.follows.get(viewer.id).contains(it.typedId()));
        o.addProperty("is_share_disabled", false);
        o.addProperty("is_share_link_public_access_disabled", false);
        o.addProperty("is_share_link_download_disabled", false);
        o.addProperty("department_id", it.departmentId);
        Store.Dept d = s.depts.get(it.departmentId);
        if (d != null) { JsonObject dj = new JsonObject(); dj.addProperty("id", d.id); dj.addProperty("name", d.name); o.add("department", dj); }
        JsonObject space = new JsonObject();
        space.addProperty("type", d != null ? "department_space" : "personal_space");
        if (d != null) space.add("department", o.get("department"));
        o.add("full_space", space);
        JsonArray path = new JsonArray();
        for (Item a : s.ancestors(it)) {
            JsonObject p = new JsonObject();
            p.addProperty("id", a.id); p.addProperty("type", "folder"); p.addProperty("name", a.name); p.addProperty("parent_folder_id", a.parentId);
            path.add(p);
        }
        o.add("path", path);
        if (it.folder) {
            o.addProperty("folder_type", it.departmentId > 0 ? "department" : "personal");
            o.addProperty("is_invited_collab_folder", false);
            o.addProperty("is_owned_collab_folder", false);
            o.addProperty("is_external_collab_folder", false);
        } else {
            Version v = it.current();
            o.addProperty("file_version_key", v.key);
            o.addProperty("preview_category", category(it.name));
            o.addProperty("extension_category", category(it.name));
            o.addProperty("small_thumbnail_generated", false);
            o.addProperty("median_thumbnail_generated", false);
            o.addProperty("is_deleted", false);
            int comments = 0;
            for (Store.Comment c : s.comments) if (c.fileId == it.id) comments++;
            o.addProperty("comments_count", comments);
            o.addProperty("is_dynamic_preview_category", isWebPage(it.name));
        }
        return o;
    }

    private JsonObject itemOk(Item it) { JsonObject o = itemJson(it); o.addProperty("success", true); return o; }

    private JsonObject fileList(Req r, User u, long folderId) {
        List<Item> list;
        if (folderId == 0) {
            long dept = r.lng("department_id", 0);
            checkDept(u, dept);
            list = s.children(0, Math.max(dept, 0), u.id);
        } else {
            Item f = "trash".equals(r.str("scenario")) ? item(u, folderId, true, true) : typedOrShared(r, u, "folder_" + folderId, false);
            list = s.children(f.id, f.departmentId, f.ownerId);
        }
        if ("folder".equals(r.str("display_folder_type"))) list.removeIf(it -> !it.folder);
        list.sort((a, b) -> a.folder != b.folder ? (a.folder ? -1 : 1) : a.name.compareToIgnoreCase(b.name));
        JsonObject o = page(r, list);
        o.addProperty("is_owned_collab_folder", false);
        o.addProperty("is_invited_collab_folder", false);
        o.addProperty("is_external_collab_folder", false);
        return o;
    }

    /** The page that the 1-based page_number asks for, size items a page; adds page_count to o. */
    static <T> List<T> onePage(Req r, List<T> all, int size, JsonObject o) {
        long page = Math.max(1, r.lng("page_number", 1));
        int from = (int) Math.min(all.size(), (page - 1) * size);
        o.addProperty("page_count", Math.max(1, (all.size() + size - 1) / size));
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** page_number is 1-based; page_size absent means everything in one page. */
    private JsonObject page(Req r, List<Item> list) {
        int total = list.size();
        long size = r.lng("page_size", 0), page = Math.max(1, r.lng("page_number", 1));
        List<Item> slice = list;
        int pages = 1;
        if (size > 0) {
            pages = (int) Math.max(1, (total + size - 1) / size);
            int from = (int) Math.min(total, (page - 1) * size);
            slice = list.subList(from, (int) Math.min(total, from + size));
        }
        JsonArray a = new JsonArray();
        for (Item it : slice) a.add(itemJson(it));
        JsonObject o = ok();
        o.add("items", a);
        o.addProperty("children_count", total);
        o.addProperty("page_count", pages);
        o.addProperty("page_number", size > 0 ? page : 1);
        return o;
    }

    private JsonObject info(Req r, User u, String arg, boolean folder) {
        long id = num(arg, r.lng("id", -1));
        if (folder && id == 0) { JsonObject o = rootJson(0); o.addProperty("success", true); return o; }
        return itemOk(item(u, id, folder, "trash".equals(r.str("scenario"))));
    }

    private JsonObject createFolder(Req r, User u) {
        String name = checkName(r.str("name"));
        long parent = Math.max(0, r.lng("parent_id", 0)), dept = Math.max(0, r.lng("department_id", 0));
        long owner = u.id;
        if (parent > 0) {
            Item p = item(u, parent, true, false);
            dept = p.departmentId; owner = p.ownerId;
        } else {
            checkDept(u, dept);
        }
        if (s.sibling(parent, dept, owner, name, null) != null) throw new ApiError(409, "item_name_conflicted", "an item named " + name + " already exists");
        Item f = s.create(true, name, parent, dept, u.id);
        if (r.has("description")) f.description = r.str("description");
        touch(parent);
        return itemOk(f);
    }

    private void touch(long folderId) {
        Item f = s.items.get(folderId);
        if (f != null) f.modifiedAt = Store.now();
    }

    private JsonObject rename(Req r, User u, String arg, boolean folder) {
        Item it = item(u, num(arg, r.lng("id", -1)), folder, false);
        if (r.has("name")) {
            String name = checkName(r.str("name"));
            if (s.sibling(it.parentId, it.departmentId, it.ownerId, name, it) != null)
                throw new ApiError(409, "item_name_conflicted", "an item named " + name + " already exists");
            it.name = name;
        }
        if (r.params.containsKey("description")) it.description = r.has("description") ? r.str("description") : "";
        it.modifiedAt = Store.now();
        return itemOk(it);
    }

    private JsonObject copyMove(Req r, User u, boolean copy) {
        long target = Math.max(0, r.lng("target_folder_id", 0)), dept = Math.max(0, r.lng("department_id", 0));
        Item tf = null;
        if (target > 0) { tf = item(u, target, true, false); dept = tf.departmentId; } else checkDept(u, dept);
        long owner = tf != null ? tf.ownerId : u.id;
        List<Item> sources = new ArrayList<>();
        for (String t : r.list("item_typed_ids")) sources.add(copy ? typedOrShared(r, u, t, true) : typed(u, t, false));
        if (sources.isEmpty()) throw new ApiError(400, "invalid_request_data", "item_typed_ids is empty");
        for (Item it : sources) {
            if (it.folder && tf != null && s.isAncestorOrSelf(it, tf))
                throw new ApiError(400, tf == it ? "copy_to_itself" : "copy_to_subfolders", "cannot put " + it.name + " inside itself");
            boolean samePlace = it.parentId == target && it.departmentId == dept && (dept > 0 || it.ownerId == owner);
            if (!copy && !samePlace && s.sibling(target, dept, owner, it.name, null) != null)
                throw new ApiError(409, "item_name_conflicted", "an item named " + it.name + " already exists in the target folder");
        }
        JsonArray out = new JsonArray();
        for (Item it : sources) {
            Item res;
            if (copy) {
                res = s.copyTree(it, target, dept, tf != null ? tf.ownerId : u.id, s.freeName(target, dept, owner, it.name));
            } else {
                touch(it.parentId);
                s.moveTree(it, target, dept);
                if (dept == 0) for (Item x : s.subtree(it)) x.ownerId = owner;
                res = it;
            }
            out.add(itemJson(res));
        }
        touch(target);
        JsonObject o = ok();
        o.add("new_parent", tf != null ? itemJson(tf) : rootJson(dept));
        o.add("files_and_folders", out);
        return o;
    }

    private JsonObject delete(Req r, User u) {
        List<Item> list = new ArrayList<>();
        for (String t : r.list("items")) list.add(typed(u, t, false));
        if (list.isEmpty()) throw new ApiError(400, "invalid_request_data", "items is empty");
        for (Item it : list) { it.inTrash = true; it.deletedAt = Store.now(); touch(it.parentId); }
        return ok();
    }

    private List<Item> trash(User u) {
        List<Item> list = new ArrayList<>();
        for (Item it : s.items.values()) if (it.inTrash && s.canAccess(u, it)) list.add(it);
        list.sort((a, b) -> Long.compare(b.deletedAt, a.deletedAt));
        return list;
    }

    private JsonObject trashList(Req r, User u) {
        JsonObject o = page(r, trash(u));
        o.addProperty("total_count", o.get("children_count").getAsInt());
        return o;
    }

    private List<Item> trashed(Req r, User u, boolean allIfEmpty) {
        List<Item> list = new ArrayList<>();
        for (String t : r.list("items")) {
            Item it = typed(u, t, true);
            if (!it.inTrash) throw new ApiError(404, "item_not_found", it.typedId() + " is not in the trash");
            list.add(it);
        }
        if (list.isEmpty() && allIfEmpty) list.addAll(trash(u));
        return list;
    }

    private JsonObject restore(Req r, User u) {
        List<Item> list = trashed(r, u, false);
        if (list.isEmpty()) throw new ApiError(400, "invalid_request_data", "items is empty");
        JsonArray out = new JsonArray();
        for (Item it : list) {
            Item parent = it.parentId == 0 ? null : s.items.get(it.parentId);
            if (parent != null && s.effectivelyInTrash(parent)) parent = null;
            if (parent == null) it.parentId = 0;                        // the old folder is gone: back to the space root
            it.name = s.freeName(it.parentId, it.departmentId, it.ownerId, it.name);
            it.inTrash = false; it.deletedAt = 0;
            touch(it.parentId);
            out.add(itemJson(it));
        }
        JsonObject o = ok();
        o.add("items", out);
        return o;
    }

    private JsonObject purge(Req r, User u) {
        List<Item> list = trashed(r, u, true);
        for (Item it : list) s.purge(it);
        JsonObject o = ok();
        o.addProperty("deleted_count", list.size());
        return o;
    }

    // ---- upload, representation, download -----------------------------------------------

    private JsonObject presign(Req r, User u) {
        if (r.has("from_process_id")) return extras.dispatch(r, u, "process/presign_upload", null);   // a collection's upload (Collections)
        Ticket t = new Ticket();
        t.kind = "upload"; t.userId = u.id;
        long target = r.lng("target_file_id", -1);
        if (target > 0) {
            Item f = item(u, target, false, false);
            t.fileId = f.id; t.folderId = f.parentId; t.departmentId = f.departmentId;
        } else {
            t.folderId = Math.max(0, r.lng("folder_id", 0));
            if (t.folderId > 0) t.departmentId = item(u, t.folderId, true, false).departmentId;
            else { t.departmentId = Math.max(0, r.lng("department_id", 0)); checkDept(u, t.departmentId); }
        }
        JsonObject o = ok();
        o.addProperty("upload_url", r.base + "/api/v1/file/upload/" + s.newTicket(t));
        return o;
    }

    private JsonObject upload(Req r, String ticketId) {
        Ticket t = s.ticket(ticketId, "upload");
        User u = t == null ? null : s.users.get(t.userId);
        if (u == null) throw new ApiError(403, "exception_upload_access_denied", "unknown or expired upload url");
        viewer = u;
        StubServer.Upload part = r.files.get("file");
        if (part == null && !r.files.isEmpty()) part = r.files.values().iterator().next();
        if (part == null) throw new ApiError(400, "upload_file_has_error", "no multipart part named file");
        String name = part.name.replace('\\', '/');
        name = checkName(name.substring(name.lastIndexOf('/') + 1));
        Item parent = t.folderId > 0 ? s.items.get(t.folderId) : null;
        if (t.folderId > 0 && (parent == null || s.effectivelyInTrash(parent))) throw new ApiError(404, "item_parent_missing", "target folder is gone");
        long owner = parent != null ? parent.ownerId : u.id;
        Item f = t.fileId > 0 ? s.items.get(t.fileId) : s.sibling(t.folderId, t.departmentId, owner, name, null);
        if (t.fileId > 0 && (f == null || s.effectivelyInTrash(f))) throw new ApiError(404, "item_not_found", "file to replace is gone");
        if (f != null && f.folder) throw new ApiError(409, "item_name_conflicted", "a folder named " + name + " already exists");
        User holder = s.users.get(owner);
        if (t.departmentId == 0 && holder != null) {
            long used = part.data.length;
            for (Item it : s.items.values()) if (!it.folder && it.departmentId == 0 && it.ownerId == owner && it != f) used += it.current().size;
            if (used > holder.spaceTotal) throw new ApiError(403, "exceed_user_space_limit", "the personal space is full");
        }
        if (f == null) f = s.create(false, name, t.folderId, t.departmentId, u.id);
        s.addVersion(f, part.data, u.id, Store.now());
        s.tickets.remove(ticketId);
        touch(t.folderId);
        return itemOk(f);
    }

    private Version version(Item f, long versionId) {
        if (versionId <= 0) return f.current();
        for (Version v : f.versions) if (v.id == versionId) return v;
        throw new ApiError(404, "item_not_found", "no version " + versionId + " of file " + f.id);
    }

    /** What a kind renders to: "raw", "pdf" (converted text), "slides" (a pptx's slides as PDF pages), or null when it cannot be produced. */
    private static String rendering(String name, String kind) {
        String cat = category(name), e = ext(name);
        if (kind == null || kind.isEmpty() || "other".equals(kind) || "unknown".equals(kind)) return "raw";
        if (kind.startsWith("image")) return "image".equals(cat) ? "raw" : null;
        if (kind.equals("video") || kind.equals("image_video_720")) return "video".equals(cat) ? "raw" : null;
        if (kind.equals("audio")) return "audio".equals(cat) ? "raw" : null;
        if (kind.startsWith("pdf")) return "pdf".equals(e) ? "raw" : TEXT.contains(e) ? "pdf" : Slides.is(e) ? "slides" : null;
        return null;
    }

    private static String defaultKind(String name) {
        String c = category(name);
        return "image".equals(c) ? "image_1024" : "pdf".equals(c) ? "pdf_enc" : c;
    }

    private JsonObject representation(Req r, User u, String arg) {
        Item f = item(u, num(arg, r.lng("file_id", -1)), false, true);
        Version v = version(f, r.lng("file_version_id", 0));
        String kind = r.has("kind") ? r.str("kind") : defaultKind(f.name);
        String how = rendering(f.name, kind);
        if ("slides".equals(how) && Slides.pages(v.data).isEmpty()) how = null;
        extras.markUsed(u, f);
        JsonObject o = ok();
        o.addProperty("kind", kind);
        o.addProperty("category", category(f.name));
        o.addProperty("has_2048", false);
        o.addProperty("embedded_url", "");
        o.addProperty("password", "");
        // A rendering exists only for a file of the kind's own category served raw, for text
        // converted to PDF, or for slides. Anything else is answered with generating_failed, and
        // the reason text marks it as a limit of the stub server.
        if (how == null) {
            o.addProperty("status", "generating_failed");
            o.addProperty("representation_fail_reason", "the stub server cannot render " + f.name + " as " + kind);
            return o;
        }
        Ticket t = new Ticket();
        t.kind = "download"; t.userId = u.id; t.fileId = f.id; t.versionId = v.id;
        String url = r.base + "/api/v1/file/download/" + f.id + "?version_id=" + v.id + "&kind=" + kind + "&ticket=" + s.newTicket(t);
        o.addProperty("status", "generated");
        o.addProperty("download_url", url);
        o.addProperty("preview_url", url);
        // a web page is shown as it is, from its own address
        if (isWebPage(f.name)) o.addProperty("embedded_url", r.base + "/api/v1/file/download/" + f.id + "?version_id=" + v.id + "&kind=other&ticket=" + s.newTicket(t));
        o.addProperty("format", "raw".equals(how) ? ext(f.name) : "pdf");
        if ("pdf".equals(how)) o.addProperty("page_count", pdfPages(text(v)));
        if ("slides".equals(how)) o.addProperty("page_count", Slides.pages(v.data).size());
        return o;
    }

    private Bytes download(Req r, String arg) {
        long id = num(arg, r.lng("file_id", -1));
        Ticket t = s.ticket(r.str("ticket"), "download");
        Item f;
        if (t != null && t.fileId == id && s.items.containsKey(id)) f = s.items.get(id);
        else f = item(auth(r), id, false, true);
        Version v = version(f, r.lng("version_id", t != null && t.fileId == id ? t.versionId : 0));
        String how = rendering(f.name, r.str("kind"));
        if (how == null) throw new ApiError(400, "preview_not_supported", "cannot render " + f.name + " as " + r.str("kind"));
        Bytes b = new Bytes();
        if ("pdf".equals(how)) { b.name = f.name + ".pdf"; b.type = "application/pdf"; b.data = pdf(text(v)); }
        else if ("slides".equals(how)) { b.name = f.name + ".pdf"; b.type = "application/pdf"; b.data = pdf(Slides.pages(v.data)); }
        else { b.name = f.name; b.type = mime(f.name); b.data = v.data; }
        return b;
    }

    private JsonObject versions(User u, String arg) {
        Item f = item(u, num(arg, -1), false, true);
        JsonArray a = new JsonArray();
        List<Version> list = new ArrayList<>(f.versions);
        Collections.reverse(list);
        for (Version v : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", v.id); o.addProperty("file_id", f.id); o.addProperty("file_version_key", v.key);
            o.addProperty("name", f.name); o.addProperty("size", v.size); o.addProperty("modified_at", v.modifiedAt);
            o.addProperty("remark", v.remark); o.addProperty("version", v.number);
            o.addProperty("preview_category", category(f.name));
            User up = s.users.get(v.updaterId);
            if (up != null) o.add("updater", userBrief(up));
            a.add(o);
        }
        JsonObject o = ok();
        o.add("file_versions", a);
        o.add("file", itemJson(f));
        return o;
    }

    private JsonObject previewStatus(User u, String arg) {
        Item f = item(u, num(arg, -1), false, true);
        JsonObject o = ok();
        o.addProperty("category", defaultKind(f.name));
        o.addProperty("container", isWebPage(f.name) ? "web" : "native");
        return o;
    }

    private static String mime(String name) {
        switch (ext(name)) {
            case "txt": case "log": case "md": return "text/plain; charset=utf-8";
            case "csv": return "text/csv; charset=utf-8";
            case "json": return "application/json";
            case "html": case "htm": return "text/html; charset=utf-8";
            case "pdf": return "application/pdf";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            default: return "application/octet-stream";
        }
    }

    // ---- text to PDF (Courier, 80 columns, 60 lines a page) -------------------------------

    private static String text(Version v) { return new String(v.data, StandardCharsets.UTF_8); }

    private static List<List<String>> pdfLayout(String text) {
        List<String> lines = new ArrayList<>();
        for (String line : text.replace("\r", "").replace("\t", "    ").split("\n", -1)) {
            do { lines.add(line.substring(0, Math.min(80, line.length()))); line = line.length() > 80 ? line.substring(80) : ""; } while (!line.isEmpty());
        }
        List<List<String>> pages = new ArrayList<>();
        for (int i = 0; i < lines.size(); i += 60) pages.add(lines.subList(i, Math.min(lines.size(), i + 60)));
        return pages;
    }

    private static int pdfPages(String text) { return pdfLayout(text).size(); }

    static byte[] pdf(String text) { return pdf(pdfLayout(text)); }

    /** A PDF of these pages, each of its lines of text. */
    static byte[] pdf(List<List<String>> pages) {
        int n = pages.size();
        List<String> objs = new ArrayList<>();
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) kids.append(4 + 2 * i).append(" 0 R ");
        objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Courier >>");
        for (int i = 0; i < n; i++) {
            StringBuilder c = new StringBuilder("BT /F1 10 Tf 12 TL 40 800 Td\n");
            for (String line : pages.get(i)) {
                StringBuilder esc = new StringBuilder();
                for (char ch : line.toCharArray()) {
                    if (ch == '(' || ch == ')' || ch == '\\') esc.append('\\').append(ch);
                    else esc.append(ch >= 32 && ch < 127 ? ch : '?');
                }
                c.append('(').append(esc).append(") Tj T*\n");
            }
            c.append("ET");
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            objs.add("<< /Length " + c.length() + " >>\nstream\n" + c + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- the sign-in web page (GET <defaultHost>sso/api/mobile_login) ----------------------

    String loginPage(Req r) {
        boolean register = r.path.endsWith("mobile/auth/register");
        String error = null;
        if ("POST".equals(r.method) && r.has("login")) {
            try {
                JsonObject res = login(r);
                String json = StubServer.GSON.toJson(res).replace("</", "<\\/");
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Signed in</title></head><body>\n"
                        + "<p id=\"status\">Signed in as " + html(r.str("login")) + ".</p>\n"
                        + "<script type=\"application/json\" id=\"login_response\">" + json + "</script>\n"
                        + "</body></html>";
            } catch (ApiError e) {
                error = e.getMessage();
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Sign in</title></head><body>\n<h1>Sign in</h1>\n"
                + (register ? "<p id=\"notice\">Registration is not available on this server; sign in with an existing account.</p>\n" : "")
                + (error != null ? "<p id=\"error\" style=\"color:#c00\">" + html(error) + "</p>\n" : "")
                + "<form id=\"login_form\" method=\"post\" action=\"" + html(r.path) + "\">\n"
                + "<input type=\"hidden\" name=\"api_key\" value=\"" + html(r.has("api_key") ? r.str("api_key") : "") + "\">\n"
                + "<p><label>Account <input type=\"text\" name=\"login\" value=\"" + html(r.has("login") ? r.str("login") : "") + "\"></label></p>\n"
                + "<p><label>Password <input type=\"password\" name=\"password\"></label></p>\n"
                + "<p><button type=\"submit\">Sign in</button></p>\n</form>\n</body></html>";
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static JsonObject ok() { JsonObject o = new JsonObject(); o.addProperty("success", true); return o; }
}
