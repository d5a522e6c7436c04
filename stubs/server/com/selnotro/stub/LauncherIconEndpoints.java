// Stand-in for the app's API server: the domain's launcher icon plans (which icon the app's
// launcher shows from when to when), kept in memory. A domain starts with the default icon for all
// time; tests add plans through addPlan(), a run through the system property stub.launcherIconPlans
// ("code@startOffsetMillis@endOffsetMillis,...", offsets from when the stand-in starts).
package com.selnotro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LauncherIconEndpoints implements ApiStub.Endpoints {

    public static final String PLANS = "stub.launcherIconPlans";

    private final List<JsonObject> plans = new CopyOnWriteArrayList<>();

    LauncherIconEndpoints() {
        reset();
        long now = System.currentTimeMillis();
        String configured = System.getProperty(PLANS, "");
        for (String entry : configured.split(",")) {
            String[] parts = entry.trim().split("@");
            if (parts.length == 3) {
                addPlan(parts[0], now + Long.parseLong(parts[1]), now + Long.parseLong(parts[2]));
            }
        }
    }

    @Override
    public void register(ApiStub api) {
        api.get("/launcher-icons", this::plans);
    }

    @Override
    public void reset() {
        plans.clear();
        addPlan("icon_logo", 0L, 9999999999999L);
    }

    /** Shows the icon with this code from startTime to endTime (epoch millis, both included). */
    public void addPlan(String iconCode, long startTime, long endTime) {
        if (startTime > endTime) {
            throw new IllegalArgumentException("a plan ends after it starts");
        }
        JsonObject plan = new JsonObject();
        plan.addProperty("iconCode", iconCode);
        plan.addProperty("startTime", startTime);
        plan.addProperty("endTime", endTime);
        plans.add(plan);
    }

    private Object plans(ApiStub.Call call) {
        call.session();
        JsonArray result = new JsonArray();
        plans.forEach(result::add);
        return result;
    }
}
