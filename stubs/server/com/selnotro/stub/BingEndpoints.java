// Stand-in for the app's API server: bings (urgent notices), kept in memory: who sent each, its
// receivers and who of them confirmed it. The sender and the receivers read a bing; the sender adds
// receivers and urges those who have not confirmed; each of these pushes a BING notice to the
// receivers concerned through the IM stand-in (noticesTo lists them). The user creates a bing (POST bings:
// refused with no receiver; each receiver is notified at once) and its sender edits it (POST bings/<id>: what it
// says, its files and links; receivers added are notified). A run seeds bings through the system
// property stub.bings ("id:owner:receiver,receiver+:text;..."; a receiver ending in + has
// confirmed). A bing's readers reply to it (POST bings/<id>/replies: a text, or a file or voice on the media
// centre; one that names a user in seen_by, as the app does for a receiver's reply to a bing whose replies its
// sender alone sees, is listed to the replier and that user alone) and list the replies they may see (GET bings/<id>/replies); a
// receiver confirms and reads it; each reader stars it for themselves; the sender deletes it for all, a
// receiver from their own list (POST bings/<id>/confirm, read, star, delete). GET bings/<id> answers it as the
// caller sees it (starred, read, confirmed), its members the receivers and then the sender.
package com.selnotro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class BingEndpoints implements ApiStub.Endpoints {

    public static final String SEED = "stub.bings";

    private final Map<String, JsonObject> bings = new HashMap<>();
    private final Map<String, List<JsonObject>> notices = new HashMap<>();
    private final Map<String, List<JsonObject>> replies = new HashMap<>();
    /** Per bing, the users who starred, read or deleted it. */
    private final Map<String, Set<String>> starred = new HashMap<>();
    private final Map<String, Set<String>> read = new HashMap<>();
    private final Map<String, Set<String>> hidden = new HashMap<>();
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
        api.get("/bings/([^/]+)/replies", this::replies);
        api.post("/bings/([^/]+)/replies", this::reply);
        api.post("/bings/([^/]+)/(confirm|read|star|delete)", this::status);
    }

    @Override
    public synchronized void reset() {
        bings.clear();
        notices.clear();
        replies.clear();
        starred.clear();
        read.clear();
        hidden.clear();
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
                member.addProperty("confirm_time", confirmed ? System.currentTimeMillis() : 0L);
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
        bing.addProperty("create_time", System.currentTimeMillis());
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
        return seenBy(readable(call), call.session().userId);
    }

    /** The bing as the user sees it: whether they starred, read and confirmed it (its sender has both). */
    private JsonObject seenBy(JsonObject bing, String userId) {
        String bingId = bing.get("bing_id").getAsString();
        boolean owner = userId.equals(bing.get("owner_id").getAsString());
        JsonObject member = member(bing, userId);
        JsonObject view = bing.deepCopy();
        // its sender is among the members, after the receivers
        JsonObject sender = new JsonObject();
        sender.add("user_id", bing.get("owner_id"));
        sender.add("name", bing.get("owner_id"));
        sender.addProperty("confirmed", true);
        view.getAsJsonArray("members").add(sender);
        view.addProperty("starred", starred.getOrDefault(bingId, Set.of()).contains(userId));
        view.addProperty("read", owner || read.getOrDefault(bingId, Set.of()).contains(userId));
        view.addProperty("confirmed", owner || (member != null && member.get("confirmed").getAsBoolean()));
        return view;
    }

    /** The replies the user may see, oldest first. */
    private synchronized Object replies(ApiStub.Call call) {
        JsonObject bing = readable(call);
        String userId = call.session().userId;
        JsonArray visible = new JsonArray();
        for (JsonObject reply : replies.getOrDefault(bing.get("bing_id").getAsString(), List.of())) {
            String seenBy = reply.has("seen_by") ? reply.get("seen_by").getAsString() : "";
            if (seenBy.isEmpty() || seenBy.equals(userId) || reply.get("reply_by").getAsString().equals(userId)) {
                visible.add(reply);
            }
        }
        return visible;
    }

    /** A reader's reply (text, file or voice); answers the replies the replier may see. */
    private synchronized Object reply(ApiStub.Call call) {
        JsonObject bing = readable(call);
        JsonObject request = call.json();
        String type = request.has("reply_by_type") ? request.get("reply_by_type").getAsString() : "";
        if (!List.of("text", "file", "voice").contains(type) || !request.has("reply_content")) {
            throw new ApiStub.ApiError(400, "a reply needs its type and content");
        }
        JsonObject content = com.google.gson.JsonParser.parseString(request.get("reply_content").getAsString()).getAsJsonObject();
        if ("text".equals(type) && (!content.has("content") || content.get("content").getAsString().trim().isEmpty())) {
            throw new ApiStub.ApiError(400, "an empty reply");
        }
        String bingId = bing.get("bing_id").getAsString();
        String userId = call.session().userId;
        List<JsonObject> list = replies.computeIfAbsent(bingId, id -> new ArrayList<>());
        JsonObject reply = new JsonObject();
        reply.addProperty("reply_id", bingId + "-r" + (list.size() + 1));
        reply.addProperty("bing_id", bingId);
        reply.addProperty("reply_by", userId);
        reply.addProperty("reply_by_type", type);
        reply.add("reply_content", request.get("reply_content"));
        reply.addProperty("reply_time", System.currentTimeMillis());
        if (content.has("seen_by") && !content.get("seen_by").isJsonNull()) {
            reply.add("seen_by", content.get("seen_by"));
        }
        list.add(reply);
        return replies(call);
    }

    /** The user confirms (and so reads), reads, stars or unstars, or deletes the bing. */
    private synchronized Object status(ApiStub.Call call) {
        JsonObject bing = readable(call);
        String bingId = bing.get("bing_id").getAsString();
        String userId = call.session().userId;
        JsonObject member = member(bing, userId);
        switch (call.group(2)) {
            case "confirm":
                if (member != null && !member.get("confirmed").getAsBoolean()) {
                    member.addProperty("confirmed", true);
                    member.addProperty("confirm_time", System.currentTimeMillis());
                }
                read.computeIfAbsent(bingId, id -> new HashSet<>()).add(userId);
                break;
            case "read":
                read.computeIfAbsent(bingId, id -> new HashSet<>()).add(userId);
                break;
            case "star":
                Set<String> stars = starred.computeIfAbsent(bingId, id -> new HashSet<>());
                if (!stars.remove(userId)) {
                    stars.add(userId);
                }
                break;
            default:
                if (userId.equals(bing.get("owner_id").getAsString())) {
                    bings.remove(bingId);
                } else {
                    hidden.computeIfAbsent(bingId, id -> new HashSet<>()).add(userId);
                }
        }
        return seenBy(bing, userId);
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
        if (bing == null || hidden.getOrDefault(call.group(1), Set.of()).contains(userId)
                || !(userId.equals(bing.get("owner_id").getAsString()) || member(bing, userId) != null)) {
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
