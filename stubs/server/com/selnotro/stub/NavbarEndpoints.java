// Stand-in for the app's API server: the main screen's tabs ("navbars") of the domain, and the
// order each user gave them, kept in memory; tests may change the domain's tabs through navbars().
package com.selnotro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class NavbarEndpoints implements ApiStub.Endpoints {

    /** The tabs a domain starts with: messages, contacts, workbench (off), apps, me. */
    private static final String DEFAULTS = "["
            + tab("message", "消息", "消息", "Messages", 0, false) + ","
            + tab("contact", "通讯录", "通訊錄", "Contacts", 1, false) + ","
            + tab("workbench", "工作台", "工作台", "Workbench", 2, true) + ","
            + tab("app", "应用", "應用", "Apps", 3, false) + ","
            + tab("me", "我", "我", "Me", 4, false) + "]";

    private volatile JsonArray navbars;
    private volatile boolean sortable;
    /** By user id: the tabs in the order the user gave them. */
    private final Map<String, JsonArray> userOrders = new ConcurrentHashMap<>();

    NavbarEndpoints() {
        reset();
    }

    private static String tab(String id, String name, String tw, String en, int sort, boolean disabled) {
        return "{\"id\":\"" + id + "\",\"tab_id\":\"" + id + "\",\"type\":\"native\",\"name\":\"" + name
                + "\",\"tw_name\":\"" + tw + "\",\"en_name\":\"" + en + "\",\"icon_selected\":\"w6s_skin_img_tab_" + id
                + "_selected\",\"icon_unselected\":\"w6s_skin_img_tab_" + id + "\",\"sort\":" + sort
                + ",\"disabled\":" + disabled + "}";
    }

    @Override
    public void register(ApiStub api) {
        api.get("/navbars", this::navbars);
        api.post("/users/([^/]+)/navbars", this::setUserOrder);
    }

    @Override
    public void reset() {
        navbars = JsonParser.parseString(DEFAULTS).getAsJsonArray();
        sortable = true;
        userOrders.clear();
    }

    /** The domain's tabs (tests change them in place). */
    public JsonArray navbars() {
        return navbars;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    /** The domain's tabs for the caller: in the order the user gave, then any tab the user's order lacks. */
    private Object navbars(ApiStub.Call call) {
        ApiStub.Session session = call.session();
        JsonArray order = userOrders.get(session.userId);
        JsonArray result = new JsonArray();
        Set<String> ids = new HashSet<>();
        boolean ordered = order != null && sortable;
        if (ordered) {
            for (JsonElement element : order) {
                String tabId = element.getAsJsonObject().get("tab_id").getAsString();
                if (find(tabId) != null && ids.add(tabId)) {
                    result.add(element.deepCopy());
                }
            }
        }
        for (JsonElement element : navbars) {
            if (ids.add(element.getAsJsonObject().get("tab_id").getAsString())) {
                JsonObject tab = element.getAsJsonObject().deepCopy();
                if (ordered) {
                    tab.addProperty("sort", result.size());
                }
                result.add(tab);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("navbars", result);
        answer.addProperty("sortable", sortable);
        return answer;
    }

    /** Keeps the user's order of the tabs (a body with "navbars"); refused when the domain forbids reordering. */
    private Object setUserOrder(ApiStub.Call call) {
        ApiStub.Session session = call.session();
        if (!session.userId.equals(call.group(1))) {
            throw new ApiStub.ApiError(403, "not this user's tabs");
        }
        if (!sortable) {
            throw new ApiStub.ApiError(403, "the domain's tabs can't be reordered");
        }
        JsonObject body = call.json();
        if (!body.has("navbars") || !body.get("navbars").isJsonArray()) {
            throw new ApiStub.ApiError(400, "navbars are required");
        }
        JsonArray order = body.getAsJsonArray("navbars");
        for (JsonElement element : order) {
            JsonElement tabId = element.getAsJsonObject().get("tab_id");
            if (tabId == null || find(tabId.getAsString()) == null) {
                throw new ApiStub.ApiError(400, "no such tab: " + tabId);
            }
        }
        userOrders.put(session.userId, order.deepCopy());
        return body;
    }

    private JsonObject find(String tabId) {
        for (JsonElement element : navbars) {
            if (element.getAsJsonObject().get("tab_id").getAsString().equalsIgnoreCase(tabId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
