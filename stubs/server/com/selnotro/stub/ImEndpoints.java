// Stand-in for the IM server, which can't be had here: the endpoint the app asks for
// (users/<id>/endpoints on the API stand-in: host, port and a secret for this device), a socket
// server on 127.0.0.1 (setting stub.im.port, 18081 as the bundled config's imHost says) that
// accepts a connection that gives its user, device and secret, pushes to each connected user the
// messages sent to them (by other users through the socket or im/messages, to them or to a discussion
// or channel they are in, as DiscussionEndpoints and ChannelEndpoints list its members, and the API stand-in's
// notices) and takes their acknowledgements, and every user's messages kept for the offline pull
// (the session list since a time, a session's messages page by page). In-memory state.
//
// The socket speaks one JSON object a line: the app sends {"type":"auth","user_id","device_id",
// "secret"}, then {"type":"ack","delivery_id"} and {"type":"send","message":{...}}; the server
// answers {"type":"auth_ok"} or {"type":"auth_fail"} (and closes), pushes {"type":"message",
// "message":{...}} and confirms a send with {"type":"sent","delivery_id"}, or refuses one to a user
// of no organisation with {"type":"send_fail","delivery_id"}. An anonymous chat's remove ack
// {"type":"remove_ack","ack":{...,"to",...}} is relayed to its receiver as sent (kept until they connect).
package com.selnotro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public final class ImEndpoints implements ApiStub.Endpoints {

    public static final String PORT = "stub.im.port";

    /** user id + "|" + device id -> the secret its endpoint gave. */
    private final Map<String, String> secrets = new ConcurrentHashMap<>();
    /** user id -> every message sent to that user, in delivery order. */
    private final Map<String, List<JsonObject>> mailboxes = new LinkedHashMap<>();
    /** user id -> the delivery ids that user's app acknowledged. */
    private final Map<String, Set<String>> acked = new ConcurrentHashMap<>();
    /** user id -> its open connections. */
    private final Map<String, List<Connection>> online = new ConcurrentHashMap<>();
    /** user id -> the remove acks for that user not yet pushed (they were not connected). */
    private final Map<String, List<JsonObject>> pendingAcks = new ConcurrentHashMap<>();
    private final int port = Integer.getInteger(PORT, 18081);
    private final java.util.concurrent.atomic.AtomicLong lastDeliveryTime = new java.util.concurrent.atomic.AtomicLong();
    private volatile ServerSocket server;
    private volatile ApiStub api;

    @Override
    public void register(ApiStub api) {
        this.api = api;
        api.post("/users/([^/]+)/endpoints", this::endpoint);
        api.get("/im/sessions", this::sessions);
        api.get("/im/sessions/([^/]+)/messages", this::sessionMessages);
        api.post("/im/messages", this::send);
        start();
    }

    @Override
    public synchronized void reset() {
        secrets.clear();
        mailboxes.clear();
        acked.clear();
        pendingAcks.clear();
        online.values().forEach(list -> list.forEach(Connection::close));
        online.clear();
    }

    /** Starts the socket server (again, after stop()). */
    public synchronized void start() {
        if (server != null) {
            return;
        }
        // the port is taken again soon after stop(), while its closed connections wind down
        for (int attempt = 0; server == null; attempt++) {
            try {
                ServerSocket bound = new ServerSocket();
                bound.setReuseAddress(true);
                bound.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
                server = bound;
            } catch (IOException e) {
                if (attempt >= 50) {
                    throw new IllegalStateException("IM stand-in did not start on " + port, e);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interrupted) {
                    throw new IllegalStateException("IM stand-in did not start on " + port, e);
                }
            }
        }
        ServerSocket listening = server;
        Thread accept = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    new Connection(listening.accept()).start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "im-stub-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** Stops the socket server and drops every connection (as when the IM server goes down). */
    public synchronized void stop() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
            // closed anyway
        }
        server = null;
        online.values().forEach(list -> list.forEach(Connection::close));
        online.clear();
    }

    /** Whether the user has an authenticated connection now. */
    public boolean isOnline(String userId) {
        return !online.getOrDefault(userId, List.of()).isEmpty();
    }

    /** The delivery ids the user's app acknowledged. */
    public Set<String> acknowledged(String userId) {
        return acked.getOrDefault(userId, Set.of());
    }

    /** Gives the device a new secret, so the one its app keeps is refused (as after a server-side rotation). */
    public void rotateSecret(String userId, String deviceId) {
        secrets.put(userId + "|" + deviceId, UUID.randomUUID().toString());
    }

    /**
     * Keeps a wire message for its receiver and pushes it to the receiver's connections. A message
     * without delivery id or time gets them here.
     */
    public void deliver(JsonObject message) {
        String to = message.get("to").getAsString();
        String toType = message.has("to_type") ? message.get("to_type").getAsString() : "User";
        List<String> members = "Discussion".equals(toType) ? api.part(DiscussionEndpoints.class).memberIds(to)
                : "Channel".equals(toType) ? api.part(ChannelEndpoints.class).memberIds(to) : List.of(to);
        // a discussion's or a channel's message: each other member gets it, the same delivery id and time
        members.stream().filter(member -> !member.equals(message.get("from").getAsString())).forEach(member -> deliver(message, member));
    }

    /** Keeps the wire message for the receiver (a member of the discussion it went to) and pushes it to them. */
    public void deliver(JsonObject message, String to) {
        if (!message.has("delivery_id")) {
            message.addProperty("delivery_id", UUID.randomUUID().toString());
        }
        if (!message.has("delivery_time")) {
            // each message its own time, so that a time names one place in a session
            message.addProperty("delivery_time", lastDeliveryTime.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis())));
        }
        synchronized (this) {
            mailboxes.computeIfAbsent(to, k -> new ArrayList<>()).add(message);
        }
        JsonObject push = new JsonObject();
        push.addProperty("type", "message");
        push.add("message", message);
        for (Connection connection : online.getOrDefault(to, List.of())) {
            connection.write(push);
        }
    }

    /** The latest wire message between the users a and b whose body holds text; null when none does. */
    public synchronized JsonObject findMessage(String a, String b, String text) {
        JsonObject found = null;
        for (String[] pair : new String[][] {{a, b}, {b, a}}) {
            for (JsonObject message : mailboxes.getOrDefault(pair[1], List.of())) {
                boolean between = pair[0].equals(message.get("from").getAsString()) && pair[1].equals(message.get("to").getAsString());
                if (between && message.get("body").toString().contains(text)
                        && (found == null || message.get("delivery_time").getAsLong() > found.get("delivery_time").getAsLong())) {
                    found = message;
                }
            }
        }
        return found;
    }

    /** A docs-centre card named name that the user from sends to the user to; its delivery id. */
    public String sendAs(String from, String to, String name) {
        JsonObject body = new JsonObject();
        body.addProperty("id", UUID.randomUUID().toString());
        body.addProperty("name", name);
        body.addProperty("item_type", "file");
        named(from, body);
        JsonObject message = new JsonObject();
        message.addProperty("from", from);
        message.addProperty("to", to);
        message.addProperty("body_type", "DOC");
        message.add("body", body);
        deliver(message);
        return message.get("delivery_id").getAsString();
    }

    /**
     * Seeds a chat: the user from sends the user to one message of each chat type the app reads
     * besides docs-centre cards (a text, a rich text with a title, styled runs, a link, a
     * mention and a picture, a finished streamed answer, a picture, ...), then a rich text in the discussion
     * "team-<from>" whose member to is, then a merged forward, a channel's card, a doc update, a link's share and a place's share;
     * their delivery ids, in that order. Then the app "news-<from>" sends to a rich text (the news
     * summary lists it), a text and a file (its history lists them); their ids are not among those returned.
     */
    public List<String> sendSamples(String from, String to) {
        List<String> ids = new ArrayList<>();
        JsonObject text = new JsonObject();
        text.addProperty("content", "Hello from " + from);
        ids.add(sendBody(from, to, "User", to, "TEXT", text));
        JsonObject rich = new JsonObject();
        rich.addProperty("content", "{\"title\":\"Weekly plan\",\"content\":["
                + "[{\"tag\":\"text\",\"text\":\"Ship the \",\"style\":{\"bold\":false}},"
                + "{\"tag\":\"text\",\"text\":\"chat rows\",\"style\":{\"bold\":true,\"color\":\"red\"}},"
                + "{\"tag\":\"text\",\"text\":\", see \"},"
                + "{\"tag\":\"a\",\"text\":\"the plan\",\"href\":\"https://example.com/plan\"}],"
                + "[{\"tag\":\"at\",\"name\":\"" + to + "\",\"user_id\":\"" + to + "\",\"style\":{}}],"
                + "[{\"tag\":\"img\",\"media_id\":\"sample-image\",\"width\":640,\"height\":480,\"size\":20480}]]}");
        ids.add(sendBody(from, to, "User", to, "RICH_TEXT", rich));
        JsonObject streaming = new JsonObject();
        streaming.addProperty("stream_id", UUID.randomUUID().toString());
        streaming.addProperty("content", "The answer, streamed");
        streaming.addProperty("finished", true);
        ids.add(sendBody(from, to, "User", to, "STREAMING", streaming));
        JsonObject image = new JsonObject();
        image.addProperty("media_id", "sample-image");
        image.addProperty("width", 640);
        image.addProperty("height", 480);
        image.addProperty("size", 20480);
        ids.add(sendBody(from, to, "User", to, "IMAGE", image));
        JsonObject file = new JsonObject();
        file.addProperty("name", "plan.pdf");
        file.addProperty("size", 40960);
        file.addProperty("media_id", api.part(MediaEndpoints.class).add("plan.pdf", from, new byte[40960]).id);
        ids.add(sendBody(from, to, "User", to, "FILE", file));
        JsonObject video = new JsonObject();
        video.addProperty("media_id", "sample-video");
        video.addProperty("thumbnail_media_id", "sample-cover");
        ids.add(sendBody(from, to, "User", to, "MICRO_VIDEO", video));
        JsonObject sticker = new JsonObject();
        sticker.addProperty("media_id", "sample-sticker");
        ids.add(sendBody(from, to, "User", to, "STICKER", sticker));
        JsonObject meeting = new JsonObject();
        meeting.addProperty("template_id", "MEETING");
        meeting.addProperty("title", "Weekly sync");
        meeting.addProperty("meeting_num", "123456");
        meeting.addProperty("meeting_type", "WORKPLUS_MEET");
        meeting.addProperty("meeting_info", "Mon 10:00");
        ids.add(sendBody(from, to, "User", to, "TEMPLATE", meeting));
        JsonObject quoted = new JsonObject();
        quoted.addProperty("from", to);
        quoted.addProperty("to", from);
        quoted.addProperty("body_type", "TEXT");
        JsonObject quotedText = new JsonObject();
        quotedText.addProperty("content", "Shall we meet?");
        quoted.add("body", quotedText);
        JsonObject reply = new JsonObject();
        reply.addProperty("content", "Yes, at ten");
        reply.add("reference", quoted);
        ids.add(sendBody(from, to, "User", to, "REFERENCE", reply));
        JsonObject group = new JsonObject();
        group.addProperty("content", "{\"title\":\"\",\"content\":[[{\"tag\":\"text\",\"text\":\"Welcome, team\"}]]}");
        ids.add(sendBody(from, "team-" + from, "Discussion", to, "RICH_TEXT", group));
        JsonObject record = new JsonObject();
        record.addProperty("title", "Chat record of " + from);
        record.addProperty("file_id", "sample-record");
        record.addProperty("content", from + ": Hello");
        ids.add(sendBody(from, to, "User", to, "MULTIPART", record));
        JsonObject card = new JsonObject();
        card.addProperty("share_type", "ChannelCard");
        JsonObject channel = new JsonObject();
        channel.addProperty("name", "Channel of " + from);
        channel.addProperty("avatar", "sample-image");
        card.add("content", channel);
        ids.add(sendBody(from, to, "User", to, "SHARE", card));
        JsonObject docUpdate = new JsonObject();
        docUpdate.addProperty("operator_name", from);
        docUpdate.addProperty("file_name", "plan.docx");
        docUpdate.addProperty("file_type", "file");
        docUpdate.addProperty("id", "sample-doc");
        ids.add(sendBody(from, to, "User", to, "DOC_UPDATE", docUpdate));
        JsonObject link = new JsonObject();
        link.addProperty("share_type", "Link");
        JsonObject article = new JsonObject();
        article.addProperty("title", "The plan page");
        article.addProperty("url", "https://example.com/plan");
        link.add("share_message", article);
        ids.add(sendBody(from, to, "User", to, "SHARE", link));
        JsonObject location = new JsonObject();
        location.addProperty("share_type", "Loc");
        JsonObject place = new JsonObject();
        place.addProperty("name", "Head office");
        place.addProperty("address", "1 Main Street");
        place.addProperty("latitude", 22.54);
        place.addProperty("longitude", 114.06);
        location.add("share_message", place);
        ids.add(sendBody(from, to, "User", to, "SHARE", location));
        JsonObject news = new JsonObject();
        news.addProperty("content", "{\"title\":\"News of " + from + "\",\"content\":[[{\"tag\":\"text\",\"text\":\"The week's news\"}]]}");
        sendFromApp("news-" + from, to, "RICH_TEXT", news);
        JsonObject newsText = new JsonObject();
        newsText.addProperty("content", "Read more at https://example.com/news");
        sendFromApp("news-" + from, to, "TEXT", newsText);
        JsonObject newsFile = new JsonObject();
        newsFile.addProperty("name", "news.pdf");
        newsFile.addProperty("size", 10240);
        newsFile.addProperty("media_id", "sample-news-file");
        sendFromApp("news-" + from, to, "FILE", newsFile);
        return ids;
    }

    /** A message the app (a service account) sends the user to. */
    private void sendFromApp(String app, String to, String bodyType, JsonObject body) {
        JsonObject message = new JsonObject();
        message.addProperty("from", app);
        message.addProperty("from_type", "App");
        message.addProperty("to", to);
        message.addProperty("body_type", bodyType);
        message.add("body", body);
        deliver(message, to);
    }

    /** A picture (a media-centre id, its size in bytes) that the user from sends the user to; its delivery id. */
    public String sendImage(String from, String to, String mediaId, long size) {
        JsonObject image = new JsonObject();
        image.addProperty("media_id", mediaId);
        image.addProperty("size", size);
        return sendBody(from, to, "User", to, "IMAGE", image);
    }

    /** A voice (a media-centre id, its length in seconds) that the user from sends the user to; its delivery id. */
    public String sendVoice(String from, String to, String mediaId, int duration) {
        JsonObject voice = new JsonObject();
        voice.addProperty("media_id", mediaId);
        voice.addProperty("duration", duration);
        return sendBody(from, to, "User", to, "VOICE", voice);
    }

    /** A person's card (kind BusinessCard) or an organisation's invite (OrgInvite) of that name that the user from sends the user to; its delivery id. */
    public String sendShare(String from, String to, String kind, String name) {
        JsonObject share = new JsonObject();
        share.addProperty("share_type", kind);
        JsonObject content = new JsonObject();
        content.addProperty("BusinessCard".equals(kind) ? "name" : "org_name", name);
        share.add("share_message", content);
        return sendBody(from, to, "User", to, "SHARE", share);
    }

    /**
     * A reply "Re: <kind>" of the user from to the user to, quoting to's message of that kind: Voice (5 s),
     * BusinessCard ("Frank Lee"), File ("plan.pdf"), Gif, Link ("The plan page"), Image, Location ("Head office"),
     * Multipart ("Chat record of <to>") or Sticker. Kept for both users (the sender's other devices see it as
     * sent, from the offline pull or a push); its delivery id.
     */
    public String sendReply(String from, String to, String kind) {
        JsonObject body = new JsonObject();
        String type = "SHARE";
        switch (kind) {
            case "Voice" -> { type = "VOICE"; body.addProperty("media_id", "voice-" + to); body.addProperty("duration", 5); }
            case "File" -> { type = "FILE"; body.addProperty("name", "plan.pdf"); body.addProperty("size", 40960); body.addProperty("media_id", "sample-file"); }
            case "Image", "Gif" -> { type = "IMAGE"; body.addProperty("media_id", "sample-image"); body.addProperty("is_gif", kind.equals("Gif")); }
            case "Sticker" -> { type = "STICKER"; body.addProperty("media_id", "sample-sticker"); }
            case "Multipart" -> { type = "MULTIPART"; body.addProperty("title", "Chat record of " + to); body.addProperty("file_id", "sample-record"); body.addProperty("content", to + ": Hello"); }
            case "BusinessCard", "Link", "Location" -> {
                JsonObject shared = new JsonObject();
                shared.addProperty(kind.equals("Link") ? "title" : "name", Map.of("BusinessCard", "Frank Lee", "Link", "The plan page", "Location", "Head office").get(kind));
                body.addProperty("share_type", kind.equals("Location") ? "Loc" : kind);
                body.add("share_message", shared);
            }
            default -> throw new IllegalArgumentException("no reply quoting " + kind);
        }
        JsonObject quoted = new JsonObject();
        quoted.addProperty("from", to);
        quoted.addProperty("to", from);
        quoted.addProperty("body_type", type);
        quoted.add("body", body);
        JsonObject reply = new JsonObject();
        reply.addProperty("content", "Re: " + kind);
        reply.add("reference", quoted);
        named(from, reply);
        JsonObject message = new JsonObject();
        message.addProperty("from", from);
        message.addProperty("to", to);
        message.addProperty("to_type", "User");
        message.addProperty("body_type", "REFERENCE");
        message.add("body", reply);
        deliver(message, to);
        deliver(message, from);
        return message.get("delivery_id").getAsString();
    }

    /** The body carries its sender's name (my_name), as the app's sends do, when the user has an account. */
    void named(String from, JsonObject body) {
        AccountEndpoints.Account account = api.part(AccountEndpoints.class).accounts.get(from);
        if (account != null && account.name != null) {
            body.addProperty("my_name", account.name);
        }
    }

    private String sendBody(String from, String to, String toType, String receiver, String bodyType, JsonObject body) {
        named(from, body);
        JsonObject message = new JsonObject();
        message.addProperty("from", from);
        message.addProperty("to", to);
        message.addProperty("to_type", toType);
        message.addProperty("body_type", bodyType);
        message.add("body", body);
        deliver(message, receiver);
        return message.get("delivery_id").getAsString();
    }

    // ---- the API stand-in's side

    private Object endpoint(ApiStub.Call call) {
        ApiStub.Session session = call.session();
        if (!session.userId.equals(call.group(1))) {
            throw new ApiStub.ApiError(ApiStub.INVALID_TOKEN, "the token is another user's");
        }
        String secret = secrets.computeIfAbsent(session.userId + "|" + session.deviceId, k -> UUID.randomUUID().toString());
        JsonObject result = new JsonObject();
        result.addProperty("session_host", "127.0.0.1");
        result.addProperty("session_port", String.valueOf(port));
        result.addProperty("secret", secret);
        result.addProperty("client_ip", "127.0.0.1");
        return result;
    }

    /** The session (the discussion or channel, else the other party) a message of the user belongs to. */
    private static String sessionOf(String userId, JsonObject message) {
        String from = message.get("from").getAsString();
        return from.equals(userId) || message.has("to_type") && message.get("to_type").getAsString().matches("Discussion|Channel") ? message.get("to").getAsString() : from;
    }

    /** The user's sessions with a message after begin: each with its last message. */
    private synchronized Object sessions(ApiStub.Call call) {
        String user = call.session().userId;
        long begin = parseLong(call.query("begin"), -1);
        int limit = (int) parseLong(call.query("limit"), 100);
        Map<String, JsonObject> last = new LinkedHashMap<>();
        for (JsonObject message : mailboxes.getOrDefault(user, List.of())) {
            if (message.get("delivery_time").getAsLong() > begin) {
                String session = sessionOf(user, message);
                last.remove(session);
                last.put(session, message);
            }
        }
        JsonArray result = new JsonArray();
        last.forEach((session, message) -> {
            if (result.size() >= limit) {
                return;
            }
            JsonObject item = new JsonObject();
            item.addProperty("conversation_id", session);
            item.add("last_message", message);
            item.addProperty("last_delivery_time", message.get("delivery_time").getAsLong());
            result.add(item);
        });
        return result;
    }

    /** A session's latest messages (at most limit) after begin up to end (delivery times), oldest first. */
    private synchronized Object sessionMessages(ApiStub.Call call) {
        String user = call.session().userId;
        String session = call.group(1);
        long begin = parseLong(call.query("begin"), -1);
        long end = parseLong(call.query("end"), Long.MAX_VALUE);
        int limit = (int) parseLong(call.query("limit"), 100);
        List<JsonObject> page = mailboxes.getOrDefault(user, List.of()).stream()
                .filter(m -> sessionOf(user, m).equals(session))
                .filter(m -> m.get("delivery_time").getAsLong() > begin && m.get("delivery_time").getAsLong() <= end)
                .collect(Collectors.toList());
        // the latest limit of them: an older rest stays a gap the app records
        page = page.subList(Math.max(0, page.size() - limit), page.size());
        JsonArray result = new JsonArray();
        page.forEach(result::add);
        return result;
    }

    /** A message another user sends (its sender is the token's user). */
    private Object send(ApiStub.Call call) {
        JsonObject message = call.json();
        message.addProperty("from", call.session().userId);
        deliver(message);
        return message.get("delivery_id").getAsString();
    }

    private static long parseLong(String value, long fallback) {
        try {
            return value == null ? fallback : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---- a connection

    private final class Connection extends Thread {
        private final Socket socket;
        private String userId;

        Connection(Socket socket) {
            super("im-stub-connection");
            this.socket = socket;
            setDaemon(true);
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    JsonElement element = JsonParser.parseString(line);
                    if (element.isJsonObject()) {
                        handle(element.getAsJsonObject());
                    }
                }
            } catch (Exception closed) {
                // the app or the server closed the connection
            } finally {
                close();
            }
        }

        private void handle(JsonObject frame) {
            String type = frame.has("type") ? frame.get("type").getAsString() : "";
            if (type.equals("auth")) {
                String user = frame.get("user_id").getAsString();
                String expected = secrets.get(user + "|" + frame.get("device_id").getAsString());
                JsonObject answer = new JsonObject();
                if (expected == null || !expected.equals(frame.get("secret").getAsString())) {
                    answer.addProperty("type", "auth_fail");
                    answer.addProperty("message", "secret refused");
                    write(answer);
                    close();
                    return;
                }
                userId = user;
                online.computeIfAbsent(user, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(this);
                answer.addProperty("type", "auth_ok");
                write(answer);
                List<JsonObject> acks = pendingAcks.remove(user);
                if (acks != null) {
                    acks.forEach(this::write);
                }
                return;
            }
            if (userId == null) {
                close();
                return;
            }
            if (type.equals("ack")) {
                acked.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet()).add(frame.get("delivery_id").getAsString());
            } else if (type.equals("send")) {
                JsonObject message = frame.getAsJsonObject("message");
                message.addProperty("from", userId);
                // a user's chat goes only to a user of the domain's organisations
                String toType = message.has("to_type") ? message.get("to_type").getAsString() : "User";
                boolean known = !("User".equals(toType) || "Anonymity".equals(toType))
                        || api.part(OrganizationEndpoints.class).knows(message.get("to").getAsString());
                if (known) {
                    deliver(message);
                }
                JsonObject sent = new JsonObject();
                sent.addProperty("type", known ? "sent" : "send_fail");
                sent.addProperty("delivery_id", message.get("delivery_id").getAsString());
                write(sent);
            } else if (type.equals("remove_ack")) {
                frame.getAsJsonObject("ack").addProperty("from", userId);
                String to = frame.getAsJsonObject("ack").get("to").getAsString();
                List<Connection> receivers = online.getOrDefault(to, List.of());
                if (receivers.isEmpty()) {
                    pendingAcks.computeIfAbsent(to, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(frame);
                }
                receivers.forEach(connection -> connection.write(frame));
            }
        }

        synchronized void write(JsonObject frame) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((frame + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            if (userId != null) {
                List<Connection> connections = online.get(userId);
                if (connections != null) {
                    connections.remove(this);
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
                // closed anyway
            }
        }
    }
}
