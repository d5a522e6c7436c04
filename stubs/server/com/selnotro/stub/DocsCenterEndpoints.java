// Stand-in for the app's API server: the docs centre. Each user's own volume and each
// organisation's share space (ids "dv..."), their folders and files ("di...") with the files'
// bytes and versions, the user's rights (ACL bits) on them, trash, favourites and follows,
// move/copy/save, online-edit sessions (the editor fetches the file through
// only-office-callback) and the admins' space check. In-memory state; see ApiStub.
package com.selnotro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public final class DocsCenterEndpoints implements ApiStub.Endpoints {

    static final int BAD_NAME = 209400;
    static final int NO_PERMISSION = 209403;
    static final int NO_SUCH_ITEM = 209404;
    static final int NAME_TAKEN = 209409;

    // the ACL bits the app tests (CommonUtilKt)
    static final int UPLOAD = 0x1, DOWNLOAD = 0x2, VIEW = 0x4, EDIT = 0x10, COPY = 0x20, MOVE = 0x40, TRASH = 0x100,
            SHARE = 0x400, ENTRY = 0x800, FORWARD = 0x1000, MKDIR = 0x2000, INVITE = 0x4000, MANAGE = 0x8000;
    static final int OWNER = UPLOAD | DOWNLOAD | VIEW | EDIT | COPY | MOVE | TRASH | SHARE | ENTRY | FORWARD | MKDIR | INVITE | MANAGE;
    /** A plain member in a share space: reads, adds and forwards; changes only what they made. */
    static final int MEMBER = UPLOAD | DOWNLOAD | VIEW | COPY | ENTRY | FORWARD | MKDIR;
    static final int MEMBER_OWN = EDIT | MOVE | TRASH;
    /** An organisation admin looking into a member's volume (space check). */
    static final int CHECKER = VIEW | DOWNLOAD | ENTRY;

    static final class Volume {
        final String id;
        final String type;
        final String ownerCode;
        final String userId;
        final String name;
        /** Who made it (whose request did) and when. */
        final String creator;
        final long createTime = System.currentTimeMillis();

        Volume(String id, String type, String ownerCode, String userId, String name, String creator) {
            this.id = id;
            this.type = type;
            this.ownerCode = ownerCode;
            this.userId = userId;
            this.name = name;
            this.creator = creator;
        }
    }

    static final class Version {
        final String id;
        final byte[] bytes;
        final String editor;
        final long time = System.currentTimeMillis();

        Version(String id, byte[] bytes, String editor) {
            this.id = id;
            this.bytes = bytes;
            this.editor = editor;
        }
    }

    static final class Item {
        final String id;
        final Volume volume;
        final boolean dir;
        final String creator;
        final long createTime = System.currentTimeMillis();
        volatile String parentId;
        volatile String name;
        volatile long modifyTime = createTime;
        volatile boolean trashed;
        volatile int downloads;
        final List<Version> versions = new ArrayList<>();
        final Set<String> followers = new LinkedHashSet<>();

        Item(String id, Volume volume, String parentId, String name, boolean dir, String creator) {
            this.id = id;
            this.volume = volume;
            this.parentId = parentId;
            this.name = name;
            this.dir = dir;
            this.creator = creator;
        }

        Version latest() {
            return versions.isEmpty() ? null : versions.get(versions.size() - 1);
        }
    }

    final Map<String, Volume> volumes = new LinkedHashMap<>();
    final Map<String, Item> items = new LinkedHashMap<>();
    /** user -> the items they marked as favourite. */
    final Map<String, Set<String>> favorites = new LinkedHashMap<>();
    /** edit session id -> item id (the online editor fetches the file by it). */
    final Map<String, String> editSessions = new LinkedHashMap<>();
    private final AtomicInteger numbers = new AtomicInteger(1);
    private ApiStub api;

    @Override
    public void register(ApiStub api) {
        this.api = api;
        api.get("/volumes", this::ownVolume);
        api.post("/volumes", this::newShareSpace);
        api.get("/volumes/pin-volumes", this::shareSpaces);
        api.get("/volumes/favorites", this::favorites);
        api.get("/volumes/settings", this::checkSpace);
        api.get("/volumes/trashes", call -> list(call, i -> i.trashed && i.creator.equals(call.session().userId)));
        api.get("/volumes/share-items", call -> new JsonArray());
        api.get("/volumes/expiring-items", call -> new JsonArray());
        api.get("/volumes/(dv[^/]+)", this::listFolder);
        api.get("/volumes/(dv[^/]+)/info", this::info);
        api.get("/volumes/(dv[^/]+)/(di[^/]+)/role", this::role);
        api.get("/volumes/(dv[^/]+)/(di[^/]+)/roles", this::roles);
        api.get("/volumes/(dv[^/]+)/(di[^/]+)/histories", this::histories);
        api.get("/volumes/(dv[^/]+)/(di[^/]+)/histories/([^/]+)", this::downloadVersion);
        api.post("/volumes/(dv[^/]+)/(di[^/]+)/rollback", this::rollback);
        api.get("/volumes/(dv[^/]+)/(di[^/]+)", this::download);
        api.post("/volumes/(dv[^/]+)/(di[^/]+)", this::itemOps);
        api.post("/volumes/(dv[^/]+)", this::volumeOps);
        api.get("/only-office-callback/([^/]+)/([^/]+)", this::editorFile);
    }

    @Override
    public synchronized void reset() {
        volumes.clear();
        items.clear();
        favorites.clear();
        editSessions.clear();
    }

    /** The content of the (not deleted) file of that name and where it lies ("folder/name"; a top-level one by its name), for tests. */
    public synchronized Map<String, byte[]> files() {
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (Item item : items.values()) {
            if (!item.trashed && !item.dir) {
                String folder = item.parentId.isEmpty() ? "" : items.get(item.parentId).name + "/";
                files.put(folder + item.name, item.latest().bytes);
            }
        }
        return files;
    }

    // ---- rights

    private String role(String orgCode, String user) {
        OrganizationEndpoints.Organization organization = api.part(OrganizationEndpoints.class).organization(orgCode);
        return organization == null ? null : organization.roles.get(user);
    }

    /** The user's ACL in the volume, on the item (null: its top level). */
    synchronized int acl(String user, Volume volume, Item item) {
        if ("user".equals(volume.type)) {
            if (volume.userId.equals(user)) {
                return OWNER;
            }
            return "admin".equals(role(volume.ownerCode, user)) ? CHECKER : 0;
        }
        String role = role(volume.ownerCode, user);
        if ("admin".equals(role)) {
            return OWNER;
        }
        if (role == null) {
            return 0;
        }
        return item != null && item.creator.equals(user) ? MEMBER | MEMBER_OWN : MEMBER;
    }

    private void require(int acl, int right, String what) {
        if ((acl & right) != right) {
            throw new ApiStub.ApiError(NO_PERMISSION, "no permission to " + what);
        }
    }

    // ---- volumes

    private synchronized Volume volume(String id) {
        Volume volume = volumes.get(id);
        if (volume == null) {
            throw new ApiStub.ApiError(NO_SUCH_ITEM, "no such volume");
        }
        return volume;
    }

    private synchronized Item item(Volume volume, String id) {
        Item item = items.get(id);
        if (item == null || item.volume != volume || item.trashed) {
            throw new ApiStub.ApiError(NO_SUCH_ITEM, "no such item");
        }
        return item;
    }

    private Volume newVolume(String type, String ownerCode, String userId, String name, String creator) {
        Volume volume = new Volume("dv" + numbers.getAndIncrement(), type, ownerCode, userId, name, creator);
        volumes.put(volume.id, volume);
        return volume;
    }

    /** The user's own volume in the organisation, made on first use. */
    synchronized Volume ownVolume(String user, String ownerCode) {
        return volumes.values().stream().filter(v -> "user".equals(v.type) && v.userId.equals(user) && v.ownerCode.equals(ownerCode))
                .findFirst().orElseGet(() -> newVolume("user", ownerCode, user, user, user));
    }

    /** The organisation's share spaces; the first ("Shared") made on first use, by the user asking. */
    synchronized List<Volume> shareSpaces(String ownerCode, String user) {
        if (volumes.values().stream().noneMatch(v -> "share".equals(v.type) && v.ownerCode.equals(ownerCode))) {
            newVolume("share", ownerCode, "", "Shared", user);
        }
        return volumes.values().stream().filter(v -> "share".equals(v.type) && v.ownerCode.equals(ownerCode)).collect(Collectors.toList());
    }

    private Object ownVolume(ApiStub.Call call) {
        return volumeJson(ownVolume(call.session().userId, String.valueOf(call.query("owner_code"))));
    }

    private Object shareSpaces(ApiStub.Call call) {
        String user = call.session().userId;
        String ownerCode = String.valueOf(call.query("owner_code"));
        if (role(ownerCode, user) == null) {
            return new JsonArray();
        }
        JsonArray result = new JsonArray();
        shareSpaces(ownerCode, user).forEach(v -> result.add(volumeJson(v)));
        return result;
    }

    private synchronized Object newShareSpace(ApiStub.Call call) {
        String ownerCode = String.valueOf(call.query("owner_code"));
        if (!"admin".equals(role(ownerCode, call.session().userId))) {
            throw new ApiStub.ApiError(NO_PERMISSION, "only the organisation's admins make share spaces");
        }
        return volumeJson(newVolume("share", ownerCode, "", name(call.json()), call.session().userId));
    }

    /** The space check: every volume of the organisation with the room its files take (admins only). */
    private synchronized Object checkSpace(ApiStub.Call call) {
        String ownerCode = String.valueOf(call.query("owner_code"));
        if (!"admin".equals(role(ownerCode, call.session().userId))) {
            throw new ApiStub.ApiError(NO_PERMISSION, "only the organisation's admins check spaces");
        }
        JsonArray list = new JsonArray();
        for (Volume volume : volumes.values()) {
            if (!volume.ownerCode.equals(ownerCode)) {
                continue;
            }
            JsonObject json = volumeJson(volume);
            json.addProperty("used", items.values().stream().filter(i -> i.volume == volume && !i.trashed && i.latest() != null)
                    .mapToLong(i -> i.latest().bytes.length).sum());
            list.add(json);
        }
        JsonObject result = new JsonObject();
        result.add("volumes", list);
        return result;
    }

    private Object info(ApiStub.Call call) {
        call.session();
        volume(call.group(1));
        JsonObject result = new JsonObject();
        result.addProperty("readonly", false);
        result.addProperty("watermark", "show");
        return result;
    }

    // ---- lists

    private synchronized Object listFolder(ApiStub.Call call) {
        String user = call.session().userId;
        Volume volume = volume(call.group(1));
        String parent = call.query("parent_id") == null ? "" : call.query("parent_id");
        Item folder = parent.isEmpty() ? null : item(volume, parent);
        int acl = acl(user, volume, folder);
        require(acl, VIEW, "see this folder");
        List<Item> children = items.values().stream()
                .filter(i -> i.volume == volume && !i.trashed && i.parentId.equals(parent)).collect(Collectors.toList());
        int skip = parse(call.query("skip"), 0);
        int limit = parse(call.query("limit"), 20);
        JsonArray records = new JsonArray();
        children.stream().skip(skip).limit(limit).forEach(i -> records.add(itemJson(user, i)));
        JsonObject result = new JsonObject();
        result.add("records", records);
        result.addProperty("total_count", children.size());
        result.addProperty("acl", acl);
        return result;
    }

    private synchronized Object list(ApiStub.Call call, java.util.function.Predicate<Item> filter) {
        String user = call.session().userId;
        JsonArray result = new JsonArray();
        items.values().stream().filter(filter).forEach(i -> result.add(itemJson(user, i)));
        return result;
    }

    private synchronized Object favorites(ApiStub.Call call) {
        String user = call.session().userId;
        String ownerCode = String.valueOf(call.query("owner_code"));
        JsonArray result = new JsonArray();
        int skip = parse(call.query("skip"), 0);
        int limit = parse(call.query("limit"), 20);
        for (String id : favorites.getOrDefault(user, Set.of())) {
            Item item = items.get(id);
            if (item == null || item.trashed || !item.volume.ownerCode.equals(ownerCode) || skip-- > 0) {
                continue;
            }
            if (result.size() == limit) {
                break;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("id", "fav-" + id);
            entry.addProperty("type", "favorite");
            entry.add("item", itemJson(user, item));
            result.add(entry);
        }
        return result;
    }

    // ---- one item

    private synchronized Object role(ApiStub.Call call) {
        String user = call.session().userId;
        Item item = item(volume(call.group(1)), call.group(2));
        int acl = acl(user, item.volume, item);
        JsonObject result = new JsonObject();
        result.addProperty("acl", acl);
        if (acl != 0) {
            result.add("item", itemJson(user, item));
        }
        return result;
    }

    private synchronized Object roles(ApiStub.Call call) {
        String user = call.session().userId;
        Item item = item(volume(call.group(1)), call.group(2));
        require(acl(user, item.volume, item), VIEW, "see the members");
        JsonArray result = new JsonArray();
        JsonObject owner = new JsonObject();
        owner.addProperty("user_id", item.creator);
        owner.addProperty("name", item.creator);
        owner.addProperty("role", "owner");
        result.add(owner);
        return result;
    }

    private synchronized Object download(ApiStub.Call call) {
        String user = call.session().userId;
        Item item = item(volume(call.group(1)), call.group(2));
        require(acl(user, item.volume, item), DOWNLOAD, "download it");
        if (item.dir || item.latest() == null) {
            throw new ApiStub.ApiError(NO_SUCH_ITEM, "a folder has no content");
        }
        item.downloads++;
        return new ApiStub.Raw("application/octet-stream", item.latest().bytes);
    }

    private synchronized Object histories(ApiStub.Call call) {
        String user = call.session().userId;
        Item item = item(volume(call.group(1)), call.group(2));
        require(acl(user, item.volume, item), VIEW, "see its versions");
        JsonArray result = new JsonArray();
        for (int i = item.versions.size() - 1; i >= 0; i--) {
            Version version = item.versions.get(i);
            JsonObject json = new JsonObject();
            json.addProperty("id", version.id);
            json.addProperty("volume_id", item.volume.id);
            json.addProperty("volume_type", item.volume.type);
            json.addProperty("owner_code", item.volume.ownerCode);
            json.addProperty("size", version.bytes.length);
            json.addProperty("md5", md5(version.bytes));
            json.addProperty("modify_time", version.time);
            JsonObject editor = new JsonObject();
            editor.addProperty("name", version.editor);
            json.add("editor", editor);
            result.add(json);
        }
        return result;
    }

    private synchronized Version version(Item item, String id) {
        return item.versions.stream().filter(v -> v.id.equals(id)).findFirst()
                .orElseThrow(() -> new ApiStub.ApiError(NO_SUCH_ITEM, "no such version"));
    }

    private synchronized Object downloadVersion(ApiStub.Call call) {
        String user = call.session().userId;
        Item item = item(volume(call.group(1)), call.group(2));
        require(acl(user, item.volume, item), DOWNLOAD, "download it");
        return new ApiStub.Raw("application/octet-stream", version(item, call.group(3)).bytes);
    }

    /** The version becomes the file's content again, as its newest version. */
    private synchronized Object rollback(ApiStub.Call call) {
        String user = call.session().userId;
        Item item = item(volume(call.group(1)), call.group(2));
        require(acl(user, item.volume, item), EDIT, "change it");
        Version version = version(item, String.valueOf(string(call.json(), "history_id")));
        item.versions.add(new Version("h" + numbers.getAndIncrement(), version.bytes, user));
        item.modifyTime = System.currentTimeMillis();
        return null;
    }

    private synchronized Object itemOps(ApiStub.Call call) {
        String user = call.session().userId;
        Item item = item(volume(call.group(1)), call.group(2));
        int acl = acl(user, item.volume, item);
        String ops = String.valueOf(call.query("ops"));
        switch (ops) {
            case "rename": {
                require(acl, EDIT, "rename it");
                String name = name(call.json());
                // a file keeps its extension when the new name gives none
                if (!item.dir && !name.contains(".") && item.name.contains(".")) {
                    name += item.name.substring(item.name.lastIndexOf('.'));
                }
                checkFree(item.volume, item.parentId, name, item);
                item.name = name;
                item.modifyTime = System.currentTimeMillis();
                return itemJson(user, item);
            }
            case "follow":
            case "un_follow":
                require(acl, VIEW, "follow it");
                if ("follow".equals(ops)) {
                    item.followers.add(user);
                } else {
                    item.followers.remove(user);
                }
                return null;
            case "edit": {
                require(acl, EDIT, "edit it");
                String session = "es" + numbers.getAndIncrement();
                editSessions.put(session, item.id);
                JsonObject result = new JsonObject();
                result.addProperty("id", session);
                result.addProperty("file_id", item.id);
                return result;
            }
            case "media": {
                require(acl, FORWARD | DOWNLOAD, "send it");
                if (item.dir) {
                    throw new ApiStub.ApiError(NO_SUCH_ITEM, "a folder has no content");
                }
                JsonObject result = new JsonObject();
                result.addProperty("media_id", api.part(MediaEndpoints.class).add(item.name, user, item.latest().bytes).id);
                return result;
            }
            case "move":
            case "copy": {
                require(acl, "move".equals(ops) ? MOVE : COPY, ops + " it");
                JsonObject body = call.json();
                Volume target = volume(String.valueOf(string(body, "volume_id")));
                String parent = string(body, "parent_id") == null ? "" : string(body, "parent_id");
                require(acl(user, target, parent.isEmpty() ? null : item(target, parent)), UPLOAD, "add to that folder");
                for (String p = parent; !p.isEmpty(); p = items.get(p).parentId) {
                    if (p.equals(item.id)) {
                        throw new ApiStub.ApiError(BAD_NAME, "a folder can't go into itself");
                    }
                }
                checkFree(target, parent, item.name, null);
                if ("copy".equals(ops)) {
                    copy(item, target, parent, user);
                } else {
                    moveInto(item, target, parent);
                }
                return null;
            }
            default:
                throw new ApiStub.ApiError(400, "unknown ops " + ops);
        }
    }

    private void copy(Item item, Volume target, String parent, String user) {
        Item copy = new Item("di" + numbers.getAndIncrement(), target, parent, item.name, item.dir, user);
        if (item.latest() != null) {
            copy.versions.add(new Version("h" + numbers.getAndIncrement(), item.latest().bytes, user));
        }
        items.put(copy.id, copy);
        for (Item child : new ArrayList<>(items.values())) {
            if (child.parentId.equals(item.id) && child.volume == item.volume && !child.trashed) {
                copy(child, target, copy.id, user);
            }
        }
    }

    private void moveInto(Item item, Volume target, String parent) {
        if (item.volume != target) {
            Item moved = new Item(item.id, target, parent, item.name, item.dir, item.creator);
            moved.versions.addAll(item.versions);
            items.put(item.id, moved);
            for (Item child : new ArrayList<>(items.values())) {
                if (child.parentId.equals(item.id) && child.volume == item.volume) {
                    moveInto(child, target, item.id);
                }
            }
        } else {
            item.parentId = parent;
        }
    }

    /** ops=create (a folder), trash, favorite (or recent use), save (a chat's file), or an upload (type=id, the body its bytes). */
    private synchronized Object volumeOps(ApiStub.Call call) throws Exception {
        String user = call.session().userId;
        Volume volume = volume(call.group(1));
        if ("id".equals(call.query("type"))) {
            return upload(call, user, volume);
        }
        String ops = String.valueOf(call.query("ops"));
        JsonObject body = call.json();
        switch (ops) {
            case "create": {
                String parent = string(body, "parent_id") == null ? "" : string(body, "parent_id");
                require(acl(user, volume, parent.isEmpty() ? null : item(volume, parent)), MKDIR, "make a folder here");
                String name = name(body);
                checkFree(volume, parent, name, null);
                Item folder = new Item("di" + numbers.getAndIncrement(), volume, parent, name, true, user);
                items.put(folder.id, folder);
                return itemJson(user, folder);
            }
            case "trash":
                for (JsonElement id : body.getAsJsonArray("ids")) {
                    Item item = item(volume, id.getAsString());
                    require(acl(user, volume, item), TRASH, "delete " + item.name);
                }
                for (JsonElement id : body.getAsJsonArray("ids")) {
                    items.get(id.getAsString()).trashed = true;
                }
                return null;
            case "favorite": {
                Item item = item(volume, String.valueOf(string(body, "item_id")));
                require(acl(user, volume, item), VIEW, "see it");
                if ("favorite".equals(string(body, "type"))) {
                    favorites.computeIfAbsent(user, u -> new LinkedHashSet<>()).add(item.id);
                }
                return null;
            }
            case "save": {
                String parent = string(body, "parent_id") == null ? "" : string(body, "parent_id");
                require(acl(user, volume, parent.isEmpty() ? null : item(volume, parent)), UPLOAD, "add to this folder");
                String mediaId = String.valueOf(string(body, "media_id"));
                byte[] bytes = api.part(MediaEndpoints.class).bytes(mediaId);
                if (bytes == null) {
                    throw new ApiStub.ApiError(NO_SUCH_ITEM, "no such media");
                }
                return itemJson(user, store(volume, parent, name(body), bytes, user));
            }
            default:
                throw new ApiStub.ApiError(400, "unknown ops " + ops);
        }
    }

    private Object upload(ApiStub.Call call, String user, Volume volume) {
        String parent = call.query("parent_id") == null ? "" : call.query("parent_id");
        require(acl(user, volume, parent.isEmpty() ? null : item(volume, parent)), UPLOAD, "upload here");
        byte[] bytes = call.bytes();
        String itemId = call.query("item_id");
        if (itemId != null) {
            Item item = item(volume, itemId);
            require(acl(user, volume, item), EDIT, "change it");
            item.versions.add(new Version("h" + numbers.getAndIncrement(), bytes, user));
            item.modifyTime = System.currentTimeMillis();
            return itemJson(user, item);
        }
        String name = call.query("file_name");
        if (name == null || name.isBlank()) {
            throw new ApiStub.ApiError(BAD_NAME, "a file needs a name");
        }
        return itemJson(user, store(volume, parent, name.trim(), bytes, user));
    }

    /** A new file, or a new version of the file of that name in the folder (when the user may change it). */
    private Item store(Volume volume, String parent, String name, byte[] bytes, String user) {
        Item same = items.values().stream().filter(i -> i.volume == volume && !i.trashed && i.parentId.equals(parent)
                && i.name.equalsIgnoreCase(name)).findFirst().orElse(null);
        if (same != null) {
            if (same.dir) {
                throw new ApiStub.ApiError(NAME_TAKEN, "a folder has that name");
            }
            require(acl(user, volume, same), EDIT, "change " + name);
            same.versions.add(new Version("h" + numbers.getAndIncrement(), bytes, user));
            same.modifyTime = System.currentTimeMillis();
            return same;
        }
        Item file = new Item("di" + numbers.getAndIncrement(), volume, parent, name, false, user);
        file.versions.add(new Version("h" + numbers.getAndIncrement(), bytes, user));
        items.put(file.id, file);
        return file;
    }

    /** The online editor's fetch of the file of an edit session (?id= the file). */
    private synchronized Object editorFile(ApiStub.Call call) {
        call.session();
        String itemId = editSessions.get(call.group(2));
        if (itemId == null || !itemId.equals(call.query("id")) || items.get(itemId).latest() == null) {
            throw new ApiStub.ApiError(NO_SUCH_ITEM, "no such edit session");
        }
        return new ApiStub.Raw("application/octet-stream", items.get(itemId).latest().bytes);
    }

    // ---- JSON

    private JsonObject volumeJson(Volume volume) {
        JsonObject json = new JsonObject();
        json.addProperty("id", volume.id);
        json.addProperty("type", volume.type);
        json.addProperty("name", volume.name);
        json.addProperty("owner_code", volume.ownerCode);
        JsonObject owner = new JsonObject();
        owner.addProperty("name", volume.creator);
        owner.addProperty("user_id", volume.creator);
        json.add("owner", owner);
        json.addProperty("create_time", volume.createTime);
        json.addProperty("modify_time", volume.createTime);
        return json;
    }

    private JsonObject itemJson(String user, Item item) {
        JsonObject json = new JsonObject();
        json.addProperty("id", item.id);
        json.addProperty("name", item.name);
        json.addProperty("volume_id", item.volume.id);
        json.addProperty("volume_type", item.volume.type);
        json.addProperty("owner_code", item.volume.ownerCode);
        json.addProperty("parent_id", item.parentId);
        json.addProperty("type", item.dir ? "directory" : "file");
        String extension = item.name.contains(".") ? item.name.substring(item.name.lastIndexOf('.') + 1).toLowerCase() : "";
        json.addProperty("file_type", item.dir ? "" : fileType(extension));
        Version latest = item.latest();
        json.addProperty("size", latest == null ? 0 : latest.bytes.length);
        json.addProperty("md5", latest == null ? "" : md5(latest.bytes));
        json.addProperty("file_id", item.id);
        json.addProperty("name_path", namePath(item));
        json.addProperty("acl", acl(user, item.volume, item));
        json.addProperty("favorite", favorites.getOrDefault(user, Set.of()).contains(item.id));
        json.addProperty("followed", item.followers.contains(user));
        JsonObject owner = new JsonObject();
        owner.addProperty("name", item.creator);
        owner.addProperty("user_id", item.creator);
        json.add("owner", owner);
        if (latest != null && item.versions.size() > 1) {
            JsonObject editor = new JsonObject();
            editor.addProperty("name", latest.editor);
            json.add("editor", editor);
        }
        json.addProperty("create_time", item.createTime);
        json.addProperty("modify_time", item.modifyTime);
        json.addProperty("downloads", item.downloads);
        return json;
    }

    /** "/<volume>/<folders>/<name>/". */
    private String namePath(Item item) {
        StringBuilder path = new StringBuilder(item.name + "/");
        for (String p = item.parentId; !p.isEmpty(); p = items.get(p).parentId) {
            path.insert(0, items.get(p).name + "/");
        }
        return "/" + item.volume.name + "/" + path;
    }

    private static String fileType(String extension) {
        switch (extension) {
            case "png": case "jpg": case "jpeg": case "gif": case "bmp": case "webp":
                return "image";
            case "mp4": case "mov": case "avi":
                return "video";
            case "mp3": case "wav": case "m4a":
                return "audio";
            case "zip": case "rar": case "7z":
                return "archive";
            case "apk":
                return "application";
            case "txt": case "pdf": case "doc": case "docx": case "xls": case "xlsx": case "ppt": case "pptx":
                return "text";
            default:
                return "other";
        }
    }

    private void checkFree(Volume volume, String parent, String name, Item self) {
        boolean taken = items.values().stream().anyMatch(i -> i != self && i.volume == volume && !i.trashed
                && i.parentId.equals(parent) && i.name.equalsIgnoreCase(name));
        if (taken) {
            throw new ApiStub.ApiError(NAME_TAKEN, "the name is taken here");
        }
    }

    private static String name(JsonObject body) {
        String name = string(body, "name");
        if (name == null || name.isBlank()) {
            throw new ApiStub.ApiError(BAD_NAME, "a name is required");
        }
        return name.trim();
    }

    private static String string(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
