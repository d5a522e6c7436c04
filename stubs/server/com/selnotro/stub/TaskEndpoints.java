// Stand-in for the app's API server: tasks (to-dos), kept in memory. A user makes a task (topic,
// description, priority, deadline, reminder, people as assignees, followers and collaborators,
// attachments as media ids) and is its assigner; each person of the task reads it and sees it in
// their list. Only the assigner adds or takes out people; an add answers the people it added, a
// removal the people it took out. As the task server does, each person put on a task gets its TASK
// message (todo_id, topic) through the IM stand-in from the assigner, kept for the assigner too (sent).
package com.selnotro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class TaskEndpoints implements ApiStub.Endpoints {

    private final Map<String, JsonObject> tasks = new LinkedHashMap<>();
    private ApiStub api;

    @Override
    public void register(ApiStub api) {
        this.api = api;
        api.get("/users/([^/]+)/tasks", this::list);
        api.post("/users/([^/]+)/tasks", this::create);
        api.get("/tasks/([^/]+)", this::task);
        api.post("/tasks/([^/]+)/(assignees|followers|collaborators)", this::add);
        api.post("/tasks/([^/]+)/(followers|collaborators)/remove", this::remove);
    }

    @Override
    public synchronized void reset() {
        tasks.clear();
    }

    /** The tasks the user takes part in (tests read them). */
    public synchronized JsonArray tasksOf(String userId) {
        JsonArray list = new JsonArray();
        tasks.values().stream().filter(t -> roleOf(t, userId, null) != null).forEach(list::add);
        return list;
    }

    private Object list(ApiStub.Call call) {
        if (!call.session().userId.equals(call.group(1))) {
            throw new ApiStub.ApiError(403, "not this user's tasks");
        }
        return tasksOf(call.group(1));
    }

    private synchronized Object create(ApiStub.Call call) {
        ApiStub.Session session = call.session();
        if (!session.userId.equals(call.group(1))) {
            throw new ApiStub.ApiError(403, "not this user's tasks");
        }
        JsonObject body = call.json();
        if (!body.has("topic") || body.get("topic").getAsString().isBlank()) {
            throw new ApiStub.ApiError(400, "a task needs a topic");
        }
        JsonObject task = new JsonObject();
        String id = UUID.randomUUID().toString();
        task.addProperty("todo_id", id);
        for (String key : new String[] {"topic", "description", "priority", "openness", "expire_time", "remind_trigger", "attachments", "conversation"}) {
            if (body.has(key)) {
                task.add(key, body.get(key));
            }
        }
        JsonArray participants = new JsonArray();
        participants.add(participant(session.userId, session.userId, "assigner"));
        task.add("participants", participants);
        for (String[] role : new String[][] {{"assignees", "assignee"}, {"followers", "follower"}, {"collaborators", "collaborator"}}) {
            if (body.has(role[0])) {
                addPeople(task, body.getAsJsonArray(role[0]), role[1]);
            }
        }
        tasks.put(id, task);
        tell(task, task.getAsJsonArray("participants"));
        return task;
    }

    private synchronized Object task(ApiStub.Call call) {
        return visible(call);
    }

    private synchronized Object add(ApiStub.Call call) {
        JsonObject task = assigned(call);
        return tell(task, addPeople(task, call.json().getAsJsonArray("participants"), singular(call.group(2))));
    }

    /** Sends the task's message from its assigner to each of these people new to the task (in their first role on it); answers the people. */
    private JsonArray tell(JsonObject task, JsonArray people) {
        String assigner = task.getAsJsonArray("participants").get(0).getAsJsonObject().getAsJsonObject("id").get("participant_id").getAsString();
        for (JsonElement person : people) {
            String to = person.getAsJsonObject().getAsJsonObject("id").get("participant_id").getAsString();
            if (!to.equals(assigner) && roleOf(task, to, null) == person) {
                JsonObject body = new JsonObject();
                body.add("todo_id", task.get("todo_id"));
                body.add("topic", task.get("topic"));
                api.part(ImEndpoints.class).named(assigner, body);
                JsonObject message = new JsonObject();
                message.addProperty("from", assigner);
                message.addProperty("to", to);
                message.addProperty("to_type", "User");
                message.addProperty("body_type", "TASK");
                message.add("body", body);
                api.part(ImEndpoints.class).deliver(message, to);
                api.part(ImEndpoints.class).deliver(message, assigner);
            }
        }
        return people;
    }

    private synchronized Object remove(ApiStub.Call call) {
        JsonObject task = assigned(call);
        String role = singular(call.group(2));
        JsonArray ids = call.json().getAsJsonArray("participant_ids");
        JsonArray removed = new JsonArray();
        JsonArray participants = task.getAsJsonArray("participants");
        for (int i = participants.size() - 1; i >= 0; i--) {
            JsonObject p = participants.get(i).getAsJsonObject();
            if (role.equals(p.get("role").getAsString()) && ids.contains(p.getAsJsonObject("id").get("participant_id"))) {
                removed.add(participants.remove(i));
            }
        }
        return removed;
    }

    /** Adds the people not yet in the role; answers those added. */
    private static JsonArray addPeople(JsonObject task, JsonArray people, String role) {
        JsonArray added = new JsonArray();
        for (JsonElement element : people) {
            JsonObject person = element.getAsJsonObject();
            String id = person.get("id").getAsString();
            if (roleOf(task, id, role) == null) {
                String name = person.has("name") && !person.get("name").isJsonNull() ? person.get("name").getAsString() : id;
                JsonObject participant = participant(id, name, role);
                task.getAsJsonArray("participants").add(participant);
                added.add(participant);
            }
        }
        return added;
    }

    private static JsonObject participant(String userId, String name, String role) {
        JsonObject id = new JsonObject();
        id.addProperty("participant_id", userId);
        JsonObject participant = new JsonObject();
        participant.add("id", id);
        participant.addProperty("name", name);
        participant.addProperty("role", role);
        participant.addProperty("status", "in-progress");
        return participant;
    }

    /** The person's entry in the role (any role when null); null when they have none. */
    private static JsonObject roleOf(JsonObject task, String userId, String role) {
        for (JsonElement element : task.getAsJsonArray("participants")) {
            JsonObject p = element.getAsJsonObject();
            if (userId.equals(p.getAsJsonObject("id").get("participant_id").getAsString())
                    && (role == null || role.equals(p.get("role").getAsString()))) {
                return p;
            }
        }
        return null;
    }

    private JsonObject visible(ApiStub.Call call) {
        JsonObject task = tasks.get(call.group(1));
        if (task == null || roleOf(task, call.session().userId, null) == null) {
            throw new ApiStub.ApiError(ApiStub.NOT_FOUND, "no such task");
        }
        return task;
    }

    private JsonObject assigned(ApiStub.Call call) {
        JsonObject task = visible(call);
        if (roleOf(task, call.session().userId, "assigner") == null) {
            throw new ApiStub.ApiError(403, "only the assigner changes a task's people");
        }
        return task;
    }

    private static String singular(String roles) {
        return roles.substring(0, roles.length() - 1);
    }
}
