// Stand-in for the Zoom meeting service (under the configured Zoom domain, /zoom/api/) and the app
// server's meeting invitation cards. A user known by the ticket the API server handed them reads a
// meeting by its number and adds participants (up to its capacity); the app server sends a meeting's
// card (a TEMPLATE message, template MEETING) in the caller's name to a user or to a discussion's
// members through the IM stand-in. Seeded: 300100 ("Design review", organisation org1, host u2,
// capacity 5). In memory.
package com.selnotro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ZoomEndpoints implements ApiStub.Endpoints {

    /** By meeting number: the meeting as the service answers it. */
    public final Map<String, JsonObject> meetings = new LinkedHashMap<>();

    private ApiStub api;

    @Override
    public void register(ApiStub api) {
        this.api = api;
        reset();
        api.get("/zoom/api/meetings/([^/]+)", call -> meeting(call, call.group(1)));
        api.post("/zoom/api/meetings/([^/]+)/participants", this::addParticipants);
        api.post("/meetings/invite-messages", this::sendInvite);
    }

    @Override
    public synchronized void reset() {
        meetings.clear();
        JsonObject meeting = new JsonObject();
        meeting.addProperty("meeting_id", "300100");
        meeting.addProperty("meeting_name", "Design review");
        meeting.addProperty("meeting_type", "APPOINT");
        meeting.addProperty("tenant_id", "org1");
        meeting.addProperty("capacity", 5);
        meeting.addProperty("start_time", 1767225600000L);
        meeting.addProperty("reserve_start_time", 1767225600000L);
        meeting.addProperty("reserve_end_time", 1767229200000L);
        JsonArray parts = new JsonArray();
        parts.add(part("u2"));
        meeting.add("parts", parts);
        meetings.put("300100", meeting);
    }

    private static JsonObject part(String userId) {
        JsonObject part = new JsonObject();
        part.addProperty("participant_id", userId);
        part.addProperty("participant_name", userId);
        part.addProperty("participant_account", userId);
        return part;
    }

    /** The user of the call's ticket (one the API server handed out), refused when unknown. */
    private void user(ApiStub.Call call) {
        String ticket = call.query("ticket");
        if (ticket == null || api.part(SmartTableEndpoints.class).tickets.get(ticket) == null) {
            throw new ApiStub.ApiError(ApiStub.INVALID_TOKEN, "invalid ticket");
        }
    }

    private synchronized JsonObject meeting(ApiStub.Call call, String no) {
        user(call);
        JsonObject meeting = meetings.get(no);
        if (meeting == null) {
            throw new ApiStub.ApiError(ApiStub.NOT_FOUND, "no meeting " + no);
        }
        return meeting;
    }

    /** Adds the people not yet in the meeting; more than its capacity is refused. */
    private synchronized Object addParticipants(ApiStub.Call call) {
        JsonObject meeting = meeting(call, call.group(1));
        JsonArray parts = meeting.getAsJsonArray("parts");
        JsonArray added = new JsonArray();
        for (JsonElement given : call.json().getAsJsonArray("parts")) {
            String id = given.getAsJsonObject().get("participant_id").getAsString();
            boolean known = false;
            for (JsonElement part : parts) {
                known |= part.getAsJsonObject().get("participant_id").getAsString().equals(id);
            }
            if (!known) {
                added.add(given);
            }
        }
        if (parts.size() + added.size() > meeting.get("capacity").getAsInt()) {
            throw new ApiStub.ApiError(400, "the meeting is full");
        }
        parts.addAll(added);
        return meeting;
    }

    /** The meeting's card from the caller to the user or the discussion the body names. */
    private Object sendInvite(ApiStub.Call call) {
        String from = call.session().userId;
        JsonObject info = call.json();
        String to = info.has("to_identifier") ? info.get("to_identifier").getAsString() : "";
        JsonObject body = new JsonObject();
        body.addProperty("template_id", "MEETING");
        body.addProperty("title", info.has("template_title") ? info.get("template_title").getAsString() : "");
        body.addProperty("meeting_num", info.has("meeting_no") ? info.get("meeting_no").getAsString() : "");
        body.addProperty("meeting_type", info.has("meeting_type") ? info.get("meeting_type").getAsString() : "");
        body.addProperty("meeting_info", info.has("meeting_name") ? info.get("meeting_name").getAsString() : "");
        JsonArray data = new JsonArray();
        JsonObject link = new JsonObject();
        link.addProperty("name", "url");
        link.addProperty("value", info.has("meeting_enter_url") ? info.get("meeting_enter_url").getAsString() : "");
        data.add(link);
        body.add("data", data);
        JsonObject message = new JsonObject();
        message.addProperty("from", from);
        message.addProperty("to", to);
        message.add("body", body);
        message.addProperty("body_type", "TEMPLATE");
        ImEndpoints im = api.part(ImEndpoints.class);
        if ("Discussion".equals(info.has("session_type") ? info.get("session_type").getAsString() : "")) {
            JsonObject discussion = api.part(DiscussionEndpoints.class).discussion(to);
            if (discussion == null) {
                throw new ApiStub.ApiError(400, "no discussion " + to);
            }
            message.addProperty("to_type", "Discussion");
            for (JsonElement member : discussion.getAsJsonArray("members")) {
                String userId = member.getAsJsonObject().get("userId").getAsString();
                if (!userId.equals(from)) {
                    im.deliver(message.deepCopy(), userId);
                }
            }
        } else {
            if (!api.part(OrganizationEndpoints.class).knows(to)) {
                throw new ApiStub.ApiError(400, to + " is not a user here");
            }
            message.addProperty("to_type", "User");
            im.deliver(message);
        }
        return new JsonObject();
    }
}
