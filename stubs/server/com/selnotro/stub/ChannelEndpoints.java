// Stand-in for the app's API server: channels (chat rooms) kept in memory, each with its name,
// introduction, avatar, openness, mute time, switches (private chat, owner control), scope, owner
// (the user who made it) and members by role (owner, admin, member) and state (normal, muted, and
// leaved or kicked for those gone, who stay listed). Members read a channel and list its members; the
// owner and admins rename it, change its switches, remove members (not the owner; an admin not
// another admin) and invite people (any member may invite while owner control is off); the owner
// dismisses it; a member other than the owner leaves. Anyone finds the public channels and those they
// are in by name, and joins a public one. The owner and admins mute everyone else; the owner grants
// and takes back admin and hands the channel on. Members make and list the channel's share links. Each change of members, and the dismissal,
// pushes a CHANNEL notice (the operation, its operator and the members it is about) to the
// channel's members through the IM stand-in (noticesTo lists them); a dismissed channel answers 225003.
package com.selnotro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public final class ChannelEndpoints implements ApiStub.Endpoints {

    /** The business status of a dismissed channel. */
    static final int DISMISSED = 225003;

    /** By channel id (ch-1, ch-2, ... in the order they were made). */
    private final Map<String, JsonObject> channels = new ConcurrentHashMap<>();

    /** user id -> the CHANNEL notices pushed to them, oldest first. */
    private final Map<String, List<JsonObject>> notices = new HashMap<>();

    private final AtomicInteger lastId = new AtomicInteger();

    /** channel id -> its share links ({share_id: {id}, name}), oldest first. */
    private final Map<String, JsonArray> shareLinks = new HashMap<>();

    private final AtomicInteger lastLinkId = new AtomicInteger();

    private ApiStub api;

    @Override
    public void register(ApiStub api) {
        this.api = api;
        api.post("/channels", this::create);
        api.get("/channels/search", this::search);
        api.get("/channels/([^/]+)", call -> view(channel(call)));
        api.get("/channels/([^/]+)/joined", call -> view(member(call)));
        api.get("/channels/([^/]+)/members", this::members);
        api.post("/channels/([^/]+)/members/invite", this::invite);
        api.post("/channels/([^/]+)/members/kick", this::kick);
        api.post("/channels/([^/]+)", this::modify);
        api.post("/channels/([^/]+)/settings", this::settings);
        api.post("/channels/([^/]+)/dismiss", this::dismiss);
        api.post("/channels/([^/]+)/leave", this::leave);
        api.post("/channels/([^/]+)/join", this::join);
        api.post("/channels/([^/]+)/mute", this::mute);
        api.post("/channels/([^/]+)/admins/(grant|ungrant)", this::admins);
        api.post("/channels/([^/]+)/transfer", this::transfer);
        api.get("/channels/([^/]+)/share-links", this::listShareLinks);
        api.post("/channels/([^/]+)/share-links", this::newShareLink);
        api.post("/channels/([^/]+)/trace", call -> {
            member(call);
            return true;
        });
        api.get("/channels/([^/]+)/scopes", this::scopes);
        api.post("/channels/([^/]+)/scopes", this::modifyScopes);
    }

    @Override
    public synchronized void reset() {
        channels.clear();
        notices.clear();
        lastId.set(0);
        shareLinks.clear();
        lastLinkId.set(0);
    }

    /** The channel of that id (tests read it); null when none was made. */
    public JsonObject channel(String id) {
        return channels.get(id);
    }

    /** The CHANNEL notices pushed to the user so far (wire messages as JSON), oldest first. */
    public synchronized List<String> noticesTo(String userId) {
        return notices.getOrDefault(userId, List.of()).stream().map(JsonObject::toString).collect(Collectors.toList());
    }

    /** The ids of the channel's members still in it (none when there is no such channel). */
    public synchronized List<String> memberIds(String id) {
        return channels.containsKey(id) ? presentIds(channels.get(id)) : List.of();
    }

    /** The maker owns the channel and is its first member; a channel needs a name. */
    private synchronized Object create(ApiStub.Call call) {
        String owner = call.session().userId;
        JsonObject body = call.json();
        String name = body.has("name") ? body.get("name").getAsString().trim() : "";
        if (name.isEmpty()) {
            throw new ApiStub.ApiError(400, "a channel needs a name");
        }
        String id = "ch-" + lastId.incrementAndGet();
        String domainId = body.has("owner_id") ? body.get("owner_id").getAsString() : "";
        JsonObject channelId = new JsonObject();
        channelId.addProperty("id", id);
        channelId.addProperty("domain_id", domainId);
        JsonObject channel = new JsonObject();
        channel.add("channel_id", channelId);
        channel.addProperty("name", name);
        channel.add("intro", body.has("intro") ? body.get("intro") : new JsonObject());
        channel.addProperty("openness", !body.has("openness") || body.get("openness").getAsBoolean());
        channel.addProperty("mute_until", body.has("mute_until") ? body.get("mute_until").getAsLong() : -1L);
        channel.addProperty("owner", owner);
        channel.addProperty("create_time", System.currentTimeMillis());
        JsonObject settings = new JsonObject();
        settings.addProperty("private_chat", true);
        settings.addProperty("owner_control", false);
        channel.add("settings", settings);
        channel.add("scopes", body.has("nodes") ? body.get("nodes") : new JsonArray());
        channel.addProperty("has_scope", channel.getAsJsonArray("scopes").size() > 0);
        JsonArray members = new JsonArray();
        JsonObject ownerMember = new JsonObject();
        ownerMember.addProperty("id", owner);
        ownerMember.addProperty("role", "owner");
        members.add(withMemberFields(ownerMember, domainId));
        if (body.has("members")) {
            for (JsonElement member : body.getAsJsonArray("members")) {
                if (!member.getAsJsonObject().get("id").getAsString().equals(owner)) {
                    members.add(withMemberFields(member.getAsJsonObject(), domainId));
                }
            }
        }
        channel.add("members", members);
        channels.put(id, channel);
        return view(channel);
    }

    /** A page (skip, limit) of the members, gone ones included, whose name holds kw. */
    private synchronized Object members(ApiStub.Call call) {
        JsonObject channel = member(call);
        String kw = call.query("kw") == null ? "" : call.query("kw");
        int skip = call.query("skip") == null ? 0 : Integer.parseInt(call.query("skip"));
        int limit = call.query("limit") == null ? 20 : Integer.parseInt(call.query("limit"));
        JsonArray records = new JsonArray();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement member : channel.getAsJsonArray("members")) {
            if (member.getAsJsonObject().get("name").getAsString().contains(kw)) {
                found.add(member.getAsJsonObject());
            }
        }
        for (int i = skip; i < Math.min(found.size(), skip + limit); i++) {
            records.add(found.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("records", records);
        page.addProperty("total", found.size());
        return page;
    }

    /** The owner and admins invite people, and any member while owner control is off; those back from leaving rejoin. */
    private synchronized Object invite(ApiStub.Call call) {
        JsonObject channel = member(call);
        String userId = call.session().userId;
        if (!isOwnerOrAdmin(channel, userId) && channel.getAsJsonObject("settings").get("owner_control").getAsBoolean()) {
            throw new ApiStub.ApiError(403, "only the owner and admins add members");
        }
        JsonArray invited = new JsonArray();
        for (JsonElement given : call.json().getAsJsonArray("members")) {
            JsonObject person = given.getAsJsonObject();
            String id = person.get("id").getAsString();
            if (!api.part(OrganizationEndpoints.class).knows(id)) {
                throw new ApiStub.ApiError(400, id + " is not a user here");
            }
            JsonObject known = find(channel, id);
            if (known != null && isPresent(known)) {
                continue;
            }
            if (known != null) {
                channel.getAsJsonArray("members").remove(known);
            }
            JsonObject member = withMemberFields(person.deepCopy(), channel.getAsJsonObject("channel_id").get("domain_id").getAsString());
            member.addProperty("role", "member");
            channel.getAsJsonArray("members").add(member);
            invited.add(member);
        }
        notifyMembers(channel, "CHANNEL_MEMBER_INVITED", userId, invited, List.of());
        return true;
    }

    /** The owner and admins remove members: never the owner, and an admin no other admin. */
    private synchronized Object kick(ApiStub.Call call) {
        JsonObject channel = member(call);
        String userId = call.session().userId;
        if (!isOwnerOrAdmin(channel, userId)) {
            throw new ApiStub.ApiError(403, "only the owner and admins remove members");
        }
        JsonArray removed = new JsonArray();
        for (JsonElement id : call.json().getAsJsonArray("member_ids")) {
            JsonObject member = find(channel, id.getAsString());
            if (member == null || !isPresent(member)) {
                continue;
            }
            String role = member.get("role").getAsString();
            if ("owner".equals(role)) {
                throw new ApiStub.ApiError(403, "the owner can't be removed");
            }
            if ("admin".equals(role) && !"owner".equals(find(channel, userId).get("role").getAsString())) {
                throw new ApiStub.ApiError(403, "an admin can't remove an admin");
            }
            removed.add(member);
        }
        List<String> told = presentIds(channel);
        for (JsonElement member : removed) {
            member.getAsJsonObject().addProperty("state", "kicked");
        }
        notifyMembers(channel, "CHANNEL_MEMBER_KICKED", userId, removed, told);
        return true;
    }

    /** The owner and admins change the name (needed), avatar and introduction. */
    private synchronized Object modify(ApiStub.Call call) {
        JsonObject channel = ownerOrAdmin(call);
        JsonObject body = call.json();
        String name = body.has("name") && !body.get("name").isJsonNull() ? body.get("name").getAsString().trim() : "";
        if (name.isEmpty()) {
            throw new ApiStub.ApiError(400, "a channel needs a name");
        }
        channel.addProperty("name", name);
        if (body.has("avatar") && !body.get("avatar").isJsonNull()) {
            channel.addProperty("avatar", body.get("avatar").getAsString());
        }
        if (body.has("intro") && !body.get("intro").isJsonNull()) {
            channel.add("intro", body.get("intro"));
        }
        return view(channel);
    }

    /** The owner and admins set both switches. */
    private synchronized Object settings(ApiStub.Call call) {
        JsonObject channel = ownerOrAdmin(call);
        JsonObject body = call.json();
        JsonObject settings = channel.getAsJsonObject("settings");
        settings.addProperty("private_chat", body.get("private_chat").getAsBoolean());
        settings.addProperty("owner_control", body.get("owner_control").getAsBoolean());
        return settings;
    }

    /** The owner ends the channel; its members are told. */
    private synchronized Object dismiss(ApiStub.Call call) {
        JsonObject channel = member(call);
        String userId = call.session().userId;
        if (!userId.equals(channel.get("owner").getAsString())) {
            throw new ApiStub.ApiError(403, "only the owner dismisses the channel");
        }
        notifyMembers(channel, "CHANNEL_DISMISSED", userId, new JsonArray(), List.of());
        channel.addProperty("dismissed", true);
        return true;
    }

    /**
     * Channels whose name holds kw, a page (skip, limit) in the order they were made: joined=true
     * those the user is in, joined=false the public ones the user is not in, neither both.
     */
    private synchronized Object search(ApiStub.Call call) {
        String userId = call.session().userId;
        String kw = call.query("kw") == null ? "" : call.query("kw");
        String joined = call.query("joined");
        int skip = call.query("skip") == null ? 0 : Integer.parseInt(call.query("skip"));
        int limit = call.query("limit") == null ? 20 : Integer.parseInt(call.query("limit"));
        List<JsonObject> found = new ArrayList<>();
        for (int i = 1; i <= lastId.get(); i++) {
            JsonObject channel = channels.get("ch-" + i);
            if (channel == null || channel.has("dismissed") || !channel.get("name").getAsString().contains(kw)) {
                continue;
            }
            JsonObject member = find(channel, userId);
            boolean in = member != null && isPresent(member);
            boolean open = channel.get("openness").getAsBoolean();
            if (joined == null ? in || open : Boolean.parseBoolean(joined) ? in : !in && open) {
                found.add(view(channel));
            }
        }
        JsonArray page = new JsonArray();
        found.stream().skip(skip).limit(limit).forEach(page::add);
        return page;
    }

    /** The user joins a public channel (back in when they had left); a private one is refused. */
    private synchronized Object join(ApiStub.Call call) {
        JsonObject channel = channel(call);
        String userId = call.session().userId;
        JsonObject known = find(channel, userId);
        if (known != null && isPresent(known)) {
            return true;
        }
        if (!channel.get("openness").getAsBoolean()) {
            throw new ApiStub.ApiError(403, "only those invited join a private channel");
        }
        if (known != null) {
            channel.getAsJsonArray("members").remove(known);
        }
        JsonObject member = new JsonObject();
        member.addProperty("id", userId);
        member.addProperty("role", "member");
        channel.getAsJsonArray("members").add(withMemberFields(member, channel.getAsJsonObject("channel_id").get("domain_id").getAsString()));
        return true;
    }

    /** The owner and admins mute everyone else until mute_until (-1 lifts it); the members are told. */
    private synchronized Object mute(ApiStub.Call call) {
        JsonObject channel = ownerOrAdmin(call);
        long muteUntil = call.json().get("mute_until").getAsLong();
        channel.addProperty("mute_until", muteUntil);
        notifyMembers(channel, muteUntil > 0 ? "CHANNEL_MUTED" : "CHANNEL_UNMUTED", call.session().userId, new JsonArray(), List.of());
        return true;
    }

    /** The owner makes members admins (grant) or plain members again (ungrant); they and the owner are told. */
    private synchronized Object admins(ApiStub.Call call) {
        JsonObject channel = owner(call);
        boolean grant = "grant".equals(call.group(2));
        JsonArray changed = new JsonArray();
        for (JsonElement id : call.json().getAsJsonArray("member_ids")) {
            JsonObject member = find(channel, id.getAsString());
            if (member == null || !isPresent(member) || "owner".equals(member.get("role").getAsString())) {
                throw new ApiStub.ApiError(400, id.getAsString() + " is not a member to change");
            }
            member.addProperty("role", grant ? "admin" : "member");
            changed.add(member);
        }
        notifyMembers(channel, grant ? "CHANNEL_ADMIN_GRANTED" : "CHANNEL_ADMIN_UNGRANTED", call.session().userId, changed, told(call, changed));
        return true;
    }

    /** The owner hands the channel to another member and becomes a plain member; both are told. */
    private synchronized Object transfer(ApiStub.Call call) {
        JsonObject channel = owner(call);
        String userId = call.session().userId;
        JsonObject heir = find(channel, call.json().get("owner_id").getAsString());
        if (heir == null || !isPresent(heir) || heir.get("id").getAsString().equals(userId)) {
            throw new ApiStub.ApiError(400, "the channel goes to another of its members");
        }
        find(channel, userId).addProperty("role", "member");
        heir.addProperty("role", "owner");
        channel.addProperty("owner", heir.get("id").getAsString());
        JsonArray about = new JsonArray();
        about.add(heir);
        notifyMembers(channel, "CHANNEL_TRANSFERRED", userId, about, told(call, about));
        return true;
    }

    private synchronized Object listShareLinks(ApiStub.Call call) {
        return shareLinks.getOrDefault(member(call).getAsJsonObject("channel_id").get("id").getAsString(), new JsonArray());
    }

    /** A member makes a share link of the channel (link-1, ...), named as asked or after the channel. */
    private synchronized Object newShareLink(ApiStub.Call call) {
        JsonObject channel = member(call);
        JsonObject body = call.json();
        JsonObject shareId = new JsonObject();
        shareId.addProperty("id", "link-" + lastLinkId.incrementAndGet());
        JsonObject link = new JsonObject();
        link.add("share_id", shareId);
        link.addProperty("name", body.has("name") ? body.get("name").getAsString() : channel.get("name").getAsString());
        shareLinks.computeIfAbsent(channel.getAsJsonObject("channel_id").get("id").getAsString(), id -> new JsonArray()).add(link);
        return link;
    }

    /** The one who acted and the members it was about. */
    private static List<String> told(ApiStub.Call call, JsonArray about) {
        List<String> told = new ArrayList<>(List.of(call.session().userId));
        for (JsonElement member : about) {
            told.add(member.getAsJsonObject().get("id").getAsString());
        }
        return told;
    }

    /** A member other than the owner leaves. */
    private synchronized Object leave(ApiStub.Call call) {
        JsonObject channel = member(call);
        String userId = call.session().userId;
        if (userId.equals(channel.get("owner").getAsString())) {
            throw new ApiStub.ApiError(403, "the owner can't leave");
        }
        find(channel, userId).addProperty("state", "leaved");
        return true;
    }

    private synchronized Object scopes(ApiStub.Call call) {
        JsonObject channel = member(call);
        JsonObject result = new JsonObject();
        result.add("channel_id", channel.get("channel_id"));
        result.add("nodes", channel.get("scopes"));
        return result;
    }

    /** The owner and admins set the departments whose people may find the channel. */
    private synchronized Object modifyScopes(ApiStub.Call call) {
        JsonObject channel = ownerOrAdmin(call);
        JsonObject body = call.json();
        channel.add("scopes", body.has("nodes") ? body.get("nodes") : new JsonArray());
        channel.addProperty("has_scope", channel.getAsJsonArray("scopes").size() > 0);
        return true;
    }

    /** The channel as answered: its member count and members (the stored copy stays as it is). */
    private JsonObject view(JsonObject channel) {
        JsonObject view = channel.deepCopy();
        view.remove("scopes");
        view.addProperty("member_size", presentIds(channel).size());
        return view;
    }

    /** A member's stored fields: id (as member_id too), name, role, state and when they joined. */
    private static JsonObject withMemberFields(JsonObject member, String domainId) {
        String id = member.get("id").getAsString();
        JsonObject memberId = new JsonObject();
        memberId.addProperty("id", id);
        memberId.addProperty("domain_id", domainId);
        member.add("member_id", memberId);
        if (!member.has("name") || member.get("name").isJsonNull() || member.get("name").getAsString().isEmpty()) {
            member.addProperty("name", id);
        }
        member.addProperty("state", "normal");
        member.addProperty("join_time", System.currentTimeMillis());
        return member;
    }

    /** Pushes the notice to the members told (those present now when none are given). */
    private void notifyMembers(JsonObject channel, String operation, String operatorId, JsonArray about, List<String> told) {
        JsonObject operator = new JsonObject();
        operator.addProperty("user_id", operatorId);
        operator.addProperty("name", find(channel, operatorId).get("name").getAsString());
        JsonArray members = new JsonArray();
        for (JsonElement member : about) {
            JsonObject named = new JsonObject();
            named.addProperty("user_id", member.getAsJsonObject().get("id").getAsString());
            named.addProperty("name", member.getAsJsonObject().get("name").getAsString());
            members.add(named);
        }
        JsonObject body = new JsonObject();
        body.addProperty("operation", operation);
        body.add("operator", operator);
        body.add("members", members);
        for (String userId : told.isEmpty() ? presentIds(channel) : told) {
            JsonObject message = new JsonObject();
            message.addProperty("from", operatorId);
            message.addProperty("from_type", "User");
            message.addProperty("to", channel.getAsJsonObject("channel_id").get("id").getAsString());
            message.addProperty("to_type", "Channel");
            message.addProperty("to_domain", channel.getAsJsonObject("channel_id").get("domain_id").getAsString());
            message.addProperty("body_type", "CHANNEL");
            message.add("body", body);
            notices.computeIfAbsent(userId, id -> new ArrayList<>()).add(message);
            api.part(ImEndpoints.class).deliver(message.deepCopy(), userId);
        }
    }

    private static boolean isPresent(JsonObject member) {
        String state = member.get("state").getAsString();
        return !"leaved".equals(state) && !"kicked".equals(state);
    }

    private static List<String> presentIds(JsonObject channel) {
        List<String> ids = new ArrayList<>();
        for (JsonElement member : channel.getAsJsonArray("members")) {
            if (isPresent(member.getAsJsonObject())) {
                ids.add(member.getAsJsonObject().get("id").getAsString());
            }
        }
        return ids;
    }

    private static JsonObject find(JsonObject channel, String userId) {
        for (JsonElement member : channel.getAsJsonArray("members")) {
            if (member.getAsJsonObject().get("id").getAsString().equals(userId)) {
                return member.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean isOwnerOrAdmin(JsonObject channel, String userId) {
        JsonObject member = find(channel, userId);
        return member != null && isPresent(member) && !"member".equals(member.get("role").getAsString());
    }

    private JsonObject channel(ApiStub.Call call) {
        JsonObject channel = channels.get(call.group(1));
        if (channel == null) {
            throw new ApiStub.ApiError(ApiStub.NOT_FOUND, "no channel " + call.group(1));
        }
        if (channel.has("dismissed")) {
            throw new ApiStub.ApiError(DISMISSED, "the channel was dismissed");
        }
        return channel;
    }

    private JsonObject member(ApiStub.Call call) {
        JsonObject channel = channel(call);
        JsonObject member = find(channel, call.session().userId);
        if (member == null || !isPresent(member)) {
            throw new ApiStub.ApiError(403, "not a member of " + call.group(1));
        }
        return channel;
    }

    private JsonObject owner(ApiStub.Call call) {
        JsonObject channel = member(call);
        if (!call.session().userId.equals(channel.get("owner").getAsString())) {
            throw new ApiStub.ApiError(403, "only the owner does that");
        }
        return channel;
    }

    private JsonObject ownerOrAdmin(ApiStub.Call call) {
        JsonObject channel = member(call);
        if (!isOwnerOrAdmin(channel, call.session().userId)) {
            throw new ApiStub.ApiError(403, "only the owner and admins change the channel");
        }
        return channel;
    }
}
