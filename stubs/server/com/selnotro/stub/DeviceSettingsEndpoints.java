// Stand-in for the app's API server: the settings of a logged-in user's device (language, time
// zone, push token), kept in memory per user and device.
package com.selnotro.stub;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class DeviceSettingsEndpoints implements ApiStub.Endpoints {

    /** By "userId/deviceId". */
    final Map<String, JsonObject> settings = new ConcurrentHashMap<>();

    @Override
    public void register(ApiStub api) {
        api.post("/users/([^/]+)/devices/([^/]+)/settings", this::modify);
    }

    @Override
    public void reset() {
        settings.clear();
    }

    private Object modify(ApiStub.Call call) {
        ApiStub.Session session = call.session();
        if (!session.userId.equals(call.group(1))) {
            throw new ApiStub.ApiError(403, "not this user's device");
        }
        JsonObject kept = settings.computeIfAbsent(call.group(1) + "/" + call.group(2), key -> new JsonObject());
        call.json().entrySet().forEach(entry -> kept.add(entry.getKey(), entry.getValue()));
        return kept;
    }
}
