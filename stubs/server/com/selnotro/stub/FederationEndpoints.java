// Stand-in for a federation's server (chats with the users of other domains), reached as
// /federations/<serial no>/...: its users (seeded; a logged-in user of this domain is a user of every
// federation under their own id) and its discussions kept in memory, each with its name, intro,
// avatar, owner (the maker) and members. Only a member reads one (else USER_NOT_FOUND_IN_DISCUSSION);
// the owner alone kicks, changes the profile or dismisses; anyone in it invites or quits.
// Seed: system property stub.federation.users "serial:userId:name,..." and stub.federation.discussions
// "serial:owner:name:member,member;..." (fdis-1, fdis-2, ... in that order; read at start and on reset).
package com.selnotro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each route's regex groups give the federation serial and, where present, the discussion id,
 * joined as "serial/id" to key both maps. Read and change routes pass through member(), which
 * owner() wraps, so an owner check also needs the caller to be a member. Invites, kicks, profile
 * changes and quits edit the stored JsonObject in place, so discussion() and the read route hand
 * out that live object, while user() hands out deep copies and makes up a user named by its id
 * when none was seeded. Kick skips the caller, so an owner cannot remove themselves that way.
 * Reset clears both maps and reseeds, restarting ids at fdis-1.
 */
public final class FederationEndpoints implements ApiStub.Endpoints {

    public static final String USERS = "stub.federation.users";
    public static final String DISCUSSIONS = "stub.federation.discussions";
    static final String DEFAULT_USERS = "fed1:fu1:Frank,fed1:fu2:Grace,fed1:fu3:Heidi";
    /** The caller is not (or no longer) a member of the discussion. */
    public static final int USER_NOT_FOUND_IN_DISCUSSION = 202701;
    static final int NOT_OWNER = 202702;

    /** "serial/userId" -> user. */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** "serial/discussionId" -> discussion. */
    private final Map<String, JsonObject> discussions = new ConcurrentHashMap<>();
    private final AtomicInteger lastId = new AtomicInteger();

    FederationEndpoints() {
        seed();
    }

    @Override
    public void register(ApiStub api) {
        api.get("/federations/([^/]+)/users/([^/]+)", call -> user(call.group(1), "me".equals(call.group(2)) ? call.session().userId : call.group(2)));
        api.post("/federations/([^/]+)/discussions", this::create);
        api.get("/federations/([^/]+)/discussions/([^/]+)", call -> member(call));
        api.post("/federations/([^/]+)/discussions/([^/]+)/members", call -> invite(call));
        api.post("/federations/([^/]+)/discussions/([^/]+)/kick", call -> kick(call));
        api.post("/federations/([^/]+)/discussions/([^/]+)/profile", call -> profile(call));
        api.post("/federations/([^/]+)/discussions/([^/]+)/quit", call -> quit(call));
        api.post("/federations/([^/]+)/discussions/([^/]+)/dismiss", call -> {
            owner(call);
            discussions.remove(call.group(1) + "/" + call.group(2));
            return new JsonObject();
        });
    }

    @Override
    public synchronized void reset() {
        users.clear();
        discussions.clear();
        lastId.set(0);
        seed();
    }

    private void seed() {
        for (String entry : System.getProperty(USERS, DEFAULT_USERS).split(",")) {
            String[] parts = entry.trim().split(":");
            if (parts.length == 3) {
                JsonObject user = new JsonObject();
                user.addProperty("federation_id", parts[0]);
                user.addProperty("user_id", parts[1]);
                user.addProperty("name", parts[2]);
                users.put(parts[0] + "/" + parts[1], user);
            }
        }
        for (String entry : System.getProperty(DISCUSSIONS, "").split(";")) {
            String[] parts = entry.trim().split(":");
            if (parts.length == 4) {
                seedDiscussion(parts[0], parts[1], parts[2], parts[3].split(","));
            }
        }
    }

    /** The discussion of that federation and id (tests read it); null when none. */
    public JsonObject discussion(String serial, String id) {
        return discussions.get(serial + "/" + id);
    }

    /** A discussion made as by the user (its owner) with the members named, for tests; answers its id. */
    public synchronized String seedDiscussion(String serial, String owner, String name, String... members) {
        JsonArray list = new JsonArray();
        list.add(user(serial, owner));
        for (String member : members) {
            list.add(user(serial, member));
        }
        return put(serial, owner, name, list).get("id").getAsString();
    }

