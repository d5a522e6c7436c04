// Stand-in for the app's API server: bings (urgent notices), kept in memory: who sent each, its
// receivers and who of them confirmed it. The sender and the receivers read a bing; the sender adds
// receivers and urges those who have not confirmed; each of these pushes a BING notice to the
// receivers concerned through the IM stand-in (noticesTo lists them). The user creates a bing (POST bings:
// refused with no receiver; each receiver is notified at once) and its sender edits it (POST bings/<id>: what it
// says, its files and links; receivers added are notified). A run seeds bings through the system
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
        api.post("/bings", this::create);
        api.get("/bings/([^/]+)", this::bing);
        api.post("/bings/([^/]+)", this::edit);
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

    /** A new bing from the user: refused with no receiver; each receiver gets its notice. */
    private synchronized Object create(ApiStub.Call call) {
        JsonObject request = call.json();
        JsonElement members = request.get("members");
        if (members == null || !members.isJsonArray() || members.getAsJsonArray().isEmpty()) {
            throw new ApiStub.ApiError(400, "a bing needs a receiver");
        }
        String ownerId = call.session().userId;
        JsonObject bing = create("bing-" + (bings.size() + 1), ownerId, "");
        for (String key : new String[]{"channel", "reply_policy", "delay_trigger", "remind_trigger"}) {
            if (request.has(key)) {
                bing.add(key, request.get(key));
            }
        }
        bing.addProperty("create_time", System.currentTimeMillis());
        change(bing, request);
        for (JsonElement element : members.getAsJsonArray()) {
            String userId = element.getAsJsonObject().get("user_id").getAsString();
            if (member(bing, userId) == null && !userId.equals(ownerId)) {
                JsonObject member = addMember(bing, userId);
                member.add("name", element.getAsJsonObject().get("name"));
                push(userId, bing, "new");
            }
        }
        return bing;
    }

    /** The sender changes what the bing says, its files and links, and adds receivers (who get its notice). */
    private synchronized Object edit(ApiStub.Call call) {
        JsonObject bing = owned(call);
        change(bing, call.json());
        JsonElement members = call.json().get("members");
        if (members != null && members.isJsonArray()) {
            for (JsonElement element : members.getAsJsonArray()) {
                String userId = element.getAsJsonObject().get("user_id").getAsString();
                if (member(bing, userId) == null && !userId.equals(bing.get("owner_id").getAsString())) {
                    addMember(bing, userId).add("name", element.getAsJsonObject().get("name"));
                    push(userId, bing, "new");
                }
            }
        }
        return bing;
    }

    /** Its type (text or voice), what it says (body) and its files and links, as the request gives them. */
    private static void change(JsonObject bing, JsonObject request) {
        JsonObject body = request.has("body") ? request.getAsJsonObject("body") : new JsonObject();
        JsonObject content = new JsonObject();
        for (String key : new String[]{"content", "duration", "media_id"}) {
            if (body.has(key)) {
                content.add(key, body.get(key));
            }
        }
        bing.add("content", content);
        bing.addProperty("text", body.has("content") ? body.get("content").getAsString() : "");
        bing.addProperty("type", request.has("type") ? request.get("type").getAsString() : "BING_TEXT");
        bing.add("attachments", request.has("attachments") ? request.get("attachments") : new JsonArray());
        bing.add("links", request.has("links") ? request.get("links") : new JsonArray());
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
