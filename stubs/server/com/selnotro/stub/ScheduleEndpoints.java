// Stand-in for the app's API server: schedules, kept in memory. A user makes a schedule (subject,
// start and end, place, reminder, participants, attachments as media ids); its owner and its
// participants read it. At the reminder's time (the start less the reminder's seconds) the server
// pushes a SCHEDULES notice through the IM stand-in to the owner and each participant; a reminder
// whose time had passed more than a minute before the schedule was made is not sent. A user shares
// their calendar with other users (GET/POST users/<id>/calendar-shares: the list is kept, as set);
// those users read its schedules (the owner's made or taken part in) too, and GET
// users/<id>/shared-calendars answers whose calendars are shared with the user.
package com.selnotro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ScheduleEndpoints implements ApiStub.Endpoints {

    private final Map<String, JsonObject> schedules = new LinkedHashMap<>();
    /** schedule id -> when its reminder is due (millis), while it is not sent yet. */
    private final Map<String, Long> reminders = new LinkedHashMap<>();
    /** user -> the people their calendar is shared with. */
    private final Map<String, JsonArray> shares = new LinkedHashMap<>();
    private ApiStub api;
    private ScheduledExecutorService clock;

    @Override
    public void register(ApiStub api) {
        this.api = api;
        api.get("/users/([^/]+)/schedules", this::list);
        api.post("/users/([^/]+)/schedules", this::create);
        api.get("/schedules/([^/]+)", this::schedule);
        api.get("/users/([^/]+)/calendar-shares", call -> shares(own(call)));
        api.post("/users/([^/]+)/calendar-shares", this::share);
        api.get("/users/([^/]+)/shared-calendars", call -> sharers(own(call)));
        clock = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "schedule-reminders");
            thread.setDaemon(true);
            return thread;
        });
        clock.scheduleAtFixedRate(() -> remindDue(System.currentTimeMillis()), 1, 1, TimeUnit.SECONDS);
    }

    @Override
    public synchronized void reset() {
        schedules.clear();
        reminders.clear();
        shares.clear();
    }

    /** Sends the reminders due at the time given; the schedule ids reminded. */
    public List<String> remindDue(long now) {
        List<JsonObject> due = new ArrayList<>();
        synchronized (this) {
            reminders.entrySet().removeIf(entry -> {
                if (entry.getValue() > now) {
                    return false;
                }
                due.add(schedules.get(entry.getKey()));
                return true;
            });
        }
        List<String> ids = new ArrayList<>();
        for (JsonObject schedule : due) {
            ids.add(schedule.get("schedule_id").getAsString());
            for (String userId : people(schedule)) {
                api.part(ImEndpoints.class).deliver(notice(schedule, userId));
            }
        }
        return ids;
    }

    private synchronized Object list(ApiStub.Call call) {
        String userId = own(call);
        JsonArray list = new JsonArray();
        schedules.values().stream().filter(s -> sees(s, userId)).forEach(list::add);
        return list;
    }

    private synchronized Object schedule(ApiStub.Call call) {
        JsonObject schedule = schedules.get(call.group(1));
        if (schedule == null || !sees(schedule, call.session().userId)) {
            throw new ApiStub.ApiError(ApiStub.NOT_FOUND, "no such schedule");
        }
        return schedule;
    }

    private synchronized JsonArray shares(String userId) {
        return shares.getOrDefault(userId, new JsonArray());
    }

    /** The people who share their calendars with the user. */
    private synchronized JsonArray sharers(String userId) {
        JsonArray sharers = new JsonArray();
        shares.forEach((owner, people) -> {
            if (people.contains(new com.google.gson.JsonPrimitive(userId))) {
                sharers.add(owner);
            }
        });
        return sharers;
    }

    /** The user takes part in the schedule, or it is in a calendar shared with them. */
    private boolean sees(JsonObject schedule, String userId) {
        List<String> people = people(schedule);
        for (JsonElement owner : sharers(userId)) {
            if (people.contains(owner.getAsString())) {
                return true;
            }
        }
        return people.contains(userId);
    }

    /** The owner shares their calendar with the people given (user_ids; none: with nobody). */
    private synchronized Object share(ApiStub.Call call) {
        String userId = own(call);
        JsonArray given = call.json().getAsJsonArray("user_ids");
        if (given == null) {
            throw new ApiStub.ApiError(400, "no user_ids");
        }
        JsonArray kept = new JsonArray();
        for (JsonElement id : given) {
            if (!id.getAsString().equals(userId) && !kept.contains(id)) {
                kept.add(id);
            }
        }
        shares.put(userId, kept);
        return kept;
    }

    private synchronized Object create(ApiStub.Call call) {
        String userId = own(call);
        JsonObject body = call.json();
        if (!body.has("summary") || body.get("summary").getAsString().isBlank()) {
            throw new ApiStub.ApiError(400, "a schedule needs a subject");
        }
        long begin = time(body, "begin");
        if (time(body, "end") < begin) {
            throw new ApiStub.ApiError(400, "a schedule ends after it begins");
        }
        JsonObject schedule = body.deepCopy();
        String id = UUID.randomUUID().toString();
        schedule.addProperty("schedule_id", id);
        schedule.addProperty("owner_id", userId);
        if (!schedule.has("participants")) {
            schedule.add("participants", new JsonArray());
        }
        schedules.put(id, schedule);
        long before = body.has("remind_before_seconds") ? body.get("remind_before_seconds").getAsLong() : -1;
        long remindAt = begin - before * 1000;
        if (before >= 0 && remindAt >= System.currentTimeMillis() - 60_000) {
            reminders.put(id, remindAt);
        }
        return schedule;
    }

    /** The owner and the participants. */
    private static List<String> people(JsonObject schedule) {
        List<String> people = new ArrayList<>();
        people.add(schedule.get("owner_id").getAsString());
        for (JsonElement participant : schedule.getAsJsonArray("participants")) {
            if (!people.contains(participant.getAsString())) {
                people.add(participant.getAsString());
            }
        }
        return people;
    }

    private static long time(JsonObject body, String which) {
        String date = body.has(which + "_date") ? body.get(which + "_date").getAsString() : "";
        String time = body.has(which + "_time") ? body.get(which + "_time").getAsString() : "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
            format.setLenient(false);
            return format.parse(date + " " + time).getTime();
        } catch (ParseException e) {
            throw new ApiStub.ApiError(400, "not a time: " + date + " " + time);
        }
    }

    /** The SCHEDULES notice as the IM server pushes it. */
    private static JsonObject notice(JsonObject schedule, String to) {
        JsonObject body = new JsonObject();
        for (String key : new String[] {"schedule_id", "summary", "full_time", "begin_date", "begin_time", "end_date", "end_time", "location", "description"}) {
            if (schedule.has(key)) {
                body.add(key, schedule.get(key));
            }
        }
        body.addProperty("notice_date", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(System.currentTimeMillis()));
        JsonObject reminder = new JsonObject();
        reminder.add("remind_before_seconds", schedule.get("remind_before_seconds"));
        body.add("reminder", reminder);
        JsonObject message = new JsonObject();
        message.addProperty("from", "SCHEDULE_HELPER");
        message.addProperty("to", to);
        message.addProperty("body_type", "SCHEDULES");
        message.add("body", body);
        return message;
    }

    private static String own(ApiStub.Call call) {
        ApiStub.Session session = call.session();
        if (!session.userId.equals(call.group(1))) {
            throw new ApiStub.ApiError(403, "not this user's schedules");
        }
        return session.userId;
    }
}
