// Stand-in for the app's API server: each user's favourites (messages kept), in memory, listed
// newest first; only the user who kept one deletes it.
package com.selnotro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class FavoriteEndpoints implements ApiStub.Endpoints {

    /** By user id, in the order kept. */
    private final Map<String, List<JsonObject>> favorites = new ConcurrentHashMap<>();

    private final AtomicInteger lastId = new AtomicInteger();

    @Override
    public void register(ApiStub api) {
        api.get("/favorites", this::list);
        api.post("/favorites", this::keep);
        api.post("/favorites/([^/]+)/delete", this::delete);
    }

    @Override
    public void reset() {
        favorites.clear();
        lastId.set(0);
    }

    /** The user's favourites (tests read them), oldest first. */
    public List<JsonObject> of(String userId) {
        return new ArrayList<>(favorites.getOrDefault(userId, List.of()));
    }

    private Object list(ApiStub.Call call) {
        JsonArray list = new JsonArray();
        List<JsonObject> kept = of(call.session().userId);
        for (int i = kept.size() - 1; i >= 0; i--) {
            list.add(kept.get(i));
        }
        return list;
    }

    /** A message kept: its type and data are needed; the server gives the id and the time. */
    private Object keep(ApiStub.Call call) {
        JsonObject body = call.json();
        if (!body.has("type") || !body.has("data")) {
            throw new ApiStub.ApiError(400, "a favourite needs its type and data");
        }
        JsonObject favorite = body.deepCopy();
        favorite.addProperty("id", "fav-" + lastId.incrementAndGet());
        favorite.addProperty("date", System.currentTimeMillis());
        favorite.add("tags", new JsonArray());
        favorites.computeIfAbsent(call.session().userId, user -> new ArrayList<>()).add(favorite);
        return favorite;
    }

    private Object delete(ApiStub.Call call) {
        List<JsonObject> kept = favorites.getOrDefault(call.session().userId, new ArrayList<>());
        if (!kept.removeIf(favorite -> favorite.get("id").getAsString().equals(call.group(1)))) {
            throw new ApiStub.ApiError(ApiStub.NOT_FOUND, "no favourite " + call.group(1));
        }
        return new JsonObject();
    }
}
