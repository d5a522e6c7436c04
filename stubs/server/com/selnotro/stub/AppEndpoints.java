// Stand-in for the app's API server: the organisations' apps (light apps and service accounts),
// which each user installed, the access applications, the user's "my apps" order, the
// organisation's bots, the voice assistant's suggested questions and the users' feedback on an app. In memory; each user sees
// an app with their own installed flag and access state (1 open, -1 to apply for, with a reason,
// 0 applied; approve() stands for the admin's approval), and each app's detail (intro, category,
// install count, version).
// A shortcut app is installed for everyone and can't be removed; a web app's page is served
// under /app-pages/<id>.
// Seed: system property stub.apps "org:id:name:type:access[:shortcut];..." (read at start and on reset).
package com.selnotro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppEndpoints implements ApiStub.Endpoints {

    public static final String APPS = "stub.apps";
    static final String DEFAULT_APPS = "org1:attendance:移动考勤:light:1;org1:expense:报销:light:-1;"
            + "org1:news:新闻中心:service:1;org1:notice:公司公告:service:1:shortcut;org1:hr:人事服务:service:1";
    static final int NO_APP = 201101;
    static final int SHORTCUT_APP = 201102;
    static final int NO_REASON = 201103;

    static final class App {
        final String org, id, name, type;
        final int access;
        final boolean shortcut;

        App(String org, String id, String name, String type, int access, boolean shortcut) {
            this.org = org;
            this.id = id;
            this.name = name;
            this.type = type;
            this.access = access;
            this.shortcut = shortcut;
        }
    }

    private final Map<String, App> apps = new LinkedHashMap<>();
    /** user id -> installed app ids, in the order of "my apps". */
    private final Map<String, Set<String>> installed = new LinkedHashMap<>();
    /** user id -> app id -> the reason given. */
    private final Map<String, Map<String, String>> applications = new LinkedHashMap<>();
    /** user id -> the apps whose application the admin approved. */
    private final Map<String, Set<String>> approved = new LinkedHashMap<>();

    /** The feedback sent: "app:user:content". */
    public final List<String> feedbacks = new ArrayList<>();

    private ApiStub api;

    AppEndpoints() {
        seed();
    }

    @Override
    public void register(ApiStub api) {
        this.api = api;
        api.get("/users/([^/]+)/apps", this::list);
        api.get("/users/([^/]+)/apps/([^/]+)", this::detail);
        api.post("/users/([^/]+)/apps/([^/]+)/install", this::install);
        api.post("/users/([^/]+)/apps/([^/]+)/remove", this::remove);
        api.post("/users/([^/]+)/apps/([^/]+)/applications", this::apply);
        api.get("/users/([^/]+)/my-apps", this::myApps);
        api.post("/users/([^/]+)/my-apps", this::orderMyApps);
        api.post("/users/([^/]+)/apps/([^/]+)/feedbacks", this::feedback);
        api.get("/users/([^/]+)/bots", this::bots);
        api.get("/robot/tips", call -> tips());
        api.get("/app-pages/([^/]+)", call -> new ApiStub.Raw("text/html; charset=utf-8",
                ("<html><body><h1>" + app(call.group(1)).name + "</h1></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    @Override
    public synchronized void reset() {
        apps.clear();
        installed.clear();
        applications.clear();
        approved.clear();
        feedbacks.clear();
        seed();
    }

    private void seed() {
        for (String entry : System.getProperty(APPS, DEFAULT_APPS).split(";")) {
            String[] p = entry.trim().split(":");
            if (p.length >= 5) {
                apps.put(p[1], new App(p[0], p[1], p[2], p[3], Integer.parseInt(p[4]), p.length > 5 && "shortcut".equals(p[5])));
            }
        }
    }

    /** The apps the user installed, in their order (tests read them). */
    public synchronized List<String> installedOf(String userId) {
        return new ArrayList<>(installedSet(userId));
    }

    /** The reason the user gave when applying for the app; null when they didn't. */
    public synchronized String applicationOf(String userId, String appId) {
        return applications.getOrDefault(userId, Map.of()).get(appId);
    }

    /** The admin approved the user's application: the app opens for them (tests call it). */
    public synchronized void approve(String userId, String appId) {
        if (applications.getOrDefault(userId, Map.of()).containsKey(appId)) {
            approved.computeIfAbsent(userId, id -> new LinkedHashSet<>()).add(appId);
        }
    }

    private int installCount(String appId) {
        int count = 0;
        for (Set<String> set : installed.values()) {
            count += set.contains(appId) ? 1 : 0;
        }
        return count;
    }

    private Set<String> installedSet(String userId) {
        return installed.computeIfAbsent(userId, id -> {
            Set<String> set = new LinkedHashSet<>();
            for (App app : apps.values()) {
                if ("service".equals(app.type) || app.shortcut || ("light".equals(app.type) && app.access == 1)) {
                    set.add(app.id);
                }
            }
            return set;
        });
    }

    private static String own(ApiStub.Call call) {
        ApiStub.Session session = call.session();
        if (!session.userId.equals(call.group(1))) {
            throw new ApiStub.ApiError(ApiStub.INVALID_TOKEN, "not this user's token");
        }
        return session.userId;
    }

    private App app(String id) {
        App app = apps.get(id);
        if (app == null) {
            throw new ApiStub.ApiError(NO_APP, "no such app");
        }
        return app;
    }

    private JsonObject json(String userId, App app) {
        Set<String> mine = installedSet(userId);
        JsonObject o = new JsonObject();
        o.addProperty("app_id", app.id);
        o.addProperty("bundle_id", app.id + ".main");
        o.addProperty("org_id", app.org);
        o.addProperty("name", app.name);
        o.addProperty("type", app.type);
        o.addProperty("avatar", "avatar-" + app.id);
        o.addProperty("shortcut", app.shortcut);
        o.addProperty("install_count", installCount(app.id));
        o.addProperty("intro", app.name + ("service".equals(app.type) ? "服务号" : "应用"));
        JsonObject bundle = new JsonObject();
        bundle.addProperty("bundle_id", app.id + ".main");
        bundle.addProperty("name", app.name);
        bundle.addProperty("intro", app.name + ("service".equals(app.type) ? "服务号" : "应用"));
        bundle.addProperty("category_id", app.type);
        bundle.addProperty("category_name", "service".equals(app.type) ? "服务号" : "办公");
        bundle.addProperty("install_count", installCount(app.id));
        bundle.addProperty("version", "1.0.0");
        bundle.addProperty("create_time", 1767225600000L);
        if ("light".equals(app.type)) {
            o.addProperty("url", "http://127.0.0.1:" + api.port() + "/app-pages/" + app.id);
            bundle.add("url", o.get("url"));
        }
        JsonArray bundles = new JsonArray();
        bundles.add(bundle);
        o.add("bundles", bundles);
        JsonObject settings = new JsonObject();
        settings.addProperty("need_application_reason", app.access == -1);
        o.add("general_settings", settings);
        o.addProperty("installed", mine.contains(app.id));
        boolean applied = applications.getOrDefault(userId, Map.of()).containsKey(app.id);
        boolean open = approved.getOrDefault(userId, Set.of()).contains(app.id);
        o.addProperty("access_type", app.access == -1 && open ? 1 : app.access == -1 && applied ? 0 : app.access);
        return o;
    }

    private synchronized Object list(ApiStub.Call call) {
        String user = own(call);
        String org = call.query("org");
        String type = call.query("type");
        boolean onlyInstalled = "true".equals(call.query("installed"));
        int skip = call.query("skip") == null ? 0 : Integer.parseInt(call.query("skip"));
        int limit = call.query("limit") == null ? Integer.MAX_VALUE : Integer.parseInt(call.query("limit"));
        JsonArray list = new JsonArray();
        int index = 0;
        for (App app : apps.values()) {
            if ((org != null && !org.equals(app.org)) || (type != null && !type.equals(app.type))
                    || (onlyInstalled && !installedSet(user).contains(app.id))) {
                continue;
            }
            if (index++ >= skip && list.size() < limit) {
                list.add(json(user, app));
            }
        }
        return list;
    }

    private synchronized Object detail(ApiStub.Call call) {
        return json(own(call), app(call.group(2)));
    }

    private synchronized Object install(ApiStub.Call call) {
        String user = own(call);
        App app = app(call.group(2));
        if (app.access == -1 && !approved.getOrDefault(user, Set.of()).contains(app.id)) {
            throw new ApiStub.ApiError(403, "apply for access first");
        }
        installedSet(user).add(app.id);
        return json(user, app);
    }

    private synchronized Object remove(ApiStub.Call call) {
        String user = own(call);
        App app = app(call.group(2));
        if (app.shortcut) {
            throw new ApiStub.ApiError(SHORTCUT_APP, "a shortcut app can't be removed");
        }
        installedSet(user).remove(app.id);
        return json(user, app);
    }

    private synchronized Object apply(ApiStub.Call call) {
        String user = own(call);
        App app = app(call.group(2));
        String reason = call.json().has("reason") ? call.json().get("reason").getAsString() : "";
        if (app.access == -1 && reason.isBlank()) {
            throw new ApiStub.ApiError(NO_REASON, "an application needs a reason");
        }
        applications.computeIfAbsent(user, id -> new LinkedHashMap<>()).put(app.id, reason);
        return json(user, app);
    }

    private synchronized Object feedback(ApiStub.Call call) {
        String user = own(call);
        App app = app(call.group(2));
        String content = call.json().has("content") ? call.json().get("content").getAsString() : "";
        feedbacks.add(app.id + ":" + user + ":" + content);
        System.out.println("[api-stub] feedback on " + app.id + " from " + user + ": " + content);
        return new JsonObject();
    }

    private synchronized Object myApps(ApiStub.Call call) {
        String user = own(call);
        JsonArray list = new JsonArray();
        for (String id : installedSet(user)) {
            App app = apps.get(id);
            if (app != null && "light".equals(app.type)) {
                list.add(json(user, app));
            }
        }
        JsonObject result = new JsonObject();
        result.add("my_apps", list);
        return result;
    }

    private synchronized Object orderMyApps(ApiStub.Call call) {
        String user = own(call);
        Set<String> set = installedSet(user);
        Set<String> ordered = new LinkedHashSet<>();
        for (var id : call.json().getAsJsonArray("apps")) {
            if (set.contains(id.getAsString())) {
                ordered.add(id.getAsString());
            }
        }
        ordered.addAll(set);
        set.clear();
        set.addAll(ordered);
        return myApps(call);
    }

    /** The organisation's bots: each service account answers as a bot. */
    private synchronized Object bots(ApiStub.Call call) {
        own(call);
        String org = call.query("org");
        JsonArray list = new JsonArray();
        for (App app : apps.values()) {
            if ("service".equals(app.type) && (org == null || org.equals(app.org))) {
                JsonObject bot = new JsonObject();
                bot.addProperty("id", "bot-" + app.id);
                bot.addProperty("name", app.name + "助手");
                bot.addProperty("avatar", "avatar-" + app.id);
                bot.addProperty("org_code", app.org);
                list.add(bot);
            }
        }
        return list;
    }

    private static Object tips() {
        JsonArray list = new JsonArray();
        for (String tip : new String[]{"打开{应用}", "给{用户}发消息", "查看{今天}的日程"}) {
            JsonObject o = new JsonObject();
            o.addProperty("key", tip);
            list.add(o);
        }
        return list;
    }
}
