// Stand-in for the app's API server: channels (chat rooms) kept in memory, each with its name,
// introduction, openness, mute time, owner (the user who made it) and members by role.
package com.selnotro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ChannelEndpoints implements ApiStub.Endpoints {

    /** By channel id (ch-1, ch-2, ... in the order they were made). */
    private final Map<String, JsonObject> channels = new ConcurrentHashMap<>();

    private final AtomicInteger lastId = new AtomicInteger();

    @Override
    public void register(ApiStub api) {
        api.post("/channels", this::create);
    }

    @Override
    public void reset() {
        channels.clear();
        lastId.set(0);
    }

    /** The channel of that id (tests read it); null when none was made. */
    public JsonObject channel(String id) {
        return channels.get(id);
    }

    /** The maker owns the channel and is its first member; a channel needs a name. */
    private Object create(ApiStub.Call call) {
        String owner = call.session().userId;
        JsonObject body = call.json();
        String name = body.has("name") ? body.get("name").getAsString().trim() : "";
        if (name.isEmpty()) {
            throw new ApiStub.ApiError(400, "a channel needs a name");
        }
        String id = "ch-" + lastId.incrementAndGet();
        JsonObject channelId = new JsonObject();
        channelId.addProperty("id", id);
        channelId.addProperty("domain_id", body.has("owner_id") ? body.get("owner_id").getAsString() : "");
        JsonObject channel = new JsonObject();
        channel.add("channel_id", channelId);
        channel.addProperty("name", name);
        channel.add("intro", body.has("intro") ? body.get("intro") : new JsonObject());
        channel.addProperty("openness", !body.has("openness") || body.get("openness").getAsBoolean());
        channel.addProperty("mute_until", body.has("mute_until") ? body.get("mute_until").getAsLong() : -1L);
        channel.addProperty("owner", owner);
        JsonArray members = new JsonArray();
        JsonObject ownerMember = new JsonObject();
        ownerMember.addProperty("id", owner);
        ownerMember.addProperty("role", "owner");
        members.add(ownerMember);
        if (body.has("members")) {
            for (JsonElement member : body.getAsJsonArray("members")) {
                if (!member.getAsJsonObject().get("id").getAsString().equals(owner)) {
                    members.add(member);
                }
            }
        }
        channel.add("members", members);
        channels.put(id, channel);
        return channel;
    }
}
