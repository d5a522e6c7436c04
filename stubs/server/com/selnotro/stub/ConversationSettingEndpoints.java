// Stand-in for the app's API server: each user's settings of a chat (translation language,
// notifications, pinned, WeChat sync), in memory; a chat never set answers the defaults, marked
// initial. A change sets only the fields it sends.
package com.selnotro.stub;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConversationSettingEndpoints implements ApiStub.Endpoints {

    /** By user id, then by chat ("TYPE/domain/id"). */
    private final Map<String, Map<String, JsonObject>> settings = new ConcurrentHashMap<>();

    @Override
    public void register(ApiStub api) {
        api.get("/users/([^/]+)/conversations/([^/]+)/settings", this::get);
        api.post("/users/([^/]+)/conversations/settings", this::set);
    }

    @Override
    public void reset() {
        settings.clear();
    }

    /** The user's settings of the chat (tests read them), null when never set. */
    public JsonObject of(String userId, String type, String domainId, String chatId) {
        return settings.getOrDefault(userId, Map.of()).get(type + "/" + domainId + "/" + chatId);
    }

    private Object get(ApiStub.Call call) {
        String userId = own(call);
        JsonObject kept = of(userId, call.query("type"), call.query("domain_id"), call.group(2));
        return kept != null ? kept : defaults();
    }

    private static JsonObject defaults() {
        JsonObject defaults = new JsonObject();
        defaults.addProperty("language", "");
        defaults.addProperty("notify_enabled", true);
        defaults.addProperty("sticky_enabled", false);
        defaults.addProperty("weixin_sync_enabled", false);
        defaults.addProperty("initial", true);
        return defaults;
    }

    private Object set(ApiStub.Call call) {
        String userId = own(call);
        JsonObject body = call.json();
        JsonObject participant = body.has("participant") ? body.getAsJsonObject("participant") : null;
        if (participant == null || !participant.has("client_id") || !participant.has("type")) {
            throw new ApiStub.ApiError(400, "the chat (participant client_id and type) is required");
        }
        String domainId = participant.has("domain_id") ? participant.get("domain_id").getAsString() : "";
        String key = participant.get("type").getAsString() + "/" + domainId + "/" + participant.get("client_id").getAsString();
        Map<String, JsonObject> mine = settings.computeIfAbsent(userId, user -> new ConcurrentHashMap<>());
        JsonObject kept = mine.computeIfAbsent(key, k -> defaults());
        for (String field : new String[]{"language", "notify_enabled", "sticky_enabled", "weixin_sync_enabled"}) {
            if (body.has(field) && !body.get(field).isJsonNull()) {
                kept.add(field, body.get(field));
            }
        }
        kept.addProperty("initial", false);
        return kept;
    }

    /** The path's user, who must be the caller. */
    private static String own(ApiStub.Call call) {
        String userId = call.session().userId;
        if (!userId.equals(call.group(1))) {
            throw new ApiStub.ApiError(403, "not the user's settings");
        }
        return userId;
    }
}
