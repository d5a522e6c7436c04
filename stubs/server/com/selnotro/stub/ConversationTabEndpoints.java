// Stand-in for the app's API server: the tab bar of each chat as each user keeps it, in memory. A chat's
// bar starts with the fixed "message" and "file" tabs; the user adds tabs (a link, a doc, an app's entry
// or widget), renames (resets) them and removes them. A tab is kept as the app sends it
// ({id, type, title, i18nTitle, icon, settings: [{key, value}]}).
package com.selnotro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConversationTabEndpoints implements ApiStub.Endpoints {

    /** By user and chat: the chat's tabs in the bar's order. */
    private final Map<String, List<JsonObject>> tabs = new ConcurrentHashMap<>();

    @Override
    public void register(ApiStub api) {
        api.get("/conversations/([^/]+)/tabs", this::list);
        api.post("/conversations/([^/]+)/tabs", this::addOrReset);
        api.post("/conversations/([^/]+)/tabs/([^/]+)/remove", this::remove);
    }

    @Override
    public void reset() {
        tabs.clear();
    }

    /** GET conversations/{chat}/tabs: {tab_settings: {tabs: [...]}}. */
    private Object list(ApiStub.Call call) {
        List<JsonObject> chat = chat(call);
        JsonArray array = new JsonArray();
        synchronized (chat) {
            chat.forEach(array::add);
        }
        JsonObject settings = new JsonObject();
        settings.add("tabs", array);
        JsonObject answer = new JsonObject();
        answer.add("tab_settings", settings);
        return answer;
    }

    /** POST conversations/{chat}/tabs?add=true|false: a new tab appended (add), else the tab of that id replaced. */
    private Object addOrReset(ApiStub.Call call) {
        JsonObject tab = call.json();
        String id = tab.has("id") ? tab.get("id").getAsString() : "";
        if (id.isEmpty() || !tab.has("title") || tab.get("title").getAsString().trim().isEmpty()) {
            throw new ApiStub.ApiError(400, "a tab needs an id and a title");
        }
        List<JsonObject> chat = chat(call);
        synchronized (chat) {
            int at = indexOf(chat, id);
            if ("true".equals(call.query("add"))) {
                if (at >= 0) {
                    throw new ApiStub.ApiError(409, "tab " + id + " exists");
                }
                chat.add(tab);
            } else {
                if (at < 0) {
                    throw new ApiStub.ApiError(404, "no tab " + id);
                }
                chat.set(at, tab);
            }
        }
        return null;
    }

    /** POST conversations/{chat}/tabs/{id}/remove: the tab taken off the bar; the fixed tabs stay. */
    private Object remove(ApiStub.Call call) {
        String id = call.group(2);
        if ("message".equals(id) || "file".equals(id)) {
            throw new ApiStub.ApiError(403, "the " + id + " tab can't be removed");
        }
        List<JsonObject> chat = chat(call);
        synchronized (chat) {
            int at = indexOf(chat, id);
            if (at < 0) {
                throw new ApiStub.ApiError(404, "no tab " + id);
            }
            chat.remove(at);
        }
        return null;
    }

    private List<JsonObject> chat(ApiStub.Call call) {
        return tabs.computeIfAbsent(call.session().userId + "|" + call.group(1), k -> {
            List<JsonObject> fixed = new ArrayList<>();
            fixed.add(fixed("message", "消息"));
            fixed.add(fixed("file", "文件"));
            return fixed;
        });
    }

    private static JsonObject fixed(String id, String title) {
        JsonObject tab = new JsonObject();
        tab.addProperty("id", id);
        tab.addProperty("type", id);
        tab.addProperty("title", title);
        tab.add("settings", new JsonArray());
        return tab;
    }

    private static int indexOf(List<JsonObject> chat, String id) {
        for (int i = 0; i < chat.size(); i++) {
            if (id.equals(chat.get(i).get("id").getAsString())) {
                return i;
            }
        }
        return -1;
    }
}
