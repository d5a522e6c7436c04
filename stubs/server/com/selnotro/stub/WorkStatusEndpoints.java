// Stand-in for the app's API server: each user's work-status custom replies (a text and the people
// it mentions), kept in memory per user; only the user reads and changes their own.
package com.selnotro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WorkStatusEndpoints implements ApiStub.Endpoints {

    /** By user id: the user's replies, in their order. */
    private final Map<String, JsonArray> replies = new ConcurrentHashMap<>();

    @Override
    public void register(ApiStub api) {
        api.get("/users/([^/]+)/work-status/replies", this::replies);
        api.post("/users/([^/]+)/work-status/replies", this::save);
    }

    @Override
    public void reset() {
        replies.clear();
    }

    /** The user's replies (tests read them). */
    public JsonArray repliesOf(String userId) {
        return replies.computeIfAbsent(userId, id -> new JsonArray());
    }

    private Object replies(ApiStub.Call call) {
        return repliesOf(own(call));
    }

    /** A reply with index -1 is added at the end; another index replaces the reply there. */
    private Object save(ApiStub.Call call) {
        JsonArray list = repliesOf(own(call));
        JsonObject body = call.json();
        if (!body.has("reply") || body.get("reply").getAsString().isBlank()) {
            throw new ApiStub.ApiError(400, "a reply needs a text");
        }
        int index = body.has("index") ? body.get("index").getAsInt() : -1;
        JsonObject reply = new JsonObject();
        reply.addProperty("reply", body.get("reply").getAsString());
        reply.add("agents", body.has("agents") ? body.get("agents") : new JsonArray());
        synchronized (list) {
            if (index == -1) {
                list.add(reply);
            } else if (index >= 0 && index < list.size()) {
                list.set(index, reply);
            } else {
                throw new ApiStub.ApiError(ApiStub.NOT_FOUND, "no reply at " + index);
            }
        }
        return list;
    }

    private static String own(ApiStub.Call call) {
        ApiStub.Session session = call.session();
        if (!session.userId.equals(call.group(1))) {
            throw new ApiStub.ApiError(403, "not this user's work status");
        }
        return session.userId;
    }
}
