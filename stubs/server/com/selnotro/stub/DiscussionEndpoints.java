// Stand-in for the app's API server: discussions (group chats) kept in memory, each with its name,
// domain, owner (the user who made it) and members; only a member reads or renames one, adds people
// or leaves it; only the owner removes a member (not themself) or dismisses it.
package com.selnotro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class DiscussionEndpoints implements ApiStub.Endpoints {

    /** By discussion id (dis-1, dis-2, ... in the order they were made). */
    private final Map<String, JsonObject> discussions = new ConcurrentHashMap<>();

    private final AtomicInteger lastId = new AtomicInteger();

    private ApiStub api;

    @Override
    public void register(ApiStub api) {
        this.api = api;
        api.post("/discussions", this::create);
        api.get("/discussions/([^/]+)", call -> member(call, call.group(1)));
        api.post("/discussions/([^/]+)", this::modify);
        api.post("/discussions/([^/]+)/settings", this::settings);
        api.post("/discussions/([^/]+)/owner", this::owner);
        api.post("/discussions/([^/]+)/members", this::addMembers);
        api.post("/discussions/([^/]+)/kick", this::kick);
        api.post("/discussions/([^/]+)/quit", this::quit);
        api.post("/discussions/([^/]+)/dismiss", this::dismiss);
    }

    @Override
    public void reset() {
        discussions.clear();
        lastId.set(0);
    }

    /** The discussion of that id (tests read it); null when none was made. */
    public JsonObject discussion(String id) {
        return discussions.get(id);
    }

    /** The ids of the discussion's members (none when there is no such discussion). */
    public List<String> memberIds(String id) {
        JsonObject discussion = discussions.get(id);
        return discussion == null ? List.of() : discussion.getAsJsonArray("members").asList().stream().map(m -> m.getAsJsonObject().get("userId").getAsString()).toList();
    }

    /** The maker is the owner and a member; the others named must be users of the domain's organisations, one at least. */
    private Object create(ApiStub.Call call) {
        String owner = call.session().userId;
        JsonObject body = call.json();
        Set<String> members = new LinkedHashSet<>();
        members.add(owner);
        JsonArray given = body.has("members") ? body.getAsJsonArray("members") : new JsonArray();
        for (JsonElement member : given) {
            String userId = member.getAsJsonObject().get("userId").getAsString();
            if (!userId.equals(owner) && !api.part(OrganizationEndpoints.class).knows(userId)) {
                throw new ApiStub.ApiError(400, userId + " is not a user here");
            }
            members.add(userId);
        }
        if (members.size() < 2) {
            throw new ApiStub.ApiError(400, "a discussion needs another member");
        }
        JsonObject discussion = new JsonObject();
        discussion.addProperty("id", "dis-" + lastId.incrementAndGet());
        discussion.addProperty("name", body.has("name") && !body.get("name").getAsString().isBlank() ? body.get("name").getAsString() : String.join("、", members));
        discussion.addProperty("domain_id", body.has("domain_id") ? body.get("domain_id").getAsString() : "");
        JsonObject ownerJson = new JsonObject();
        ownerJson.addProperty("user_id", owner);
        ownerJson.addProperty("domain_id", body.has("domain_id") ? body.get("domain_id").getAsString() : "");
        discussion.add("owner", ownerJson);
        JsonObject timeInfo = new JsonObject();
        timeInfo.addProperty("create_time", System.currentTimeMillis());
        discussion.add("time_info", timeInfo);
        JsonArray list = new JsonArray();
        for (String userId : members) {
            JsonObject member = null;
            for (JsonElement named : given) {
                if (named.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                    member = named.getAsJsonObject().deepCopy();
                }
            }
            if (member == null) {
                // the maker: named as their account is
                AccountEndpoints.Account account = api.part(AccountEndpoints.class).accounts.get(userId);
                member = new JsonObject();
                member.addProperty("userId", userId);
                member.addProperty("displayName", account != null && account.name != null ? account.name : userId);
            }
            list.add(member);
        }
        discussion.add("members", list);
        discussions.put(discussion.get("id").getAsString(), discussion);
        return discussion;
    }

    /** A member renames the discussion; a blank name is refused. */
    private Object modify(ApiStub.Call call) {
        JsonObject discussion = member(call, call.group(1));
        JsonObject body = call.json();
        String name = body.has("name") ? body.get("name").getAsString().trim() : "";
        if (name.isEmpty()) {
            throw new ApiStub.ApiError(400, "a discussion needs a name");
        }
        discussion.addProperty("name", name);
        return discussion;
    }

    /** A member's change of the discussion's settings: the fields sent are kept. */
    private Object settings(ApiStub.Call call) {
        JsonObject discussion = member(call, call.group(1));
        JsonObject settings = discussion.has("settings") ? discussion.getAsJsonObject("settings") : new JsonObject();
        call.json().entrySet().forEach(e -> settings.add(e.getKey(), e.getValue()));
        discussion.add("settings", settings);
        return discussion;
    }

    /** The owner hands the discussion to another member. */
    private Object owner(ApiStub.Call call) {
        JsonObject discussion = member(call, call.group(1));
        if (!discussion.getAsJsonObject("owner").get("user_id").getAsString().equals(call.session().userId)) {
            throw new ApiStub.ApiError(403, "only the owner may");
        }
        String newOwner = call.json().get("user_id").getAsString();
        for (JsonElement member : discussion.getAsJsonArray("members")) {
            if (member.getAsJsonObject().get("userId").getAsString().equals(newOwner)) {
                discussion.getAsJsonObject("owner").addProperty("user_id", newOwner);
                return discussion;
            }
        }
        throw new ApiStub.ApiError(400, newOwner + " is not a member");
    }

    /** A member adds people of the domain's organisations (those already in it stay as they are). */
    private Object addMembers(ApiStub.Call call) {
        JsonObject discussion = member(call, call.group(1));
        JsonArray list = discussion.getAsJsonArray("members");
        for (JsonElement named : call.json().getAsJsonArray("members")) {
            String userId = named.getAsJsonObject().get("userId").getAsString();
            if (!api.part(OrganizationEndpoints.class).knows(userId)) {
                throw new ApiStub.ApiError(400, userId + " is not a user here");
            }
            if (indexOf(list, userId) < 0) {
                list.add(named.getAsJsonObject().deepCopy());
            }
        }
        return discussion;
    }

    /** The owner takes members out; the owner stays. */
    private Object kick(ApiStub.Call call) {
        JsonObject discussion = owned(call);
        String owner = discussion.getAsJsonObject("owner").get("user_id").getAsString();
        JsonArray list = discussion.getAsJsonArray("members");
        for (JsonElement named : call.json().getAsJsonArray("members")) {
            String userId = named.getAsJsonObject().get("userId").getAsString();
            if (userId.equals(owner)) {
                throw new ApiStub.ApiError(400, "the owner stays");
            }
            int index = indexOf(list, userId);
            if (index < 0) {
                throw new ApiStub.ApiError(400, userId + " is not a member");
            }
            list.remove(index);
        }
        return discussion;
    }

    /** A member leaves; the owner dismisses instead. */
    private Object quit(ApiStub.Call call) {
        JsonObject discussion = member(call, call.group(1));
        if (discussion.getAsJsonObject("owner").get("user_id").getAsString().equals(call.session().userId)) {
            throw new ApiStub.ApiError(400, "the owner dismisses the discussion");
        }
        discussion.getAsJsonArray("members").remove(indexOf(discussion.getAsJsonArray("members"), call.session().userId));
        return discussion;
    }

    /** The owner ends the discussion for all. */
    private Object dismiss(ApiStub.Call call) {
        return discussions.remove(owned(call).get("id").getAsString());
    }

    private JsonObject owned(ApiStub.Call call) {
        JsonObject discussion = member(call, call.group(1));
        if (!discussion.getAsJsonObject("owner").get("user_id").getAsString().equals(call.session().userId)) {
            throw new ApiStub.ApiError(403, "only the owner may");
        }
        return discussion;
    }

    private static int indexOf(JsonArray members, String userId) {
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    private JsonObject member(ApiStub.Call call, String id) {
        JsonObject discussion = discussions.get(id);
        if (discussion == null) {
            throw new ApiStub.ApiError(ApiStub.NOT_FOUND, "no discussion " + id);
        }
        String userId = call.session().userId;
        for (JsonElement member : discussion.getAsJsonArray("members")) {
            if (member.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return discussion;
            }
        }
        throw new ApiStub.ApiError(403, "not a member of " + id);
    }
}