    private JsonObject user(String serial, String userId) {
        JsonObject user = users.get(serial + "/" + userId);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("federation_id", serial);
            user.addProperty("user_id", userId);
            user.addProperty("name", userId);
        }
        return user.deepCopy();
    }

    private JsonObject put(String serial, String owner, String name, JsonArray members) {
        JsonObject discussion = new JsonObject();
        discussion.addProperty("id", "fdis-" + lastId.incrementAndGet());
        discussion.addProperty("federation_id", serial);
        discussion.addProperty("name", name);
        JsonObject meta = new JsonObject();
        meta.addProperty("federation_id", serial);
        meta.addProperty("user_id", owner);
        discussion.add("owner", meta);
        discussion.add("members", members);
        discussion.addProperty("create_time", System.currentTimeMillis());
        discussions.put(serial + "/" + discussion.get("id").getAsString(), discussion);
        return discussion;
    }

    /** The maker and the members named; two at least. */
    private synchronized Object create(ApiStub.Call call) {
        String serial = call.group(1);
        String owner = call.session().userId;
        Map<String, JsonObject> members = new LinkedHashMap<>();
        members.put(owner, user(serial, owner));
        for (JsonElement named : call.json().getAsJsonArray("members")) {
            String userId = named.getAsJsonObject().get("user_id").getAsString();
            members.putIfAbsent(userId, user(serial, userId));
        }
        if (members.size() < 2) {
            throw new ApiStub.ApiError(400, "a discussion needs another member");
        }
        JsonArray list = new JsonArray();
        members.values().forEach(list::add);
        return put(serial, owner, "", list);
    }

    private JsonObject member(ApiStub.Call call) {
        JsonObject discussion = discussions.get(call.group(1) + "/" + call.group(2));
        if (discussion == null || indexOf(discussion, call.session().userId) < 0) {
            throw new ApiStub.ApiError(USER_NOT_FOUND_IN_DISCUSSION, "not in discussion " + call.group(2));
        }
        return discussion;
    }

    private JsonObject owner(ApiStub.Call call) {
        JsonObject discussion = member(call);
        if (!discussion.getAsJsonObject("owner").get("user_id").getAsString().equals(call.session().userId)) {
            throw new ApiStub.ApiError(NOT_OWNER, "only the owner may");
        }
        return discussion;
    }

    private static int indexOf(JsonObject discussion, String userId) {
        JsonArray members = discussion.getAsJsonArray("members");
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    private synchronized Object invite(ApiStub.Call call) {
        JsonObject discussion = member(call);
        for (JsonElement named : call.json().getAsJsonArray("members")) {
            String userId = named.getAsJsonObject().get("user_id").getAsString();
            if (indexOf(discussion, userId) < 0) {
                discussion.getAsJsonArray("members").add(user(call.group(1), userId));
            }
        }
        return discussion;
    }

    private synchronized Object kick(ApiStub.Call call) {
        JsonObject discussion = owner(call);
        for (JsonElement named : call.json().getAsJsonArray("members")) {
            int index = indexOf(discussion, named.getAsJsonObject().get("user_id").getAsString());
            if (index >= 0 && !named.getAsJsonObject().get("user_id").getAsString().equals(call.session().userId)) {
                discussion.getAsJsonArray("members").remove(index);
            }
        }
        return discussion;
    }

    /** Sets the fields sent; a blank name is refused. */
    private synchronized Object profile(ApiStub.Call call) {
        JsonObject discussion = owner(call);
        JsonObject body = call.json();
        if (body.has("name")) {
            String name = body.get("name").getAsString().trim();
            if (name.isEmpty()) {
                throw new ApiStub.ApiError(400, "a discussion needs a name");
            }
            discussion.addProperty("name", name);
        }
        for (String field : new String[]{"intro", "avatar"}) {
            if (body.has(field)) {
                discussion.addProperty(field, body.get(field).getAsString());
            }
        }
        return discussion;
    }

    private synchronized Object quit(ApiStub.Call call) {
        JsonObject discussion = member(call);
        discussion.getAsJsonArray("members").remove(indexOf(discussion, call.session().userId));
        return new JsonObject();
    }
}
