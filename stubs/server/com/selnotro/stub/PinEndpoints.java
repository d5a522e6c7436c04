// Stand-in for the app's API server: the messages pinned in each chat (a user chat by its two users,
// a discussion by its id), kept in memory, newest pin last. A pin is made by pin(), as the user's
// other device would (the app's own pin action comes with the chat's message menu).
package com.selnotro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PinEndpoints implements ApiStub.Endpoints {

    /** By chat key: its pins ({pin_id, pin_time, pinner, message}). */
    private final Map<String, List<JsonObject>> pins = new ConcurrentHashMap<>();

    @Override
    public void register(ApiStub api) {
        api.get("/pins", this::list);
    }

    @Override
    public void reset() {
        pins.clear();
    }

    /** GET pins?scope=USER|DISCUSSION&target=&skip=: the chat's pins as the signed-in user sees them, from skip on. */
    private Object list(ApiStub.Call call) {
        String user = call.session().userId;
        List<JsonObject> chat = pins.getOrDefault(key(call.query("scope"), user, call.query("target")), List.of());
        int skip = call.query("skip") == null ? 0 : Integer.parseInt(call.query("skip"));
        JsonArray answer = new JsonArray();
        synchronized (chat) {
            chat.stream().skip(skip).forEach(answer::add);
        }
        return answer;
    }

    /** The user pins, in their chat with target (a user), the latest message between them holding text; the pin's id. */
    public String pin(String userId, String target, String text) {
        JsonObject message = StubServers.im().findMessage(userId, target, text);
        if (message == null) {
            throw new IllegalArgumentException("no message holds " + text + " between " + userId + " and " + target);
        }
        JsonObject pin = new JsonObject();
        pin.addProperty("pin_id", UUID.randomUUID().toString());
        pin.addProperty("pin_time", System.currentTimeMillis());
        pin.addProperty("pinner", userId);
        pin.add("message", message);
        List<JsonObject> chat = pins.computeIfAbsent(key("USER", userId, target), k -> new ArrayList<>());
        synchronized (chat) {
            chat.add(pin);
        }
        return pin.get("pin_id").getAsString();
    }

    private static String key(String scope, String user, String target) {
        if ("DISCUSSION".equals(scope)) {
            return "D:" + target;
        }
        return user.compareTo(target) < 0 ? "U:" + user + "|" + target : "U:" + target + "|" + user;
    }
}
