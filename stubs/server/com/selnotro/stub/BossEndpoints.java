// Stand-in for the BOSS (licence) server of the on-premises edition and its licence record
// endpoint. It has no licence to give: the domain check always answers "not valid" and the
// licence record is always refused. The client pulse reports the caller's address; logs are kept.
package com.selnotro.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class BossEndpoints implements ApiStub.Endpoints {

    /** The licence record is refused: the licence does not cover this client. */
    static final int LICENCE_REFUSED = 100901;

    /** The logs the clients sent (decoded JSON). */
    final List<JsonObject> logs = new CopyOnWriteArrayList<>();

    @Override
    public void register(ApiStub api) {
        api.post("/boss/domains/([^/]+)/verify", this::verify);
        api.post("/boss/domains/([^/]+)/client-pulse", this::pulse);
        api.post("/boss/domains/([^/]+)/logs", this::log);
        api.get("/boss/domains/([^/]+)/upgrade", this::upgrade);
        api.get("/+(v2/+)?lite/env-info", call -> {
            throw new ApiStub.ApiError(LICENCE_REFUSED, "no licence covers this client");
        });
    }

    @Override
    public void reset() {
        logs.clear();
    }

    private Object verify(ApiStub.Call call) {
        JsonObject request = decodedBody(call);
        JsonObject result = new JsonObject();
        result.addProperty("validity", false);
        result.addProperty("dangerous", false);
        result.addProperty("domain_name", call.group(1));
        result.addProperty("alert", "{domain} 没有有效的许可证");
        System.out.println("[api-stub] boss verify " + call.group(1) + " refused for " + request.get("username"));
        return encode(result);
    }

    private Object pulse(ApiStub.Call call) {
        decodedBody(call);
        JsonObject result = new JsonObject();
        result.addProperty("ip", call.exchange.getRemoteAddress().getAddress().getHostAddress());
        result.addProperty("lan", false);
        return encode(result);
    }

    private Object log(ApiStub.Call call) {
        logs.add(decodedBody(call));
        return encode(new JsonObject());
    }

    private Object upgrade(ApiStub.Call call) {
        JsonObject result = new JsonObject();
        result.addProperty("client_build_no", "0");
        result.addProperty("platform", call.query("platform"));
        return encode(result);
    }

    /** A BOSS body is {"data": base64 of the request JSON}. */
    private static JsonObject decodedBody(ApiStub.Call call) {
        JsonObject body = call.json();
        if (!body.has("data")) {
            throw new ApiStub.ApiError(400, "data is required");
        }
        String json = new String(Base64.getDecoder().decode(body.get("data").getAsString()), StandardCharsets.UTF_8);
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /** A BOSS result is base64 of its JSON. */
    private static String encode(JsonObject result) {
        return Base64.getEncoder().encodeToString(result.toString().getBytes(StandardCharsets.UTF_8));
    }
}
