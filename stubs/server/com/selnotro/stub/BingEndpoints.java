// Stand-in for the app's API server: bings (urgent notices), kept in memory: who sent each, its
// receivers and who of them confirmed it. The sender and the receivers read a bing; the sender adds
// receivers and urges those who have not confirmed; each of these pushes a BING notice to the
// receivers concerned through the IM stand-in (noticesTo lists them). A run seeds bings through the system
// property stub.bings ("id:owner:receiver,receiver+:text;..."; a receiver ending in + has
// confirmed).
package com.selnotro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class BingEndpoints implements ApiStub.Endpoints {

    public static final String SEED = "stub.bings";

    private final Map<String, JsonObject> bings = new HashMap<>();
    private final Map<String, List<JsonObject>> notices = new HashMap<>();
    private ApiStub api;

    BingEndpoints() {
        reset();
    }

    @Override
    public void register(ApiStub api) {
        this.api = api;
        api.get("/bings/([^/]+)", this::bing);
        api.post("/bings/([^/]+)/members", this::addMembers);
        api.post("/bings/([^/]+)/urge", this::urge);
    }

    @Override
    public synchronized void reset() {
        bings.clear();
        notices.clear();
        for (String entry : System.getProperty(SEED, "").split(";")) {
            seed(entry);
        }
    }

    /** Adds a bing given as "id:owner:receiver,receiver+:text" (a receiver ending in + has confirmed it). */
    public synchronized void seed(String entry) {
        String[] parts = entry.trim().split(":", 4);
        if (parts.length == 4) {
            JsonObject bing = create(parts[0], parts[1], parts[3]);
            for (String receiver : parts[2].split(",")) {
                boolean confirmed = receiver.endsWith("+");
                JsonObject member = addMember(bing, confirmed ? receiver.substring(0, receiver.length() - 1) : receiver);
                member.addProperty("confirmed", confirmed);
            }
        }
    }

    /** A new bing from the owner with no receivers yet. */
    private JsonObject create(String bingId, String ownerId, String text) {
        JsonObject bing = new JsonObject();
        bing.addProperty("bing_id", bingId);
        bing.addProperty("owner_id", ownerId);
        bing.addProperty("text", text);
        bing.add("members", new JsonArray());
        bings.put(bingId, bing);
        return bing;
    }

    /** The notices pushed to the user so far (wire messages as JSON), oldest first. */
    public synchronized List<String> noticesTo(String userId) {
        return notices.getOrDefault(userId, List.of()).stream().map(JsonObject::toString).collect(Collectors.toList());
    }

    private synchronized Object bing(ApiStub.Call call) {
        JsonObject bing = readable(call);
        return bing;
    }

    private synchronized Object addMembers(ApiStub.Call call) {
        JsonObject bing = owned(call);
        JsonElement members = call.json().get("members");
        if (members == null || !members.isJsonArray() || members.getAsJsonArray().isEmpty()) {
            throw new ApiStub.ApiError(400, "no receivers to add");
        }
        for (JsonElement element : members.getAsJsonArray()) {
            JsonObject given = element.getAsJsonObject();
            String userId = given.get("user_id").getAsString();
            if (member(bing, userId) == null && !userId.equals(bing.get("owner_id").getAsString())) {
                JsonObject member = addMember(bing, userId);
                if (given.has("name")) {
                    member.addProperty("name", given.get("name").getAsString());
                }
                push(userId, bing, "new");
            }
        }
        return bing;
    }

    private synchronized Object urge(ApiStub.Call call) {
        JsonObject bing = owned(call);
        for (JsonElement element : bing.getAsJsonArray("members")) {
            JsonObject member = element.getAsJsonObject();
            if (!member.get("confirmed").getAsBoolean()) {
                push(member.get("user_id").getAsString(), bing, "urge");
            }
        }
        return bing;
    }

    private JsonObject addMember(JsonObject bing, String userId) {
        JsonObject member = new JsonObject();
        member.addProperty("user_id", userId);
        member.addProperty("name", userId);
        member.addProperty("confirmed", false);
        bing.getAsJsonArray("members").add(member);
        return member;
    }

    private static JsonObject member(JsonObject bing, String userId) {
        if (bing == null) {
            return null;
        }
        for (JsonElement element : bing.getAsJsonArray("members")) {
            if (userId.equals(element.getAsJsonObject().get("user_id").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The BING notice as the IM server pushes it to a receiver. */
    private void push(String userId, JsonObject bing, String reason) {
        JsonObject notice = new JsonObject();
        notice.addProperty("type", "BING");
        notice.addProperty("reason", reason);
        notice.addProperty("bing_id", bing.get("bing_id").getAsString());
        notice.addProperty("from", bing.get("owner_id").getAsString());
        notice.addProperty("to", userId);
        notice.addProperty("text", bing.get("text").getAsString());
        notices.computeIfAbsent(userId, id -> new ArrayList<>()).add(notice);
        JsonObject body = new JsonObject();
        body.addProperty("bing_id", bing.get("bing_id").getAsString());
        body.addProperty("content", bing.get("text").getAsString());
        body.addProperty("reason", reason);
        JsonObject message = new JsonObject();
        message.addProperty("from", bing.get("owner_id").getAsString());
        message.addProperty("to", userId);
        message.addProperty("body_type", "BING");
        message.add("body", body);
        api.part(ImEndpoints.class).deliver(message);
    }

    private JsonObject readable(ApiStub.Call call) {
        String userId = call.session().userId;
        JsonObject bing = bings.get(call.group(1));
        if (bing == null || !(userId.equals(bing.get("owner_id").getAsString()) || member(bing, userId) != null)) {
            throw new ApiStub.ApiError(ApiStub.NOT_FOUND, "no such bing");
        }
        return bing;
    }

    private JsonObject owned(ApiStub.Call call) {
        JsonObject bing = readable(call);
        if (!call.session().userId.equals(bing.get("owner_id").getAsString())) {
            throw new ApiStub.ApiError(403, "only the sender changes a bing");
        }
        return bing;
    }
}
