// Stand-in for the meeting server (and the conference server the meeting SDK joins), under the
// meeting web app's address (/meet/): users, known by the ticket the API server handed them, create,
// list and enter meetings; entering gives the room, a token for it and the conference server;
// the conference server admits a token to its room and lists who is there; it answers its health
// check for the caller's organisations. An immediate meeting
// ends when the last person leaves its room (or leaves the meeting, a call's hang-up); each person
// invited to it gets the meeting's card (a TEMPLATE message, template MEETING, type WORKPLUS_MEET)
// from its host through the IM stand-in. Who enters a meeting is one of its people from then on (its
// list shows it). Seeded: 100100 (open, host u2, "Weekly sync") and
// 100200 (ended). In memory.
package com.selnotro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class MeetEndpoints implements ApiStub.Endpoints {

    public static final int MEETING_ENDED = 410;

    public static final class Meeting {
        public final String no;
        public final String host;
        final String subject;
        final String type;
        public final List<String> invited = new ArrayList<>();
        /** Who is in the room now: user id -> name. */
        public final Map<String, String> inRoom = new LinkedHashMap<>();
        public boolean ended;

        Meeting(String no, String host, String subject, String type) {
            this.no = no;
            this.host = host;
            this.subject = subject;
            this.type = type;
        }

        JsonObject json() {
            JsonObject json = new JsonObject();
            json.addProperty("meeting_no", no);
            json.addProperty("room", "wp" + no);
            json.addProperty("host", host);
            json.addProperty("subject", subject);
            json.addProperty("status", ended ? "ended" : "open");
            JsonArray participants = new JsonArray();
            invited.forEach(participants::add);
            json.add("participants", participants);
            return json;
        }
    }

    /** A room token: whose, and which meeting. */
    private static final class Token {
        final String user;
        final String name;
        final Meeting meeting;

        Token(String user, String name, Meeting meeting) {
            this.user = user;
            this.name = name;
            this.meeting = meeting;
        }
    }

    private ApiStub api;
    public final Map<String, Meeting> meetings = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new LinkedHashMap<>();
    private int next;

    @Override
    public void register(ApiStub api) {
        this.api = api;
        reset();
        api.post("/meet/api/meetings", this::create);
        api.get("/meet/api/meetings", this::list);
        api.post("/meet/api/meetings/([^/]+)/enter", this::enter);
        api.post("/meet/api/meetings/([^/]+)/end", this::end);
        api.post("/meet/api/meetings/([^/]+)/leave", this::leaveMeeting);
        api.post("/meet/api/jitsi/rooms/([^/]+)/join", this::join);
        api.post("/meet/api/jitsi/rooms/([^/]+)/leave", this::leave);
        api.get("/meet/health-check", this::healthCheck);
    }

    @Override
    public synchronized void reset() {
        meetings.clear();
        tokens.clear();
        next = 100300;
        meetings.put("100100", new Meeting("100100", "u2", "Weekly sync", "MEE_APPOINT_TYPE"));
        Meeting ended = new Meeting("100200", "u2", "Last review", "MEE_APPOINT_TYPE");
        ended.ended = true;
        meetings.put("100200", ended);
    }

    /**
     * The meeting service's health for each organisation of the caller (its access token): this
     * server answers, so each is up. The meeting server's own answer: its rows under "data".
     */
    private Object healthCheck(ApiStub.Call call) {
        ApiStub.Session session = call.session();
        JsonObject data = new JsonObject();
        for (String org : api.part(OrganizationEndpoints.class).codesOf(session.userId)) {
            JsonObject health = new JsonObject();
            health.addProperty("success", true);
            health.addProperty("message", "ok");
            data.add(org, health);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("message", "ok");
        answer.add("data", data);
        return new ApiStub.Raw("application/json; charset=utf-8", answer.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The user of the call's ticket (one the API server handed out), refused when unknown. */
    private String user(ApiStub.Call call) {
        String ticket = call.query("ticket");
        String user = ticket == null ? null : api.part(SmartTableEndpoints.class).tickets.get(ticket);
        if (user == null) {
            throw new ApiStub.ApiError(ApiStub.INVALID_TOKEN, "invalid ticket");
        }
        return user;
    }

    private synchronized Object create(ApiStub.Call call) {
        String user = user(call);
        JsonObject body = call.json();
        String type = body.has("type") && !body.get("type").isJsonNull() ? body.get("type").getAsString() : "MEE_IMMEDIATELY_TYPE";
        String subject = body.has("subject") && !body.get("subject").isJsonNull() ? body.get("subject").getAsString() : null;
        Meeting meeting = new Meeting(String.valueOf(next++), user, subject, type);
        if (body.has("participants")) {
            for (JsonElement participant : body.getAsJsonArray("participants")) {
                meeting.invited.add(participant.getAsString());
            }
        }
        meetings.put(meeting.no, meeting);
        System.out.println("[api-stub] meeting " + meeting.no + " created by " + user + " with " + meeting.invited);
        if ("MEE_IMMEDIATELY_TYPE".equals(type)) {
            String name = body.has("name") && !body.get("name").isJsonNull() ? body.get("name").getAsString() : user;
            for (String invited : meeting.invited) {
                sendCard(meeting, user, name, invited);
            }
        }
        return meeting.json();
    }

    /** The meeting's card from its host to one invited user. */
    private void sendCard(Meeting meeting, String host, String hostName, String to) {
        JsonObject card = new JsonObject();
        card.addProperty("template_id", "MEETING");
        card.addProperty("title", meeting.subject != null ? meeting.subject : hostName + "的会议");
        card.addProperty("meeting_num", meeting.no);
        card.addProperty("meeting_type", "WORKPLUS_MEET");
        card.addProperty("meeting_info", meeting.no);
        JsonObject message = new JsonObject();
        message.addProperty("from", host);
        message.addProperty("to", to);
        message.addProperty("to_type", "User");
        message.addProperty("body_type", "TEMPLATE");
        message.add("body", card);
        api.part(ImEndpoints.class).deliver(message);
    }

    private synchronized Object list(ApiStub.Call call) {
        String user = user(call);
        JsonArray list = new JsonArray();
        for (Meeting meeting : meetings.values()) {
            if (meeting.host.equals(user) || meeting.invited.contains(user)) {
                list.add(meeting.json());
            }
        }
        return list;
    }

    private Meeting meeting(String no) {
        Meeting meeting = meetings.get(no);
        if (meeting == null) {
            throw new ApiStub.ApiError(ApiStub.NOT_FOUND, "No such meeting");
        }
        if (meeting.ended) {
            throw new ApiStub.ApiError(MEETING_ENDED, "The meeting has ended");
        }
        return meeting;
    }

    private synchronized Object enter(ApiStub.Call call) {
        String user = user(call);
        Meeting meeting = meeting(call.group(1));
        if (!meeting.host.equals(user) && !meeting.invited.contains(user)) {
            meeting.invited.add(user);
        }
        JsonObject body = call.json();
        String name = body.has("name") && !body.get("name").isJsonNull() ? body.get("name").getAsString() : user;
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Token(user, name, meeting));
        JsonObject result = meeting.json();
        result.addProperty("token", token);
        result.addProperty("server_url", "http://127.0.0.1:" + api.port() + "/meet/api/jitsi");
        return result;
    }

    private synchronized Object end(ApiStub.Call call) {
        String user = user(call);
        Meeting meeting = meeting(call.group(1));
        if (!meeting.host.equals(user)) {
            throw new ApiStub.ApiError(403, "Only the host ends the meeting");
        }
        meeting.ended = true;
        meeting.inRoom.clear();
        return meeting.json();
    }

    /** The caller left the meeting: out of its room; an immediate meeting ends with its last person. */
    private synchronized Object leaveMeeting(ApiStub.Call call) {
        String user = user(call);
        Meeting meeting = meetings.get(call.group(1));
        if (meeting == null) {
            throw new ApiStub.ApiError(ApiStub.NOT_FOUND, "No such meeting");
        }
        meeting.inRoom.remove(user);
        if (meeting.inRoom.isEmpty() && "MEE_IMMEDIATELY_TYPE".equals(meeting.type)) {
            meeting.ended = true;
        }
        return meeting.json();
    }

    private Token token(ApiStub.Call call) {
        Token token = tokens.get(String.valueOf(call.query("jwt")));
        if (token == null || !("wp" + token.meeting.no).equals(call.group(1))) {
            throw new ApiStub.ApiError(ApiStub.INVALID_TOKEN, "invalid room token");
        }
        if (token.meeting.ended) {
            throw new ApiStub.ApiError(MEETING_ENDED, "The meeting has ended");
        }
        return token;
    }

    private synchronized Object join(ApiStub.Call call) {
        Token token = token(call);
        JsonArray others = new JsonArray();
        token.meeting.inRoom.forEach((id, name) -> {
            if (!id.equals(token.user)) {
                JsonObject person = new JsonObject();
                person.addProperty("id", id);
                person.addProperty("name", name);
                others.add(person);
            }
        });
        token.meeting.inRoom.put(token.user, token.name);
        System.out.println("[api-stub] " + token.user + " joined meeting " + token.meeting.no);
        JsonObject result = new JsonObject();
        result.add("participants", others);
        return result;
    }

    private synchronized Object leave(ApiStub.Call call) {
        Token token = token(call);
        token.meeting.inRoom.remove(token.user);
        if (token.meeting.inRoom.isEmpty() && "MEE_IMMEDIATELY_TYPE".equals(token.meeting.type)) {
            token.meeting.ended = true;
        }
        System.out.println("[api-stub] " + token.user + " left meeting " + token.meeting.no
                + (token.meeting.ended ? ", ended" : ""));
        return token.meeting.json();
    }
}
